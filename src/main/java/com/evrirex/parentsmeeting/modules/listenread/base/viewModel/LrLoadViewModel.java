/*
 * Pages through a network list. refreshData restarts at the first page, loadMoreData moves on one
 * page, and loadData runs a single request whose callback parses the response into an LRD, lets
 * handResult update hasMore and isLastLoadSuccess, and then fires refresh, load-more or no-more
 * events on LrLoadUiChangeLiveData. The isLoading flag allows only one request at a time.
 * Subclasses supply the target class, URL and extra parameters, and createDataModel must return an
 * LrLoadDataModel because loadData casts the data model to that type.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.viewModel;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParseException;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.listenread.base.LrLoadReturnData;
import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrLoadDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrIUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrLoadUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.SingleLiveEvent;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

public abstract class LrLoadViewModel<DM extends LrLoadDataModel, LRD extends LrLoadReturnData> extends LrPageViewModel<DM> {

    /**
     * These are the three callers of loadData; only the NORMAL path posts the full-page empty and
     * error states, while REFRESH and LOADMORE report through the refresh and load-more events.
     */
    public static final int LOAD_DATA_FROM_NORMAL = 1;//正常数据请求
    public static final int LOAD_DATA_FROM_REFRESH = 2;//下拉刷新
    public static final int LOAD_DATA_FROM_LOADMORE = 3;//加载更多

    //下拉刷新为首页开始 一般分页器都是从1开始，如果不是，可修改getFirstPage()返回值
    protected int curPage = 1;                //当前加载的页码，首页由getFirstPage()决定
    protected boolean canLoadMore;           //是否支持加载更多
    /**
     * Set false before each request and true only in handResultSuccess; loadNextNetData reads it
     * to decide whether to advance curPage, so a failed page is requested again.
     */
    protected boolean isLastLoadSuccess = true; //上次的加载结果是否成功
    /**
     * Reset to canLoadMore on refresh, replaced by data.hasMore() on success, and set false when a
     * load-more returns empty; while it is false, loadMoreData makes no request.
     */
    protected boolean hasMore;               //是否还有下一页数据
    /**
     * Sent as the graId body parameter on every request, and it stays 0 until something assigns
     * it.
     */
    protected int graId;//年级Id
    /**
     * Set at the start of loadData and cleared only inside the HTTP callbacks. While it is true,
     * every load call returns without making a request.
     */
    protected boolean isLoading;//是否正在加载数据中
    //数据加载成功后的通知，用于UI层通信，不可用作控制
    public SingleLiveEvent<LRD> resultSuccessUiEvent = new SingleLiveEvent<>();

    public LrLoadViewModel(Application application) {
        super(application);
    }

    /**
     * 重写此方法使用 LrLoadUiChangeLiveData 作为通信器
     *
     * @return
     */
    @Override
    public LrIUIChangeLiveData createUiChangeLiveData() {
        return new LrLoadUiChangeLiveData();
    }

    /**
     * 设置是否支持加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // hasMore is set along with canLoadMore so that load-more is allowed before any page has
        // reported whether more exists; calling this later overwrites the server's answer.
        this.hasMore = canLoadMore;
    }

    /**
     * 加载首页数据
     */
    public void refreshData(int loadStyle, int loadType) {
        // A refresh that arrives during another load is closed at once as failed, because loadData
        // would return early and no callback would ever end it.
        if (isLoading) {
            vmucFinishRefresh(false);
            return;
        }
        // curPage must be back on the first page before loadData runs, so isCurPageFirst is true;
        // the REFRESH type then keeps the full-page loading state hidden.
        curPage = getFirstPage();
        isLastLoadSuccess = true;
        hasMore = canLoadMore;
        loadData(loadStyle, loadType, LOAD_DATA_FROM_REFRESH);
    }

    /**
     * 加载更多
     */
    public void loadMoreData(int loadStyle, int loadType) {
        loadNextNetData(loadStyle, loadType);
    }

    /**
     * 加载下一页数据
     * 如果已经没有更多数据则直接返回，不做网络请求
     * 如果上次加载失败，则curPage不自增
     */
    protected void loadNextNetData(int loadStyle, int loadType) {
        if (isLoading) {
            return;
        }
        if (hasMore) {
            // Example: page 2 succeeded, so this call requests page 3; if page 3 fails,
            // isLastLoadSuccess stays false and the next call requests page 3 again instead of
            // page 4.
            if (isLastLoadSuccess) {
                curPage++;
            }
            loadData(loadStyle, loadType, LOAD_DATA_FROM_LOADMORE);
        } else {
            // With no more pages, the load-more indicator is closed as a success without any
            // request.
            vmucFinishLoadMoreWithNoMoreAndSuccess();
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 加载数据
     */
    public void loadData(int loadStyle, int loadType) {
        loadData(loadStyle, loadType, LOAD_DATA_FROM_NORMAL);
    }

    /**
     * 加载数据
     *
     * @param loadStyle 加载UI样式
     * @param loadType  加载方式
     * @param loadDataFromType 加载方式 LOAD_DATA_FROM_NORMAL,LOAD_DATA_FROM_REFRESH,LOAD_DATA_FROM_LOADMORE
     */
    public void loadData(final int loadStyle, final int loadType, final int loadDataFromType) {
        if (isLoading) {
            return;
        }
        // The flag is cleared as the first step of each of the three callbacks, before any event
        // fires, so an observer reacting to those events can start a new load.
        isLoading = true;
        // The full-page loading state appears only on the first page and never for a
        // pull-to-refresh; for example, a normal load of page 1 shows it and a load-more of page 3
        // does not.
        if (isCurPageFirst()) {//首页显示加载中
            if (loadDataFromType != LOAD_DATA_FROM_REFRESH) {//下拉刷新不显示加载中页面
                vmucShowLoading(loadStyle, loadType);
            }
        }
        // Failure is assumed until handResultSuccess proves otherwise, so empty or error results
        // leave this flag false.
        isLastLoadSuccess = false;
        HttpCallBack callBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isLoading = false;
                // A null entity ends the callback with no refresh, load-more or page event.
                if (responseEntity == null) {
                    return;
                }
                boolean handResult;
                try {
                    // The response's JSON object is turned back into text and parsed with fastjson
                    // into the subclass's LRD class, which handResult then applies.
                    LRD data = JSON.parseObject(responseEntity.getJsonObject().toString(), getLoadDataClass());
                    handResult = handResult(data, loadDataFromType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    handResult = false;
                } catch (Throwable e) {
                    // Any other throwable first closes the pending refresh or load-more UI, or
                    // re-sends the no-more flag, and is then rethrown to HttpCallBack.
                    if (loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                        vmucFinishRefresh(false);
                        vmucSetNoMoreData(hasMore);
                    } else if (loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                        vmucFinishLoadMoreWithHasMoreAndFail();
                    } else {
                        vmucSetNoMoreData(hasMore);
                    }
                    throw e;
                }
                // On refresh, the indicator closes with handResult's outcome, then the no-more
                // flag is re-sent from hasMore, which a successful refresh has just taken from
                // data.hasMore().
                if (loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                    vmucFinishRefresh(handResult);
                    vmucSetNoMoreData(hasMore);
                } else if (loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                    if (handResult) {
                        if (hasMore) {
                            vmucFinishLoadMoreWithHasMoreAndSuccess();
                        } else {
                            vmucFinishLoadMoreWithNoMoreAndSuccess();
                        }
                    } else {
                        vmucFinishLoadMoreWithHasMoreAndFail();
                    }
                } else {
                    // On a normal load, only the no-more flag is sent here, because the empty and
                    // error page states were already posted inside handResult.
                    vmucSetNoMoreData(hasMore);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                isLoading = false;
                if (loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                    vmucFinishRefresh(false);
                } else if (loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                    vmucFinishLoadMoreWithHasMoreAndFail();
                } else {
                    // A failed normal load picks its error page by network state: code 1 when
                    // NetWorkHelper reports no network, otherwise code 2.
                    if (!NetWorkHelper.isNetworkAvailable(application.getApplicationContext())) {
                        handResultError(new LrPageError(application.getApplicationContext(), 1));
                    } else {
                        handResultError(new LrPageError(application.getApplicationContext(), 2));
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                isLoading = false;
                if (loadDataFromType == LOAD_DATA_FROM_REFRESH) {
                    vmucFinishRefresh(false);
                } else if (loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                    vmucFinishLoadMoreWithHasMoreAndFail();
                } else {
                    handResultError(new LrPageError(application.getApplicationContext(), 2));// 一般后端接口异常
                }
            }
        };
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        //公共参数
        httpRequestParams.addBodyParam("graId", graId + "");
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // This runs after the shared parameters, so subclass parameters are added last; this class
        // does not itself send curPage. The cast on the next line needs createDataModel to return
        // an LrLoadDataModel, and the default LrBaseDataModel would throw ClassCastException
        // there.
        initHttpParams(httpRequestParams);
        ((LrLoadDataModel) mDataModel).obtainNetData(getUrl(), httpRequestParams, callBack);
    }

    //响应数据解析的目标类
    protected abstract Class<LRD> getLoadDataClass();

    //最终请求地址
    protected abstract String getUrl();

    //子类初始化网络请求参数
    protected abstract void initHttpParams(HttpRequestParams httpRequestParams);

    //callBack 主要一些默认操作
    protected boolean handResult(LRD data, int loadDataFromType) {
        // Returns whether the response counts as handled: null or error data gives false, an empty
        // result gives true, success data gives true after handResultSuccess, and anything else
        // gives false.
        boolean result = true;
        //当无数据或有错误时，根据具体情况来处理后续流程
        if (data == null || data.checkResultError() != null) {
            result = false;
            // Only a normal load shows the error page; refresh and load-more report the false
            // result through their own events.
            if (loadDataFromType != LOAD_DATA_FROM_REFRESH && loadDataFromType != LOAD_DATA_FROM_LOADMORE) {
                handResultError(new LrPageError(application.getApplicationContext(), 2));
            }
        } else if (data.checkResultEmpty()) {
            // An empty load-more page ends paging. An empty refresh leaves hasMore as refreshData
            // set it and shows no empty page, since only a normal load calls handResultEmpty.
            if (loadDataFromType == LOAD_DATA_FROM_LOADMORE) {
                hasMore = false;
            }
            if (loadDataFromType != LOAD_DATA_FROM_REFRESH && loadDataFromType != LOAD_DATA_FROM_LOADMORE) {
                handResultEmpty();
            }
        } else if (data.checkResultSuccess()) {
            handResultSuccess(data);
        } else {
            // Data that is neither an error, empty nor a success yields false with no page state
            // posted.
            result = false;
        }
        return result;
    }

    //请求最终成功 Json转换成功
    protected void handResultSuccess(LRD data) {
        // This is the only place that marks the last load successful, which lets the next
        // load-more advance curPage; hasMore then comes from the response.
        isLastLoadSuccess = true;
        hasMore = data.hasMore();
        handCustomSuccessResult(data);
        // This runs after the subclass hook, so handCustomSuccessResult sees the data before UI
        // observers do.
        resultSuccessUiEvent.setValue(data);
    }

    //处理自定义成功
    protected void handCustomSuccessResult(LRD data) {
    }

    //请求失败
    protected void handResultError(LrPageError error) {
        vmucShowError(error);
    }

    //请求成功但数据无返回
    protected void handResultEmpty() {
        vmucShowEmpty();
    }

    /**
     * 是否是首页
     */
    protected boolean isCurPageFirst() {
        return curPage == getFirstPage();
    }

    //分页器中首页的页码，默认为1，如果不是请重写此方法修改
    public int getFirstPage() {
        return 1;
    }

    /**
     * 重新从首页加载
     */
    protected void resetPage(int loadStyle, int loadType) {
        // Restores the first page and the original hasMore, re-sends the no-more flag, then runs a
        // normal load, which shows the full-page loading state because curPage is now the first
        // page.
        curPage = getFirstPage();
        hasMore = canLoadMore;
        //没有更多数据
        vmucSetNoMoreData(hasMore);
        //重新加载
        loadData(loadStyle, loadType);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * 自动刷新，通常用于第一次进来是没有加载到数据或者遇到异常时使用
     */
    public void vmucAutoRefresh() {
        ((LrLoadUiChangeLiveData) mUiChangeLiveData).mAutoRefreshLiveEvent.call();
    }

    /**
     * 关闭刷新
     *
     * @param success
     */
    public void vmucFinishRefresh(boolean success) {
        ((LrLoadUiChangeLiveData) mUiChangeLiveData).mFinishRefreshLiveEvent.setValue(success);
    }

    /**
     * 关闭加载,后续还有数据
     */
    public void vmucFinishLoadMoreWithHasMoreAndSuccess() {
        ((LrLoadUiChangeLiveData) mUiChangeLiveData).mFinishLoadMoreWithHasMoreAndSuccessLiveEvent.call();
    }

    /**
     * 关闭加载，失败
     * 不修改hasMore字段，允许用户继续触发失败请求
     */
    public void vmucFinishLoadMoreWithHasMoreAndFail() {
        ((LrLoadUiChangeLiveData) mUiChangeLiveData).mFinishLoadMoreWithHasMoreAndFailLiveEvent.call();
    }

    /**
     * 关闭加载,后续已无数据
     */
    public void vmucFinishLoadMoreWithNoMoreAndSuccess() {
        ((LrLoadUiChangeLiveData) mUiChangeLiveData).mFinishLoadMoreWithNoMoreAndSuccessLiveEvent.call();
    }

    /**
     * 是否有更多数据
     *
     * @param hasMoreData
     */
    public void vmucSetNoMoreData(boolean hasMoreData) {
        ((LrLoadUiChangeLiveData) mUiChangeLiveData).mNoMoreDataLiveEvent.setValue(!hasMoreData);
    }
}
