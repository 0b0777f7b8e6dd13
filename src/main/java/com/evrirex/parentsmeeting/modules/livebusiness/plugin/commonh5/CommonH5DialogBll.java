/*
 * Decides whether to show one end-of-class evaluation page and, if so, hands a JSON description of
 * that page to NewCommonH5ManagerAction. The page type (1, 2 or 3) comes from the room's "168"
 * module config. checkShowLightEvaluate must run for type 2 to ever show: ten seconds after its
 * first call, it requests a server rule URL and sets mShowLightEvaluate when the reply has isShow
 * 1. showDialog reads the config and asks showEvaluate whether the timing and user conditions
 * hold. For types 1 and 2 it then guards against repeats with the hasShowEvaluate flag and a
 * per-plan SharedPreferences key. Type 2 also needs its page already downloaded, which
 * checklocalResource checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5ManagerAction;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5DialogBll {

    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Set by the first checkShowLightEvaluate call; while it is non-null, later calls schedule
     * nothing.
     */
    private Runnable mRunnableLightEvaluate;
    /**
     * Becomes true only when the rule request answers isShow 1, and is never reset; showEvaluate
     * refuses type 2 until then.
     */
    private boolean mShowLightEvaluate;
    private Context mContext;
    /**
     * Sent as the level field in every page payload built here.
     */
    private static final int level = 400;
    private NewCommonH5ManagerAction commonH5Manager;
    private boolean isPlayBack;
    private String mInteractId = "000000000";
    /**
     * Turns true the first time a type 1 or 2 evaluation passes showEvaluate; after that
     * showDialog returns false at once. Type 3 never sets it.
     */
    private boolean hasShowEvaluate = false;

    private CommonH5DialogBll(){

    }
    public CommonH5DialogBll(ILiveRoomProvider provider,NewCommonH5ManagerAction commonH5Manager,Boolean isPlayBack){
        this.mILiveRoomProvider =provider;
        this.commonH5Manager = commonH5Manager;
        // The context is read once from the weak reference and must be alive here, because
        // showDialog and showEvaluate use it for SharedPreferences.
        mContext = mILiveRoomProvider.getWeakRefContext().get();
        this.isPlayBack = isPlayBack;
    }
    public void checkShowLightEvaluate() {
        if (mRunnableLightEvaluate != null) {
            return;
        }
        mRunnableLightEvaluate = new Runnable() {

            @Override
            public void run() {
                // The delayed task only starts a worker thread, so building and sending the
                // request runs on its own thread rather than the handler's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestParams requestParams = new HttpRequestParams();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A plan id that is missing or not an integer ends the task silently,
                            // and no request is sent.
                            int planId = Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
                            jsonObject.put("planId", planId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        requestParams.setJson(jsonObject.toString());
                        String url = "";
                        try {
                            // The rule URL is the getRule field of the "168" module JSON; bad or
                            // absent config leaves url empty, which stops the task.
                            String config = mILiveRoomProvider.getModule("168");
                            JSONObject object=new JSONObject(config);
                            url = object.optString("getRule");
                        } catch (Exception e) {
                        }
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        mILiveRoomProvider.getHttpManager().sendJsonPostDefault(url, requestParams, new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                if (jsonObject != null) {
                                    // Any isShow other than 1 leaves the flag unchanged, so a true
                                    // value set earlier is kept.
                                    int type = jsonObject.optInt("isShow");
                                    if (type == 1) {
                                        mShowLightEvaluate = true;
                                    }
                                }
                            }
                        });
                    }
                }).start();

            }
        };
        // Runs ten seconds after the first call; if showDialog runs before the reply arrives, type
        // 2 is still refused.
        LiveMainHandler.postDelayed(mRunnableLightEvaluate, 10000L);
    }

    /**
     * 显示nps、轻量化评价、或者是上课评价，互斥关系， 一节课当中 出现其中一个就不会在显示其他任何一个 ，确保只能出现1个
     * nps 中台返回 evaluateType为1
     * 轻量化 中台返回 evaluateType为2
     * 上课评价，中台返回 evaluateType为3
     */
    public boolean showDialog() {
        if (hasShowEvaluate) {
            return false;
        }
        String config = mILiveRoomProvider.getModule("168");
        if (config == null) {
            return false;
        }
        try {
            String url = null;
            JSONObject object = new JSONObject(config);
            // A config without a numeric evaluateType throws NumberFormatException here, which is
            // caught below and gives false. Type 1 reads url, types 2 and 3 read evaluateUrl, and
            // any other type leaves url null.
            int evaluateType = Integer.parseInt(object.optString("evaluateType"));
            if (evaluateType == 1) {
                url = object.optString("url");
            } else if (evaluateType == 2) {
                url = object.optString("evaluateUrl");
            }else if (evaluateType == 3 ){
                url = object.optString("evaluateUrl");
            }
            if (url == null) {
                return false;
            }
            // showEvaluate can throw NumberFormatException for a non-numeric planRate; the catch
            // below turns that into false.
            boolean showEvaluate = showEvaluate(object);
            if (!showEvaluate) {
                return false;
            }

            // Type 3 skips the once-only flag and the stored key, so every call that passes
            // showEvaluate returns true. A page already open for the url is not loaded again.
            if (evaluateType == 3 ){
                if (commonH5Manager.getCommonH5PagerById(url) == null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("interactId", mInteractId);
                    jsonObject.put("h5Url", url);
                    jsonObject.put("h5Type", LCH5Config.LIVE_BACK_ENTITY);
                    jsonObject.put("ratio", 2);
                    jsonObject.put("showBack", false);
                    jsonObject.put("hideRefresh", true);
                    jsonObject.put("level",level);
                    sentDataToLoad(jsonObject,evaluateType);
                }
                return true;
            }

            // Set before the stored-key and resource checks, so for types 1 and 2 only one call
            // per instance gets past this point, even if that call then shows nothing.
            hasShowEvaluate = true;
            // The key joins a fixed prefix with the plan id, e.g. plan 123 gives
            // live_business_nps_envalute123. SharedPreferences persists it, so the block holds
            // across app restarts.
            String key = "live_business_nps_envalute" + mILiveRoomProvider.getDataStorage().getPlanInfo().getId();
            SharedPreferences sp = mContext.getSharedPreferences("live_business_nps_envalute", Context.MODE_PRIVATE);
            boolean show = sp.getBoolean(key, false);
            if (show) {
                return false;
            }
            if (evaluateType == 1) {
                if (url.contains("?")) {
                    url = url + "&isNew=1";
                } else {
                    url = url + "?isNew=1";
                }
                // The key is stored before the page is requested, so the evaluation counts as
                // shown even if loading later fails.
                sp.edit().putBoolean(key, true).apply();

                if (commonH5Manager.getCommonH5PagerById(url) == null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("interactId", mInteractId);
                    jsonObject.put("h5Url", url);
                    jsonObject.put("h5Type", LCH5Config.NPS);
                    jsonObject.put("ratio", 2);
                    jsonObject.put("hideRefresh", true);
                    jsonObject.put("level",level);
                    sentDataToLoad(jsonObject,evaluateType);
                }
                return true;
            } else if (evaluateType == 2) {
                // Type 2 needs the page already downloaded; without it, nothing is stored and the
                // call returns false, while hasShowEvaluate stays true.
                boolean localResource = checklocalResource(url);
                if (localResource) {
                    sp.edit().putBoolean(key, true).apply();
                    if (commonH5Manager.getCommonH5PagerById(url) == null) {
                        JSONObject object1 = new JSONObject();
                        object1.put("interactId", mInteractId);
                        object1.put("h5Url", url);
                        object1.put("h5Type", LCH5Config.LIGHT_ENVALUTE);
                        object1.put("ratio", 2);
                        object1.put("showBack", false);
                        object1.put("hideRefresh", true);
                        object1.put("showLoad", false);
                        object1.put("level", level);
                        sentDataToLoad(object1,evaluateType);
                    }
                    return true;
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With a null manager nothing happens; otherwise the event bridge is told the type before the
     * payload is handed to the manager.
     */
    private void sentDataToLoad(JSONObject jsonObject,int type){
        if (commonH5Manager!=null){
            CommonH5EventBridge.loadCommonH5Dialog(getClass(),type);
            commonH5Manager.sentDataToLoad(jsonObject);
        }
    }
    /**
     * Type 2 needs the light-evaluate rule to have allowed it. A feedbackTeacher isTrigger value
     * equal to the current user id blocks every type. Type 3 needs the class to have started and a
     * positive class id, and other types need the progress percentage to reach planRate.
     */
    public boolean showEvaluate(JSONObject object) {
        int evaluateType = Integer.parseInt(object.optString("evaluateType"));
        if (evaluateType == 2) { // 轻量化
            if (!mShowLightEvaluate) {
                return false;
            }
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("feedbackTeacher", Context.MODE_PRIVATE);
        String isTrigger = sharedPreferences.getString("isTrigger", null);
        if(!TextUtils.isEmpty(isTrigger)){
            if(isTrigger.equals(mILiveRoomProvider.getDataStorage().getUserInfo().getId())){
                return false;
            }
        }

        // Type 3 returns before planRate is read, so its config needs no planRate.
        if (evaluateType == 3 ){//上课评价
            long serviceNowTime = mILiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
            if (serviceNowTime < mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime()) {
                return false;
            }
            // A non-numeric class id leaves classId at -1, so the check below rejects it the same
            // way as zero or a negative id.
            int classId = -1;
            try {
                classId = Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            }catch (Exception e){

            }
            if (classId < 0 || classId == 0){
                return false;
            }
            return true;
        }
        // A missing or non-numeric planRate throws NumberFormatException to the caller.
        int tipProgress = Integer.parseInt(object.optString("planRate"));
        long progress = 0;
        // Playback measures progress as play position over duration; a null provider or a zero
        // duration gives false before any division.
        if (isPlayBack) {
            if (mILiveRoomProvider.getPlaybackProvider() == null) {
                return false;
            }
            long totalduration = mILiveRoomProvider.getPlaybackProvider().getPlayDuration();
            if (totalduration == 0) {
                return false;
            }
            long duration = mILiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
            progress = 100 * duration / totalduration;
        } else {
            long classEndTime = mILiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime();
            long startTime = mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
            long totalduration = classEndTime - startTime;
            long serviceNowTime = mILiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
            long duration = serviceNowTime - startTime;
            if (totalduration == 0) {
                return false;
            }
            // Integer percentage of elapsed class time, truncated: start 1000, end 5000 and server
            // time 3000 give 100*2000/4000 = 50, which passes a planRate of 50.
            progress = 100 * duration / totalduration;
        }
        if (progress >= tipProgress) {
            return true;
        }
        return false;
    }

    public boolean checklocalResource(String url) {
        try {
            URI uri = URI.create(url);
            String resPath = uri.getPath();
            File file = new File(DownloadFiler.getCommonDir());
            File resFile = new File(file, resPath);
            if (isInsideDir(file, resFile) && resFile.exists() && resFile.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, so a path such as
     * /../x that leads outside dir returns false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/common2 from matching a base of
        // /data/common.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
