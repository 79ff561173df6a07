/*
 * Gives typed access to the views of the fragment_home_new layout: a CoordinatorLayout root with
 * an app bar holding a header image, an info text and a free download count, and a nested scroll
 * area with a rewarded ad, a banner notification, divider texts and several row buttons. The
 * constructor fills every field from one mapBindings pass over the root and then requests a first
 * rebind. The inflate and bind factories all funnel into that constructor, with bind first
 * checking the root's layout tag. The binding keeps no variables, so the dirty flag only records
 * whether executeBindings still has to run.
 */
package com.obteno.music.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteno.music.R;

public class FragmentHomeNewBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indexes into the array returned by mapBindings. With the root in slot 0
        // and eighteen ids in slots 1 to 18, the array size is 19. An id added here needs a new
        // slot and a larger size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.AppBarLayout, 1);
        sViewsWithIds.put(R.id.HeaderImageView, 2);
        sViewsWithIds.put(R.id.txtInfo, 3);
        sViewsWithIds.put(R.id.FreeDownloadCount, 4);
        sViewsWithIds.put(R.id.NestedScrollView, 5);
        sViewsWithIds.put(R.id.RewardedAdDivider, 6);
        sViewsWithIds.put(R.id.RewardedAd, 7);
        sViewsWithIds.put(R.id.RewardedAdContent, 8);
        sViewsWithIds.put(R.id.BannerNotificationDivider, 9);
        sViewsWithIds.put(R.id.BannerNotification, 10);
        sViewsWithIds.put(R.id.BannerArt, 11);
        sViewsWithIds.put(R.id.BannerContent, 12);
        sViewsWithIds.put(R.id.BannerCloseButton, 13);
        sViewsWithIds.put(R.id.AllMusics, 14);
        sViewsWithIds.put(R.id.asdsadas, 15);
        sViewsWithIds.put(R.id.asd, 16);
        sViewsWithIds.put(R.id.FeedbackButton, 17);
        sViewsWithIds.put(R.id.CopyrightButton, 18);
    }

    @NonNull
    public final LinearLayout AllMusics;
    /**
     * The field shares its name with its type.
     */
    @NonNull
    public final AppBarLayout AppBarLayout;

    @NonNull
    public final ImageView BannerArt;
    @NonNull
    public final ImageView BannerCloseButton;
    @NonNull
    public final TextView BannerContent;
    @NonNull
    public final LinearLayout BannerNotification;
    @NonNull
    public final TextView BannerNotificationDivider;

    @NonNull
    public final LinearLayout CopyrightButton;
    @NonNull
    public final LinearLayout FeedbackButton;
    @NonNull
    public final TextView FreeDownloadCount;

    @NonNull
    public final ImageView HeaderImageView;

    @NonNull
    public final NestedScrollView NestedScrollView;
    @NonNull
    public final LinearLayout RewardedAd;
    @NonNull
    public final TextView RewardedAdContent;
    @NonNull
    public final TextView RewardedAdDivider;


    @NonNull
    public final LinearLayout asd;
    @NonNull
    public final LinearLayout asdsadas;
    @NonNull
    public final TextView txtInfo;
    /**
     * Initialised with every bit set, so the binding counts as pending from the start.
     * invalidateAll in the constructor sets it to 1, and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    @NonNull

    private final CoordinatorLayout mboundView0;

    public FragmentHomeNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One traversal resolves all eighteen id-bearing views plus the root. Views outside
        // sViewsWithIds are skipped.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.AllMusics = (LinearLayout) bindings[14];
        // Casts must match the view classes in the layout; a mismatch throws ClassCastException
        // while the binding is being built.
        this.AppBarLayout = (AppBarLayout) bindings[1];

        this.BannerArt = (ImageView) bindings[11];
        this.BannerCloseButton = (ImageView) bindings[13];
        this.BannerContent = (TextView) bindings[12];
        this.BannerNotification = (LinearLayout) bindings[10];
        this.BannerNotificationDivider = (TextView) bindings[9];

        this.CopyrightButton = (LinearLayout) bindings[18];
        this.FeedbackButton = (LinearLayout) bindings[17];
        this.FreeDownloadCount = (TextView) bindings[4];

        this.HeaderImageView = (ImageView) bindings[2];

        this.NestedScrollView = (NestedScrollView) bindings[5];
        this.RewardedAd = (LinearLayout) bindings[7];
        this.RewardedAdContent = (TextView) bindings[8];
        this.RewardedAdDivider = (TextView) bindings[6];

        this.asd = (LinearLayout) bindings[16];
        this.asdsadas = (LinearLayout) bindings[15];
        // The root CoordinatorLayout is found in slot 0 by its layout tag and kept private;
        // callers reach it through getRoot.
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the tag checked by bind, so this root cannot be bound a second time.
        this.mboundView0.setTag(null);
        this.txtInfo = (TextView) bindings[3];
        // Registers this binding on the root so DataBindingUtil.getBinding can return it. This
        // must happen before invalidateAll requests the first rebind.
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Takes the same lock as hasPendingBindings and executeBindings so the flag reads
        // consistently.
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-bits value, counts as pending.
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
        // Takes the flags and zeroes them under the lock. Nothing else follows, because no
        // variables feed the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout inside root, adding it only when attachToRoot is
        // true, and bind the result.
        return DataBindingUtil.<FragmentHomeNewBinding>inflate(inflater, R.layout.fragment_home_new, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params are not resolved against a
        // container, then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.fragment_home_new, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHomeNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeNewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a root from another layout or one already bound. For example, a
        // fragment_internet root tagged layout/fragment_internet_0 is rejected here.
        if (!"layout/fragment_home_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeNewBinding(bindingComponent, view);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored; true is returned for every variable id.
        return true;
    }
}
