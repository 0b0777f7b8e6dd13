/*
 * Shows the report for a finished junior preview practice: the student's avatar, name, rank,
 * correct count, rate, encouragement, medal count and a per-answer list, and lets the student
 * share an image of it for a gold reward. initData starts loading and asks the presenter for the
 * report. onGetResultSuccess binds it and then requests preparation data, whose success callback
 * stops loading and rebuilds practiceJson from every practice module. Sharing fills an off-screen
 * view, loads its images one after another, saves a screenshot to a cache file and opens the share
 * panel; a successful share asks for gold unless the share action is "0". mResult, juniorPreload
 * and practiceJson are shared across callbacks, so restudy needs preparation data and share needs
 * the report to have arrived first.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.share.XesShareView;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorReportContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.AddGold;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorReportPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.adapter.ReportAnswerAdapter;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChiPreviewUtil;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.GoldCoinToast;
import com.evrirex.ui.widget.CircleImageView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JuniorReportActivity extends JuniorBaseActivity implements
        JuniorReportContract.ViewCallback,
        OnItemClickListener,
        JuniorMainContract.ViewCallback {
    /**
     * Report from the last successful request; share, item clicks and the gold flow all read it,
     * so they assume a report has already been bound.
     */
    private StatisticsResult mResult;
    private StatisticsResult.PkEntity pkEntity;
    /**
     * Set only in onPreparationSuccess; the restudy button reads its first content item.
     */
    private JuniorPreload juniorPreload;

    private CircleImageView headView;
    private TextView tvUserName;
    private ImageView ivMedal, ivMedalNum;
    private LinearLayout llMedalNum;
    private ImageView ivQRCode;
    private TextView tvRank;
    private TextView tvSubject;
    private TextView tvCorrectNum;
    private TextView tvAccuracyRate;

    private ReportAnswerAdapter answerAdapter;
    private TextView tvGetAwards;
    private View llGoldView;
    private TextView tvGoldNum;
    private TextView tvEncourage;

    private TextView tvRestudy;
    private TextView tvAnalyse;
    /**
     * Inflated once and reused; each share attempt rebinds its views with the current report.
     */
    private View shareView;
    private View vShareContent;
    /**
     * Starts as the intent extra and is replaced by the flattened practice list once preparation
     * data arrives; both the analysis button and answer-item clicks pass it on.
     */
    private String practiceJson;
    /**
     * Despite the name this holds the file path of the saved screenshot, so later shares reuse the
     * file while it still exists on disk.
     */
    private String shareBitmap;

    /**
     * The two extra keys must match what initData and the base class read back.
     */
    public static void start(Activity activity, String preparationData, String extraParams) {
        Intent intent = new Intent(activity, JuniorReportActivity.class);
        intent.putExtra("junior_preparation_data", preparationData);
        intent.putExtra("extrakey_jsonparam", extraParams);
        activity.startActivity(intent);
    }


    @Override
    protected int getLoadingId() {
        return R.id.nest_scroll_view;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_junior_report_layout;
    }

    /**
     * The same instance is also cast to JuniorPresenter in onGetResultSuccess, so the returned
     * presenter must serve both report and preparation requests.
     */
    @Override
    protected JuniorReportPresenter getPresenter() {
        return new JuniorReportPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The page draws its own back button in the layout (rl_nav_back), so the base title bar
        // stays hidden.
        mTitleBar.setVisibility(View.GONE);
        headView = findViewById(R.id.civ_junior_user_head);
        tvUserName = findViewById(R.id.tv_junior_user_name);
        ivMedal = findViewById(R.id.iv_junior_report_medal);
        tvSubject = findViewById(R.id.tv_junior_report_subject);
        llMedalNum = findViewById(R.id.ll_junior_report_medal_num);
        ivMedalNum = findViewById(R.id.iv_junior_report_medal_num_1);
        tvEncourage = findViewById(R.id.tv_junior_encourage);
        tvRank = findViewById(R.id.tv_report_rank);
        tvCorrectNum = findViewById(R.id.tv_report_correct_num);
        tvAccuracyRate = findViewById(R.id.tv_report_accuracy_rate);
        tvGetAwards = findViewById(R.id.tv_get_awards);
        llGoldView = findViewById(R.id.ll_gold_tips);
        tvGoldNum = findViewById(R.id.tv_gold_num);
        tvRestudy = findViewById(R.id.tv_re_study);
        tvAnalyse = findViewById(R.id.tv_analyse);
        TextView tvCongratulation = findViewById(R.id.tv_junior_congratulation);
        RecyclerView recyclerView = findViewById(R.id.recycler_answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the item listener; clicks come back through onItemClick with
        // the type "ReportAnswerAdapter".
        answerAdapter = new ReportAnswerAdapter(this, this);
        recyclerView.setAdapter(answerAdapter);
        tvCongratulation.setText(getString(R.string.junior_report_congratulation));
        initEvent();
    }

    private void initEvent() {
        // The three action buttons share the same listener argument of 1200; the back button uses
        // the listener's default.
        tvGetAwards.setOnClickListener(new OnUnDoubleClickListener(1200) {
            @Override
            public void onUnDoubleClick(View v) {
                share();
                clickBury(R.string.click_03_130_003);
            }
        });

        tvRestudy.setOnClickListener(new OnUnDoubleClickListener(1200) {
            @Override
            public void onUnDoubleClick(View v) {
                // Assumes onPreparationSuccess has already stored juniorPreload with at least one
                // content item; before that, juniorPreload is still null.
                List<JuniorPreload.PreContentBean> preContentList = juniorPreload.getPreContentList();
                jumpActivityAgain(true, juniorPreload, preContentList.get(0), 0, true);
                clickBury(R.string.click_03_130_001);
            }
        });

        tvAnalyse.setOnClickListener(new OnUnDoubleClickListener(1200) {
            @Override
            public void onUnDoubleClick(View v) {
                //进入解析页
                JuniorPracticeActivity.start(mContext, practiceJson, mExtraParams, true);
                clickBury(R.string.click_03_130_002);
            }
        });
        findViewById(R.id.rl_nav_back).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the value put under this key by start(); it is used only until
        // onPreparationSuccess overwrites it.
        practiceJson = mBundleIntent.getStringExtra("junior_preparation_data");
        startLoading();
        ((JuniorReportPresenter) mPresenter).getJuniorReport(mReqBody);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity reloads the report through the same path as the
        // first launch.
        initData(null);
    }

    @Override
    public void onGetResultSuccess(StatisticsResult result) {
        ((JuniorPresenter) mPresenter).getJuniorPreparation(mReqBody);
        mResult = result;
        pkEntity = result.getPkEntity();
        StatisticsResult.StuInfo stuInfo = result.getStuInfo();
        if (stuInfo != null) {
            ImageLoader.with(this).load(stuInfo.getAvatar()).placeHolder(R.drawable.defult_head_img).error(R.drawable.defult_head_img).asCircle().into(headView);
            tvUserName.setText(stuInfo.getName());
        }
        StatisticsResult.Result itemResult = result.getResult();
        if (itemResult != null) {
            tvRank.setText(itemResult.getRank());
            tvCorrectNum.setText(itemResult.getRightNum());
            setStringSpan(tvAccuracyRate, itemResult.getRightRage());
            tvEncourage.setText(itemResult.getEncourageWords());
            tvSubject.setText(itemResult.getSubject());
            tvSubject.setVisibility(View.VISIBLE);
            tvGetAwards.setText(itemResult.getShareText());
        }
        tvGoldNum.setText(MessageFormat.format("x{0}", mResult.getGetShareNum()));
        // The gold tip stays visible unless the report says the share action is "0", the same
        // value realShare checks before asking for gold.
        llGoldView.setVisibility(TextUtils.equals(mResult.getShareAction(), "0") ? View.GONE : View.VISIBLE);
        // Runs after mResult is set, because setMedalNum reads the finish count from it.
        setMedalNum(llMedalNum, ivMedalNum);
        ImageLoader.with(mContext).load(mResult.getImages().getNewImage()).placeHolder(R.drawable.chipv_1_medal_img).error(R.drawable.chipv_1_medal_img).into(ivMedal);

        List<StatisticsResult.Answer> answers = result.getAnswers();
        answerAdapter.setData(answers);
        result.getGoldAction();
    }

    /**
     * Appends a percent sign when missing and shrinks only that last character to 13 dp; for
     * example "85" becomes "85%" and the span covers index 2 to 3. An empty or null rate leaves
     * the view's current text unchanged.
     */
    private void setStringSpan(TextView tvAccuracyRate, String rightRage) {
        if (TextUtils.isEmpty(rightRage)) {
            return;
        }
        if (!rightRage.endsWith("%")) {
            rightRage = rightRage + "%";
        }
        SpannableString accuracyRate = new SpannableString(rightRage);
        accuracyRate.setSpan(new AbsoluteSizeSpan(13, true), accuracyRate.length() - 1, accuracyRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAccuracyRate.setText(accuracyRate);
    }

    @Override
    public void onGetResultFailure(String result) {
        webError(result);
    }

    @Override
    public void onItemClick(String type, Object data, int position) {
        // The type string identifies clicks from ReportAnswerAdapter; the position is forwarded so
        // the analysis page can open on that answer, along with the report's error tips.
        if (TextUtils.equals(type, "ReportAnswerAdapter")) {
            //进入解析
            JuniorPracticeActivity.start(this, practiceJson, mExtraParams, true, position, mResult.getResult().getErrorTips());
        }
    }

    /**
     * Share needs both the result block and the student info, because the share view reads fields
     * from both.
     */
    private void share() {
        if (mResult.getResult() == null || mResult.getStuInfo() == null) {
            return;
        }
        // A screenshot saved earlier is reused only if the path is set and the file still exists;
        // otherwise the view is rebuilt and captured again.
        if (!TextUtils.isEmpty(shareBitmap)&&new File(shareBitmap).exists()){
            realShare();
        }else {
            getShareView(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable resource) {
                    // Captures the share content at 337 by 450 dp into a cache file named by the
                    // current time in milliseconds, then records the path so the next share can
                    // skip the capture.
                    ChiPreviewUtil.viewShot(vShareContent, ChiPreviewUtil.getCacheFilePath("juniorShareImage", System.currentTimeMillis() + ".png"), XesDensityUtils.dp2px(337f), XesDensityUtils.dp2px(450f), new ChiPreviewUtil.ShotListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap, String filePath) {
                            shareBitmap=filePath;
                            realShare();
                        }
                    });
                }

                @Override
                public void onFail() {
                    XesToastUtils.showToast("图片加载失败，请稍后重试");
                }
            });
        }
    }

    /**
     * Fills the off-screen share view from mResult and loads its images in a chain: avatar, then
     * QR code, then medal. The caller's listener hears of success only when the medal load
     * finishes, and any failure along the chain goes to its onFail. The logo load sits outside the
     * chain and falls back to a bundled drawable.
     */
    private void getShareView(SingleConfig.BitmapListener listener) {
        if (shareView == null) {
            shareView = View.inflate(mContext, R.layout.junior_share_view, null);
        }
        vShareContent = shareView.findViewById(R.id.v_junior_share_content);
        ivQRCode = shareView.findViewById(R.id.iv_share_qrcode);
        LinearLayout shareLayout = shareView.findViewById(R.id.ll_share_layout);
        // The share link area is hidden for the wx, subject and high-school app builds and shown
        // for every other build.
        if (AppBaseInfo.isWxAPP() || AppBaseInfo.isSubjectApp() || AppBaseInfo.isHighSchoolApp()) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
        ImageView logoView = shareView.findViewById(R.id.iv_junior_share_logo);
        ImageView avatarView = shareView.findViewById(R.id.iv_junior_share_avatar);
        TextView tvUserName = shareView.findViewById(R.id.tv_junior_report_share_name);
        TextView correctNum = shareView.findViewById(R.id.tv_share_correct_num);
        TextView accuracyRate = shareView.findViewById(R.id.tv_share_accuracy_rate);
        TextView rank = shareView.findViewById(R.id.tv_share_rank);
        TextView tvEncourage = shareView.findViewById(R.id.tv_junior_complete);
        TextView planNum = shareView.findViewById(R.id.tv_junior_share_plan_num);
        TextView subject = shareView.findViewById(R.id.tv_junior_report_share_subject);
        LinearLayout medalNumLayout = shareView.findViewById(R.id.ll_junior_report_share_medal_num);
        ImageView medalNumImage = shareView.findViewById(R.id.iv_junior_report_share_medal_num_1);
        ImageView ivMedal = shareView.findViewById(R.id.iv_junior_report_share_medal);

        // Horizontal scrolling is turned off on these text views, since the view is only captured
        // as an image and never shown on screen.
        tvUserName.setHorizontallyScrolling(false);
        correctNum.setHorizontallyScrolling(false);
        accuracyRate.setHorizontallyScrolling(false);
        rank.setHorizontallyScrolling(false);
        planNum.setHorizontallyScrolling(false);
        subject.setHorizontallyScrolling(false);
        subject.setText(mResult.getResult().getSubject());
        planNum.setText(mResult.getPlanNum());
        // INVISIBLE rather than GONE keeps the plan number's space in the layout when it is empty.
        planNum.setVisibility(TextUtils.isEmpty(mResult.getPlanNum()) ? View.INVISIBLE : View.VISIBLE);
        rank.setText(mResult.getResult().getRank());
        correctNum.setText(mResult.getResult().getRightNum());
        setStringSpan(accuracyRate, mResult.getResult().getRightRage());
        tvEncourage.setText(mResult.getResult().getEncourageWords());
        tvUserName.setText(mResult.getStuInfo().getName());
        // The same digit-drawing routine used on the report page, applied here to the share view's
        // own layout and first digit image.
        setMedalNum(medalNumLayout, medalNumImage);

        //加载图片 进行截图
        ImageLoader.with(mContext).load(mResult.getImages().getLogo()).placeHolder(R.drawable.icon_share_logo).error(R.drawable.icon_share_logo).into(logoView);
        ImageLoader.with(mContext).load(mResult.getStuInfo().getAvatar()).placeHolder(R.drawable.defult_head_img).into(avatarView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                ImageLoader.with(mContext).load(mResult.getImages().getQrcode()).into(ivQRCode, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        // Passing the caller's listener straight to the last load makes its
                        // success or failure the outcome of the whole chain.
                        ImageLoader.with(mContext).load(mResult.getImages().getNewImage()).into(ivMedal, listener);
                    }

                    @Override
                    public void onFail() {
                        listener.onFail();
                    }
                });
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    /**
     * Digit drawables indexed by value, so nums[7] is the image for 7.
     */
    private int[] nums = {R.drawable.chipv_0, R.drawable.chipv_1, R.drawable.chipv_2, R.drawable.chipv_3, R.drawable.chipv_4, R.drawable.chipv_5, R.drawable.chipv_6, R.drawable.chipv_7, R.drawable.chipv_8, R.drawable.chipv_9};

    /**
     * Draws the finish count as one or two digit images. The first image always shows the leading
     * digit; for counts above 9 a second image with the ones digit is added to the end of the
     * layout. Digit 1 gets an 11 dp width and any other digit 18 dp. Any exception, such as a
     * non-numeric count or a digit index outside 0 to 9, is caught and printed.
     */
    private void setMedalNum(LinearLayout llMedalNum, ImageView ivMedalNum1) {
        try {
            LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    XesDensityUtils.dp2px(25f));
            int medalNum = Integer.parseInt(mResult.getFinishNum());
            // The added ones digit is found by its tag and removed first, so repeated calls (a new
            // intent, another share) leave only one of it in the layout.
            View oldOnes = llMedalNum.findViewWithTag("medal_ones_digit");
            if (oldOnes != null) {
                llMedalNum.removeView(oldOnes);
            }
            // Example 27: i is 2 and j is 7, so a 7 image 18 dp wide with a 2 dp left margin is
            // appended, then medalNum becomes 2 for the first image.
            if (medalNum > 9) {
                //十位
                int i = medalNum / 10;
                //个位
                int j = medalNum % 10;
                ImageView imageView1 = new ImageView(mContext);
                LinearLayout.LayoutParams numParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        XesDensityUtils.dp2px(25f));
                if (j == 1) {
                    numParams2.width = XesDensityUtils.dp2px(11f);
                } else {
                    numParams2.width = XesDensityUtils.dp2px(18f);
                }
                numParams2.leftMargin = XesDensityUtils.dp2px(2f);
                imageView1.setImageResource(nums[j]);
                imageView1.setTag("medal_ones_digit");
                llMedalNum.addView(imageView1, numParams2);
                medalNum = i;
            }
            ivMedalNum1.setImageResource(nums[medalNum]);
            if (medalNum == 1) {
                numParams.width = XesDensityUtils.dp2px(11f);
                // The extra right margin, set in raw pixels, applies only when the count is the
                // single digit 1.
                if (Integer.parseInt(mResult.getFinishNum()) < 10)
                    numParams.rightMargin = 5;
            } else {
                numParams.width = XesDensityUtils.dp2px(18f);
            }
            ivMedalNum1.setLayoutParams(numParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用内分享
     */
    private void realShare() {
        // Share starts from asynchronous image and screenshot callbacks, so the activity may
        // already be closing when this runs.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        // Shares the saved screenshot file by its local path; the scene, type and the 5 passed to
        // XesShareView are values the share library interprets.
        shareEntity.setImageLocalPath(shareBitmap);
        shareEntity.setShareScene(47);
        shareEntity.setShareType(2);
        shareEntity.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE.name());
        FrameLayout.LayoutParams eidParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel's preview is inset 27 dp left and right and 50 dp top and bottom, centred
        // horizontally.
        eidParams.leftMargin = XesDensityUtils.dp2px(27f);
        eidParams.topMargin = XesDensityUtils.dp2px(50f);
        eidParams.rightMargin = XesDensityUtils.dp2px(27f);
        eidParams.bottomMargin = XesDensityUtils.dp2px(50f);
        eidParams.gravity = Gravity.CENTER_HORIZONTAL;

        new XesShareView(
                mContext, shareEntity,
                AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId(),
                eidParams, 5,
                new XesShareListener() {
                    @Override
                    public void onSuccess(int shareType) {
                        // The button text changes after any successful share, even when no gold is
                        // requested.
                        tvGetAwards.setText(mResult.getResult().getShareClickText());
                        if (TextUtils.equals(mResult.getShareAction(), "0")) {
                            return;
                        }
                        ((JuniorReportPresenter) mPresenter).addGold(mReqBody, "1", new ChipvHttpCallback<AddGold>() {
                            @Override
                            protected void onPmSuccess(AddGold shareNum) {
                                // Marks the share action as used so a later share from this report
                                // does not ask for gold again; the button callback then returns
                                // early at the "0" check.
                                mResult.setShareAction("0");
                                if (!TextUtils.isEmpty(shareNum.getShareNum())) {
                                    llGoldView.setVisibility(View.GONE);
                                    String tips = "x" + shareNum.getShareNum();
                                    // The coin toast is built on the application context so it
                                    // does not depend on this activity staying alive.
                                    GoldCoinToast goldtoast = new GoldCoinToast(mContext.getApplicationContext(), tips);
                                    goldtoast.setGravity(Gravity.CENTER, 12, 20);
                                    goldtoast.setDuration(Toast.LENGTH_LONG);
                                    goldtoast.show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(int shareType) {

                    }

                    @Override
                    public void onCancel(int shareType) {

                    }
                });

    }

    /**
     * Ends the loading started in initData, then merges the item lists of every practice module,
     * in content order, into one PracticeBean. A null content list or modules with empty lists add
     * nothing, so the JSON can hold an empty list.
     */
    @Override
    public void onPreparationSuccess(JuniorPreload juniorPreload) {
        stopLoading();
        this.juniorPreload = juniorPreload;
        List<JuniorPreload.PreContentBean> preContentList = this.juniorPreload.getPreContentList();
        List<JuniorPreload.PracticeBean.ListBeanX> practiceList = new ArrayList<>();
        JuniorPreload.PracticeBean practiceBean = new JuniorPreload.PracticeBean();
        if (preContentList != null) {
            for (JuniorPreload.PreContentBean t : preContentList) {
                if (t.isPracticeModule()) {
                    List<JuniorPreload.PracticeBean.ListBeanX> practiceModule = t.getList();
                    if (practiceModule != null && !practiceModule.isEmpty()) {
                        practiceList.addAll(practiceModule);
                    }
                }
            }
        }
        practiceBean.setList(practiceList);
        practiceJson = JsonUtil.toJson(practiceBean);
    }

    @Override
    public void onPreparationFailure(String result) {
        // Only shows a message when the server supplied one; this path does not stop the loading
        // view.
        if (!TextUtils.isEmpty(result)) {
            XesToastUtils.showToast(result);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters use empty strings when module params are missing, so all five keys
        // are always present in the JSON.
        JSONObject object=new JSONObject();
        try {
            object.put("grade_id",mModuleParams==null?"":mModuleParams.getGradeId());
            object.put("subject_id", mModuleParams==null?"":mModuleParams.getSubjectId());
            object.put("course_id", mModuleParams==null?"":mModuleParams.getCourseId());
            object.put("class_id", mModuleParams==null?"":mModuleParams.getClassId());
            object.put("plan_id", mModuleParams==null?"":mModuleParams.getPlanId());
            return object.toString();
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(),e.getMessage());
        }
        // Reached only when building the JSON throws, in which case the base class's parameters
        // are used instead.
        return super.getPvBuryParams();
    }
}
