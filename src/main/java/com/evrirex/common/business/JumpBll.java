/*
 * Routes in-app deep links and queued page jumps to their target screens, keeping one process-wide
 * instance that holds the current context, a FIFO queue of pending jumps and the last-jump
 * debounce state. A link's "m" query parameter names a router module, and its percent-encoded "d"
 * JSON carries "cp" control flags and "p" page parameters. startMoudle filters out repeated taps
 * on the same link, and queues jumps marked "l=1" until the user logs in, with a callback that
 * drains the queue through jump2TargetActivity. Links marked "bxlink" 1 or 2 are held back by
 * needInterrupt, which first asks the server for plan info and then rewrites "d" before jumping.
 * The remaining helpers edit URL parameters, check a URL's registrable domain against the app's
 * domain prefix, and detect running activities.
 */
package com.evrirex.common.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.sharebusiness.http.UserPrivacyManager;
import com.evrirex.common.entity.ActivityJumpEntity;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance per process. Its mutable fields are read and written without locking, so
 * calls are expected on a single thread.
 */
public class JumpBll {

    /**
     * Kept weakly so the singleton does not hold an Activity alive; each getInstance call replaces
     * it, and getContext falls back when it has been cleared.
     */
    private WeakReference<Context> mContext;
    /**
     * Set by the role-selection skip action and consumed, then reset, by pendingToRemoveLogin.
     */
    private boolean isClickedSkip;
    /**
     * Created on the first getInstance call and never replaced after that.
     */
    private static JumpBll mInstance;
    public final static String IS_LOGIN = "1";
    public final static String HOME_ACTIVITY_PATH = "com.evrirex.parentsmeeting.module.home.HomeV2Activity";
    public final static String LOGIN_ACTIVITY_PATH = "com.evrirex.parentsmeeting.module.fusionlogin.view.impl.LoginActivity";
    private final static String BROWSER_ACTIVITY_PATH = "com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity";
    private final static String AITEACHERGROUP_ACTIVITY_PATH = "com.evrirex.parentsmeeting.modules.discover.activity.AiTeacherGroupActivity";

    public static final String LIVE_POINT_ACTIVITY_PATH = "com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointActivity";
    /**
     * Created lazily by addJumpTask and consumed from index 0, so jumps run in the order they were
     * queued.
     */
    private List<ActivityJumpEntity> jumpTaskList;
    private WeakReference<Context> context;
    Logger logger = LoggerFactory.getLogger(JumpBll.class.getSimpleName());

    /**
     * 启动某一页面的协议
     */
    private static final String SCHEME = "xeswangxiao";
    public static final String SCHEME_NATIVE_HOST = "xrsApp";
    public static final String PATH_DISCOVER_AITEACHER = "/discoverAITeacher";
    private static final String WEB_PATH = "/common/web";
    private static final String HOST = "page";
    /**
     * Together with jumTime, this forms the debounce: the string form of the last link accepted by
     * startMoudle, compared with the next link's string form.
     */
    private String preScheme = "";
    /**
     * Millisecond timestamp of the last accepted or rejected attempt for preScheme. A rejected
     * repeat also refreshes it, so steady tapping keeps the link blocked.
     */
    private long jumTime = 0;

    //xes业务正确域名的key
    private static final String XES_DOMAINHOST_KEY_WORD = "evrirex.";
    public static final int CLOSE_FLAG_CLOSE = 1;
    public static final int CODE_SUCESS = 1;

    /**
     * 常见的公共后缀
     */
    private static final Set<String> PUBLIC_SUFFIX_SET = new HashSet<>(Arrays.asList(new String(
                  "com|org|net|gov|edu|co|tv|mobi|info" + "|asia|onion|cn|com.cn|edu.cn|gov.cn"
                              + "|net.cn|org.cn|jp|kr|tw|com.hk|hk|com.hk|org.hk|se|com.se|org.se").split("\\|")));
    //IP地址的正则
    private static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * Private; instances come only from getInstance.
     */
    private JumpBll(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    /**
     * Synchronized so two threads cannot both create the singleton. Later calls only swap in the
     * newer context, which makes the latest caller the launch context for every jump that follows.
     */
    public static synchronized JumpBll getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new JumpBll(context);
        } else {
            mInstance.mContext = new WeakReference<>(context);
        }
        return mInstance;
    }


    /**
     * 将弹窗activity中提交的任务信息保存到跳转列表中
     *
     * @param entity
     */
    public void addJumpTask(ActivityJumpEntity entity) {
        // The queue is created on first use, so callers never see it as null after an add.
        // Duplicate entities are kept as separate entries.
        if (null == jumpTaskList) {
            jumpTaskList = new ArrayList<>();
        }
        jumpTaskList.add(entity);
    }

    /**
     * 执行跳转任务列表
     */
    public void jump2TargetActivity() {
        // Runs at most one queued jump per call. Any exception, including one thrown by the launch
        // itself, is printed and swallowed.
        try {
            if (jumpTaskList != null && jumpTaskList.size() > 0) {
                // The entity is removed before the interrupt check, so a jump diverted to the
                // plan-info request is not run a second time from the queue.
                ActivityJumpEntity entity = jumpTaskList.remove(0);
                // A true result means h5JumpDeal has taken over, either by requeueing the jump
                // behind a login or by starting the async plan request.
                if (needInterrupt(entity)) {
                    return;
                }
                doJump(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要h5处理
     *
     * @param entity
     */
    private boolean needInterrupt(ActivityJumpEntity entity) {
        // Interception needs a URI whose "d" parameter holds a "p" object. Entities built from an
        // activity class name, or links without "d", always fall through to a normal jump.
        if (entity != null && entity.getUriData() != null) {
            JSONObject jsonObject = getParameterJson(entity);
            if (jsonObject == null) {
                return false;
            }
            // The "bxlink" value picks which "p" field is sent as the plan id. For bxlink=1,
            // p.relationId is used; for bxlink=2, p.planId is used. Any other value is not
            // intercepted.
            String bxLink = entity.getUriData().getQueryParameter("bxlink");
            if (TextUtils.equals("1", bxLink)) {
                String planId = jsonObject.optString("relationId");
                h5JumpDeal(entity, planId, bxLink);
                return true;
            } else if (TextUtils.equals("2", bxLink)) {
                String classId = jsonObject.optString("planId");
                h5JumpDeal(entity, classId, bxLink);
                return true;
            }
        }
        return false;
    }

    /**
     * h5处理
     *
     * @param entity
     */
    private void h5JumpDeal(ActivityJumpEntity entity, String content, String bxlink) {
        // When logged out, the login page is opened only if it is not already in the stack, so
        // repeated links do not stack several login screens.
        if (!AppBll.getInstance().isAlreadyLogin()) {
            if (!isActivityInTask(LOGIN_ACTIVITY_PATH)) {
                Bundle bundle = new Bundle();
                bundle.putInt("isTourist", 0);
                LoginEnter.openLogin(getContext(), true, bundle);
            }
            // The queue is cleared before this entity is added, so after login it is the only
            // pending jump and earlier queued jumps are dropped.
            if (jumpTaskList != null) {
                jumpTaskList.clear();
            }
            addJumpTask(entity);
        } else {
            // When logged in, the jump continues asynchronously; the entity is launched only from
            // the response callback.
            requestStuPlanInfo(entity, content, bxlink);
        }
    }

    /**
     * 请求场次信息
     *
     * @param planId
     */
    private void requestStuPlanInfo(ActivityJumpEntity entity, String planId, String bxLink) {
        // For bxlink=2, the entry is logged and an unlock request is sent without waiting for its
        // result, before the plan info is fetched.
        if (TextUtils.equals(bxLink, "2")) {
            UmsAgentUtil.knowledgeMarkerStartJumpClassRoom(getContext(), entity != null ? entity.getUriData() : null, "start");
            new UserPrivacyManager(getContext()).requestPlanUnlock(planId);
        }
        // The callback captures entity and bxLink, so the response is applied to the jump that
        // started it even if other jumps happen meanwhile.
        new UserPrivacyManager(getContext()).getStuPlanInfo(planId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "请求场次信息接口成功=" + (responseEntity != null && responseEntity.getJsonObject() != null ? responseEntity.getJsonObject().toString() : ""));
                // A response with no JSON object ends the flow silently, and nothing is launched.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                // Dispatches on the same bxLink value that chose the plan id in needInterrupt.
                if (TextUtils.equals(bxLink, "1")) {
                    bxLinkJump(jsonObject, entity);
                } else if (TextUtils.equals(bxLink, "2")) {
                    bjLinkJump(jsonObject, entity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "请求场次信息接口异常，errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                if (TextUtils.equals(bxLink, "2")) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(getContext(), entity != null ? entity.getUriData() : null,
                            "result", false, "网络异常", "讲次信息接口网络异常，errMsg=" + msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "请求场次信息接口失败=" + JsonUtil.toJson(responseEntity));
                if (TextUtils.equals(bxLink, "2")) {
                    UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(getContext(), entity != null ? entity.getUriData() : null,
                            "result", false, "业务异常", "讲次信息接口业务异常，errMsg=" + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                }
            }
        });
    }

    /**
     * 课程跳转
     *
     * @param response
     */
    private void bjLinkJump(JSONObject response, ActivityJumpEntity entity) {
        // An empty "stuCouId" in the plan response means the user has not bought the course, so
        // the jump is cancelled with a toast and a logged result.
        boolean isExistCourse = !TextUtils.isEmpty(response.optString("stuCouId"));
        UmsAgentUtil.knowledgeMarkerLog(getContext(), "是否购买了该课程=" + isExistCourse);
        if (isExistCourse) {

/***************************  针对课堂标记外链跳转做的逻辑： 开始 ****************************/
            Uri uri = entity.getUriData();
            // A null URI throws here, before the try block, and the exception goes to the HTTP
            // callback instead of being logged below.
            UmsAgentUtil.knowledgeMarkerLog(getContext(), "知识标记外链跳转原始链接=" + (uri != null ? uri.toString() : ""));
            // The "d" and "m" values come already percent-decoded from getQueryParameter; the
            // extra decode below leaves plain JSON unchanged unless it still holds % escapes.
            String dData = uri.getQueryParameter("d");
            String m = uri.getQueryParameter("m");
            String changeDData = null;
            // All of the "p" rewriting shares one catch. If any step fails, for example when "d"
            // has no "p" object, the error is logged and the entity is still launched below with
            // its URI unchanged.
            try {
                dData = Uri.decode(dData);
                //D参数转JSONObject
                JSONObject jsonAll = new JSONObject(dData);
                //原业务D参数的P数据
                JSONObject jsonP = jsonAll.optJSONObject("p");
                //接口返回的课程id
                jsonP.put("stuCouId", response.optString("stuCouId"));
                // The playback start position is copied from p.startOffsetTime into p.offset.
                // optString returns "" when the field is absent.
                jsonP.put("offset", jsonP.optString("startOffsetTime"));
                // This flag is written into "p" together with the offset copied above.
                jsonP.put("supportZeroSeek", 1);

                /**
                 * 替换D参数开始
                 */
                String from = uri.getQueryParameter("from");
                String backToUrl = uri.getQueryParameter("backToUrl");
                // backToUrl may still be percent-encoded after query parsing, so it is decoded
                // once more as UTF-8 before logging and the domain check.
                if (!TextUtils.isEmpty(backToUrl)) {
                    UmsAgentUtil.knowledgeMarkerLog(getContext(), "decode之前知识标记H5地址=" + backToUrl);
                    backToUrl = URLDecoder.decode(backToUrl, "utf-8");
                    UmsAgentUtil.knowledgeMarkerLog(getContext(), "decode之后知识标记H5地址=" + backToUrl);
                }
                String fromSubType = uri.getQueryParameter("fromSubType");
                String isExternalJump = uri.getQueryParameter("isExternalJump");//分享链接动态参数
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "isExternalJump=" + isExternalJump);
                // Only non-empty "from" and "fromSubType" values are copied into "p"; otherwise
                // any existing values in "p" are kept.
                if (!XesStringUtils.isEmpty(from)) {
                    jsonP.put("pageFrom", from);
                }
                if (!XesStringUtils.isEmpty(fromSubType)) {
                    jsonP.put("fromSubType", fromSubType);
                }

                jsonP.put("bxLink", "2");
                // "bizType" defaults to "3" only for the livevideo/xrsmodule module, and only when
                // "p" does not already carry one.
                if (TextUtils.equals(m, "livevideo/xrsmodule") && !jsonP.has("bizType")) {
                    jsonP.put("bizType", "3");
                }
                Uri uriData = Uri.parse(uri.toString());
                // Only the "d" value is replaced; all other parameters keep their original order.
                // The rewritten "p" reaches the router because it is nested inside jsonAll.
                changeDData = changeParamForKey(uriData.toString(), "d", Uri.encode(jsonAll.toString()));
                entity.setUriData(Uri.parse(changeDData));
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "知识标记外链跳转转化后链接=" + changeDData);
                /**
                 * 替换D参数结束
                 */

                if ("livevideo/xrsmodule".equals(m) && "1".equals(isExternalJump)) {
                    // For external links from source 2 with a backToUrl on the allowed domain, the
                    // diagnosis H5 page is opened before the classroom jump. Otherwise the mark
                    // list page is opened, unless it is already running.
                    if ("2".equals(from) && isUrlAvaliable(backToUrl)) {//插入H5诊断页
                        UmsAgentUtil.knowledgeMarkerLog(getContext(), "插入端内诊断H5页，url=" + backToUrl);
                        jump2KnowledgeMarkerH5(backToUrl);
                        UmsAgentUtil.knowledgeMarkerLog(getContext(), "插入端内诊断H5页完成");
                    } else if (!isActivityInTask(LIVE_POINT_ACTIVITY_PATH)) {
                        UmsAgentUtil.knowledgeMarkerLog(getContext(), "插入课堂标记列表页");
                        jump2LivePoint(entity);//跳转课后标记列表页
                    }
                }
            } catch (Throwable e) {
                // After the catch, execution always reaches doJump, so a failure in the extra-page
                // logic never blocks the main jump.
                e.printStackTrace();
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "跳转发生异常，errorMsg=" + e.getMessage());
            }
/***************************  针对课堂标记外链跳转做的逻辑： 结束 ****************************/

            doJump(entity);
        } else {
            // Both the toast and the tracking event record why the jump did not happen.
            XesToastUtils.showToast("您暂未购买该课程，请先购课");
            UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(getContext(), entity != null ? entity.getUriData() : null,
                    "result", false, "未购买课程", "未购买课程");
        }

    }

    /**
     * 跳转课后标记列表页
     *
     * @param entity
     */
    private void jump2LivePoint(ActivityJumpEntity entity) {
        // A new entity is built so the original one, with its rewritten "d", stays unchanged for
        // the later doJump.
        ActivityJumpEntity activityJumpEntity = new ActivityJumpEntity();
        Uri uri = entity.getUriData();
        // Only the module name changes; "d", "l" and the rest of the link are kept for the list
        // page.
        String m = "studycenter/livebackpoint";
        // The result goes through startMoudle, so it is also subject to the one-second debounce
        // and the "l" login gate.
        uri = Uri.parse(changeParamForKey(uri.toString(), "m", m));

        activityJumpEntity.setUriData(uri);
        doJump(activityJumpEntity);
    }

    /**
     * 跳转到知识标记h5页面
     *
     * @param url
     */
    private void jump2KnowledgeMarkerH5(String url) {
        // An empty URL is ignored. Launch errors are logged rather than thrown, so the caller's
        // own jump still runs.
        if (!TextUtils.isEmpty(url)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                EvriRexRouter.startModule(getContext(), "/module/Browser", bundle);
            } catch (Throwable e) {
                e.printStackTrace();
                UmsAgentUtil.knowledgeMarkerLog(getContext(), "跳转端内知识标记H5异常，errorMsg=" + e.getMessage());
            }
        }
    }

    /**
     * 场次跳转
     *
     * @param response
     * @param entity
     */
    private void bxLinkJump(JSONObject response, ActivityJumpEntity entity) throws JSONException {
        // The whole plan-info response becomes the new "p", replacing the link's original "d"
        // contents.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("p", response);
        Uri uri = entity.getUriData();
        // If the link has no "d" parameter, changeParamForKey leaves the URL unchanged, so the
        // original parameters are kept.
        String url = changeParamForKey(uri.toString(), "d", Uri.encode(jsonObject.toString()));
        uri = Uri.parse(url);
        // The link's "needLogin" value is appended as "l", which turns on the login gate in
        // startMoudle for the relaunched URI.
        String l = uri.getQueryParameter("needLogin");
        uri = uri.buildUpon().appendQueryParameter("l", l).build();
        entity.setUriData(uri);
        // The course check uses "stuCouId", and "isOnClass" decides the rest; optInt gives 0 when
        // the field is missing.
        boolean isExistCourse = !TextUtils.isEmpty(response.optString("stuCouId"));
        int isOnClass = response.optInt("isOnClass");
        if (isExistCourse) {
            // Both branches open the plan detail page. Only while the class is live (isOnClass ==
            // 2) is the rewritten link also launched after it.
            if (isOnClass == 2) {//老师正在上课
                jump2PlanDetail(response);
                doJump(entity);
            } else {
                //未开课，跳转v2详情页
                jump2PlanDetail(response);
            }

        } else {
            XesToastUtils.showToast("您暂未购买该课程，请先购课");
        }
    }

    /**
     * 跳转到v2详情页
     *
     * @param response
     */
    private void jump2PlanDetail(JSONObject response) {
        // The "type" field from the response is passed on under the bundle key "code".
        if (response != null) {
            Bundle bundle = new Bundle();
            bundle.putString("stuCouId", response.optString("stuCouId"));
            bundle.putString("planId", response.optString("planId"));
            bundle.putString("code", response.optString("type"));

            EvriRexRouter.startModule(getContext(), "/studycenter/PlanDetailActivity/xrsmodule", bundle);
        }
    }

    /**
     * 重新设置请求参数中的D参数
     *
     * @param url
     * @param key  要修改的key
     * @param data 新的value值
     * @return
     */
    public static String changeParamForKey(String url, String key, String data) {
        // With an empty URL or key, the input is returned as is. A key that is absent from the URL
        // is not appended.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            // The lookbehind anchors the key right after "?" or "&", so for key "d" a parameter
            // named "md" is not touched. The value runs up to the next "&" or "#". Pattern.quote
            // makes any dots in the key literal.
            String reg = "(?<=[?&])(" + Pattern.quote(key) + "=[^&#]*)";
            return url.replaceAll(reg, Matcher.quoteReplacement(key + "=" + data));
        }
        return url;
    }

    /**
     * 解析URL地址中的参数D
     *
     * @param entity
     * @return
     */
    private JSONObject getParameterJson(ActivityJumpEntity entity) {
        // Returns the "p" object from the "d" JSON, or null when "d" is empty, is not valid JSON,
        // or has no "p" object; getJSONObject throws in that last case, and the catch turns it
        // into null.
        if (entity != null && entity.getUriData() != null &&
                !TextUtils.isEmpty(entity.getUriData().getQueryParameter("d"))) {
            String dJson = entity.getUriData().getQueryParameter("d");
            try {
                JSONObject jsonObject = new JSONObject(dJson);
                return jsonObject.getJSONObject("p");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取context
     *
     * @return
     */
    private Context getContext() {
        // Order of preference: the context from the latest getInstance call, then the newest
        // activity in the application's list, then the application context.
        if (null != mContext && null != mContext.get()) {
            return mContext.get();
        } else {
            // The last element of the list is used as the topmost activity.
            List<Activity> activities = BaseApplication.getInstance().getListActivity();
            Context context = null;
            if (activities != null && activities.size() > 0) {
                context = activities.get(activities.size() - 1);
            }
            return context == null ? BaseApplication.getContext() : context;
        }
    }


    /**
     * 执行将要跳转的界面
     *
     * @param entity
     */
    private void doJump(ActivityJumpEntity entity) {
        // URI entities go through the full router path with its debounce and login checks.
        // Entities without a URI start an activity by class name.
        try {
            if (entity.getUriData() != null) {
                startMoudle(entity.getUriData());
                return;
            }
            // An unknown class name makes Class.forName throw; the catch swallows it, so nothing
            // opens.
            Context context = getContext();
            Intent intent = new Intent(context, Class.forName(entity.getActivityName()));
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as the application context fallback.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Action type 1 is the browser entity built in createJumpENtity. Its data is the page
            // URL, and the "whichActivity" extra names the origin.
            if (1 == entity.getActionType()) {
                intent.setData((Uri.parse(entity.getData())));
                intent.putExtra("whichActivity", entity.getFromActivity());
                context.startActivity(intent);
            } else if (entity.getActionType() == 2) {
                // Action type 2 launches only the AI teacher group page. Any other class name or
                // action type is skipped silently.
                if (AITEACHERGROUP_ACTIVITY_PATH.equals(entity.getActivityName())) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行指定的跳转任务
     *
     * @param entity
     */
    public void jump2TargetActivity(ActivityJumpEntity entity) {
        // Runs the given entity at once. It is not queued and needInterrupt is not checked.
        doJump(entity);
    }

    /**
     * xes app内部的跳转入口，通过路由转发进行创建跳转对象
     *
     * @param uri
     */
    public ActivityJumpEntity createJumpEntity(Uri uri) {
        // A null URI gives null. Either way, the attribution parameters of a non-null URI are
        // pushed into analytics before matching.
        ActivityJumpEntity entity = null;
        if (uri != null) {
            String host = uri.getHost();
            String path = uri.getPath();
            setUmsLoger(uri);
            // Every link whose host is "xrsApp" is wrapped as is, leaving module resolution to
            // startMoudle. Other hosts are matched by host and path.
            if (!TextUtils.isEmpty(host) && SCHEME_NATIVE_HOST.equals(host)) {
                entity = new ActivityJumpEntity();
                entity.setUriData(uri);
            } else {
                entity = createJumpENtity(path, host, uri);
            }
        }
        return entity;
    }

    /**
     * This and the String overload use request code -1.
     */
    public SchemeEntity startMoudle(Uri uri) {
        return startMoudle(uri, -1);
    }

    /**
     * extJson is handed to the router only when the link's "d" is not empty; see the five-argument
     * createModule.
     */
    public SchemeEntity startMoudle(Uri uri, String extJson) {
        return startMoudle(uri, -1, extJson);
    }

    /**
     * Unlike startMoudle(Uri, int), this path logs nothing through jumpLog and passes extJson on.
     * For the "jumpLinkApp" module, the "d" value is not percent-decoded a second time.
     */
    public SchemeEntity startMoudle(Uri uri, int requestCode, String extJson) {
        if (uri == null) {
            return null;
        }

        // Debounce: the same link string within 1000 ms returns null. For example, taps at 0, 800
        // and 1600 ms let only the first one through, because each rejected tap moves jumTime
        // forward.
        long now = System.currentTimeMillis();
        if (TextUtils.equals(preScheme, uri.toString()) && now - jumTime < 1000) {
            jumTime = now;
            return null;
        } else {
            preScheme = uri.toString();
            jumTime = now;
        }
        // Attribution is recorded only after the debounce, so rejected repeats do not overwrite
        // it.
        setUmsLoger(uri);
        //process login situation
        if (IS_LOGIN.equals(uri.getQueryParameter("l"))) {
            //notice this flag
            if (!AppBll.getInstance().isAlreadyLogin()) {
                final ActivityJumpEntity entity = new ActivityJumpEntity();
                entity.setUriData(uri);
                addJumpTask(entity);
                // If the home page is not running yet, the jump is only queued; nothing here opens
                // the login page or drains the queue.
                if (isActivityInTask(HOME_ACTIVITY_PATH)) {
                    //直接跳转登录界面
                    Bundle bundle = new Bundle();
                    bundle.putString("source_url", uri.toString());
                    LoginEnter.openLogin(getContext(), false, bundle);
                    // After login, the callback adds the entity back if the queue was emptied
                    // meanwhile, then runs the oldest queued jump.
                    LoginEnter.getTaskList().add(new Runnable() {

                        @Override public void run() {
                            if (XesEmptyUtils.isEmpty(jumpTaskList)) {
                                addJumpTask(entity);
                            }
                            jump2TargetActivity();
                        }
                    });
                }
            } else {
                String json = uri.getQueryParameter("d");
                String m = uri.getQueryParameter("m");

                // preScheme was set to this link a few lines above, so the check reads this link's
                // "d". A userId that does not match the logged-in user sends the user to the
                // "wrong_user_tip" module instead.
                if (!checkLogin(preScheme)) {
                    XesToastUtils.showToast("登录的帐号不一致，请重新登录");
                    m = "wrong_user_tip";
                }

                createModule(m, json, requestCode, extJson, true);
            }
            return null;
        } else {
            String json = uri.getQueryParameter("d");
            String m = uri.getQueryParameter("m");
            // "l=1" paths always return null; only the direct path returns the SchemeEntity with
            // closeFlag.
            return createModule(m, json, requestCode, extJson, !"jumpLinkApp".equals(m));
        }
    }

    /**
     * 带h5拦截逻辑的跳转
     *
     * @param uri
     * @return
     */
    public SchemeEntity startMoudleWithInterrupt(Uri uri, int flag) {
        // With a null URI, or a link that builds no entity or has no "d.p", nothing is intercepted
        // and the call goes on to startMoudle. The flag is passed as the request code.
        ActivityJumpEntity jumpEntity = createJumpEntity(uri);
        if (needInterrupt(jumpEntity)) {
            return null;
        }
        return startMoudle(uri, flag);
    }

    /**
     * Same flow as the three-argument overload, plus jumpLog records for every decision. Here the
     * two-argument createModule decodes "d" every time and attaches no extJson.
     */
    public SchemeEntity startMoudle(Uri uri, int requestCode) {
        UmsAgentUtil.jumpLog(getContext(), "路由跳转，uri=" + (uri != null ? uri.toString() : ""));
        if (uri == null) {
            return null;
        }

        // Same one-second window for an identical link string as in the other overload.
        long now = System.currentTimeMillis();
        if (TextUtils.equals(preScheme, uri.toString()) && now - jumTime < 1000) {
            jumTime = now;
            UmsAgentUtil.jumpLog(getContext(), "路由跳转屏蔽快速点击，当前时间戳=" + now + "，上次跳转时间戳=" + jumTime);
            return null;
        } else {
            preScheme = uri.toString();
            jumTime = now;
        }
        setUmsLoger(uri);
        //process login situation
        String needLogin = uri.getQueryParameter("l");
        UmsAgentUtil.jumpLog(getContext(), "路由跳转是否需要判断登录=" + IS_LOGIN.equals(needLogin));
        if (IS_LOGIN.equals(needLogin)) {
            //notice this flag
            if (!AppBll.getInstance().isAlreadyLogin()) {
                UmsAgentUtil.jumpLog(getContext(), "没有登录，将任务加到队列中");
                // The link is queued before login so the post-login callback, or a later
                // jump2TargetActivity call, can resume it.
                final ActivityJumpEntity entity = new ActivityJumpEntity();
                entity.setUriData(uri);
                addJumpTask(entity);
                // Login is opened here only when the home page is already in the stack; otherwise
                // the jump just waits in the queue.
                if (isActivityInTask(HOME_ACTIVITY_PATH)) {
                    UmsAgentUtil.jumpLog(getContext(), "home页在栈中代表home页已经启动，打开登录页面");
                    //直接跳转登录界面
                    Bundle bundle = new Bundle();
                    bundle.putString("source_url", uri.toString());
                    LoginEnter.openLogin(getContext(), false, bundle);
                    // This callback is registered with LoginEnter's task list. It ensures the
                    // queue is not empty and then runs its head.
                    LoginEnter.getTaskList().add(new Runnable() {

                        @Override
                        public void run() {
                            UmsAgentUtil.jumpLog(getContext(), "登录完成，继续跳转");
                            // If the queue still has entries, this entity is not added again,
                            // which avoids running it twice.
                            if (XesEmptyUtils.isEmpty(jumpTaskList)) {
                                addJumpTask(entity);
                            }
                            jump2TargetActivity();
                        }
                    });
                }
            } else {
                String json = uri.getQueryParameter("d");
                String m = uri.getQueryParameter("m");

                // A mismatch between the link's p.userId and the current student ID sends the user
                // to the "wrong_user_tip" module, after a toast.
                if (!checkLogin(preScheme)) {
                    UmsAgentUtil.jumpLog(getContext(), "已经登录，校验账号不一致跳到一个提示页面");
                    XesToastUtils.showToast("登录的帐号不一致，请重新登录");
                    m = "wrong_user_tip";
                } else {
                    UmsAgentUtil.jumpLog(getContext(), "已经登录且账号一致");
                }
                createModule(m, json, requestCode);
            }

            return null;
        } else {
            UmsAgentUtil.jumpLog(getContext(), "不需要校验登录，直接跳转");
            String json = uri.getQueryParameter("d");
            String m = uri.getQueryParameter("m");
            // Returns the SchemeEntity, or null when "m" is empty.
            return createModule(m, json, requestCode);
        }
    }

    /**
     * 判断页面的堆栈中是否含有该Activity
     *
     * @param name
     * @return true为存在，false反之
     */
    public boolean isActivityInTask(String name) {
        // Walks the live activity records through reflection on the framework's ActivityThread.
        // Any reflection or cast failure is caught, and the method then returns false.
        boolean ishas = false;
        try {
            Method getActivityThread = null;
            Object activityThread = null;
            // currentActivityThread is a static method, so it is invoked with a null receiver.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

            getActivityThread = activityThreadClass.getMethod("currentActivityThread");
            activityThread = getActivityThread.invoke(null);

            // mActivities is a private field, so setAccessible is required before reading it.
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map activities = null;
            // Before API level 19 the field is read as a HashMap; from 19 on, as an ArrayMap. Both
            // are used only as a Map.
            if (Build.VERSION.SDK_INT < 19) {
                activities = (HashMap) mActivitiesField.get(activityThread);
            } else {
                activities = (ArrayMap) mActivitiesField.get(activityThread);
            }

            // Each record's private "activity" field holds the Activity instance. Its runtime
            // class name is compared with the fully qualified name given by the caller.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                String runningActivity = activity.getClass().getName();
                Loger.e("JumpActivity", "=====>runningActivit name:" + runningActivity);
                // The match must be exact: a subclass or a short name does not match.
                if (name.equals(runningActivity)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ishas;
    }

    /**
     * An empty module name gives null and opens nothing.
     */
    private SchemeEntity createModule(String moduleName, String json, int requestCode) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        SchemeEntity schemeEntity = new SchemeEntity();
        Module module = new Module();
        module.moduleName = Uri.decode(moduleName);
        Bundle bundle = new Bundle();
        int outSide = 0;
        // With an empty "d", the module opens with an empty bundle and outSide stays 0. A parse
        // error is swallowed, and whatever was set before the error is kept.
        if (!TextUtils.isEmpty(json)) {
            try {
                json = Uri.decode(json);
                JSONObject object = new JSONObject(json);
                JSONObject cp = object.optJSONObject("cp");
                JSONObject p = object.optJSONObject("p");
                // closeFlag is only copied into the returned SchemeEntity; the caller decides what
                // to do with it.
                if (cp != null) {
                    schemeEntity.setCloseFlag(cp.optInt("closeFlag"));
                    outSide = cp.optInt("outSide");
                    // outSide == 1 sends "p.url" to an external viewer and skips the in-app start
                    // below.
                    if (outSide == 1) {
                        jumpOutside(p);
                    }
                }

                // "p" reaches the target module as a JSON string under "extrakey_jsonparam".
                if (p != null) {
                    bundle.putString("extrakey_jsonparam", p.toString());
                }
            } catch (Exception e) {
            }
        }

        UmsAgentUtil.jumpLog(getContext(), "outsideFlag=" + outSide + "，1：调用浏览器打开h5；0：跳转内部页面");
        List<Activity> list = BaseApplication.getInstance().getListActivity();
        // The module is started from the newest activity in the list. If the list is empty,
        // nothing opens, although a SchemeEntity is still returned.
        if (outSide == 0 && list != null && list.size() > 0) {
            UmsAgentUtil.jumpLog(getContext(), "跳转内部页面");
            // The requestCode lets the starting activity receive a result; -1 is the value used by
            // the overloads without a code.
            ModuleHandler.start(list.get(list.size() - 1), new ModuleData(moduleName, bundle), requestCode);
        } else {
            UmsAgentUtil.jumpLog(getContext(), "没有跳转，确认下outsideFlag是否等于1，等于1不跳转是正常的，如果等于0没有跳转，存在异常");
        }

        return schemeEntity;

    }


    /**
     * Same as the three-argument version, except that isDecode controls the extra percent-decode
     * and extJson is added to the bundle.
     */
    private SchemeEntity createModule(String moduleName, String json, int requestCode, String extJson, boolean isDecode) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }

        SchemeEntity schemeEntity = new SchemeEntity();
        Module module = new Module();
        module.moduleName = Uri.decode(moduleName);
        Bundle bundle = new Bundle();
        int outSide = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Callers pass false for the "jumpLinkApp" module, so its JSON is parsed as it
                // comes from the query parameter.
                if (isDecode) {
                    json = Uri.decode(json);
                }
                JSONObject object = new JSONObject(json);
                JSONObject cp = null;
                JSONObject p = null;
                if (object.has("cp")) {
                    cp = object.optJSONObject("cp");
                }

                if (object.has("p")) {
                    p = object.optJSONObject("p");
                }

                if (cp != null) {
                    schemeEntity.setCloseFlag(cp.optInt("closeFlag"));
                    outSide = cp.optInt("outSide");
                    if (outSide == 1) {
                        jumpOutside(p);
                    }
                }

                if (p != null) {
                    bundle.putString("extrakey_jsonparam", p.toString());
                }

                // extJson is put in the bundle only inside this block, so a link without "d" drops
                // it. A null extJson is stored as a null string.
                bundle.putString("extrakey_ext_jsonparam", extJson);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Activity> list = BaseApplication.getInstance().getListActivity();
        // outSide == 1, or an empty activity list, means nothing is started in the app.
        if (outSide == 0 && list != null && list.size() > 0) {
            ModuleHandler.start(list.get(list.size() - 1), new ModuleData(moduleName, bundle), requestCode);
        }

        return schemeEntity;
    }

    /**
     * A null "p" throws here, and the catch only prints it. When "p" has no url, Uri.parse("")
     * makes a view intent with an empty URI.
     */
    private void jumpOutside(JSONObject p) {
        try {
            String url = p.optString("url");
            Uri oUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, oUri);
            List<Activity> list = BaseApplication.getInstance().getListActivity();
            // Starts from the oldest activity in the list, whereas createModule starts from the
            // newest.
            if (list != null && list.size() > 0) {
                list.get(0).startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用uri的path与host来创建跳转对象
     *
     * @param path
     * @param host
     * @param uri
     * @return
     */
    private ActivityJumpEntity createJumpENtity(String path, String host, Uri uri) {
        // Only host "page" is handled. Any other host or path returns null, and doJump is never
        // called for it.
        ActivityJumpEntity entity = null;
        //创建跳转网页的实体对象
        if (HOST.equals(host) && WEB_PATH.equals(path)) {
            // The "url" parameter is decoded a second time; it is accepted only if its registrable
            // domain starts with "evrirex.".
            String url = Uri.decode(uri.getQueryParameter("url"));
            if (isUrlAvaliable(url)) {
                entity = new ActivityJumpEntity();
                entity.setFromActivity("JumpActivity");
                entity.setActivityName(BROWSER_ACTIVITY_PATH);
                entity.setActionType(1);
                entity.setData(url);
            }
        } else if (HOST.equals(host) && PATH_DISCOVER_AITEACHER.equals(path)) {
            // This entity has no URI, so doJump goes down its class-name branch with action type
            // 2.
            entity = new ActivityJumpEntity();
            entity.setActionType(2);
            entity.setActivityName(AITEACHERGROUP_ACTIVITY_PATH);
        }
        return entity;
    }

    /**
     * 判断URL是否能用
     *
     * @param url
     * @return true为存在，false反之
     */
    private boolean isUrlAvaliable(String url) {
        // False for an empty URL, a malformed URL, or a domain that does not start with the
        // keyword. The comparison is case-insensitive.
        boolean flag = false;
        if (!TextUtils.isEmpty(url)) {
            String doMain = getDomainName(url);
            if (doMain != null && doMain.toLowerCase().startsWith(XES_DOMAINHOST_KEY_WORD)) {
                flag = true;
            }
            logger.e("====>isUrlAvaliable: doMainHost= " + doMain);
        }
        return flag;
    }


    /**
     * Returns null when the string is not a valid java.net.URL, for example when it has no scheme.
     */
    private static String getDomainName(String url) {
        String domainName = null;
        try {
            // The failure is printed, and null makes isUrlAvaliable return false.
            domainName = getDomainName(new URL(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domainName;
    }

    /**
     * 获取真正的顶级域
     *
     * @param url
     * @return
     */
    public static String getDomainName(URL url) {
        // Takes the host part of the URL and cuts it down to the registrable domain: the part
        // directly above a known public suffix.
        String host = url.getHost();
        // A single trailing root dot is dropped, so "a.com." is handled like "a.com".
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        if (IP_PATTERN.matcher(host).matches()) {
            return host;
        }
        int index = 0;
        String candidate = host;
        // Once no dot is left, indexOf gives -1, substring(0) keeps the whole candidate, and the
        // loop ends.
        for (; index >= 0; ) {
            index = candidate.indexOf('.');
            String subCandidate = candidate.substring(index + 1);
            // Multi-part suffixes such as "com.cn" are matched as whole strings, so "x.y.com.cn"
            // gives "y.com.cn".
            if (PUBLIC_SUFFIX_SET.contains(subCandidate)) {
                return candidate;
            }
            candidate = subCandidate;
        }
        // Reached when no suffix matches. For "localhost", the host itself is returned.
        return candidate;
    }


    /**
     * Copies the four attribution query parameters into the analytics common data; missing ones
     * are passed as null. A null URI throws, and the catch prints it.
     */
    public void setUmsLoger(Uri uri) {
        try {
            String sourceID = uri.getQueryParameter("xeswx_sourceid");
            String adSiteID = uri.getQueryParameter("xeswx_adsiteid");
            String siteID = uri.getQueryParameter("xeswx_siteid");
            String extra = uri.getQueryParameter("xeswx_extra");
            UmsAgent.setCommonData(getContext(), sourceID, adSiteID, siteID, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验登录是否带了参数 userId，如果带了userId，并且与登录用户不一致，则不处理
     *
     * @param url
     * @return
     */
    public static boolean checkLogin(String url) {
        // Parses "d" from the given link. The result depends only on p.userId and the current
        // login state.
        String json = Uri.parse(url).getQueryParameter("d");
        try {
            // A link without "d" always passes.
            if (!TextUtils.isEmpty(json)) {
                JSONObject p = new JSONObject(json).optJSONObject("p");
                // A missing "p" or "userId" is treated as "", which passes.
                String userId = p == null ? "" : p.optString("userId");
                // The check passes when no userId is given, when nobody is logged in, or when the
                // value equals the logged-in user's student ID.
                if (TextUtils.isEmpty(userId) || !AppBll.getInstance().isAlreadyLogin() ||
                        userId.equals(UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
                    return true;
                } else {
                    return false;
                }
            }
            // Reached only when "d" is empty.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Invalid "d" JSON lands here, so the link counts as a user mismatch.
        return false;

    }

    /**
     * Records that the role prompt was skipped, for the next pendingToRemoveLogin call.
     */
    public void setClickedSkip(boolean clickedSkip) {
        isClickedSkip = clickedSkip;
    }

    /**
     * 将弹窗过的角色更改onclick的地址移除掉
     */
    public void pendingToRemoveLogin() {
        // Does work only when the skip flag is set and jumps are queued. Every exit path resets
        // the flag, so each skip removes at most one entry.
        if (!isClickedSkip || XesEmptyUtils.isEmpty(jumpTaskList)) {
            setClickedSkip(false);
            return;
        }
        // An explicit Iterator is used so the entry can be removed while the queue is being
        // walked.
        for (Iterator<ActivityJumpEntity> iterator = jumpTaskList.iterator(); iterator.hasNext(); ) {
            ActivityJumpEntity entity = iterator.next();
            // The match must have "l=1" and the module "common/rolewarning". Only the first
            // matching entry is removed, and later duplicates stay queued.
            if (null != entity && null != entity.getUriData() &&
                    TextUtils.equals(entity.getUriData().getQueryParameter("l"), IS_LOGIN) &&
                    TextUtils.equals(entity.getUriData().getQueryParameter("m"), "common/rolewarning")) {
                iterator.remove();
                break;
            }

        }
        // The flag is reset even when no entry matched.
        setClickedSkip(false);
    }

    /**
     * Exposes the debounce timestamp from startMoudle, the time of the last attempt whether
     * accepted or rejected.
     */
    public synchronized long getJumTime() {
        return jumTime;
    }
}
