/*
 * Requests the user gift advert (type 2) and then opens its target page. pendingUserGift builds
 * the client and info parameters as maps, shows a loading dialog on the top living Activity, and
 * sends the request. Every outcome dismisses the dialog and runs the caller's task. A successful
 * response also opens the first detail's action URL and records a show event. The context helpers
 * decide whether an Activity is still usable for the dialog.
 */
package com.evrirex.parentsmeeting.module.advertmanager.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpManager;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc : 活动礼物业务
 */
public class UserGiftBusiness extends BaseBll {

    private final AdvertmanagerHttpManager httpManager;

    /**
     * Holds the dialog from the most recent showGiftProgressDialog call. It stays null if no
     * living Activity was found.
     */
    private DataLoadDialog progressDialog;

    public UserGiftBusiness(Context context) {
        super(context);
        this.httpManager = new AdvertmanagerHttpManager(context);
    }

    /**
     * 请求用户礼物广告，结束后执行 task，有跳转地址时打开礼物页
     */
    public void pendingUserGift(final Runnable task) {
        Map<String, Object> clientEntity = generateClientEntity();
        Map<String, Object> infoEntity = generateInfoEntity();
        // The dialog is shown before the request is sent. Any exception while showing it is
        // reported and swallowed, so the request is still made.
        showGiftProgressDialog();
        final int advertType = 2;
        // Advert count 0 is passed, and the parameter maps are serialised with Gson.
        httpManager.getAdert(advertType, 0, GSONUtil.toJson(infoEntity),
                GSONUtil.toJson(clientEntity), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The dialog is dismissed and the task run before the response is parsed.
                        // A parse exception further down therefore cannot stop the task.
                        dismissGiftProgressDialog();
                        if (task != null) {
                            task.run();
                        }


                        AdvertEntity advertEntity = AdvertmanagerHttpResponseParser.
                                parserAdvert(responseEntity);
                        // A jump happens only when the first detail exists and has a non-empty
                        // action URL. The show event is also recorded only when both its id and
                        // its business info are non-empty.
                        if (XesEmptyUtils.isNotEmpty(advertEntity.getDetailList()) &&
                                advertEntity.getDetailList().get(0) != null &&
                                !TextUtils.isEmpty(advertEntity.getDetailList().get(0).getActionUrl())) {
                            AdvertDetailEntity detail = advertEntity.getDetailList().get(0);
                            JumpBll.getInstance(mContext).startMoudle(Uri.parse(detail.getActionUrl()));
                            if (!TextUtils.isEmpty(detail.getShowId()) &&
                                    !TextUtils.isEmpty(detail.getShowBusinessInfo())) {
                                XrsBury.showBury4id(detail.getShowId(), detail.getShowBusinessInfo());
                            }
                        }
                    }

                    // Each failure path dismisses the dialog and runs the task. Only the success
                    // path may open the gift page.
                    @Override
                    public void onFailure(String json, Exception error, String msg) {
                        dismissGiftProgressDialog();
                        if (task != null) {
                            task.run();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        dismissGiftProgressDialog();
                        if (task != null) {
                            task.run();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        dismissGiftProgressDialog();
                        if (task != null) {
                            task.run();
                        }
                    }
                });
    }

    private Map<String, Object> generateClientEntity() {
        Map<String, Object> clientEntity = new HashMap<>();
        clientEntity.put("os", "android");
        // Screen size is sent as width*height, for example "1080*2340". int_version carries the
        // numeric version code, while version carries the version name.
        clientEntity.put("client_id", 7);
        clientEntity.put("version", AppUtils.getAppVersionName(mContext));
        clientEntity.put("int_version", AppUtils.getAppVersionCode(mContext));
        clientEntity.put("net", NetWorkHelper.isWifiDataEnable(mContext) ? "wifi" : "nowifi");
        clientEntity.put("screen", XesScreenUtils.getScreenWidth() + "*" + XesScreenUtils.getScreenHeight());

        // is_first_register is 1 only when the user is logged in, user info exists and its code
        // type is the register login type. In every other case it is 0.
        if (AppBll.getInstance().isAlreadyLogin()) {
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            clientEntity.put("is_first_register",
                    myUserInfoEntity != null && myUserInfoEntity.getCode_type() == LoginEnter.LOGIN_TYPE_REGIST
                            ? 1 : 0);
        } else {
            clientEntity.put("is_first_register", 0);
        }
        return clientEntity;
    }

    private Map<String, Object> generateInfoEntity() {
        Map<String, Object> infoEntity = new HashMap<>();
        // Grade and area are sent as integers. An id that is null or not a number is sent as 0.
        infoEntity.put("grade", parseInt(XesGradeUtils.getSelectGradeId()));
        infoEntity.put("area", parseInt(XesProvinceUtils.getSelectProvinceId()));
        return infoEntity;
    }

    /**
     * A non-Activity context is unwrapped through one level of platform or AppCompat
     * ContextThemeWrapper and then cast to Activity. If the base is still not an Activity, the
     * cast throws; showGiftProgressDialog catches that. A null context passes the cast and counts
     * as dead.
     */
    private boolean isContextDead(Context context) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            if (context instanceof ContextThemeWrapper) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
                context = ((androidx.appcompat.view.ContextThemeWrapper) context).getBaseContext();
            }
            activity = (Activity) context;
        }
        return isActivityDead(activity);
    }

    private boolean isActivityDead(Activity activity) {
        // An Activity counts as dead when it is null, finishing or destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Returns the last entry of the application's Activity list, or null when the list is empty. A
     * null result leads isContextDead to report dead, so no dialog is shown.
     */
    private Activity getLastActivity() {
        List<Activity> listAct = BaseApplication.getInstance().getListActivity();
        if (XesEmptyUtils.isNotEmpty(listAct)) {
            return listAct.get(listAct.size() - 1);
        }

        return null;
    }

    private void showGiftProgressDialog() {
        try {
            Context activityContext = mContext;
            // An Application context cannot host the dialog, so the top Activity is used in its
            // place.
            if (mContext instanceof Application) {
                activityContext = getLastActivity();
            }
            if (!isContextDead(activityContext)) {
                progressDialog = new DataLoadDialog(activityContext, "请稍候");
                progressDialog.show();
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    private void dismissGiftProgressDialog() {
        try {
            // Does nothing when no dialog was created or it is already closed. Exceptions from
            // dismiss are reported, not thrown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Parses as base 10 and returns 0 on any failure. For example, "7" gives 7, while null or
     * "abc" gives 0.
     */
    private int parseInt(String s) {
        try {
            return Integer.parseInt(s, 10);
        } catch (Exception e) {
        }
        return 0;
    }
}
