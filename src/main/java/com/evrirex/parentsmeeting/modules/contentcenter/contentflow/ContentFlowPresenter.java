/*
 * Requests one page of the content feed for a tab, sub-tab, province and grade, posting to the URL
 * given by setRequestUrl, and reports the result to the attached ContentFlowView. parseCards turns
 * each section into cards with the parser registered for its template id and also picks the page
 * layout. detachView or onDestroy may clear the view while a request is in flight, so every
 * callback checks it for null first. subTabId and loadMore are echoed back so the view knows which
 * list and mode a reply belongs to.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.TemplateRegister;
import com.evrirex.parentsmeeting.modules.contentcenter.template.contentflow.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容页的数据：按tab、子tab和页码请求内容流，把各内容流（106-109）的卡片交给页面
 */
public class ContentFlowPresenter {
    private final BaseHttpBusiness httpBusiness;
    private ContentFlowView view;
    /**
     * While this is null or empty, fetchList sends nothing and reports an empty page.
     */
    private String requestUrl;

    public ContentFlowPresenter(Context context) {
        httpBusiness = new BaseHttpBusiness(context);
    }

    public void attachView(ContentFlowView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void onDestroy() {
        view = null;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void fetchList(int tabId, final int subTabId, String provinceId, String gradeId, int page, int isRand,
                          final boolean loadMore, boolean needEmptyPage, Set<String> exposureSet) {
        // With no URL the view gets an empty message, the login flag false, and the same subTabId
        // and loadMore.
        if (TextUtils.isEmpty(requestUrl)) {
            if (view != null) {
                view.onDataEmpty("", false, subTabId, loadMore);
            }
            return;
        }
        // Loading is shown only when needEmptyPage is set, yet every reply with a view still calls
        // hideLoading.
        if (needEmptyPage && view != null) {
            view.showLoading();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("tabId", String.valueOf(tabId));
        params.addBodyParam("subTabId", String.valueOf(subTabId));
        params.addBodyParam("provinceId", provinceId);
        params.addBodyParam("gradeId", gradeId);
        params.addBodyParam("page", String.valueOf(page));
        params.addBodyParam("isRand", String.valueOf(isRand));
        // Ids already shown are sent comma-joined in the set's iteration order, so a set of a and
        // b becomes a,b or b,a. A null set sends an empty string.
        params.addBodyParam("exposeIds", exposureSet == null ? "" : TextUtils.join(",", exposureSet));
        httpBusiness.sendPost(requestUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                List<ContentCardEntity> cards = new ArrayList<>();
                int displayType = parseCards(data.optJSONArray("sectionList"), cards);
                // Only isLoadAll equal to 1 marks the last page; a missing field reads as 0.
                boolean lastPage = data.optInt("isLoadAll") == 1;
                if (cards.isEmpty()) {
                    // An empty card list takes precedence over isLoadAll, and needLogin 1 becomes
                    // the login flag.
                    view.onDataEmpty(data.optString("emptyTip"), data.optInt("needLogin") == 1, subTabId, loadMore);
                    return;
                }
                // The public object is taken as a string and converted to a map by GSONUtil.
                Map<String, Object> publicParameter = GSONUtil.GsonToMapsObj(data.optString("public"));
                view.onLoadDataSucceed(cards, displayType, subTabId, loadMore, lastPage, publicParameter);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (view != null) {
                    view.hideLoading();
                    view.onLoadDataFailure(msg, subTabId, loadMore);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (view != null) {
                    view.hideLoading();
                    view.onLoadDataFailure(responseEntity.getErrorMsg(), subTabId, loadMore);
                }
            }
        });
    }

    /**
     * 各内容流的卡片按顺序放进 cards
     *
     * @return 第一个内容流的模板id，决定页面的排版
     */
    private int parseCards(JSONArray sections, List<ContentCardEntity> cards) {
        // The result stays 0 when no section has both a registered parser and an itemList.
        int displayType = 0;
        if (sections == null) {
            return displayType;
        }
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section == null) {
                continue;
            }
            int templateId = section.optInt("templateId");
            TemplateDataParser parser = TemplateRegister.getTemplateDataParser(templateId);
            JSONArray items = section.optJSONArray("itemList");
            if (parser == null || items == null) {
                continue;
            }
            // The first usable section fixes the layout even if none of its items becomes a card.
            // For example, usable sections with templates 107 then 106 give 107.
            if (displayType == 0) {
                displayType = templateId;
            }
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                // Null items are skipped, and so is any parser result that is not a
                // ContentCardEntity.
                Object card = item == null ? null : parser.parse(item);
                if (card instanceof ContentCardEntity) {
                    cards.add((ContentCardEntity) card);
                }
            }
        }
        return displayType;
    }
}
