package cn.v2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带懒加载功能的Fragment基类
 */
public abstract class LazyFragment extends Fragment {
    protected boolean mIsVisible = false;   // 当前fragment是否可见
    protected boolean mIsFirst = true;  // 是否第一次加载fragment

    protected Activity mActivity;

    public boolean onBack() {
        return false;
    }

    private View rootView;
    private boolean isDestroyView = true;
    protected boolean mIsPrepare = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once and returned again after the view is destroyed, so view state
        // survives being swapped out.
        if (rootView == null) {
            rootView = inflater.inflate(setContent(), null, false);
        }

        isDestroyView = false;
        // Runs on every onCreateView, including when rootView is reused, so initView must tolerate
        // binding the same views twice.
        initView();
        // Set after initView, so subclasses can tell whether their views exist yet.
        mIsPrepare = true;
        // A visibility hint that came before the view existed is acted on now that it does.
        if (mIsVisible) {
            onVisible();
            onLazyLoad();
        }

        return rootView; // 复用view
    }

    protected abstract void initView();

    public View getRootView() {
        return rootView;
    }

    public boolean isDestroyView() {
        return isDestroyView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView. onVisible then runs with mIsPrepare false, and
        // onLazyLoad is skipped; onCreateView runs both again once the view is ready.
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
            if (mIsPrepare)
                onLazyLoad();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    public void onVisible() {
    }

    protected void onLazyLoad() {
    }

    protected void onInvisible() {
    }

    protected abstract int setContent();
}
