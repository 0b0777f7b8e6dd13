/*
 * Decides whether, and in which form, to open an end-of-class evaluation page in the shared H5
 * pager, using the properties of live plugin module 168. checkShowLightEvaluate schedules a
 * delayed server query whose answer sets mShowLightEvaluate, which showEvaluate later reads for
 * evaluate type 2. showQuestionnaire picks the URL by evaluateType and asks showEvaluate for the
 * progress and class gates. For types 1 and 2 it also stores a per-plan flag in SharedPreferences
 * so the page opens at most once per plan, then loads it into liveCommonH5Pager. onDestroy cancels
 * the delayed query if it has not run yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.pager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightEvaluateSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class LightEvaluatePager {
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private Context mContext;
    /**
     * Set once showQuestionnaire gets past the gates for types 1 and 2; after that, every call
     * returns false without checking anything.
     */
    private boolean hasShowEvaluate;
    public LiveCommonH5Pager liveCommonH5Pager;
    /**
     * True for playback, where progress comes from the player position instead of the live clock.
     */
    private boolean isBack;
    private LiveGetInfo mGetInfo;
    private LiveHttpManager mLiveHttpManager;
    private LiveBackBll liveBackBll;
    private String mInteractId = "000000000";
    private Runnable mRunnableLightEvaluate;
    /**
     * Becomes true only when the rule request answers isShow 1, and is never reset; evaluate type
     * 2 stays hidden until then.
     */
    private boolean mShowLightEvaluate;
    private LiveAndBackDebug mLiveAndBackDebug;

    public LightEvaluatePager(Context context, LiveGetInfo getInfo, LiveHttpManager liveHttpManager,
                              LiveCommonH5Pager liveCommonH5Pager, LiveAndBackDebug liveAndBackDebug, boolean isBack) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveHttpManager = liveHttpManager;
        this.liveCommonH5Pager = liveCommonH5Pager;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isBack = isBack;
    }

    public void setLiveBackBll(LiveBackBll liveBackBll) {
        this.liveBackBll = liveBackBll;
    }

    /**
     * 10秒后检测是否可以显示轻评
     */
    public void checkShowLightEvaluate() {
        // Only the first call schedules the query; later calls return here even after the runnable
        // has run, so the rule is fetched at most once per instance.
        if (mRunnableLightEvaluate != null) {
            return;
        }
        mRunnableLightEvaluate = new Runnable() {
            @Override
            public void run() {
                // The main-thread runnable only starts a background thread, which builds and sends
                // the request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestParams httpRequestParams = new HttpRequestParams();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        httpRequestParams.setJson(jsonObject.toString());
                        // The rule URL comes from property getRule of plugin module 168; if it is
                        // empty, nothing is sent and mShowLightEvaluate stays false.
                        String url = mGetInfo.getProperties(168, "getRule");
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams,
                                new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                        if (jsonObject != null && jsonObject.optInt("isShow") == 1) {
                                            mShowLightEvaluate = true;
                                        }
                                    }
                                });
                    }
                }).start();
            }
        };
        // Runs ten seconds after the call; onDestroy can cancel it before then, but not a request
        // already started.
        mainHandler.postDelayed(mRunnableLightEvaluate, 10 * 1000);
    }

    public boolean showQuestionnaire() {
        if (mGetInfo != null && mContext != null && !hasShowEvaluate) {
            LivePlugin questionnairePlugin = mGetInfo.getLivePluginByModuleId(168);
            if (questionnairePlugin == null) {
                return false;
            }
            int evaluateType = Integer.parseInt(questionnairePlugin.properties.get("evaluateType"));
            String linkUrl = null;
            // Type 1 reads url, while types 2 and 3 both read evaluateUrl; any other type leaves
            // linkUrl null and returns false.
            if (evaluateType == 1) {
                linkUrl = questionnairePlugin.properties.get("url");
            } else if (evaluateType == 2) {
                linkUrl = questionnairePlugin.properties.get("evaluateUrl");
            } else if (evaluateType == 3) {
                linkUrl = questionnairePlugin.properties.get("evaluateUrl");
            }
            if (linkUrl == null || !showEvaluate(questionnairePlugin)) {
                return false;
            }
            // 如果是获取H5地址的方式
            if (evaluateType == 3) {
                // 如果展示了就不再展示
                if (liveCommonH5Pager.isOpen && liveCommonH5Pager.mH5type == LCH5Config.LIVE_BACK_ENTITY) {
                    return true;
                }
                // Type 3 skips hasShowEvaluate and the stored flag, so later calls can open it
                // again; it stops early only while a LIVE_BACK_ENTITY page is already open.
                liveCommonH5Pager.setData(mInteractId, linkUrl, LCH5Config.LIVE_BACK_ENTITY, 2, true, true);
                liveCommonH5Pager.loadUrl(linkUrl);
                return true;
            }
            // From here on the instance counts as shown, even if a check below returns false.
            hasShowEvaluate = true;
            // The key carries the plan id, so each plan opens at most once as long as the stored
            // preferences remain.
            String sp_key = "live_business_nps_envalute" + mGetInfo.getId();
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("live_business_nps_envalute", Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean(sp_key, false)) {
                return false;
            }
            if (evaluateType == 1) {
                // Adds isNew=1 with the right separator: page?a=b becomes page?a=b&isNew=1, and
                // page becomes page?isNew=1.
                if (linkUrl.contains("?")) {
                    linkUrl += "&isNew=1";
                } else {
                    linkUrl += "?isNew=1";
                }
                sharedPreferences.edit().putBoolean(sp_key, true).apply();
                liveCommonH5Pager.setData(mInteractId, linkUrl, LCH5Config.NPS, 2, true, true);
                liveCommonH5Pager.loadUrl(linkUrl);
                return true;
            } else {
                LightEvaluateSnoLog.snoEvaluteCanShow(mLiveAndBackDebug);

                // Type 2 opens only if the page file is already downloaded; when it is not, the
                // stored flag stays unset, but hasShowEvaluate still blocks this instance.
                boolean hasResource = checklocalResource(linkUrl);
                if (!hasResource) {
                    return false;
                }
                sharedPreferences.edit().putBoolean(sp_key, true).apply();
                liveCommonH5Pager.setData(mInteractId, linkUrl, LCH5Config.LIGHT_ENVALUTE, 2, true, true);
                liveCommonH5Pager.loadUrl(linkUrl);
                int showType = Integer.parseInt(questionnairePlugin.properties.get("showType"));
                liveCommonH5Pager.setShowType(showType);
                LightEvaluateSnoLog.snoEvaluteShow(mLiveAndBackDebug);
            }
            return true;
        }
        return false;
    }

    /**
     * 是否允许展示评价
     */
    public boolean showEvaluate(LivePlugin questionnairePlugin) {
        // Gates run in order: the type 2 server flag, then the teacher feedback trigger for this
        // plan, then either the start-time and class check for type 3 or the progress check
        // against planRate for the others.
        int evaluateType = Integer.parseInt(questionnairePlugin.properties.get("evaluateType"));
        // 如果是通过返回的轻评
        if (evaluateType == 2) {
            if (!mShowLightEvaluate) {
                return false;
            }
        }
        // 老师反馈触发后不显示
        String triggerId = mContext.getSharedPreferences("feedbackTeacher", Context.MODE_PRIVATE).getString("isTrigger", null);
        // A stored isTrigger equal to this plan's id blocks every type.
        if (!TextUtils.isEmpty(triggerId)
                && triggerId.equals(mGetInfo.getId())) {
            return false;
        }
        // 如果是获取H5地址方式时
        if (evaluateType == 3) {
            // 开课时间不到不展示
            if ((System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset()) < mGetInfo.getsTime()) {
                return false;
            }
            // Type 3 needs the adjusted current time in seconds to have reached getsTime, and a
            // class id that parses to a positive number; a missing or unparsable id stays -1 and
            // hides the page.
            int classId = -1;
            try {
                classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
            } catch (Exception e) {
            }
            // 没有班级不显示
            return classId >= 0 && classId != 0;
        }
        int planRate = Integer.parseInt(questionnairePlugin.properties.get("planRate"));
        long rate = 0;
        if (isBack) {
            if (liveBackBll == null) {
                return false;
            }
            if (liveBackBll.getvPlayer().getDuration() == 0) {
                return false;
            }
            // Progress is a truncated whole percent; for example, position 45000 of duration 60000
            // gives 75, which passes a planRate of 75 but not 80.
            rate = liveBackBll.getvPlayer().getCurrentPosition() * 100 / liveBackBll.getvPlayer().getDuration();
        } else {
            // 系统时间单位为秒
            long liveTotalTime = mGetInfo.geteTime() - mGetInfo.getsTime();
            // Live progress in seconds is the realtime elapsed since getCreatTime, plus getNowTime
            // minus getsTime; for example, 2880 of a 3600-second class gives 2880*100/3600 = 80.
            long liveTime = (SystemClock.elapsedRealtime() - mGetInfo.getCreatTime()) / 1000 + mGetInfo.getNowTime() - mGetInfo.getsTime();
            if (liveTotalTime == 0) {
                return false;
            }
            rate = liveTime * 100 / liveTotalTime;
        }
        return rate >= planRate;
    }

    /**
     * Looks for the file under the common download directory at the URL's path, so a path of
     * /a/b/index.html maps to commonDir/a/b/index.html; a malformed URL or a missing or empty file
     * gives false.
     */
    public boolean checklocalResource(String url) {
        try {
            String fileName = URI.create(url).getPath();
            File file = new File(DownloadFiler.getCommonDir());
            File resourceFile = new File(file, fileName);
            if (resourceFile.exists() && resourceFile.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void onDestroy() {
        if (mRunnableLightEvaluate != null) {
            mainHandler.removeCallbacks(mRunnableLightEvaluate);
        }
    }
}
