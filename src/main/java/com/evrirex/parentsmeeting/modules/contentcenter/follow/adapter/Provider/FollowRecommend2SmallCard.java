/*
 * Fills a small recommendation card from a NormalItemList. setData reads the item's content and
 * author data, then sets the text, visibility and first image on views inflated once in the
 * constructor. It also installs a tap handler that opens the item's jump target. Images load
 * through loadContentImg, which asks for a reduced-size URL first and retries the given URL once
 * if that fails. setOnExtClickListener stores an extra listener that the tap handler calls after
 * starting the jump; the handler reads the field at tap time, so the listener may be set before or
 * after setData.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.frameutils.image.configfile.LowDeviceImageParse;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.UnlikeLayer;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.UserInfoView;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.util.List;

/**
 * Views are looked up once and reused on every setData call, so each branch in setData sets
 * visibility both ways to undo what the previous bind left.
 */
public class FollowRecommend2SmallCard extends ConstraintLayout {
    private Logger logger = LoggerFactory.getLogger("FollowRecommend2SmallCard");
    protected ImageView ivImg;
    protected TagTextView tvTitle;
    protected UserInfoView userInfoView;
    protected UnlikeLayer unlikeLayer;
    TextView tvTag;
    RichDrawableTextView tvComment;
    RichDrawableTextView tvReaded;
    TextView tvRecommend;
    View ivPlay;
    View cc_rl_video_play_topic;
    TextView cc_tv_video_play_topic;
    TextView tvTime;
    private Context mContext;
    private LinearLayout wrapLayout = null;
    /**
     * Optional extra tap listener; null means only the jump runs. It is read when the card is
     * tapped, not when setData runs.
     */
    private View.OnClickListener mOnClickListener = null;

    public FollowRecommend2SmallCard(Context context) {
        this(context, null);
    }

    public FollowRecommend2SmallCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before mContext is assigned; it uses getContext() instead, so it does not
     * depend on the field.
     */
    public FollowRecommend2SmallCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        mContext = context;
    }

    /**
     * When no params are set yet (card created in code and not yet added), installs and returns
     * MATCH_PARENT width with WRAP_CONTENT height, so callers never get null.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);
        }
        return params;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_follow_recommend_small_card, this);
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        userInfoView = findViewById(R.id.uiv_author);
        tvTime = this.findViewById(R.id.tv_time);
        ivPlay = findViewById(R.id.iv_play);
        tvComment = findViewById(R.id.tv_comment);
        tvReaded = findViewById(R.id.tv_readed);
        tvRecommend = findViewById(R.id.tv_recommend);
        tvTag = findViewById(R.id.tv_tag);
        cc_rl_video_play_topic = findViewById(R.id.cc_rl_video_play_topic);
        cc_tv_video_play_topic = findViewById(R.id.cc_tv_video_play_topic);
    }

    private String getSetUserGradeId() {
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getSetProviceId() {
        return UserBll.getInstance().getMyUserInfoEntity().getCityCode();
    }

    /**
     * Uses CENTER_CROP and rounds only the top corners by the home_corner_8 radius, matching the
     * top-rounded placeholder shape. The URL first goes through LowDeviceImageParse to get a
     * reduced-size variant.
     */
    protected void loadContentImg(final ImageView imageView, final String url) {
        ImageLoader.with(mContext)
                .load(LowDeviceImageParse.getInstance().parse2LowSizeUrl(url))
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner((imageView.getResources().getInteger(R.integer.home_corner_8)), RoundedCornersTransformation.CornerType.TOP)
                .placeHolder(R.drawable.shape_corners_top8dp_e7e8eb)
                .error(R.drawable.shape_corners_top8dp_e7e8eb)
                .into(imageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable bitmap) {

                    }

                    // Retries once with the unmodified url and identical styling; the retry has no
                    // listener, so a second failure leaves the error drawable.
                    @Override
                    public void onFail() {
                        // fall back to the original url
                        ImageLoader.with(mContext)
                                .load(url)
                                .scaleType(ImageView.ScaleType.CENTER_CROP)
                                .rectRoundCorner((imageView.getResources().getInteger(R.integer.home_corner_8)), RoundedCornersTransformation.CornerType.TOP)
                                .placeHolder(R.drawable.shape_corners_top8dp_e7e8eb)
                                .error(R.drawable.shape_corners_top8dp_e7e8eb)
                                .into(imageView);
                    }
                });
    }

    /**
     * Returns early, leaving all views as they were, when there is no NormalEntity or no
     * ContentMsg. A missing author still resets the author view to empty strings, so a reused card
     * does not keep the old author.
     */
    public void setData(NormalItemList normalItemList) {
        NormalEntity entity = normalItemList.getItemMsg();
        if (entity == null) {
            return;
        }
        NormalEntity.ContentMsg contentMsg = entity.getContentMsg();
        if (contentMsg == null) {
            return;
        }

        if (entity.getAuthorMsg() != null) {
            userInfoView.initData(entity.getAuthorMsg().getCreatorName(), entity.getAuthorMsg().getCreatorAvatar());
        } else {
            userInfoView.initData("", "");
        }

        if (!TextUtils.isEmpty(contentMsg.getTagInfo())) {
            tvTag.setVisibility(VISIBLE);
            tvTag.setText(contentMsg.getTagInfo());
        } else {
            tvTag.setVisibility(android.view.View.GONE);
        }

        // Business type "2" shows the subject as a tag before the title and hides the play icon;
        // time is INVISIBLE, so it keeps its space. Any other type is treated as playable: the
        // play icon shows, the title has no tag, and the duration shows only when non-empty.
        if (TextUtils.equals(entity.getBusinessType(), "2")) {
            tvTime.setVisibility(INVISIBLE);
            tvTitle.setSingleTagAndContent(contentMsg.getSubject(), contentMsg.getTitle());
            ivPlay.setVisibility(GONE);
        } else {
            tvTime.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(contentMsg.getDuration())) {
                tvTime.setVisibility(VISIBLE);
                tvTime.setText(contentMsg.getDuration());
            } else {
                tvTime.setVisibility(android.view.View.GONE);
            }
            ivPlay.setVisibility(VISIBLE);
            tvTitle.setSingleTagAndContent("", contentMsg.getTitle());
        }
        {
            // Applied for every business type, resetting title visibility and gravity on each
            // bind.
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setGravity(Gravity.NO_GRAVITY);
        }

        // Only the first image is shown. With no images, ivImg shows the placeholder.
        if (contentMsg.getImageList() != null && contentMsg.getImageList().length > 0) {
            loadContentImg(ivImg, contentMsg.getImageList()[0]);
        } else {
            ivImg.setImageResource(R.drawable.shape_corners_top8dp_e7e8eb);
        }

        // An empty comment count uses INVISIBLE rather than GONE, so its space stays reserved.
        if (!TextUtils.isEmpty(contentMsg.getCommentCount())) {
            tvComment.setVisibility(VISIBLE);
            tvComment.setText(contentMsg.getCommentCount());
        } else {
            tvComment.setVisibility(INVISIBLE);
        }

        // Recommend text wins over view count. The view count shows only when recText is empty and
        // liveNum is not, and neither shows when both are empty. For example, recText "" and
        // liveNum "1.2k" shows tvReaded with 1.2k.
        boolean shownRec = false;
        if (!TextUtils.isEmpty(contentMsg.getRecText())) {
            shownRec = true;
            // recommend text replaces the view count
            tvRecommend.setVisibility(VISIBLE);
            tvRecommend.setText(contentMsg.getRecText());
            tvReaded.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(contentMsg.getLiveNum())) {
                tvRecommend.setVisibility(View.GONE);
                tvReaded.setVisibility(View.GONE);
            } else {
                tvRecommend.setVisibility(View.GONE);
                tvReaded.setVisibility(VISIBLE);
                tvReaded.setText(contentMsg.getLiveNum());
            }
        }

        // The topic row appears only when no recommend text was shown and the topic list is
        // non-empty; only the first topic's title is used.
        if (shownRec) {
            cc_rl_video_play_topic.setVisibility(GONE);
        } else {
            List<MomentEntity.Topic> topicList = contentMsg.getTopicList();
            if (topicList != null && !topicList.isEmpty()) {
                final MomentEntity.Topic topic = topicList.get(0);
                cc_rl_video_play_topic.setVisibility(VISIBLE);
                cc_tv_video_play_topic.setText(topic.title);
            } else {
                cc_rl_video_play_topic.setVisibility(GONE);
            }
        }

        // Each bind replaces the click listener and captures this item's jumpMsg. When jumpMsg is
        // null a tap does nothing, not even the external listener. mContext is cast to Activity
        // for the jump.
        JumpMsgBean jumpMsg = normalItemList.getJumpMsg();
        setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Passing null removes the extra listener; taps still perform the jump.
     */
    public void setOnExtClickListener(@Nullable OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
