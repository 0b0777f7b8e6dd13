/*
 * View model for a paged list of listen-and-read papers. The LrLoadViewModel base runs the paging;
 * this class supplies the URL, the result class and the body params, and keeps paperH5Url from the
 * latest loaded page. It also fetches one paper's answer page for a tapped item and reports
 * success, or a net or server failure code, through events. Further, it re-fetches an item to
 * refresh its row and fires a submit whose reply is only logged. studId, pagerType and graId
 * should be set before loading, because every request reads them.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.IDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.SingleLiveEvent;
import com.evrirex.parentsmeeting.modules.listenread.base.viewModel.LrLoadViewModel;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.json.JSONObject;

public class ListenerAndSpeakingCommonListViewModel extends LrLoadViewModel<ListenerAndSpeakingCommonListDataModel, LisReadListPageEntity> {

    /**
     * Values sent on itemDetailFailUiEvent: 1 when the device has no network at the time of an
     * error reply, 2 for every other failure.
     */
    public static final int ITEM_DETAIL_UI_FAIL_NET = 1;
    public static final int ITEM_DETAIL_UI_FAIL_SERVER = 2;
    private int pagerType;

    /**
     * Set by obtainItemDetailForAnswerOrWrite and refreshItem respectively when they succeed.
     */
    public SingleLiveEvent<LisAnswerPageEntity> itemDetailSuccessUiEvent = new SingleLiveEvent<LisAnswerPageEntity>();
    public SingleLiveEvent<LisReadItemPageEntity> itemRefreshSuccessUiEvent = new SingleLiveEvent<LisReadItemPageEntity>();
    public SingleLiveEvent<Integer> itemDetailFailUiEvent = new SingleLiveEvent<Integer>();
    private String paperH5Url;
    private String studId;

    public void setStudId(String studId) {
        this.studId = studId;
    }

    public void setPagerType(int pagerType) {
        this.pagerType = pagerType;
    }
    /**
     * graId is declared in the base view model; it is sent with the list request and the detail
     * request.
     */
    public void setGraId(int graId) {
        this.graId = graId;
    }


    public ListenerAndSpeakingCommonListViewModel(Application application) {
        super(application);
    }

    @Override
    public IDataModel createDataModel(Application application) {
        return new ListenerAndSpeakingCommonListDataModel(application);
    }

    @Override
    protected String getUrl() {
        return ListenReadConfig.URL_LISTEN_READ_CHOOSE_LIST_UI_DATA;
    }

    @Override
    protected Class<LisReadListPageEntity> getLoadDataClass() {
        return LisReadListPageEntity.class;
    }

    /**
     * Called by the base when it builds each list request. curPage is the base class's current
     * page, so the page number sent follows the base paging state.
     */
    @Override
    protected void initHttpParams(HttpRequestParams httpRequestParams) {
        httpRequestParams.addBodyParam("stuId", studId);
        httpRequestParams.addBodyParam("paperType", "" + pagerType);
        httpRequestParams.addBodyParam("page", "" + curPage);
        httpRequestParams.addBodyParam("graId", "" + graId);
    }

    /**
     * A null item is ignored. The request sends the item's paperId with this view model's own
     * stuId, pagerType and graId.
     */
    public void obtainItemDetailForAnswerOrWrite(final LisReadItemPageEntity item) {
        if (null == item) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", studId);
        params.addBodyParam("paperType", "" + pagerType);
        params.addBodyParam("paperId", item.paperId);
        params.addBodyParam("graId", "" + graId);
        mDataModel.obtainItemDetailForAnswerOrWrite(ListenReadConfig.URL_LISTEN_READ_CHOOSE_ANSWER_PAGE_UI_DATA, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = null;
                LisAnswerPageEntity lisAnswerPageEntity = null;
                if (null != responseEntity && null != responseEntity.getJsonObject()) {
                    jsonObject = (JSONObject) responseEntity.getJsonObject();
                    try {
                        lisAnswerPageEntity = JSON.parseObject(jsonObject.toString(), LisAnswerPageEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse exception is only printed; the entity stays null and the result is
                    // reported as a server failure.
                    if (lisAnswerPageEntity == null) {
                        itemDetailFailUiEvent.setValue(ITEM_DETAIL_UI_FAIL_SERVER);
                    } else {
                        LisReadItemPageEntity subItem = lisAnswerPageEntity.getExt();
                        // If the reply's ext is missing or not equal to the tapped item, the
                        // tapped item replaces it. Observers therefore always get an entity whose
                        // ext is the item that was requested.
                        if (null == subItem || !subItem.equals(item)) {
                            lisAnswerPageEntity.setExt(item);
                        }
                        itemDetailSuccessUiEvent.setValue(lisAnswerPageEntity);
                    }
                } else {
                    itemDetailFailUiEvent.setValue(ITEM_DETAIL_UI_FAIL_SERVER);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Network availability is checked only here, when the error reply arrives;
                // onPmFailure always reports the server code.
                if (!NetWorkHelper.isNetworkAvailable(application.getApplicationContext())) {
                    itemDetailFailUiEvent.setValue(ITEM_DETAIL_UI_FAIL_NET);
                } else {
                    itemDetailFailUiEvent.setValue(ITEM_DETAIL_UI_FAIL_SERVER);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                itemDetailFailUiEvent.setValue(ITEM_DETAIL_UI_FAIL_SERVER);
            }
        });
    }

    /**
     * Re-fetches one item's answer page to refresh its row. It uses the item's own graId rather
     * than this view model's, and nothing is emitted on error or failure.
     */
    public void refreshItem(final LisReadItemPageEntity originItem) {
        if (null == originItem) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", studId);
        params.addBodyParam("paperType", "" + pagerType);
        params.addBodyParam("paperId", originItem.paperId);
        params.addBodyParam("graId", "" + originItem.graId);

        mDataModel.obtainItemDetailForAnswerOrWrite(ListenReadConfig.URL_LISTEN_READ_CHOOSE_ANSWER_PAGE_UI_DATA, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = null;
                LisAnswerPageEntity lisAnswerPageEntity = null;
                if (null != responseEntity && null != responseEntity.getJsonObject()) {
                    jsonObject = (JSONObject) responseEntity.getJsonObject();
                    try {
                        lisAnswerPageEntity = JSON.parseObject(jsonObject.toString(), LisAnswerPageEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a reply whose ext equals the original item is emitted, so a reply for
                    // another paper cannot overwrite this row.
                    if (lisAnswerPageEntity != null && lisAnswerPageEntity.getExt() != null && lisAnswerPageEntity.getExt().equals(originItem)) {
                        itemRefreshSuccessUiEvent.setValue(lisAnswerPageEntity.getExt());
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }


    /**
     * Creates a new MainPageInteract on each call. The outcome is only logged and no LiveData
     * changes.
     */
    public void startReqAnswerSubmit(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        MainPageInteract mainPageInteract = new MainPageInteract(application);
        mainPageInteract.startReqAnswerSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                ListenReadConfig.logger.i("startReqAnswerSubmit onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                ListenReadConfig.logger.i("startReqAnswerSubmit Failure");

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                ListenReadConfig.logger.i("startReqAnswerSubmit PmError"+responseEntity.getErrorMsg());
            }
        }, baseParams);
    }

    /**
     * Keeps the H5 URL of the most recently loaded page; getPaperH5Url returns null until the
     * first successful load.
     */
    @Override
    protected void handCustomSuccessResult(LisReadListPageEntity pageEntity) {
        super.handCustomSuccessResult(pageEntity);

        paperH5Url = pageEntity.getPaperH5Url();
    }

    public String getPaperH5Url() {
        return paperH5Url;
    }

}
