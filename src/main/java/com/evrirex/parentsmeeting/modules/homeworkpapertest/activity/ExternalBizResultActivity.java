/*
 * Shows the result of a submitted homework as a five-column grid: one header cell for the whole
 * paper, then one cell per question. The paper entity comes from the launching bundle or, if that
 * has none, from the presenter's result request. The title's right button builds a share card,
 * renders it to a PNG through the presenter and CreateViewImageUtils, and hands the file to
 * XesShare. The bottom action and each question cell open HomeWorkPaperTestAnswerActivity, with
 * the question list passed through PaperTestObjectiveBll instead of the launch arguments. The page
 * is registered on EventBus for its whole life and closes itself on a close-question event.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.ExternalBizHeadItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.ExternalBizResultItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BridgeActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.ExternalBizResultContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.ExternalBizResultPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.CreateViewImageUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SaveViewImageCallback;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.ExternalBizShareView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业结果页面
 */
public class ExternalBizResultActivity extends BridgeActivity
                                implements ExternalBizResultContract.View, ExternalBizResultItem.ItemClickedCallback {
    /**
     * 传进来的参数
     */
    private String stuCouId;

    private String courseId;

    private String classId;

    private String outlineId;

    private String planId;

    private String homeWorkId;

    private String homeWorkName;

    private String mTokenId;

    /**
     * Read with Bundle.getInt, so it is 0 when the caller leaves the key out.
     */
    private int homeWorkStatus;

    private int objectiveStatus;

    private String commitId;

    private int isTest;

    private String originParam;

    /**
     * Built in initParams; only its trace id is read back here, for both answer-page launches.
     */
    private HomeworkPublicParams publicParams;

    /**
     * presenter
     */
    private ExternalBizResultContract.Presenter mPresenter;
    /**
     * RCommonAdapter
     */
    private RCommonAdapter<Object> contentAdapter;

    private HomeworkTitleView titleView;

    private RecyclerView content;

    private ViewGroup actionLayout;
    private View actionView;

    /**
     * Given to the presenter together with the result request made in initData.
     */
    private DataLoadEntity dataLoadEntity;

    /**
     * Stays null until it comes from the bundle or a successful fetch; sharing and the header cell
     * read from it.
     */
    private HomeWorkPaperTestEntity paperTestEntity;

    private ExternalBizHeadItem resultItem;

    private ExternalBizResultItem questionItem;

    /**
     * One list reused on every load: index 0 holds the paper entity for the header delegate and
     * the questions follow.
     */
    private List<Object> viewData = new ArrayList<>();

    /**
     * Path of the last share image made; it is reused for later shares while the file still
     * exists.
     */
    private String shareImagePath;

    /**
     * The grid's column count; the span lookup and SpaceItemDecoration both rely on it being 5.
     */
    public static final int SPAN_COUNT = 5;

    /**
     * In dp; SpaceItemDecoration converts it to pixels.
     */
    private static final int ITEM_EDGE_PADDING = 20;

    /**
     * 打开 Activity
     *
     * @param context 上下文
     * @param bundle  传参
     */
    public static void startActivity(Context context, Bundle bundle) {
        // The caller's bundle becomes the intent extras that initParams reads, so its keys must
        // match those names.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, ExternalBizResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        XesBarUtils.StatusBarLightMode(this);
        XesBarUtils.setColor(this, Color.WHITE, 0);
        // Registration happens while the layout id is looked up and is paired with the unregister
        // in onDestroy; a second registration of the same object would make EventBus throw.
        EventBus.getDefault().register(this);
        return R.layout.activity_homework_external_business_result;
    }

    @Override
    protected void initView() {
        mPresenter = new ExternalBizResultPresenter(this);
        titleView = findViewById(R.id.titleView_homework);
        content = findViewById(R.id.content);
        actionLayout = findViewById(R.id.activity_external_biz_action_ll);
        actionView = findViewById(R.id.activity_external_biz_action_tv);

        dataLoadEntity = new DataLoadEntity(R.id.activity_content_ll, 1);
    }

    private void initTitle(){
        titleView.setTitle(homeWorkName);
        // Clicks are relayed through OnUnDoubleClickListener, with 1000 passed to it, to share().
        titleView.setRightClick(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                share();
            }
        });
    }

    private void share(){
        // Before any result has arrived there is nothing to put on the card, so the click does
        // nothing.
        if (paperTestEntity == null){
            return;
        }

        ExternalBizShareView view = new ExternalBizShareView(this);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(- 2,- 2));
        // The name on the card is the first non-empty value of nickname, real name and English
        // name, and a fixed default label when all three are empty.
        String nickName =
                !TextUtils.isEmpty(UserBll.getInstance().onlyGetMyUserInfoEntity().getNickName()) ?
                        UserBll.getInstance().onlyGetMyUserInfoEntity().getNickName() : !TextUtils.isEmpty(
                                UserBll.getInstance().onlyGetMyUserInfoEntity().getRealName()) ?
                                UserBll.getInstance().onlyGetMyUserInfoEntity().getRealName() :
                                !TextUtils.isEmpty(UserBll.getInstance().onlyGetMyUserInfoEntity().getEnglishName()) ?
                                        UserBll.getInstance().onlyGetMyUserInfoEntity().getEnglishName() : "网校学员";
        view.setAccuracy(paperTestEntity.getAccuracy())
                .setFinishNum(paperTestEntity.getTotalWorkNum())
                .setTitle(homeWorkName)
                .setUserName(nickName);

        // A PNG made by an earlier share is reused if its file is still on disk; otherwise the
        // presenter loads the remote share picture and avatar into the view and calls back
        // onLoadShareImageSuccess.
        if (isShareImageExit()){
            realShare(shareImagePath);
        }else {
            mPresenter.loadShareImage(view, paperTestEntity.getSharePic(), UserBll.getInstance().onlyGetMyUserInfoEntity().getHeadImg());
        }
    }

    /**
     * Null or empty path gives false without touching the file system; otherwise the file must
     * exist.
     */
    private boolean isShareImageExit(){
        if (TextUtils.isEmpty(shareImagePath)){
            return false;
        }

        return XesFileUtils.isFileExists(shareImagePath);
    }

    private void realShare(String imagePath){
        // Storing the path here is what lets share() and isShareImageExit skip making the image
        // again.
        shareImagePath = imagePath;
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setImageLocalPath(imagePath);
        shareEntity.setImageScaleType(ImageView.ScaleType.CENTER.name());
        shareEntity.setShareScene(7);
        shareEntity.setShareType(2);
        XesShare.openXesShare((Activity) mContext, shareEntity,
                AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    @Override
    public void onLoadShareImageSuccess(ExternalBizShareView view) {
        // Every call writes to a new file name from getShareImagePath, so an older image is never
        // overwritten.
        CreateViewImageUtils.saveViewImage(view, getShareImagePath(), new SaveViewImageCallback() {
            @Override
            public void onSuccess(final String path) {
                // The save can finish after the user has left, so callbacks for a destroyed or
                // finishing page are dropped.
                if (isDestroyed() || isFinishing()){
                    return;
                }
                // realShare opens the share UI, so it is posted to the main thread whatever thread
                // calls onSuccess.
                ExternalBizResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If an earlier save has already set shareImagePath to an existing file,
                        // this result is dropped, so only the first finished image opens the share
                        // panel.
                        if (!isShareImageExit()){
                            realShare(path);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                if (isDestroyed() || isFinishing()){
                    return;
                }
                XesToastUtils.showToast("分享失败");
            }
        });
    }

    /**
     * Builds a random UUID file name with a .png suffix inside the app's external "homework" files
     * folder, creating that folder first if needed.
     */
    private String getShareImagePath(){
        File file = getExternalFilesDir("homework");
        XesFileUtils.createOrExistsDir(file);
        File resultFile = new File(file, UUID.randomUUID() + ".png");
        return resultFile.getAbsolutePath();
    }

    private void initListView() {
        contentAdapter = new RCommonAdapter<>(this, new ArrayList<>());
        resultItem = new ExternalBizHeadItem();
        questionItem = new ExternalBizResultItem();
        questionItem.setCallback(this);
        contentAdapter.addItemViewDelegate(resultItem);
        contentAdapter.addItemViewDelegate(questionItem);

        // Position 0 is the header and takes all SPAN_COUNT columns; each question takes one
        // column, so question n (from 1) sits in column ((n-1) % 5) + 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return SPAN_COUNT;
                }

                return 1;
            }
        });
        content.setLayoutManager(layoutManager);
        content.setAdapter(contentAdapter);
        int width = XesScreenUtils.getSuggestWidth(this);
        int itemWidth = XesDensityUtils.dp2px(48);
        // The gap is the width left over after five 48dp cells, split into ten parts; for example
        // a 1080px width at 3x density gives (1080 - 5*144) / 10 = 36px.
        content.addItemDecoration(new SpaceItemDecoration((width-itemWidth*SPAN_COUNT)/(SPAN_COUNT*2)));   //增加间隔
    }

    @Override
    protected void initData() {
        // The order matters: initParams fills homeWorkName before initTitle reads it, and
        // initListView must create contentAdapter before onGetResultSuccess feeds it.
        initParams();
        initTitle();
        initListView();
        // An entity passed in the bundle is shown at once; only without one is the result
        // requested, sending isTest as 0 and planType as 1.
        if (paperTestEntity == null) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("isTest", 0);
            hashMap.put("tokenId", mTokenId);
            hashMap.put("commitId", commitId);
            hashMap.put("homeworkStatus", homeWorkStatus);
            hashMap.put("planType", 1);
            mPresenter.getResult(hashMap, dataLoadEntity);
        }else {
            onGetResultSuccess(paperTestEntity);
        }
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        stuCouId = bundle.getString("stuCourseId");
        commitId = bundle.getString("commitId");
        courseId = bundle.getString("courseId");
        outlineId = bundle.getString("outlineId");
        planId = bundle.getString("planId");
        homeWorkId = bundle.getString("homeworkId");
        homeWorkName = bundle.getString("planName");
        homeWorkStatus = bundle.getInt("homeworkStatus");
        objectiveStatus = bundle.getInt("objective_status");
        mTokenId = bundle.getString("tokenId");
        isTest = bundle.getInt("isTest");
        classId = bundle.getString("classId");
        originParam = bundle.getString("originParam","");
        // subjectId and traceId are kept only inside publicParams.
        String subjectId = bundle.getString("subjectId");
        String traceId = bundle.getString("traceId");
        // Null when the caller passes no "homeworkEntity", which makes initData fetch the result.
        paperTestEntity = (HomeWorkPaperTestEntity) bundle.getSerializable("homeworkEntity");

        publicParams = new HomeworkPublicParams(courseId, planId, classId, subjectId, homeWorkId, traceId);
    }

    @Override
    protected void initListener() {
        actionView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                toAnswerQuestion();
            }
        });
    }


    /**
     * Only questions with status 1 are collected; when there are none the click does nothing.
     */
    private void toAnswerQuestion(){
        List<QuestionEntity> questionCorrectionList = getQuestionCorrectionList(paperTestEntity.getQuestionEntityList());
        if (questionCorrectionList !=null && questionCorrectionList.size()>0) {
            Map<String, Object> map = new HashMap<>();
            map.put("teacherImage", paperTestEntity.getTeacherImgUrl());
            // The question JSON goes through PaperTestObjectiveBll rather than the map, keyed by
            // course, plan and homework id; only ids and flags travel in the map.
            PaperTestObjectiveBll.getInstance(this)
                    .saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, homeWorkId, JSON.toJSONString(questionCorrectionList)));
            map.put("stuCourseId", stuCouId);
            map.put("courseId", courseId);
            map.put("outlineId", outlineId);
            map.put("planId", planId);
            map.put("commitId", commitId);
            map.put("homeworkId", homeWorkId);
            map.put("homeWorkName", homeWorkName);
            map.put("homeworkStatus", homeWorkStatus);
            // commitFlag and isReCommit are true here but false in clicked, which is how the
            // answer page can tell a redo from a view of one question.
            map.put("commitFlag", true);
            map.put("isTest", isTest);
            map.put("isReCommit", true);
            map.put("tokenId", mTokenId);
            map.put("source", "CorrectFinishActivity");
            map.put("classId", classId);
            map.put("originParam", originParam);
            map.put("traceId", publicParams.getTraceId());
            map.put("planType", "1");
            HomeWorkPaperTestAnswerActivity.startActivity(this, map);
        }
    }

    @Override
    public void onGetResultSuccess(HomeWorkPaperTestEntity entity) {
        // The entity is stored before the list is rebuilt so later shares, clicks and the
        // all-correct check see the new data.
        this.paperTestEntity = entity;
        viewData.clear();
        viewData.add(entity);
        viewData.addAll(entity.getQuestionEntityList());
        contentAdapter.updateData(viewData);
        // The redo action is shown only when at least one question has a status other than 0 or 3.
        actionLayout.setVisibility(objectiveQuestionAllCorrect() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetResultFailure() {

    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and cleared so a late response finds no view.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        // Pairs with the registration in getContentView so EventBus drops its reference to this
        // page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void clicked(QuestionEntity data) {
        // Unlike toAnswerQuestion, which sends only status-1 questions, this passes the list that
        // PaperTestObjectiveBll.getQuestionList builds from the whole paper.
        List<QuestionEntity> questionList = PaperTestObjectiveBll.getInstance(mContext).getQuestionList(paperTestEntity.getQuestionEntityList());
        Bundle bundle = new Bundle();
        bundle.putString("teacherImage", paperTestEntity.getTeacherImgUrl());
        // The question id must be numeric text, or Integer.parseInt throws NumberFormatException.
        int questionId = Integer.parseInt(data.getQuestionId());
        bundle.putInt("currentQuestionId", questionId);
        PaperTestObjectiveBll.getInstance(mContext).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, homeWorkId, JsonUtil.objectToJson(questionList)));
        bundle.putString("stuCourseId", stuCouId);
        bundle.putString("courseId", courseId);
        bundle.putString("outlineId", outlineId);
        bundle.putString("planId", planId);
        bundle.putString("commitId", commitId);
        bundle.putString("homeworkId", homeWorkId);
        bundle.putString("homeWorkName", homeWorkName);
        bundle.putInt("homeworkStatus", homeWorkStatus);
        bundle.putBoolean("commitFlag", false);
        bundle.putInt("isTest", isTest);
        bundle.putBoolean("isReCommit", false);
        bundle.putString("tokenId", mTokenId);
        bundle.putString("source", "AlreadySubmitActivity");
        bundle.putString("classId", classId);
        bundle.putBoolean("FROM_RESULT_ANSWER_CARD", true);
        bundle.putString("traceId", publicParams.getTraceId());
        bundle.putString("planType", "1");
        HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mContext,bundle);
    }


    /**
     * 客观题 全对 标识
     *
     * @return 客观题是否全对
     */
    private boolean objectiveQuestionAllCorrect() {
        // Returns true for a null entity or a null or empty list too, so the action stays hidden
        // with no questions; statuses [0, 3, 1] return false at the third item.
        if (paperTestEntity != null && paperTestEntity.getQuestionEntityList() != null && paperTestEntity.getQuestionEntityList().size() != 0) {
            for (QuestionEntity questionEntity : paperTestEntity.getQuestionEntityList()) {
                if (questionEntity.getStatus() != 0 && questionEntity.getStatus() != 3) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Changes the entity's own question objects as a side effect, so the edit flags stay on them
     * after the redo page opens.
     */
    public List<QuestionEntity> getQuestionCorrectionList(List<QuestionEntity> questionEntityList) {
        List<QuestionEntity> list =new ArrayList<>();
        // An empty input skips the loop and returns an empty list.
        if (questionEntityList.size()>0) {
            for (int i = 0; i < questionEntityList.size(); i++) {
                if (questionEntityList.get(i).getStatus() == 1) {
                    questionEntityList.get(i).setEnableEdit(true);
                    questionEntityList.get(i).setCanTakePhoto(true);
                    questionEntityList.get(i).setAnalysisVisible(false);
                    list.add(questionEntityList.get(i));
                }
                // This check runs after the status check, so a status-1 question with is_correct
                // "1" is still collected but ends up not editable.
                if ("1".equals(questionEntityList.get(i).getIs_correct())){
                    questionEntityList.get(i).setEnableEdit(false);
                }
            }

        }
        return list;
    }


    /**
     * POSTING runs the handler on the thread that posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnCloseQuestionPage(QuestionEvent.OnCloseQuestionPage onCloseQuestionPage) {
        finish();
    }

    /**
     * Sets only left offsets by column so the five equal grid cells line up between the side
     * padding; the header at position 0 gets none.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public SpaceItemDecoration(int space) {
            this.space = space;
            this.itemEdgePadding = XesDensityUtils.dp2px(ITEM_EDGE_PADDING);
        }

        private int space;
        int itemEdgePadding;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Because the header takes position 0, position % 5 of 1, 2, 3, 4, 0 means columns one
            // to five.
            if (parent.getChildAdapterPosition(view) == 0) { //说明为第一个头标题
                return;
            }else if (parent.getChildAdapterPosition(view)%SPAN_COUNT == 1) {    //第一列
                // With space 36px and 20dp = 60px at 3x density, the five left offsets are 60, 48,
                // 36, 24 and 12.
                outRect.left = itemEdgePadding;
            }else if (parent.getChildAdapterPosition(view)%SPAN_COUNT == 2) {    //第二列
                outRect.left = space /2 + itemEdgePadding/2;
            }else if (parent.getChildAdapterPosition(view)%SPAN_COUNT == 3) {    //第三列
                outRect.left = space;
            }else if (parent.getChildAdapterPosition(view)%SPAN_COUNT == 4) {    //第四列
                outRect.left = space *3/2 - itemEdgePadding/2;
            }else if (parent.getChildAdapterPosition(view)%SPAN_COUNT == 0) {    //第五列
                outRect.left = space *2 - itemEdgePadding ;
            }
        }
    }

}
