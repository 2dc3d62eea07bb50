/*
 * Defers a subclass's first load until the fragment has a view and is marked visible through
 * setUserVisibleHint, then reports later visibility changes. onViewCreated and setUserVisibleHint
 * share the flags: onLazyLoad runs once per onCreate, and onVisibilityChanged(false) follows a
 * prior true.
 */
package app.album;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {

    private boolean isFirstLoad;
    private boolean isDataLoaded;
    private boolean keepRootView;

    private View rootView;

    protected abstract void initViews();

    /**
     * Called from onCreate, so a recreated fragment starts with no stored view and with onLazyLoad
     * pending again.
     */
    private void resetState() {
        this.isFirstLoad = true;
        this.isDataLoaded = false;
        this.rootView = null;
        this.keepRootView = true;
    }

    // Called once, the first time the fragment becomes visible.
    protected void onLazyLoad() {
    }

    protected void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view is recorded; a visible hint given before this point is picked up
        // here through getUserVisibleHint.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstLoad) {
                    onLazyLoad();
                    isFirstLoad = false;
                }
                onVisibilityChanged(true);
                isDataLoaded = true;
            }
        }

        super.onViewCreated(keepRootView ? rootView : view, savedInstanceState);
        // Subclasses build their views here, after the visibility callbacks above.
        initViews();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only stored by super and read later in onViewCreated.
        if (rootView == null) {
            return;
        }

        if (isFirstLoad && isVisibleToUser) {
            onLazyLoad();
            isFirstLoad = false;
        }

        if (isVisibleToUser) {
            onVisibilityChanged(true);
            isDataLoaded = true;
        } else if (isDataLoaded) {
            isDataLoaded = false;
            onVisibilityChanged(false);
        }
    }

    public void showToast(CharSequence charSequence) {
        Toast.makeText(getActivity().getApplicationContext(), charSequence, Toast.LENGTH_SHORT).show();
    }

}
