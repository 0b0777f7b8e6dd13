/*
 * Drives the post-login setup flow as one shared instance: init loads a ProcessEntity whose
 * pageList names the steps. Each next() call routes to the screen for the current step (password,
 * invite, phone, or province and grade) and passes whether it is the last step. When the list runs
 * out, it hands the choice between opening home and running pending login tasks to the user gift
 * check. It then marks the flow finished in shared data and posts LoginProcessFinishEvent.
 * Registered PageFinishCallbacks fire once at the end and are then dropped, and for tourist logins
 * init also pushes the locally stored grade and province to the account in the background.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.MainEnter;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.OcpcBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.UserGiftBusiness;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.config.Constant;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.share.business.login.LoginProcessFinishEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginProcessController {
    /**
     * Bundle keys under which the step screens get the last-page flag, the invite trip and the
     * code type.
     */
    public static final String parameter_key_is_last_page = "isLastPage";
    public static final String parameter_key_invite_trip = "inviteTrip";
    public static final String parameter_key_code_type = "codeType";
    public static final String grade = "grade";
    public static final String province = "province";
    /**
     * Eager singleton: the constructor runs when the class loads and captures the application
     * context used for every later router call.
     */
    private static final LoginProcessController ourInstance = new LoginProcessController();
    /**
     * Step names that next() compares against pageList entries; an entry matching none of them is
     * skipped.
     */
    public static final String province_grade = "grade_province";
    public static final String invite = "invite";
    public static final String phone = "phone";
    public static final String password = "password";

    public static LoginProcessController getInstance() {
        return ourInstance;
    }

    private LoginProcessBll mLoginProcessBll;
    private Context mContext;
    private List<String> mPageList;
    /**
     * Index of the next pageList entry to handle; init resets it to 0 and next() advances it
     * before routing.
     */
    private int mCurrentPage;
    private ProcessEntity mProcessEntity;
    private String sourceUrl;
    /**
     * 1 marks a tourist login; it must be set before init, since init is the only place the
     * tourist update is started.
     */
    private int touristLogin;
    /**
     * At the end of the flow, decides between opening home (and dropping pending tasks) and
     * running the pending login tasks.
     */
    private boolean openHome;
    private String codeType;
    /**
     * Snapshot of LoginEnter's task list taken by next(); the previous snapshot is kept when
     * LoginEnter's list is empty.
     */
    private List<Runnable> loginTask;

    /**
     * Notified once by notifyAllPageFinish and then cleared, so callers must register again for a
     * later flow.
     */
    private final List<PageFinishCallback> finishCallbacks = new ArrayList<>();

    private LoginProcessController() {
        mLoginProcessBll = new LoginProcessBll(new LoginHttpManager(ContextManager.getContext()));
        mContext = BaseApplication.getContext();
    }

    /**
     * Resets the flow to the first page and keeps codeType for the password step; it routes
     * nowhere itself, so next() must be called to show the first step.
     */
    public LoginProcessController init(ProcessEntity entity, String codeType) {
        mProcessEntity = entity;
        mPageList = mProcessEntity.pageList;
        mCurrentPage = 0;
        this.codeType = codeType;
        touristLoginUpdateInfo();
        return this;
    }

    public void setOpenHome(boolean openHome) {
        this.openHome = openHome;
    }

    public void next() {
        // Copied into a new list so the end-of-flow loop can remove entries without changing
        // LoginEnter's list.
        if (LoginEnter.getTaskList().size() > 0) {
            loginTask = new ArrayList<>(LoginEnter.getTaskList());
        }
        // Finish case: no entity, no pages, or index past the end. Example: pageList [phone, "",
        // password] routes phone at 0, skips the blank at 1, routes password at 2 as the last
        // page, and the fourth call arrives here with index 3.
        if (mProcessEntity == null || mPageList.isEmpty() || mCurrentPage >= mPageList.size()) {
            //流程走完了
            jmpHomeOrStudy();
            saveProcessFinishTag();
            return;
        }
        String current = mPageList.get(mCurrentPage);
        if (TextUtils.isEmpty(current)) {
            //空内容直接跳到下一页
            mCurrentPage++;
            next();
            return;
        }
        // Checked against the raw list size before the increment, so a trailing blank or unknown
        // entry leaves every routed step with false.
        boolean isLastPage = (mCurrentPage == mPageList.size() - 1);
        // Advanced before routing so a later next() call resumes at the following entry.
        mCurrentPage++;
        if (password.equals(current)) {
            // A null invite section passes an empty invite trip.
            jmp2SettingPassword(isLastPage, mProcessEntity.invite == null ? "" : mProcessEntity.invite.inviteTrip);
        } else if (invite.equals(current)) {
            jmp2SetInvite(isLastPage);
        } else if (phone.equals(current)) {
            jmp2SetPhoneNumber(isLastPage);
        } else if (province_grade.equals(current)) {
            jmp2SetProvinceAndGrade(isLastPage);
        } else {
            // Unrecognised step names are skipped the same way as blank ones, since the index has
            // already moved on.
            next();
        }
    }

    private void saveProcessFinishTag() {
        // Persists the finished flag, then announces it on EventBus and requests the OCPC install
        // data.
        ShareDataManager.getInstance().put("process_finish_tag_key", true, 2);
        EventBus.getDefault().post(new LoginProcessFinishEvent(true));
        new OcpcBll(mContext).getOpenInstallData("3");
    }

    //弹窗：输入手机号码
    private void jmp2SetPhoneNumber(boolean isLastPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, isLastPage);
        EvriRexRouter.startModule(mContext, Constant.SET_PHONE_NUMBER_RUTE_URI, bundle);
    }

    //弹窗：选择年级&选择地区
    private void jmp2SetProvinceAndGrade(boolean isLastPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, isLastPage);
        EvriRexRouter.startModule(mContext, "/fusionlogin/setprovincegrade", bundle);
    }

    //弹窗：输入邀请码
    private void jmp2SetInvite(boolean isLastPage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, isLastPage);
        EvriRexRouter.startModule(mContext, Constant.SET_INVITE_RUTE_URI, bundle);
    }

    private void openHomeWithWeb() {
        // In auto-test mode the test home route is started first, independently of the gift check.
        if (OtherUtils.isAutoTest()) {
            EvriRexRouter.startModule(mContext, "/autotest/Home");
        }
        new UserGiftBusiness(mContext).pendingUserGift(new Runnable() {
            @Override
            public void run() {
                // Home opens only when openHome is set outside auto-test, and opening it discards
                // pending login tasks; with openHome set in auto-test neither branch acts, so the
                // tasks stay queued.
                if (!openHome || OtherUtils.isAutoTest()) {
                } else {
                    MainEnter.openHome(mContext);
                    if (null != loginTask) {
                        loginTask.clear();
                    }
                }
                // Without openHome, each pending task is removed and then run, walking from the
                // end of the list back to the start.
                if (!openHome && null != loginTask) {
                    for (int i = loginTask.size() - 1; i >= 0; i--) {
                        Runnable run = loginTask.remove(i);
                        run.run();
                    }
                }
                // Callbacks fire only after home or the pending tasks have been handled.
                notifyAllPageFinish();
            }
        });
    }

    private void jmp2SettingPassword(boolean isLastPage, String inviteTrip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(parameter_key_is_last_page, isLastPage);
        bundle.putString(parameter_key_invite_trip, inviteTrip);
        // codeType from init is forwarded only to the password step.
        bundle.putString(parameter_key_code_type, codeType);
        EvriRexRouter.startModule(mContext, Constant.SET_PASSWORD_RUTE_URI, bundle);
    }

    /**
     * 跳转首页或执行待办的登录任务
     */
    private void jmpHomeOrStudy() {
        // The choice between home and pending tasks is made later, in the gift callback.
        openHomeWithWeb();
    }

    public ProcessEntity getmProcessEntity() {
        return mProcessEntity;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    /**
     * @param touristLogin 1游客
     */
    public void setTouristLogin(int touristLogin) {
        this.touristLogin = touristLogin;
    }

    public int getTouristLogin() {
        return touristLogin;
    }

    /**
     * 如果是游客模式 用本地的游客年级和地区更新用户信息
     */
    private void touristLoginUpdateInfo() {
        // Only a tourist login (value 1) starts the update, and the work runs on the light thread
        // pool rather than the caller's thread.
        if (touristLogin == 1) {
            ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MyUserInfoEntity myUserInfo = UserBll.getInstance().getMyUserInfoEntity();
                    // Without a cached user there is nothing to update.
                    if (myUserInfo == null) {
                        return;
                    }
                    String userGrade = myUserInfo.getGradeCode();
                    final CityEntity mSelecteCity = getSelectCityEntity(myUserInfo.getAreaCode());
                    final GradeEntity.Grade gradeEntity = getGradeEntity(userGrade);
                    // An update is also sent when code_type is 2 and both lookups returned null,
                    // in which case null city and grade are passed.
                    if (myUserInfo.getCode_type() == 2 || mSelecteCity != null || gradeEntity != null) {
                        TalAccApiMethods.editUserInfo(mSelecteCity, gradeEntity, new RespTagCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                LoggerFactory
                                        .getLogger("FusionLogin")
                                        .d("游客模式自动更新年级和地区成功");
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                LoggerFactory
                                        .getLogger("FusionLogin")
                                        .d("游客模式自动更新年级和地区失败");
                                // A failed update is retried once with no callback, so the retry's
                                // outcome is not logged.
                                TalAccApiMethods.editUserInfo(mSelecteCity, gradeEntity, null);
                            }
                        });

                    }
                }

                private GradeEntity.Grade getGradeEntity(String userGrade) {
                    // Only an empty or "0" grade code on the account falls back to the stored
                    // tourist grade id, which is matched against the child grades of every group
                    // in the cached grade list.
                    if (TextUtils.isEmpty(userGrade) || "0".equals(userGrade)) {
                        String gradeId = XesGradeUtils.getTouristGradeId();
                        if (!TextUtils.isEmpty(gradeId)) {
                            GradeEntity.Grade selectGrade = null;
                            //处理年级
                            List<GradeEntity> mAllGrades = UserBll.getInstance().getGradeList();
                            if (null != mAllGrades && mAllGrades.size() > 0) {
                                for (GradeEntity grade : mAllGrades) {
                                    if (grade == null) {
                                        continue;
                                    }
                                    List<GradeEntity.Grade> mGrades = grade.getChild();
                                    if (null != mGrades && mGrades.size() != 0) {
                                        for (GradeEntity.Grade g : mGrades) {
                                            if (gradeId.equals(g.getId())) {
                                                selectGrade = g;
                                                // break leaves only the inner loop; the outer loop
                                                // still visits the remaining groups.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            return selectGrade;
                        }
                    }
                    return null;
                }

                private CityEntity getSelectCityEntity(String cityId) {
                    // Same rule for the area: only an empty or "0" area code falls back to the
                    // tourist province id, matched against cities parsed from the cached area
                    // JSON, and the first match is used.
                    if (TextUtils.isEmpty(cityId) || "0".equals(cityId)) {
                        String provinceId = XesProvinceUtils.getTouristProvinceId();
                        if (!TextUtils.isEmpty(provinceId)) {
                            CityEntity mSelecteCity = null;
                            AreaSelectBll mAreaSelectBll = new AreaSelectBll(mContext);
                            String json = mAreaSelectBll.getAreaText();
                            if (!TextUtils.isEmpty(json)) {
                                //处理省份和城市
                                List<CityEntity> mCityLst = mAreaSelectBll.getCityLst(json);
                                if (null != mCityLst && mCityLst.size() > 0) {
                                    for (CityEntity city : mCityLst) {
                                        if (null == city) {
                                            continue;
                                        }
                                        if (provinceId.equals(city.getProvinceId())) {
                                            mSelecteCity = city;
                                            break;
                                        }
                                    }
                                }
                            }
                            return mSelecteCity;
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Null entries are skipped, and the list is cleared afterwards so each registration fires at
     * most once.
     */
    private void notifyAllPageFinish() {
        for (PageFinishCallback finishCallback : finishCallbacks) {
            if (finishCallback != null) {
                finishCallback.finishPage();
            }
        }
        finishCallbacks.clear();
    }

    /**
     * Returns this for chaining; a callback added twice is called twice.
     */
    public LoginProcessController addPageFinishCallback(PageFinishCallback finishCallback) {
        finishCallbacks.add(finishCallback);
        return this;
    }

    public void removePageFinishCallback(PageFinishCallback finishCallback) {
        finishCallbacks.remove(finishCallback);
    }

    /**
     * 流程控制结束后回调
     */
    public interface PageFinishCallback {
        /**
         * Called once when the flow ends, after home or the pending tasks are handled.
         */
        void finishPage();
    }
}
