/*
 * Loads a task's reading items through the morning-read result request, using intent extras. It
 * shows the items one at a time (counter, stem, analytic text) and records the learner reading the
 * current stem for the online speech evaluator. mMaterials and mIndex are shared by the next
 * button, showMaterial and startRecord. The speech delegate is set up in onCreate, before any
 * record tap can reach it, and is cancelled and released in onDestroy. A successful evaluation
 * replaces the analytic text with the score.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EnglishMorningReadConfig;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadPagerInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;

import java.io.File;
import java.util.List;

/**
 * 英语晨读跟读页：逐题显示题干，按“跟读”录音并交给测评引擎打分
 */
public class EnMorReadPageNewActivity extends XesActivity {
    private TextView tvIndex;
    private TextView tvStem;
    private TextView tvAnalytic;
    private List<MaterialInfoEntity> mMaterials;
    private int mIndex;
    private SpeechManagerDelegate speechManagerDelegate;
    private String mCourseId;
    private String mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_morning_read_page_new);
        tvIndex = findViewById(R.id.tv_english_morning_read_page_index);
        tvStem = findViewById(R.id.tv_english_morning_read_page_stem);
        tvAnalytic = findViewById(R.id.tv_english_morning_read_page_analytic);
        findViewById(R.id.imgbtn_title_bar_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_english_morning_read_page_record).setOnClickListener(v -> startRecord());
        // Moves forward only and stops at the last item; before the data arrives mMaterials is
        // null and the tap does nothing.
        findViewById(R.id.tv_english_morning_read_page_next).setOnClickListener(v -> {
            if (mMaterials != null && mIndex < mMaterials.size() - 1) {
                mIndex++;
                showMaterial();
            }
        });
        speechManagerDelegate = SpeechManagerDelegate.getInstance(this);
        speechManagerDelegate.setUseNewSpeech(true);
        // Online evaluation is set up once, under the same business name each SpeechParam uses;
        // the app's debug flag is passed through.
        speechManagerDelegate.initSpeechAssessOnline(new SpeechInitParam("EnglishMorningRead", false, AppConfig.DEBUG), null);
        mCourseId = getIntent().getStringExtra("courseId");
        mPlanId = getIntent().getStringExtra("planId");
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_activity_english_morning_read_page, 1)
                .setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        // 本次跟读的题目与成绩页同源：还没提交时各题没有得分
        new EnglishMorningReadBll(this).getEnglishMorningReadResultHttpManager(false, dataLoadEntity, mCourseId, mPlanId,
                getIntent().getStringExtra("stuId"), getIntent().getStringExtra("taskId"),
                getIntent().getStringExtra("stuCourseId"), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // Every successful load replaces the item list and starts again from the
                        // first item.
                        mMaterials = ((EnglishReadPagerInfoEntity) objData[0]).getMaterialInfoEntityList();
                        mIndex = 0;
                        showMaterial();
                    }
                });
    }

    /**
     * Shows the item at mIndex with a 1-based counter, so index 2 of 5 reads "3/5"; a missing or
     * empty list only shows a toast.
     */
    private void showMaterial() {
        if (mMaterials == null || mMaterials.isEmpty()) {
            XesToastUtils.showToast("没有跟读数据");
            return;
        }
        MaterialInfoEntity material = mMaterials.get(mIndex);
        tvIndex.setText((mIndex + 1) + "/" + mMaterials.size());
        tvStem.setText(material.getStem());
        tvAnalytic.setText(material.getAnalytic());
    }

    private void startRecord() {
        if (mMaterials == null || mMaterials.isEmpty()) {
            return;
        }
        // All recordings for one course and plan share a folder named by joining the two ids. Each
        // item writes read_ plus its index (for example read_0.mp3), so recording the same item
        // again reuses its path.
        File dir = new File(EnglishMorningReadConfig.englishMorningReadVoiceDir, mCourseId + mPlanId);
        dir.mkdirs();
        SpeechParam param = new SpeechParam();
        // The current stem is the reference text the evaluator scores against.
        param.setStrEvaluator(mMaterials.get(mIndex).getStem());
        param.setLocalPath(new File(dir, "read_" + mIndex + ".mp3").getPath());
        param.setEnglish(true);
        param.setBusinessType("EnglishMorningRead");
        speechManagerDelegate.startSpeechLib(param, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                EngMorReadConstant.logger.i("onBeginOfSpeech");
            }

            @Override
            public void onResult(String result) {
                // The JSON result is parsed into the delegate's result entity before its status is
                // checked.
                ResultEntityDelegate entity = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                // -100：测评引擎不可用或未授权，提示错误号，本题没有得分
                if (entity.getStatus() == -100) {
                    XesToastUtils.showToast(EnMorReadPageNewActivity.this, "" + entity.getErrorNo());
                    return;
                }
                // Only status 0 shows a score. It is written into the analytic view and replaces
                // the item's analytic text until the item is shown again. Statuses other than 0
                // and -100 change nothing on screen.
                if (entity.getStatus() == 0) {
                    tvAnalytic.setText(entity.getScore() + "分");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any running evaluation is cancelled before the engine obtained in onCreate is released.
        speechManagerDelegate.cancel();
        speechManagerDelegate.release();
        super.onDestroy();
    }
}
