/*
 * Builds and shows the result report page for a preview session from one StatisticsResult. The
 * constructor inflates either the full report layout or, for type "2", a simpler one without rank
 * views, then fills in the medal digits, accuracy figures and a three-per-row answer grid. onShow
 * puts the page into the container's main frame and the button bar into its controller frame, and
 * makes the Unity character play a voiced clip when tapped. Sharing fills a separate share card,
 * waits for three chained image loads, saves a screenshot as a PNG and opens a share sheet. A
 * successful share can fetch a gold reward, which plays as a full-screen Lottie animation with a
 * drawn score image.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.compat.Transformer;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.share.XesShareView;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChiPreviewUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.io.File;

/**
 * [课前预习]结果报告页
 */
public class ResultReportTopic extends BaseTopicPage {
    private static final String KEY_RESULT_REPORT_TOPIC_PK = "ResultReportTopic_PK";
    private View controlView;
    private View situationView;//备课情况 Block
    private LinearLayout mLlGrid;
    private TextView tvRank;
    private TextView tvRightNum;
    private TextView tvSurpass;
    private TextView tvEncourage;
    private TextView tvSubject;
    private TextView tvTitle;
    /**
     * Holds all the report data. It must be assigned before cusInitView runs, because the layout
     * choice reads its type.
     */
    private StatisticsResult mResultEntity;
    private View vStudyWrong;
    private View vStudyAgain, vShareButton, vShareGold;
    private ImageView ivMedal, ivQRCode, ivMedalNum1;
    private LinearLayout llMedalNum;
    private View vStatics, vShareContent,vReportBuffPercentMain;
    private TextView tvReportBuffPercent,tvReportBuffTips,tvChipvResultReportEncourageTitle,tvChipvResultReportRightNumTitle
            ,tvChipvResultReportSurpassTitle,tvChipvResultReportRankTitle;
    /**
     * Local path of the last share screenshot. When it is empty or the file no longer exists,
     * share() renders the card again; otherwise the saved image is reused.
     */
    private String shareBitmap;
    /**
     * The share card is inflated on the first share and kept, so later shares only refill its
     * views.
     */
    private View shareView;
    /**
     * May be null; initMedalData checks it before reading the buff value.
     */
    private final StatisticsResult.PkEntity pkEntity;
    /**
     * Maps a digit 0–9 to its image. Callers index it with digits taken from finishNum, so a value
     * of 100 or more gives a tens index of 10 or more and throws; the callers' try blocks catch
     * that.
     */
    private int nums[] = new int[]{
            R.drawable.chipv_0, R.drawable.chipv_1, R.drawable.chipv_2, R.drawable.chipv_3, R.drawable.chipv_4,
            R.drawable.chipv_5, R.drawable.chipv_6, R.drawable.chipv_7, R.drawable.chipv_8, R.drawable.chipv_9};

    /**
     * The order matters: mResultEntity is set before cusInitView, which reads its type, and
     * pkEntity is set before initData, which reads it in initMedalData.
     */
    public ResultReportTopic(Context context, ChiPreviewContainer viewContainer, StatisticsResult mResultEntity, UnityControlerPreview mUnityController, BaseTopicPage.TopicController controller) {
        super(context, viewContainer, null, mUnityController, controller);
        this.mResultEntity = mResultEntity;
        mView = cusInitView();
        pkEntity = mResultEntity.getPkEntity();
        setExGradeId(mResultEntity.getGradeId());
        initData();
    }

    private View cusInitView() {
        // Type "2" uses the layout without the rank block, so initRankView is skipped here and
        // initRankData is skipped in initData, and those rank fields stay null.
        mView = View.inflate(mContext, "2".equals(mResultEntity.getType()) ? R.layout.page_chi_preview_result_report_just_study :
                R.layout.page_chi_preview_result_report, null);
        if (!"2".equals(mResultEntity.getType())) {
            initRankView();
        }
        initMedalView();
        // The buttons live in their own layout. onShow adds it to the controller frame rather than
        // to mView, so its lookups go through controlView.
        controlView = View.inflate(mContext, R.layout.layout_chi_preview_report_control, null);

        // findViewById returns null when a layout lacks an id; later code null-checks the buff
        // block and the four title views for this reason.
        tvReportBuffPercent = (TextView) mView.findViewById(R.id.tv_chipv_result_report_buff_percent);
        tvReportBuffTips = (TextView) mView.findViewById(R.id.tv_chipv_result_report_buff_tips);
        vReportBuffPercentMain = mView.findViewById(R.id.ll_chipv_result_report_buff_percent_main);
        vStudyWrong = controlView.findViewById(R.id.v_chi_preview_report_control_wrong);
        vStudyWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTopicController.studyWrong();
            }
        });
        vStudyAgain = controlView.findViewById(R.id.v_chi_preview_report_control_again);
        tvChipvResultReportEncourageTitle = (TextView) mView.findViewById(R.id.tv_chipv_result_report_encourage_title);
        tvChipvResultReportRightNumTitle = (TextView) mView.findViewById(R.id.tv_chipv_result_report_right_num_title);
        tvChipvResultReportSurpassTitle = (TextView) mView.findViewById(R.id.tv_chipv_result_report_surpass_title);
        tvChipvResultReportRankTitle = (TextView) mView.findViewById(R.id.tv_chipv_result_report_rank_title);
        vStudyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click event named by the string resource before the controller restarts
                // the study.
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_81_002));
                mTopicController.studyAgain();
            }
        });
        vShareButton = controlView.findViewById(R.id.v_chi_preview_report_control_share);
        vShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the four event fields falls back to "" when the controller has no module
                // parameters.
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_81_001)
                        ,mTopicController.getModuleParam()==null?"":mTopicController.getModuleParam().getSubjectId()
                        ,mTopicController.getModuleParam()==null?"":mTopicController.getModuleParam().getCourseId()
                        ,mTopicController.getModuleParam()==null?"":mTopicController.getModuleParam().getClassId()
                        ,mTopicController.getModuleParam()==null?"":mTopicController.getModuleParam().getPlanId());
                share();
            }
        });
        // The share tip is placed from the button's laid-out coordinates, so it waits for the
        // first layout pass. The listener removes itself at once, so the tip is added at most
        // once. With no share reward, vShareGold is still null here unless set earlier, hence the
        // check.
        vShareButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vShareButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mResultEntity.getGetShareAction() > 0) {
                    addShareTip(mResultEntity.getGetShareNum());
                } else {
                    if (vShareGold != null) {
                        vShareGold.setVisibility(View.GONE);
                    }
                }
            }
        });
        return mView;
    }

    private void share() {
        // A cached screenshot is reused only if its file still exists on disk; otherwise the card
        // is rebuilt and captured.
        if (TextUtils.isEmpty(shareBitmap) || !(new File(shareBitmap).exists())) {
            mTopicController.showLoading(true);
            getShareView(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    mTopicController.showLoading(false);

                    // The file name comes from the current time in milliseconds, so each new
                    // capture writes a separate PNG in the image save folder.
                    String downImagePathName = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir) + "/" + System.currentTimeMillis() + ".png";
                    // The capture is 337dp wide and 450dp tall when the preparation block is shown
                    // (any type other than "2"), otherwise 345dp. situationView was set in
                    // getShareView before this callback, so it is not null here.
                    ChiPreviewUtil.viewShot(vShareContent, downImagePathName, XesDensityUtils.dp2px(337),
                            XesDensityUtils.dp2px(situationView.getVisibility() == View.VISIBLE ? 450 : 345), new ChiPreviewUtil.ShotListener() {
                                @Override
                                public void onSuccess(Bitmap bitmap, String imagePath) {
                                    // Caching the path lets the next tap go straight to realShare
                                    // without rendering again.
                                    shareBitmap = imagePath;
                                    realShare();
                                }
                            });
                }

                @Override
                public void onFail() {
                    mTopicController.showLoading(false);
                    // Reached when any of the avatar, QR code or medal loads in getShareView
                    // fails.
                    XesToastUtils.showToast("图片加载失败，请稍后重试");
                }
            });
        } else {
            realShare();
        }
    }

    /**
     * The capture finishes asynchronously, so the activity may already be closing; the share sheet
     * is then not opened. mContext is cast to Activity here and in interceptBack.
     */
    private void realShare() {
        if (((Activity) mContext).isFinishing()
                || ((Activity) mContext).isDestroyed()) {
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setImageLocalPath(shareBitmap);

        shareEntity.setShareScene(7);
        shareEntity.setShareType(2);
        int i = (XesScreenUtils.getScreenHeight() - XesDensityUtils.dp2px(XesDensityUtils.px2dp(XesDensityUtils.sp2px(14)) + 153)) * 337 / 345;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = XesDensityUtils.dp2px(11);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The share sheet is placed 11dp from the top and centred horizontally, with the two app
        // ids from AppSDkInfo. Only a successful share does anything; cancel and failure are
        // ignored.
        new XesShareView((Activity) mContext, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), layoutParams, 3, new XesShareListener() {
            @Override
            public void onSuccess(int shareType) {
                onShareSuccess();
            }

            @Override
            public void onCancel(int shareType) {
            }

            @Override
            public void onFailed(int shareType) {
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Tapping the character plays the local "JLYY" clip. It plays the mouth action while the
        // clip plays and goes back to the default pose on completion or error.
        mUnityController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAudioPlayerManager.start(mLocalResMap.getAudioPath("JLYY"),
                        new PlayerCallback() {
                            @Override
                            public void onPlaying(Object node, AudioPlayerManager holder) {
                                mUnityController.playAction("onTheMouth", true);
                            }

                            @Override
                            public void onCompletion(Object node, AudioPlayerManager holder) {
                                mUnityController.playDefault();
                            }

                            @Override
                            public void onError(String errorMsg, Object node, AudioPlayerManager holder) {
                                mUnityController.playDefault();
                            }
                        });
            }
        });
        mViewContainer.getFlMainContent().addView(mView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // The controller frame is cleared so only this page's button bar is there. The share tip
        // is added to this frame after the layout pass that follows.
        mViewContainer.getFlController().removeAllViews();
        mViewContainer.getFlController().addView(controlView, layoutParams);
    }

    @Override
    View initView() {
        return null;
    }

    private void initData() {
        if (!"2".equals(mResultEntity.getType())) {
            initRankData();
        }
        initMedalData();
    }

    /**
     * Fills the reused share card and reports readiness through listener. The avatar, QR code and
     * medal images load one after another, each starting in the previous one's onSuccess. The last
     * load passes its result straight to listener, and any earlier failure calls listener.onFail,
     * so capture starts only after all three have loaded. The logo load is not part of this chain.
     */
    private void getShareView(final SingleConfig.BitmapListener listener) {
        if (shareView == null) {
            shareView = View.inflate(mContext, R.layout.junior_share_view, null);
        }
        vShareContent = shareView.findViewById(R.id.v_junior_share_content);
        ivQRCode = shareView.findViewById(R.id.iv_share_qrcode);
        situationView = shareView.findViewById(R.id.view_preparation_situation);
        LinearLayout shareStatusLayout = shareView.findViewById(R.id.ll_share_layout);
        // The share-status block is hidden for the three app flavours checked here and shown for
        // all others.
        if (AppBaseInfo.isWxAPP() || AppBaseInfo.isSubjectApp() || AppBaseInfo.isHighSchoolApp()) {
            shareStatusLayout.setVisibility(View.GONE);
        } else {
            shareStatusLayout.setVisibility(View.VISIBLE);
        }
        shareView.findViewById(R.id.ll_report_share_card);
        ImageView ivShareLogo = shareView.findViewById(R.id.iv_junior_share_logo);
        ImageView ivShareAvatar = shareView.findViewById(R.id.iv_junior_share_avatar);
        TextView tvShareName = shareView.findViewById(R.id.tv_junior_report_share_name);
        TextView tvShareCoroectNum = shareView.findViewById(R.id.tv_share_correct_num);
        TextView tvShareAccuracyRate = shareView.findViewById(R.id.tv_share_accuracy_rate);
        TextView tvShareRank = shareView.findViewById(R.id.tv_share_rank);
        TextView tvJuniorComplete = shareView.findViewById(R.id.tv_junior_complete);
        TextView tvPlanNum = shareView.findViewById(R.id.tv_junior_share_plan_num);
        TextView tvJuniorReportShareSubject = shareView.findViewById(R.id.tv_junior_report_share_subject);
        LinearLayout llJuniorReportShareMedalNum = shareView.findViewById(R.id.ll_junior_report_share_medal_num);
        ImageView ivJuniorRepostShareMedalNum_1 = shareView.findViewById(R.id.iv_junior_report_share_medal_num_1);
        final ImageView ivJuniptReportShareMedal = shareView.findViewById(R.id.iv_junior_report_share_medal);

        // Hidden for type "2"; share() reads this visibility to pick the capture height.
        situationView.setVisibility("2".equals(mResultEntity.getType()) ? View.GONE : View.VISIBLE);
        // Turning off horizontal scrolling lets these texts wrap within their width instead of
        // running off as one line.
        tvShareName.setHorizontallyScrolling(false);
        tvShareCoroectNum.setHorizontallyScrolling(false);
        tvShareAccuracyRate.setHorizontallyScrolling(false);
        tvShareRank.setHorizontallyScrolling(false);
        tvPlanNum.setHorizontallyScrolling(false);
        tvJuniorReportShareSubject.setHorizontallyScrolling(false);

        tvJuniorReportShareSubject.setText(mResultEntity.getResult().getSubject());
        tvPlanNum.setText(mResultEntity.getPlanNum());
        // INVISIBLE, not GONE, so the card keeps its layout when there is no plan number.
        tvPlanNum.setVisibility(TextUtils.isEmpty(mResultEntity.getPlanNum()) ? View.INVISIBLE : View.VISIBLE);
        tvShareRank.setText(mResultEntity.getResult().getRank());
        tvShareCoroectNum.setText(mResultEntity.getResult().getRightNum());
        setStringSpan(tvShareAccuracyRate, mResultEntity.getResult().getRightRage());
        tvJuniorComplete.setText(mResultEntity.getResult().getEncourageWords());
        tvShareName.setText(mResultEntity.getStuInfo().getName());
        // Uses the 25dp digit images; setMedalNum first removes any ones digit added on an earlier
        // share, since this card is reused.
        setMedalNum(llJuniorReportShareMedalNum, ivJuniorRepostShareMedalNum_1);
        // The logo uses the same drawable as placeholder and error image, so a failed logo still
        // shows something and never blocks the share.
        ImageLoader.with(mContext).load(mResultEntity.getImages().getLogo()).placeHolder(R.drawable.icon_share_logo).error(R.drawable.icon_share_logo).into(ivShareLogo);
        ImageLoader.with(mContext).load(mResultEntity.getStuInfo().getAvatar()).placeHolder(R.drawable.defult_head_img).into(ivShareAvatar, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                ImageLoader.with(mContext).load(mResultEntity.getImages().getQrcode()).into(ivQRCode, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        ImageLoader.with(mContext).load(mResultEntity.getImages().getNewImage()).into(ivJuniptReportShareMedal, listener);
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
     * Leaves the view unchanged for empty text. Otherwise it adds a missing "%" and sets the last
     * character to 13dp; for example "85" becomes "85%" with only the "%" smaller.
     */
    private void setStringSpan(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!text.endsWith("%")) {
            text += "%";
        }
        SpannableString spStr = new SpannableString(text);
        spStr.setSpan(new AbsoluteSizeSpan(13, true), spStr.length() - 1, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spStr);
    }

    /**
     * Shows finishNum as one or two digit images inside llMedalLayout. For "23": num=2 and add=3,
     * so a new 18dp image for 3 is appended with a 2dp left margin, and ivMedalNum shows 2 at
     * 18dp. A digit 1 gets an 11dp slot. A non-numeric value throws, and the catch leaves the
     * views as they were.
     */
    private void setMedalNum(LinearLayout llMedalLayout, ImageView ivMedalNum) {
        try {
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(25f));
            int mainUrl = Integer.parseInt(mResultEntity.getFinishNum());
            // The ones-digit view is tagged so a repeat call on the reused share card can remove
            // it instead of stacking another.
            View oldOnes = llMedalLayout.findViewWithTag("medal_num_ones");
            if (oldOnes != null) {
                llMedalLayout.removeView(oldOnes);
            }
            if (mainUrl > 9) {
                int num = mainUrl / 10;
                int add = mainUrl % 10;
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(25f));
                if (add == 1) {
                    layoutParams1.width = XesDensityUtils.dp2px(11);
                } else {
                    layoutParams1.width = XesDensityUtils.dp2px(18);
                }
                layoutParams1.leftMargin = XesDensityUtils.dp2px(2);
                iv.setImageResource(nums[add]);
                iv.setTag("medal_num_ones");
                llMedalLayout.addView(iv, layoutParams1);
                mainUrl = num;
            }
            ivMedalNum.setImageResource(nums[mainUrl]);
            //TODO 更改个位数图片略微偏左问题。
            if (mainUrl == 1) {
                layoutParams.width = XesDensityUtils.dp2px(11);
                if (Integer.parseInt(mResultEntity.getFinishNum()) < 10) {
                    // This 5 is in pixels, not dp, and is applied only when the whole number is
                    // the single digit 1, not to the tens 1 of, say, 12.
                    layoutParams.rightMargin = 5;
                }
            } else {
                layoutParams.width = XesDensityUtils.dp2px(18);
            }
            ivMedalNum.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the whole string with one span; name must not be null, since its length is read.
     */
    private SpannableString getColoredSpan(String name, int color) {
        SpannableString ss = new SpannableString(name);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        ss.setSpan(fcs, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 退出
     */
    @Override
    public boolean interceptBack() {
        // Logs the exit click, finishes the activity and returns true, so the back press is
        // consumed here.
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_81_003));
        ((Activity) mContext).finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the character's tap listener so it no longer starts this page's audio after the
        // page is destroyed.
        mUnityController.setOnClickListener(null);
    }

    /**
     * 获取答案节点
     */
    private View getQuestionItem(StatisticsResult.Answer answer) {
        // Inflates a fresh answer cell per call with a "第N题" label. initRankData calls it once per
        // answer, plus once more for a hidden filler cell.
        View convertView = View.inflate(mContext, R.layout.item_report_question_result, null);
        TextView tvIndex = (TextView) convertView.findViewById(R.id.tv_page_chi_result_report_question_index);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_page_chi_result_report_question_result);
        tvIndex.setText("第" + answer.getIndexNum() + "题");
        //答案状态为15的时候是对的
        imageView.setImageResource(answer.getIsRight() == 15 ? R.drawable.chipv_right_img : R.drawable.chipv_wrong_img);
        return convertView;
    }

    /**
     * Loads res into imageView and retries on failure until retry reaches 0; with retry 3 that is
     * up to four attempts. Only success reaches listener; failures are not passed on, so after the
     * last attempt nothing more happens.
     */
    private void loadImageWithRetry(final Object res, final ImageView imageView, final int retry, final SingleConfig.BitmapListener listener) {
        ImageLoader.with(mContext).load(res).placeHolder(R.drawable.chipv_medal_default).into(imageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                listener.onSuccess(drawable);
            }

            @Override
            public void onFail() {
                if (retry > 0) {
                    loadImageWithRetry(res, imageView, retry - 1, listener);
                }
            }
        });
    }

    private void initMedalView() {
        llMedalNum = (LinearLayout) mView.findViewById(R.id.ll_chipv_result_report_medal_num);
        ivMedalNum1 = (ImageView) mView.findViewById(R.id.iv_chipv_result_report_medal_num_1);
        tvTitle = (TextView) mView.findViewById(R.id.tv_chipv_result_report_title);
        ivMedal = (ImageView) mView.findViewById(R.id.iv_chipv_result_report_medal);
        tvSubject = (TextView) mView.findViewById(R.id.tv_chipv_result_report_subject);

    }

    private void initRankView() {
        mLlGrid = (LinearLayout) mView.findViewById(R.id.gv_chipv_result_report_answers);
        tvRank = (TextView) mView.findViewById(R.id.tv_chipv_result_report_rank);
        tvRightNum = (TextView) mView.findViewById(R.id.tv_chipv_result_report_right_num);
        tvSurpass = (TextView) mView.findViewById(R.id.tv_chipv_result_report_surpass);
        tvEncourage = (TextView) mView.findViewById(R.id.tv_chipv_result_report_encourage);
        vStatics = mView.findViewById(R.id.ll_chipv_result_report_statics);
    }

    /**
     * Fills the medal block: the subject and raw finishNum text are set at once, while the digit
     * row and subject are made visible only after the medal image loads, retrying up to three
     * times.
     */
    private void initMedalData() {
        tvSubject.setText(mResultEntity.getResult().getSubject());
        tvTitle.setText(mResultEntity.getFinishNum());
        loadImageWithRetry(mResultEntity.getImages().getNewImage(), ivMedal, 3, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                llMedalNum.setVisibility(View.VISIBLE);
                tvSubject.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail() {
            }
        });
        //如果答题情况中有错题则显示 查看错题
        if (TextUtils.equals(mResultEntity.getResult().getRightNum(), mResultEntity.getAnswers().size() + "")) {
            vStudyWrong.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStudyAgain.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = XesDensityUtils.dp2px(30);
            vStudyAgain.setLayoutParams(layoutParams);
        } else {
            if (vStudyWrong != null) {
                // With wrong answers, the review button shows except in pre-class mode.
                vStudyWrong.setVisibility(isPreClass() ? View.GONE : View.VISIBLE);
            }
        }
        try {
            if (pkEntity != null) {
                if (vReportBuffPercentMain != null) {
                    pkEntity.getBuffText();
                    String buff = pkEntity.getBuff();
                    if (!TextUtils.isEmpty(buff)) {
                        // The buff value gets an "x" prefix; for example "1.5" becomes "x1.5".
                        tvReportBuffPercent.setText("x" + buff);
                        vReportBuffPercentMain.setVisibility(View.GONE);
                    } else {
                        vReportBuffPercentMain.setVisibility(View.GONE);
                    }
                }
            }

            // The four stat headings switch wording between pre-class mode and normal answering;
            // each is skipped when the layout lacks it.
            if(tvChipvResultReportEncourageTitle!=null)
                tvChipvResultReportEncourageTitle.setText(isPreClass()?"随堂预习情况":"答题情况");

            if(tvChipvResultReportRightNumTitle!=null)
                tvChipvResultReportRightNumTitle.setText(isPreClass()?"成功题数":"答对题数");

            if(tvChipvResultReportSurpassTitle!=null)
                tvChipvResultReportSurpassTitle.setText(isPreClass()?"预习准确率":"答题准确率");

            if(tvChipvResultReportRankTitle!=null)
                tvChipvResultReportRankTitle.setText(isPreClass()?"你的速度":"完成名次");

            // Same digit building as setMedalNum but at 21dp height, with 9dp for a 1 and 15dp for
            // other digits, and without the tag removal, since it runs once from the constructor.
            // For 12: a 15dp image for 2 is appended, ivMedalNum1 shows 1 at 9dp, and no right
            // margin is added because 12 is not below 10.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(21f));
            int mainUrl = Integer.parseInt(mResultEntity.getFinishNum());
            if (mainUrl > 9) {
                int num = mainUrl / 10;
                int add = mainUrl % 10;
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(21f));
                if (add == 1) {
                    layoutParams1.width = XesDensityUtils.dp2px(9);
                } else {
                    layoutParams1.width = XesDensityUtils.dp2px(15);
                }
                layoutParams1.leftMargin = XesDensityUtils.dp2px(2);
                iv.setImageResource(nums[add]);
                llMedalNum.addView(iv, layoutParams1);
                mainUrl = num;
            }
            ivMedalNum1.setImageResource(nums[mainUrl]);
            //TODO 更改个位数图片略微偏左问题。
            if (mainUrl == 1) {
                layoutParams.width = XesDensityUtils.dp2px(9);
                if (Integer.parseInt(mResultEntity.getFinishNum()) < 10) {
                    layoutParams.rightMargin = 5;
                }
            } else {
                layoutParams.width = XesDensityUtils.dp2px(15);
            }
            ivMedalNum1.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills rank, right count and accuracy. Unlike setStringSpan, no "%" is added; the last
     * character, whatever it is, is sized to 10dp converted to pixels, and empty text gets no
     * span.
     */
    private void initRankData() {
        tvRank.setText(mResultEntity.getResult().getRank());
        tvRightNum.setText(mResultEntity.getResult().getRightNum());
        SpannableString spannableString = new SpannableString(mResultEntity.getResult().getRightRage());
        if (spannableString.length() > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(10f)), spannableString.length() - 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvSurpass.setText(spannableString);
        if (mResultEntity.getAnswers() != null) {
            mLlGrid.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = null;
            // Lays the answers out three per row: a new row with 9dp top padding starts whenever i
            // % 3 is 0. The middle cell takes weight 1 and width 0, pushing the third to the right
            // edge.
            for (int i = 0; i < mResultEntity.getAnswers().size(); i++) {
                int remainder = i % 3;
                if (remainder == 0) {
                    linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setPadding(0, XesDensityUtils.dp2px(9), 0, 0);
                    mLlGrid.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                View itemView = getQuestionItem(mResultEntity.getAnswers().get(i));
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                boolean clone = false;
                if (remainder == 1) {
                    layoutParams1.weight = 1f;
                    layoutParams1.width = 0;
                    clone = true;
                }
                linearLayout.addView(itemView, layoutParams1);
                // When the last answer is a middle cell, an invisible copy is added as a third
                // cell so the middle cell keeps the same size and place as in full rows. With 5
                // answers, the rows are [0,1,2] and [3,4], and item 4 gets a hidden partner. A
                // lone last item stays at wrap size.
                if (clone && i == mResultEntity.getAnswers().size() - 1) {
                    itemView = getQuestionItem(mResultEntity.getAnswers().get(i));
                    itemView.setVisibility(View.INVISIBLE);
                    linearLayout.addView(itemView);
                }
            }
        }
        // For answer status "2" the stats block gets a 12dp top margin and any cheer words are set
        // as text; otherwise the margin is 24dp. The encourage text is GONE in both branches.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatics.getLayoutParams();
        if ("2".equals(mResultEntity.getResult().getAnswerStatus())) {
            tvEncourage.setVisibility(View.GONE);
            vStatics.setVisibility(View.VISIBLE);
            layoutParams.topMargin = XesDensityUtils.dp2px(12);
            if (!TextUtils.isEmpty(mResultEntity.getResult().getCheerWords())) {
                tvEncourage.setText(mResultEntity.getResult().getCheerWords());
            }
        } else {
            tvEncourage.setVisibility(View.GONE);
            vStatics.setVisibility(View.VISIBLE);
            layoutParams.topMargin = XesDensityUtils.dp2px(24);
        }
        vStatics.setLayoutParams(layoutParams);
    }

    /**
     * Adapter-item form of getQuestionItem: the same layout, label and right/wrong image, with no
     * click handling.
     */
    private class QuestionItem implements AdapterItemInterface<StatisticsResult.Answer> {
        ImageView icon;
        TextView tvIndex;

        @Override
        public int getLayoutResId() {
            return R.layout.item_report_question_result;
        }

        @Override
        public void initViews(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_page_chi_result_report_question_result);
            tvIndex = (TextView) convertView.findViewById(R.id.tv_page_chi_result_report_question_index);
        }

        @Override
        public void updateViews(StatisticsResult.Answer answer, int position, Object objTag) {
            tvIndex.setText("第" + answer.getIndexNum() + "题");
            //答案状态为15的时候是对的
            icon.setImageResource(answer.getIsRight() == 15 ? R.drawable.chipv_right_img : R.drawable.chipv_wrong_img);
        }

        @Override
        public void bindListener() {
        }
    }

    /**
     * Shows a toast. If the gold tip is on screen, it waits one second and then asks the
     * controller for the gold reward.
     */
    public void onShareSuccess() {
        XesToastUtils.showToast("分享成功");
        if (vShareGold != null && vShareGold.getVisibility() == View.VISIBLE) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopicController.getShareGold(new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            // The reward arrives asynchronously, so nothing is touched if the page
                            // was destroyed meanwhile. The first callback value is cast to String
                            // and shown as the score.
                            if (!isDestroyed) {
                                vShareGold.setVisibility(View.GONE);
                                showShareGold((String) objects[0]);
                            }
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Plays the gold animation full screen above the page, on a black background at 50% alpha.
     * Being clickable, it takes touches so they do not reach the page below. Its "img_0.png" asset
     * is swapped for a bitmap of the score, and the view is removed when the animation ends.
     */
    private void showShareGold(final String score) {
        final LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext);
        lottieAnimationView.setClickable(true);
        lottieAnimationView.setCompatName("chipv_share_gold", new Transformer() {
            @Override
            public Bitmap transformBitmap(LottieImageAsset asset, Bitmap bitmap) {
                if ("img_0.png".equals(asset.getFileName())) {
                    return createBitmap(score);
                }
                return bitmap;
            }
        });
        lottieAnimationView.setBackgroundColor(0x80000000);
        mViewContainer.getFlTopFullScreen().addView(lottieAnimationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mViewContainer.removeComponent(lottieAnimationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieAnimationView.playAnimation();
    }

    /**
     * Draws score in yellow, bold, at 32dp in the cached font onto a 21.5×30dp transparent bitmap.
     * The text starts at x = -7px, and its baseline is the centred value from getBaseline moved up
     * 8px.
     */
    private Bitmap createBitmap(String score) {
        Bitmap initBitmap = Bitmap.createBitmap(XesDensityUtils.dp2px(21.5f), XesDensityUtils.dp2px(30), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(initBitmap);
        canvas.drawBitmap(initBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(XesDensityUtils.dp2px(32));
        paint.setTypeface(FontCache.getTypeface(mContext, "fangzhengcuyuan.ttf"));
        paint.measureText("" + score);
        paint.setColor(0xffffd247);
        paint.setFakeBoldText(true);
        int baseline = getBaseline(score, initBitmap.getHeight(), paint) - 8;
        canvas.drawText("" + score, -7, baseline, paint);
        return initBitmap;
    }

    /**
     * Centres text vertically from its measured bounds: the baseline is (viewHeight + textHeight)
     * / 2, cut to an int. For a 90px view and 60px text, the baseline is 75.
     */
    public int getBaseline(String text, float viewHeight, Paint paint) {

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        bounds.width();
        float textHeight = bounds.height();
        return (int) ((viewHeight + textHeight) / 2);

    }

    /**
     * Places a new tip showing strNum near the share button in the controller frame. x is
     * controlView.x + button.x + 104dp, capped at the frame width minus 56dp; y is the button top
     * minus 10dp, at least 0. At 3x density, 200 + 50 + 312 = 562px, below the cap of 1080 − 168 =
     * 912px, so 562 is used.
     */
    private void addShareTip(int strNum) {
        vShareGold = View.inflate(mContext, R.layout.layout_share_gold_tip, null);
        ((TextView) vShareGold.findViewById(R.id.tv_chi_preview_report_share_gold_num)).setText("" + strNum);
        float absoluteX = controlView.getX() + vShareButton.getX() + XesDensityUtils.dp2px(104);
        float absoluteY = controlView.getY() + vShareButton.getY();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int maxLeft = mViewContainer.getFlController().getWidth() - XesDensityUtils.dp2px(56);
        int topMargin = (int) Math.max(absoluteY - XesDensityUtils.dp2px(10), 0);
        layoutParams.leftMargin = Math.min((int) absoluteX, maxLeft);
        layoutParams.topMargin = topMargin;
        mViewContainer.getFlController().addView(vShareGold, layoutParams);
    }
}
