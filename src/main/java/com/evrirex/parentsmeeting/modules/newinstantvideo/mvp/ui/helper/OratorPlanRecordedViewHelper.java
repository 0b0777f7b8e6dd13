/*
 * Drives the result screen of a recorded plan submission. Views are bound once in onCreate,
 * setData fills them from an OrationPlanEntity, and upload events arriving through EventBus switch
 * the video card between uploading, failed and succeeded states. Two flags read from the current
 * data steer almost every layout choice: isActive, which is true when the entity's isActive is
 * "1", restyles the page and skips AI scoring, and isLogicScape, which is true when the task
 * orientation is "1", picks the landscape preview and background variants. A teacher audio comment
 * plays through a single SimpleExoPlayer that is built lazily and released in onDestroy. onCreate
 * must run before setData or show, and oratorParams must be set through setBuryParams before
 * teacher audio data arrives, because initRedDots and the bubble click read its cache key.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.AiResultENtity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.CorrectInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCommentInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationHighLight;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationShare;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorPlanScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadFailureEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadProgressEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadSuccessEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.manager.NewinstantvideoPlayerManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.CircleArcProgressView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorCommentView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.SelectableRoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View helper for an OratorPlanPage. The page supplies the Context, which findViewById treats as
 * an Activity, and it receives the user actions forwarded from here: playVideo, redoCommit,
 * delVideo, uploadVideo, cancelUpload, showShareView, showCertificate and refreshData.
 */
@SuppressWarnings("ALL")
public class OratorPlanRecordedViewHelper extends OratorBaseViewHelper<OratorPlanPage> {

    /**
     * Top-level record layout. show, hide and isVisible all work only on this view's visibility.
     */
    private View rootView;
    private View contentView;
    /**
     * Optional view; it is null-checked before each use, so layouts without it still work.
     */
    private ScrollView scrollRecordLayout;
    private ConstraintLayout topBgLayout;
    /**
     * aiLayout is hidden in active mode, where no AI scoring is shown.
     */
    private LinearLayout layoutRecordContent, aiLayout;
    private LinearLayout layoutRecordContentShow;
    private TextView tvMarkingTip;
    private TextView tv_ai;
    /**
     * Overlay on the landscape scroll area. The first drag on svlrft removes it.
     */
    private ImageView ivmask;
    private RelativeLayout rlStarParent;
    private RelativeLayout rlprogressparent;
    private TextView vgScore;
    private CircleArcProgressView progressView;
    private TextView tvUploadState, tvPageTitle;
    /**
     * ivprogress is a TextView despite its name; it shows the AI result description.
     */
    private TextView tvMyWork, ivprogress;
    private TextView tvUploadProgress, tvCertificate;
    private Space layoutSpace;
    /**
     * Both are inflated from the popup menu layout, not from the Activity, and are rebound each
     * time popupWindowLayout runs.
     */
    LinearLayout llGoldenRule, llDelVideo;
    private View vUploadCoverLayer;
    /**
     * vgVideoCardRoot is the tappable video card; vgUploadRoot and vgErrorRoot are its
     * upload-progress and upload-error overlays, and either one blocks playback while visible.
     */
    private ViewGroup vgVideoCardRoot, vgUploadRoot, vgErrorRoot;
    ImageView ivHead;
    private ImageView tvEncourageImage, ivActionIcon;
    private ImageView ivMore, ivPreviewLandImg;
    /**
     * ivWhyDot opens the AI scoring rule. The five star views are filled by setStar.
     */
    private ImageView ivStar01, ivWhyDot, ivStar02, ivStar03, ivStar04, ivStar05;
    /**
     * Hold the first three AI dimension scores, in list order, as filled by getTitleAndProgress.
     */
    private ProgressBar progress_liuli, progress_neirong, progress_luoji;
    private TextView title_progress_liuli, title_progress_neirong, title_progress_luoji;
    /**
     * Portrait preview image. ivPreviewLandImg is its landscape counterpart, and isLogicScape
     * chooses which one receives each image load.
     */
    private SelectableRoundedImageView ivPreviewImg;
    private ScrollView svlrft;
    private TextView tvTeacherScore, tvEncourageTitle, tvResultToFuture;
    TextView tvSubmitGoldCount;
    private OratorCommentView tvAnalyTest;
    private TextView tvErrorMessage;
    private TextView tvRetry;
    private TextView tvCancel;
    private RelativeLayout rlShare, rlexamination;
    private TextView tvCheckText;
    private TextView tvRejectContent, tvShare, tvShareGoldCount;
    /**
     * Set once a cached upload preview has been loaded, so repeated progress or failure events
     * don't reload it. setData resets it to false.
     */
    private boolean showPreviewImage = false;
    /**
     * Width of the more-menu popup in dp. It also sets the popup's left shift when shown.
     */
    private int POP_WIDTH_DEFAULT = 124;
    /**
     * Card holding the teacher comment. The upload states hide it, while setData and isShowReject
     * show it again.
     */
    View commentParent;
    View teacherContent, lllottile;
    TextView teacherTitle;
    private View rejectReasonRoot;
    RelativeLayout rlTeacherCommentParent, rlSubmitGoldView;
    TextView tvWaitTips, tvPlay, tvAudioTime, tvRedTips, tvGoldText;
    LottieAnimationView lavAudiolottile;
    LottieAnimationView lavlottile;
    private View viewRedoCommitRoot;
    private TextView tvRedoCommitContent, tvRedoCommit;

    /**
     * URL of the teacher audio comment, taken from correctInfo when present.
     */
    String audio = "";
    Context mContext;
    /**
     * 0 未判断，1 正在上传的视频属于本任务，2 不属于本任务
     */
    private int uploadingVideoIsThisPlan;
    /**
     * Built once in bindView; the more icon toggles it.
     */
    private PopupWindow popupWindow;
    /**
     * Current entity. It stays null until a non-null setData, and isActive and isLogicScape return
     * false while it is null.
     */
    private OrationPlanEntity data;
    private View popupWindowLayout;
    /**
     * Plays the teacher audio. It is created in isShowTeacher only while null, and onDestroy
     * releases it and sets it back to null.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Preview URL of the cached upload, recorded when the first progress event loads that preview.
     */
    private String shareVideoImgUrl;
    /**
     * Tracking parameters passed to OratorBuryUtil. Their cache key also scopes the red-dot
     * preference.
     */
    private OratorParams oratorParams;

    @Override
    public void onCreate(OratorPlanPage oratorPlanPage) {
        // bindView and bindListener both go through mPage, which the base class holds, so the
        // superclass runs first. Registration comes after binding so that any event delivered
        // right away finds its views already assigned.
        super.onCreate(oratorPlanPage);
        bindView();
        bindListener();
        EventBus.getDefault().register(this);
    }

    public void setData(OrationPlanEntity data) {
        // A null entity leaves the screen as it was. Any other entity is assumed to carry a
        // non-null submit info and AI result, because both are dereferenced below without checks.
        if (data == null) {
            return;
        }
        commentParent.setVisibility(View.VISIBLE);
        // Reset so that the next upload progress or failure event loads the cached preview image
        // again.
        showPreviewImage = false;
        this.data = data;
        // The gold-rule item in the more menu appears only when the server sent gold tips.
        if (TextUtils.isEmpty(data.getSubmitInfo().getGoldTips())) {
            llGoldenRule.setVisibility(View.GONE);
        } else {
            llGoldenRule.setVisibility(View.VISIBLE);
        }
        if (tvPageTitle != null) {
            tvPageTitle.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
        }
        OrationShare share = data.getOrationShare();
        if (share != null) {
            // Stat 1 puts the share button in its activated drawable state. In active mode the
            // gold icon and count are always hidden. Otherwise gold 5 shows "x5" with the golden
            // icon, and gold 0 hides both the icon and the count.
            int stat = share.getStat();
            rlShare.setActivated(stat == 1);
            if (isActive()) {
                tvShare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvShareGoldCount.setVisibility(View.GONE);
            } else {
                int gold = share.getGold();
                tvShareGoldCount.setText("x" + gold);
                if (gold == 0) {
                    tvShare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tvShareGoldCount.setVisibility(View.GONE);
                } else {
                    tvShare.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.xxyjj_result_golden_icon), null);
                    tvShareGoldCount.setVisibility(View.VISIBLE);
                }
            }
        }
        // Does nothing in active mode, where AI scoring is not shown.
        setScoreState(data.getSubmitInfo());
        // Loads the submission's cover into whichever preview view matches the orientation, with
        // placeholder and error drawables.
        ImageLoader.with(mPage.getContext())
                .error(R.drawable.xxyjj_xin_zhanweitu2)
                .placeHolder(R.drawable.xxyjj_xin_zhanweitu)
                .load(data.getSubmitInfo().getImageUrl())
                .into(isLogicScape() ? ivPreviewLandImg : ivPreviewImg);
        ivActionIcon.setVisibility(View.VISIBLE);
        // The encourage text is hidden only in active mode with empty text. Outside active mode
        // the view is shown and set even when the text is empty.
        if (isActive() && data.getSubmitInfo() != null && TextUtils.isEmpty(data.getSubmitInfo().getEncourageText())) {
            tvEncourageTitle.setVisibility(View.GONE);
        } else {
            tvEncourageTitle.setVisibility(View.VISIBLE);
            tvEncourageTitle.setText(data.getSubmitInfo().getEncourageText());
        }
        // Same rule as the encourage text, applied to the encourage image URL.
        if (isActive() && data.getSubmitInfo() != null && TextUtils.isEmpty(data.getSubmitInfo().getEncourageImageUrl())) {
            tvEncourageImage.setVisibility(View.GONE);
        } else {
            tvEncourageImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mPage.getContext())
                    .load(data.getSubmitInfo().getEncourageImageUrl())
                    .into(tvEncourageImage);
        }
        // In landscape, the first drag on svlrft removes the mask. Returning false leaves the
        // touch to the ScrollView, so scrolling still works.
        if (isLogicScape() && svlrft != null) {
            svlrft.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (ivmask != null) {
                            ivmask.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });
        }

        // Feeds the AI dimension list into the three fixed progress bars.
        getTitleAndProgress(data.getSubmitInfo().getAiresult().getDimension());
        tvResultToFuture.setVisibility(View.GONE);
        OrationCommentInfo commentInfo = data.getCommentInfo();
        // The link row needs isShow "1" plus both a non-empty text and a non-empty URL. The click
        // handler checks the URL again before jumping.
        if (commentInfo != null
                && "1".equals(commentInfo.getIsShow())
                && !TextUtils.isEmpty(commentInfo.getText())
                && !TextUtils.isEmpty(commentInfo.getCommentUrl())) {
            OratorBuryUtil.showBuryNew("show_03_127_014", oratorParams);
            tvResultToFuture.setVisibility(View.VISIBLE);
            tvResultToFuture.setText(commentInfo.getText());
        }
        // The explanation card, titled "question analysis", is hidden when the list is null or
        // empty. Otherwise it shows the converted explanation content.
        if (data.getSubmitInfo().getExplanation() == null || data.getSubmitInfo().getExplanation().size() == 0) {
            tvAnalyTest.setVisibility(View.GONE);
        } else {
            tvAnalyTest.setTitle("题目解析");
            tvAnalyTest.setComment(data.getSubmitInfo().getExplanationConvertDataNew());
            tvAnalyTest.setVisibility(View.VISIBLE);
        }
        // The teacher section is set before the reject section, because statuses "2" and "3" call
        // isShowTeacher and setScoreState again from inside isShowReject.
        isShowTeacher();
        isShowReject();
        // A null description leaves whatever text the view already had.
        if (data.getSubmitInfo().getAiresult().getDesc() != null) {
            ivprogress.setText(data.getSubmitInfo().getAiresult().getDesc());
        }
        // Active-mode restyle: a light blue page background, white title, white rounded cards, and
        // no AI scoring or more menu.
        if (isActive()) {
            if (tvPageTitle != null) {
                tvPageTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            rootView.setBackgroundColor(Color.parseColor("#88DEFB"));
            if (scrollRecordLayout != null) {
                scrollRecordLayout.setBackgroundColor(Color.parseColor("#88DEFB"));
            }

            if (topBgLayout != null) {
                topBgLayout.setBackgroundResource(R.drawable.xxyjj_xianshiqi2_new_mwhd);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topBgLayout.getLayoutParams();
                // Keeps the top background at 1125 wide to 1032 high, so a 1125 px wide header is
                // 1032 px tall.
                layoutParams.dimensionRatio = "1125:1032";
                topBgLayout.setLayoutParams(layoutParams);
            }

            if (tvMyWork != null) {
                tvMyWork.setVisibility(View.VISIBLE);
            }

            if (layoutRecordContent != null) {
                layoutRecordContent.setBackground(null);
            }
            if (layoutRecordContentShow != null) {
                // 12 dp on the sides, 16 dp on top and 20 dp at the bottom, around a white rounded
                // card.
                layoutRecordContentShow.setPadding(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(20));
                layoutRecordContentShow.setBackgroundResource(R.drawable.orator_bg_round_16_ffffffff);
            }
            if (data.getSubmitInfo() != null && !TextUtils.isEmpty(data.getSubmitInfo().getEncourageText())) {
                String encourageText = data.getSubmitInfo().getEncourageText();
                // Each OrationHighLight marks a range from start to start plus len. For example,
                // start 2 and len 3 styles characters 2 to 4. Every range must lie inside the
                // text, or setSpan throws IndexOutOfBoundsException.
                List<OrationHighLight> list = data.getSubmitInfo().getEnCourageHLight();
                if (list != null && list.size() > 0) {
                    SpannableString spannableString = new SpannableString(encourageText);
                    // The gray span covers the whole text and is added once. Each dark span is
                    // added after it on a highlighted range, so the dark span is the one drawn there.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
                    spannableString.setSpan(foregroundColorSpan, 0, encourageText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    for (int i = 0; i < list.size(); i++) {
                        OrationHighLight orationHighLight = list.get(i);
                        if (orationHighLight != null) {
                            // Each highlighted range gets 18 sp size, a darker color and bold. The
                            // inclusive and exclusive flags only matter when text is inserted at a
                            // span edge, which never happens to a SpannableString.
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(XesDensityUtils.sp2px(18));
                            spannableString.setSpan(sizeSpan, orationHighLight.getStart(), orationHighLight.getStart() + orationHighLight.getLen(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF333333"));
                            spannableString.setSpan(foregroundColorSpan2, orationHighLight.getStart(), orationHighLight.getStart() + orationHighLight.getLen(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, orationHighLight.getStart(), orationHighLight.getStart() + orationHighLight.getLen(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    tvEncourageTitle.setText(spannableString);
                } else {
                    tvEncourageTitle.setText(encourageText);
                    tvEncourageTitle.setTextColor(Color.parseColor("#666666"));
                }
                tvEncourageTitle.setGravity(Gravity.CENTER);
            }
            // The comment card is styled for any show value except "0" when correctInfo exists.
            // Its content is still only made visible by isShowTeacher for show "1".
            if (data.getSubmitInfo() != null && data.getSubmitInfo().getCorrectInfo() != null && !"0".equals(data.getSubmitInfo().getCorrectInfo().getShow())) {
                commentParent.setBackgroundResource(R.drawable.orator_bg_round_16_ffffffff);
                commentParent.setPadding(XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(30));
                ViewGroup.LayoutParams layoutParams = commentParent.getLayoutParams();
                // Margins and width are changed only when the parent is a LinearLayout; with other
                // layout params they are left alone.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) layoutParams;
                    ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ps.topMargin = XesDensityUtils.dp2px(12);
                    commentParent.setLayoutParams(ps);
                }
            } else {
                commentParent.setBackground(null);
                commentParent.setPadding(0, 0, 0, 0);
            }

            // The analysis card becomes a white rounded card with a 12 dp top margin, matching the
            // other active-mode cards.
            tvAnalyTest.setTitleParams();
            tvAnalyTest.setBackgroundResource(R.drawable.orator_bg_round_16_ffffffff);
            ViewGroup.LayoutParams layoutParams = tvAnalyTest.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) layoutParams;
                ps.topMargin = XesDensityUtils.dp2px(12);
                tvAnalyTest.setLayoutParams(ps);
            }
            // Hiding the more icon in active mode also makes the delete and gold-rule menu items
            // unreachable.
            ivMore.setVisibility(View.GONE);
            if (layoutSpace != null) {
                // Leaves 125 dp of space at the bottom of the layout.
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) layoutSpace.getLayoutParams();
                layoutParams1.bottomMargin = XesDensityUtils.dp2px(125);
                layoutSpace.setLayoutParams(layoutParams1);
            }
            if (tvCertificate != null) {
                // The certificate entry shows only when the thumbs-up certificate's is_show is
                // "1".
                if (data.getThumpUpCertificate() != null && TextUtils.equals("1", data.getThumpUpCertificate().getIs_show())) {
                    tvCertificate.setVisibility(View.VISIBLE);
                } else {
                    tvCertificate.setVisibility(View.GONE);
                }
            }
            // The card is 327 by 580 dp, but its width is capped at the screen width minus 64 dp
            // and its height is then scaled to keep 580:327. At density 3 on a 1080 px screen, 327
            // dp is 981 px, which exceeds 888 px, so the card is 888 by 888*580/327 = 1575 px.
            ViewGroup.LayoutParams video = vgVideoCardRoot.getLayoutParams();
            if (video instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) video;
                int dp327 = XesDensityUtils.dp2px(327);
                int screenWidth = XesScreenUtils.getScreenWidth();
                if (dp327 > (screenWidth - XesDensityUtils.dp2px(64))) {
                    ps.width = screenWidth - XesDensityUtils.dp2px(64);
                    ps.height = (ps.width * 580) / 327;
                } else {
                    ps.width = XesDensityUtils.dp2px(327);
                    ps.height = XesDensityUtils.dp2px(580);
                }
                vgVideoCardRoot.setLayoutParams(ps);
            }
            // AI results are not shown in active mode, so both the AI block and the progress bars
            // are hidden.
            if (aiLayout != null) {
                aiLayout.setVisibility(View.GONE);
            }
            rlprogressparent.setVisibility(View.GONE);
            // Reject text is restyled to 15 sp gray in active mode.
            if (tvRejectContent != null) {
                tvRejectContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvRejectContent.setTextColor(Color.parseColor("#FF666666"));
            }
        }
    }

    /**
     * Requires data with a submit info. Show "0" or a missing correctInfo hides the teacher
     * section, and "1" fills and shows it. Any other show value leaves the current visibility
     * unchanged, because neither branch runs.
     */
    public void isShowTeacher() {
        //老师点评属性
        CorrectInfo correctInfo = data.getSubmitInfo().getCorrectInfo();
        if (correctInfo == null || "0".equals(correctInfo.getShow())) {
            teacherTitle.setVisibility(View.GONE);
            teacherContent.setVisibility(View.GONE);
        }
        if (correctInfo != null && "1".equals(correctInfo.getShow())) {
            teacherTitle.setVisibility(View.VISIBLE);
            teacherContent.setVisibility(View.VISIBLE);
            // Score line used only in active mode. The prefix "老师为你的作品评分:" is exactly 10
            // characters, so the score starts at index 10. With avgScore "95" the text has 13
            // characters: 17 dip dark prefix, 30 dip red "95", then a 17 dip dark "分".
            if (isActive() && !TextUtils.isEmpty(correctInfo.getAvgScore())) {
                String str = correctInfo.getAvgScore();
                String score = "老师为你的作品评分:" + str + "分";
                SpannableString spannableString = new SpannableString(score);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
                spannableString.setSpan(sizeSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(30, true);
                spannableString.setSpan(sizeSpan1, 10, str.length() + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(17, true);
                spannableString.setSpan(sizeSpan2, str.length() + 10, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannableString.setSpan(foregroundColorSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#E02727"));
                spannableString.setSpan(foregroundColorSpan2, 10, str.length() + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannableString.setSpan(foregroundColorSpan3, 10 + str.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (tvTeacherScore != null) {
                    tvTeacherScore.setText(spannableString);
                    tvTeacherScore.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvTeacherScore != null) {
                    tvTeacherScore.setVisibility(View.GONE);
                }
            }
            // The teacher avatar falls back to the default head drawable while loading.
            ImageLoader.with(mContext).load(correctInfo.getTeacherImageUrl()).placeHolder(R.drawable.xxyjj_icon_teacher_default_head).into(ivHead);
            String str = correctInfo.getCorrectTips();
            // Falls back to the string resource when the server sent no correct tips.
            if (TextUtils.isEmpty(correctInfo.getCorrectTips())) {
                tvWaitTips.setText(mContext.getResources().getText(R.string.teacher_is_comment));
            } else {
                tvWaitTips.setText(str);
            }
            // Without an audio URL the bubble is disabled, so it never reaches the click handler
            // that uses mPlayer. Only the waiting text shows, and the bubble background depends on
            // orientation.
            if (TextUtils.isEmpty(correctInfo.getCorrectUrl())) {
                if (isLogicScape()) {
                    rlTeacherCommentParent.setBackground(mContext.getResources().getDrawable(R.drawable.xxyjj_audio_qipao_bg));
                } else {
                    rlTeacherCommentParent.setBackground(mContext.getResources().getDrawable(R.drawable.xxyjj_audio_qipao_bg_default));
                }
                rlTeacherCommentParent.setEnabled(false);
                tvWaitTips.setVisibility(View.VISIBLE);
                tvPlay.setVisibility(View.GONE);
                lavAudiolottile.setVisibility(View.GONE);
                tvAudioTime.setVisibility(View.GONE);
                tvRedTips.setVisibility(View.GONE);
            } else {
                // With audio, the bubble is enabled and the play controls appear. Whether the red
                // tip is shown comes from the stored preference.
                OratorBuryUtil.showBuryNew("show_03_127_010", oratorParams);
                initRedDots();
                rlTeacherCommentParent.setBackground(mContext.getResources().getDrawable(R.drawable.xxyjj_audio_qipao_bg_short));
                rlTeacherCommentParent.setEnabled(true);
                tvWaitTips.setVisibility(View.GONE);
                tvPlay.setVisibility(View.VISIBLE);
                lavAudiolottile.setVisibility(View.VISIBLE);
                tvAudioTime.setVisibility(View.VISIBLE);
                audio = correctInfo.getCorrectUrl();
                // The player is built only while mPlayer is null. Later calls, including the
                // repeat calls from isShowReject, keep the existing player and its URL.
                if (mPlayer == null) {
                    mPlayer = NewinstantvideoPlayerManager.getmInstance().startWithSpeed(mPage.getContext(), audio,
                            0, new NewinstantvideoPlayerManager.OnPlayCallback() {
                                @Override
                                public void onReady(boolean b) {
                                    // An unknown or zero duration leaves the time text unchanged.
                                    // Otherwise 75000 ms becomes "1' 15\"", 45000 ms becomes
                                    // "45\"" because there are no minutes, and 120000 ms becomes
                                    // "2'" because there are no seconds.
                                    if (mPlayer.getDuration() <= 0) {
                                        return;
                                    }
                                    long second = mPlayer.getDuration() / 1000;
                                    int min = (int) (second / 60);
                                    int se = (int) (second % 60);
                                    String time = min + "' " + se + "\"";
                                    if (min <= 0) {
                                        time = se + "\"";
                                    }
                                    if (se <= 0) {
                                        time = min + "'";
                                    }
                                    tvAudioTime.setText(time);
                                }

                                @Override
                                public void onPlayError(ExoPlaybackException error) {

                                }

                                @Override
                                public void onCompletion(boolean b) {
                                    // At the end, the player rewinds to 0 and stays paused, the
                                    // play icon returns and the animation stops, so the next
                                    // bubble tap plays from the start.
                                    tvPlay.setBackground(mContext.getDrawable(R.drawable.xxyjj_audio_play));
                                    mPlayer.seekTo(0);
                                    mPlayer.setPlayWhenReady(false);
                                    lavAudiolottile.pauseAnimation();
                                }

                                @Override
                                public void onIdle(boolean b) {

                                }
                            });
                }
            }
        }
    }

    /**
     * Status "2" and "3" show the reject and redo UI, recompute the teacher and score sections,
     * and disable the video card. Any other status restores the normal card. A failing getter
     * chain while reading the reject reason or resubmit tips is caught, and the text then stays
     * empty.
     */
    private void isShowReject() {
        if ("2".equals(data.getStatus())) {
            rejectReasonRoot.setVisibility(View.VISIBLE);
            viewRedoCommitRoot.setVisibility(View.VISIBLE);
            commentParent.setVisibility(View.VISIBLE);
            rlexamination.setVisibility(View.VISIBLE);
            isShowTeacher();
            setScoreState(data.getSubmitInfo());
            String rejectReason = "";
            try {
                // Status "2" reads the reject reason from correctInfo, while status "3" reads it
                // from the submit info itself.
                rejectReason = data.getSubmitInfo().getCorrectInfo().getRejectReason();
            } catch (Exception e) {
            }
            tvRejectContent.setText(rejectReason);
            // Outside active mode, a rejected submission turns the encourage text red.
            if (!isActive()) {
                tvEncourageTitle.setTextColor(Color.parseColor("#E02727"));
            } else {
                OratorBuryUtil.showBury("show_mwhd_01_03");
            }
            String str = "";
            try {
                str = data.getSubmitInfo().getResubmitTips();
            } catch (Exception e) {
            }
            tvRedoCommitContent.setText(str);
            // A disabled card gets no clicks, so the rejected video can't be played; the play icon
            // is hidden as well.
            vgVideoCardRoot.setEnabled(false);
            ivActionIcon.setVisibility(View.GONE);
        } else if ("3".equals(data.getStatus())) {
            // For status "3" the reject reason row is shown only in active mode.
            if (isActive()) {
                rejectReasonRoot.setVisibility(View.VISIBLE);
                OratorBuryUtil.showBury("show_mwhd_01_03");
            } else {
                rejectReasonRoot.setVisibility(View.GONE);
            }
            viewRedoCommitRoot.setVisibility(View.VISIBLE);
            commentParent.setVisibility(View.VISIBLE);
            rlexamination.setVisibility(View.VISIBLE);
            isShowTeacher();
            setScoreState(data.getSubmitInfo());
            String rejectReason = "";
            try {
                rejectReason = data.getSubmitInfo().getRejectReason();
            } catch (Exception e) {

            }
            tvRejectContent.setText(rejectReason);
            if (!isActive()) {
                tvEncourageTitle.setTextColor(Color.parseColor("#E02727"));
            }
            String s = "";
            try {
                s = data.getSubmitInfo().getResubmitTips();
            } catch (Exception e) {
            }
            tvRedoCommitContent.setText(s);
            vgVideoCardRoot.setEnabled(false);
            ivActionIcon.setVisibility(View.GONE);
        } else {
            commentParent.setVisibility(View.VISIBLE);
            rejectReasonRoot.setVisibility(View.GONE);
            viewRedoCommitRoot.setVisibility(View.GONE);
            if (!isActive()) {
                tvEncourageTitle.setTextColor(Color.parseColor("#333333"));
            }
            // Re-enables the card and play icon, which may have been turned off by an earlier
            // reject state or upload state.
            vgVideoCardRoot.setEnabled(true);
            ivActionIcon.setVisibility(View.VISIBLE);
            rlexamination.setVisibility(View.VISIBLE);
        }
    }

    private void initRedDots() {
        // The flag defaults to true, so the red tip shows until the bubble is tapped once, which
        // stores false under the same key.
        boolean canShow = ShareDataManager.getInstance().getBoolean("orator_has_shown_listen_audio_tips" + oratorParams.getCacheKey(),true,1);
        int state = canShow == true ? View.VISIBLE : View.GONE;
        tvRedTips.setVisibility(state);
    }

    /**
     * Maps the star string to full, half and empty images. For example, "2.5" gives full, full,
     * half, empty, empty. Strings that aren't listed, such as "3.0", leave the five images
     * unchanged.
     */
    private void setStar(OratorPlanScore data) {
        String star = data.getAiresult().getStar();
        if (!TextUtils.isEmpty(star)) {
            switch (star) {
                case "0":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "1":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "2":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "3":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "4":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "5":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_full);
                    break;
                case "0.5":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_half);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "1.5":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_half);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "2.5":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_half);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_empty);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "3.5":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_half);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_empty);
                    break;
                case "4.5":
                    ivStar01.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar02.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar03.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar04.setImageResource(R.drawable.xxyjj_result_star_full);
                    ivStar05.setImageResource(R.drawable.xxyjj_result_star_half);
                    break;
            }
        }
    }

    /**
     * Only the first three entries are used, in order, and any further ones are ignored. An entry
     * whose title and score are both null leaves its bar unchanged. A score is truncated to an
     * int, so "87.9" sets progress 87.
     */
    private void getTitleAndProgress(List<AiResultENtity> list) {
        if (list != null) {
            if (list.size() != 0) {
                if (list.get(0).getScore() != null || list.get(0).getTitle() != null) {
                    String title = list.get(0).getTitle();
                    String score = list.get(0).getScore();
                    title_progress_liuli.setText(title);
                    progress_liuli.setProgress(XesConvertUtils.getDouble(score).intValue());
                }
                if (list.size() > 1 && (list.get(1).getScore() != null || list.get(1).getTitle() != null)) {
                    String title = list.get(1).getTitle();
                    String score = list.get(1).getScore();
                    title_progress_neirong.setText(title);
                    progress_neirong.setProgress(XesConvertUtils.getDouble(score).intValue());
                }
                if (list.size() > 2 && (list.get(2).getScore() != null || list.get(2).getTitle() != null)) {
                    String title = list.get(2).getTitle();
                    String score = list.get(2).getScore();
                    title_progress_luoji.setText(title);
                    progress_luoji.setProgress(XesConvertUtils.getDouble(score).intValue());
                }
            }
        }
    }

    /**
     * Does nothing in active mode, for a null score, or for a null show value. Every branch that
     * runs leaves the examination block visible.
     */
    private void setScoreState(OratorPlanScore data) {
        if (isActive()) {
            return;
        }
        if (data == null) {
            return;
        }
        if (data.getAiresult().getShow() == null) {
            return;
        }
        switch (data.getAiresult().getShow()) {
            // With show "1", status "0" shows the AI tag and the marking tip without stars or
            // bars, and status "1" shows stars and bars. Any other status changes nothing.
            case "1"://显示雷达图
                if (data.getAiresult().getStatus() == null) {
                    return;
                }
                switch (data.getAiresult().getStatus()) {
                    case "0":
                        tv_ai.setVisibility(View.VISIBLE);
                        tvMarkingTip.setVisibility(View.VISIBLE);
                        rlStarParent.setVisibility(View.GONE);
                        rlprogressparent.setVisibility(View.GONE);
                        rlexamination.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        tv_ai.setVisibility(View.VISIBLE);
                        tvMarkingTip.setVisibility(View.GONE);
                        rlStarParent.setVisibility(View.VISIBLE);
                        rlprogressparent.setVisibility(View.VISIBLE);
                        rlexamination.setVisibility(View.VISIBLE);
                        setStar(data);
                        break;
                }
                break;
            // Show "0" and any unknown show value both hide the whole AI score area.
            case "0"://雷达图隐藏
                tv_ai.setVisibility(View.GONE);
                tvMarkingTip.setVisibility(View.GONE);
                rlStarParent.setVisibility(View.GONE);
                rlprogressparent.setVisibility(View.GONE);
                rlexamination.setVisibility(View.VISIBLE);
                break;
            default:
                tvMarkingTip.setVisibility(View.GONE);
                rlStarParent.setVisibility(View.GONE);
                tv_ai.setVisibility(View.GONE);
                rlprogressparent.setVisibility(View.GONE);
                rlexamination.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void show() {
        // Reveals the root view, records an active-mode exposure, then may open the certificate
        // dialog.
        rootView.setVisibility(View.VISIBLE);
        if (isActive()) {
            OratorBuryUtil.showBury("show_mwhd_01_02");
        }
        showCertificate();
    }

    /**
     * Opens the certificate only in active mode, only when is_show is "1", and only when nothing
     * was stored as accepted. The key joins stuId and planId directly, so "12" and "34" give
     * "is_accept1234".
     */
    private void showCertificate() {
        if (isActive()) {
            if (this.data != null && this.data.getThumpUpCertificate() != null && TextUtils.equals("1", this.data.getThumpUpCertificate().getIs_show())) {
                String stuId = data.getStuId();
                String id = data.getPlanId();
                boolean isAcceptCertificate = ShareDataManager.getInstance().getBoolean("is_accept" + stuId + id, false,1);
                if (!isAcceptCertificate) {
                    if (mPage != null) {
                        mPage.showCertificate();
                    }
                }
            }
        }
    }

    /**
     * Reports false after hide, because hide sets INVISIBLE and not GONE.
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // INVISIBLE keeps the root's layout space while hiding its content.
        rootView.setVisibility(View.INVISIBLE);
    }

    private void bindView() {
        // Set first, because popupWindowLayout and several listeners read mContext.
        mContext = mPage.getContext();
        rootView = findViewById(R.id.orator_layout_plan_record_root);
        scrollRecordLayout = findViewById(R.id.scroll_record_layout);
        topBgLayout = findViewById(R.id.orator_layout_lecture_topic_root_gl);
        layoutRecordContent = findViewById(R.id.layout_record_content);
        layoutSpace = findViewById(R.id.layout_space);
        tvCertificate = findViewById(R.id.tv_certificate);
        layoutRecordContentShow = findViewById(R.id.layout_record_content_show);
        tvTeacherScore = findViewById(R.id.tv_teacher_score);
        tvMyWork = findViewById(R.id.tv_my_work);
        aiLayout = findViewById(R.id.rl_ai_parent);
        tvPageTitle = findViewById(R.id.orator_layout_lecture_page_title);
        tvCheckText = findViewById(R.id.orator_result_tv_check_test);
        viewRedoCommitRoot = findViewById(R.id.orator_video_item_redo_commit_ll);
        // The redo bar background has square corners in landscape and 16-radius corners otherwise.
        viewRedoCommitRoot.setBackgroundResource(isLogicScape() ? R.drawable.orator_bg_round_0_50000000 : R.drawable.orator_bg_round_16_50000000);
        tvRedoCommitContent = findViewById(R.id.orator_video_item_redo_commit_text);
        tvRedoCommit = findViewById(R.id.orator_video_item_redo_commit);
        // The redo tap sends the tracking events, then asks the page to start a new submission.
        tvRedoCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive()) {
                    OratorBuryUtil.clickBury("click_mwhd_01_08");
                }
                OratorBuryUtil.clickBuryNew("click_03_127_016", oratorParams);
                mPage.redoCommit();
            }
        });
        rejectReasonRoot = findViewById(R.id.ll_reject_reason);
        tvRejectContent = findViewById(R.id.tv_reject_content);
        svlrft = findViewById(R.id.orator_layout_plan_sv_lrft);
        vgVideoCardRoot = findViewById(R.id.orator_layout_main_rv_item_video);
        ivPreviewImg = findViewById(R.id.orator_video_item_image);
        ivPreviewImg.setVisibility(isLogicScape() ? View.GONE : View.VISIBLE);
        ivPreviewLandImg = findViewById(R.id.iv_orator_video_land);
        ivPreviewLandImg.setVisibility(isLogicScape() ? View.VISIBLE : View.GONE);
        ivActionIcon = findViewById(R.id.orator_video_item_play_iv);
        vgUploadRoot = findViewById(R.id.orator_video_item_upload_ll);
        progressView = findViewById(R.id.orator_video_item_upload_progress);
        tvUploadState = findViewById(R.id.orator_video_item_upload_progress_tv);
        tvUploadProgress = findViewById(R.id.orator_video_item_upload_percent_tv);
        vgErrorRoot = findViewById(R.id.orator_video_item_error_ll);
        tvErrorMessage = findViewById(R.id.orator_video_item_error_message_tv);
        tvRetry = findViewById(R.id.orator_video_item_error_retry_tv);
        tvCancel = findViewById(R.id.orator_video_item_error_cancel_tv);
        vUploadCoverLayer = findViewById(R.id.orator_video_item_upload_cover_layer);
        vgScore = findViewById(R.id.orator_layout_plan_record_score_ll);
        tvMarkingTip = findViewById(R.id.orator_layout_plan_record_score_tip_tv);
        tv_ai = findViewById(R.id.tv_ai);
        ivmask = findViewById(R.id.iv_mask);
        rlStarParent = findViewById(R.id.rl_result_star_parent);
        rlprogressparent = findViewById(R.id.rl_result_progress_parent);
        ivMore = findViewById(R.id.orator_activity_plan_more);
        rlShare = findViewById(R.id.orator_result_rl_share);
        tvShare = findViewById(R.id.orator_result_tv_share);
        ivprogress = findViewById(R.id.iv_progress);
        commentParent = findViewById(R.id.view_comment_parent);
        teacherTitle = findViewById(R.id.tv_teacher_comment_title);
        teacherContent = findViewById(R.id.ll_teacher_comment_content);
        rlTeacherCommentParent = findViewById(R.id.rl_result_teacher_comment_parent);
        tvWaitTips = findViewById(R.id.tv_teacher_comment_wait_tips);
        ivHead = findViewById(R.id.iv_result_teacher_head);
        tvPlay = findViewById(R.id.tv_audio_play);
        lavAudiolottile = findViewById(R.id.lav_teacher_comment_audio);
        tvAudioTime = findViewById(R.id.tv_audio_total_time);
        tvRedTips = findViewById(R.id.tv_teacher_info_red_tips);
        // The audio animation loops, and the play and completion handlers start and pause it.
        lavAudiolottile.loop(true);
        // Hides the red tip for good, then toggles playback. When playing, it pauses and rewinds
        // to 0, acting as a stop; when paused, it plays. The bubble is enabled only where
        // isShowTeacher also creates mPlayer.
        rlTeacherCommentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRedTips.setVisibility(View.GONE);
                ShareDataManager.getInstance().put("orator_has_shown_listen_audio_tips" + oratorParams.getCacheKey(), false,1);
                if (mPlayer.getPlayWhenReady()) {
                    mPlayer.setPlayWhenReady(false);
                    mPlayer.seekTo(0);
                    tvPlay.setBackground(mContext.getDrawable(R.drawable.xxyjj_audio_play));
                    lavAudiolottile.pauseAnimation();
                } else {
                    OratorBuryUtil.clickBuryNew("click_03_127_010", oratorParams);
                    mPlayer.setPlayWhenReady(true);
                    tvPlay.setBackground(mContext.getDrawable(R.drawable.xxyjj_audio_pause));
                    lavAudiolottile.playAnimation();
                }
            }
        });
        tvShareGoldCount = findViewById(R.id.orator_result_tv_share_golden_count);
        ivStar01 = findViewById(R.id.iv_result_star01);
        ivStar02 = findViewById(R.id.iv_result_star02);
        ivStar03 = findViewById(R.id.iv_result_star03);
        ivStar04 = findViewById(R.id.iv_result_star04);
        ivStar05 = findViewById(R.id.iv_result_star05);
        ivWhyDot = findViewById(R.id.iv_result_why_dot);
        progress_liuli = findViewById(R.id.iv_result_progress_liuli);
        progress_neirong = findViewById(R.id.iv_result_progress_neiorng);
        progress_luoji = findViewById(R.id.iv_result_progress_luoji);
        title_progress_liuli = findViewById(R.id.iv_result_title_progress_liuli);
        title_progress_neirong = findViewById(R.id.iv_result_title_progress_neiorng);
        title_progress_luoji = findViewById(R.id.iv_result_title_progress_luoji);
        tvEncourageTitle = findViewById(R.id.tv_result_encourage_title);
        tvEncourageImage = findViewById(R.id.tv_result_encourage_title_image);
        tvResultToFuture = findViewById(R.id.tv_result_to_future);
        tvAnalyTest = findViewById(R.id.analy_xxyjj_test_view);
        rlexamination = findViewById(R.id.orator_comment_root);
        // Analysis images are limited to 55% of the screen width minus 120 dp, less another 24 dp.
        // At density 3 on a 1080 px screen that is (1080 - 360) * 0.55 - 72 = 324 px.
        int maxImageWidth = ((int) ((XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(120)) * 0.55F)
                - XesDensityUtils.dp2px(24));
        tvAnalyTest.setMaxImageWidth(maxImageWidth);
        lllottile = findViewById(R.id.orator_result_ll_share_golden_anim);
        lavlottile = findViewById(R.id.orator_result_lav_share_golden_anim);
        rlSubmitGoldView = findViewById(R.id.orator_result_rl_submit_suc);
        tvGoldText = findViewById(R.id.orator_result_tv_submit_suc);
        tvSubmitGoldCount = findViewById(R.id.orator_result_tv_submit_golden_count);
        popupWindowLayout = popupWindowLayout();
        // The menu is 124 dp wide. It is focusable and closes on an outside touch.
        popupWindow = new PopupWindow(popupWindowLayout(), XesDensityUtils.dp2px(POP_WIDTH_DEFAULT), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // A tap toggles the menu. It opens below ivMore, shifted left by 124 - 25 = 99 dp (297 px
        // at density 3), so it extends leftward from the icon.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.setWidth(XesDensityUtils.dp2px(POP_WIDTH_DEFAULT));
                    popupWindow.update();
                    popupWindow.showAsDropDown(ivMore, -XesDensityUtils.dp2px(POP_WIDTH_DEFAULT - 25), -XesDensityUtils.dp2px(0));
                }
            }
        });
    }

    /**
     * Inflates the more-menu layout and points llDelVideo and llGoldenRule at the newly inflated
     * items. During bindView data is still null, so the gold-rule item starts hidden until setData
     * updates it.
     */
    private View popupWindowLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowLayout = layoutInflater.inflate(R.layout.pop_orator_result_more_menu, null);
        llDelVideo = popupWindowLayout.findViewById(R.id.ll_pop_orator_result_del_video);
        llGoldenRule = popupWindowLayout.findViewById(R.id.ll_pop_orator_result_golden_rule);
        llGoldenRule.setVisibility(isShowGoldRuleButton() ? View.VISIBLE : View.GONE);

        llDelVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both items dismiss the menu before handing the action to the page.
                popupWindow.dismiss();
                mPage.delVideo();
            }
        });
        llGoldenRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                OratorBuryUtil.clickBuryNew("click_03_127_008", oratorParams);
                mPage.showGoldenRule();
            }
        });
        return popupWindowLayout;
    }

    private boolean isShowGoldRuleButton() {
        // True only when data and its submit info exist and the gold tips text is non-empty.
        return data != null && data.getSubmitInfo() != null && !TextUtils.isEmpty(data.getSubmitInfo().getGoldTips());
    }

    private void bindListener() {
        // The certificate entry may be absent from the layout, so its listener is attached only
        // when the view exists.
        if (tvCertificate != null) {
            tvCertificate.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    OratorBuryUtil.clickBury("click_mwhd_03_03");
                    mPage.showCertificate();
                }
            });
        }
        // Cancel and retry belong to the upload error overlay and forward straight to the page.
        tvCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mPage.cancelUpload();
            }
        });
        tvRetry.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mPage.uploadVideo();
            }
        });

        // Stat 0 blocks sharing and shows the server toast; missing share info ignores the tap.
        // Any other stat opens the share view. This assumes data is set, because data is read
        // without a null check.
        rlShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                OratorBuryUtil.clickBuryNew("click_03_127_002", oratorParams);
                OrationShare share = data.getOrationShare();
                // Stat 0 blocks sharing and shows the server toast instead. Missing share info
                // ignores the tap.
                if (share == null) {
                    return;
                }
                if (share.getStat() == 0) {
                    XesToastUtils.showToast(share.getToast());
                } else {
                    if (isActive()) {
                        OratorBuryUtil.clickBury("click_mwhd_01_07");
                    }
                    mPage.showShareView();
                }
            }
        });
        vgVideoCardRoot.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // 上传中不能播放
                if (vgUploadRoot.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The error overlay blocks playback just as the upload overlay does, so a failed
                // upload can't be played.
                if (vgErrorRoot.getVisibility() == View.VISIBLE) {
                    return;
                }
                OratorBuryUtil.clickBuryNew("click_03_127_001", oratorParams);
                if (isActive()) {
                    OratorBuryUtil.clickBury("click_mwhd_01_06");
                }
                mPage.playVideo();
            }
        });

        // One listener instance opens the task detail from the check-text entry.
        OnUnDoubleClickListener onTaskClickListener = new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mPage.showTaskDetail();
            }
        };
        if (tvCheckText != null) {
            tvCheckText.setOnClickListener(onTaskClickListener);
        }
        // An empty listener makes the root clickable, so taps on blank areas stop there instead of
        // reaching views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The why dot records a click, then asks the page to show the AI scoring rule.
        ivWhyDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OratorBuryUtil.clickBuryNew("click_03_127_009", oratorParams);
                mPage.showAiRule();
            }
        });
        tvResultToFuture.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Data may still be null if the link is tapped before setData; only a non-empty
                // comment URL leads to a jump.
                if (data == null) {
                    return;
                }
                OrationCommentInfo commentInfo = data.getCommentInfo();
                if (commentInfo != null && !TextUtils.isEmpty(commentInfo.getCommentUrl())) {
                    Uri uri = Uri.parse(commentInfo.getCommentUrl());
                    JumpBll.getInstance(mContext).startMoudle(uri);
                    OratorBuryUtil.clickBuryNew("click_03_127_014", oratorParams);
                }
            }
        });
    }

    private <V extends View> V findViewById(@IdRes int id) {
        // Searches the whole Activity hierarchy. It throws ClassCastException if the page context
        // is not an Activity.
        return ((Activity) mPage.getContext()).findViewById(id);
    }

    /**
     * 上传进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(OratorUploadProgressEvent event) {
        // Delivered on the main thread, so the view updates below run directly.
        XesLog.d("onUploadVidieoProgress:  ==========");
        // Decided again on every progress event. The value is 1 only when the
        // student has an unfinished cached upload whose planId equals this page's origin plan id;
        // otherwise it is 2. Later uploads therefore get their own decision.
        uploadingVideoIsThisPlan = OratorUploadCacheUtils.userHasUnfinishedTask(mPage.getOratorParam().getStuId()) && OratorUploadCacheUtils.getCache().getPlanId().equals(mPage.getOratorParam().getOriginPlanId())
                ?
                1 : 2;
        // Progress for another plan's upload leaves this screen untouched.
        if (uploadingVideoIsThisPlan == 2) {
            return;
        }
        if (uploadingVideoIsThisPlan == 1) {
            vgUploadRoot.setVisibility(View.VISIBLE);
            // The percent drives both the ring and the label; for example, 42 shows "42%".
            progressView.setProgress(event.getPencent());
            tvUploadProgress.setText(event.getPencent() + "%");
            // The cached preview loads once per setData, not on every progress tick.
            if (!showPreviewImage) {
                OratorUploadParam cache = OratorUploadCacheUtils.getCache();
                if (cache != null) {
                    ImageLoader.with(mPage.getContext())
                            .load(cache.getImgUrl())
                            .into(isLogicScape() ? ivPreviewLandImg : ivPreviewImg);
                    shareVideoImgUrl = cache.getImgUrl();
                }
                showPreviewImage = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(OratorUploadSuccessEvent event) {
        XesLog.d("onUploadVidieoProgress: onUploadSuccess");
        // Acts only when the last progress event matched this plan. A gold value of "-1" means the
        // coins were already earned and shows a long toast, a positive value plays the gold
        // animation, and 0 or a non-numeric value shows nothing because the parse exception is
        // swallowed. The page then reloads its data.
        if (uploadingVideoIsThisPlan == 1) {
            XesLog.d("onUploadVidieoProgress: onUploadSuccess =1");
            setUploadState(3);
            XesToastUtils.showToast("视频上传成功");
            String gold = event.getGold();
            try {
                int parseInt = Integer.parseInt(gold);
                if (parseInt == -1) {
                    XesToast.makeText(mContext, "你已经获得过金币", Toast.LENGTH_LONG).show();
                } else {
                    if (parseInt > 0) {
                        showGoldAnim("提交成功", parseInt);
                    }
                }
            } catch (Exception e) {
            }
            mPage.refreshData();
        }
    }

    public void showGoldAnim(String text, int gold) {
        // Shows the gold overlay with its text and "x" count, for example "x5", then hides it 3000
        // ms later through a Runnable posted on the animation view.
        lllottile.setVisibility(View.VISIBLE);
        rlSubmitGoldView.setVisibility(View.VISIBLE);
        lavlottile.playAnimation();
        tvGoldText.setText(text);
        tvSubmitGoldCount.setText("x" + gold);
        lavlottile.postDelayed(new Runnable() {
            @Override
            public void run() {
                lllottile.setVisibility(View.GONE);
                rlSubmitGoldView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * 上传失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailure(OratorUploadFailureEvent event) {
        // Nothing happens unless the student still has an unfinished cached upload. The error
        // overlay is shown only when the failed plan matches this page's origin plan, but the
        // toast appears for any failed plan.
        boolean hasUnfinishedTask = OratorUploadCacheUtils.userHasUnfinishedTask(mPage.getOratorParam().getStuId());
        if (hasUnfinishedTask) {
            if (event.getParam() != null && TextUtils.equals(mPage.getOratorParam().getOriginPlanId(), event.getParam().getPlanId())) {
                tvErrorMessage.setText("上传失败，请重试");
                setUploadState(2);
            }
            XesToastUtils.showToast(event.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The player is stopped, released and set to null so no later callback uses it.
        // Unregistering stops upload events from reaching this helper after destruction.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void setContentView(View mRoot) {
    }

    public void setUploadState(int uploadState) {
        // 1 is uploading, 2 is failed and 3 is succeeded; any other value changes nothing.
        switch (uploadState) {
            case 1://1 上传中
                showVideoUploading();
                break;
            case 2://2 上传失败
                showVideoUploadFailed();
                break;
            case 3://3 上传成功
                showVideoUploadSucceed();
                break;
        }
    }

    private void showVideoUploadFailed() {
        // Shows the error overlay and cover layer, disables the card and hides the comment, reject
        // and redo areas. The cached preview loads only if no progress event already loaded it.
        vgErrorRoot.setVisibility(View.VISIBLE);
        OratorUploadParam cache = OratorUploadCacheUtils.getCache();
        if (cache != null && !showPreviewImage) {
            ImageLoader.with(mPage.getContext())
                    .load(cache.getImgUrl())
                    .into(isLogicScape() ? ivPreviewLandImg : ivPreviewImg);
            showPreviewImage = true;
        }
        vgUploadRoot.setVisibility(View.GONE);
        vgVideoCardRoot.setEnabled(false);
        ivActionIcon.setVisibility(View.GONE);
        vUploadCoverLayer.setVisibility(View.VISIBLE);
        commentParent.setVisibility(View.GONE);
        rejectReasonRoot.setVisibility(View.GONE);
        viewRedoCommitRoot.setVisibility(View.GONE);
    }

    private void showVideoUploading() {
        // Progress is read from the upload service at call time rather than from an event, so the
        // ring is correct even before the next progress event.
        progressView.setProgress(OratorUploadService.getProgress());
        tvUploadProgress.setText(OratorUploadService.getProgress() + "%");
        OratorUploadParam cache = OratorUploadCacheUtils.getCache();
        // The cached preview reloads on each call, with placeholder and error drawables.
        if (cache != null) {
            ImageLoader.with(mPage.getContext())
                    .error(R.drawable.xxyjj_xin_zhanweitu)
                    .placeHolder(R.drawable.xxyjj_xin_zhanweitu)
                    .load(cache.getImgUrl())
                    .into(isLogicScape() ? ivPreviewLandImg : ivPreviewImg);
        }
        vgUploadRoot.setVisibility(View.VISIBLE);
        vgErrorRoot.setVisibility(View.GONE);
        vUploadCoverLayer.setVisibility(View.VISIBLE);
        vgVideoCardRoot.setEnabled(false);
        ivActionIcon.setVisibility(View.GONE);
        commentParent.setVisibility(View.GONE);
        rejectReasonRoot.setVisibility(View.GONE);
        viewRedoCommitRoot.setVisibility(View.GONE);
    }

    private void showVideoUploadSucceed() {
        // Clears every upload overlay and re-enables the card. isShowReject runs last so that a
        // rejected status can disable the card and hide the play icon again.
        vgUploadRoot.setVisibility(View.GONE);
        vgErrorRoot.setVisibility(View.GONE);
        vUploadCoverLayer.setVisibility(View.GONE);
        ivActionIcon.setVisibility(View.VISIBLE);
        vgVideoCardRoot.setEnabled(true);
        vUploadCoverLayer.setVisibility(View.GONE);
        isShowReject();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback without releasing the player, so the audio can play again after resume.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void setBuryParams(OratorParams oratorParams) {
        // Must be set before teacher audio data is shown, because the red-tip preference key is
        // built from these parameters.
        this.oratorParams = oratorParams;
    }

    public void refreshShareBt() {
        // Removes the share gold icon and count, matching the active-mode share layout.
        tvShare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvShareGoldCount.setVisibility(View.GONE);

    }

    /**
     * Exposes the share gold count view to callers outside this helper.
     */
    public View getShareGoldCountView() {
        return tvShareGoldCount;
    }

    public View getRootView() {
        return rootView;
    }

    private boolean isLogicScape() {
        // True only when the task orientation is "1". It is false while data or its task info is
        // null.
        return data != null && data.getTaskInfo() != null && data.getTaskInfo().getOrientation() != null && "1".equals(data.getTaskInfo().getOrientation());
    }

    private boolean isActive() {
        // True only when the entity's isActive is "1". It is false while data is null.
        return data != null && TextUtils.equals(data.getIsActive(), "1");
    }

    public void setRootPadding(int left, int top, int right, int bottom) {
        // Passes the padding through to the analysis comment view's root.
        tvAnalyTest.setRootPadding(left, top, right, bottom);
    }

    public void setCommonPadding(int left, int top, int right, int bottom) {
        // Passes the padding through to the analysis comment view's comment area.
        tvAnalyTest.setCommentPadding(left, top, right, bottom);
    }

    public TextView getTvRejectContent() {
        return tvRejectContent;
    }

    /**
     * Replaces the view that setData and isShowReject write reject text into.
     */
    public void setTvRejectContent(TextView tvRejectContent) {
        this.tvRejectContent = tvRejectContent;
    }
}
