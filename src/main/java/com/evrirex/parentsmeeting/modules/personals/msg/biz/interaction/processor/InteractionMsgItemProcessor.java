/*
 * Renders one interaction message card, either a comment or a reply addressed to the user, into an
 * item view and wires its clicks. initView binds the child views and listeners on the root view.
 * initData reads those bound views, so initView must have run first. initData then picks a layout
 * by the payload's subType: 1 builds a reply line, 2 to 5 show tipsInfo, and any other value
 * leaves the views untouched. Both handled cases call controlCardView, which shows either the feed
 * article card or a placeholder and then calls processCommentView to build the quoted comment
 * line. Clicks send a tracking event and open a jump URL through StartPath, and long presses on
 * the root or its two card children lead to the report flow.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.widget.textView.CenterImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesSpannableStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgInteractionEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgUserInfo;
import com.evrirex.parentsmeeting.modules.personals.msg.constant.XesIMConstant;

/**
 * @Description 消息互动处理类
 */
public class InteractionMsgItemProcessor extends MsgCardItemProcessor {

    protected Context context;
    protected View holder;
    /**
     * Comment payload taken from the message item in the constructor; initData does nothing while
     * it is null, and the click handlers check it for null before reading it.
     */
    protected MsgInteractionEntity mMsgInteractionItemEntity;

    int linkIconSize = 13;

    protected int cardType;
    /**
     * These view references are null until initView binds them from the root view.
     */
    private TextView mTvCardContent;
    private ImageView mIvCardCover;
    private ConstraintLayout mClArticle;
    private TextView mTvInteractionContent;
    private ImageView mCivCommentImg;
    private TextView mTvCardAuthor;
    private ImageView mCivReplyImg;
    private TextView mTvCardTrip;
    private View mViewLine;
    private View mTvNoArticle;

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * msgItemEntity must be non-null because getCommentMsg is called on it at once; context is
     * later cast to Activity for navigation, so it must be an Activity.
     */
    public InteractionMsgItemProcessor(View root, Context context, MsgItemEntity msgItemEntity) {
        super();
        this.mMsgInteractionItemEntity = msgItemEntity.getCommentMsg();
        this.mItemMsgEntity = msgItemEntity;
        this.holder = root;
        this.context = context;
    }

    @Override
    protected void initData() {
        if (mMsgInteractionItemEntity != null) {
            // Clears compound drawables on both text views before new text is set, so no drawable
            // placed there earlier stays beside the new content.
            mTvCardTrip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvInteractionContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // SubTypes 2 to 5 show tipsInfo alone in 333333: subType 2 at regular 15dp, while 3, 4
            // and 5 are bold at 17dp; for example subType 4 gives bold 17dp tips.
            if (mMsgInteractionItemEntity.subType == 2 || mMsgInteractionItemEntity.subType == 3 ||
                    mMsgInteractionItemEntity.subType == 4 || mMsgInteractionItemEntity.subType == 5) {
                XesSpannableStringUtils.Builder spanUtilsBuilder = XesSpannableStringUtils.getBuilder("")
                        .append(mMsgInteractionItemEntity.tipsInfo)
                        .setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
                if (mMsgInteractionItemEntity.subType == 2) {
                    mTvInteractionContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    spanUtilsBuilder.setBold();
                    mTvInteractionContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                }
                mTvInteractionContent.setText(spanUtilsBuilder.create());
                controlCardView();
            } else if (mMsgInteractionItemEntity.subType == 1) {
                // SubType 1 is a reply: the divider is shown, the text is 15dp, and the line opens
                // with the grey "回复了你:  " prefix followed by a body chosen from replyInfo below.
                mViewLine.setVisibility(View.VISIBLE);
                mTvInteractionContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                // 回复内容头 回复了你
                XesSpannableStringUtils.Builder builder = XesSpannableStringUtils.getBuilder("回复了你:  ")
                        .setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_999999));
                MsgInteractionEntity.MsgCommentInfo replyInfo = mMsgInteractionItemEntity.replyInfo;
                // With no replyInfo the content text keeps whatever it held, but the card below is
                // still refreshed.
                if (replyInfo != null) {
                    // faceUrl is tested before subType, so a reply carrying a sticker always shows
                    // the emoji icon and "动画表情", whatever its subType; any text content then
                    // follows after one space, e.g. "回复了你:  [icon] 动画表情 hi".
                    if (!TextUtils.isEmpty(replyInfo.faceUrl)) {
                        // 回复为动图表情
                        SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder,
                                R.drawable.personal_msg_interaction_emoji, "动画表情");

                        if (!TextUtils.isEmpty(replyInfo.content)) {
                            SpannableString sp = new SpannableString(" " + replyInfo.content);
                            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.COLOR_333333)),
                                    0, sp.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            stringBuilder.append(sp);
                        }
                        mTvInteractionContent.setText(stringBuilder);

                    } else if (replyInfo.subType == XesIMConstant.COMMENT_TYPE_VOICE) {
                        // 回复为语音回复
                        SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder,
                                R.drawable.personal_msg_interaction_voice2, "语音评论");
                        mTvInteractionContent.setText(stringBuilder);

                    } else if (replyInfo.subType == XesIMConstant.COMMENT_TYPE_TEXT) {
                        // The course-link form is used only when sellInfo has a non-empty
                        // sellName; otherwise the reply text is appended plainly in 333333.
                        if (replyInfo.sellInfo != null && !TextUtils.isEmpty(replyInfo.sellInfo.sellName)) {
                            getCourseIconLinkTxt(mTvInteractionContent, replyInfo.sellInfo, false, builder);
                        } else {
                            builder.append(replyInfo.content).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
                            mTvInteractionContent.setText(builder.create());
                        }
                    } else if (replyInfo.subType == XesIMConstant.COMMENT_TYPE_VIDEO) {
                        // 回复为视频回复
                        SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder,
                                R.drawable.personal_msg_interaction_video, "视频评论");
                        mTvInteractionContent.setText(stringBuilder);

                    } else if (replyInfo.subType == XesIMConstant.COMMENT_TYPE_IMAGE) {
                        // 回复为图片回复
                        SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder,
                                R.drawable.personal_msg_interaction_image, "图片评论");
                        mTvInteractionContent.setText(stringBuilder);

                    } else {
                        // Any other reply subType falls back to the raw content text.
                        builder.append(replyInfo.content).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
                        mTvInteractionContent.setText(builder.create());
                    }
                }
                controlCardView();
            }
        }
    }

    /**
     * 设置评论内容语音、视频、图片回复内容图标
     */
    @NonNull
    private SpannableStringBuilder getSubTypeSpannableStringBuilder(XesSpannableStringUtils.Builder spanUtils, @DrawableRes int iconResId, String replyText) {
        // Materialises the prefix builder, then appends a one-space string carrying a
        // CenterImageSpan of the icon, then a space and the label in 333333; the voice icon with
        // the reply prefix gives "回复了你:  [icon] 语音评论".
        SpannableStringBuilder stringBuilder = spanUtils.create();

        SpannableString sp1_1 = new SpannableString(" ");
        Drawable myIcon = ContextCompat.getDrawable(context, iconResId);

        // Bounds are set to the intrinsic size only when the drawable resolved; a null drawable is
        // passed to the span without bounds.
        if (myIcon != null) {
            myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
        }
        CenterImageSpan imageSpan = new CenterImageSpan(myIcon);
        sp1_1.setSpan(imageSpan, 0, sp1_1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(sp1_1);

        SpannableString sp = new SpannableString(replyText);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.COLOR_333333)),
                0, sp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ").append(sp);
        return stringBuilder;

    }

    //获取课程图标链接信息
    private void getCourseIconLinkTxt(TextView tvContentView, MsgInteractionEntity.MsgSellInfo item, boolean isComment, XesSpannableStringUtils.Builder builder) {
        // Loads the course-link icon at its intrinsic size and hands it on; isComment decides
        // whether the comment text or the reply text ends the line.
        int iconRid = R.drawable.personal_msg_interaction_url;
        Drawable drawable = ContextCompat.getDrawable(context, iconRid);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        addImgSpan(drawable, tvContentView, item, isComment, builder);
    }

    private void addImgSpan(Drawable drawable, TextView tvContentView, MsgInteractionEntity.MsgSellInfo item, boolean isComment, XesSpannableStringUtils.Builder builder) {

        // Only the text after the course name differs between the two builders: the comment
        // content, or the reply content.
        if (isComment) {
            addImgSpanComment(drawable, tvContentView, item, builder);
        } else {
            addImgSpanReplay(drawable, tvContentView, item, builder);
        }
    }

    /**
     * 评论内容以课程图被购买链接实现，图标 + 课程名 + 评论内容（"图标空格课程名空格评论内容"）
     */
    private void addImgSpanComment(Drawable drawable, TextView tvContentView, MsgInteractionEntity.MsgSellInfo item, XesSpannableStringUtils.Builder builder) {

        // The icon is attached after an extra space only when it resolved; without it the line is
        // " sellName " then text. Full layout: [space + icon] space, sellName in 666666, space,
        // comment content in 333333.
        if (drawable != null) {
            builder.append(" ");

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            builder.setDrawable(drawable);
        }
        builder.append(" ");
        builder.append(item.sellName).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_666666));

        builder.append(" ");

        // 评论
        MsgInteractionEntity.MsgCommentInfo commentInfo = mMsgInteractionItemEntity.commentInfo;
        // With no commentInfo the line ends after the course name and its trailing space.
        if (commentInfo != null) {

            builder.append(commentInfo.content).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
        }

        tvContentView.setText(builder.create());

    }

    /**
     * 回复内容以课程图被购买链接实现，图标 + 课程名 + 回复内容（"图标空格课程名空格回复内容"）
     */
    private void addImgSpanReplay(Drawable drawable, TextView tvContentView, MsgInteractionEntity.MsgSellInfo item, XesSpannableStringUtils.Builder builder) {

        if (drawable != null) {
            builder.append(" ");
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            builder.setDrawable(drawable);
        }
        builder.append(" ");
        builder.append(item.sellName).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_666666));
        builder.append(" ");

        MsgInteractionEntity.MsgCommentInfo replyInfo = mMsgInteractionItemEntity.replyInfo;
        MsgInteractionEntity.MsgCommentInfo commentInfo = mMsgInteractionItemEntity.commentInfo;

        // Reply content is appended only when both replyInfo and commentInfo exist; if either is
        // missing the line stops after the course name.
        if (replyInfo != null && commentInfo != null) {
            builder.append(replyInfo.content).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
        }
        tvContentView.setText(builder.create());
    }

    private void openGoodsLink(MsgInteractionEntity.MsgSellInfo item) {
        if (TextUtils.isEmpty(item.jumpUrl)) {
            return;
        }
        //点击课程链接埋点
        BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), "4", "3", ""));

        StartPath.start((Activity) context, item.jumpUrl);
    }

    @Override
    protected void initView() {
        // One CommentClickListener serves both the article card and the no-article placeholder,
        // telling them apart by view id.
        CommentClickListener clickListener = new CommentClickListener();
        CommentLongClickListener longClickListener = new CommentLongClickListener();
        holder.setOnLongClickListener(longClickListener);
        mTvNoArticle = holder.findViewById(R.id.tv_msg_interaction_no_article);
        mClArticle = holder.findViewById(R.id.cl_article);
        mTvInteractionContent = holder.findViewById(R.id.tv_msg_interaction_content);
        mViewLine = holder.findViewById(R.id.view_line);
        mTvCardTrip = holder.findViewById(R.id.tv_msg_interaction_card_trip);
        mIvCardCover = holder.findViewById(R.id.iv_msg_cl_interaction_card_cover);
        mTvCardContent = holder.findViewById(R.id.tv_msg_interaction_card_content);
        mTvCardAuthor = holder.findViewById(R.id.tv_msg_interaction_card_author);
        mCivReplyImg = holder.findViewById(R.id.civ_msg_interaction_reply_img);
        mCivCommentImg = holder.findViewById(R.id.civ_msg_interaction_comment_img);
        mClArticle.setOnClickListener(clickListener);
        mTvNoArticle.setOnClickListener(clickListener);
        // Forwards the placeholder's long press to the root view so it reaches the same report
        // handler; returning true consumes the event here.
        mTvNoArticle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.performLongClick();
                return true;
            }
        });

        // Same forwarding for the article card, so a long press anywhere on the card reports the
        // message.
        mClArticle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.performLongClick();
                return true;
            }
        });
        // A root click does nothing without a sender. Sender userType 4 opens the feed detail, and
        // any other type opens the comment's jumpUrl. Each jump happens only when its URL is
        // non-empty, and its tracking event is sent just before it, with fourth argument "2" for
        // the feed path and "1" for the comment path.
        holder.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MsgUserInfo fromUserInfo = mItemMsgEntity.getFromUserInfo();
                // The payload may be null here, since click handling does not depend on initData
                // having rendered anything.
                MsgInteractionEntity.MsgFeedInfo feed = mMsgInteractionItemEntity == null ? null : mMsgInteractionItemEntity.feed;
                MsgInteractionEntity.MsgCommentInfo commentInfo = mMsgInteractionItemEntity == null ? null : mMsgInteractionItemEntity.commentInfo;

                if (fromUserInfo == null) {
                    return;
                }
                if (fromUserInfo.getUserType() == 4) {

                    if (feed != null && !TextUtils.isEmpty(feed.detailJumpUrl)) {
                        //点击卡片区埋点
                        BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), "4", "2", ""));
                        // The cast requires the context given to the constructor to be an
                        // Activity, otherwise a ClassCastException is thrown.
                        StartPath.start((Activity) context, feed.detailJumpUrl);
                    }
                } else {
                    if (commentInfo != null && !TextUtils.isEmpty(commentInfo.jumpUrl)) {
                        //点击卡片区埋点
                        BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), "4", "1", ""));

                        StartPath.start((Activity) context, commentInfo.jumpUrl);
                    }
                }

            }
        });
    }

    /**
     * 控制卡片显示
     */
    private void controlCardView() {
        // Every branch sets the reply image to GONE, so it stays hidden whatever faceUrl or
        // subType hold.
        if (mMsgInteractionItemEntity.replyInfo != null && !TextUtils.isEmpty(mMsgInteractionItemEntity.replyInfo.faceUrl)) {
            if (mMsgInteractionItemEntity.subType == 1) {
                mCivReplyImg.setVisibility(View.GONE);
            } else {
                mCivReplyImg.setVisibility(View.GONE);
            }
        } else {
            mCivReplyImg.setVisibility(View.GONE);
        }

        // Without a feed the article card is hidden and the placeholder is shown, and clicking the
        // placeholder shows a toast. The card trip is made visible first, and processCommentView
        // may hide it again, so this order matters.
        if (!mMsgInteractionItemEntity.isHasFeed()) {
            mClArticle.setVisibility(View.GONE);
            mTvCardTrip.setVisibility(View.VISIBLE);
            mTvNoArticle.setVisibility(View.VISIBLE);

            processCommentView();

        } else {
            mTvNoArticle.setVisibility(View.GONE);
            mClArticle.setVisibility(View.VISIBLE);
            mTvCardTrip.setVisibility(View.VISIBLE);
            processCommentView();
            // feed is read directly here, so a true isHasFeed() must go with a non-null feed; the
            // gray default image covers both loading and failure.
            ImageLoader.with(context)
                    .load(mMsgInteractionItemEntity.feed.cover)
                    .placeHolder(R.drawable.bg_image_default_gray)
                    .error(R.drawable.bg_image_default_gray)
                    .into(mIvCardCover);
            mTvCardContent.setText(mMsgInteractionItemEntity.feed.title);
            mTvCardAuthor.setText(mMsgInteractionItemEntity.feed.creatorName);
        }

    }

    /**
     * Builds the quoted comment line in mTvCardTrip as "username:  " followed by a body chosen by
     * comment type, mirroring the reply logic in initData.
     */
    public void processCommentView() {
        MsgInteractionEntity.MsgCommentInfo commentInfo = mMsgInteractionItemEntity.commentInfo;

        MsgUserInfo toUserInfo = mItemMsgEntity.getToUserInfo();

        // Hides the line when the comment, the recipient or the recipient's username is missing,
        // overriding the VISIBLE set by controlCardView.
        if (commentInfo == null || toUserInfo == null || TextUtils.isEmpty(toUserInfo.getUsername())) {
            mTvCardTrip.setVisibility(View.GONE);
            return;
        }
        mTvCardTrip.setVisibility(View.VISIBLE);

        XesSpannableStringUtils.Builder builder = XesSpannableStringUtils.getBuilder(toUserInfo.getUsername())
                .append(":  ")
                .setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_999999));
        // As with replies, a non-empty faceUrl takes priority over subType and shows the emoji
        // label plus any text content.
        if (!TextUtils.isEmpty(commentInfo.faceUrl)) {
            // 回复为动图表情
            SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder, R.drawable.personal_msg_interaction_emoji, "动画表情");

            if (!TextUtils.isEmpty(commentInfo.content)) {
                SpannableString sp = new SpannableString(" " + commentInfo.content);
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.COLOR_333333)),
                        0, sp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(sp);
            }
            mTvCardTrip.setText(stringBuilder);
        } else if (commentInfo.subType == XesIMConstant.COMMENT_TYPE_TEXT) {
            // 回复为文本
            if (commentInfo.sellInfo != null && !TextUtils.isEmpty(commentInfo.sellInfo.sellName)) {
                // isComment true makes the course-link line end with the comment's own content.
                getCourseIconLinkTxt(mTvCardTrip, commentInfo.sellInfo, true, builder);
            } else {
                builder.append(commentInfo.content).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
                mTvCardTrip.setText(builder.create());
            }

        } else if (commentInfo.subType == XesIMConstant.COMMENT_TYPE_VOICE
                || commentInfo.showReciterIcon == XesIMConstant.RECITER_ICON_SHOW) {
            // 回复为语音回复
            SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder, R.drawable.personal_msg_interaction_voice2, "语音评论");
            // This branch is also taken when showReciterIcon equals RECITER_ICON_SHOW, but only
            // after the text check fails. A text comment with that flag still renders as text,
            // while a video or image comment with it shows the voice label instead.
            mTvCardTrip.setText(stringBuilder);

        } else if (commentInfo.subType == XesIMConstant.COMMENT_TYPE_VIDEO) {
            // 回复为视频回复
            SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder, R.drawable.personal_msg_interaction_video, "视频评论");
            mTvCardTrip.setText(stringBuilder);

        } else if (commentInfo.subType == XesIMConstant.COMMENT_TYPE_IMAGE) {
            // 回复为图片回复
            SpannableStringBuilder stringBuilder = getSubTypeSpannableStringBuilder(builder, R.drawable.personal_msg_interaction_image, "图片评论");
            mTvCardTrip.setText(stringBuilder);

        } else {
            // Unrecognised comment types fall back to plain content text.
            builder.append(commentInfo.content).setForegroundColor(ContextCompat.getColor(context, R.color.COLOR_333333));
            mTvCardTrip.setText(builder.create());
        }
        // Both branches hide the comment image, so it is GONE regardless of faceUrl.
        if (TextUtils.isEmpty(commentInfo.faceUrl)) {
            mCivCommentImg.setVisibility(View.GONE);
        } else {
            mCivCommentImg.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks on the article card and the placeholder. The card opens the feed detail with
     * tracking argument "2" when a detail URL exists, and the placeholder only shows a toast.
     */
    private class CommentClickListener extends OnUnDoubleClickListener {

        @Override
        public void onUnDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.cl_article) {
                MsgInteractionEntity.MsgFeedInfo feed = mMsgInteractionItemEntity == null ? null : mMsgInteractionItemEntity.feed;
                if (feed != null && !TextUtils.isEmpty(feed.detailJumpUrl)) {
                    //点击卡片区埋点
                    BuryUtil.click4("click_05_119_001", getBuryMessageEvent("3", mItemMsgEntity.getMsgId(), "4", "2", ""));
                    StartPath.start((Activity) context, feed.detailJumpUrl);
                }

            } else if (id == R.id.tv_msg_interaction_no_article) {
                // The placeholder is shown only when the payload has no feed, so its click just
                // tells the user the content is offline.
                XesToastUtils.showToast("抱歉，已下线内容暂不支持查看");
            }
        }
    }

    /**
     * Consumes the long press only when the message has a non-empty report URL and
     * reportCardContent has been called; otherwise it returns false and the event is not consumed.
     */
    private class CommentLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            if (mItemMsgEntity != null && !TextUtils.isEmpty(mItemMsgEntity.getReportJumpUrl())) {
                reportCardContent(v, mItemMsgEntity);
                return true;
            }
            return false;
        }
    }
}
