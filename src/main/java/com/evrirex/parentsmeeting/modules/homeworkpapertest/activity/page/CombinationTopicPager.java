/*
 * Builds and runs one answer page for a composite question. The page has a stem container that
 * holds child QuestionPager views, a photo-answer grid, a list of earlier submitted images and a
 * row of explanation videos. The constructor reads its state from a map and inflates the layout.
 * initData then runs once, on the first selection through getQuestionOnPageSelect, and uses the
 * question's is_correct flag, type and status code to choose which photo and history blocks to
 * show. Child answers and photo paths are written to the shared QuestionEntity and saved locally
 * through PaperTestObjectiveBll, and each change enables or disables the host's next button. A
 * one-shot layout listener measures the stem and folds it to half the usable screen height when it
 * is too tall, and a toggle icon expands it again.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkCaptureActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperImageDetailActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.HomeWorkPaperTestHistoryImgAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.PreviewImageAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.ExplainVideoItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.NewMyScrollview;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.ExplainVideoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SpaceItemDecoration;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mView is inherited from BasePager; initView fills it, and every later method reads its child
 * views.
 */
public class CombinationTopicPager extends BasePager {
    Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    /**
     * Set once in the constructor and used for inflating views and reading resources; the capture
     * click also casts it to Activity.
     */
    private Context mContext;
    /**
     * 题干容器
     */
    private LinearLayout linearLayout;
    /**
     * 最新提交图片
     */
    private RecyclerView rvLatestSubmitImage;
    private TextView tvLatestSubmitTime;
    RCommonAdapter contentAdapter;
    /**
     * 拍照区域
     */
    private LinearLayout llPictureAnswer;
    private RecyclerView rvPictureAnswer;
    private BaseQuickAdapter<String, BaseViewHolder> pictureAnswerAdapter;
    private LinearLayout llPhotoContent;
    private RecyclerView rvCorrectInfo;
    private RelativeLayout rlWaitCorrectStatus;
    private TextView tvHistoryAnswer;
    private View vAnswerLine;
    private TextView tvVideoHint;
    RecyclerView rvVideo;


    /**
     * 底部 llFolder
     */
    private LinearLayout llFolder;
    private ImageView ivFolder;

    /**
     * 拍照按钮
     */
    private ViewGroup vgCapture;
    private View vCapture;
    private TextView tvCapture;
    /**
     * 所属答题页面
     */
    private HomeWorkPaperTestAnswerActivity mPaperTestAnswerActivity;

    /**
     * Holds the child pagers in the order addView received them; their root views are stacked in
     * linearLayout, and page select, pause and destroy are passed on to each one.
     */
    private List<QuestionPager> questionPager = new ArrayList<>();
    private QuestionEntity questionEntity;
    private String gradeId;
    private String mHomeWorkId;
    public boolean mIsReCommit;
    private int mCurrentQuestionId;
    List<ExplainVideoEntity> listExplanVideo;
    private final boolean isMyAnswerFlag;
    private String source;
    private HomeWorkPaperTestHistoryImgAdapter homeWorkPaperTestHistoryImgAdapter;
    /**
     * 是否是从结果回到的答题卡
     */
    private boolean formResultCard = false;
    /**
     * Fill-in draft as loaded in showUserAnswer, keyed per blank; it is copied onto the entity
     * only when it is non-empty.
     */
    private Map<String, String> fillUserAnswer;
    private List<String> selectUserAnswer;
    /**公用参数*/
    private HomeworkPublicParams publicParams;
    /**
     * Set at the end of initData so the page blocks are built only on the first selection; later
     * calls to initData return at once.
     */
    private boolean hasVisibletoUser = false;
    /**
     * 题干滚动区域
     */
    public NewMyScrollview mSv;

    /**
     * All state comes from the entity map. The views are inflated and the listeners bound before
     * the constructor returns, but the blocks that depend on status wait for initData.
     */
    public CombinationTopicPager(Context context, HomeWorkPaperTestAnswerActivity paperTestAnswerActivity, Map<String, Object> entity, String source) {
        mContext = context;
        mPaperTestAnswerActivity = paperTestAnswerActivity;
        questionEntity = (QuestionEntity) entity.get("questionEntity");
        if(questionEntity != null){
            gradeId = questionEntity.getGradeId();
        }else {
            gradeId = "";
        }
        mHomeWorkId = (String) entity.get("homeworkId");
        // These map values are unboxed, so a missing isReCommit, currentQuestionId, isFromAnswer
        // or FROM_RESULT_ANSWER_CARD entry, or one of another type, makes the constructor throw.
        mIsReCommit = (Boolean) entity.get("isReCommit");
        mCurrentQuestionId = (int) entity.get("currentQuestionId");
        if(questionEntity != null){
            listExplanVideo = questionEntity.getListExplanVideo();
        }
        isMyAnswerFlag = (boolean) entity.get("isFromAnswer");
        publicParams = (HomeworkPublicParams) entity.get("publicParams");
        formResultCard = (boolean) entity.get("FROM_RESULT_ANSWER_CARD");
        this.source = source;

        // initView must run before initListener, because initListener attaches handlers to
        // ivFolder and vCapture, which are looked up there.
        initView();
        initListener();
    }

    @Override
    public View initView() {
        // The layout is inflated with a null parent, so the layout params of the XML root are not
        // applied until the host adds mView to a container.
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_homework_combination_topic_pager, null);
        /**图片区域*/
        rvLatestSubmitImage = mView.findViewById(R.id.rv_activity_homework_combination_image);
        tvLatestSubmitTime = mView.findViewById(R.id.tv_activity_homework_combination_answer_time);

        linearLayout = mView.findViewById(R.id.ll_activity_homework_combination_add_pager_bottom);
        /**最新作答区域*/
        llPhotoContent = mView.findViewById(R.id.ll_activity_homework_combination_answer);
        rvCorrectInfo = mView.findViewById(R.id.rv_include_take_photo_topic_waitcorrect);
        rlWaitCorrectStatus = mView.findViewById(R.id.rl_activity_homework_combination_answer_history_record);
        mSv = mView.findViewById(R.id.sv_activity_homework_combination_stem);

        /**历史内容*/
        tvHistoryAnswer = mView.findViewById(R.id.tv_activity_homework_combination_answer_history);
        // The label depends on gradeId through PreGradeUtil; gradeId is "" when the map held no
        // entity.
        if (tvHistoryAnswer != null) {
            tvHistoryAnswer.setText(PreGradeUtil.isPreGrade(gradeId) ? "历史挑战" : "历史作答");
        }
        vAnswerLine = mView.findViewById(R.id.v_activity_homework_combination_answer_history_line);
        /**课程视频*/
        tvVideoHint = mView.findViewById(R.id.tv_homework_test_explain_content_hint);
        rvVideo = mView.findViewById(R.id.rv_homework_test_explain_content);
        // Explanation videos scroll in one horizontal row.
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        /**线上拍照*/
        llPictureAnswer = mView.findViewById(R.id.ll_activity_homework_combination_my_answer);
        rvPictureAnswer = mView.findViewById(R.id.rv_activity_homework_combination_my_answer);
        vgCapture = mView.findViewById(R.id.rl_activity_homework_combination_take_picture);
        vCapture = mView.findViewById(R.id.ll_activity_homework_combination_take_picture);
        tvCapture = mView.findViewById(R.id.tv_activity_homework_combination_take_picture);
        if (tvCapture != null) {
            tvCapture.setText(PreGradeUtil.isPreGrade(gradeId) ? "拍照上传" : "拍照答题");
        }
        /**底部过长控制*/
        llFolder = mView.findViewById(R.id.ll_activity_homework_combination_folder);
        ivFolder = mView.findViewById(R.id.iv_activity_homework_combination_folder_icon);

        /**进入页面时恢复本地保存的答案*/
        if ("0".equals(questionEntity.getIs_correct())) {
            // Local drafts are restored only when is_correct is "0", the status is 1 or 10, and
            // the page was not opened from the result card. For example, status 1 from the normal
            // flow calls showUserAnswer, while status 0 skips it.
            switch (questionEntity.getStatus()) {
                case 1:
                case 10:
                    if (!formResultCard) {
                        showUserAnswer();
                    }
                    break;
                default:
                    break;
            }
        }
        return mView;
    }

    @Override
    public void initData() {
        // This guard means getQuestionOnPageSelect can call initData on every selection, but the
        // videos, the photo area and the status blocks are set up only the first time.
        if (hasVisibletoUser) {
            return;
        }
        /**课程讲解*/
        setExplanVideoData();
        /**拍照处理*/
        llPhotoContent.setVisibility(View.VISIBLE);

        // Visibility is decided in layers. The photo area starts visible, is_correct "0" hides it,
        // is_correct "1" routes by type and status, and any other is_correct value leaves it
        // visible. The source checks further down run last and can hide it again whatever the
        // status branch did.
        if ("0".equals(questionEntity.getIs_correct())) {
            llPhotoContent.setVisibility(View.GONE);
        }
        else if ("1".equals(questionEntity.getIs_correct())) {
            // Type 4 under is_correct "1" hides both the answer area and the capture button, and
            // skips the status switch entirely.
            if (questionEntity.getType() == 4) {
                llPhotoContent.setVisibility(View.GONE);
                vgCapture.setVisibility(View.GONE);
            } else {
                // Each status code picks one handler, which decides which of the latest-submission
                // grid, the wait-correct block and the history list appear; codes not listed leave
                // the views as they were inflated.
                switch (questionEntity.getStatus()) {
                    case 0:
                        getRightStatus();
                        break;
                    case 1:
                        getWaitCorrect();
                        break;
                    case 2:
                        getReducingStatus();
                        break;
                    case 3:
                        getReduceStatus();
                        break;
                    case 10:
                        showPhotoImage();

                        break;
                    case 11:
                        getCommitedStatus();
                        break;
                    case 12:
                        getRefusedStatus();
                        break;
                    case 13:
                        getReducedRefuseStatus();
                        break;
                    default:
                        break;
                }
                // For every status, the capture button is made visible after the handler has run,
                // except when the page was opened from the result card.
                if (!formResultCard) {
                    vgCapture.setVisibility(View.VISIBLE);
                }
            }
        }

        //在重做列表中，不显示作答区域
        if ("HomeWorkAreadySubmitPaperTestctivityRetry".equals(source)) {
            llPhotoContent.setVisibility(View.GONE);
        }
        //从这些来源进入时，不显示作答区域
        if ("uncommit".equals(source) || "CorrectFinishActivity".equals(source) || "MyAnswerActivity".equals(source)) {
            llPhotoContent.setVisibility(View.GONE);
        }
        hasVisibletoUser = true;
    }

    /**
     * 最新的作答图片展示
     */
    public void initSubmittedPicture(ArrayList<String> picture) {

        // A new three-column grid is built for the given URLs on each call. The adapter is given
        // the entity's status name, and another 12-unit SpaceItemDecoration is added to the
        // RecyclerView on every call.
        PreviewImageAdapter imageAdapter = new PreviewImageAdapter(picture, true, false, questionEntity.getStatusName());
        rvLatestSubmitImage.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvLatestSubmitImage.setAdapter(imageAdapter);
        rvLatestSubmitImage.addItemDecoration(new SpaceItemDecoration(12));
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the image child react; taps on other children of the item are
                // ignored.
                if (view.getId() == R.id.item_homework_preview_image_sheet_iv) {
                    if (publicParams != null) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_64_006), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
                    } else {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_64_006), "", "", "", "");
                    }
                    String homeworkId = "";
                    if (!TextUtils.isEmpty(mPaperTestAnswerActivity.homeWorkId)) {
                        homeworkId = mPaperTestAnswerActivity.homeWorkId;
                    }
                    String testId = "";
                    if (questionEntity != null && !TextUtils.isEmpty(questionEntity.getQuestionId())) {
                        testId = questionEntity.getQuestionId();
                    }
                    // When correction history exists, the detail screen opens with the last
                    // history entry and the tapped position, which is the same entry the status
                    // handlers treat as the latest. Otherwise it opens with the plain URL list.
                    // Empty homework and question ids are passed as "" rather than null.
                    if (questionEntity != null && questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                        HomeWorkPaperImageDetailActivity.openHomeWorkPaperTestCorrectImageDetailActivity(mContext, questionEntity.getHomeWorkCorrectInfoEntityList().get(questionEntity.getHomeWorkCorrectInfoEntityList().size() - 1), position, homeworkId, testId);
                    } else {
                        HomeWorkPaperImageDetailActivity.openHomeWorkPaperTestImageDetailActivity(mContext, picture, homeworkId, testId, position);
                    }
                }
            }
        });
    }

    /**
     * 历史上传凭证详情
     */
    public void initHistoryPicture() {
        // Does nothing when the entity is null. The adapter gets the whole correction list and the
        // history time from the entity, plus the homework and question ids, which default to "".
        if (questionEntity != null) {
            String homeworkId = "";
            if (!TextUtils.isEmpty(mPaperTestAnswerActivity.homeWorkId)) {
                homeworkId = mPaperTestAnswerActivity.homeWorkId;
            }
            String testId = "";
            if (!TextUtils.isEmpty(questionEntity.getQuestionId())) {
                testId = questionEntity.getQuestionId();
            }
            homeWorkPaperTestHistoryImgAdapter = new HomeWorkPaperTestHistoryImgAdapter(mContext, questionEntity.getHomeWorkCorrectInfoEntityList(), questionEntity.getUserAnswerHistoryTime());
            homeWorkPaperTestHistoryImgAdapter.setHomeworkId(homeworkId);
            homeWorkPaperTestHistoryImgAdapter.setTestId(testId);
            // The vertical layout manager is built with reverseLayout set to true, so items are
            // laid out from the end of the list toward its start.
            rvCorrectInfo.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true));
            rvCorrectInfo.setAdapter(homeWorkPaperTestHistoryImgAdapter);
        }
    }

    /**
     * Status 0 handler. The fold check is always armed. The submitted grid and the wait-correct
     * block appear only when the entity says no photo can be taken, and in that case the history
     * label stays hidden.
     */
    private void getRightStatus() {
        initViewObserver();
        if (!questionEntity.isCanTakePhoto()) {
            rlWaitCorrectStatus.setVisibility(View.VISIBLE);
            tvHistoryAnswer.setVisibility(View.GONE);
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                // The latest grid splits the last correction entry's imgUrl on commas; for example
                // "a.jpg,b.jpg" gives two tiles.
                ArrayList<String> urlList = new ArrayList<>(Arrays.asList(questionEntity.getHomeWorkCorrectInfoEntityList().get(questionEntity.getHomeWorkCorrectInfoEntityList().size() - 1).getImgUrl().split(",")));
                initSubmittedPicture(urlList);
            }
        }
    }


    /**
     * Status 11 handler. It arms the fold check, hides the wait-correct block and, when
     * homeworkUrl has non-space text, shows that URL string as the grid. Unlike the other
     * handlers, it ignores isCanTakePhoto.
     */
    private void getCommitedStatus() {
        initViewObserver();
        rlWaitCorrectStatus.setVisibility(View.GONE);
        if (!XesStringUtils.isSpace(questionEntity.getHomeworkUrl())) {
            ArrayList<String> urllist = new ArrayList<>(Arrays.asList(questionEntity.getHomeworkUrl().split(",")));
            initSubmittedPicture(urllist);
        }
    }


    /**
     * Status 12 handler. The fold check is armed only when no photo can be taken, but the
     * homeworkUrl grid is shown whenever that string has non-space text.
     */
    private void getRefusedStatus() {
        if (!questionEntity.isCanTakePhoto()) {
            initViewObserver();
        }
        if (!XesStringUtils.isSpace(questionEntity.getHomeworkUrl())) {
            rlWaitCorrectStatus.setVisibility(View.GONE);
            /**最新作答*/
            ArrayList<String> urllist = new ArrayList<>(Arrays.asList(questionEntity.getHomeworkUrl().split(",")));
            initSubmittedPicture(urllist);
        }
    }

    /**
     * 等待批改
     */
    private void getWaitCorrect() {
        // Status 1 handler; it does nothing while a photo can still be taken.
        if (!questionEntity.isCanTakePhoto()) {
            initViewObserver();
            rlWaitCorrectStatus.setVisibility(View.VISIBLE);
            /**最新历史*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(questionEntity.getHomeWorkCorrectInfoEntityList().get(questionEntity.getHomeWorkCorrectInfoEntityList().size() - 1).getImgUrl().split(",")));
                initSubmittedPicture(arrayList);
            }

            /**末次历史*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 1) {
                // History is shown only with two or more entries, because the last entry is
                // already shown as the latest grid; the adapter still receives the whole list.
                // With a single entry, the label, the divider and the list are all hidden.
                tvHistoryAnswer.setVisibility(View.VISIBLE);
                vAnswerLine.setVisibility(View.VISIBLE);
                rvCorrectInfo.setVisibility(View.VISIBLE);
                initHistoryPicture();
            } else {
                tvHistoryAnswer.setVisibility(View.GONE);
                vAnswerLine.setVisibility(View.GONE);
                rvCorrectInfo.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 批改规约
     */
    private void getReducingStatus() {
        // Status 2 handler, with the same flow as the status 1 handler with two differences: the
        // divider is never made visible here, and with fewer than two entries only the history
        // label is hidden, so the list and the divider keep their previous state.
        if (!questionEntity.isCanTakePhoto()) {
            initViewObserver();
            rlWaitCorrectStatus.setVisibility(View.VISIBLE);
            /**最新上传图片*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                ArrayList<String> urlList = new ArrayList<>(Arrays.asList(questionEntity.getHomeWorkCorrectInfoEntityList().get(questionEntity.getHomeWorkCorrectInfoEntityList().size() - 1).getImgUrl().split(",")));
                initSubmittedPicture(urlList);
            }
            /**末次历史*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 1) {
                tvHistoryAnswer.setVisibility(View.VISIBLE);
                rvCorrectInfo.setVisibility(View.VISIBLE);
                initHistoryPicture();
            } else {
                tvHistoryAnswer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 批改规约
     */
    private void getReduceStatus() {
        // Status 3 handler; every step matches the status 2 handler.
        if (!questionEntity.isCanTakePhoto()) {
            initViewObserver();
            rlWaitCorrectStatus.setVisibility(View.VISIBLE);
            /**最新上传*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(questionEntity.getHomeWorkCorrectInfoEntityList().get(questionEntity.getHomeWorkCorrectInfoEntityList().size() - 1).getImgUrl().split(",")));
                initSubmittedPicture(arrayList);
            }
            /**末次上传*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 1) {
                tvHistoryAnswer.setVisibility(View.VISIBLE);
                rvCorrectInfo.setVisibility(View.VISIBLE);
                initHistoryPicture();
            } else {
                tvHistoryAnswer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 规约拒绝
     */
    private void getReducedRefuseStatus() {
        // Status 13 handler. Unlike statuses 2 and 3, it shows history as soon as one entry
        // exists, so a single entry appears both as the latest grid and in the history list.
        if (!questionEntity.isCanTakePhoto()) {
            initViewObserver();
            rlWaitCorrectStatus.setVisibility(View.VISIBLE);
            /**最新上传*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(questionEntity.getHomeWorkCorrectInfoEntityList().get(questionEntity.getHomeWorkCorrectInfoEntityList().size() - 1).getImgUrl().split(",")));
                initSubmittedPicture(arrayList);
            }
            /**末次上传*/
            if (questionEntity.getHomeWorkCorrectInfoEntityList() != null && questionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
                tvHistoryAnswer.setVisibility(View.VISIBLE);
                rvCorrectInfo.setVisibility(View.VISIBLE);
                initHistoryPicture();
            } else {
                tvHistoryAnswer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initListener() {
        /**底部文本显示切换**/
        ivFolder.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // stemIsFolded is changed only by foldStem and expandStem, so each tap flips
                // between the two states. If the stem has never been measured, a tap while
                // unfolded folds to maxStemHeight, which is still 0.
                if (stemIsFolded) {
                    expandStem();
                } else {
                    foldStem();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        /**控键：进入拍照*/
        vCapture.setOnClickListener(new OnUnDoubleClickListener() {
            // Opens the capture screen for this question's ids. mContext is cast to Activity here,
            // so the pager must be built with an Activity context.
            @Override
            public void onUnDoubleClick(View v) {
                //跳转拍照界面
                HomeWorkCaptureActivity.openCapture((Activity) mContext, publicParams, questionEntity.getQuestionId(), questionEntity.getId());
            }
        });
    }

    /**过长文本的展开控制**/
    private void expandStem() {
        // When the container has no params yet, a MATCH_PARENT one is created; its starting height
        // is replaced with WRAP_CONTENT right away, so the stem shows at full height.
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxStemHeight);
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(layoutParams);

        ivFolder.setImageResource(R.drawable.homeworkpapertest_task_packup_nor);
        stemIsFolded = false;
    }

    /**过长文本的折叠控制*/
    private void foldStem() {
        // Caps the stem container at maxStemHeight. When params already exist, only their height
        // changes, so width and margins are kept.
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxStemHeight);
        }
        layoutParams.height = maxStemHeight;
        linearLayout.setLayoutParams(layoutParams);
        ivFolder.setImageResource(R.drawable.homeworkpapertest_task_unfold_nor);
        stemIsFolded = true;
    }

    /**不显示作答区域**/
    private void showPhotoImage() {
        // Status 10 handler. It only hides the answer area; any draft loaded in initView stays on
        // the entity.
        llPhotoContent.setVisibility(View.GONE);
    }


    /**展示现有的用户答案**/
    private void showUserAnswer() {
        // Reads the drafts that addView's answer listener saved, keyed by the plan id from
        // publicParams, mHomeWorkId and the entity id, so publicParams must be non-null here. Type
        // 1 restores a map from blank to text, type 2 a list of choices, and other types load
        // nothing.
        switch (questionEntity.getType()) {
            /**填空*/
            case 1:
                fillUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getFillUserAnswer(publicParams.getPlanId(), mHomeWorkId, questionEntity.getId());
                // The entity changes only when the stored draft is non-empty, so an empty draft
                // never clears an answer the entity already holds.
                if (fillUserAnswer != null && fillUserAnswer.size() > 0) {
                    questionEntity.setUserFillBlankAnswer(fillUserAnswer);
                    questionEntity.setLocalAnswer(true);
                }
                break;
            /**选择*/
            case 2:
                selectUserAnswer = PaperTestObjectiveBll.getInstance(mContext).getSelectUserAnswer(publicParams.getPlanId(), mHomeWorkId, questionEntity.getId());
                if (selectUserAnswer != null && selectUserAnswer.size() > 0) {
                    questionEntity.setUserAnswer(selectUserAnswer);
                    questionEntity.setLocalAnswer(true);
                }
                break;
            default:
                break;
        }
    }


    /**添加底部View**/
    public void addView(QuestionPager pager) {
        // Appending the child's root view to the stem container keeps the children in call order.
        questionPager.add(pager);
        linearLayout.addView(pager.getRootView());
        // Each call builds the listener again and sets it on every child, so all children end up
        // with the latest listener; these listeners behave the same, since each one reads and
        // writes the shared questionEntity.
        for (int i = 0; i < questionPager.size(); i++) {
            questionPager.get(i).setOnQuestionPageEvent(new QuestionPager.OnQuestionPageEvent() {
                @Override
                public void onAnswer(QuestionEntity entity) {
                    // The switch uses the child's entity type, but saving always uses this pager's
                    // questionEntity id, so every child writes into the same stored draft.
                    switch (entity.getType()) {
                        case 1:
                            // Type 1: next is enabled when at least one blank has text. The map is
                            // saved and copied to the entity either way, so clearing every blank
                            // stores an all-empty draft.
                            if (isOnlyOneBlank(entity)) {
                                mPaperTestAnswerActivity.changeBottomNext(true);
                                PaperTestObjectiveBll.getInstance(mContext).saveFillUserAnswer(publicParams.getPlanId(), mHomeWorkId, questionEntity.getId(), entity.getUserFillBlankAnswer());
                                questionEntity.setUserFillBlankAnswer(entity.getUserFillBlankAnswer());
                            } else {
                                mPaperTestAnswerActivity.changeBottomNext(false);
                                PaperTestObjectiveBll.getInstance(mContext).saveFillUserAnswer(publicParams.getPlanId(), mHomeWorkId, questionEntity.getId(), entity.getUserFillBlankAnswer());
                                questionEntity.setUserFillBlankAnswer(entity.getUserFillBlankAnswer());
                            }
                            break;
                        case 2:
                            // Type 2: for a non-empty list, the enable, save and copy run once per
                            // non-space entry; for example ["A", " ", "C"] runs them twice, and a
                            // list of only blanks changes nothing. An empty list disables next and
                            // saves the empty list.
                            if (entity.getUserAnswer().size() > 0) {
                                for (int i = 0; i < entity.getUserAnswer().size(); i++) {
                                    if (!XesStringUtils.isSpace(entity.getUserAnswer().get(i))) {
                                        mPaperTestAnswerActivity.changeBottomNext(true);
                                        PaperTestObjectiveBll.getInstance(mContext).saveSelectUserAnswer(publicParams.getPlanId(), mHomeWorkId, questionEntity.getId(), entity.getUserAnswer());
                                        questionEntity.setUserAnswer(entity.getUserAnswer());

                                    }
                                }
                            } else {
                                mPaperTestAnswerActivity.changeBottomNext(false);
                                PaperTestObjectiveBll.getInstance(mContext).saveSelectUserAnswer(publicParams.getPlanId(), mHomeWorkId, questionEntity.getId(), entity.getUserAnswer());
                                questionEntity.setUserAnswer(entity.getUserAnswer());

                            }
                            break;
                        case 4:
                            mPaperTestAnswerActivity.changeBottomNext(true);
                            break;
                        // Type 99 checks the shared entity's own list, not the child's. Next stays
                        // enabled unless some entry is empty, and a null or empty list also counts
                        // as answered; for example ["x", ""] disables it and [] enables it.
                        case 99:
                            //口语题目
                            boolean result = true;
                            //有一个子空没有作答则disable
                            if (questionEntity.getUserAnswer() != null && questionEntity.getUserAnswer().size() > 0) {
                                for (int i = 0; i < questionEntity.getUserAnswer().size(); i++) {
                                    if (TextUtils.isEmpty(questionEntity.getUserAnswer().get(i))) {
                                        result = false;
                                        break;
                                    }
                                }
                            }
                            mPaperTestAnswerActivity.changeBottomNext(result);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**填空题，是否至少填写了一个空**/
    private boolean isOnlyOneBlank(QuestionEntity entity) {
        // Returns true at the first value that isSpace does not treat as blank. A null or empty
        // map gives false; for example {"1": "", "2": "5"} is true and {"1": " "} is false.
        if (entity.getUserFillBlankAnswer() != null && entity.getUserFillBlankAnswer().size() > 0) {
            for (Map.Entry<String, String> entry : entity.getUserFillBlankAnswer().entrySet()) {
                if (!XesStringUtils.isSpace(entry.getValue())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**页面被选中**/
    public void getQuestionOnPageSelect() {
        // initData does real work only on the first call, while the children get onPageSelect and
        // a load log is sent on every selection.
        initData();
        for (int i = 0; i < questionPager.size(); i++) {
            questionPager.get(i).onPageSelect();
        }
        snoTraceLoadQuestionSuccess(questionEntity);
    }

    private void snoTraceLoadQuestionSuccess(QuestionEntity questionEntity) {
        Map<String, String> attachedInfo = new HashMap<>();
        attachedInfo.put("logtype", "loadSuccess");
        String questionModel = "";
        // The log model comes from is_correct and type. "1" with type 4 gives QuizCorrectionVoice,
        // and "1" with any other type gives QuizPhotograph. Any other is_correct with type 99
        // gives QuizSpeech, and everything else gives QuizChoiceAndCompletion. publicParams must
        // be non-null here.
        if ("1".equals(questionEntity.getIs_correct())) {
            if (questionEntity.getType() == 4) {
                questionModel = "QuizCorrectionVoice";
            } else {
                questionModel = "QuizPhotograph";
            }
        } else {
            if (questionEntity.getType() == 99) {
                questionModel = "QuizSpeech";
            } else {
                questionModel = "QuizChoiceAndCompletion";
            }
        }
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "1", questionModel, questionEntity.getId(), questionEntity.getQuestionId(), "1", "", attachedInfo);
    }

    /**滚动到底部*/
    private void slideBottom() {
        // Nothing happens when mSv is null. Otherwise the scroll is posted to the main looper, so
        // it runs after the current message and pending layout can first measure any new content.
        if (mSv != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            mSv.fullScroll(View.FOCUS_DOWN);
                        }
                    }
            );
        }
    }

    /**页面暂停**/
    public void getOnPause() {
        // Passes pause to each child in list order.
        for (int i = 0; i < questionPager.size(); i++) {
            questionPager.get(i).onPause();
        }
    }

    /**停止语音**/
    public void getCancelVoice() {
        // Calls onPause on each child, the same forwarding that getOnPause does.
        for (int i = 0; i < questionPager.size(); i++) {
            questionPager.get(i).onPause();
        }
    }


    /**讲题视频设置**/
    private void setExplanVideoData() {
        // A null or empty list hides both the hint and the row, but the adapter is still created
        // with that list below.
        if (listExplanVideo == null || listExplanVideo.size() == 0) {
            tvVideoHint.setVisibility(View.GONE);
            rvVideo.setVisibility(View.GONE);
        } else {
            tvVideoHint.setVisibility(View.VISIBLE);
            rvVideo.setVisibility(View.VISIBLE);
        }
        // The adapter is built only once, with view type 1 mapped to ExplainVideoItem; later calls
        // only swap in the current list.
        if (contentAdapter == null) {
            contentAdapter = new RCommonAdapter<>(mContext, listExplanVideo);
            contentAdapter.addItemViewDelegate(1, new ExplainVideoItem(mContext));
            rvVideo.setAdapter(contentAdapter);

            contentAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The click reads listExplanVideo at tap time, so it uses whatever list the
                    // field holds then.
                    videoSelect(listExplanVideo.get(position));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            contentAdapter.updateData(listExplanVideo);
        }
    }

    private void videoSelect(ExplainVideoEntity explainVideoEntity) {
        try {
            AppAloneVideoActivity.openAppAloneVideoActivity(mContext, explainVideoEntity.getPath(), explainVideoEntity.getName(), true);
            // A blank HomeworkPublicParams is stored in the field when none was given, so this
            // call and any later use in the pager see empty ids instead of null.
            if (publicParams == null) {
                publicParams = new HomeworkPublicParams("", "", "", "", "", "");
            }
            XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_64_001), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
            Map<String, String> attachedInfo = new HashMap<>();
            attachedInfo.put("logtype", "start");
            attachedInfo.put("url", explainVideoEntity.getPath());
            SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "1", "QuizPlayVideo", questionEntity.getId(), questionEntity.getQuestionId(), "1", "", attachedInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the photo-answer area only; the capture button and pathList are untouched.
     */
    public void hideTakePicture() {
        llPictureAnswer.setVisibility(View.GONE);
    }


    /**
     * 底部过长的最大值控制
     */
    private int stemHeight = 0;
    /**
     * Fold limit in pixels; it stays 0 until the layout listener has run.
     */
    private int maxStemHeight = 0;
    /**
     * Toggled only by foldStem and expandStem; ivFolder reads it to choose which of the two to
     * call.
     */
    private boolean stemIsFolded = false;
    /**
     * One-shot listener: it measures after layout and then removes itself, so folding is decided
     * once per registration. With a 2340 px screen, 108dp = 324 px and a 72 px status bar, the
     * limit is (2340 - 324 - 72) / 2 = 972 px, or 918 px from the result card with 18dp = 54 px. A
     * stem measuring 1200 px then folds and shows the toggle.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            stemHeight = linearLayout.getMeasuredHeight();
            maxStemHeight = (XesScreenUtils.getScreenHeight() - XesDensityUtils.dp2px(108) - XesBarUtils.getStatusBarHeight(mContext)) / 2;

            //从查结果跳转回来，折叠内容高度需要减去 18dp
            if (formResultCard) {
                maxStemHeight = maxStemHeight - XesDensityUtils.dp2px(18);
            }
            if (stemHeight > maxStemHeight) {
                foldStem();
                llFolder.setVisibility(View.VISIBLE);
            } else {
                llFolder.setVisibility(View.GONE);
            }
            // Removed from the same observer that initViewObserver added it to through mView.
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * 图片区域
     */
    List<String> pathList = new ArrayList<>();

    /**
     * Only photo questions (is_correct "1" and not type 4) accept pictures. The given list becomes
     * pathList itself, so later adds and removals here also change the caller's list.
     */
    public void setTakePicture(List<String> path) {
        if ("1".equals(questionEntity.getIs_correct()) && questionEntity.getType() != 4) {
            this.pathList = path;
            setHomeWorkUrl();
            initAnsweringPicture();
        }
    }

    /**
     * Uses the same filter as setTakePicture; it appends one path, then saves the URL string and
     * redraws the grid.
     */
    public void addTakePicture(String path) {
        if ("1".equals(questionEntity.getIs_correct()) && questionEntity.getType() != 4) {
            pathList.add(path);
            setHomeWorkUrl();
            initAnsweringPicture();
        }
    }

    /**
     * Arms the fold check again each time a picture is set or added.
     */
    private void initAnsweringPicture() {
        initViewObserver();
        llPictureAnswer.setVisibility(View.VISIBLE);
        // The first call creates the grid adapter on pathList, with the footer laid out as flow so
        // the capture tile sits inside the grid. Later calls pass the current pathList to
        // setNewData, which also handles pathList having been replaced by setTakePicture.
        if (pictureAnswerAdapter == null) {
            pictureAnswerAdapter = new PreviewImageAdapter(pathList);

            rvPictureAnswer.setLayoutManager(new GridLayoutManager(mContext, 3));
            pictureAnswerAdapter.setFooterViewAsFlow(true);
            rvPictureAnswer.setAdapter(pictureAnswerAdapter);
            rvPictureAnswer.addItemDecoration(new SpaceItemDecoration(12));

            pictureAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Delete removes the photo at the adapter position, redraws the whole grid,
                    // rewrites the stored URL string and checks the capture tile again; removing
                    // the last photo leads to the empty branch of changeTakePhotoButton.
                    if (view.getId() == R.id.item_homework_preview_image_sheet_close) {
                        pathList.remove(position);
                        pictureAnswerAdapter.notifyDataSetChanged();
                        setHomeWorkUrl();
                        changeTakePhotoButton();
                    }
                    if (view.getId() == R.id.item_homework_preview_image_sheet_iv) {
                        if (publicParams != null) {
                            XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_65_029), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
                        } else {
                            XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_65_029), "", "", "", "");
                        }
                        // The preview uses pathList as both the normal and the original URLs and
                        // opens at the tapped position.
                        ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
                        imageGalleryEntity.setNormalImgUrls(pathList);
                        imageGalleryEntity.setOriginalImgUrls(pathList);
                        imageGalleryEntity.setCurrentPosition(position);
                        imageGalleryEntity.setType(ImageGalleryEntity.TYPE_IMAGE);

                        // 启动图片查看界面
                        ImagePreviewActivity.startImagePreviewActivity(mContext, imageGalleryEntity);
                    }
                }
            });
        } else {
            // setNewData replaces the adapter's data with the current pathList.
            pictureAnswerAdapter.setNewData(pathList);
        }

        // Run on both paths, so the footer tile and capture button always match the current photo
        // count.
        changeTakePhotoButton();
    }

    /**
     * pictureAnswerAdapter must already exist, because both branches use it; inside this class it
     * is reached through initAnsweringPicture and the delete handler.
     */
    public void changeTakePhotoButton() {
        if (!pathList.isEmpty()) {
            // 最后一个添加按钮
            if (vModifyAnswer == null) {
                // The capture tile is inflated once from the item layout with its close button
                // hidden, then reused as the grid footer.
                vModifyAnswer = LayoutInflater.from(mContext).inflate(R.layout.item_homewrok_preview_image_sheet, null);
                ImageView imageView = vModifyAnswer.findViewById(R.id.item_homework_preview_image_sheet_iv);
                ImageView imageCloseView = vModifyAnswer.findViewById(R.id.item_homework_preview_image_sheet_close);
                imageCloseView.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.ic_homework_capture);
                imageView.setBackgroundResource(R.drawable.shape_corners_4dp_ffe7ebe8);
                vModifyAnswer.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // 跳转拍照界面
                        HomeWorkCaptureActivity.openCapture(mPaperTestAnswerActivity, publicParams, questionEntity.getQuestionId(), questionEntity.getId());
                    }
                });
            }

            // The limit defaults to 10 when the entity gives 0 or less. For example, with a limit
            // of 3, the tile is the footer while there are 2 photos and is removed at 3, so no
            // more can be added.
            int maxImage = 10;
            if (questionEntity.getMaxImage() > 0) {
                maxImage = questionEntity.getMaxImage();
            }

            if (pathList.size() < maxImage) {
                pictureAnswerAdapter.setFooterView(vModifyAnswer);
            } else {
                pictureAnswerAdapter.removeAllFooterView();
            }
            // Once there is at least one photo, the standalone capture button is hidden and the
            // tile in the grid takes its place.
            vgCapture.setVisibility(View.GONE);
        } else {
            // With no photos the page goes back to its starting capture state: the tip is shown,
            // the capture button returns, the grid and the fold toggle are hidden, the footer is
            // dropped and the stem is expanded.
            mPaperTestAnswerActivity.showCaptureTip();
            vgCapture.setVisibility(View.VISIBLE);
            llPictureAnswer.setVisibility(View.GONE);
            llFolder.setVisibility(View.GONE);
            pictureAnswerAdapter.removeAllFooterView();
            expandStem();
        }
    }

    /**
     * Capture tile built on first need in changeTakePhotoButton and kept for later calls.
     */
    private View vModifyAnswer;

    /**
     * Joins pathList with commas and no trailing separator; for example [a, b, c] gives "a,b,c",
     * and an empty list gives an empty string.
     */
    public void setHomeWorkUrl() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pathList.size(); i++) {
            if (i == 0) {
                builder.append(pathList.get(i));
            } else {
                builder.append(",").append(pathList.get(i));
            }
        }
        // The string is set on the entity and also saved through PaperTestObjectiveBll under the
        // plan id, the publicParams work id and the entity id. The fill and choice drafts use
        // mHomeWorkId instead.
        questionEntity.setLocalImageUrl(builder.toString());
        //试题的答案图片存到本地
        PaperTestObjectiveBll.getInstance(mContext).saveTakePhotoUrl(publicParams.getPlanId(), publicParams.getWorkId(), questionEntity.getId(), builder.toString());
    }

    /**题干过长时折叠**/
    private void initViewObserver() {
        // A stemHeight of 0 means the stem has not been measured, so the one-shot listener is
        // registered; a stem that measured 0 registers again on each call. Once a height is known,
        // it is compared directly, and a stem over the limit folds with the toggle shown; one at
        // or under the limit is left as it is.
        if (stemHeight == 0) {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            if (stemHeight > maxStemHeight) {
                foldStem();
                llFolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**页面销毁的处理**/
    @Override
    public void onDestroy() {
        // Children are destroyed after the base class cleanup, in list order.
        super.onDestroy();
        if (questionPager != null) {
            for(QuestionPager pager : questionPager){
                pager.onDestroy();
            }
        }
    }

}
