/*
 * Keeps one hidden question pager preloaded so a later courseware display can reuse it.
 * LoadNextWebView checks a server switch, app CPU use and free memory, and starts a device
 * year-class check in the background. It then waits 3 seconds on the main handler before
 * preLoadNextWebView reads the cached question JSON. getQuestionInfoSuccessHandle builds the pager
 * through BusinessFactory, attaches its root view invisibly and starts loading. The completion
 * callback marks the page as preloaded, then rechecks CPU and memory and destroys the pager if the
 * device is now under strain. Callers ask isPreLoad with the page URL and take the pager from
 * getH5CoursewarePager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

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
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessFactory;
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

// 预加载网页管理类
public class PreWebViewManagerRefactor {
    /**
     * Created lazily by getInstance; all state below is shared by every caller of the singleton.
     */
    private static PreWebViewManagerRefactor mInstance;
    public static final String TAG = "PreWebViewManager";
    QuestionAnswerBasePager questionAnswerBasePager;
    protected LogToFile mLogtf;
    private LiveGetInfo mGetInfo;
    /**
     * Set only by the pager's preload callback, and reset whenever that pager is destroyed.
     */
    private boolean isPreLoad = false;
    private Context mContext;
    private LiveViewAction viewAction;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    private boolean isLoading; // 是否正在预加载
    private String mCurrentUrl; // 加载的url
    private String coursewareId = "";
    private int packageId;
    /**
     * Set by cancelProload only while a delayed preload is pending; the delayed runnable consumes
     * it and clears both flags.
     */
    private boolean cancelProload = false;
    private static final String PREF_FILE = "YearClass";
    private static final String PREF_NAME = "yearclass";
    private boolean submitSuccess; // 是否提交答题成功
    /**
     * When true, a new preload runs only after submitSuccess has been called since the previous
     * one.
     */
    private boolean type;

    QuestionAnswerBasePager getH5CoursewarePager() {
        return questionAnswerBasePager;
    }

    /**
     * Matches only the first page's URL of the preloaded courseware; url must be non-null because
     * equals is called on it.
     */
    boolean isPreLoad(String url) {
        if (isPreLoad && url.equals(mCurrentUrl) && questionAnswerBasePager != null) {
            mLogtf.d("FutureCourse_pre_show");
            return true;
        }
        return false;
    }

    /**
     * Has no effect unless a delayed preload is waiting, so a cancel that arrives after the run or
     * after an early return leaves nothing behind.
     */
    void cancelProload() {
        if (isLoading) {
            cancelProload = true;
        }
    }

    public View getView() {
        // Requires a preloaded pager; after onDesory this reference is null.
        return questionAnswerBasePager.getRootView();
    }

    /*
     检查开关、CPU和内存后，延迟3秒开始预加载下一题
     */
    public void LoadNextWebView(final Context context, LiveViewAction liveViewAction, final LiveGetInfo getInfo, final String coursewareId, final int packageId, final boolean type) {
        this.mContext = context;
        mLogtf = new LogToFile(context, "PreWebViewManager");
        isPreLoad = false;
        this.viewAction = liveViewAction;
        mGetInfo = getInfo;

        // mGetInfo must be assigned before this check, because it reads the server property from
        // it.
        boolean isNeedPreLoad = isInitModeNeedPreLoad() ;
        if (!isNeedPreLoad) {
            return;
        }
        //获取年级 上课<2015 机器不能预加载
        new GetOrComputeYearClass().execute();

        //获取CPU信息
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        // appCpuRatio is a fraction, scaled to percent and rounded to one decimal: 0.456 becomes
        // "45.6" and passes, while 0.512 becomes "51.2" and stops the preload. The year-class task
        // started above reports later on the main thread and can still cancel.
        String appCpuRatio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100.0);
        if (Double.parseDouble(appCpuRatio) > 50) { //CPU 大于 50 不能预加载
            mLogtf.d("FutureCourse_phone_appCpuRatio" + Double.parseDouble(appCpuRatio));
            return;
        }

        RamInfo ramInfo = MemoryUtil.getRamInfo(context);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // Free memory as a two-decimal share of total: 300000 of 2000000 kB gives "0.15", below
        // 0.20, so nothing is preloaded.
        String memory = decimalFormat.format((float) ramInfo.availMemKb / ramInfo.totalMemKb);//format 返回的是字符串
        if (Double.parseDouble(memory) < 0.20) { //小于 0.2
            mLogtf.d("FutureCourse_phone_raminfo" + memory);
            return;
        }

        // Marks a preload as pending so that cancelProload, for example from a pre-2015 year
        // class, can stop it during the 3-second wait.
        isLoading = true;
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A cancel request is consumed here and both flags are reset, so the next
                // LoadNextWebView starts clean.
                if (isLoading && cancelProload) {//解析答题信息之前 被主动取消 则不继续走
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
        mLogtf.addCommon("packageId", packageId + "");
        // With type true, each preload needs a fresh submitSuccess call; the flag is then cleared
        // so the next preload waits for another submission.
        if (!submitSuccess && type) {
            return;
        }

        submitSuccess = false;
        // Looks up the cached question for this plan, courseware and package; nothing loads when
        // the cache has no entry, and malformed JSON is only printed.
        final String json = QuestionManager
                .getInstance().getProLoadQuestion(getInfo.getId(), coursewareId, String.valueOf(packageId));
        if (!TextUtils.isEmpty(json)) { // 缓存中有值
            try {
                final JSONObject jsonObject = new JSONObject(json);
                // Handling is posted to the main handler because it creates and attaches views.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLogtf.d("FutureCourse_get_question_success");
                        getQuestionInfoSuccessHandle(jsonObject);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { // 缓存中没有题目数据 直接返回
            mLogtf.d("FutureCourse_get_question_error");
        }
    }

    /**
     * 服务器下发 androidPreRender 为 1 时开启预加载
     *
     * @return
     */
    private boolean isInitModeNeedPreLoad() {
        // Only the exact string "1" under androidPreRender enables preloading; empty or any other
        // value disables it.
        String typeModel = mGetInfo.getProperties(98, "androidPreRender");
        if (!TextUtils.isEmpty(typeModel) && "1".equals(typeModel)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCourseLoadNeedPreLoad() {
        return ShareDataManager.getInstance().getBoolean("future_course_pre_load", true, 2);
    }

    /**
     * Preloads whatever question the cache returns without plan or courseware keys, skipping the
     * device checks and the 3-second delay of LoadNextWebView.
     */
    public void proLoadWebView(LiveGetInfo liveGetInfo, Context context) {
        mContext = context;
        mGetInfo = liveGetInfo;
        String json = QuestionManager.getInstance().getProLoadQuestion();
        if (!TextUtils.isEmpty(json)) { // 缓存中有值
            try {
                final JSONObject jsonObject = new JSONObject(json);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getQuestionInfoSuccessHandle(jsonObject);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getQuestionInfoSuccessHandle(JSONObject questionInfo) {
        // packageId comes from the question JSON and overrides the value passed in earlier.
        packageId = questionInfo.optInt("packageId");
        Gson gson = new Gson();
        final CourseWarePageEntity courseWarePageEntity = gson.fromJson(questionInfo.toString(), CourseWarePageEntity.class);
        final List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        // The page list must hold at least one page, since its first preview path is logged and
        // becomes the URL that isPreLoad matches.
        mLogtf.d("FutureCourse_preLoad_url" + pageList.get(0).getPreviewPath());
        // An already answered question is not preloaded. Control goes back to preLoadNextWebView,
        // which with type true returns at once unless submitSuccess was called after the flag was
        // cleared.
        if (courseWarePageEntity.getIsAnswer() == 1) { // 答过题
            preLoadNextWebView(mGetInfo, coursewareId, packageId,type);
            return;
        }

        mCurrentUrl = pageList.get(0).getPreviewPath(); // 记录当前加载的url
        XesToastUtils.showToast(mContext, "开始预加载未来课件");
        final StringBuilder pageids = new StringBuilder();
        // An empty coursewareId, as on a fresh instance, is filled from the QuestionManager.
        if (coursewareId.isEmpty()) {
            coursewareId = QuestionManager.getInstance().getCoursewareId();
        }
        // Builds a comma-separated id list for the completion log: ids 11, 12, 13 give "11,12,13".
        for (int i = 0; i <= pageList.size() - 1; i++) {
            pageids.append(pageList.get(i).getId());
            if (i < pageList.size() - 1) {
                pageids.append(',');
            }
        }

        // Only one preloaded pager is kept; the previous one is destroyed and isPreLoad cleared
        // before a replacement is built.
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
            questionAnswerBasePager = null;
            isPreLoad = false;
        }
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        questionAnswerBasePager = BusinessFactory.getQuestionAnswerPager(
                BusinessFactory.getQuestionAnswerFunction(courseWarePageEntity, false), mContext, mGetInfo, courseWarePageEntity, false, contextLiveAndBackDebug);
        // The root view is attached invisible so loading happens off-screen; group classes use the
        // share layer and others the question layer.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams setParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                questionAnswerBasePager.getRootView().setVisibility(View.INVISIBLE); // 隐藏
                if (is1v2GroupClass()) { //1v2小组学习答题 图层不一样
                    viewAction.addView(LiveVideoLevel.LEVEL_SHARE, questionAnswerBasePager.getRootView(), setParams);
                } else {
                    viewAction.addView(LiveVideoLevel.LEVEL_QUES, questionAnswerBasePager.getRootView(), setParams);
                }
            }
        });


        // When this method runs on the main thread, the attach above is only queued, so these
        // setup and load calls happen before the view is added.
        questionAnswerBasePager.setRender(true);
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
        questionAnswerBasePager.preLoadCourseWare(new LoadComplete() {
            @Override
            public void complete() {
                mLogtf.d("FutureCourse_pre_load_success" + pageids.toString());
                // Only this callback sets isPreLoad; it also clears any pending cancel state
                // before the device is rechecked.
                isPreLoad = true;
                cancelProload = false;
                isLoading = false;

                getCpuAndMemory();

            }
        });
    }

    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    private void getCpuAndMemory() {
        //加载完成后 在检查手机性能
        //获取CPU信息
        CpuInfo cpuInfo = CpuUsage.getCpuInfo();
        // Post-load limits are looser than the start limits. CPU above 80 percent or free memory
        // below 0.15 destroys the preloaded pager, against 50 and 0.20 before starting.
        String appCpuRatio = String.format(Locale.US, "%.1f", cpuInfo.appCpuRatio * 100.0);
        if (Double.parseDouble(appCpuRatio) > 80) { //CPU 大于 80 要销毁
            mLogtf.d("FutureCourse_phone_Appcpu_end" + appCpuRatio);
            onDesory();
            isPreLoad = false;
            return;
        }
        RamInfo ramInfo = MemoryUtil.getRamInfo(mContext);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String memory = decimalFormat.format((float) ramInfo.availMemKb / ramInfo.totalMemKb);//format 返回的是字符串

        if (Double.parseDouble(memory) < 0.15) { //内存小于0.15 要销毁
            mLogtf.d("FutureCourse_phone_raminfo_end" + memory);
            onDesory();
            isPreLoad = false;
        }
    }

    /**
     * Also clears mContext, so a context must be supplied again through LoadNextWebView or
     * proLoadWebView before the next preload.
     */
    public void onDesory() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
            questionAnswerBasePager = null;
            isPreLoad = false;
        }
        mContext = null;
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so that concurrent
     * first calls create only one.
     */
    public static PreWebViewManagerRefactor getInstance() {
        if (mInstance == null) {
            synchronized (PreWebViewManagerRefactor.class) {
                if (mInstance == null) {
                    mInstance = new PreWebViewManagerRefactor();
                }
            }
        }
        return mInstance;
    }

    /**
     * 防阻塞
     */
    private class GetOrComputeYearClass extends AsyncTask<Void, Void, Integer> {
        /**
         * Captures mContext when the task is created, before the background work runs.
         */
        private final Context context = mContext;

        @Override
        protected Integer doInBackground(Void... params) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            int yearClass = -1;
            // The year class is cached in SharedPreferences, where -1 means absent, so it is
            // computed once and stored with apply.
            if (preferences.contains(PREF_NAME)) {
                yearClass = preferences.getInt(PREF_NAME, -1);
            }
            if (yearClass == -1) {
                yearClass = YearClass.get(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(PREF_NAME, yearClass);
                editor.apply();
            }
            return yearClass;
        }

        @Override
        protected void onPostExecute(Integer yearClass) {
            mLogtf.d("FutureCourse_phone_yearClass" + yearClass);
            // A positive year class below 2015, such as 2013, requests cancellation; 0 or negative
            // values do not.
            if (yearClass > 0 && yearClass < 2015) {
                cancelProload();
            }
        }
    }

    public void submitSuccess() {
        // Lets the next gated preload run when type is true.
        this.submitSuccess = true;
    }

    /**
     * Passed to the pager's preLoadCourseWare; this class treats complete as the end of
     * preloading.
     */
    public interface LoadComplete {
        void complete();
    }
}
