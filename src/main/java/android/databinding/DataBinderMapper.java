/*
 * Maps the four fragment layouts to their generated binding classes in both directions.
 * getDataBinder turns a layout id plus its root view into a binding, and getLayoutId turns a root
 * view tag into that layout id. Both give a neutral result, null or 0, for anything they do not
 * know.
 */
package android.databinding;

import android.view.View;

import com.obteno.music.R;
import com.obteno.music.databinding.FragmentExploreBinding;
import com.obteno.music.databinding.FragmentHomeBinding;
import com.obteno.music.databinding.FragmentHomeNewBinding;
import com.obteno.music.databinding.FragmentInternetBinding;

/**
 * The data-binding compiler writes this: it maps the app's layouts to their binding classes.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id outside these four cases falls through to the null return below.
        switch (layoutId) {
            case R.layout.fragment_explore:
                return FragmentExploreBinding.bind(view, bindingComponent);
            case R.layout.fragment_home:
                return FragmentHomeBinding.bind(view, bindingComponent);
            case R.layout.fragment_home_new:
                return FragmentHomeNewBinding.bind(view, bindingComponent);
            case R.layout.fragment_internet:
                return FragmentInternetBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // Switching on a null String throws NullPointerException, so a null tag is swapped for an
        // empty string, which matches no case and yields 0; "layout/fragment_home_0" yields
        // R.layout.fragment_home.
        switch (tag == null ? "" : tag) {
            case "layout/fragment_explore_0":
                return R.layout.fragment_explore;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/fragment_home_new_0":
                return R.layout.fragment_home_new;
            case "layout/fragment_internet_0":
                return R.layout.fragment_internet;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Only BR._all has a name here; every other id gives null.
        return id == com.obteno.music.BR._all ? "_all" : null;
    }
}
