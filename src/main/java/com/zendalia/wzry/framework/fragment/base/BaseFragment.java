/*
 * onCreateView wraps the subclass layout in a vertical LinearLayout holding a PagerManger that
 * switches between content, loading, empty and error states, and onViewCreated hands the inflated
 * layout to initView. In onCreate, the arguments reach setData and the optional presenter is
 * created; the presenter then receives onResume and onDestroy. Whenever the fragment is both
 * resumed and visible, a BackHandled host is told it is the selected fragment.
 */
package com.zendalia.wzry.framework.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.framework.view.FragmentHost;
import com.zendalia.wzry.framework.view.PagerManger;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.back.BackHandled;
import com.zendalia.wzry.view.TitleBarBuilder;

/**
 * Base of every fragment: its layout inside a page with loading, empty and error states, an
 * optional title bar, a presenter and the back key.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, and only when the context is an Activity; it is null before attachment.
     */
    protected Activity hostActivity;
    protected BasePresenter presenter;
    /**
     * An optional title bar sits at index 0, above the page, which takes all remaining height.
     */
    private LinearLayout rootLayout;
    private PagerManger pagerManger;
    private TitleBarBuilder titleBar;

    protected abstract int getLayoutId();

    /**
     * Called once the layout is inflated, with the layout's root.
     */
    protected void initView(View root, Bundle savedInstanceState) {
    }

    /**
     * Return a presenter to have onCreate, onResume and onDestroy forwarded to it; null means
     * there is none.
     */
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Receives the fragment's arguments before its views are made.
     */
    public void setData(Bundle data) {
    }

    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Whether the title bar offers a back button.
     */
    public boolean isBackEnabled() {
        return true;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    /**
     * The error page was tapped.
     */
    protected void onRefresh() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are delivered before the presenter is created, so createPresenter can use what
        // setData stored.
        if (getArguments() != null) {
            setData(getArguments());
        }
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        pagerManger = createPagerManger();
        // A height of 0 with weight 1 makes the page fill whatever room a title bar added later
        // leaves.
        rootLayout.addView(pagerManger, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        pagerManger.showSuccessView();
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView gets the inflated layout from the pager, not the LinearLayout that onCreateView
        // returned and that findView searches.
        initView(pagerManger.getSuccessView(), savedInstanceState);
    }

    /**
     * The page that holds the layout; BaseNetFragment's also loads.
     */
    protected PagerManger createPagerManger() {
        return new LayoutPager();
    }

    /**
     * Shows getLayoutId() as its content and retries with onRefresh().
     */
    protected class LayoutPager extends PagerManger {
        public LayoutPager() {
            // The fragment's context is read here, at construction, which happens inside
            // onCreateView after attachment.
            super(BaseFragment.this.getContext());
        }

        @Override
        protected View createSuccessView() {
            // attachToRoot false gives the view the pager's layout params but leaves adding it to
            // PagerManger.
            return LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        }

        @Override
        protected void onRetry() {
            onRefresh();
        }
    }

    protected PagerManger getPagerManger() {
        return pagerManger;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // The visibility hint and the resume can arrive in either order, so each path checks the
        // other condition, and the host is told only when both hold.
        if (getUserVisibleHint() && getActivity() instanceof BackHandled) {
            ((BackHandled) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && getActivity() instanceof BackHandled) {
            ((BackHandled) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public <T extends View> T findView(int id) {
        View root = getView();
        // Null before onCreateView and after the view is destroyed.
        return root == null ? null : root.findViewById(id);
    }

    public FragmentHost getFragmentHost() {
        // Null when the host does not implement FragmentHost or the fragment is detached.
        return getActivity() instanceof FragmentHost ? (FragmentHost) getActivity() : null;
    }

    /**
     * The title bar above the page, shown on first use.
     */
    public TitleBarBuilder getTitleBar() {
        if (titleBar == null) {
            // Inflated against rootLayout for its layout params, then inserted at index 0 above
            // the page; it needs onCreateView to have run first.
            View title = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, rootLayout, false);
            rootLayout.addView(title, 0);
            titleBar = new TitleBarBuilder(title);
        }
        return titleBar;
    }

    public void showLoadingView() {
        pagerManger.showLoadingView();
    }

    public void showContentView() {
        pagerManger.showSuccessView();
    }

    public void showErrorView() {
        pagerManger.showErrorView();
    }

    public void showEmptyView() {
        pagerManger.showEmptyView();
    }
}
