/*
 * Turns incoming push payloads into statistics events and into Intents that open the matching
 * screen, and uploads the push client id with user and device details. getPushData parses the raw
 * content, copies the task id and raw content onto the parsed entity, and records a "receive"
 * event. actionManage then picks a destination from the app's task state, the action type and the
 * login state, and stamps push identifiers on any Intent it returns. Destinations in other modules
 * are built by reflection through ReflexCenter. When a reflected call yields null, each of those
 * helpers returns an empty Intent, so the extras are still attached.
 */
package com.evrirex.common.push.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.push.http.PushHttpManager;
import com.evrirex.common.push.http.PushHttpResponseParser;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBll extends BaseBll {
    Logger logger = LoggerFactory.getLogger("PushBll");

    private PushHttpManager mPushHttpManager;
    private PushHttpResponseParser mPushHttpResponseParserParser = new PushHttpResponseParser();

    //-------------------------------推送部分------------------------------------

    public PushBll(Context context) {
        super(context);
        // The HTTP manager is bound to the constructor's context; the parser needs no context and
        // is created with the field.
        mPushHttpManager = new PushHttpManager(context);

    }

    /**
     * 根据推送内容区分推送对象
     */
    public PushEntity getPushData(PushEntity pushEntity) {
        // The parsed entity only has what the parser reads from the content, so the task id and
        // raw content are copied back for the later extras and statistics. The receive event mixes
        // the original task id with the parsed push id.
        PushEntity pushEntity1 = mPushHttpResponseParserParser.getuiReceiverParser(pushEntity.getPushContent());
        pushEntity1.setTaskId(pushEntity.getTaskId());
        pushEntity1.setPushContent(pushEntity.getPushContent());
        pushStatistics(pushEntity.getTaskId(), pushEntity1.getPushId(), "receive");
        return pushEntity1;
    }


    /**
     * 上传个推Cid及用户信息
     */
    public void pushClientInfo(String trueLogin) {
        new XSAsykTask() {
            @Override
            public void postTask() {
                // With no client id nothing is sent and "push_init_key" is left as it was.
                String clientId = XesPushManager.getInstance(mContext).getClientId();
                if (TextUtils.isEmpty(clientId)) {
                    return;
                }
                // All the work sits in postTask; preTask and doInBack are empty.
                String userId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
                String childName = AppBll.getInstance().getAppInfoEntity().getChildName();
                String versionName = AppUtils.getAppVersionName(mContext);
                String deviceName = DeviceInfo.getDeviceName();
                String osVersion = DeviceInfo.getOsVersion();
                String androidId = DeviceInfo.getDeviceId();
                // Example: deviceName "D", osVersion "13", BRAND "B" and INCREMENTAL "I" give "D
                // android_13 brand_B INCREMENTAL_I".
                String deviceversion = deviceName + " android_" + osVersion + " brand_" + Build.BRAND + " INCREMENTAL_" +
                        Build.VERSION.INCREMENTAL;
                mPushHttpManager.pushClientInfo(clientId, userId, childName, deviceversion, "1", versionName, androidId, trueLogin, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        logger.d("onPmSuccess" + responseEntity.getJsonObject().toString());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Both the failure and error paths store "0" under "push_init_key", while
                        // success only logs, so that key records that the last upload did not
                        // succeed.
                        mShareDataManager.put("push_init_key", "0", 1);
                        logger.d("onPmFailure" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        mShareDataManager.put("push_init_key", "0", 1);
                        logger.d("onPmError" + responseEntity.getErrorMsg());
                    }
                });
            }

            @Override
            public void preTask() {

            }

            @Override
            public void doInBack() {

            }
        }.execute(true);
    }

    /**
     * 打开站内跳转链接，已直接启动页面，因此总是返回 null
     */
    private Intent getIntentByAction(String actionContent, Context context) {
        try {
            // Malformed JSON throws here and is only printed. Every path returns null, so for
            // action type 4 actionManage attaches no extras.
            JSONObject jsonObject = new JSONObject(actionContent);
            String jumpUrl = jsonObject.optString("jumpUrl");
            if (TextUtils.isEmpty(jumpUrl)) {
                return null;
            }
            jumpUrl = AppSchemeInfo.changeScheme(jumpUrl);
            Uri mainUri = Uri.parse(jumpUrl);
            String id = mainUri.getQueryParameter("m");
            mainUri.getQueryParameter("en");
            mainUri.getQueryParameter("d");
            // The activity starts directly, and only when the rewritten URL has a non-empty "m"
            // parameter and is an app scheme. Otherwise nothing opens.
            if (!TextUtils.isEmpty(id) && AppSchemeInfo.isAppScheme(jumpUrl)) {
                Intent intent = new Intent();
                // NEW_TASK is required when starting an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(mainUri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 动作的处理方法intent
     */
    public Intent actionManage(PushEntity pushEntity, Context context) {
        Intent returnIntent = null;
        // The order of checks decides the destination. If the home activity is not in the task,
        // the push always goes to the launch activity with the whole entity attached, whatever its
        // type or login state. Otherwise type 2 and type 4 are handled before the login check. A
        // logged-out user with any other type gets the login screen. Type 3 then dispatches on
        // actionId.
        if (!JumpBll.getInstance(context).isActivityInTask("com.evrirex.parentsmeeting.module.home.HomeV2Activity")) {
            returnIntent = setActionHome(context, pushEntity);
        } else if (pushEntity.getActionType() == 2) {
            returnIntent = setActionBroseIntent(pushEntity, context);
        } else if (pushEntity.getActionType() == 4) {
            returnIntent = getIntentByAction(pushEntity.getActionContent(), context);
        } else if (!AppBll.getInstance().isAlreadyLogin()) {
            returnIntent = setActionDefault(context);
        } else if (pushEntity.getActionType() == 3) {
            returnIntent = getActionIntent(pushEntity.getActionContent(), context);
        } else {
            // Any other type only reopens the app from the background. While the app is resumed,
            // no Intent is returned and no launch event is recorded.
            if (!BaseCacheData.isAppResume) {
                returnIntent = setActionHome(context);
                XrsBury.launchBury("999",
                        "1",
                        "1",
                        pushEntity.getPushContent());
            }
        }
        // The three push extras are set before the content is parsed again. A parse failure is
        // reported to CrashReport, and the Intent is still returned with those extras but without
        // actionId or ruleId.
        if (returnIntent != null) {
            returnIntent.putExtra("businessType", pushEntity.getBusinessType());
            returnIntent.putExtra("pushActionIntent", pushEntity.getTaskId());
            returnIntent.putExtra("pushId", pushEntity.getPushId());
            try {
                // 采集push的ruleId
                JSONObject jsonObject = new JSONObject(pushEntity.getActionContent());
                String actionId = jsonObject.optString("actionId");
                if (!TextUtils.isEmpty(actionId)) {
                    returnIntent.putExtra("actionId", actionId);
                }
                String ruleId = jsonObject.optString("ruleId");
                if (!TextUtils.isEmpty(ruleId)) {
                    returnIntent.putExtra("ruleId", ruleId);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        return returnIntent;
    }

    private Intent setActionHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context.getPackageName(), "com.evrirex.parentsmeeting.module.home.LaunchActivity");
        // NEW_TASK with RESET_TASK_IF_NEEDED starts the launch activity the way opening the app
        // from its icon does, reusing the app's task when one exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    private Intent setActionHome(Context context, PushEntity pushEntity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        intent.setClassName(context.getPackageName(), "com.evrirex.parentsmeeting.module.home.LaunchActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Unlike the one-argument overload, this pins the package and passes the whole entity as
        // fastjson text under "param", for the launch screen to read.
        intent.putExtra("param", JSON.toJSONString(pushEntity));
        return intent;
    }

    /**
     * 推送动作，打开登录界面
     */
    private Intent setActionDefault(Context context) {
        // There is no component, so the target is resolved by this action string.
        Intent intent = new Intent("com.evrirex.parentsmeeting.action.login");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 推送动作，打开浏览器
     */
    private Intent setActionBroseIntent(PushEntity pushEntity, Context context) {
        // Empty content, a page URL that getHttpWebURL turns into an empty string, and malformed
        // JSON all give null.
        if (TextUtils.isEmpty(pushEntity.getActionContent())) {
            return null;
        }
        try {
            final JSONObject jsonObject = new JSONObject(pushEntity.getActionContent());
            final String pageUrl = jsonObject.optString("pageUrl");
            final String actionUrl = XesStringUtils.getHttpWebURL(pageUrl);
            if (TextUtils.isEmpty(actionUrl)) {
                return null;
            }
            Intent intent;
            // This type is handled before actionManage's login check, so login is checked here.
            // The browser open is queued on LoginEnter's task list and login is shown. Returning
            // null means no push extras are attached in this case.
            if (!AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.getTaskList().add(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", actionUrl);
                        EvriRexRouter.startModule(context, "/module/Browser", bundle);
                    }
                });
                LoginEnter.openLogin(context, false, null);
                return null;
            }
            intent = new Intent();
            // The activity class is looked up by name; if it cannot be found, the exception is
            // caught and null is returned.
            intent.setClass(context, Class.forName("com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(actionUrl));
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 推送动作，学习报告
     */
    private Intent setActionForStudyReport(PushEntity pushEntity, Context context) {
        if (TextUtils.isEmpty(pushEntity.getActionContent())) {
            return null;
        }

        Intent intent = new Intent();
        try {
            intent.setClass(context, Class.forName("BrowserActivity.class"));
            final JSONObject jsonObject = new JSONObject(pushEntity.getActionContent());
            final String pageUrl = jsonObject.optString("reportUrl");
            final String actionUrl = XesStringUtils.getHttpWebURL(pageUrl);
            if (TextUtils.isEmpty(actionUrl)) {
                return null;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(actionUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public Intent getActionIntent(String actionContent, Context context) {
        // Dispatches on the "actionId" string. Example: {"actionId":"10008"} gives the task-list
        // Intent. An unknown id, a missing id or malformed JSON gives null.
        if (TextUtils.isEmpty(actionContent)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(actionContent);
            String actionId = jsonObject.optString("actionId");
            if ("10001".equals(actionId)) {
                return setLiveCourseLiveIntent(jsonObject, context);
            }
            if ("10002".equals(actionId)) {
                return setRecordCourseLiveIntent(jsonObject, context);
            }
            if ("10003".equals(actionId)) {
                return setPublicCourseLiveIntent(jsonObject, context);
            }
            if ("10004".equals(actionId)) {
                return setHomeworkExerciseIntent(jsonObject, context);
            }
            if ("90001".equals(actionId)) {
                return setCustomerServiceIntent(context);
            }
            if ("10008".equals(actionId)) {
                return setTaskListIntent(context);
            }
            if ("10009".equals(actionId)) {
                return setGrouponStatusIntent(context, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 直播课推送去直播间
     */
    private Intent setLiveCourseLiveIntent(final JSONObject jsonObject, final Context context) {
        String vSectionId = jsonObject.optString("vSectionId");
        // A missing vSectionId gives null before any reflection. Otherwise the whole JSON object
        // is handed to the live-video entry point.
        if (TextUtils.isEmpty(vSectionId)) {
            return null;
        }
        Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                "setLiveCourseLiveIntent",
                new Class[]{JSONObject.class, Context.class},
                new Object[]{jsonObject, context});
        // A null from the reflected call becomes an empty Intent rather than null.
        return intent == null ? new Intent() : intent;
    }

    /**
     * 录播课推课去直播间
     */
    private Intent setRecordCourseLiveIntent(JSONObject jsonObject, Context context) {
        String vSectionId = jsonObject.optString("vSectionId");
        String currentDutyId = jsonObject.optString("currentDutyId");
        // Both vSectionId and currentDutyId must be present; either one missing gives null.
        if (TextUtils.isEmpty(vSectionId) || TextUtils.isEmpty(currentDutyId)) {
            return null;
        }
        Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                "setRecordCourseLiveIntent",
                new Class[]{JSONObject.class, Context.class},
                new Object[]{jsonObject, context});
        return intent == null ? new Intent() : intent;
    }

    /**
     * 公开课
     */
    private Intent setPublicCourseLiveIntent(JSONObject jsonObject, Context context) {
        String courseId = jsonObject.optString("courseId");
        // Only courseId is checked here; the reflected method receives the full JSON.
        if (TextUtils.isEmpty(courseId)) {
            return null;
        }
        Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                "setPublicCourseLiveIntent",
                new Class[]{JSONObject.class, Context.class},
                new Object[]{jsonObject, context});
        return intent == null ? new Intent() : intent;
    }

    /**
     * 学习中心课程作业 练一练
     */
    private Intent setHomeworkExerciseIntent(JSONObject jsonObjectTag, Context context) {
        // courseName is not required; optString yields "" when it is missing, so the title extra
        // may be empty.
        String courseTitle = jsonObjectTag.optString("courseName");
        Intent intentStudyCenter = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter",
                "getTodoListActivity",
                new Class[]{Context.class},
                new Object[]{context});
        if (intentStudyCenter == null) {
            return new Intent();
        }
        // CLEAR_TOP plus NEW_TASK are added only to a real reflected Intent; the empty fallback
        // gets no flags or extras.
        intentStudyCenter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentStudyCenter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentStudyCenter.putExtra("type", 3);
        intentStudyCenter.putExtra("title", courseTitle);
        return intentStudyCenter;
    }

    /**
     * 在线客服
     */
    private Intent setCustomerServiceIntent(Context context) {
        // The result is returned as is, with no null replacement.
        return CustomServiceProvider.pushOpenCustomService(context, "7");
    }

    /**
     * 任务中心
     */
    private Intent setTaskListIntent(Context context) {
        Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.tasks.TasksEnter",
                "getTasksListIntent",
                new Class[]{Context.class},
                new Object[]{context});
        // The empty fallback carries no flags, while a reflected Intent gets NEW_TASK.
        if (intent == null) {
            return new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 拼团状态，成功到首页学习，否则到首页课程
     */
    private Intent setGrouponStatusIntent(Context context, JSONObject jsonObject) {
        Intent intent;
        // optInt gives 0 when the field is missing or not numeric. Only status 1 leads to the
        // study tab; 0, 2 or any other value leads to the course tab.
        int grouponStatus = jsonObject.optInt("grouponStatus");
        if (isGrouponSucc(grouponStatus)) {
            intent = MainEnter.gotoNewTaskHomeStudyTab(context);
            return intent;
        }
        intent = MainEnter.gotoNewTaskHomeCourseTab(context);
        return intent;
    }

    /**
     * 上传统计用户的点击统计
     */
    public void pushClientStatistics(String statisticsType) {
        String userId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        // All three callbacks are empty, so the outcome is ignored.
        mPushHttpManager.pushClientStatistics(userId, statisticsType, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }
        });
    }

    /**
     * Matching uses the simple class name, so callers pass "HomeV2Activity", not a fully qualified
     * name. A null or empty activity list gives false.
     */
    public boolean isActivityRun(Context context, String activityClassName) {
        List<Activity> activitys = BaseApplication.getInstance().getListActivity();
        if (activitys != null) {
            for (int i = 0; i < activitys.size(); i++) {
                if (TextUtils.equals(activitys.get(i).getClass().getSimpleName(), activityClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 单纯做推送统计
     */
    public void pushStatistics(String taskId, String pushId, String statisticsType) {
        // Each call sends one "statistics_push_notice" event carrying these three keys;
        // getPushData uses "receive" as the type.
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("pushId", pushId);
        params.put("statisticsType", statisticsType);
        UmsAgentManager.umsAgentStatistics(mContext, "statistics_push_notice", params);
    }

    private boolean isGroupFail(int grouponStatus) {
        return 2 == grouponStatus;
    }

    private boolean isGrouponSucc(int grouponStatus) {
        return 1 == grouponStatus;
    }
}
