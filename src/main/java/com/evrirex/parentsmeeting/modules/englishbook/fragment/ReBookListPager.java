/*
 * Pages through English textbook groups for one catalog id in a pull-to-refresh ListView, with
 * fetching delegated to EnglishBookListPagerPresenter and results arriving in the two contract
 * callbacks. requestData is the single entry for onPageSelected, onRefreshPage and pull-up loads.
 * Each success merges into the held entity, refreshes the adapter in initPageData and sets the
 * pull mode from the current and last page numbers. A failure rolls page back so the next pull
 * repeats it.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookListPagerContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookAdapterEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookTotalListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.EnglishBookListPagerPresenter;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

public class ReBookListPager extends BasePager<EnglishBookTotalListEntity> implements EnglishBookListPagerContract.View {
    private PullToRefreshListView mBookListView;
    private CommonAdapter<EnglishBookAdapterEntity> mAdapter;
    /**
     * 英语教材对应的类型id
     */
    private int mCataLogId = 4;
    /**
     * Next page number to request. It starts at 1, grows on pull-up, steps back when that request
     * fails, and onRefreshPage resets it.
     */
    private int page = 1;
    private int mCurPages;//当前页面
    /**
     * The first non-empty response; each later page's groups are appended to its list.
     */
    private EnglishBookTotalListEntity mEnglishBookTotalListEntity;
    private BookListActivity mActivity;
    /**
     * Set to null on the first pull-up, after which requests and callbacks no longer show the
     * loading, empty or error overlays.
     */
    private PageDataLoadEntity mDataLoadEntity;
    /**
     * 请求数据的Presenter
     */
    private EnglishBookListPagerPresenter mPresenter;
    private RelativeLayout rlContent;


    public ReBookListPager(BookListActivity context) {
        super(context);
        mActivity = context;
        // Needs mView and rlContent already set by initView, since rlContent is assigned nowhere
        // else.
        mDataLoadEntity = new PageDataLoadEntity(mView, rlContent.getId(),
                1).setWebErrorTip(R.string.web_error_tip_default)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center).setOverrideBackgroundColor(R.color.transparent);
        mPresenter = new EnglishBookListPagerPresenter(this);

    }


    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_english_book_list, null);
        mBookListView = (PullToRefreshListView) mView.findViewById(R.id.lv_pager_list_englishbook);
        rlContent =(RelativeLayout)mView.findViewById(R.id.rl_pager_list_content_englishbook);

        mBookListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mDataLoadEntity = null;
                if (mEnglishBookTotalListEntity == null) {
                    return;
                }
                // When current page differs from last page, the next page is requested. For
                // example, current 2 of last 4 requests page 3, and current 4 of last 4 disables
                // pulling.
                if (mEnglishBookTotalListEntity.getLastPage() != mCurPages) {
                    page = page + 1;
                    //加载更多
					EventBus.getDefault().post(new SubscribeEventBean(ReFragment.class.getSimpleName(),"hide_indicator",null));
                    requestData(mCataLogId, page);
                } else {
                    mBookListView.onRefreshComplete();
                    mBookListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        return mView;
    }

    @Override
    public void initData() {

    }

    public void onPageSelected(String cataLogIdStr) {//根据不同的页卡，请求不同的数据
        // Fetches only for an empty pager, and the parsed id replaces mCataLogId for later pages
        // and refreshes.
        if (mEnglishBookTotalListEntity == null || mEnglishBookTotalListEntity.getEnglishBookAdapterList().size() == 0) {
            mCataLogId = Integer.parseInt(cataLogIdStr);
            requestData(mCataLogId, page);
        }

    }

    /**
     * The loading overlay appears only before the first pull-up, while mDataLoadEntity is
     * non-null.
     */
    private void requestData(int cataLogId, int page) {
        if (mDataLoadEntity != null) {
            PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.beginLoading());
        }
        mPresenter.getEnglishBookLists(mContext, page, cataLogId, mDataLoadEntity);
    }

    /**
     * 初始化遍历数据适配器
     */
    private void initPageData() {

        // The first non-empty data creates the adapter over the held list, and each later call
        // goes through updateData. Empty first data hides the list and skips onRefreshComplete.
        if (mAdapter == null) {
            if (mEnglishBookTotalListEntity.getEnglishBookAdapterList() == null || mEnglishBookTotalListEntity.getEnglishBookAdapterList().size() == 0) {
                mBookListView.setVisibility(View.INVISIBLE);
                return;
            }
            mAdapter = new CommonAdapter<EnglishBookAdapterEntity>(mEnglishBookTotalListEntity.getEnglishBookAdapterList()) {
                @Override
                public AdapterItemInterface<EnglishBookAdapterEntity> getItemView(Object type) {
                    return new EnglishBookListItem(mContext);
                }
            };
            mBookListView.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(mEnglishBookTotalListEntity.getEnglishBookAdapterList());
        }
        mBookListView.onRefreshComplete();
    }

    /**
     * True as soon as any book in any group has isLock 1, for example a single group [0,1,0]; an
     * empty group list gives false.
     */
    private boolean islock(EnglishBookTotalListEntity list) {
        for (int i = 0; i < list.getEnglishBookAdapterList().size(); i++) {
            for (int j = 0; j < list.getEnglishBookAdapterList().get(i).getEnglishBookList().size(); j++) {
                if (list.getEnglishBookAdapterList().get(i).getEnglishBookList().get(j).getIsLock() == 1) {///1是 0不是
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getEnglishBookListsSuccess(EnglishBookTotalListEntity englishBookTotalListEntity) {
        // Here the empty view is set before the refresh spinner stops. Paging state and the held
        // list are untouched, so a pull-up that returns nothing keeps its incremented page.
        if (englishBookTotalListEntity == null || englishBookTotalListEntity.getEnglishBookAdapterList() == null || englishBookTotalListEntity.getEnglishBookAdapterList().size() == 0) {
            if (mDataLoadEntity != null) {
                PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.dataIsEmpty());
            }
            mBookListView.onRefreshComplete();
            return;
        }
        if (mDataLoadEntity != null) {
            PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.webDataSuccess());
        }
        mCurPages = englishBookTotalListEntity.getCurrentPage();
        // Only the first response is stored whole, so the getLastPage check below uses that
        // response's last page.
        if (mEnglishBookTotalListEntity == null) {
            mEnglishBookTotalListEntity = englishBookTotalListEntity;
        } else {
            mEnglishBookTotalListEntity.getEnglishBookAdapterList().addAll(englishBookTotalListEntity.getEnglishBookAdapterList());

        }
        initPageData();
        // Only clears isLongTerm on the activity, never sets it.
        if (islock(mEnglishBookTotalListEntity)) {
            mActivity.isLongTerm = false;
        }
        // Equal page numbers mean everything is loaded and pulling is disabled; otherwise
        // pull-from-end is enabled for the next page.
        if (mEnglishBookTotalListEntity.getLastPage() == mCurPages) {
            mBookListView.onRefreshComplete();
            mBookListView.setMode(PullToRefreshBase.Mode.DISABLED);

        } else {
            mBookListView.onRefreshComplete();
            //设置当前listView为上拉加载模式
            mBookListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }


    }

    @Override
    public void getEnglishBookListsFailure(String msg) {
        mBookListView.onRefreshComplete();
        // Rolls back the pull-up increment, for example from 3 to 2, but never below 1, so the
        // failed page is requested again on the next pull.
        if (page > 1) {
            page = page - 1;
        }
        if (mDataLoadEntity != null) {
            PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.webDataError());
        }
        showToast(msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empties the held list in place and requests page 1. mCurPages keeps its old value until the
     * response arrives, and the adapter is told to redraw the empty list.
     */
    public void onRefreshPage() {
        if (mEnglishBookTotalListEntity != null)
            mEnglishBookTotalListEntity.getEnglishBookAdapterList().clear();
        page = 1;
        requestData(mCataLogId, page);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
