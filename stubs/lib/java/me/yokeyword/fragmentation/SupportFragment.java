// Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation): lazy init once the view is up and visible.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    private boolean mLazyInitDone;
    private Bundle mSavedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            lazyInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a view made again later is filled again
        mLazyInitDone = false;
    }

    private void lazyInit() {
        if (!mLazyInitDone && getView() != null && !isHidden() && getUserVisibleHint()) {
            mLazyInitDone = true;
            onLazyInitView(mSavedState);
        }
    }

    /** Called once per created view, the first time the fragment is resumed and visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }
}
