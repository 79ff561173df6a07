/*
 * Gives typed access to the fragment_internet layout: a RelativeLayout root exposed as
 * ConnectError, with a wifi logo, a message and a retry text. The static factories inflate the
 * layout or take an existing view, check its layout tag in bind, and build the binding, whose
 * constructor fetches all four views in one mapBindings pass. A single dirty flag records whether
 * a rebind is pending; executeBindings only clears it, since no variables are held.
 */
package com.obteno.music.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteno.music.R;

public class FragmentInternetBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The three ids take slots 1 to 3 and the root takes slot 0, so the constructor asks
        // mapBindings for four slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ic_wifi_logo, 1);
        sViewsWithIds.put(R.id.txtMsg, 2);
        sViewsWithIds.put(R.id.txtRetry, 3);
    }

    @NonNull
    public final RelativeLayout ConnectError;

    @NonNull
    public final ImageView icWifiLogo;
    @NonNull
    public final TextView txtMsg;
    @NonNull
    public final TextView txtRetry;
    /**
     * All bits set marks the binding as pending from the moment it exists, before the
     * constructor's invalidateAll narrows the value to 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentInternetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Unlike in the other bindings, the root is kept in a public field, so callers can use
        // ConnectError as well as getRoot.
        this.ConnectError = (RelativeLayout) bindings[0];
        // Removes the layout tag bind relied on, so the same view cannot be bound again.
        this.ConnectError.setTag(null);
        this.icWifiLogo = (ImageView) bindings[1];
        this.txtMsg = (TextView) bindings[2];
        this.txtRetry = (TextView) bindings[3];
        // Must precede invalidateAll so the binding is already registered on the root when the
        // rebind is scheduled.
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so that this write and the read-and-clear in executeBindings cannot interleave.
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags to 0 under the lock, which makes hasPendingBindings false. There are no
        // views to refresh.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentInternetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentInternetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates inside root, adding the view only when attachToRoot is true,
        // and binds it.
        return DataBindingUtil.<FragmentInternetBinding>inflate(inflater, R.layout.fragment_internet, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentInternetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentInternetBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the caller attaches the returned root themselves.
        return bind(inflater.inflate(R.layout.fragment_internet, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentInternetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentInternetBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without the fragment_internet tag, or one already bound, raises a
        // RuntimeException that shows the tag actually found.
        if (!"layout/fragment_internet_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInternetBinding(bindingComponent, view);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }
}
