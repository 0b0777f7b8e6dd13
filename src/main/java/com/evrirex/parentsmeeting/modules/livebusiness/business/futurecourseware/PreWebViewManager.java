/*
 * Keeps one shared manager that prepares the next courseware page in a hidden native pager so it
 * can be shown at once when needed. LoadNextWebView first checks app CPU load and free RAM, starts
 * a device year-class check that can cancel the preload, and schedules the real work three seconds
 * later on the main handler. preLoadNextWebView then checks the submit flag and a server property,
 * fetches cached question JSON, and hands it to getQuestionInfoSuccessHandle, which builds the
 * pager, adds it invisibly to the view tree and starts loading. When loading completes, isPreLoad
 * is set and resource use is checked again; callers test isPreLoad with the page URL before taking
 * the view, and onDesory releases the pager, view action and context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.RamInfo;
import com.evrirex.common.util.memory.YearClass;
import com.evrirex.lib.frameutils.os.cpu.CpuInfo;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载下一节WebView
 */

public class PreWebViewManager {
    public static final String TAG = "PreWebViewManager";
    /**
     * Preview path of the first page of the preloaded courseware; isPreLoad compares callers' URLs
     * against it.
     */
    private String mCurrentUrl;
    private LiveViewAction viewAction;
    private LiveGetInfo mGetInfo;
    private int packageId;
    /**
     * When true, a preload only goes ahead if submitSuccess was called since the last attempt;
     * when false it goes ahead regardless.
     */
    private boolean type;
    /**
     * Set only by the load-complete callback and cleared whenever the pager is destroyed, so true
     * means a finished pager is ready to show.
     */
    private boolean isPreLoad = false;
    protected LiveAndBackDebug contextLiveAndBackDebug;

    private Context mContext;

    FutureCourseWareNativePager getH5CoursewarePager() {
        return h5CoursewarePager;
    }

    private FutureCourseWareNativePager h5CoursewarePager;

    /**
     * True only when loading finished, the given URL matches the stored preview path and the pager
     * still exists; currentUrl must be non-null whenever the flag is set, since equals is called
     * on it.
     */
    boolean isPreLoad(String currentUrl) {
        if (isPreLoad && currentUrl.equals(mCurrentUrl)) {
            if (h5CoursewarePager != null) {
                mLogtf.d("FutureCourse_pre_show");
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag only while isLoading is true, so it can only stop a start still waiting out
     * the three-second delay; at other times it does nothing.
     */
    void cancelProload() {
        if (isLoading) {
            cancelProload = true;
        }
    }

    private static PreWebViewManager mInstance;
    private String coursewareId = "";
    private boolean cancelProload = false;
    /**
     * True from scheduling the delayed start until its runnable runs, and cleared again when a
     * load completes.
     */
    private boolean isLoading;
    /**
     * Set by submitSuccess and consumed, then reset, by the next preLoadNextWebView.
     */
    private boolean submitSuccess;

    /**
     * A pager must exist here; call only after isPreLoad returned true, otherwise
     * h5CoursewarePager is null.
     */
    public View getView() {
        return h5CoursewarePager.getRootView();
    }

    /**
     * 收到getinfo后，预加载下一节WebView
     */
    public void LoadNextWebView(Context context, LiveViewAction viewAction, final LiveGetInfo getInfo, final
    String coursewareId, final int packageId, final boolean type) {
        mContext = context;
        mLogtf = new LogToFile(mContext, TAG);
        isPreLoad = false;
        this.viewAction = viewAction;
        // The year-class task runs in the background and may call cancelProload when it finishes;
        // that only has effect if this method gets as far as setting isLoading below.
        new GetOrComputeYearClass().execute();
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        // CPU share is rounded to one decimal in percent, e.g. 0.523 becomes "52.3", which exceeds
        // 50 and stops the preload.
        String cpuRatio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100);
        double appCpuRatio = Double.parseDouble(cpuRatio);
        if (appCpuRatio > 50) {
            mLogtf.d("FutureCourse_phone_appCpuRatio" + appCpuRatio);
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(context);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // Free memory ratio is rounded to two places, e.g. 1,500,000 of 8,000,000 KB gives "0.19",
        // below 0.2 so nothing is loaded; 0.1996 would round to "0.20" and pass.
        String freeRamRatio = decimalFormat.format((float) ramInfo.availMemKb / (float) ramInfo.totalMemKb);
        double proportion = Double.parseDouble(freeRamRatio);
        if (proportion < 0.2) {
            mLogtf.d("FutureCourse_phone_raminfo" + freeRamRatio);
            return;
        }
        isLoading = true;
        // The delay gives the year-class check time to set cancelProload; a cancelled start clears
        // both flags so the next call begins fresh.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoading && cancelProload) {
                    cancelProload = false;
                    isLoading = false;
                    return;
                }
                isLoading = false;
                mLogtf.d("FutureCourse_start_pre_load");
                preLoadNextWebView(getInfo, coursewareId, packageId, type);
            }
        }, 3000);
    }

    private void preLoadNextWebView(LiveGetInfo getInfo, String coursewareId, int packageId, boolean type) {
        mGetInfo = getInfo;
        this.coursewareId = coursewareId;
        this.packageId = packageId;
        this.type = type;
        mLogtf.addCommon("planid", getInfo.getId());
        mLogtf.addCommon("coursewareId", coursewareId);
        mLogtf.addCommon("packageId", "" + packageId);
        // With type true this proceeds once per submitSuccess call; the flag is reset here, so a
        // second attempt without a new submit returns.
        if (submitSuccess || !type) {
            submitSuccess = false;
        } else {
            return;
        }
        // Server property 98 with key androidPreRender must be exactly "1"; empty or any other
        // value disables preloading.
        if (!isInitModeNeedPreLoad()) {
            return;
        }
        String json = QuestionManager.getInstance().getProLoadQuestion(getInfo.getId(), coursewareId, String.valueOf
                (packageId));
        // Empty JSON means no cached question for this plan, courseware and package, and only a
        // log entry is written.
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject status = new JSONObject(json);
                // Handling is posted to the main handler because it creates and attaches views.
                LiveMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mLogtf.d("FutureCourse_get_question_success");
                        getQuestionInfoSuccessHandle(status);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mLogtf.d("FutureCourse_get_question_error");
        }
    }

    private boolean isInitModeNeedPreLoad() {
        String isNeedPreLoad = mGetInfo.getProperties(98, "androidPreRender");
        if (!TextUtils.isEmpty(isNeedPreLoad)) {
            if ("1".equals(isNeedPreLoad)) {//开启预加载功能
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isCourseLoadNeedPreLoad() {
        return ShareDataManager.getInstance().getBoolean("future_course_pre_load", true, 2);
    }

    /**
     * Loads whatever question QuestionManager offers without the CPU, RAM, delay, submit or
     * server-property checks, reusing the view action and log kept from earlier calls.
     */
    public void proLoadWebView(LiveGetInfo getInfo, Context mContext) {
        this.mContext = mContext;
        mGetInfo = getInfo;
        String json = QuestionManager.getInstance().getProLoadQuestion();
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject status = new JSONObject(json);
                LiveMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getQuestionInfoSuccessHandle(status);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean is1v2GroupClass() {
        // Without plan info the pager goes to the question layer.
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    private void getQuestionInfoSuccessHandle(JSONObject status) {
        // The package id from the JSON replaces the one passed in, and is the one passed on if
        // this courseware is already answered.
        packageId = status.optInt("packageId");//题目包id
        contextLiveAndBackDebug = ProxUtil.getProxUtil().
                get(mContext, LiveAndBackDebug.class);
        CourseWarePageEntity courseWarePageEntity = new Gson().fromJson(status.toString(), CourseWarePageEntity
                .class);
        List<CourseWarePageEntity.PageListBean> entities = courseWarePageEntity.getPageList();
        // An answered courseware is skipped by calling preLoadNextWebView again with the stored
        // plan, courseware id, this package id and type, so the same checks apply again.
        if (courseWarePageEntity.getIsAnswer() == 1) {//如果这一课件已答，继续预拉取下一课件
            preLoadNextWebView(mGetInfo, coursewareId, packageId, type);
            return;
        }
        // Expects a non-empty page list; its first preview path becomes the key isPreLoad matches.
        mCurrentUrl = entities.get(0).getPreviewPath();
        // When no courseware id was given, the one QuestionManager holds is used; it later goes
        // through Integer.parseInt, so it must be numeric or creating the pager throws.
        if (coursewareId.isEmpty()) {
            coursewareId = QuestionManager.getInstance().getCoursewareId();
        }
        // Page ids joined with commas go to the pager and into the completion log.
        final StringBuilder pageids = new StringBuilder();
        for (int i = 0; i < entities.size(); i++) {
            pageids.append(entities.get(i).getId());
            if (i <= entities.size() - 1) {
                pageids.append(',');
            }
        }
        // Any earlier pager is torn down first so only one preloaded pager is alive at a time.
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
            h5CoursewarePager.onDestroy();
            h5CoursewarePager = null;
            isPreLoad = false;
        }
        String preUrl = "";
        // The preload-show log is sent only when a debug proxy exists and there are pages;
        // otherwise preUrl stays empty for the completion log too.
        if (contextLiveAndBackDebug != null && courseWarePageEntity.getPageList() != null && courseWarePageEntity
                .getPageList().size() > 0) {
            preUrl = courseWarePageEntity.getPageList().get(0).getPreviewPath();
            FutureCourseWareSnoLog.PreloadShow(contextLiveAndBackDebug, packageId + "", preUrl);
            mLogtf.d("FutureCourse_preLoad_url" + preUrl);
        }
        h5CoursewarePager = new FutureCourseWareNativePager(mContext, mGetInfo, packageId, pageids.toString(),
                Integer.parseInt(coursewareId), contextLiveAndBackDebug, true);
        final String finalPreUrl = preUrl;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Added invisible so it loads unseen; group classes use the share layer, others
                // the question layer.
                h5CoursewarePager.getRootView().setVisibility(View.INVISIBLE);
                if (is1v2GroupClass()) {
                    viewAction.addView(LiveVideoLevel.LEVEL_SHARE, h5CoursewarePager.getRootView(), params);
                } else {
                    viewAction.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(), params);
                }
            }
        });

        h5CoursewarePager.loadCourseWare(courseWarePageEntity, true);
        // On completion the ready flag is set, cancel state cleared and resources rechecked, which
        // may discard the pager that just finished.
        h5CoursewarePager.preLoadCourseWare(new LoadComplete() {
            @Override
            public void complete() {
                mLogtf.d("FutureCourse_pre_load_success" + pageids);
                isPreLoad = true;
                cancelProload = false;
                isLoading = false;
                getCpuAndMemory();
                FutureCourseWareSnoLog.PreloadComplete(contextLiveAndBackDebug, packageId + "", finalPreUrl);
            }
        });
    }

    /**
     * Post-load limits are looser than the start limits: above 80% CPU or under 0.15 free RAM,
     * e.g. "0.14", the pager is destroyed, and onDesory also drops the view action and context.
     */
    private void getCpuAndMemory() {
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        String cpuRatio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100);
        double appCpuRatio = Double.parseDouble(cpuRatio);
        if (appCpuRatio > 80) {
            mLogtf.d("FutureCourse_phone_Appcpu_end" + cpuRatio);
            onDesory();
            isPreLoad = false;
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(mContext);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String freeRamRatio = decimalFormat.format((float) ramInfo.availMemKb / (float) ramInfo.totalMemKb);
        double proportion = Double.parseDouble(freeRamRatio);
        if (proportion < 0.15) {
            mLogtf.d("FutureCourse_phone_raminfo_end" + freeRamRatio);
            onDesory();
            isPreLoad = false;
        }
    }

    /**
     * Clears viewAction and mContext even when no pager exists, so LoadNextWebView must run again
     * before another preload.
     */
    public void onDesory() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
            h5CoursewarePager.onDestroy();
            h5CoursewarePager = null;
            isPreLoad = false;
        }
        viewAction = null;
        mContext = null;
    }

    /**
     * Lazily creates the single instance with a double-checked lock.
     */
    public static PreWebViewManager getInstance() {
        if (mInstance == null) {
            synchronized (PreWebViewManager.class) {
                if (mInstance == null) {
                    mInstance = new PreWebViewManager();
                }
            }
        }
        return mInstance;
    }

    protected LogToFile mLogtf;


    public interface LoadComplete {
        void complete();
    }

    private static final String PREF_FILE = "YearClass";
    private static final String PREF_NAME = "yearclass";

    private class GetOrComputeYearClass extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            SharedPreferences _sharedPreference = mContext.getSharedPreferences(PREF_FILE,
                    Context.MODE_PRIVATE);
            // -1 marks a missing value; a computed result is stored with apply so later runs skip
            // YearClass.get.
            int yearClass = -1;
            if (_sharedPreference.contains(PREF_NAME)) {
                yearClass = _sharedPreference.getInt(PREF_NAME, -1);
            }
            if (yearClass == -1) {
                yearClass = YearClass.get(mContext);
                SharedPreferences.Editor editor = _sharedPreference.edit();
                editor.putInt(PREF_NAME, yearClass);
                editor.apply();
            }
            return yearClass;
        }

        @Override
        protected void onPostExecute(Integer yearClass) {
            mLogtf.d("FutureCourse_phone_yearClass" + yearClass);
            // Devices with a positive year class before 2015 cancel the pending preload.
            if (yearClass > 0 && yearClass < 2015) {
                cancelProload();
            }
        }
    }

    /**
     * Allows the next preload when type is true.
     */
    public void submitSuccess() {
        submitSuccess = true;
    }
}
