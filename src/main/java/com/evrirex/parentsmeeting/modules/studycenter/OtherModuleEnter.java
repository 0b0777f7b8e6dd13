/*
 * Static entry points that let the study center open screens owned by other modules without
 * compiling against them. Most methods call a named class and method by reflection through
 * invokeMethodWithParams. Each passes a Class[] that must match the target's parameter list
 * exactly, and an Object[] in the same order. Web-page entries instead put a url into a Bundle and
 * start the router's browser module, showing a toast when the url is null or empty. The
 * record-video entry goes through the module handler and fills in a default module description
 * when none is registered. The class holds no state, so its methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.studycenter;

import static com.evrirex.lib.xesrouter.route.ReflexCenter.invokeMethod;
import static com.evrirex.lib.xesrouter.route.ReflexCenter.invokeMethodWithParams;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanDetailActivity;

public class OtherModuleEnter {
    public static final String ENTER_ROOM_FROM = "from";


    /**
     * 学习报告
     */
    public static void openStudyReportActivity(Context context, String url) {
        // TextUtils.isEmpty treats null and "" alike, so both go to the toast branch and nothing
        // is started.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // This is a plain substring check: a url whose query holds primaryReport=1 adds
            // fromoutside=true to the bundle, and any other url leaves that key absent.
            if (url.contains("primaryReport=1")) {
                bundle.putBoolean("fromoutside", true);
            }
            EvriRexRouter.startModule(context, "/module/Browser", bundle);
        } else {
            XesToastUtils.showToast("学习报告未生成");
        }
    }

    /**
     * 扩展练习
     */
    public static void openOnlineHomeworkActivity(Context context, String url) {
        // Same flow as the study report, but the bundle only ever carries the url.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            EvriRexRouter.startModule(context, "/module/Browser", bundle);
        } else {
            XesToastUtils.showToast("扩展练习未生成");
        }
    }

    /**
     * 进入直播间
     */
    public static void intentToLiveVideoActivity(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @Nullable String thumbnail, @NonNull int businessId) {
        // The Class[] uses int.class, so the target must declare a primitive int. businessId is
        // boxed to Integer inside the Object[] and unboxed again by reflection.
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLiveVideoActivity",
                new Class[]{Activity.class, String.class, String.class, String.class, int.class}, new Object[]{activity, liveId, nonce, thumbnail, businessId});

    }

    /**
     * 进入直播间
     */
    public static void intentToLiveVideoActivity(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @Nullable String thumbnail, @NonNull int businessId,
                                                 boolean isCheckCourseType) {
        // The target method name is the same as in the five-argument overload. The extra
        // boolean.class in the Class[] is what selects the six-parameter method on the live-video
        // side.
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLiveVideoActivity",
                new Class[]{Activity.class, String.class, String.class, String.class, int.class, boolean.class}, new Object[]{activity, liveId, nonce, thumbnail, businessId, isCheckCourseType});
    }


    public static void intentToActivitiesLiveVideoAndPlanDetail(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @Nullable String thumbnail, @NonNull int businessId,
                                                                boolean isCheckCourseType, Action channel) {
        // The intent is built first: the stuCouId extra carries liveId, planId carries thumbnail,
        // and code is fixed at "1". It is only passed on in the reflective branch below.
        Intent intent = new Intent(activity, PlanDetailActivity.class);
        intent.putExtra("stuCouId", liveId);
        intent.putExtra("planId", thumbnail);
        intent.putExtra("code", "1");
        // A non-empty channel target takes precedence: it is parsed as a Uri and handed to
        // JumpBll, and the live-video entry is skipped.
        if (channel != null && !TextUtils.isEmpty(channel.getTarget())) {
            Uri uri = Uri.parse(channel.getTarget());
            JumpBll.getInstance(activity).startMoudle(uri);
        } else {
            // Otherwise the prepared intent and the fixed tag "liveNotice" go to the live-video
            // loader together with the room arguments, in the order the Class[] lists them.
            invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                    "intentToLiveVideoLoad_PlanDetail_LiveVideoActivity",
                    new Class[]{Activity.class, String.class, String.class, String.class, int.class, boolean.class, Intent.class, String.class},
                    new Object[]{activity, liveId, nonce, thumbnail, businessId, isCheckCourseType, intent, "liveNotice"});
        }

    }

    public static void intentToLiveVideoActivityTutorial(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @NonNull int businessId) {
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLiveVideoActivityTutorial",
                new Class[]{Activity.class, String.class, String.class, int.class}, new Object[]{activity, liveId, nonce, businessId});
    }

    /**
     * 按模块名跳转到直播模块
     */
    public static Object intentTo(@NonNull Activity activity, Bundle b, @NonNull String modoule) {
        // This returns whatever the reflected method returns, as a plain Object that callers must
        // cast themselves.
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentTo",
                new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{activity, b, modoule});

    }

    public static Object intentToLivePlayBackVideo(@NonNull Activity activity, Bundle b) {
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLivePlayBackVideo",
                new Class[]{Activity.class, Bundle.class}, new Object[]{activity, b});
    }


    public static Object intentToLiveBack(@NonNull Activity activity, Bundle b, @NonNull String modoule) {
        // The wrapper and target names differ here: intentToLiveBack calls
        // intentToLiveBackExperience, and intentToLive below calls intentToExperience.
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToLiveBackExperience",
                new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{activity, b, modoule});
    }

    public static Object intentToLive(@NonNull Activity activity, Bundle b, @NonNull String modoule) {
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToExperience",
                new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{activity, b, modoule});
    }

    public static Object intentToHalfBodyExperience(@NonNull Activity activity, Bundle b, @NonNull String modoule) {
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToHalfBodyExperience",
                new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{activity, b, modoule});
    }

    public static Object intentToAILive(@NonNull Activity activity, Bundle b, @NonNull String modoule) {
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToAIExperience",
                new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{activity, b, modoule});
    }

    public static Object intentToStandExperience(@NonNull Activity activity, Bundle b, @NonNull String modoule) {
        return invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToStandExperience",
                new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{activity, b, modoule});
    }

    /**
     * 设备检测
     */
    public static void intentToDeviceDetection(Activity activity) {
        // This targets a method on the activity class itself rather than on an Enter class, and
        // only the Activity is passed.
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.activity.DeviceDetectionActivity", "openDeviceDetectionActivity",
                new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 进入直播缓存页面
     */
    public static void intentToDownLoadLivePlayBackActivityLive(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @NonNull int businessId, @NonNull String grage_part, @NonNull String mode) {
        // The download entries share one six-argument signature in the order activity, liveId,
        // nonce, businessId, grage_part, mode. int.class again requires a primitive int parameter
        // on the target.
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter", "intentToDownLoadLivePlayBackActivityLive", new Class[]{Activity.class, String.class, String.class, int.class, String.class, String.class}, new Object[]{activity, liveId, nonce, businessId, grage_part, mode});
    }

    /**
     * 进入录播缓存页面
     */
    public static void intentToDownLoadLivePlayBackActivityRecord(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @NonNull int businessId, @NonNull String grage_part, @NonNull String mode) {
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter", "intentToDownLoadLivePlayBackActivityRecord", new Class[]{Activity.class, String.class, String.class, int.class, String.class, String.class}, new Object[]{activity, liveId, nonce, businessId, grage_part, mode});

    }

    /**
     * 进入录播缓存页面相应页面
     */
    public static void openDownLoadCourseActivityRecord(@NonNull Activity activity, @NonNull String liveId, @NonNull String nonce, @NonNull int businessId, @NonNull String grage_part, @NonNull String mode) {
        // Same arguments as the two cache entries above, aimed at
        // openDownLoadCourseActivityRecord.
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter", "openDownLoadCourseActivityRecord", new Class[]{Activity.class, String.class, String.class, int.class, String.class, String.class}, new Object[]{activity, liveId, nonce, businessId, grage_part, mode});
    }

    /**
     * 进入录视频页面
     */
    public static void openRecordVideoActivity(@NonNull Context context, Bundle bundle) {
        // The module is looked up by name. When nothing is registered under "instantvideo", a
        // default Module is filled in below so the start call still has a description to work
        // from.
        Module module = AppBll.getInstance().getModuleByModuleName("instantvideo");
        if (module == null) {
            module = new Module();
            module.moduleName = "instantvideo";
            module.version = "1.0.1";
            module.mac = "98887129f80305ad07ec46519546711b";
            module.moduleId = "100005";
            module.title = "小小演说家";
            module.moduleType = 0;
        }
        // The Context is cast to Activity, so callers must pass an Activity; any other Context
        // fails here with a ClassCastException.
        ModuleHandler.start((Activity) context, new ModuleData(module, bundle));
    }


    /**
     * 进入iWriter作文未完成
     */
    public static void openAiCompositionUndoneActivity(@NonNull Context context, Bundle bundle) {
        // Undone and done compositions reach the same entry class through different methods,
        // openCamera and openViewer. In both cases the caller's Bundle is passed through
        // unchanged.
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.iwriter.IwriterHomeEnter", "openCamera",
                new Class[]{Context.class, Bundle.class}, new Object[]{context, bundle});
    }

    /**
     * 进入iWriter作文已完成
     */
    public static void openAiCompositionDoneActivity(@NonNull Context context, Bundle bundle) {
        invokeMethodWithParams("com.evrirex.parentsmeeting.modules.iwriter.IwriterHomeEnter", "openViewer",
                new Class[]{Context.class, Bundle.class}, new Object[]{context, bundle});
    }

    public static Fragment createLocalCourseFragment() {
        // This is a reflective call with no arguments. The result is cast to the framework
        // android.app.Fragment, not the androidx one, so the target must return that type.
        return (Fragment) invokeMethod("com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter", "createFragment");
    }

    /**
     * 卡牌激励中心
     */
    public static void openCardActivity(@NonNull Context context, String url, boolean isH5Land) {
        // Same url handling as the study report, plus an isH5Land flag that is always written,
        // whether true or false.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            if (url.contains("primaryReport=1")) {
                bundle.putBoolean("fromoutside", true);
            }
            bundle.putBoolean("isH5Land", isH5Land);
            EvriRexRouter.startModule(context, "/module/Browser", bundle);
        } else {
            XesToastUtils.showToast("卡牌激励打不开");
        }
    }
}
