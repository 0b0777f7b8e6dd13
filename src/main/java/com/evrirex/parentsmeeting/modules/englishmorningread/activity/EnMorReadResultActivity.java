/*
 * Shows the result of an English morning-read task. onCreate builds the views, wires the click
 * handlers, then reads the launch extras and asks EnglishMorningReadBll for the result; its
 * success callback stores the entity and calls fillData to fill the page. The "fromBestTest" extra
 * switches between a title-bar layout, where re-practice needs confirming, and the submit layout
 * with a comment button. Re-practice sets a shared-data follow-read flag keyed by the course,
 * plan, task and student-course ids, opens the answering page, deletes stored answer voice files
 * and finishes. All list rows share one current playing item, which stopPlayer releases.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.item.EnglishWordResultItem;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadVoiceBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EnglishMorningReadConfig;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.CommentInfo;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadPagerInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.log.LogBury;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.util.StatusBar2Util;

import java.io.File;

public class EnMorReadResultActivity extends XesActivity {
    /**
     * mClassId, mStuId and the other id fields below are filled only from launch extras in
     * initData, so they are null until then and are passed unchanged to the answering page.
     */
    private String mClassId;
    private String mStuId;
    /**播放对象*/
    EnglishWordResultItem mCurrentEnglishWordItemNew;
    private String mTaskId;
    private String mCourseId;
    private String mPlanId;
    private String mStuCouId;
    private TextView tvRepeat;
    private LinearLayout llSyncParent;
    private TextView tvSync;
    private TextView tvEndSubmitTime;
    private ListView mListView;
    private TextView tvAgainExercise;
    private TextView tvCheckOther;
    /**
     * Set only in the request's success callback; fillData reads it, so fillData must not run
     * before that callback.
     */
    private EnglishReadPagerInfoEntity mEnglishReadPagerInfoEntity;
    private EnglishMorningReadBll mEnglishMorningReadBll;
    private MyUserInfoEntity mMyInfo;
    private String mSubjectId;
    /**
     * Created only when the material list is non-empty; otherwise it stays null and the list view
     * gets no adapter.
     */
    private CommonAdapter<MaterialInfoEntity> mMaterialInfoEntityCommonAdapter = null;

    private int mSignCount;
    /**
     * Loading state bound to the root result layout and handed to the result request, which uses
     * it while fetching.
     */
    private DataLoadEntity mDataLoadEntityMain;
    /**
     * Overwritten on every getItemView call, so it holds only the most recently created row, not
     * the one playing.
     */
    private EnglishWordResultItem mEnglishWordResultItem;
    /**
     * One voice object shared by every result row; it is built at the start of initData, before
     * any row can be created.
     */
    private EnglishMorningReadVoiceBll mEnglishMorningReadVoiceBll;
    /**是否只来自最佳测评，如果值为true界面进行改动处理*/
    private boolean mFromBestTest;
    /**顶部控件：上方包含返回键的view*/
    private  View bestTestTitleView;
    /**内容页面*/
    private  View submitView;
    private ImageView imageButtonBack;
    private CommentInfo mCommentInfo ;
    /**分享：描述*/
    private String mShareDescribe;
    /**分享：标题*/
    private String mShareTitle;
    private String mShareUrl;
    private TextView tvTitle;
    /**
     * Built lazily on the first re-practice click in best-test mode, reused on later clicks and
     * cancelled in onDestroy.
     */
    private ConfirmAlertDialog confirmAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        getWindow().clearFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        // initView must run before initData, because initData changes the visibility and layout of
        // the views it finds.
        setContentView(R.layout.activity_english_morning_read_result);
        initView();
        initEvent();
        initData();
        // Logged after initData so the course and plan ids are already read from the intent.
        LogBury.pv(mCourseId,mPlanId, LogBury.RESULT_PAGE_PV);
    }

    private void initView() {
        tvRepeat = (TextView) findViewById(R.id.tv_activity_english_morning_read_result_repeat);
        tvEndSubmitTime = (TextView) findViewById(R.id.tv_activity_morning_read_result_starnum);
        mListView = (ListView) findViewById(R.id.lv_activity_morning_read_result_task);
        tvAgainExercise = (TextView) findViewById(R.id.tv_activity_morning_read_result_againexercise);
        tvCheckOther = (TextView) findViewById(R.id.tv_check_other);

        imageButtonBack = findViewById(R.id.imgbtn_title_bar_back);
        bestTestTitleView = findViewById(R.id.rl_activity_english_morning_read_result);
        submitView = findViewById(R.id.rl_activity_english_morning_read_result_2);
        tvTitle = findViewById(R.id.tv_title);
        // Top padding equal to the status bar height pushes the title text below the status bar.
        tvTitle.setPadding(0, StatusBar2Util.getStatusBarHeight(mContext), 0,0);

    }

    /**
     * The extra keys written here must match the ones initData reads; the flag parameter is stored
     * under "fromBestTest".
     */
    public  static void openEnglishMorningReadResultActivity(Context context, String planId, String stuId, String taskId,
                                                             String courseId, String stuCourseId, String teacherId,
                                                             String classId, String subjectId, boolean fromBeseTest) {
        Intent intent = new Intent(context, EnMorReadResultActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("classId", classId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("fromBestTest", fromBeseTest);
        context.startActivity(intent);
    }
    private void initData() {
        mEnglishMorningReadVoiceBll = new EnglishMorningReadVoiceBll(mContext, 0, 0);
        mPlanId = getIntent().getStringExtra("planId");
        mTaskId = getIntent().getStringExtra("taskId");
        mCourseId = getIntent().getStringExtra("courseId");
        mStuId = getIntent().getStringExtra("stuId");
        mStuCouId = getIntent().getStringExtra("stuCourseId");
        mTeacherId = getIntent().getStringExtra("teacherId");
        mClassId = getIntent().getStringExtra("classId");
        mSubjectId = getIntent().getStringExtra("subjectId");
        // Defaults to false, so a launch without this extra gets the submit layout with the
        // comment button.
        mFromBestTest=getIntent().getBooleanExtra("fromBestTest",false);
        if (mFromBestTest){
            tvCheckOther.setVisibility(View.GONE);
            // Replaces the layout's params with a fixed 210×40 dp button centred horizontally,
            // filling the space left by the hidden comment button; fillData repeats this when the
            // comment is hidden.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width= XesDensityUtils.dp2px(210);
            layoutParams.height=XesDensityUtils.dp2px(40);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvAgainExercise.setLayoutParams(layoutParams);
            bestTestTitleView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.GONE);
            imageButtonBack.setImageResource(R.drawable.english_morningread_readpager_result_back_white);
        }else {
            tvCheckOther.setVisibility(View.VISIBLE);
            bestTestTitleView.setVisibility(View.GONE);
            submitView.setVisibility(View.VISIBLE);
        }
        mMyInfo = UserBll.getInstance().getMyUserInfoEntity();
        // The loading entity is tied to the whole result layout, so the error tip covers the page
        // when the request fails.
        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_english_morning_read_result_all, 1).setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        mEnglishMorningReadBll = new EnglishMorningReadBll(mContext);
        mEnglishMorningReadBll.getEnglishMorningReadResultHttpManager(mFromBestTest,mDataLoadEntityMain,mCourseId, mPlanId, mStuId, mTaskId, mStuCouId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The first callback argument is cast to the page entity; the share fields are
                // kept so fillData can check them.
                mEnglishReadPagerInfoEntity = (EnglishReadPagerInfoEntity) objData[0];
                mShareDescribe=mEnglishReadPagerInfoEntity.getShareDescirbe();
                mShareTitle =mEnglishReadPagerInfoEntity.getShareTitle();
                mShareUrl=mEnglishReadPagerInfoEntity.getShareUrl();
                // The count is clamped for display: "1234" shows "999+", "56" shows "56". An empty
                // or null value leaves the view's current text, and the value must be a decimal
                // string for parseInt.
                if (!TextUtils.isEmpty(mEnglishReadPagerInfoEntity.getRepeat())) {
                    if (Integer.parseInt(mEnglishReadPagerInfoEntity.getRepeat()) > 999) {
                        tvRepeat.setText("999+");
                    }else{
                        tvRepeat.setText(mEnglishReadPagerInfoEntity.getRepeat());
                    }
                }
                fillData();
            }
        });
        // On a normal entry the follow-read flag is stored as false; with ids c1, p1, t1, s1 the
        // key is "follow_read_statusc1_p1_t1_s1" prefixed by "follow_read_status_key", and
        // againExercise sets the same key to true.
        if (!mFromBestTest){
            ShareDataManager.getInstance().put("follow_read_status_key" + mCourseId + "_" + mPlanId + "_" + mTaskId + "_" + mStuCouId, false, 2);
        }
    }
    private void initEvent() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow only closes this page; both branches after it do nothing.
                finish();
                if (mFromBestTest){
                } else {

                }
            }
        });
        tvAgainExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // In best-test mode re-practice first asks for confirmation, since it clears
              // unsubmitted practice; otherwise it runs at once.
              if (mFromBestTest){
                  if (confirmAlertDialog==null){
                      confirmAlertDialog=new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),false,6);
                      confirmAlertDialog.initInfo(null,"重新练习将清空未提交的晨读练习，确定要重新练习吗？");
                      confirmAlertDialog.setContentTextColor(getResources().getColor(R.color.COLOR_212831,null));
                      confirmAlertDialog.setVerifyShowText("确定");
                      confirmAlertDialog.setCancelShowText("取消");
                      confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Only the verify button runs re-practice; cancel leaves the page as
                              // it is.
                              againExercise();
                          }
                      });
                  }
                  confirmAlertDialog.showDialog();
              }else {
                  againExercise();
              }
            }
        });
        tvCheckOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCommentInfo is set only by fillData in the non-best-test path, so before the
                // data arrives, or in best-test mode, the click does nothing.
                if (mCommentInfo!=null){
                    String commentUrl = mCommentInfo.getCommentUrl();
                    if (commentUrl!=null){
                        Uri  uri = Uri.parse(commentUrl);
                        JumpBll.getInstance(mContext).startMoudle(uri);
                    }
                }
            }
        });
    }

    /**
     * Steps run in order: log the click, set the follow-read flag, open the answering page,
     * release audio, delete stored answers, then close this page.
     */
    private void againExercise() {
        LogBury.click(mCourseId,mPlanId, LogBury.RESULT_PAGE_CLICK_EXERCISE_AGAIN);
        //重新练习
        ShareDataManager.getInstance().put("follow_read_status_key" + mCourseId + "_" + mPlanId + "_" + mTaskId + "_" + mStuCouId, true, 2);
        //重新进入练习界面，删除答案文件
        enterEnMorReadPageNewActivity(mContext,mCourseId, mPlanId, mStuId, mTaskId, mStuCouId, mTeacherId, mClassId, mSubjectId);
        // Playback is released before the answer files are removed, so no row still plays a file
        // being deleted.
        stopPlayer();
        // The directory name joins course and plan ids with no separator, e.g. "c1" and "p1" give
        // "c1p1"; it is created if absent.
        File file = XesFileUtils.createOrExistsSDCardDirForFile(EnglishMorningReadConfig.englishMorningReadVoiceDir + File.separator + mCourseId + mPlanId);
        mEnglishMorningReadBll.removeAnswerVoiceRecord(mCourseId, mPlanId, mTaskId,file);
        finish();
    }

    /**
     * 进入英语口语答题页面
     */
    private void enterEnMorReadPageNewActivity(Context context, String courseId, String planId, String stuId, String taskId, String stuCouId, String teacherId, String classId, String subjectId) {
        // The answering page gets the same ids as this page, but no best-test flag.
        Intent intent = new Intent(context, EnMorReadPageNewActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("planId", planId);
        intent.putExtra("stuId", stuId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("stuCourseId", stuCouId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("classId", classId);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is cancelled before the activity is destroyed, since it was built with this
        // activity's context.
        if (confirmAlertDialog!=null){
            confirmAlertDialog.cancelDialog();
        }
        super.onDestroy();

    }

    private void fillData() {
        //放到界面
        if (!mFromBestTest){
            // The comment button shows the server text only when isShowComment equals "1"; any
            // other value, or no comment info, hides it and centres re-practice at 210×40 dp.
            mCommentInfo = mEnglishReadPagerInfoEntity.getCommentInfo();
            if (mCommentInfo!=null){
                if ("1".equals(mCommentInfo.getIsShowComment())){
                    tvCheckOther.setText(mCommentInfo.getText());
                }else {
                    tvCheckOther.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width= XesDensityUtils.dp2px(210);
                    layoutParams.height=XesDensityUtils.dp2px(40);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tvAgainExercise.setLayoutParams(layoutParams);
                }
            }else {
                tvCheckOther.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width= XesDensityUtils.dp2px(210);
                layoutParams.height=XesDensityUtils.dp2px(40);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tvAgainExercise.setLayoutParams(layoutParams);
            }
        }
        tvEndSubmitTime.setText(mEnglishReadPagerInfoEntity.getEndSubmitTime());
        // Rows are built only for a non-empty material list; an empty list leaves the list view
        // without an adapter.
        if (mEnglishReadPagerInfoEntity.getMaterialInfoEntityList().size() > 0) {
             mMaterialInfoEntityCommonAdapter = new CommonAdapter<MaterialInfoEntity>(mEnglishReadPagerInfoEntity.getMaterialInfoEntityList()) {
                 @Override
                 public AdapterItemInterface<MaterialInfoEntity> getItemView(Object type) {
                     // A new row is made on each call, and each row gets the shared voice object.
                     mEnglishWordResultItem = new EnglishWordResultItem(EnMorReadResultActivity.this.mContext,mEnglishMorningReadVoiceBll);
                     mEnglishWordResultItem.addOnPlayAudioListener(new EnglishWordResultItem.OnPlayAudioListener() {
                         @Override
                         public void onPlayAudio(EnglishWordResultItem item) {
                             // When a different row starts playing, the previous row's player is
                             // released and the new row becomes current; tapping the same row
                             // again keeps it without releasing.
                             if (item != null && item != mCurrentEnglishWordItemNew) {
                                 if (mCurrentEnglishWordItemNew != null) {
                                     mCurrentEnglishWordItemNew.releasePlayer();
                                 }
                                 mCurrentEnglishWordItemNew = item;
                             }
                         }
                     });
                     return mEnglishWordResultItem;
                 }
             };
            mListView.setAdapter(mMaterialInfoEntityCommonAdapter);
            // The same list given to the constructor is passed again here after the adapter is
            // attached.
            mMaterialInfoEntityCommonAdapter.updateData(mEnglishReadPagerInfoEntity.getMaterialInfoEntityList());
        }
       // The three share values read in the callback are written back to the entity only when all
       // three are non-empty.
       if (!TextUtils.isEmpty(mShareUrl)&&!TextUtils.isEmpty(mShareDescribe)&&!TextUtils.isEmpty(mShareTitle)){
           mEnglishReadPagerInfoEntity.setShareTitle(mShareTitle);
           mEnglishReadPagerInfoEntity.setShareUrl(mShareUrl);
           mEnglishReadPagerInfoEntity.setShareDescirbe(mShareDescribe);
       }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and the following finish call runs as
        // well; both branches after it are empty.
        super.onBackPressed();
        finish();
        if (mFromBestTest){
        } else {

        }
    }

    /**
     * Filled from the "teacherId" extra in initData and only passed on to the answering page.
     */
    private String mTeacherId;

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the current row's audio whenever the page stops, so playback does not continue
        // while the page is hidden.
        stopPlayer();
    }
    /**
     * Releases only the current row; the reference is not cleared, so a later call releases that
     * same row again.
     */
    private void stopPlayer() {
        if (mCurrentEnglishWordItemNew != null) {
            mCurrentEnglishWordItemNew.releasePlayer();
        }
    }
}
