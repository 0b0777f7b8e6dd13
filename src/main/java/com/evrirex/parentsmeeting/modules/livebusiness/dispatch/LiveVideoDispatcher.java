/*
 * Routes a request to enter a live lesson or its playback to the right screen, using the lesson
 * JSON carried in the bundle. dispatch may first send the user to a device-test screen on a
 * configured cycle, and otherwise waits for permission before handing the bundle to dispatchInfo.
 * dispatchInfo copies the JSON into instance fields that every later step reads.
 * planVersionDispatch then picks a path from variety and rstatus, possibly through a plan-version
 * request and an enter request that can rewrite pattern. checkAndJumpLive ends the chain in an
 * audit screen, the new live or playback screens, or the reflectively loaded old dispatcher.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.devicelevel.DeviceUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.IModuleDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.activity.DeviceTestActivity;
import com.evrirex.parentsmeeting.modules.livevideo.dispatcher.BigLiveGrayEntity;
import com.evrirex.parentsmeeting.modules.livevideo.dispatcher.DispatcherBll;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对直播业务进行分发
 */

public class LiveVideoDispatcher extends AbsDispatcher {
    /**
     * Set in dispatchInfo and used by the network callbacks, the dialog and the launch methods, so
     * those steps depend on dispatchInfo having run first.
     */
    private Activity activity;
    private String paramsJson;
    private String vStuCourseId;//学生课程id
    private String termId;//期id
    private String courseId;//课程id
    private String planId;//直播回放id
    private String chapterName;//直播节的名称
    private String mid;//视频id
    private String entryType;//入口类型
    private String teacherId; //老师id
    private String paperId; //试卷id
    private String ext; //额外参数
    private String markPointId; //知识点id
    private String tmpPaperId;//录题试卷id
    private String bxLink;//2：录播知识点标记
    private String pageFrom;
    private String fromSubType;
    private String gotoClassTime;
    private int supportZeroSeek;
    /**
     * Sent to the playback screen as a string; 0 when the JSON has no offset.
     */
    private long offset;//偏移
    /**
     * The routing switches read rstatus; status is parsed but no branch here reads it.
     */
    private int status;//真实状态需要关注rstatus
    private int pattern;//教室形态
    private int variety;
    private int liveRoomType;
    private int videomode;
    /**
     * Holds one of the LiveNewStatus codes; it picks both the entry path and the enter URL in
     * bigLiveEnter.
     */
    private int rstatus;//接口返回的真实状态
    /**
     * Created only when the plan version must be fetched, and passed with that request.
     */
    private DataLoadEntity dataLoadEntity;
    private DispatcherBll dispatcherBll;
    /**
     * -1 means the JSON had no plan version, which makes enterLive fetch one; a parsed 0 is stored
     * as 1.
     */
    private int planVersion = -1;
    /**
     * Taken at the start of dispatchInfo; startLivePlayActivity reports the time elapsed since
     * then.
     */
    private long enterTime;
    private boolean isUserNewLive = true;
    /**
     * Set to true only just before the device-test screen is opened.
     */
    private boolean isGoLive = false;
    private boolean isAudit;//旁听

    @Override
    public void dispatch(final Activity srcActivity, final Bundle bundle, final int requestCode) {
        // A null bundle ends dispatch at once: no device test, no permission request.
        if (bundle == null) {
            return;
        }

        // The device-test step must equal this value, or the test screen is shown again even
        // inside the cycle.
        int deviceOpenTest = 3;
        int deviceCycleDefault = 1;

        // 按配置的周期先进入设备检测页面
        if (requestCode != 526 && !srcActivity.getClass().getSimpleName().contains("Browser")
                && !isContainsOppO(Build.MODEL)) {
            // The cycle is in minutes, and a missing or non-numeric config falls back to 1.
            int cycle = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("deviceCycleNew"), deviceCycleDefault);
            boolean isOpen = TextUtils.equals(PzcenterBll.getInstance().getConfigure("deviceOpenNew"), "1");
            // A stored time of 0 means the device test has never run.
            Long lastTestTime = ShareDataManager.getInstance().getLong("key_for_device_test_time", 0L, 2);
            int step = ShareDataManager.getInstance().getInt("key_for_device_test_step", 0, 2);
            Long nowTime = System.currentTimeMillis();
            // Seconds are cut down by integer division before the compare: with a cycle of 1 the
            // limit is 60 s, so 90 s since the last test reopens the test screen, and 60.9 s (read
            // as 60) does not.
            if ((lastTestTime == 0 || (nowTime - lastTestTime) / 1000 > cycle * 60L || step != deviceOpenTest) && isOpen) {
                if (bundle != null) {
                    lastTestTime = System.currentTimeMillis();
                    // The time is saved before the screen opens, so the next dispatch within the
                    // cycle skips the test if the step is 3.
                    ShareDataManager.getInstance().put("key_for_device_test_time", lastTestTime.longValue(), 2);
                    //1.设备检测
                    isGoLive = true;
                    // The whole original bundle goes to the test screen, and dispatch stops here,
                    // so the permission check and routing do not run on this call.
                    Intent intent = new Intent(srcActivity, DeviceTestActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    srcActivity.startActivity(intent);
                    return;
                }
            }
        }
        //先进行权限判断
        boolean hasPermission = XesPermission.checkPermission(srcActivity, new PermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            // A grant that arrives later is posted to the main handler, so dispatchInfo runs
            // there; when permission is already held, the call below runs it right away instead.
            @Override
            public void onGuarantee(String permission, int position) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchInfo(srcActivity, bundle, requestCode);
                    }
                });
            }
        }, new int[]{205});
        if (hasPermission) {
            dispatchInfo(srcActivity, bundle, requestCode);
        }
    }

    /**
     * 针对oppo r11 进行过滤
     */
    private boolean isContainsOppO(String deviceModel) {
        // A null model counts as not matching, which leaves the device test enabled.
        if (deviceModel == null) {
            return false;
        }
        String deviceModelLowerCase = deviceModel.toLowerCase();

        // Matches by substring on the lowercased model, so "OPPO R11s" also matches, but only on
        // SDK 28.
        if ( deviceModelLowerCase.contains("oppo r11") &&  DeviceUtil.getBuildSdk() == 28) {
            return true;
        }
        return false;
    }

    private void dispatchInfo(Activity activity, Bundle bundle, int requestCode) {
        // The timestamp is taken even when the bundle lacks the JSON key and nothing else happens.
        enterTime = System.currentTimeMillis();
        // A bundle without this key is ignored with no message.
        if (bundle.containsKey("extrakey_jsonparam")) {
            this.activity = activity;
            dispatcherBll = new DispatcherBll(activity);
            paramsJson = bundle.getString("extrakey_jsonparam");
            //参数为空
            if (TextUtils.isEmpty(paramsJson)) {
                // Both an empty and a null string stop here with a toast.
                XesToastUtils.showToast("数据异常");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                status = jsonObject.optInt("status");
                rstatus = jsonObject.optInt("rstatus");
                vStuCourseId = jsonObject.optString("stuCouId");
                courseId = jsonObject.optString("courseId");
                planId = jsonObject.optString("planId");
                chapterName = jsonObject.optString("planName");
                termId = jsonObject.optString("termId");
                mid = jsonObject.optString("mid");
                variety = jsonObject.optInt("variety");
                teacherId = jsonObject.optString("teacherId");
                gotoClassTime = jsonObject.optString("stime");
                pageFrom = jsonObject.optString("pageFrom");
                fromSubType = jsonObject.optString("fromSubType");
                paperId = jsonObject.optString("paperId");
                tmpPaperId = jsonObject.optString("tmpPaperId");
                entryType = jsonObject.optString("entryType");
                // ext is assigned only when the JSON has an object under this key; otherwise it
                // keeps its earlier value, which is null on a new instance.
                JSONObject extObject = jsonObject.optJSONObject("ext");
                if (null != extObject) {
                    ext = extObject.toString();
                }
                bxLink = jsonObject.optString("bxLink");
                markPointId = jsonObject.optString("markPointId");
                supportZeroSeek = jsonObject.optInt("supportZeroSeek");
                offset = jsonObject.optLong("offset");
                liveRoomType = jsonObject.optInt("liveRoomType", 0);
                videomode = jsonObject.optInt("videomode", 1);
                // A missing planVersion leaves -1, which triggers the plan-version request in
                // enterLive; 0 is treated like 1.
                planVersion = jsonObject.optInt("planVersion", -1);
                if (planVersion == 0) {
                    planVersion = 1;
                }
                pattern = jsonObject.optInt("pattern", 0);
                isAudit = jsonObject.optBoolean("isAudit");
                // Runs inside the try, so a parse error thrown further down, such as
                // Integer.parseInt in enterLive, also ends in the "数据异常" toast.
                planVersionDispatch(activity, bundle, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                XesToastUtils.showToast(this.activity, "数据异常");
            }
        }
    }

    private void checkAndJumpLive(Activity activity, Bundle bundle, int requestCode) {
        // The plan and pattern are stored on the crash module before any screen opens, so crash
        // reports from the room carry them.
        XCrashModule.planId = planId;
        XCrashModule.pattern = pattern + "";
        // Audit entry takes priority over every other path.
        if (isAudit) {
            startAudit(activity, bundle, requestCode);
            return;
        }
        if (LiveDispatchUtils.checkUserNewLive(planId, pattern)) {
            // Even when the new model is allowed, variety 5 still goes to the old dispatcher.
            if (variety == 5) {
                oldStartLive(activity, bundle, requestCode);
            } else {
                startLive();
            }
        } else {
            oldStartLive(activity, bundle, requestCode);//跳转到老模型
        }
    }

    private void showDialog(Activity activity, Bundle bundle, int requestCode) {
        // Uses the stored activity for the dialog, so it needs dispatchInfo to have run; cancel
        // opens the old model and confirm opens the new one.
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(this.activity, this.activity.getApplication(), false);
        verifyCancelAlertDialog.setCancelShowText("进入重构前");
        verifyCancelAlertDialog.setCancelBtnListener(v -> {
            oldStartLive(activity, bundle, requestCode);
        });
        verifyCancelAlertDialog.setVerifyShowText("进入重构后");
        verifyCancelAlertDialog.setVerifyBtnListener(v -> {
            startLive();
        });
        verifyCancelAlertDialog.initInfo("录直播房间选择");
        verifyCancelAlertDialog.showDialog();
    }


    private void enterLive(Activity activity, Bundle bundle, int requestCode) {
        LiveFrameworkLog.log("LiveDispatch-enterLive", "enterLive:" + planVersion);
        // Only the -1 sentinel makes a network call; any known version goes straight on.
        if (planVersion == -1) {
            //获取planversion
            dataLoadEntity = new DataLoadEntity(this.activity);
            // parseInt throws on an empty or non-numeric planId, and the try in dispatchInfo
            // catches it.
            dispatcherBll.bigLivePlanVersion(Integer.parseInt(planId), 3, new AbstractBusinessDataCallBack() {
                @Override
                @SuppressLint("WrongConstant")
                public void onDataSucess(Object... objects) {
                    BigLiveGrayEntity liveGrayEntity = (BigLiveGrayEntity) objects[0];
                    // The fetched version only decides whether to continue: 0 counts as 1, -1
                    // stops with a toast, and the planVersion field is not updated.
                    int liveType = liveGrayEntity.getPlanVersion();
                    if (liveType == 0) {
                        liveType = 1;
                    }

                    if (liveType != -1) {
                        preStartLive(activity, bundle, requestCode);
                    } else {
                        XesToast.makeText(LiveVideoDispatcher.this.activity, "未知直播类型", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                @SuppressLint("WrongConstant")
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    LiveFrameworkLog.log("LiveDispatch-planVersion2", "planversion 接口请求失败");
                    UmsAgentManager.warningLog("livenew_planversion_fail", failMsg);
                    XesToast.makeText(LiveVideoDispatcher.this.activity, failMsg, Toast.LENGTH_SHORT).show();
                    // bxLink "2" marks an entry from a recorded knowledge point, so the failure is
                    // also reported for that flow.
                    if ("2".equals(bxLink)) {
                        UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(LiveVideoDispatcher.this.activity, pageFrom, fromSubType, "result", false, "接口异常", "PlanVersion接口接口异常，errMsg=" + failMsg);
                    }
                }
            }, dataLoadEntity);
        } else {
            preStartLive(activity, bundle, requestCode);
        }
    }


    private void startAudit(Activity activity, Bundle bundle, int requestCode) {
        // && binds tighter than ||, so this reads (liveRoomType 8 and pattern 14) or pattern 11, 1
        // or 6; for example, room type 3 with pattern 1 opens the audit screen, while room type 3
        // with pattern 14 falls through to the old dispatcher.
        if (liveRoomType == 8 && pattern == 14 || pattern == 11 || pattern == 1 || pattern == 6) {
            Intent intent = new Intent();
            Bundle bundle1 = new Bundle();
            Map<String, String> params = new HashMap<>();
            params.put("planId", planId);
            params.put("courseId", this.courseId);
            params.put("stuCouId", vStuCourseId);
            // The audit screen always gets bizId "3", whatever variety is.
            params.put("bizId", "3");
            bundle1.putString("liveParams", GsonUtils.toJson(params));
            try {
                // The screen class is found by name at run time; the stored activity starts it,
                // not the one passed in.
                intent.setClass(this.activity, Class.forName("com.evrirex.base.live.framework.live.AuditLiveActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            intent.putExtras(bundle1);
            this.activity.startActivity(intent);
            return;
        }
        oldStartLive(activity, bundle, requestCode);
    }


    private void planVersionDispatch(Activity activity, Bundle bundle, int requestCode) {
        // For variety 3 a live lesson also goes through enterLive and its plan-version check; for
        // other varieties living goes straight to preStartLive.
        if (variety == 3) {
            switch (rstatus) {
                case LiveNewStatus.LIVE_UNKNOWN:
                case LiveNewStatus.LIVE_LIVING:
                case LiveNewStatus.LIVE_WAIT_PLAYBACK:
                case LiveNewStatus.LIVE_CAN_PLAYBACK:
                case LiveNewStatus.LIVE_CAN_PLAYBACK_PLUS:
                    enterLive(activity, bundle, requestCode);//这里进入接口判断一次进入哪个教室模型
                    break;
                case LiveNewStatus.LIVE_UNBEGIN:
                    preStartLive(activity, bundle, requestCode);
                    break;
                // An rstatus outside 0 to 5 ends routing silently.
                default:
                    break;
            }
        } else {
            // Here unknown, both playback-ready states and waiting-for-playback use enterLive; not
            // started and living skip the plan-version check.
            switch (rstatus) {
                case LiveNewStatus.LIVE_UNKNOWN:
                case LiveNewStatus.LIVE_WAIT_PLAYBACK:
                case LiveNewStatus.LIVE_CAN_PLAYBACK_PLUS:
                    enterLive(activity, bundle, requestCode);
                    break;
                case LiveNewStatus.LIVE_UNBEGIN:
                case LiveNewStatus.LIVE_LIVING:
                    preStartLive(activity, bundle, requestCode);
                    break;
                case LiveNewStatus.LIVE_CAN_PLAYBACK:
                    enterLive(activity, bundle, requestCode);
                    break;
                default:
                    break;

            }
        }
    }


    private void preStartLive(Activity activity, Bundle bundle, int requestCode) {

        LiveFrameworkLog.log("LiveDispatch-preStartLive", "preStartLive:");
        // Pattern 0 means the room form is not known yet, so the enter request fetches it; the
        // literal 1 becomes the userType of that request.
        if (pattern == 0) {
            requestEnter(activity, planId, vStuCourseId, LiveDispatchUtils.getBizIdByType(variety), 1, bundle, requestCode);
        } else {
            // Passes the stored activity instead of the parameter.
            checkAndJumpLive(this.activity, bundle, requestCode);
        }
    }


    /**
     * 未开始和正在直播进入直播间，回放相关状态进入回放
     */

    private void startLive() {
        // An rstatus outside the listed codes opens nothing.
        switch (rstatus) {
            // 未知
            case LiveNewStatus.LIVE_UNKNOWN:
            // 等待回放
            case LiveNewStatus.LIVE_WAIT_PLAYBACK:
            // 可以回放
            case LiveNewStatus.LIVE_CAN_PLAYBACK:
            case LiveNewStatus.LIVE_CAN_PLAYBACK_PLUS:
                turn2BigPlayBack(LiveDispatchUtils.getBizIdByType(variety), 3);
                break;
            // 未开始 && 正在直播
            case LiveNewStatus.LIVE_UNBEGIN:
            case LiveNewStatus.LIVE_LIVING:
                startLivePlayActivity(LiveDispatchUtils.getBizIdByType(variety), vStuCourseId, courseId, planId);
                break;
        }
    }


    private void startLivePlayActivity(String bizId, String courseType, String courseId, String planId) {
        // Entry-room logs are written only for bizId "3".
        if (bizId.equals("3")) {
            EnterLiveRoomController.getInstance().addEnterLiveRoomLog(activity, this.planId, pattern, false);
        }

        // Monitoring errors are caught so that they never stop the room from opening.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("planId", this.planId);
            map.put("pattern", pattern + "");
            GlobalMonitor.getsInstance(activity).writeSingleLog("beforeLive", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parameters travel as one JSON string under liveParams; planId comes from the field,
        // and the stuCouId slot is filled from the courseType argument.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Map<String, String> params = new HashMap<>();
        params.put("planId", this.planId);
        params.put("courseId", courseId);
        params.put("stuCouId", courseType);
        params.put("bizId", bizId);
        params.put("enterTime", enterTime + "");
        params.put("pattern", pattern + "");
        params.put("variety", String.valueOf(variety));
        bundle.putString("liveParams", GsonUtils.toJson(params));
        try {
            intent.setClass(activity, Class.forName("com.evrirex.base.live.framework.live.LiveActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        intent.putExtras(bundle);
        if (bizId.equals("3")) {
            // The delay from dispatchInfo to the launch: an enterTime 1200 ms back logs 1200.
            long intentOverTime = System.currentTimeMillis() - enterTime;
            EnterLiveRoomController.getInstance().addIntentLog(activity, this.planId, pattern, intentOverTime, false);
        }
        activity.startActivity(intent);

    }

    //跳到回放
    private void turn2BigPlayBack(String bizId, int isPlayBackTeacher) {
        // Every value is sent as a string, and fields the JSON lacked are sent as empty strings,
        // with ext possibly null.
        Bundle bundle = new Bundle();
        HashMap<String, String> map = new HashMap<>();
        map.put("planId", planId);
        map.put("courseId", courseId);
        // Only a value of 2 sends stuCouId "0"; startLive passes 3, so the student course id is
        // used.
        map.put("stuCouId", isPlayBackTeacher == 2 ? "0" : vStuCourseId);
        map.put("bizId", bizId);
        map.put("videomode", String.valueOf(videomode));
        // Unlike the live path, enterTime here is the launch moment, not the dispatchInfo
        // timestamp.
        map.put("enterTime", String.valueOf(System.currentTimeMillis()));
        map.put("liveRoomType", String.valueOf(liveRoomType));
        map.put("offset", String.valueOf(offset));
        map.put("pageFrom", pageFrom);
        map.put("fromSubType", fromSubType);
        map.put("paperId", paperId);
        map.put("markPointId", markPointId);
        map.put("tmpPaperId", tmpPaperId);
        map.put("entryType", entryType);
        map.put("bxLink", bxLink);
        map.put("ext", ext);
        map.put("supportZeroSeek", String.valueOf(supportZeroSeek));
        bundle.putString("liveParams", GsonUtils.toJson(map));
        // The playback screen opens through a module route instead of an explicit class.
        EvriRexRouter.startModule(activity,"/liveframework/live_playerback/xrsmodule", bundle);
    }



    private void oldStartLive(Activity activity, Bundle bundle, int requestCode) {
        try {
            // Loads the old dispatcher by name and calls its dispatch(Activity, Bundle, int) with
            // the original bundle and request code; it needs a public no-arg constructor.
            Class dispatcherClass = Class.forName("com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcherOld");
            IModuleDispatcher dispatcher = (IModuleDispatcher) dispatcherClass.newInstance();
            Method dispatchMethod = dispatcherClass.getMethod("dispatch", new Class[]{Activity.class, Bundle.class, int.class});
            dispatchMethod.invoke(dispatcher, activity, bundle, requestCode);
        } catch (Exception e) {
            // A failure is only reported to crash and debug logs; the user sees no message.
            XrsCrashReport.postCatchedException(e);
            UmsAgentManager.umsAgentDebug(activity, "Module", "runDispatcher exception：" + e);
        }
    }

    // 新模型接口
    /**
     * 唯一 接口
     */
    public void requestEnter(Activity activity, String planId, String bizStuCourseId, String bizId, int pattern, Bundle bundle, int requestCode) {
        // The accepted plan version comes from the shared config, not from the planVersion field.
        int bigLivePlanVersion = BigLiveConfig.getPlanVersion();
        // Non-numeric ids turn into 0 instead of throwing: "abc" becomes planId 0.
        int intPlanId = XesConvertUtils.tryParseInt(planId, 0);
        long stuCouId = XesConvertUtils.tryParseLong(bizStuCourseId, 0);
        bigLiveEnter(activity, intPlanId, bizId, stuCouId, bigLivePlanVersion, pattern, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A body with no JSON object is only logged, and no screen opens.
                if (responseEntity.getJsonObject() != null) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    XesLog.dt("liveDispatch:", jsonObject);
                    JSONObject planInfo = jsonObject.optJSONObject("planInfo");
                    // The room form from planInfo replaces the field, so checkAndJumpLive routes
                    // on the server's pattern.
                    LiveVideoDispatcher.this.pattern = planInfo.optInt("pattern");
                    checkAndJumpLive(activity, bundle, requestCode);
                    LiveFrameworkLog.log("LiveDispatch-enter", "enter success");
                } else {
                    LiveFrameworkLog.log("LiveDispatch-enter", "responseEntity is null");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failures and error responses show the same retry toast and add the
                // knowledge-point report when bxLink is "2".
                XesToastUtils.showToast("获取信息失败，请稍后重试！");
                LiveFrameworkLog.log("LiveDispatch-enter", msg);
                if ("2".equals(bxLink)) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(LiveVideoDispatcher.this.activity, pageFrom, fromSubType, "result", false, "网络异常", "Enter接口网络异常，errMsg=" + msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast("获取信息失败，请稍后重试！");
                LiveFrameworkLog.log("LiveDispatch-enter", responseEntity.getErrorMsg());
                if ("2".equals(bxLink)) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(LiveVideoDispatcher.this.activity, pageFrom, fromSubType, "result", false, "业务异常", "Enter接口业务异常，errMsg=" + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                }
            }
        });
    }

    /**
     * 大直播进入接口，未开始和直播中请求直播接口，其他请求回放接口
     *
     * @param planId              直播计划id
     * @param bizId               业务id
     * @param stuCouId            学生课程id
     * @param acceptPlanVersion   接受直播计划版本
     * @param userType            用户类型
     * @param reqCallBack         请求回调
     */
    public void bigLiveEnter(Context context, int planId, String bizId, long stuCouId, int acceptPlanVersion, int userType, HttpCallBack reqCallBack) {

        try {
            BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
            // Integer.valueOf throws on a non-numeric bizId; the catch only logs it, so the
            // callback never runs and the user gets no response.
            bigLiveEnterParam.setBizId(Integer.valueOf(bizId));
            bigLiveEnterParam.setPlanId(planId);
            bigLiveEnterParam.setAcceptPlanVersion(acceptPlanVersion);
            bigLiveEnterParam.setUserType(userType);
            bigLiveEnterParam.setStuCouId(stuCouId);
            LiveHttpManager liveHttpManager = new LiveHttpManager(context);
            liveHttpManager.addHeaderParams("planId", "" + planId);
            liveHttpManager.addHeaderParams("bizId", "" + bizId);
            String livePlayBackUrl = LiveInterConfig.getLiveBackEnter(Integer.valueOf(bizId));
            // Not started and living use the live enter URL; every other rstatus uses the playback
            // enter URL.
            Object url = rstatus == LiveNewStatus.LIVE_UNBEGIN || rstatus == LiveNewStatus.LIVE_LIVING
                    ? LiveInterConfig.getLiveEnter(Integer.valueOf(bizId)) : livePlayBackUrl;

            liveHttpManager.sendJsonPost((String) url, bigLiveEnterParam, reqCallBack);

        } catch (Exception e) {
            XesLog.dt("bigLiveEnter", e.getMessage());
        }
    }

    /**
     * Room status codes from the lesson JSON's rstatus: 0 unknown, 1 not started, 2 living, 3
     * waiting for playback, 4 and 5 playback ready.
     */
    public interface LiveNewStatus {
        int LIVE_UNKNOWN = 0;
        int LIVE_UNBEGIN = 1;
        int LIVE_LIVING = 2;
        int LIVE_WAIT_PLAYBACK = 3;
        int LIVE_CAN_PLAYBACK = 4;
        int LIVE_CAN_PLAYBACK_PLUS = 5;
    }
}
