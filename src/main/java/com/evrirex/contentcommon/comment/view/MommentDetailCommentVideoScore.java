/*
 * Shows a speaker video comment: a rounded cover image in a box sized by video type, plus a
 * three-star score. Each constructor calls initView, which inflates the layout and looks up the
 * views. setMommentDetailCommentVideoScoreData then loads the cover, sets the size and installs a
 * click listener. On a tap, the listener parses shareUrl into a Uri and hands it to JumpBll. The
 * score string is converted to a double and passed to setStars.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.comment.entity.SpeakerInfo;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

public class MommentDetailCommentVideoScore extends RelativeLayout {

    private ImageView videoBg;
    private ImageView ivStar1;
    private ImageView ivStar2;
    private ImageView ivStar3;
    private TextView videoTime;
    private Context context;

    public MommentDetailCommentVideoScore(Context context) {
        super(context);
        initView(context);
    }

    public MommentDetailCommentVideoScore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MommentDetailCommentVideoScore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so each view lookup below has already happened before data is
     * bound.
     */
    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.content_moments_detail_comment_speaker, this);
        videoBg = findViewById(R.id.comment_speaker_video_iv);
        ivStar1 = findViewById(R.id.comment_speaker_video_star1);
        ivStar2 = findViewById(R.id.comment_speaker_video_star2);
        ivStar3 = findViewById(R.id.comment_speaker_video_star3);
        videoTime = findViewById(R.id.comment_speaker_video_time_tv);
    }

    public void setMommentDetailCommentVideoScoreData(SpeakerInfo speakerInfo) {
        // The corner radius is 4 dp converted to pixels before it is passed to the loader.
        GlideUtils.roundedCorners(context, XesDensityUtils.dp2px(4), speakerInfo.frontCoverUrl, videoBg);
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        // A videoType of 0 gives a tall 112 x 199 dp box; every other value gives a wide 185 x 104
        // dp box.
        if (speakerInfo.videoType == 0) {
            rlp.width = XesDensityUtils.dp2px(112);
            rlp.height = XesDensityUtils.dp2px(199);
        } else {
            rlp.width = XesDensityUtils.dp2px(185);
            rlp.height = XesDensityUtils.dp2px(104);
        }
        setLayoutParams(rlp);
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // shareUrl is read when the tap happens, not when the data is bound. Changes made
                // to the same speakerInfo object in between are therefore picked up.
                Uri uri = Uri.parse(speakerInfo.shareUrl);
                // Navigation goes through the application context rather than this view's context.
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The star string is converted by XesConvertUtils.stringToDouble; the resulting number is
        // compared against the thresholds in setStars.
        setStars(XesConvertUtils.stringToDouble(speakerInfo.star));
    }

    /**
     * Lights the stars by threshold: star 1 when the score is above 0, star 2 above 1.9, star 3 as
     * a half star above 2.4. For example, 1.5 shows one star, 2.0 shows two full stars and a gray
     * third, and 2.5 shows two full stars and a half third. The null checks let a layout without
     * some star views still bind.
     */
    private void setStars(double star) {
        if (ivStar1 != null) {
            ivStar1.setImageResource(star > 0 ? R.drawable.moment_detail_comment_score_y_star : R.drawable
                    .moment_detail_comment_score_gray_star);
        }
        if (ivStar2 != null) {
            ivStar2.setImageResource(star > 1.9 ? R.drawable.moment_detail_comment_score_y_star : R.drawable.moment_detail_comment_score_gray_star);
        }

        if (ivStar3 != null) {
            ivStar3.setImageResource(star > 2.4 ? R.drawable.moment_detail_comment_score_y_star_half : R.drawable
                    .moment_detail_comment_score_gray_star);
        }
        // a full third star replaces the half star only above 2.9
        if (ivStar3 != null && star > 2.9) {
            ivStar3.setImageResource(R.drawable.moment_detail_comment_score_y_star);
        }
    }

}
