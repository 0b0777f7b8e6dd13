/*
 * Backs a subject home screen: it loads the page's template list through HomeHttpManager, passes
 * title, editions and templates to a SubjectHomeView, and keeps the analytics maps built from that
 * response. attachView must come before refreshData, because refreshData returns at once when
 * getView yields null. refreshData fills templateEntities; refreshDifficultyList and
 * siftDifficultyList then patch one entry of that list in place by position and ask the view to
 * redraw that position. The chosen edition id is cached in the editionId field and in a private
 * preference file keyed by user, subject and division, and is sent with each page request.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Template;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncSiftBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClassCard2Entity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe：科目首页presenter
 */

public class SubjectHomePresenter {

    /**
     * Used to open the preference file and to build HomeHttpManager; onDestroy sets it to null.
     */
    private Context context;
    private String channelId;//频道id
    private String gradeId;//年级id
    private String provinceId;//省份id
    private String subjectId; //科目id
    private String divisionId; //分科id，多科是高中分科的精品课，需要分缓存各自选中版本信息
    /**
     * Held weakly so the presenter does not keep the view alive; null before attachView and after
     * detachView.
     */
    private WeakReference<SubjectHomeView> viewReference;
    private HomeHttpManager homeHttpManager;
    /**
     * Stays null if construction in the constructor throws; getSHSharedPreferences retries on each
     * access.
     */
    SharePrefrenceCache sharePrefrenceCache = null;                          //科目首页偏好设置
    //科目版本id
    private String version_id;
    /**
     * Replaced by each successful refreshData response; the difficulty methods index it by adapter
     * position and change its entries in place rather than swapping them.
     */
    List<TemplateEntity> templateEntities;
    /**
     * Parsed from the response's "public" field; keeps its previous value when parsing throws.
     */
    private Map<String, Object> publicParam;
    /**
     * Rebuilt only when a refresh yields a non-empty template list, so an empty response leaves
     * the last map in place.
     */
    private Map<String, Object> pvParam;
    /**
     * 0 means no edition is known yet, and getEditionId then falls back to the preference file.
     */
    private int editionId;//科目版本id

    public SubjectHomePresenter(Context context, String channelId, String gradeId, String provinceId, String subjectId, String divisionId) {
        this.context = context;
        this.channelId = channelId;
        this.gradeId = gradeId;
        this.provinceId = provinceId;
        this.subjectId = subjectId;
        this.divisionId = divisionId;
        try {
            // A failure here is caught so the presenter still works, with the cache left null.
            sharePrefrenceCache = new SharePrefrenceCache(context, "subjectHomeSP", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeHttpManager = new HomeHttpManager(context);
        // An empty grade or province id falls back to the app-wide selection at construction time
        // only.
        if (TextUtils.isEmpty(gradeId)) {
            this.gradeId = XesGradeUtils.getSelectGradeId();
        }
        if (TextUtils.isEmpty(provinceId)) {
            this.provinceId = XesProvinceUtils.getSelectProvinceId();
        }
    }

    /**
     * Replaces any earlier view; the old reference is dropped, not cleared.
     */
    public void attachView(SubjectHomeView subjectHomeView) {
        viewReference = new WeakReference<>(subjectHomeView);
    }

    /**
     * desc:刷新科目页面数据
     *
     * @return void
     * @method refreshData
     */
    public void refreshData(final boolean showLoading) {
        // Captured once; the callbacks below use this strong local reference, not the weak one, so
        // they still reach this view after detachView.
        final SubjectHomeView view = getView();
        if (view == null)
            return;
        if (showLoading)
            view.showLoading(true);
        // The edition id goes out as text, so "0" is sent when nothing has been chosen or saved.
        homeHttpManager.getSubjectHomeList(gradeId, provinceId, channelId, String.valueOf(getEditionId()), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    view.hideLoading();
                }
                if (responseEntity != null) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // The title reaches the view before editions and templates are parsed.
                    String title = jsonObject.optString("title");
                    view.onLoadTitleSucceed(title);
                    //保存source Id
                    XesBusinessUtils.setXesFunnelSourceID(jsonObject.optString("sourceId"));
                    //筛选掉不需要展示的模板
                    ParseFilter filter = new ParseFilter() {
                        // Template.parseTemplateList receives this filter; any template id not
                        // among these cases gets -1, so a new template type shown on this page
                        // needs its own case here.
                        @Override
                        public int accept(int templateId) {
                            switch (templateId) {
                                case 101:
                                case 102:
                                case 104:
                                case 208:
                                case 209:
                                case 210:
                                case 211:
                                case 214:
                                case 202:
                                case 203:
                                case 204:
                                case 205:
                                case 206:
                                case 213:
                                case 212:
                                case 20003:
                                case 218:
                                case 603:
                                case 601:
                                case 604:
                                case 602:
                                case 605:
                                    return 1;
                                default:
                                    return -1;
                            }
                        }
                    };
                    // optString returns an empty string when "edition" is absent, like the
                    // optString calls around it, so the template list, public params and pv
                    // params are still parsed for that response.
                    String mString = jsonObject.optString("edition");
                    if (mString != null) {
                        //数据解析
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        EditionBean editionBean = gson.fromJson(mString, EditionBean.class);
                        if (editionBean != null) {
                            //数据回调展示
                            if (!XesEmptyUtils.isEmpty(editionBean.getList())) {
                                view.onLoadEditionSucceed(editionBean);
                                //数据上报-多科展示的版本id集合
                                StringBuilder version_sb = new StringBuilder();
                                // Joins the edition ids with underscores, e.g. editions 3, 7 and
                                // 12 give "3_7_12".
                                for (int i = 0; i < editionBean.getList().size(); i++) {
                                    if (i == 0) {
                                        version_sb.append(editionBean.getList().get(i).getEditionId());
                                    } else {
                                        version_sb.append("_");
                                        version_sb.append(editionBean.getList().get(i).getEditionId());
                                    }
                                }
                                version_id = version_sb.toString();
                            }
                        }

                    }
                    //解析列表数据
                    templateEntities = Template.parseTemplateList(jsonObject, filter);
                    //解析public字段数据
                    String publicStr = jsonObject.optString("public");
                    if (publicStr != null) {
                        try {
                            // A parse failure is swallowed and publicParam keeps its prior value.
                            publicParam = GSONUtil.GsonToMapsObj(publicStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (XesEmptyUtils.isNotEmpty(templateEntities)) {
                        // Runs before onLoadDataSucceed so the spacing flags are set before the
                        // view draws the list.
                        AssemblyData();
                        view.onLoadDataSucceed(templateEntities);
                        //字段埋点处理
                        view.endTimeBury();
                        StringBuilder templateids_sb = new StringBuilder();
                        StringBuilder sectionds_sb = new StringBuilder();
                        StringBuilder sectionorder_sb = new StringBuilder();
                        StringBuilder sectionname_sb = new StringBuilder();
                        StringBuilder exp_tag_sb = new StringBuilder();
                        StringBuilder exp_name_sb = new StringBuilder();

                        // Each builder joins one public-parameter key over all templates with
                        // underscores, e.g. template ids 208 and 603 give "208_603"; a missing key
                        // appends "null", since StringBuilder.append(Object) writes that for null.
                        for (int i = 0; i < templateEntities.size(); i++) {
                            if (i == 0) {
                                templateids_sb.append(templateEntities.get(i).getPublicParameter().get("template_id"));
                                sectionds_sb.append(templateEntities.get(i).getPublicParameter().get("sectionid"));
                                sectionorder_sb.append(templateEntities.get(i).getPublicParameter().get("sectionorder"));
                                sectionname_sb.append(templateEntities.get(i).getPublicParameter().get("sectionname"));
                                exp_name_sb.append(templateEntities.get(i).getPublicParameter().get("exp_name"));
                            } else {
                                templateids_sb.append("_");
                                templateids_sb.append(templateEntities.get(i).getPublicParameter().get("template_id"));
                                sectionds_sb.append("_");
                                sectionds_sb.append(templateEntities.get(i).getPublicParameter().get("sectionid"));
                                sectionorder_sb.append("_");
                                sectionorder_sb.append(templateEntities.get(i).getPublicParameter().get("sectionorder"));
                                sectionname_sb.append("_");
                                sectionname_sb.append(templateEntities.get(i).getPublicParameter().get("sectionname"));
                                exp_name_sb.append("_");
                                exp_name_sb.append(templateEntities.get(i).getPublicParameter().get("exp_name"));
                            }
                        }
                        // The values put here are the StringBuilder objects themselves, not
                        // Strings.
                        pvParam = new HashMap<>();
                        pvParam.put("templateids", templateids_sb);
                        pvParam.put("sectionds", sectionds_sb);
                        pvParam.put("sectionorder", sectionorder_sb);
                        pvParam.put("sectionname", sectionname_sb);
                        pvParam.put("exp_tag", exp_tag_sb);
                        pvParam.put("exp_name", exp_name_sb);
                        pvParam.put("subject_id", subjectId);
                    } else {
                        // pvParam is not touched on this path.
                        view.onDataIsEmpty();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (showLoading)
                    view.hideLoading();
                // Loading is hidden before the base handling and the failure message goes to the
                // view last.
                super.onPmFailure(error, msg);
                view.onLoadDataFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (showLoading)
                    view.hideLoading();
                super.onPmError(responseEntity);
                // The message shown is the one carried by the error response.
                view.onLoadDataFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * desc:获取科目偏好设置
     *
     * @return SharePrefrenceCache
     * @method getSHSharedPreferences
     */
    public SharePrefrenceCache getSHSharedPreferences() {
        // Lazy retry of the constructor's attempt; may still return null, which every caller
        // checks.
        if (sharePrefrenceCache == null) {
            try {
                sharePrefrenceCache = new SharePrefrenceCache(context, "subjectHomeSP", Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sharePrefrenceCache;
    }

    /**
     * Order of lookup: the in-memory id if non-zero, then the saved preference, then 0.
     */
    public int getEditionId() {
        if (editionId != 0) {
            return editionId;
        }
        // Falls back to the app UUID when no student id is present, so signed-out use still gets
        // its own key.
        String uid = UserBll.getInstance().getMyUserInfoEntity().getStuId();//获取用户id
        if (TextUtils.isEmpty(uid)) {
            uid = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        }
        if (getSHSharedPreferences() == null) {
            return 0;
        }
        //多科首页不同科目缓存id需要区分，分科科目（如初中物理、高中数学等）也需要区分，全科是subjectID+分科（如：0）
        return getSHSharedPreferences().getInt(uid + "_" + subjectId + "_" + divisionId, 0);
    }

    public void saveEditionId(int itemId) {
        // The field is set first, so the next refreshData uses this id even if the preference file
        // cannot be opened.
        this.editionId = itemId;
        String uid = UserBll.getInstance().getMyUserInfoEntity().getStuId();//获取用户id
        if (TextUtils.isEmpty(uid)) {
            uid = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        }
        if (getSHSharedPreferences() == null) {
            return;
        }
        //多科首页不同科目缓存id需要区分，分科科目（如初中物理、高中数学等）也需要区分，全科是subjectID+分科（如：0）
        getSHSharedPreferences().putInt(uid + "_" + subjectId + "_" + divisionId, itemId);
    }

    public boolean isShowedEditions() {
        String uid = UserBll.getInstance().getMyUserInfoEntity().getStuId();//获取用户id
        if (TextUtils.isEmpty(uid)) {
            uid = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        }
        if (getSHSharedPreferences() == null) {
            return false;
        }
        // Keyed only by the user id, so the flag is shared by every subject and division for that
        // user in this preference file.
        return getSHSharedPreferences().getBoolean(uid, false);
    }

    public void saveShowedEditions() {
        String uid = UserBll.getInstance().getMyUserInfoEntity().getStuId();//获取用户id
        if (TextUtils.isEmpty(uid)) {
            uid = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        }
        if (getSHSharedPreferences() == null) {
            return;
        }
        // Marks the edition picker as shown for this user; isShowedEditions reads the same key.
        getSHSharedPreferences().putBoolean(uid, true);
    }

    /**
     * 拉去难度列表
     *
     * @param id
     */
    public void refreshDifficultyList(final String id, final int position) {

        final SubjectHomeView view = getView();
        // The position must index an existing entry of the right card type; otherwise nothing is
        // requested and no loading is shown.
        if (templateEntities == null || templateEntities.size() <= position) {
            return;
        }
        if (!(templateEntities.get(position) instanceof SyncClassCard2Entity)) {
            return;
        }
        if (view != null)
            view.showLoading(false);
        // A null id is sent as an empty string.
        String difficultyId ="";
        if (id != null) {
            difficultyId = id;
        }
        final SyncClassCard2Entity preTemplateEntity = (SyncClassCard2Entity) templateEntities.get(position);
        String columnId = null;
        // columnId stays null when the card has no header.
        if (preTemplateEntity != null && preTemplateEntity.getHeaderMsg() != null) {
            columnId = preTemplateEntity.getHeaderMsg().getColumnId();
        }
        homeHttpManager.getCouseDifficultyList(gradeId, provinceId, channelId != null ? channelId : "", columnId, difficultyId, "4", "", new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (responseEntity != null) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // No filter here, so any template type in the response is parsed.
                        List<TemplateEntity> tempList = Template.parseTemplateList(jsonObject, null);
                        if (XesEmptyUtils.isNotEmpty(tempList)) {
                            // Only a response holding exactly one card of the same type is merged;
                            // any other result leaves the entity as it was.
                            if (tempList.size() == 1) {
                                TemplateEntity templateEntity = tempList.get(0);
                                if (templateEntity instanceof SyncClassCard2Entity) {
                                    // Item list and footer are copied into the existing entity;
                                    // its header stays as before.
                                    preTemplateEntity.setItemList(((SyncClassCard2Entity) templateEntity).getItemList());
                                    preTemplateEntity.setFooterMsg(((SyncClassCard2Entity) templateEntity).getFooterMsg());
                                }

                            }
                        }
                    }
                    // onDataUpdate is sent even when nothing was merged; the view is looked up
                    // again because it may have detached during the request.
                    if (viewReference != null) {
                        SubjectHomeView view = getView();
                        if (view != null) {
                            view.onDataUpdate(position);
                        }
                    }
                } finally {
                    if (viewReference != null) {
                        SubjectHomeView view = getView();
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                SubjectHomeView view = getView();
                if (view != null)
                    view.hideLoading();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                SubjectHomeView view = getView();
                if (view != null)
                    view.hideLoading();
            }
        });

    }

    /**
     * Returns null both before attachView and once the view has been collected or detached.
     */
    private SubjectHomeView getView() {
        if (viewReference != null) {
            return viewReference.get();
        }
        return null;
    }

    public List<TemplateEntity> getTemplateEntities() {

        return templateEntities;
    }

    public Map<String, Object> getPublicParam() {
        return publicParam;
    }

    public Map<String, Object> getPvParam() {
        return pvParam;
    }

    public String getVersion_id() {
        return version_id;
    }

    /**
     * Clears and drops the weak reference so later callbacks that go through getView find no view.
     */
    void detachView() {
        if (viewReference != null) {
            viewReference.clear();
            viewReference = null;
        }
    }

    /**
     * Only the context is released; cached entities and parameters remain.
     */
    void onDestroy() {
        context = null;
    }


    //组装数据，主要是上下平铺模板处理
    private void AssemblyData() {
        // An empty or null list leaves nothing to assemble.
        if (XesEmptyUtils.isEmpty(templateEntities)) {
            return;
        }
        //所有模块默认是加间距
        if (templateEntities.size() >= 2) {
            TemplateEntity one = templateEntities.get(0);
            TemplateEntity two = templateEntities.get(1);
            //相邻两个模块是上下平铺的渲染模板，去掉间距，两个模块紧挨着显示
            if (one.getTemplateId() == 102 && two.getTemplateId() == 101) {
                one.setNeedQkMoveUp(true);
                two.setNeedQkMoveUp(true);
            }
        }
    }

    /**
     * 拉去季度班筛选难度列表
     *
     * @param id
     */
    public void siftDifficultyList(final String id, final int position) {

        final SubjectHomeView view = getView();
        if (templateEntities == null || templateEntities.size() <= position) {
            return;
        }
        // Same guards as refreshDifficultyList, but for the season-course card type.
        if (!(templateEntities.get(position) instanceof SeasonCourseSyncEntity)) {
            return;
        }
        if (view != null)
            view.showLoading(false);
        // A null id is sent as an empty string, while resetFilter below still gets the raw id.
        String difficultyId ="";
        if (id != null) {
            difficultyId = id;
        }
        final SeasonCourseSyncEntity preTemplateEntity = (SeasonCourseSyncEntity) templateEntities.get(position);
        String columnId = null;
        if (preTemplateEntity != null && preTemplateEntity.getHeaderMsg() != null) {
            columnId = preTemplateEntity.getHeaderMsg().getColumnId();
        }
        homeHttpManager.getCouseDifficultyList(gradeId, provinceId, channelId != null ? channelId : "", columnId, difficultyId, "4", "", new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    if (responseEntity != null) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        List<TemplateEntity> tempList = Template.parseTemplateList(jsonObject, null);
                        if (XesEmptyUtils.isNotEmpty(tempList)) {
                            if (tempList.size() == 1) {
                                TemplateEntity templateEntity = tempList.get(0);
                                if (templateEntity instanceof SeasonCourseSyncEntity) {
                                    SeasonCourseSyncEntity courseSyncEntity = (SeasonCourseSyncEntity) templateEntity;
                                    // Selection is reset only when a matching card comes back, so
                                    // a failed or empty response keeps the old highlighted filter.
                                    resetFilter(id, preTemplateEntity);//重置难度筛选的选中状态
                                    preTemplateEntity.setItemList(courseSyncEntity.getItemList());
                                    // Item list and the "more" entry are copied; the header, and
                                    // so its sift list, stays on the existing entity.
                                    preTemplateEntity.setMore(((SeasonCourseSyncEntity) templateEntity).getMore());
                                }

                            }
                        }
                    }
                    if (viewReference != null) {
                        SubjectHomeView view = getView();
                        if (view != null) {
                            view.onDataUpdate(position);
                        }
                    }
                } finally {
                    if (viewReference != null) {
                        SubjectHomeView view = getView();
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                SubjectHomeView view = getView();
                if (view != null)
                    view.hideLoading();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                SubjectHomeView view = getView();
                if (view != null)
                    view.hideLoading();
            }
        });

    }

    /**
     * Expects a non-null entity; the loop runs only when header, item message and sift list all
     * exist.
     */
    public void resetFilter(String id, SeasonCourseSyncEntity preTemplateEntity) {
        if (preTemplateEntity.getHeaderMsg() != null && preTemplateEntity.getHeaderMsg().getItemMsg() != null && XesEmptyUtils.isNotEmpty(preTemplateEntity.getHeaderMsg().getItemMsg().getSift())) {
            List<SeasonCourseSyncSiftBean> sifts = preTemplateEntity.getHeaderMsg().getItemMsg().getSift();
            for (SeasonCourseSyncSiftBean sift : sifts) {
                // Exactly the sifts whose id equals id become selected, e.g. ids "1", "2", "3"
                // with id "2" select only the second; no match clears all, and TextUtils.equals
                // counts two nulls as equal.
                if (TextUtils.equals(sift.getId(), id)) {
                    sift.setSelected(true);
                } else {
                    sift.setSelected(false);
                }
            }

        }
    }
}
