/*
 * Requests one page of cards for a channel and turns its sections into drawable entities.
 * fetchList posts the selected grade and province with tab, sub-tab, page, random flag, exposed
 * ids and class space through request(), which subclasses override to change the endpoint. On
 * success it stores the traceId, parses sectionList by templateId, and reports either an empty
 * page or the cards with public parameters, then ends the timing. The static isGradeChange is
 * shared by every instance and consumed by the first non-load-more page that has cards. Replies
 * that arrive with no view are dropped.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter;

import android.content.Context;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.http.FollowHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.mvp.RecommendationListContact;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowIntimateMidCardParser;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator.RecommendCreatorDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.remind.FollowRemindDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising.AdvertisingParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐频道的内容列表：按年级、省份、频道与页码拉取 sectionList，只留列表能画的卡片
 * （301 提示、302 推荐创作者、303/304/305 内容卡片、113 广告、402 作品小卡片）
 */
public class RecommendationListPresenter implements RecommendationListContact.Presenter {

    /**
     * 年级切换过：下一次拉到的第一页在列表头提示“内容已更新”
     */
    public static boolean isGradeChange;

    private final Logger logger = new Logger("RecommendationListPresenter") {
    };
    /**
     * Protected so that subclasses' request() can call other endpoints on the same manager.
     */
    protected final FollowHttpManager httpManager;
    private RecommendationListContact.View view;
    /**
     * Starts empty so getTraceId is never null; each successful reply overwrites it, and failures
     * keep the previous value.
     */
    private String traceId = "";

    public RecommendationListPresenter(Context context) {
        httpManager = new FollowHttpManager(context);
    }

    @Override
    public void attachView(RecommendationListContact.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public void fetchList(int tabId, final int subTabId, int page, int isRand, final boolean isLoadMore, boolean showLoadingView, String exposeQueue, String spaceClassId) {
        if (showLoadingView && view != null) {
            view.showLoading();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        params.addBodyParam("provinceId", XesProvinceUtils.getSelectProvinceId());
        params.addBodyParam("tabId", String.valueOf(tabId));
        params.addBodyParam("subTabId", String.valueOf(subTabId));
        params.addBodyParam("page", String.valueOf(page));
        params.addBodyParam("isRand", String.valueOf(isRand));
        // Null becomes an empty string so the field is always posted, and spaceClassId is handled
        // the same way.
        params.addBodyParam("exposeIds", exposeQueue == null ? "" : exposeQueue);
        params.addBodyParam("spaceClassId", spaceClassId == null ? "" : spaceClassId);
        request(params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Dropped without touching traceId or isGradeChange when no view is attached.
                if (view == null) {
                    return;
                }
                view.hideLoading();
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // optString gives an empty string when the key is missing.
                traceId = data.optString("traceId");
                List<TemplateEntity> list = parseSections(data.optJSONArray("sectionList"));
                // Only exactly 1 counts; a missing key reads as 0, so isLoadAll is false.
                boolean isLoadAll = data.optInt("isLoadAll") == 1;
                // Checked after filtering, so a page whose sections are all unsupported or fail to
                // parse is reported as empty with the server's emptyTip.
                if (XesEmptyUtils.isEmpty(list)) {
                    view.onDataEmpty(data.optString("emptyTip"), isLoadAll, subTabId, isLoadMore);
                    return;
                }
                // 年级切换后的第一页提示一次
                boolean cityUpdateFlag = isGradeChange && !isLoadMore;
                // The flag is cleared only when delivered. While it is set, a load-more page or an
                // empty first page leaves it true, and the next first page with cards receives
                // true and clears it.
                if (cityUpdateFlag) {
                    isGradeChange = false;
                }
                // The public field arrives as a string and is turned into a map here.
                Map<String, Object> publicParameter = GSONUtil.GsonToMapsObj(data.optString("public"));
                view.onLoadDataSucceed(list, subTabId, isLoadMore, isLoadAll, cityUpdateFlag, publicParameter);
                // Timing ends only after cards are delivered, not on empty or failed pages.
                view.endTimeBury();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (view != null) {
                    view.onLoadDataFailure(msg, subTabId, isLoadMore);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (view != null) {
                    view.onLoadDataFailure(responseEntity.getErrorMsg(), subTabId, isLoadMore);
                }
            }
        });
    }

    /**
     * 推荐频道的列表接口
     */
    protected void request(HttpRequestParams params, HttpCallBack callBack) {
        // Default endpoint; the news and teacher presenters replace only this call.
        httpManager.getRecommendationList(callBack, params);
    }

    /**
     * 按 templateId 解析每个 section；列表画不了的模板和解析失败的 section 跳过
     */
    List<TemplateEntity> parseSections(JSONArray sections) {
        List<TemplateEntity> list = new ArrayList<>();
        // A missing sectionList yields an empty list, which fetchList reports as empty.
        if (sections == null) {
            return list;
        }
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section == null) {
                continue;
            }
            // A missing templateId reads as 0 and falls to the default branch.
            int templateId = section.optInt("templateId");
            TemplateEntity entity = null;
            try {
                switch (templateId) {
                    case 113:
                        entity = new AdvertisingParser().parse(section);
                        break;
                    case 301:
                        entity = new FollowRemindDataParser().parse(section);
                        break;
                    case 302:
                        entity = new RecommendCreatorDataParser().parse(section);
                        break;
                    case 303:
                    // 303 and 304 share one parser and one entity type.
                    case 304:
                        entity = new FollowContentCardDataParser().parse(section);
                        break;
                    case 305:
                        entity = new FollowIntimateMidCardParser().parse(section);
                        break;
                    case 402:
                        // 402 skips a parser class and maps the section straight onto its entity
                        // with Gson.
                        entity = GSONUtil.GsonToBean(section.toString(), RecommendContentSmallCardEntity.class);
                        break;
                    default:
                        logger.w("unsupported template " + templateId);
                        break;
                }
            } catch (Exception e) {
                logger.e(e);
            }
            if (entity != null) {
                // The routing id is stamped on the entity, so for 303 and 304 it tells apart two
                // entities of the same class.
                entity.setTemplateId(templateId);
                list.add(entity);
            }
        }
        return list;
    }
}
