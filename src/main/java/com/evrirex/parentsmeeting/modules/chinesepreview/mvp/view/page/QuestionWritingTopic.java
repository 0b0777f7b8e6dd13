/*
 * A handwriting question page. It reads the first topic resource's stroke data and expected
 * character, shows a handwriting pad and plays a prompt with avatar animation. When the pad
 * reports that writing is finished, the drawn paths are turned into JSON point arrays and sent
 * with the expected character to an OCR request. A failure opens a retry or cancel dialog. A
 * success maps the OCR status into flags and submits the OCR response. Once submission succeeds,
 * the pad is hidden and an analysis area shows the reference strokes, marking the error stroke.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.ocr.OcrRequestBuilder;
import com.evrirex.common.ocr.OcrRequestListener;
import com.evrirex.common.ocr.OcrRequestResult;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.ChiPreviewDialog;
import com.evrirex.ui.widget.chinese.FontStrokeView;
import com.evrirex.ui.widget.chinese.HandWriteView;
import com.evrirex.ui.widget.chinese.font.FontParser;
import com.evrirex.ui.widget.chinese.font.FontStroke;
import com.evrirex.ui.widget.chinese.font.PathData;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.util.List;

import org.json.JSONArray;

public class QuestionWritingTopic extends BaseTopicPage {

    // 书写展示
    private HandWriteView handWriteView;
    /**
     * Reference strokes parsed in bindData. They stay null if the parser throws, and bindData then
     * skips the page.
     */
    private List<FontStroke> strokeList;
    private String fontString;
    /**
     * Set by questionResult just before submitAnswer reads its response field.
     */
    private OcrRequestResult mResultEntity;
    /**
     * Expected character text, sent to OCR as the answer to match against.
     */
    private String rightAnswer;
    /** tess识别错误笔画 */
    private int errorStroke;
    /** 打分 */
    private int saveScore;
    /** 字形是否正确 */
    private boolean fontRight;
    /** tess结果是否正确 */
    private boolean tessRight;
    /** 解析布局 */
    private ViewGroup viewRootAnalysis;

    public QuestionWritingTopic(Context context, ChiPreviewContainer viewContainer, TopicContent dataInfo, UnityControlerPreview unityControler, TopicController topicController) {
        super(context, viewContainer, dataInfo, unityControler, topicController);
        // Assigned here so both onShow and questionAnalysis can play audio through it.
        mAudioPlayerManager = AudioPlayerManager.get(mContext);

    }

    @Override
    protected View initView() {
        // 初始化书写图层
        View view = mViewContainer.inflateComponent(mViewContainer.getFlMainContent(), R.layout.layout_question_writing);
        // 绑定数据
        bindData();
        // 绑定控件
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        // 绑定手写板展示
        handWriteView = (HandWriteView) view.findViewById(R.id.chipv_question_write_handwriting);
        handWriteView.setOnWriteListener(new OnWriteListenerImpl());
        handWriteView.setDelayTime(2000);
    }

    private void bindData() {
        // An empty resource list returns without calling next, leaving both fields null; onShow
        // handles that case.
        if (mDataInfo.getTopicResource().size() == 0) {
            return;
        }
        // Only the first resource is used. Its strokes content is serialized back to a JSON string
        // because that is what FontParser.getFontStrokes takes.
        String strokesJson = JsonUtil.toJson(mDataInfo.getTopicResource().get(0).getStrokesContent());
        UmsAgentManager.umsAgentDebug(mContext, "PreviewWritingTag=", strokesJson);
        if (strokesJson != null) {
            try {
                strokeList = FontParser.getFontStrokes(strokesJson);
            } catch (Exception e) {
                // A parse error is swallowed and leaves strokeList null, which the check below
                // turns into skipping the topic.
                e.printStackTrace();
            }
        }

        rightAnswer = mDataInfo.getTopicResource().get(0).getText();

        // Missing text or strokes makes the page advance to the next topic while its view is still
        // being built.
        if (rightAnswer == null || strokeList == null) {
            mTopicController.next();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Repeats the empty check because bindData returned early in this case without advancing.
        if (mDataInfo.getTopicResource().size() == 0) {
            mTopicController.next();
            return;
        }
        // 显示当前页面
        mViewContainer.addMainScreenComponent(mView);

        handWriteView.setFontStrokes(strokeList);

        // 播放语音
        String audioUrl;

        // Falls back to the bundled "BHTJSY" prompt when the first resource has no audio URL.
        if(XesEmptyUtils.isNotEmpty(mDataInfo.getTopicResource()) && !TextUtils.isEmpty(mDataInfo.getTopicResource().get(0).getAudioUrl())){
            audioUrl = mDataInfo.getTopicResource().get(0).getAudioUrl();
        } else {
            // 播放默认语音
            audioUrl = mLocalResMap.getAudioPath("BHTJSY");
        }

        // The avatar plays "onTheMouth" while audio plays, and returns to A_YW_DOG_XKXZ on both
        // completion and error, so a bad URL still ends the talking animation.
        mAudioPlayerManager.start(audioUrl, new PlayerCallback() {
            @Override
            public void onError(String url, Object from, AudioPlayerManager audioPlayerManager) {
                mUnityController.playAction("A_YW_DOG_XKXZ");
            }

            @Override
            public void onPlaying(Object from, AudioPlayerManager audioPlayerManager) {
                mUnityController.playAction("onTheMouth", true);
            }

            @Override
            public void onCompletion(Object from, AudioPlayerManager audioPlayerManager) {
                mUnityController.playAction("A_YW_DOG_XKXZ");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除view
        mViewContainer.removeComponent(mView);
    }

    /**
     * 书写听写相关监听
     */
    public class OnWriteListenerImpl extends HandWriteView.SimpleListener {
        @Override
        public void onHandWriteFinish() {
            // The pad's finish event is the only path that starts recognition.
            callOcrRequest();
        }
    }

    private void questionResult(OcrRequestResult resultEntity) {
        fontRight = false;
        tessRight = false;

        // Status 1 sets both flags, -1 sets only fontRight, and any other status leaves both
        // false. For example, status -1 gives a correct shape with failed recognition.
        if (resultEntity.status == 1) {
            fontRight = true;
            tessRight = true;
        } else if (resultEntity.status == -1) {
            fontRight = true;
        }

        saveScore = resultEntity.norScore;
        // Shifted down by one before being passed to FontStrokeView.setFontStrokes; for example 3
        // becomes 2, and 0 becomes -1.
        errorStroke = resultEntity.errorStroke - 1;
        mResultEntity = resultEntity;
        submitAnswer();
    }

    /**
     * 显示解析
     *
     * @param answer
     */
    private void questionAnalysis(TopicSubmitResult answer) {
        // Only the status string "15" picks the correct-answer audio BHTZQ; any other value,
        // including null, picks BHTCW.
        String resultAudioKey = "15".equals(answer.getStatus()) ? "BHTZQ" : "BHTCW";
        mAudioPlayerManager.start(mLocalResMap.getAudioPath(resultAudioKey), new PlayerCallback() {
            @Override
            public void onPlaying(Object from, AudioPlayerManager audioPlayerManager) {
                super.onPlaying(from, audioPlayerManager);
                mUnityController.playAction("A_YW_DOG_XKXZ");
            }

            @Override
            public void onCompletion(Object from, AudioPlayerManager audioPlayerManager) {
                mUnityController.playDefault();
            }
        });
        // 题目区域
        showQuestionContent(false);
        // 解析
        showAnalysisContent();
        // 控制
        showControlInterface();
    }

    /**
     * 控制题目显示
     *
     * @param isShow
     */
    private void showQuestionContent(boolean isShow) {
        handWriteView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示解析内容
     */
    private void showAnalysisContent() {
        // 解析区域
        if (viewRootAnalysis == null) {
            // Looked up on first use and cached for later calls.
            viewRootAnalysis = (ViewGroup) mView.findViewById(R.id.layout_question_writing_analysis_root);
        }
        viewRootAnalysis.setVisibility(View.VISIBLE);
        // 结果答案
        FontStrokeView fontStrokeView = (FontStrokeView) mView.findViewById(R.id.sv_chipv_fontStrokeView);
        fontStrokeView.setFontStrokes(strokeList, errorStroke);

        // 字形错误时标记颜色
        if (!fontRight) {
            // Opaque ARGB color, applied only when the shape was judged wrong; otherwise the view
            // keeps its own default.
            fontStrokeView.setRightColor(0xffea575d);
        }
    }

    private void callOcrRequest() {
        // Guards against the pad's delayed finish callback arriving after the page was destroyed.
        if (isDestroyed) {
            return;
        }
        // Loading is shown before the empty check, so the empty branch must hide it again.
        mTopicController.showLoading(true);
        // 获取书写轨迹
        List<PathData> pathDatas = handWriteView.getPathDatas();

        if (pathDatas.size() < 1) {
            mTopicController.showLoading(false);
            return;
        }
        // 更新不可点击
        handWriteView.setAllowHandWrite(false);

        // 组装数据
        JSONArray strokesArray = new JSONArray();
        // Each stroke becomes a flat array of truncated int coordinates. For example, points
        // (10.7, 20.2) and (11.9, 21.0) give [10,20,11,21], and the body is an array of these
        // arrays.
        for (int i = 0; i < pathDatas.size(); i++) {
            PathData pathData = pathDatas.get(i);
            int length = pathData.length();
            JSONArray pathArray = new JSONArray();
            for (int j = 0; j < length; j++) {
                int x = (int) pathData.x(j);
                int y = (int) pathData.y(j);
                pathArray.put(x);
                pathArray.put(y);
            }
            strokesArray.put(pathArray);
        }

        String response = strokesArray.toString();

        String matchAnswer = rightAnswer;

        // Appending the current millis to the student id makes the id differ on every request,
        // retries included.
        String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId() + "_" + System.currentTimeMillis();

        // The pad's measured pixel size is sent with the points, which are taken from the same
        // view.
        int screenWidth = handWriteView.getMeasuredWidth();
        int screenHeight = handWriteView.getMeasuredHeight();

        new OcrRequestBuilder(matchAnswer, userId, 1, screenWidth, screenHeight, response).execute(new OcrRequestListener() {
            @Override
            public void onRequestFailure() {

                mTopicController.showLoading(false);

                // Loading is hidden before the dialog opens, so the dialog is not covered by the
                // spinner.
                retryOrcRequest();
            }

            @Override
            public void onRequestSuccess(OcrRequestResult ocrRequestResult) {

                mTopicController.showLoading(false);
                questionResult(ocrRequestResult);
            }
        });

    }

    /**
     * Retry calls callOcrRequest again with the same paths, since nothing clears them. Cancel
     * clears the paths and lets the user write again.
     */
    private void retryOrcRequest() {
        // 调用接口显示异常
        ChiPreviewDialog dialog = new ChiPreviewDialog(mContext, 1);
        dialog.initInfo(mContext.getResources().getString(R.string.chipv_submit_error_text));
        dialog.setVerifyBtnListener(v -> {
            // 重新调用监听
            callOcrRequest();
        });
        dialog.setCancelBtnListener(v -> {
            // 清空之前信息
            handWriteView.clearPaths();

            // 恢复可书写
            handWriteView.setAllowHandWrite(true);

        });
        dialog.setCancelDrawable(R.drawable.selector_chi_preview_cancel);
        dialog.setVerifyDrawable(R.drawable.selector_chi_preview_retry);
        dialog.showDialog();
    }

    private void submitAnswer() {
        if (isDestroyed) {
            return;
        }
        // 播放动画
        mUnityController.playDefault();

        TopicSubmitData topicSubmitData = new TopicSubmitData();
        // The submitted answer is the OCR response string, not the raw point arrays built in
        // callOcrRequest.
        topicSubmitData.setAnswer(mResultEntity.response);
        topicSubmitData.setTestId(mDataInfo.getId());
        // The step number is converted to a string by concatenating it with an empty string.
        topicSubmitData.setStep(mDataInfo.getStep() + "");
        topicSubmitData.setSource(mDataInfo.getSource());
        topicSubmitData.setQuestionType(mDataInfo.getQuestionType());

        mTopicController.submitAnswer(0, topicSubmitData, new TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult answer) {
                // The submission callback can arrive after the page is gone, so the analysis is
                // shown only while it is alive.
                if (isDestroyed) {
                    return;
                }
                // 显示解析
                questionAnalysis(answer);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
