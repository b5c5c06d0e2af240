/*
 * Builds the list screen in onCreateView. It inflates the frame, hooks pull-to-refresh to this
 * fragment and wraps the list area in a LoadingHelper. It then creates the shared mListener that
 * subclasses pass to their requests, and installs the adapter, empty view, item clicks and top
 * view before loading. Paging state lives in mCurrentPage and mHasMore: pull-up advances a page
 * only after a full page, and a failure steps the page back. Subclasses supply initAdapter and
 * loadDataFromNet and may override the empty hooks.
 */
package com.lanmevan.doctor.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment form of ListViewActivity: one paged list in mContentLayout, loaded when the view is
 * made. showFooterTips adds R.layout.list_footer_view under the rows once they have loaded.
 */
public abstract class FragmentListView<T, L extends List<T>> extends Fragment
        implements OnClickRetryListener, PullToRefreshListView.OnRefreshListener {

    protected static final int PAGE_SIZE = 20;

    protected Activity mActivity;
    protected List<T> mList = new ArrayList<>();
    protected BaseAdapter mAdapter;
    protected AsyncTaskListener<L> mListener;
    protected int mCurrentPage;
    protected int mode;
    protected boolean showFooterTips;
    protected LoadingHelper mLoadingHelper;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;
    protected ViewGroup mContentLayout;
    /**
     * Reset to null in onCreateView, so a recreated view gets its footer added again.
     */
    private View mFooterView;
    /**
     * Set only after a full page (PAGE_SIZE rows) in a paged mode; it gates pull-up.
     */
    private boolean mHasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mFooterView = null;
        mContentLayout = (ViewGroup) inflater.inflate(R.layout.base_fragment_list, container, false);
        mPullToRefreshListView = (PullToRefreshListView) mContentLayout.findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshListView;
        setRefreshMode();
        mPullToRefreshListView.setOnRefreshListener(this);
        mLoadingHelper = new LoadingHelper(this);
        mLoadingHelper.onCreateView(inflater, mContentLayout.findViewById(R.id.base_list_layout));
        mListener = new AsyncTaskListener<L>() {
            @Override
            public void onSuccess(L value) {
                // Page 0 replaces the rows and later pages append; a null result adds nothing and
                // ends paging.
                if (mCurrentPage == 0) mList.clear();
                if (value != null) mList.addAll(value);
                // Example: with mode 0, a page of 20 rows sets mHasMore so pull-up asks for the
                // next page; 19 rows, a null value or mode -1 stop paging.
                mHasMore = mode != -1 && value != null && value.size() >= PAGE_SIZE;
                dataProcessing();
                // Runs after the rows are added, so the footer is attached only once data has
                // loaded; later calls return at once.
                addFooterTipsView();
                mAdapter.notifyDataSetChanged();
                mLoadingHelper.showContentView();
            }

            @Override
            public void onFailure(FailureBean result) {
                // A failed later page undoes its increment and re-enables pull-up, so the same
                // page is requested again next time.
                if (mCurrentPage > 0) {
                    mCurrentPage--;
                    mHasMore = true;
                }
                // With no rows the retry view replaces the list; with rows on screen only the
                // server message is shown, and only when the host is a BaseActivity.
                if (mAdapter.getCount() == 0) mLoadingHelper.showRetryView();
                else if (mActivity instanceof BaseActivity) ((BaseActivity) mActivity).showFailMsg(result);
            }

            @Override
            public void onFinish() {
                mPullToRefreshListView.onRefreshComplete();
            }
        };
        initAdapter();
        mListView.setAdapter(mAdapter);
        setEmptyView();
        View emptyView = mListView.getEmptyView();
        // An empty view made in setEmptyView has no parent yet and must sit next to the list for
        // ListView to show it. The parent check keeps an empty view a subclass already placed from
        // being added twice.
        if (emptyView != null && emptyView.getParent() == null) {
            ((ViewGroup) mListView.getParent()).addView(emptyView);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows, so subtracting them maps a click to
                // mList's index; header or footer clicks fall outside 0 to count - 1 and are
                // ignored.
                position -= mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) FragmentListView.this.onItemClick(position);
            }
        });
        addTopView();
        // setCheckShouldLoad lets a subclass change LoadingHelper's decision; when it says not to
        // load, only the loading view is shown and no request starts here.
        setCheckShouldLoad();
        if (mLoadingHelper.shouldLoad()) {
            loadPageData(true, false);
        } else {
            mLoadingHelper.showLoadingView();
        }
        return mContentLayout;
    }

    /**
     * As ListViewActivity.loadPageData.
     */
    public void loadPageData(boolean isRefresh, boolean isPullDown) {
        if (isRefresh) mCurrentPage = 0;
        if (isPullDown) {
            mPullToRefreshListView.setRefreshing();
        } else {
            mLoadingHelper.showLoadingView();
        }
        loadDataFromNet();
    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-down reloads page 0 without the covering loading view; the old rows stay visible
        // until the result replaces them.
        mCurrentPage = 0;
        loadDataFromNet();
    }

    @Override
    public void onPullUpToRefresh() {
        if (mHasMore) {
            // Cleared before the request so repeated pull-ups while it runs cannot skip pages;
            // success or failure sets it again.
            mHasMore = false;
            mCurrentPage++;
            loadDataFromNet();
        } else {
            // Nothing more to fetch, so the pull-up spinner is stopped at once.
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClickRetry() {
        loadPageData(true, false);
    }

    /**
     * Adds the "add it yourself" footer once, when showFooterTips is set.
     */
    protected void addFooterTipsView() {
        if (!showFooterTips || mFooterView != null) return;
        mFooterView = View.inflate(mActivity, R.layout.list_footer_view, null);
        TextView addTips = (TextView) mFooterView.findViewById(R.id.add_tips);
        Button add = (Button) mFooterView.findViewById(R.id.add_doctor);
        setEmptyFooterData(addTips, add);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFooterTipsBtn();
            }
        };
        addTips.setOnClickListener(listener);
        add.setOnClickListener(listener);
        // Added as not selectable, so the footer row gets no item-click highlight; its own views
        // handle the taps.
        mListView.addFooterView(mFooterView, null, false);
    }

    protected abstract void initAdapter();

    protected abstract void loadDataFromNet();

    protected void setRefreshMode() {
    }

    protected void setCheckShouldLoad() {
    }

    protected void addTopView() {
    }

    protected void setEmptyView() {
        View emptyView = View.inflate(mActivity, R.layout.base_list_empty, null);
        Button emptyBtn = (Button) emptyView.findViewById(R.id.base_empty_btn);
        setEmptyData((ImageView) emptyView.findViewById(R.id.base_empty_image),
                (TextView) emptyView.findViewById(R.id.base_empty_text),
                (TextView) emptyView.findViewById(R.id.base_empty_tips), emptyBtn);
        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEmptyBtn();
            }
        });
        mListView.setEmptyView(emptyView);
    }

    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
    }

    protected void onClickEmptyBtn() {
        loadPageData(true, false);
    }

    protected void setEmptyFooterData(TextView addTips, Button add) {
    }

    protected void onClickFooterTipsBtn() {
    }

    /**
     * Called after each page's rows are added.
     */
    protected void dataProcessing() {
    }

    protected void onItemClick(int position) {
    }
}
