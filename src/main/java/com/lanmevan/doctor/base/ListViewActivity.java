/*
 * Sets up the list in setContentView, after the base frame has inflated and bound the layout. It
 * finds the pull-to-refresh list, wraps the list area in a LoadingHelper, builds mListener and
 * installs the adapter through setSelection, the empty view and the click handlers. It then loads
 * page 0 unless told not to. Success runs through the candomore, handleData and loadDataSuccess
 * hooks, so subclasses can reshape the rows; long clicks are forwarded as well as clicks.
 */
package com.lanmevan.doctor.base;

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
 * A title-bar screen around one paged list. The subclass's layout includes R.layout.base_list;
 * after setContentView the list is set up and the first page loads. Pages hold PAGE_SIZE rows;
 * mode -1 means the list comes whole, with no further pages.
 */
public abstract class ListViewActivity<T, L extends List<T>> extends BaseTopActivity
        implements OnClickRetryListener, PullToRefreshListView.OnRefreshListener {

    protected static final int PAGE_SIZE = 20;

    protected List<T> mList = new ArrayList<>();
    protected BaseAdapter mAdapter;
    protected AsyncTaskListener<L> mListener;
    protected int mCurrentPage;
    protected int mode;
    protected LoadingHelper mLoadingHelper;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;
    private boolean mHasMore;

    @Override
    public void setContentView(int layoutResID) {
        // Must run first: it inflates the subclass layout into the frame and binds the views, so
        // pull_refresh_list can be found below.
        super.setContentView(layoutResID);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshListView;
        setRefreshMode();
        mPullToRefreshListView.setOnRefreshListener(this);
        mLoadingHelper = new LoadingHelper(this);
        mLoadingHelper.onCreateView(getLayoutInflater(), findViewById(R.id.base_list_layout));
        mListener = new AsyncTaskListener<L>() {
            @Override
            public void onSuccess(L value) {
                if (mCurrentPage == 0) {
                    mList.clear();
                    // On page 0 the rows are cleared and candomore runs before handleData, so a
                    // subclass can reset state tied to the old rows.
                    candomore();
                }
                // handleData appends by default; override it to change what is added.
                if (value != null) handleData(value);
                // Example: in a paged mode 20 rows leave pull-up open; 12 rows, null or mode -1
                // close it.
                mHasMore = mode != -1 && value != null && value.size() >= PAGE_SIZE;
                loadDataSuccess();
                mAdapter.notifyDataSetChanged();
                mLoadingHelper.showContentView();
            }

            @Override
            public void onFailure(FailureBean result) {
                // A failed later page undoes its increment, reopens paging and shows the server
                // message, leaving the loaded rows in place.
                if (mCurrentPage > 0) {
                    mCurrentPage--;
                    mHasMore = true;
                    showFailMsg(result);
                } else if (mAdapter.getCount() == 0) {
                    mLoadingHelper.showRetryView();
                } else {
                    showFailMsg(result);
                }
            }

            @Override
            public void onFinish() {
                mPullToRefreshListView.onRefreshComplete();
            }
        };
        initAdapter();
        // The adapter is attached inside setSelection, so an override must set it on mListView
        // itself or call super.
        setSelection();
        setEmptyView();
        View emptyView = mListView.getEmptyView();
        // An empty view without a parent is added beside the list, so ListView can show it when
        // the adapter has no rows.
        if (emptyView != null && emptyView.getParent() == null) {
            ((ViewGroup) mListView.getParent()).addView(emptyView);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position -= mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) ListViewActivity.this.onItemClick(position);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                position -= mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) ListViewActivity.this.onItemLongClick(position);
                // Returning true consumes the long press, so no normal click follows it, even on
                // header rows that are ignored.
                return true;
            }
        });
        setCheckShouldLoad();
        if (mLoadingHelper.shouldLoad()) {
            loadPageData(true, false);
        } else {
            mLoadingHelper.showLoadingView();
        }
    }

    /**
     * Reloads from the first page when isRefresh is set. With isPullDown the rows stay on screen
     * under the refreshing list; otherwise the loading view covers the list.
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
        // Pull-down resets to page 0 without the loading cover.
        mCurrentPage = 0;
        loadDataFromNet();
    }

    @Override
    public void onPullUpToRefresh() {
        if (mHasMore) {
            // Cleared before the request, so a second pull-up during it cannot advance
            // mCurrentPage twice.
            mHasMore = false;
            mCurrentPage++;
            loadDataFromNet();
        } else {
            // No further page, so the pull-up spinner is stopped at once.
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClickRetry() {
        loadPageData(true, false);
    }

    protected abstract void initAdapter();

    protected abstract void loadDataFromNet();

    protected void setRefreshMode() {
    }

    protected void setCheckShouldLoad() {
    }

    protected void setSelection() {
        mListView.setAdapter(mAdapter);
    }

    protected void setEmptyView() {
        View emptyView = View.inflate(this, R.layout.base_list_empty, null);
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

    /**
     * Called with the list emptied, before the first page's rows are added.
     */
    protected void candomore() {
    }

    protected void handleData(L data) {
        mList.addAll(data);
    }

    protected void loadDataSuccess() {
    }

    protected void onItemClick(int position) {
    }

    protected void onItemLongClick(int position) {
    }
}
