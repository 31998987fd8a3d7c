/*
 * Paging state is shared by the scroll listener, getListData and getListResult: mIsLoading, mIsEnd
 * and mCurrentPosition. It lets only one request run at a time and stops after a short page. Each
 * answer's items are handed to the adapter and the position moves on one page. The fragment
 * listens on the message center for the column switch until onDestroy. A failed request shows a
 * retry dialog whose positive button comes back through onDialogClick to getListData.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.MainActivity;
import hk.com.galdelin.android.app.ModalActivity_;
import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.adapter.NewsStaggeredGridViewAdapter;
import hk.com.galdelin.android.app.helper.MujiApiHelper;
import hk.com.galdelin.android.app.manager.ProgressManager;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.model.api.GetNewsListResponse;
import hk.com.galdelin.android.app.model.api.News;
import hk.com.galdelin.android.app.msg.BaseMessage;
import hk.com.galdelin.android.app.msg.MessageCenter;
import hk.com.galdelin.android.app.msg.MessageListenerDelegate;
import hk.com.galdelin.android.app.msg.MessageTable;
import hk.com.galdelin.android.app.ui.AlertDialogFragment;
import hk.com.galdelin.android.app.util.DialogUtil;

import org.androidannotations.api.BackgroundExecutor;
import org.springframework.http.ResponseEntity;

/**
 * The news of one category, in one or two columns as MainActivity.newsListMode says, loaded a
 * page at a time as the user scrolls. A tap opens the item: in the news tab on the tab's own back
 * stack, elsewhere in a modal screen whose menu clips, shares or opens it in the browser.
 */
public class NewsListFragment extends Fragment implements MessageListenerDelegate,
        AlertDialogFragment.OnAlertDialogClickListener {

    /**
     * This is both the page size asked of the server and the test for the last page: fewer items
     * than this ends the paging.
     */
    static final int ITEM_COUNT_PER_PAGE = 10;

    Integer newsCategoryId;

    GridView mGridView;

    View mEmptyView;

    NewsStaggeredGridViewAdapter mAdapter;

    MujiApiHelper mHelper;

    MessageCenter mMessageCenter;

    /**
     * Starts true so the scroll callbacks that fire while the first page is still loading start no
     * second request.
     */
    boolean mIsLoading = true;

    /**
     * Once set, nothing in this class clears it, so paging stops for the life of the fragment.
     */
    boolean mIsEnd = false;

    /**
     * One-based index of the first item of the next page.
     */
    int mCurrentPosition = 1;

    void afterViews() {
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The end of the grid is in view. For example, with first 5, visible 6 and total
                // 11, 11 >= 11 triggers. An empty grid gives 0 + 0 >= 0 and also passes, which is
                // why the flags below guard it.
                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    if (mIsLoading || mIsEnd) {
                        return;
                    }
                    mIsLoading = true;
                    getListData();
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listItemClicked(mAdapter.getItem(position));
            }
        });
        setColumns();
        mGridView.setAdapter(mAdapter);
        // Registered here in afterViews, but removed only in onDestroy.
        mMessageCenter.registerListener(this, MessageTable.MSG_CTL_NEWS_LIST_UPDATE);
        // The view is made again when the user comes back from an item; the pages read stay.
        if (mCurrentPosition == 1) {
            getListData();
        } else {
            mGridView.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMessageCenter.removeListener(this);
        // Stops any background task with id GetNewsList, interrupting it if it is running.
        BackgroundExecutor.cancelAll("GetNewsList", true);
    }

    void setColumns() {
        mGridView.setNumColumns(
                MainActivity.newsListMode.equals(MainActivity.NEWS_LIST_MODE.SINGLE) ? 1 : 2);
    }

    void listItemClicked(News news) {
        // The host activity decides where the item opens.
        if (getActivity() instanceof MainActivity) {
            SceneManager_.getInstance_(getActivity()).sceneTransaction(
                    NewsDetailFragment_.builder().newsItem(news).build(), 0, R.id.news_container);
        } else {
            ModalActivity_.intent(getActivity())
                    .fragmentClass(NewsDetailFragment_.class)
                    .fromClassName(NewsListFragment.class.getName())
                    .newsItem(news)
                    .url(news.getShareUrl())
                    .modalTitle(getString(R.string.title_news))
                    .start();
        }
    }

    void getListData() {
        progress(true);
        ResponseEntity<GetNewsListResponse> res = mHelper.getNewsList(newsCategoryId,
                mCurrentPosition, ITEM_COUNT_PER_PAGE, getActivity());
        // No response or no body means no answer from the server. Only the retry dialog and the
        // progress are handled here.
        if (res == null || !res.hasBody()) {
            showErrDialog();
            progress(false);
            return;
        }
        getListResult(res.getBody());
    }

    void getListResult(GetNewsListResponse res) {
        if (getView() == null) {
            return;
        }
        // On a non-zero result code the position and end flag stay as they are. The loading flag
        // is still cleared below, so the next scroll to the end asks again.
        if (res.getResultCode(getActivity()) == 0) {
            // A short page is the last one.
            if (res.getNews().size() < ITEM_COUNT_PER_PAGE) {
                mIsEnd = true;
            }
            mAdapter.refreshList(res.getNews());
            // The position moves on by one page, e.g. 1, then 11, then 21.
            mCurrentPosition = mCurrentPosition + ITEM_COUNT_PER_PAGE;
            // The empty view is attached only after an answer, so it does not show while the first
            // page loads.
            mGridView.setEmptyView(mEmptyView);
        }
        mIsLoading = false;
        progress(false);
    }

    void showErrDialog() {
        if (getView() == null) {
            return;
        }
        DialogUtil.showNetworkErrorRetryDialog(this);
    }

    void progress(boolean isShow) {
        // Skipped once the view is gone, so no progress is shown or dismissed for a fragment that
        // has left the screen.
        if (getView() == null) {
            return;
        }
        if (isShow) {
            ProgressManager.show(getActivity());
        } else {
            ProgressManager.dismiss();
        }
    }

    @Override
    public void onDialogClick(int which, String tag) {
        // Only the positive button of the network error dialog retries; other dialogs and buttons
        // are ignored.
        if (which == DialogInterface.BUTTON_POSITIVE && DialogUtil.NET_ERROR_TAG.equals(tag)) {
            getListData();
        }
    }

    @Override
    public void onListenerExit() {
    }

    /**
     * The one-or-two-column switch of the news tab's menu: the grid takes the new column count and
     * its rows are built again in the other card.
     */
    @Override
    public void getMessage(BaseMessage msg) {
        if (msg.getMsgId() == MessageTable.MSG_CTL_NEWS_LIST_UPDATE && getView() != null) {
            // The adapter is refreshed after the column count changes, so the rows are built again
            // for the new layout.
            setColumns();
            mAdapter.notifyDataSetChanged();
        }
    }
}
