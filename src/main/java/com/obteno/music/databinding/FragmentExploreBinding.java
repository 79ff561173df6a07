/*
 * Gives typed access to the views of the fragment_explore layout: an action bar with search and
 * delete buttons, a title, a playlist RecyclerView and a loading view. Every static inflate and
 * bind factory ends in the constructor. The constructor walks the inflated hierarchy once with
 * mapBindings and keeps each view it finds in a final field. After that, the dirty-flag methods
 * only track whether a rebind is pending, because the binding holds no variables for
 * executeBindings to apply.
 */
package com.obteno.music.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteno.music.R;

public class FragmentExploreBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
        // so the six ids take slots 1 to 6 and the size passed to mapBindings is 7. Adding a view
        // here means raising that size as well.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ActionBar, 1);
        sViewsWithIds.put(R.id.btnSearch, 2);
        sViewsWithIds.put(R.id.txtTitle, 3);
        sViewsWithIds.put(R.id.btnDelete, 4);
        sViewsWithIds.put(R.id.HomePlaylistRecyclerView, 5);
        sViewsWithIds.put(R.id.LoadingView, 6);
    }

    @NonNull
    public final RelativeLayout ActionBar;
    @NonNull
    public final RecyclerView HomePlaylistRecyclerView;

    @NonNull
    public final RelativeLayout LoadingView;
    @NonNull
    public final ImageButton btnDelete;
    @NonNull
    public final ImageButton btnSearch;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the value to 1. A value of 0 means nothing is left to bind.
     */
    private long mDirtyFlags = -1L;
    @NonNull

    private final FrameLayout mboundView0;
    @NonNull
    public final TextView txtTitle;

    public FragmentExploreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 holds the root FrameLayout, which mapBindings finds by its layout tag rather than
        // by an id.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);

        this.ActionBar = (RelativeLayout) bindings[1];

        this.HomePlaylistRecyclerView = (RecyclerView) bindings[5];

        this.LoadingView = (RelativeLayout) bindings[6];

        this.btnDelete = (ImageButton) bindings[4];

        this.btnSearch = (ImageButton) bindings[2];

        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to recognise the root. Because of this,
        // calling bind again on the same view fails its tag check.
        this.mboundView0.setTag(null);

        this.txtTitle = (TextView) bindings[3];

        // Stores this binding on the root before the first rebind is requested, so
        // DataBindingUtil.getBinding on that view can find it.
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so that setting the flag here and swapping it to zero in executeBindings cannot
        // interleave.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, which ends the pending state. With no
        // variables, there are no views to update.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout inside root, adds it to root only when attachToRoot
        // is true, and then binds it.
        return DataBindingUtil.<FragmentExploreBinding>inflate(inflater, R.layout.fragment_explore, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout params are not resolved against any
        // container. The view then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.fragment_explore, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentExploreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExploreBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails for a root from any other layout, for example one tagged layout/fragment_home_0,
        // and for a view this class has already bound, since its tag is now null.
        if (!"layout/fragment_explore_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExploreBinding(bindingComponent, view);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any variable id.
        return true;
    }
}
