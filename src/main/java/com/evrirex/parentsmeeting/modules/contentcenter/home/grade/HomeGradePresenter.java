/*
 * Fetches the home grade list from the server, saves the raw grades array to shared data, and
 * parses it into a two-level tree of grade groups that each hold child grades. It marks one child
 * as selected and caches the tree, then reports the result through a business callback. A child's
 * own "selected" flag in the JSON wins; only when no child carries it is the child whose id equals
 * the requested gradeId chosen. getCachedGradeList re-marks the selection on that cached tree for
 * another id without a network call. getHomeGradeId and getInitGradeName choose between the
 * logged-in user's grade and the grade picked locally.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 首页年级相关Presenter
 */
public class HomeGradePresenter {

    private HomeHttpManager homeHttpManager;
    /**
     * Null until the first parse finishes and replaced on every later parse, so getCachedGradeList
     * returns null before any online data has arrived.
     */
    private List<XesGradeEntity> cachedXesGradeEntityList;
    ShareDataManager mShareDataManager;
    /**
     * Shared-data key under which the raw "grades" array is stored as a JSON string.
     */
    private static String LOCAL_BRADE_INFO = "xes_content_center_home_grade_sift_local";
    private static String defaultGradeListJson = "";

    public HomeGradePresenter(Context context) {
        homeHttpManager = new HomeHttpManager(context);
        mShareDataManager = ShareDataManager.getInstance();
    }

    /**
     * Returns a two-element array: [0] is the child whose id equals gradeId, or null, and [1] is a
     * new list holding the same cached entities. Because the flags are set on those shared
     * entities, callers holding earlier results see them change too.
     */
    public Object[] getCachedGradeList(String gradeId) {
        if (XesEmptyUtils.isEmpty(cachedXesGradeEntityList)) {
            return null;
        }
        XesGradeEntity selectEntity = null;
        for (XesGradeEntity xesGradeEntity : cachedXesGradeEntityList) {
            // Groups with no children are skipped, so their isSelected flag keeps whatever value
            // it had before.
            if (xesGradeEntity == null || XesEmptyUtils.size(xesGradeEntity.getChildGradeList()) <= 0) {
                continue;
            }
            // Flags are cleared before matching, so a group ends up selected only if one of its
            // own children matches. If several children match, every matching group stays selected
            // and the last match is returned.
            xesGradeEntity.isSelected = false;
            for (XesGradeEntity childEntity : xesGradeEntity.getChildGradeList()) {
                if (childEntity == null) {
                    continue;
                }
                childEntity.isSelected = false;
                if (TextUtils.equals(childEntity.getGradeId(), gradeId)) {
                    xesGradeEntity.isSelected = true;
                    childEntity.isSelected = true;
                    selectEntity = childEntity;
                }
            }
        }
        return new Object[]{selectEntity, new ArrayList<XesGradeEntity>(cachedXesGradeEntityList)};
    }


    public boolean isUserLogin() {
        boolean isUserLogin = AppBll.getInstance().isAlreadyLogin();
        Loger.e("JumpActivity", "=====>isUserLogin:" + isUserLogin);
        return isUserLogin;
    }

    /**
     * 解析年级列表并缓存，成功后回调
     *
     * @param localData
     * @param gradeId
     */
    private boolean dispatchGradeList(JSONArray localData, String gradeId, String gradeTipHome, String gradeDesc, boolean gradeFlag, AbstractBusinessDataCallBack dataCallBack, XesGradeEntity defaultGrade) {
        try {
            List<XesGradeEntity> xesGradeEntityList = new ArrayList<>();
            XesGradeEntity gradeEntity = parserGradeListNew(localData, gradeId, xesGradeEntityList);//解析请求到的原始数据
            // The cache is replaced even when parsing yields an empty list, which wipes any
            // earlier tree; if the parser throws, the old cache is kept.
            cachedXesGradeEntityList = new ArrayList<>(xesGradeEntityList);
            // The callback fires only when a callback is given and at least one group was parsed;
            // getOnlineData ignores the boolean result.
            if (dataCallBack != null && cachedXesGradeEntityList != null && cachedXesGradeEntityList.size() > 0) {
                dataCallBack.onDataSucess(gradeTipHome, gradeDesc, gradeEntity, xesGradeEntityList, gradeFlag, defaultGrade);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The callback is reached only from the success path, when the response carries a JSON object
     * and the grades parse into a non-empty list.
     */
    public void getOnlineData(String gradeId, String similarId, AbstractBusinessDataCallBack dataCallBack) {
        homeHttpManager.getAppHomeGrade(gradeId, similarId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject respJO = (JSONObject) responseEntity.getJsonObject();
                if (respJO != null) {
                    JSONArray gradeArr = respJO.optJSONArray("grades");
                    String gradeTipHome = respJO.optString("gradeTipHome");
                    String gradeDesc = respJO.optString("gradeDesc");
                    // A missing gradeFlag counts as true; when the key is present, optBoolean
                    // decides the value.
                    boolean gradeFlag = respJO.has("gradeFlag") ? respJO.optBoolean("gradeFlag") : true;
                    XesGradeEntity defaultGrade = null;
                    if(respJO.has("defaultGrade")){
                        // getJSONObject throws if "defaultGrade" is not an object, and the
                        // exception leaves onPmSuccess before anything is stored or dispatched.
                        JSONObject defaultGradeJson = respJO.getJSONObject("defaultGrade");
                        defaultGrade = new XesGradeEntity();
                        defaultGrade.setGradeId(defaultGradeJson.optString("id"));
                        defaultGrade.setName(defaultGradeJson.optString("name"));
                        defaultGrade.setSimilarId(defaultGradeJson.optString("similarId"));
                    }
                    // The raw array is saved before it is parsed, so it persists even if parsing
                    // later fails.
                    if (null != mShareDataManager && gradeArr != null) {
                        mShareDataManager.put(LOCAL_BRADE_INFO, gradeArr.toString(), 2);
                    }
                    // A null gradeArr parses to an empty list, so the callback is not invoked in
                    // that case.
                    dispatchGradeList(gradeArr, gradeId, gradeTipHome, gradeDesc, gradeFlag, dataCallBack, defaultGrade);
                }
            }
        });

    }


    /**
     * 解析年级
     *
     * @param localData
     * @param gradeId
     * @param xesGradeEntityList
     * @return
     * @throws Exception
     */
    public XesGradeEntity parserGradeListNew(JSONArray localData, String gradeId, List<XesGradeEntity> xesGradeEntityList) throws Exception {
        // Result holder that receives a copy of the selected child's id, name and similarId; if
        // nothing matches, it is returned with its initial fields and isSelected false.
        XesGradeEntity xesGradeEntity = new XesGradeEntity();
        if (localData != null && localData.length() > 0) {
            for (int i = 0; i < localData.length(); i++) {
                JSONObject jsonObject = localData.optJSONObject(i);
                XesGradeEntity entity = new XesGradeEntity();
                entity.setGradeId(jsonObject.optString("id"));
                entity.setName(jsonObject.optString("name"));
                entity.setSimilarId(jsonObject.optString("similarId"));
                // A group with a missing or empty "children" array is still added to the list,
                // just without children.
                if (jsonObject.optJSONArray("children") != null && jsonObject.optJSONArray("children").length() > 0) {
                    parseGrade(jsonObject.optJSONArray("children"), gradeId, entity, xesGradeEntity);
                }
                xesGradeEntityList.add(entity);
            }
        }
        // Fallback used when the server flagged no child. Example: no flags set, gradeId "8", and
        // the second group has a child with id "8"; that group and child become selected and their
        // fields are copied into the result.
        if (!xesGradeEntity.isSelected()) {
            setGradeEntitySelected(xesGradeEntity, gradeId, xesGradeEntityList);
        }

        return xesGradeEntity;
    }

    /**
     * Appends each child to parentEntity's child list. When several children are flagged selected,
     * the result holds the last one and every group that contains a flagged child is marked
     * selected.
     */
    private void parseGrade(JSONArray jsonArray, String gradeId, XesGradeEntity parentEntity, XesGradeEntity xesGradeEntity) {
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                XesGradeEntity entity = new XesGradeEntity();
                entity.setGradeId(jsonObject.optString("id"));
                entity.setName(jsonObject.optString("name"));
                entity.setSimilarId(jsonObject.optString("similarId"));
                entity.setSelected(jsonObject.optBoolean("selected"));
                if (jsonObject.optBoolean("selected")) {
                    parentEntity.setSelected(true);
                    xesGradeEntity.setSelected(jsonObject.optBoolean("selected"));
                    xesGradeEntity.setGradeId(jsonObject.optString("id"));
                    xesGradeEntity.setName(jsonObject.optString("name"));
                    xesGradeEntity.setSimilarId(jsonObject.optString("similarId"));
                }
                // Read for every child, whether or not it is selected.
                entity.setShouldJump(jsonObject.optString("shouldJump"));
                parentEntity.getChildGradeList().add(entity);
            }
        }
    }

    /**
     * Unlike getCachedGradeList, this stops at the first matching child, so at most one group and
     * one child are marked.
     */
    private void setGradeEntitySelected(XesGradeEntity xesGradeEntity, String gradeId, List<XesGradeEntity> xesGradeEntityList) {
        if (xesGradeEntityList == null || xesGradeEntityList.size() == 0) {
            return;
        }
        for (int i = 0; i < xesGradeEntityList.size(); i++) {
            XesGradeEntity parentEntity = xesGradeEntityList.get(i);
            if (parentEntity == null) {
                continue;
            }
            List<XesGradeEntity> childList = parentEntity.getChildGradeList();
            if (childList == null || childList.size() == 0) {
                continue;
            }
            for (int j = 0; j < childList.size(); j++) {
                XesGradeEntity childEntity = childList.get(j);
                if (childEntity == null) {
                    continue;
                }
                if (TextUtils.equals(childEntity.getGradeId(), gradeId)) {
                    parentEntity.setSelected(true);
                    childEntity.setSelected(true);
                    xesGradeEntity.setSelected(childEntity.isSelected());
                    xesGradeEntity.setGradeId(childEntity.getGradeId());
                    xesGradeEntity.setName(childEntity.getName());
                    xesGradeEntity.setSimilarId(childEntity.getSimilarId());
                    return;
                }
            }
        }
    }

    /**
     * In the high-school app a logged-in user's grade name is used, otherwise
     * highSchoolGradeEntity's name; in other apps generalLocalGradeEntity's name is used. Only the
     * argument on the chosen branch is read.
     */
    public String getInitGradeName(XesGradeEntity generalLocalGradeEntity, XesGradeEntity highSchoolGradeEntity) {
        return AppBaseInfo.isHighSchoolApp() ? (AppBll.getAppBillInstance().isAlreadyLogin() ?
                UserBll.getInstance().getMyUserInfoEntity().getGradeName() : highSchoolGradeEntity.getName())
                : generalLocalGradeEntity.getName();
    }

    /**
     * 已登录取用户信息中的年级，未登录取本地选择的年级
     *
     * @return
     */
    public String getHomeGradeId() {
        return AppBll.getInstance().isAlreadyLogin()
                ? UserBll.getInstance().getMyUserInfoEntity().getGradeCode() :
                XesGradeUtils.getSelectGradeId();
    }

}
