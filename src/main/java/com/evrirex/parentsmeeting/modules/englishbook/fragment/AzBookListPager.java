/*
 * Shows one catalog's books page by page in a pull-to-refresh list and acts as the view for
 * EnglishBookListPagerPresenter. A catalog id arrives through onPageSelected or stays at its
 * default. requestData asks the presenter for a page, and the success callback merges each reply
 * into one stored entity, binds it to the adapter and decides whether pull-up paging stays
 * enabled. The current page number, the stored entity and the load-state entity are shared across
 * these callbacks, and onRefreshPage restarts from page 1.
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

/**
 * 精读书籍列表
 *
 */
public class AzBookListPager extends BasePager<EnglishBookTotalListEntity>  implements EnglishBookListPagerContract.View{

    /**
     * Catalog requested when a load starts before onPageSelected has supplied one; onPageSelected
     * replaces it with the parsed catId.
     */
    private int mCataLogId = 4;
    /** 第一页 */
    private int page = 1;

    private PullToRefreshListView mBookListView;
    private CommonAdapter<EnglishBookAdapterEntity> englishBookListCommonAdapter;
    private EnglishBookTotalListEntity mEnglishBookTotalListEntity;
    /**
     * Drives the loading, empty and error overlays; it is set to null on the first pull-up, and
     * after that no request or callback in this class shows those overlays again.
     */
    private PageDataLoadEntity mDataLoadEntity;
    /**
     * 当前页
     */
    private int mCurPages;
    private EnglishBookListPagerPresenter mPresenter;
    private RelativeLayout rlContent;
    private BookListActivity mActivity;


    public AzBookListPager(BookListActivity context){
        super(context);
        mActivity = context;
        // The load overlay is anchored to the content layout's id, with the default network-error
        // tip and the study-center empty tip.
        mDataLoadEntity = new PageDataLoadEntity(mView, rlContent.getId(), 1).setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        mPresenter = new EnglishBookListPagerPresenter(this);
    }

    /**
     * 监听书籍 是否被锁定
     */
    public interface IsLockListener {
        void isLock(boolean isLock);
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_english_book_list, null);
        mBookListView = (PullToRefreshListView) mView.findViewById(R.id.lv_pager_list_englishbook);
        rlContent = (RelativeLayout) mView.findViewById(R.id.rl_pager_list_content_englishbook);
        mBookListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Clearing the load entity keeps paging silent, so later loads show progress only
                // through the list's own refresh indicator.
                mDataLoadEntity = null;
                // Pages are compared with the last page of the first stored reply; e.g. lastPage 3
                // and mCurPages 1 request page 2 here, while mCurPages 3 ends paging and disables
                // pulling.
                if(mEnglishBookTotalListEntity.getLastPage() != mCurPages)
                {
                    page = mCurPages + 1;
                    // Asks AzFragment, through its EventBus subscriber, to close its dropdown
                    // catalog before the next page loads.
                    EventBus.getDefault().post(new SubscribeEventBean(AzFragment.class.getSimpleName(), "hide_indicator", null));
                    requestData(mCataLogId, page);
                }else{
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

    public void onPageSelected(String catId){
        // Loads only while nothing is shown yet, so returning to a filled tab reuses its data;
        // catId must be a decimal integer or Integer.parseInt throws NumberFormatException.
        if(mEnglishBookTotalListEntity == null || mEnglishBookTotalListEntity.getEnglishBookAdapterList().size() == 0){
            mCataLogId = Integer.parseInt(catId);
            requestData(mCataLogId, page);
        }
    }

    /**
     * 请求数据
     *
     * @param catalogId
     * @param page
     */
    private void requestData(int catalogId, int page) {
        // With no load entity the request goes out without a loading overlay, and the presenter
        // receives null.
        if(mDataLoadEntity != null){
            PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.beginLoading());
        }
        mPresenter.getEnglishBookLists(mContext, page, catalogId, mDataLoadEntity);
    }

    private void initPageData() {
        // The adapter is created once over the stored list; later calls hand it that same list,
        // which by then holds the appended pages.
        if(englishBookListCommonAdapter == null){
            englishBookListCommonAdapter = new CommonAdapter<EnglishBookAdapterEntity>(mEnglishBookTotalListEntity.getEnglishBookAdapterList()) {
                @Override
                public AdapterItemInterface<EnglishBookAdapterEntity> getItemView(Object type) {
                    return new EnglishBookListItem(mContext);
                }
            };
            mBookListView.setAdapter(englishBookListCommonAdapter);
        }else{
            englishBookListCommonAdapter.updateData(mEnglishBookTotalListEntity.getEnglishBookAdapterList());
        }

        mBookListView.onRefreshComplete();
    }

    /**
     * Returns true at the first book in any group whose isLock is 1, breaking out of both loops;
     * an empty list gives false.
     */
    private boolean islock(EnglishBookTotalListEntity bookBean) {
        boolean islock = false;
        for (int i = 0; i < bookBean.getEnglishBookAdapterList().size(); i++) {
            for (int j = 0; j < bookBean.getEnglishBookAdapterList().get(i).getEnglishBookList().size(); j++) {
                if (bookBean.getEnglishBookAdapterList().get(i).getEnglishBookList().get(j).getIsLock() == 1) {
                    islock = true;
                    break;
                }
            }
            if(islock){
                break;
            }
        }
        return  islock;
    }

    //拉取书籍列表成功
    @Override
    public void getEnglishBookListsSuccess(EnglishBookTotalListEntity EnglishBookTotalListEntity) {
        // A null or empty reply shows the empty tip and stops the spinner, but keeps earlier pages
        // and the current pull mode.
        if(EnglishBookTotalListEntity == null || EnglishBookTotalListEntity.getEnglishBookAdapterList() == null || EnglishBookTotalListEntity.getEnglishBookAdapterList().size() == 0){
            if(mDataLoadEntity != null){
                PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.dataIsEmpty());
            }
            mBookListView.onRefreshComplete();
            return;
        }
        if(mDataLoadEntity != null){
            PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.webDataSuccess());
        }
        mCurPages = EnglishBookTotalListEntity.getCurrentPage();
        // The first reply becomes the stored entity; later replies, including those after
        // onRefreshPage cleared it, append their groups to its list.
        if(mEnglishBookTotalListEntity == null){
            mEnglishBookTotalListEntity = EnglishBookTotalListEntity;
        }else{
            mEnglishBookTotalListEntity.getEnglishBookAdapterList().addAll(EnglishBookTotalListEntity.getEnglishBookAdapterList());
        }
        //列表数据
        initPageData();
        //判断是否有锁课
        if(islock(mEnglishBookTotalListEntity)){
            // Any locked book clears the activity's isLongTerm flag; nothing here sets it back to
            // true.
            mActivity.isLongTerm = false;
        }
        // Pull-up stays enabled only while the current page differs from the last page.
        if (mEnglishBookTotalListEntity.getLastPage() == mCurPages)
        {
            mBookListView.onRefreshComplete();
            mBookListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        else
        {
            mBookListView.onRefreshComplete();
            mBookListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void getEnglishBookListsFailure(String exception) {
        mBookListView.onRefreshComplete();
        if(mDataLoadEntity != null){
            // The background override is reset to 0 before the error overlay is shown.
            mDataLoadEntity.setOverrideBackgroundColor(0);
            PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.webDataError());
        }
        showToast(exception);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void onRefreshPage(){
        if(mEnglishBookTotalListEntity != null){
            // Clearing in place keeps the adapter bound to the same list, and the notify below
            // empties the visible list at once instead of waiting for the new page-1 reply.
            mEnglishBookTotalListEntity.getEnglishBookAdapterList().clear();
        }
        page = 1;
        requestData(mCataLogId, page);
        if(englishBookListCommonAdapter != null){
            englishBookListCommonAdapter.notifyDataSetChanged();
        }
    }
}
