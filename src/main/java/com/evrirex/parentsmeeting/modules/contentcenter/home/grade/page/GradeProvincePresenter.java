/*
 * Presenter for a grade-and-province picker. On construction it requests the grade list for the
 * default province and checks a location permission. Once that check finishes, the main-thread
 * handler fetches the province list and then applies a location result, but only if no province
 * has been chosen yet. Each province change requests the grade list again with the current grade
 * id, and whichever grade the response flags as selected becomes the current grade. Saving writes
 * the choice locally when logged out, or, when logged in, runs two account edits in a row (area,
 * then school year) before reporting to the view. Every view callback checks for a null view,
 * which lets onDestroy clear it while requests are still running.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.advertmanager.business.UserGiftBusiness;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.AccountGradeBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.AccountGradeItemBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.AccountSelectedGradeBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.AreaBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeLevelBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeListBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.ProvinceListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GradeProvincePresenter implements IGradeProvince.Presenter {

    /**
     * The id "100" marks the placeholder province; saveLoginAreaInfo compares against the same
     * literal to skip the area lookup for it.
     */
    private static final String DEFAULT_PROVINCE_ID = "100";
    /**
     * Intent extra key whose value is a ProvinceEntity serialized as JSON, read back by
     * parseProvinceIntent.
     */
    public static final String KEY_SELECTED_PROVINCE_STRING = "selectedProvinceString";
    /**
     * Message codes for mHandler; both location codes carry a ProvinceEntity in obj, while the
     * permission code carries nothing.
     */
    private static final int MSG_LOCATION = 101;
    private static final int MSG_LOCATION_FAILED = 102;
    private static final int MSG_PERMISSION_FINISH = 103;

    /**
     * Set true when the permission check passes at once or onGuarantee fires; it only decides
     * whether getProvinceList shows the locating text.
     */
    private boolean mIsLocationAllowed;
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    private IGradeProvince.View mView;
    private HomeHttpManager homeHttpManager;
    private Handler mHandler;
    /**
     * Null until a province comes from the picker or the location path; getSelectedProvince
     * substitutes the placeholder while it is null, and the handler applies a location result only
     * while it is still null, so a manual pick is not overwritten by a later location message.
     */
    private ProvinceEntity mSelectedPE;
    /**
     * Holds the grade the server flagged as selected or the one the user tapped; its id is sent
     * along with each later province change.
     */
    private GradeBean mSelectedGrade;
    private IGradeProvince.OnGradeSelectListener mSelectListener;
    /**
     * Last parsed grade response; selectGrade changes the selection flags on these objects in
     * place and redraws with the same instance.
     */
    private GradeListBean mGradeListBean;
    private ShareDataManager mShareDataManager;

    /**
     * The view must also be a Context, because it is cast for the HTTP manager, the permission
     * check, asset reading and the gift logic.
     */
    GradeProvincePresenter(IGradeProvince.View view) {
        mView = view;
        homeHttpManager = new HomeHttpManager((Context)view);
        // Grades flagged to jump do not change the selection; they start the high-school info
        // request with the grade id turned into a string.
        mSelectListener = new IGradeProvince.OnGradeSelectListener() {
            @Override
            public void onGradeSelect(GradeBean gradeBean) {
                if(gradeBean.isShouldJump()){
                    getHighSchoolAppInfo(""+gradeBean.getId());
                }else{
                    selectGrade(gradeBean);
                }
            }
        };
        // Bound to the main looper, so results from the network callbacks and the worker thread
        // reach the view on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_PERMISSION_FINISH:
                        getProvinceList();
                        return true;
                    case MSG_LOCATION_FAILED:
                    case MSG_LOCATION:
                        // A location message with no province is consumed and dropped.
                        if (null == msg.obj)
                            return true;
                        boolean isLocationFailed = false;
                        if (msg.what == MSG_LOCATION_FAILED)
                            isLocationFailed = true;
                        // Skipped when a province already exists, for example when the user picked
                        // one before the location result arrived.
                        if(mSelectedPE == null) {
                            updateSelectedPE((ProvinceEntity) msg.obj, isLocationFailed);
                        }
                        return true;
                    default:
                        break;
                }

                return false;
            }
        });
        mShareDataManager = ShareDataManager.getInstance();
        // The first request sends an empty grade id with the default province, leaving the initial
        // selected grade to the server response.
        getGradeList("",DEFAULT_PROVINCE_ID);
        checkPermission();
    }

    /**
     * On success the JSON is parsed into mGradeListBean, the selected grade is refreshed from it
     * and the view redraws; a parse error is logged and reported as a failure, the same way as a
     * network failure.
     */
    @Override
    public void getGradeList(String gradeId, String provinceId) {
        if (null == homeHttpManager) {
            return;
        }
        homeHttpManager.getAppHomeGrade(gradeId, provinceId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    mGradeListBean = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), GradeListBean.class);
                    // Runs before the view callback, so getSelectedGrade already reflects the new
                    // list while onGradeListSuccess executes.
                    updateSelectedGradeFromNet();
                    if (null != mView) {
                        mView.onGradeListSuccess(mGradeListBean);
                    }
                } catch (Exception e) {
                    logger.e(e);
                    if (null != mView) {
                        mView.onGradeListFailed();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (null != mView) {
                    mView.onGradeListFailed();
                }
            }
        });
    }

    @Override
    public IGradeProvince.OnGradeSelectListener getSelectListener() {
        return mSelectListener;
    }

    @Override
    public void onProvinceSelect(Intent data) {
        // A missing extra or bad JSON yields null, and then nothing changes.
        ProvinceEntity provinceEntity = parseProvinceIntent(data);
        if (null != provinceEntity) {
            // A manual pick is passed with isLocationFailed false, unlike the fallback from the
            // location path.
            updateSelectedPE(provinceEntity, false);
        }
    }

    @Override
    public ProvinceEntity getSelectedProvince() {
        if (null == mSelectedPE) {
            return getDefaultProvinceEntity();
        }
        return mSelectedPE;
    }

    @Override
    public GradeBean getSelectedGrade() {
        if (null == mSelectedGrade) {
            return null;
        }
        return mSelectedGrade;
    }

    /**
     * Saves the placeholder province and the default grade instead of the current selection;
     * onSaveSuccess is called even when the share manager is null and nothing was written.
     */
    @Override
    public void saveJumpSelectInfo() {
        if (mShareDataManager != null) {
            ProvinceEntity provinceEntity = getDefaultProvinceEntity();
            if (provinceEntity != null) {
                XesProvinceUtils.saveXesSelectProvinceId(provinceEntity.getId());
                XesProvinceUtils.saveXesSelectProvinceEntity(JsonUtil.toJson(provinceEntity));
            }
            GradeBean gradeBean = getDefaultGrade();
            if(gradeBean != null){
                XesGradeUtils.saveXesSelectGradId(String.valueOf(gradeBean.getId()));
            }
        }
        if (mView != null) {
            mView.onSaveSuccess();
        }
    }

    @Override
    public void pendingUserGift() {
        if (null != mView) {
            new UserGiftBusiness((Context) mView).pendingUserGift(new Runnable() {
                @Override
                public void run() {
                    if (null != mView) {
                        mView.onPendingGiftFinish();
                    }
                }
            });
        }
    }

    /**
     * Returns true only for the logged-out local save. The logged-in path returns false at once
     * and reports success or failure later through the view, after the account edits finish.
     */
    @Override
    public boolean saveSelectInfo() {
        if (AppBll.getInstance().isAlreadyLogin()) {
            saveLoginAreaInfo();
        } else {
            if (mShareDataManager != null) {
                ProvinceEntity provinceEntity = getSelectedProvince();
                if (provinceEntity != null) {
                    String proStr = JsonUtil.toJson(provinceEntity);
                    XesProvinceUtils.saveXesSelectProvinceEntity(proStr);
                    XesProvinceUtils.saveXesSelectProvinceId(provinceEntity.getId());
                }
                GradeBean gradeBean = getSelectedGrade();
                if (gradeBean != null) {
                    XesGradeUtils.saveXesSelectGradId(String.valueOf(gradeBean.getId()));
                }
                if (mView != null) {
                    mView.onSaveSuccess();
                }
                return true;
            } else {
                if (mView != null) {
                    mView.onSaveFailure();
                }
                // Gets the singleton again so a later call can take the local save path.
                mShareDataManager = ShareDataManager.getInstance();
            }
        }
        return false;
    }

    /**
     * When the check returns true, the flag is set and the finish message is posted here.
     * Otherwise the callback's onFinish posts it, and onDeny or onGuarantee set the flag.
     */
    @Override
    public void checkPermission() {
        if (XesPermission.checkPermission((Context) mView, new PermissionCallback() {
            @Override
            public void onFinish() {
                if (null != mHandler)
                    mHandler.sendEmptyMessage(MSG_PERMISSION_FINISH);
            }

            @Override
            public void onDeny(String s, int i) {
                mIsLocationAllowed = false;
            }

            @Override
            public void onGuarantee(String s, int i) {
                mIsLocationAllowed = true;
            }
        }, new int[]{204})) {
            mIsLocationAllowed = true;
            if (null != mHandler)
                mHandler.sendEmptyMessage(MSG_PERMISSION_FINISH);
        }
    }

    /**
     * 获取选中的年纪
     */
    private void updateSelectedGradeFromNet() {
        // Takes the first grade flagged as selected, scanning levels and then children in order;
        // if none is flagged, mSelectedGrade keeps its previous value.
        if (null != mGradeListBean) {
            List<GradeLevelBean> levelBeanList = mGradeListBean.getGrades();
            for (GradeLevelBean gradeLevelBean : levelBeanList) {
                List<GradeBean> gradeBeanList = gradeLevelBean.getChildren();
                for (GradeBean gradeBean : gradeBeanList) {
                    if (gradeBean.isSelected()) {
                        mSelectedGrade = gradeBean;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stores the province before requesting grades, so the grade request uses the new id. A null
     * entity clears the selection and skips both the request and the view update.
     */
    private void updateSelectedPE(ProvinceEntity provinceEntity, boolean isLocationFailed) {
        mSelectedPE = provinceEntity;
        String gradeId = "";
        if(mSelectedGrade != null){
            gradeId = mSelectedGrade.getId()+"";
        }
        if (null != mSelectedPE) {
            getGradeList(gradeId, mSelectedPE.getId());
            if (null != mView) {
                mView.updateProvince(mSelectedPE.getAlias(), isLocationFailed);
            }
        }
    }

    /**
     * 选择年纪
     * @param grade
     */
    private void selectGrade(GradeBean grade) {
        // Flags every entry whose id and lid both match the tapped grade and clears the rest, then
        // redraws with the same list; no request is made.
        if(null != grade && null != mGradeListBean){
            mSelectedGrade = grade;
            List<GradeLevelBean> levelBeanList = mGradeListBean.getGrades();
            for (GradeLevelBean gradeLevelBean : levelBeanList) {
                List<GradeBean> gradeBeanList = gradeLevelBean.getChildren();
                for (GradeBean gradeBean : gradeBeanList) {
                    if (gradeBean == null) {
                        continue;
                    }
                    if (gradeBean.getId() == grade.getId() && gradeBean.getLid() == grade.getLid()) {
                        gradeBean.setSelected(true);
                    }else{
                        gradeBean.setSelected(false);
                    }
                }
            }
            if(null != mView){
                mView.onGradeListSuccess(mGradeListBean);
            }
        }
    }

    /**
     * The locating text appears only when permission is allowed, but the province request runs
     * either way; a failed request posts the placeholder province as a failed location.
     */
    private void getProvinceList() {
        if (mIsLocationAllowed) {
            if (null != mView) {
                mView.updateProvince("正在定位", true);
            }
        }
        if (null == homeHttpManager) {
            return;
        }
        homeHttpManager.getProvinceList(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ProvinceListBean provinceListBean = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), ProvinceListBean.class);
                getGpsLocation(provinceListBean);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                Message messageFailed = new Message();
                messageFailed.what = MSG_LOCATION_FAILED;
                messageFailed.obj = getDefaultProvinceEntity();
                if (null != mHandler)
                    mHandler.sendMessage(messageFailed);
            }
        });
    }

    private void getGpsLocation(final ProvinceListBean model) {
        Context context = (Context) mView;
        // The message is built on a worker thread and delivered through mHandler, which is checked
        // again here because onDestroy may have cleared it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_LOCATION;

                // No location is resolved, so fall back to the default province
                if (message.obj == null) {
                    message.what = MSG_LOCATION_FAILED;
                    message.obj = getDefaultProvinceEntity();
                }

                if (null != mHandler)
                    mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Compares the address's admin area with province names by exact string equality and returns
     * the first match, or null when any input is missing or nothing matches.
     */
    private ProvinceEntity getLocationProvince(ProvinceListBean model, Address address) {
        if (null != model && null != model.getProvinceList() && null != address && null != address.getAdminArea()) {
            List<ProvinceEntity> provinceEntityList = model.getProvinceList();
            for (ProvinceEntity provinceEntity : provinceEntityList) {
                if (address.getAdminArea().equals(provinceEntity.getName())) {
                    return provinceEntity;
                }
            }
        }
        return null;
    }

    /**
     * Starts from a fixed default province and city. For a real province it looks up the asset
     * area list by province id and, when that area has cities, uses the area and its first city.
     * The account edit sends area codes, while the local user info stores names and ids; on
     * success the grade step follows, using the response's modify_time.
     */
    private void saveLoginAreaInfo() {
        AreaBean areaProvince = getDefaultAreaProvince();
        AreaBean areaCity = getDefaultAreaCity();
        ProvinceEntity provinceEntity = getSelectedProvince();
        // provinceEntity cannot be null here, since getSelectedProvince falls back to the
        // placeholder.
        if (!"100".equals(provinceEntity.getId())) {
            List<AreaBean> areaBeanList = getAreaList();
            for (AreaBean area1 : areaBeanList) {
                if (provinceEntity.getId().equals(area1.getId())) {
                    if (!XesEmptyUtils.isEmpty(area1.getList())) {
                        areaProvince = area1;
                        areaCity = area1.getList().get(0);
                    }
                    // Stops at the first id match even when it has no cities, which keeps the
                    // defaults.
                    break;
                }
            }
        }
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.EditUserInfoReq req = new TalAccReq.EditUserInfoReq();
        req.province = areaProvince.getAreacode();
        req.city = areaCity.getAreacode();
        final AreaBean finalAreaProvince = areaProvince;
        final AreaBean finalAreaCity = areaCity;
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                        .setAreaName(finalAreaProvince.getName())
                        .setAreaCode(finalAreaProvince.getId())
                        .setCityName(finalAreaCity.getName())
                        .setCityCode(finalAreaCity.getId())
                        .commit();
                // modify_time is passed on as a string to the account grade request.
                getLoginGradeList(stringResp.modify_time + "");
            }

            @Override
            public void onError(TalAccErrorMsg talAccErrorMsg) {
                logger.e(talAccErrorMsg.getMsg());
                if (null != mView) {
                    mView.onSaveFailure();
                }
            }
        });
    }

    /**
     * Success and failure both lead to saveLoginGradeInfo; a failed request, a failed parse or a
     * missing list passes null, which falls back to the default login grade.
     */
    private void getLoginGradeList(final String modifyTime) {
        if (null == homeHttpManager) {
            return;
        }
        homeHttpManager.getAccountGradeList(modifyTime, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                List<AccountGradeItemBean> gradeItemBeanList = null;
                try {
                    AccountGradeBean gradeBean = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), AccountGradeBean.class);
                    if (null != gradeBean.getGradeList()) {
                        gradeItemBeanList = gradeBean.getGradeList();
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
                saveLoginGradeInfo(gradeItemBeanList);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.e(msg);
                saveLoginGradeInfo(null);
            }
        });
    }

    /**
     * Searches each account grade group for an entry whose id equals the selected grade's id and
     * returns the first one found. With a null list, no selected grade or no match, it returns the
     * default. Example: a selected id of 8 and a group that contains id 8 return that account
     * entry, with its own school year.
     */
    private AccountSelectedGradeBean getSelectedLoginGrade(List<AccountGradeItemBean> gradeItemBeanList) {
        AccountSelectedGradeBean grade = getDefaultLoginGrade();
        AccountSelectedGradeBean gradeItem = null;
        GradeBean selectedGrade = getSelectedGrade();
        if (null == gradeItemBeanList) {
            return grade;
        }
        for (AccountGradeItemBean itemBean : gradeItemBeanList) {
            if (null == itemBean || null == itemBean.getChild()) {
                continue;
            }
            List<AccountSelectedGradeBean> gradeList = itemBean.getChild();
            for (AccountSelectedGradeBean gb : gradeList) {
                if (null != gb && null != selectedGrade && selectedGrade.getId() == gb.getId()) {
                    gradeItem = gb;
                    break;
                }
            }
            if (null != gradeItem) {
                return gradeItem;
            }
        }
        return grade;
    }

    /**
     * Sends only school_year. On success the local user info gets the grade id, name and school
     * year, and the view hears success, which completes the logged-in save started in
     * saveSelectInfo.
     */
    private void saveLoginGradeInfo(List<AccountGradeItemBean> gradeItemBeanList) {
        LoginTalAccUtils.initTalAccSDK();
        final AccountSelectedGradeBean grade = getSelectedLoginGrade(gradeItemBeanList);
        TalAccReq.EditUserInfoReq req = new TalAccReq.EditUserInfoReq();
        req.school_year = grade.getSchool_year() + "";
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setGradeCode("" + grade.getId())
                        .setGradeName(grade.getName()).setSchoolYear(grade.getSchool_year() + "").commit();
                if (null != mView) {
                    mView.onSaveSuccess();
                }
            }

            @Override
            public void onError(TalAccErrorMsg talAccErrorMsg) {
                logger.e(talAccErrorMsg.getMsg());
                if (null != mView) {
                    mView.onSaveFailure();
                }
            }
        });
    }

    /**
     * Reads area_data.json from assets on every call; a parse exception is logged and leaves the
     * empty list, so the lookup in saveLoginAreaInfo keeps its defaults.
     */
    private List<AreaBean> getAreaList() {
        String areaString = XesStringUtils.getStringFromAssets((Context)mView, "area_data.json");
        List<AreaBean> areaBeanList = new ArrayList<>();
        try {
            areaBeanList = JsonUtil.jsonToList(areaString, AreaBean.class);
        } catch (Exception e) {
            logger.e(e);
        }
        return areaBeanList;
    }

    /**
     * Builds a new placeholder on every call, with its id equal to DEFAULT_PROVINCE_ID, so callers
     * compare ids rather than identity.
     */
    private ProvinceEntity getDefaultProvinceEntity() {
        ProvinceEntity provinceEntity = new ProvinceEntity();
        provinceEntity.setAlias("未定位");
        provinceEntity.setName("未定位");
        provinceEntity.setId(DEFAULT_PROVINCE_ID);
        provinceEntity.setProvince_id("000000");
        provinceEntity.setPronunciation(" ");
        return provinceEntity;
    }

    /**
     * Uses the server's default grade when it has a positive id; otherwise it builds a local one
     * whose fields depend on AppBaseInfo.isHighSchoolApp().
     */
    private GradeBean getDefaultGrade() {
        if (null != mGradeListBean
                && null != mGradeListBean.getDefaultGrade()
                && mGradeListBean.getDefaultGrade().getId() > 0) {
            return mGradeListBean.getDefaultGrade();
        }
        GradeBean defaultGrade = new GradeBean();
        defaultGrade.setId(AppBaseInfo.isHighSchoolApp() ? 11 : 8);
        defaultGrade.setLid(AppBaseInfo.isHighSchoolApp() ? 13 : 10);
        defaultGrade.setOrder(AppBaseInfo.isHighSchoolApp() ? 130 : 100);
        defaultGrade.setLegoType("lego_grade_ids");
        defaultGrade.setLevel(1);
        defaultGrade.setDivisionId(AppBaseInfo.isHighSchoolApp() ? 4 : 3);
        defaultGrade.setDivisionName(AppBaseInfo.isHighSchoolApp() ? "高中" : "初中");
        defaultGrade.setSimilarId(!AppBaseInfo.isHighSchoolApp() ? 8 : 11);
        defaultGrade.setName(AppBaseInfo.isHighSchoolApp() ? "高一" : "初一");
        return defaultGrade;
    }

    private AreaBean getDefaultAreaProvince() {
        AreaBean area = new AreaBean();
        area.setId("1");
        area.setAreacode("110000");
        area.setName("北京市");
        area.setPinyin("beijingshi");
        return area;
    }

    private AreaBean getDefaultAreaCity() {
        AreaBean area = new AreaBean();
        area.setId("1");
        area.setAreacode("110100");
        area.setName("市辖区");
        area.setPinyin("shixiaqu");
        return area;
    }

    /**
     * The school year is Calendar.YEAR minus 7, computed at call time, so the fallback grade
     * shifts with the current year.
     */
    private AccountSelectedGradeBean getDefaultLoginGrade() {
        AccountSelectedGradeBean accountSelectedGrade = new AccountSelectedGradeBean();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - 7;
        accountSelectedGrade.setId(8);
        accountSelectedGrade.setName("初一");
        accountSelectedGrade.setEname("Grade 7");
        accountSelectedGrade.setAlias("chu1");
        accountSelectedGrade.setSchool_year(year);
        return accountSelectedGrade;
    }

    /**
     * Any exception, including one from a null intent or a missing extra, is logged and gives
     * null.
     */
    private ProvinceEntity parseProvinceIntent(Intent intent) {
        ProvinceEntity provinceEntity = null;
        try {
            String selectedProvinceString = intent.getStringExtra(KEY_SELECTED_PROVINCE_STRING);
            provinceEntity = JsonUtil.jsonToObject(selectedProvinceString, ProvinceEntity.class);
        } catch (Exception e) {
            logger.e(e);
        }
        return provinceEntity;
    }

    /**
     * Pending messages are removed before mHandler is set to null. In-flight callbacks then find a
     * null view or handler and skip that work.
     */
    @Override
    public void onDestroy() {
        mView = null;
        mHandler.removeMessages(MSG_PERMISSION_FINISH);
        mHandler.removeMessages(MSG_LOCATION);
        mHandler.removeMessages(MSG_LOCATION_FAILED);
        mHandler = null;
        homeHttpManager = null;
        mSelectListener = null;
    }

    /**
     * Tells the view that the request started before sending it; on success the parsed entity is
     * handed back together with the grade id that was asked for.
     */
    @Override
    public void getHighSchoolAppInfo(final String gradeId) {
        if(null == homeHttpManager){
            return;
        }
        if(null != mView){
            mView.onHighSchoolStart();
        }
        homeHttpManager.getHighSchoolDialogInfo(gradeId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                HighSchoolAppEntity entity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),HighSchoolAppEntity.class);
                if(null != mView){//获得高中app信息
                    mView.onHighSchoolSuccess(entity,gradeId);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if(null != mView){
                    mView.onHighSchoolFail();
                }
            }
        });
    }
}
