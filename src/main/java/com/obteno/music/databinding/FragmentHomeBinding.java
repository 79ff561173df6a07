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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteno.music.R;

public class FragmentHomeBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot in the array returned by mapBindings. Slot 0 is reserved for
        // the root, so the twenty ids fill slots 1 to 20 and the constructor asks for 21. For
        // example, BannerCloseButton is put at 15 and read back from bindings[15].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.SocialContainer, 1);
        sViewsWithIds.put(R.id.btnFacebook, 2);
        sViewsWithIds.put(R.id.btnInstagram, 3);
        sViewsWithIds.put(R.id.btnYoutube, 4);
        sViewsWithIds.put(R.id.Pro, 5);
        sViewsWithIds.put(R.id.ProImage, 6);
        sViewsWithIds.put(R.id.ProTitle, 7);
        sViewsWithIds.put(R.id.ProContent, 8);
        sViewsWithIds.put(R.id.RewardedAd, 9);
        sViewsWithIds.put(R.id.RewardedAdContent, 10);
        sViewsWithIds.put(R.id.FreeDownloadCount, 11);
        sViewsWithIds.put(R.id.BannerNotification, 12);
        sViewsWithIds.put(R.id.BannerArt, 13);
        sViewsWithIds.put(R.id.BannerContent, 14);
        sViewsWithIds.put(R.id.BannerCloseButton, 15);
        sViewsWithIds.put(R.id.btnConfig, 16);
        sViewsWithIds.put(R.id.RateButton, 17);
        sViewsWithIds.put(R.id.PolicyButton, 18);
        sViewsWithIds.put(R.id.FeedbackButton, 19);
        sViewsWithIds.put(R.id.CopyrightButton, 20);
    }

    @NonNull
    public final ImageView BannerArt;
    @NonNull
    public final ImageView BannerCloseButton;
    @NonNull
    public final TextView BannerContent;
    @NonNull
    public final LinearLayout BannerNotification;
    @NonNull
    public final LinearLayout CopyrightButton;
    @NonNull
    public final LinearLayout FeedbackButton;
    @NonNull
    public final TextView FreeDownloadCount;

    @NonNull
    public final LinearLayout PolicyButton;
    @NonNull
    public final LinearLayout Pro;
    @NonNull
    public final TextView ProContent;
    @NonNull
    public final ImageView ProImage;
    @NonNull
    public final TextView ProTitle;
    @NonNull
    public final LinearLayout RateButton;
    @NonNull
    public final LinearLayout RewardedAd;
    @NonNull
    public final TextView RewardedAdContent;

    @NonNull
    public final LinearLayout SocialContainer;
    @NonNull
    public final LinearLayout btnConfig;
    @NonNull
    public final LinearLayout btnFacebook;
    @NonNull
    public final LinearLayout btnInstagram;
    @NonNull
    public final LinearLayout btnYoutube;
    /**
     * All bits set means "pending" from construction onward. The constructor's invalidateAll then
     * replaces this with 1, and executeBindings brings it back to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull

    private final LinearLayout mboundView0;

    public FragmentHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the hierarchy once instead of calling findViewById for each view. Views whose ids
        // are not in sViewsWithIds get no slot and no field.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        // Each cast must match the view type declared in the layout; a mismatch throws
        // ClassCastException here, when the binding is built.
        this.BannerArt = (ImageView) bindings[13];
        this.BannerCloseButton = (ImageView) bindings[15];
        this.BannerContent = (TextView) bindings[14];
        this.BannerNotification = (LinearLayout) bindings[12];
        this.CopyrightButton = (LinearLayout) bindings[20];
        this.FeedbackButton = (LinearLayout) bindings[19];
        this.FreeDownloadCount = (TextView) bindings[11];

        this.PolicyButton = (LinearLayout) bindings[18];
        this.Pro = (LinearLayout) bindings[5];
        this.ProContent = (TextView) bindings[8];
        this.ProImage = (ImageView) bindings[6];
        this.ProTitle = (TextView) bindings[7];
        this.RateButton = (LinearLayout) bindings[17];
        this.RewardedAd = (LinearLayout) bindings[9];
        this.RewardedAdContent = (TextView) bindings[10];

        this.SocialContainer = (LinearLayout) bindings[1];
        this.btnConfig = (LinearLayout) bindings[16];
        this.btnFacebook = (LinearLayout) bindings[2];
        this.btnInstagram = (LinearLayout) bindings[3];
        this.btnYoutube = (LinearLayout) bindings[4];
        // The root LinearLayout sits in slot 0 and stays private, so callers reach it through
        // getRoot.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag that bind checked. A second bind call on this root therefore
        // throws.
        this.mboundView0.setTag(null);

        // Must run before the rebind is requested so that DataBindingUtil.getBinding on the root
        // returns this instance.
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Set under the same lock that executeBindings uses to read and zero the flags.
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // Schedules executeBindings to run later instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings has run, and again after each
            // invalidateAll.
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
        // Copies and resets the flags atomically. With no variables there is nothing to write to
        // the views, so the only effect is that hasPendingBindings turns false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil uses root for layout params, adds the view to root only when
        // attachToRoot is true, and binds the result.
        return DataBindingUtil.<FragmentHomeBinding>inflate(inflater, R.layout.fragment_home, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent, so the caller must attach the returned root to a container later.
        return bind(inflater.inflate(R.layout.fragment_home, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root still carrying this layout's tag is accepted. A view from another layout, or
        // one already bound, raises a RuntimeException that shows the tag it found.
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores both arguments and reports success for every id.
        return true;
    }
}
