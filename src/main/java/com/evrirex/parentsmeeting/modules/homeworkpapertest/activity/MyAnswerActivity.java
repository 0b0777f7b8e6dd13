/*
 * Lists the answers to one homework's questions, takes an optional message and submits everything.
 * The question list has three possible sources: a list delivered by a close-question event, a list
 * read back from a cache file after the activity is recreated, or the large-bundle store in
 * PaperTestObjectiveBll. onCreate registers with EventBus and reads the intent before building
 * views, because initData needs the ids and any restored list. A submit sends either a correction
 * or a first answer, depending on homeWorkStatus. On success it posts refresh and close events,
 * finishes, and opens SubmitSuccessPageActivity with a bundle of results.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.IRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.MyAnswerAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectSubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubscribeEventEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 我的答案
 */
@Deprecated
public class MyAnswerActivity extends XesActivity implements IRecyclerAdapter.OnItemCLickListener {
    private final static String TAG = "MyAnswerActivity";
    private RecyclerView autohListview;
    private Button tvSubmit;
    private EditText editText;
    private List<QuestionEntity> mQuestionEntityList;
    private MyAnswerAdapter myAnswerAdapter;
    private String mHomeworkId;
    private String stuCourseId;
    /**
     * 课程id
     */
    private String courseId;
    /**
     * 直播期set id
     */
    private String outlineId;
    //课次id
    private String planId;
    /**
     * Index into mQuestionEntityList; the status of that question decides whether the message box
     * is shown.
     */
    private int mCurrentItem;//当前点击某一题号；
    private int homeWorkStatus;//批改状态
    private int isTest;//是否是测评
    /**
     * Set by the close-question event or by saved-state restore; when non-null, initData uses it
     * instead of the large-bundle store.
     */
    private List<QuestionEntity> mRefreshQuestionEntityList;
    private String commitId;
    /**
     * 布局回调接口
     */
    private DataLoadEntity mDataLoadEntityMain;
    /**
     * Read from the intent and only passed on to the question page.
     */
    private boolean commitFlag;//是否能提交状态；
    private String mTokenId;
    //收到的多维度(订正获得成长币)信息
    private int multidimensional;
    private String homeworkName;
    private String originParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        //设置沉浸式
        XesBarUtils.setColor(this, Color.WHITE, 0);
        //设置状态栏也为浅色模式
        XesBarUtils.setLightStatusBar(this);
        EventBus.getDefault().register(this);
        // Must run before initData, which reads mHomeworkId, courseId, planId and
        // mRefreshQuestionEntityList.
        initBundleParams(savedInstanceState);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        autohListview = findViewById(R.id.autolist_activity_my_answer);
        tvSubmit = findViewById(R.id.tv_activity_my_answer_submit);
        editText = findViewById(R.id.et_activity_my_answer_border);
        autohListview.setLayoutManager(new LinearLayoutManager(this));
        autohListview.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, XesDensityUtils.dp2px(10.0F), 0));

    }

    private void initData() {
        final HashMap<String, String> map = new HashMap<>();
        mDataLoadEntityMain = new DataLoadEntity(this).setWebErrorTip(R.string.web_error_tip_homework).setLoadingTip(R.string.upload_loading_tip).setOverrideBackgroundColor();
        // A list from an event or from restored state takes priority over the large-bundle store.
        if (mRefreshQuestionEntityList != null) {
            mQuestionEntityList = mRefreshQuestionEntityList;
            map.put("mQuestionEntityList_mRefreshQuestionEntityList", new Gson().toJson(mQuestionEntityList));
        } else {
            // The entity built here with empty data serves as the lookup key (course, plan,
            // homework) for the stored list. Its data field holds the JSON array of questions.
            HomeworkInfoEntity entity = (HomeworkInfoEntity) PaperTestObjectiveBll.getInstance(this).getLargeBundleData(new HomeworkInfoEntity(courseId, planId, mHomeworkId, ""));
            map.put("largeBundleData", new Gson().toJson(entity));
            if (entity != null && !TextUtils.isEmpty(entity.data)) {
                mQuestionEntityList = JSON.parseArray(entity.data, QuestionEntity.class);
                map.put("mQuestionEntityList_json", new Gson().toJson(mQuestionEntityList));
            }
            // The stored entry is removed after reading, so it is consumed once.
            PaperTestObjectiveBll.getInstance(this).removeLargeBundleData();
        }
        // Each call builds a new adapter, so re-running initData from the event replaces the rows
        // instead of appending to them.
        myAnswerAdapter = new MyAnswerAdapter(mHomeworkId, this);
        autohListview.setAdapter(myAnswerAdapter);
        myAnswerAdapter.addAll(mQuestionEntityList);
        myAnswerAdapter.notifyDataSetChanged();
        // Restores the message saved by the text watcher for this homework id.
        if (!XesStringUtils.isSpace(PaperTestObjectiveBll.getInstance(mContext).getUserMessage(mHomeworkId)))
            editText.setText(PaperTestObjectiveBll.getInstance(mContext).getUserMessage(mHomeworkId));
        // Status 1 or 13 on the current question hides the message box; any other status shows it.
        // For example, currentItem 0 with status 13 gives GONE.
        if (mQuestionEntityList != null && mQuestionEntityList.get(mCurrentItem) != null) {

            if (mQuestionEntityList.get(mCurrentItem).getStatus() == 1 || mQuestionEntityList.get(mCurrentItem).getStatus() == 13)
                editText.setVisibility(View.GONE);
            else
                editText.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {

        // throttleFirst passes only the first click in each one-second window. Taps at 0, 400 and
        // 1200 ms submit twice: at 0 and at 1200.
        RxView.clicks(tvSubmit).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                Loger.i("homework_initEvent_tvSubmit.isEnabled()" + tvSubmit.isEnabled());
                // 隐藏 软键盘
                hideSoftInput(tvSubmit.getWindowToken());
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.homeworkpapertest_1107004));
                submitControl();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the whole text on every change under the homework id, so initData can
                // restore it on the next open.
                PaperTestObjectiveBll.getInstance(mContext).saveUserMessage(mHomeworkId, editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the homework cache directory when the page finishes. A page destroyed to be
        // recreated keeps it, for initBundleParams reads its saved list back from there.
        if (isFinishing()) {
            PaperTestObjectiveBll.getInstance(this).clearHomeworkCacheDataDir();
        }
    }

    /**
     * 接受某一题信息提交刷新我的答案事件
     *
     * @param onCloseQuestionRefreshMyAnswerEvent
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnCloseQuestionRefreshMyAnswerEvent(QuestionEvent.OnCloseQuestionRefreshMyAnswerEvent onCloseQuestionRefreshMyAnswerEvent) {
        //退出我的问答界面，刷新最新数据
        mRefreshQuestionEntityList = onCloseQuestionRefreshMyAnswerEvent.getmQuestionEntityList();
        // Rebuilds the list and adapter from the refreshed questions. POSTING runs this on the
        // thread that posted the event.
        initData();
    }

    //提交控制类
    private void submitControl() {
        Loger.i("homework_submitControl_tvSubmit.isEnabled()" + tvSubmit.isEnabled());
        // Any status other than HOMEWORK_STATUS[1] or [3] takes the correction path, which sends
        // neither the message nor courseId and outlineId. Those two statuses upload a first answer
        // instead.
        if (homeWorkStatus != HomeworkConfig.HOMEWORK_STATUS[1] && homeWorkStatus != HomeworkConfig.HOMEWORK_STATUS[3]) {//订正

            //客观题订正接口
            PaperTestObjectiveBll.getInstance(mContext).uploadRevisalHomeWorkCorrectedObjectiveHttpManager(mDataLoadEntityMain, stuCourseId, planId, commitId
                    , mHomeworkId, mQuestionEntityList, isTest, mTokenId, "", new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            Loger.i("homework_submitControl_else_onDataSucess_tvSubmit.isEnabled()"+tvSubmit.isEnabled());
                            // The button is re-enabled and the loading state cleared through
                            // webDataSuccess, on both success and failure.
                            tvSubmit.setEnabled(true);
                            // 取消矫取中的动画
                            postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                            boolean hasReward = false;
                            CorrectSubmitSuccessEntity correctSubmitSuccessEntity = null;
                            // Only a CorrectSubmitSuccessEntity in the first slot updates
                            // multidimensional; any other result leaves the earlier value and a
                            // null entity.
                            if (objData != null && objData[0] instanceof CorrectSubmitSuccessEntity) {
                                correctSubmitSuccessEntity = (CorrectSubmitSuccessEntity) objData[0];
                                multidimensional = correctSubmitSuccessEntity.multidimensional;
                            }
                            // A test (TYPE_TEST[1]) triggers the exam refresh; other types trigger
                            // the chapter refresh.
                            if (isTest == HomeworkConfig.TYPE_TEST[1])
                                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoExamRefreshEvent(stuCourseId, planId));
                            else
                                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseId, planId));
                            // Posted in every case, in addition to the event posted just above.
                            EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseId, planId));

                            //增加回调：关闭题目页面
                            EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionPage());
                            finish();
                            overridePendingTransition(R.anim.dialog_top_enter, R.anim.dialog_top_exit);
                            if (correctSubmitSuccessEntity != null) {
                                // A non-zero gold_num marks the submit as rewarded; a null entity
                                // counts as no reward.
                                if (correctSubmitSuccessEntity.gold_num != 0) {
                                    hasReward = true;
                                }
                            }
                            // Keys read by SubmitSuccessPageActivity; hasReward and
                            // multidimensional come from the response handled above.
                            Bundle bundle = new Bundle();
                            bundle.putInt("isTest", isTest);
                            bundle.putString("homeWorkName", homeworkName);
                            bundle.putString("commitId", commitId);
                            bundle.putString("tokenId", mTokenId);
                            bundle.putBoolean("hasReward", hasReward);
                            bundle.putInt("multidimensional", multidimensional);
                            bundle.putString("originParam", originParam);
                            Log.e(TAG, "onDataSucess: " + originParam);
                            // Receives the response entity, which may be null when the result had
                            // another type.
                            SubmitSuccessPageActivity.startActivity(mContext, bundle, correctSubmitSuccessEntity);
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            Loger.i("homework_submitControl_else_onDataFail_tvSubmit.isEnabled()" + tvSubmit.isEnabled());
                            tvSubmit.setEnabled(true);
                            postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                            if (!TextUtils.isEmpty(failMsg)) {
                                XesToastUtils.showToast(failMsg);
                            }
                        }
                    });
        } else//作答
        {
            //客观题提交作答接口
            PaperTestObjectiveBll.getInstance(mContext).uploadHomeWorkObjectiveHttpManager(mDataLoadEntityMain, stuCourseId, courseId, outlineId, planId, commitId
                    , mHomeworkId, editText.getText().toString(), mQuestionEntityList, isTest, mTokenId, "", new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            Loger.i("homework_submitControl_onDataSucess_tvSubmit.isEnabled()" + tvSubmit.isEnabled());
                            tvSubmit.setEnabled(true);
                            // 取消矫取中的动画
                            postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                            SubmitSuccessEntity submitSuccessEntity = null;
                            // Same rule as the correction path: only a SubmitSuccessEntity in the
                            // first slot replaces multidimensional.
                            if (objData != null && objData[0] instanceof SubmitSuccessEntity) {
                                submitSuccessEntity = (SubmitSuccessEntity) objData[0];
                                multidimensional = submitSuccessEntity.multidimensional;
                            }
                            if (isTest == HomeworkConfig.TYPE_TEST[1])
                                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoExamRefreshEvent(stuCourseId, planId));
                            else
                                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(stuCourseId, planId));

                            // Photos taken for this homework are deleted only when permission 205
                            // is granted, and that work is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (XesPermission.checkPermission(mContext, new int[]{205})) {
                                        //删除本页面缓存图片
                                        XesFileUtils.deleteDir(HomeWorkApis.getInstance(mContext).getTakePhotoSaveDir());
                                    }
                                }
                            });
                            //增加回调：关闭题目页面
                            EventBus.getDefault().post(new QuestionEvent.OnCloseQuestionPage());
                            finish();
                            Bundle bundle = new Bundle();
                            bundle.putInt("isTest", isTest);
                            bundle.putString("homeWorkName", homeworkName);
                            bundle.putString("commitId", commitId);
                            bundle.putString("tokenId", mTokenId);
                            // On this path the reward flag comes from the status alone: it is true
                            // only when homeWorkStatus is 0.
                            bundle.putBoolean("hasReward", homeWorkStatus == 0);
                            bundle.putInt("multidimensional", multidimensional);
                            bundle.putString("originParam", originParam);
                            Log.e(TAG, "onDataSucess: " + originParam);
                            SubmitSuccessPageActivity.startActivity(mContext, bundle, submitSuccessEntity);
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            // Failure keeps the page open and shows the server message only when
                            // it is non-empty.
                            Loger.i("homework_submitControl_onDataFail_tvSubmit.isEnabled()" + tvSubmit.isEnabled());
                            tvSubmit.setEnabled(true);
                            postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                            if (!TextUtils.isEmpty(failMsg)) {
                                XesToastUtils.showToast(failMsg);
                            }
                        }
                    });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSubmitEnable(SubscribeEventEntity entity) {
        String myEvent = entity.event;
        switch (myEvent) {
            case "submit":
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token means the button has no window, so there is no keyboard to hide.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化bundle参数
     *
     * @param savedInstanceState
     */
    private void initBundleParams(Bundle savedInstanceState) {
        // Missing keys fall back to 0 or false for numbers and flags, to "" for originParam, and
        // to null for the other strings.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHomeworkId = bundle.getString("homeworkId");
            stuCourseId = bundle.getString("stuCourseId");
            courseId = bundle.getString("courseId");
            outlineId = bundle.getString("outlineId");
            planId = bundle.getString("planId");
            commitId = bundle.getString("commitId");
            homeWorkStatus = bundle.getInt("homeworkStatus", 0);
            commitFlag = bundle.getBoolean("commitFlag", false);
            isTest = bundle.getInt("isTest", 0);
            mCurrentItem = bundle.getInt("currentItem", 0);
            mTokenId = bundle.getString("tokenId");
            homeworkName = bundle.getString("homeWorkName");
            multidimensional = bundle.getInt("multidimensional");
            originParam = bundle.getString("originParam", "");
            Log.e(TAG, "initBundleParams: "+ originParam);
        }
        // A non-null saved state means the activity was recreated. The list written by
        // onSaveInstanceState is then read back from the cache file keyed by the homework id.
        if (savedInstanceState != null) {
            File cacheDataFile = new File(PaperTestObjectiveBll.getInstance(this).getHomeworkCacheDataPath(mHomeworkId));
            if (cacheDataFile.exists()) {
                String cacheData = XesFileUtils.readFile2String(cacheDataFile, null);
                if (!TextUtils.isEmpty(cacheData)) {
                    // Placing the restored list here makes initData prefer it over the
                    // large-bundle store.
                    mRefreshQuestionEntityList = JSON.parseArray(cacheData, QuestionEntity.class);
                }
                // The file and its directory are deleted after reading, so a later recreation
                // cannot pick up a stale copy.
                XesFileUtils.deleteFile(cacheDataFile);
                XesFileUtils.deleteDir(PaperTestObjectiveBll.getInstance(this).getHomeworkCacheDataDir());
            }
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        Bundle bundleDataQuestion = new Bundle();
        bundleDataQuestion.putString("stuCourseId", stuCourseId);
        bundleDataQuestion.putString("courseId", courseId);
        bundleDataQuestion.putString("outlineId", outlineId);
        bundleDataQuestion.putString("planId", planId);
        bundleDataQuestion.putString("commitId", commitId);

        // Stores the current list, including any answers changed on this page, in the same
        // large-bundle store initData reads from, keyed by course, plan and homework.
        PaperTestObjectiveBll.getInstance(this).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, mHomeworkId, JSON.toJSONString(mQuestionEntityList)));
        // The question id must be numeric text, because Integer.parseInt throws on anything else.
        bundleDataQuestion.putInt("currentQuestionId", Integer.parseInt(myAnswerAdapter.getItem(position).getQuestionId()));
        bundleDataQuestion.putString("homeworkId", mHomeworkId);
        bundleDataQuestion.putInt("homeworkStatus", homeWorkStatus);
        bundleDataQuestion.putBoolean("commitFlag", commitFlag);
        bundleDataQuestion.putInt("isTest", isTest);
        // These flags and the list position tell the question page that it was opened from this
        // answer list.
        bundleDataQuestion.putBoolean("isMyAnswerFlag", true);
        bundleDataQuestion.putInt("isMyAnswerCurrent", position);
        bundleDataQuestion.putString("source", "MyAnswerActivity");
        bundleDataQuestion.putString("tokenId", mTokenId);
        bundleDataQuestion.putString("originParam", originParam);
        HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mContext, bundleDataQuestion);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list goes to a file rather than the bundle. initBundleParams reads it back when the
        // activity is recreated, and onDestroy deletes the directory only when finishing.
        String cacheData = JSON.toJSONString(mQuestionEntityList);
        XesFileUtils.writeFileFromString(PaperTestObjectiveBll.getInstance(this).getHomeworkCacheDataPath(mHomeworkId), cacheData, false);
    }

}
