/*
 * Base view model for paged list screens. It tracks the current page, whether more pages exist and
 * whether a request is in flight. It sends each request through the store the subclass builds,
 * parses the response into the subclass's result type, and drives both the page-state helper and
 * the refresh/load-more events. refreshData, loadMoreData and the two-argument loadData all reach
 * the four-argument loadData. Subclasses supply the result class, URL, parameters and store.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.vmode;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtRefreshUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.helper.LoadWrapperUIHelper;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtLoadDataStore;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtGsonUtil;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentListReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作用: 列表加载的页面viewModel基类逻辑
 */
public abstract class CtLoadViewModel<DM extends CtLoadDataStore, LRD extends CtLoadReturnData> extends CtMVVMPageViewModel<DM> {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * These origin codes go to loadStateUiHelper.switchUiHelperByLoadDataFromType, so the helper
     * can choose how to present the request and its outcome.
     */
    public static final int LOAD_DATA_FROM_NORMAL = 1; // 首次加载数据时候用的
    public static final int LOAD_DATA_FROM_REFRESH = 2; // 刷新数据时候用的
    public static final int LOAD_DATA_FROM_LOADMORE = 3; // 加载更多数据时候用的

    /**
     * canLoadMore is the screen setting, and hasMore is reset from it on refresh and resetPage.
     * After each successful response, hasMore is overwritten by bean.hasMore().
     */
    protected boolean hasMore;//是否还有更多数据
    protected int curPage = 1;
    protected boolean canLoadMore;

    protected boolean isLoading = false;//是否在加载中
    /**
     * Set false when a request starts and true only in handResultSuccess, so a failed load-more
     * retries the same page instead of skipping it.
     */
    protected boolean isLastLoadSuccess = true;

    /**
     * 列表项数据成功时的通知ui事件
     */
    public CtSingleLiveEvent<LRD> resultSuccessUiEvent = new CtSingleLiveEvent<>();
    /**
     * Runs during field initialization, before this constructor's body and before any subclass
     * fields are set, so an override must not depend on subclass state.
     */
    protected LoadWrapperUIHelper<LRD> loadStateUiHelper = this.createLoadWrapperUIHelper();

    private CtRefreshUiChangeLiveData loadUiChangeLiveData;

    public CtRefreshUiChangeLiveData getLoadUiChangeLiveData() {
        return loadUiChangeLiveData;
    }

    public CtLoadViewModel(@NonNull Application application) {
        super(application);
        // Runs before the concrete subclass's field initializers, so initLoadDataStore must not
        // read the subclass's own fields.
        if (mBaseStore == null) {
            mBaseStore = initLoadDataStore();
        }
        loadUiChangeLiveData = new CtRefreshUiChangeLiveData();
    }

    protected LoadWrapperUIHelper<LRD> createLoadWrapperUIHelper() {
        return new LoadWrapperUIHelper(this);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Copied into hasMore as well, so the next loadMoreData already follows the new setting.
        hasMore = canLoadMore;
    }

    /**
     * 刷新数据
     */
    public void refreshData(int loadStyle, int loadType) {
        // A refresh is refused while a request is in flight, but the refresh widget is still told
        // it finished (unsuccessfully), so it does not keep spinning.
        if (isLoading) {
            vmucFinishRefresh(false);
            return;
        }
        // For example, after pages 1 to 3 have loaded, a refresh sets curPage back to 1 and
        // hasMore back to canLoadMore.
        curPage = getFirstPage();
        isLastLoadSuccess = true;
        hasMore = canLoadMore;
        loadData(loadStyle, loadType, LOAD_DATA_FROM_REFRESH);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData(int loadStyle, int loadType) {
        loadNextNetData(loadStyle, loadType);
    }

    /**
     * 加载下一页网络数据
     */
    protected void loadNextNetData(int loadStyle, int loadType) {
        if (isLoading) {
            return;
        }
        if (hasMore) {
            // Example: page 2 succeeds and this call asks for page 3. If page 3 fails,
            // isLastLoadSuccess stays false, so the next call asks for page 3 again.
            if (isLastLoadSuccess) {
                curPage++;
            }
            loadData(loadStyle, loadType, LOAD_DATA_FROM_LOADMORE);
        } else {
            vmucFinishLoadMoreWithNoMoreAndSuccess();
        }
    }

    /**
     * 加载数据
     */
    public void loadData(int loadStyle, int loadType) {
        // Unlike refreshData, this does not reset hasMore or isLastLoadSuccess.
        curPage = getFirstPage();
        loadData(loadStyle, loadType, LOAD_DATA_FROM_NORMAL);
    }

    /**
     * 加载数据
     */
    public void loadData(int loadStyle, int loadType, int loadDataFromType) {
        this.loadData(loadStyle, loadType, loadDataFromType, null);
    }
    public void loadData(int loadStyle, int loadType, int loadDataFromType, List<Object> objectList) {
        // This guard allows only one request at a time; isLoading is cleared at the start of each
        // of the three callbacks.
        if (isLoading) {
            return;
        }

        isLoading = true;
        loadStateUiHelper.switchUiHelperByLoadDataFromType(loadDataFromType);
        loadStateUiHelper.handUIWhenRequest(loadStyle, loadType);
        isLastLoadSuccess = false;

        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Cleared before the early returns below, so a null or intercepted response still
                // lets the next load start.
                isLoading = false;
                if (responseEntity == null) {
                    return;
                }
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                if (object != null) {
                    String sourceId = object.optString("sourceId");
                    XesBusinessUtils.setXesFunnelSourceID(sourceId);
                }
                // When a subclass consumes the response here, the UI helper and observers receive
                // nothing.
                if (intercept(this.url, responseEntity)) {
                    return;
                }

                LRD bean = null;
                try {
                    // For these two result types, the response's JSON object is edited in place
                    // before CtGsonUtil parses responseEntity. An object-valued "list" becomes an
                    // empty array, or is removed from "commentList"; any exception in the second
                    // case is ignored.
                    if (getLoadDataClass() == CommentListReturnData.class) {
                        JSONObject obj = (JSONObject) responseEntity.getJsonObject();
                        if (obj != null && obj.opt("list") instanceof JSONObject) {
                            obj.put("list", new JSONArray());
                        }
                    } else if (getLoadDataClass() == CtLiteracyDetailHeadReturnData.class) {
                        try {
                            JSONObject obj = (JSONObject) responseEntity.getJsonObject();
                            obj = obj.optJSONObject("commentList");
                            if (obj != null && obj.get("list") instanceof JSONObject) {
                                obj.remove("list");
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Only JsonParseException is caught. When it is thrown, bean stays null, which
                    // leads to the error branch with CtPageError(2).
                    bean = CtGsonUtil.<LRD>fromJson(getLoadDataClass(), responseEntity);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    logger.e(Log.getStackTraceString(e));
                }
                if (bean != null) {
                    // Attaches the objectList given to the four-argument loadData; the shorter
                    // overloads pass null.
                    bean.setExtraObjects(objectList);
                }

                // When checkResultError is null, an empty result shows the empty state and a
                // success result goes to the helper and then handResultSuccess. If both checks are
                // false, neither branch reports anything.
                if (bean != null && bean.checkResultError() == null) {
                    //成功
                    if (bean.checkResultEmpty()) {
                        // 空数据
                        loadStateUiHelper.handUIWhenResponseSuccessResultEmpty();
                    } else if (bean.checkResultSuccess()) {
                        loadStateUiHelper.handUIWhenResponseSuccessResultNotEmpty(bean);
                        // 结果成功展示的自定义ui
                        handResultSuccess(bean);
                    }
                } else {
                    // 发生了特别业务场景的的错误, 对这样问题进行错误ui的加载整理
                    CtPageError pageError = new CtPageError(2);
                    loadStateUiHelper.handUIWhenResponseSuccessResultError(pageError);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                isLoading = false;
                // Observers of resultSuccessUiEvent receive null on failure and must handle it.
                resultSuccessUiEvent.setValue(null);
                // Code 1 when no network is available and 2 otherwise, so the UI can tell an
                // offline failure apart.
                loadStateUiHelper.handUIWhenResponseError(new CtPageError(
                        NetWorkHelper.isNetworkAvailable(CtContextUtil.getContext()) ? 2 : 1));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                isLoading = false;
                if (ctPageStateLayout != null) {
                    // Shows the server's message only when a page-state layout was set.
                    ctPageStateLayout.setErrorServerHint(responseEntity.getErrorMsg());
                }
                resultSuccessUiEvent.setValue(null);
                loadStateUiHelper.handUIWhenResponseError(new CtPageError(2));
            }

        };
        HttpRequestParams params = new HttpRequestParams();
        initHttpParams(params);
        // Stored on the callback so intercept receives the URL that was requested.
        httpCallBack.url = getUrl();
        // getUrl is called twice here and should return the same value both times.
        mBaseStore.obtainNetData(getUrl(), params, httpCallBack);
    }

    /**
     * 处理数据
     */
    public void handResultSuccess(LRD bean) {
        // The page number and the subclass hook run before observers are given the bean.
        isLastLoadSuccess = true;
        // If the response says there is no more, the next loadMoreData sends the no-more event
        // instead of making a request.
        hasMore = bean.hasMore();
        bean.setDataPage(curPage);
        handCustomSuccessResult(bean);
        resultSuccessUiEvent.setValue(bean);
    }

    protected void handResultError(CtPageError pageError) {
        vmucShowError(pageError);
    }

    protected void handResultEmpty() {
        vmucShowEmpty();
    }

    protected boolean isCurPageFirst() {
        return curPage == getFirstPage();
    }

    protected void resetPage() {
        curPage = getFirstPage();
        hasMore = canLoadMore;
        isLastLoadSuccess = true;
        // Also tells the load-more widget whether it may load again.
        vmucSetNoMoreData(hasMore);
    }

    /**
     * 处理成功下的自定义结果
     */
    protected void handCustomSuccessResult(LRD dataM) {

    }

    /**
     * Return true to consume a response yourself; the default lets normal parsing go ahead.
     */
    protected boolean intercept(String url, ResponseEntity responseEntity) {
        return false;
    }

    /**
     * 需要加载的数据类型
     */
    protected abstract Class<? extends LRD> getLoadDataClass();

    /**
     * 初始化http request param对象
     */
    protected abstract void initHttpParams(HttpRequestParams params);

    /**
     * 获取待加载对象的请求地址
     */
    protected abstract String getUrl();

    /**
     * 初始化数据加载和组织的Store
     */
    protected abstract DM initLoadDataStore();


    /**
     * Override this for other numbering; every reset, refresh and isCurPageFirst check uses it.
     */
    public int getFirstPage() {
        return 1;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public void vmucFinishRefresh(boolean isSuccess) {
        loadUiChangeLiveData.mFinishRefreshLiveEvent.setValue(isSuccess);
    }

    public void vmucFinishLoadMoreWithHasMoreAndSuccess() {
        loadUiChangeLiveData.mFinishLoadMoreWithHasMoreAndSuccessLiveEvent.call();
    }

    public void vmucFinishLoadMoreWithHasMoreAndFail() {
        loadUiChangeLiveData.mFinishLoadMoreWithHasMoreAndFailLiveEvent.call();
    }

    public void vmucFinishLoadMoreWithNoMoreAndSuccess() {
        loadUiChangeLiveData.mFinishLoadMoreWithNoMoreAndSuccessLiveEvent.call();
    }

    public void vmucSetNoMoreData(boolean hasMore) {
        // Inverted: the event carries true when there is no more data.
        loadUiChangeLiveData.mNoMoreDataLiveEvent.setValue(!hasMore);
    }

}
