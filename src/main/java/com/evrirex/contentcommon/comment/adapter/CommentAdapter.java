/*
 * Binds comment rows for a RecyclerView list built on the BaseQuickAdapter library, in two modes
 * chosen by fromType: a comment list with up to two reply previews per row, and a comment-detail
 * list. convert inspects the attached media (reciter audio, morning-read audio, speaker score,
 * images, diploma) and sets item.type accordingly, then uses that type to show the text, voice or
 * media section. Likes, replies, deletes and voice playback are reported to a
 * VideoCommentListener, and each tap is logged through XrsBury. Attached rows run a 100 ms redraw
 * loop on a per-holder Handler. An EventBus subscription tracks reader recording and blocks taps
 * while it is active.
 */
package com.evrirex.contentcommon.comment.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.activity.EmojiPreviewActivity;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.DeleteCommentEvent;
import com.evrirex.contentcommon.comment.entity.LevelListBean;
import com.evrirex.contentcommon.comment.entity.UserListBean;
import com.evrirex.contentcommon.comment.listener.VideoCommentListener;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.comment.utils.CtScreenUtils;
import com.evrirex.contentcommon.comment.view.BrowserCommentMorePopupWindow;
import com.evrirex.contentcommon.comment.view.BrowserExpandableTextView;
import com.evrirex.contentcommon.comment.view.DeclaimerVoicePlayerLayout;
import com.evrirex.contentcommon.comment.view.FooterBaseQuickAdapter;
import com.evrirex.contentcommon.comment.view.MommentDetailCommentPicture;
import com.evrirex.contentcommon.comment.view.MommentDetailCommentVideoScore;
import com.evrirex.contentcommon.comment.view.MommentDetailExaminationDiploma;
import com.evrirex.contentcommon.comment.view.VoicePlayerBrowserLayout;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holders are CommentViewHolder so that each row can carry its own redraw Handler.
 */
public class CommentAdapter extends FooterBaseQuickAdapter<CommentListBean, CommentAdapter.CommentViewHolder> {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Set through setListener; the like, delete, reply and "more replies" handlers call it without
     * a null check, so it must be set before rows can be tapped.
     */
    private VideoCommentListener listener;
    /**
     * Set from outside and not derived from the data list; only used for the reply-count header in
     * detail mode.
     */
    private int commentSize;
    /**
     * Sent as con_type in the badge events and as the source argument of every clickBury call.
     */
    private int sourceType;
    /**
     * Used only in the badge show and click tracking parameters.
     */
    private int mTopicId;
    private String itemId;
    /**
     * Cached across calls to showDeleteDialog; confirmAlertDialogStyle records the style it was
     * built with so a style change forces a rebuild.
     */
    private ConfirmAlertDialog confirmAlertDialog;
    private int confirmAlertDialogStyle;

    /**
     * Expected to be CommentType.COMMENT_LIST (reply previews and reply-name redraws) or
     * CommentType.COMMENT_LIST_DETAILS (count header and nickname prefix); other values get
     * neither.
     */
    private final int fromType;

    /**
     * Set by onDetailView; once true, attach and detach do nothing and each running redraw loop
     * stops on its next tick without reposting.
     */
    private boolean isDestroy = false;
    /**
     * Delay in milliseconds before the first redraw and between later redraws.
     */
    private static final int DELAY_TIME = 100;

    /**
     * Registers with the event bus here so onReaderRecorderUpdate gets events from the start;
     * onDestroy or onDetailView must be called to unregister.
     */
    public CommentAdapter(List<CommentListBean> data,  String itemId, int fromType) {
        super(R.layout.ct_browser_video_comment_item, data);
        this.itemId = itemId;
        this.fromType = fromType;
        EventBusUtil.register(this);
    }


    public void setSourceType(int type) {
        sourceType = type;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Must be set before rows are bound for the detail header to show the right number.
     */
    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }

    public void setTopicId(int mTopicId) {
        this.mTopicId = mTopicId;
    }

    public int getCommentSize() {
        return commentSize;
    }

    /**
     * Converts the holder's adapter position into an index into the data list by removing the
     * header rows, e.g. with one header and adapter position 3 it returns 2. For an unbound holder
     * getAdapterPosition gives -1, so the result is negative.
     */
    private int getPosition(BaseViewHolder baseViewHolder) {
        int position = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
        return position;
    }

    /**
     * Starts a redraw loop that invalidates the row's comment text, and in list mode each reply
     * name, every DELAY_TIME ms until the row is detached or the adapter is destroyed.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull CommentViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isDestroy) return;
        logger.d("onViewAttachedToWindow");
        TextView tvCommentContent = holder.getView(R.id.tv_comment_content);

        // Detach sets the field to null, so a row that is attached again gets a new Handler on the
        // main looper.
        if (holder.mHandler == null) {
            holder.mHandler = new Handler(Looper.getMainLooper());
        }
        if (null != holder.mHandler) {
            // 周期性重绘评论文本（含回复名称），直到被移除或销毁
            holder.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked on each tick so loops still pending after onDetailView stop here
                    // instead of reposting.
                    if (isDestroy) return;
                    if (null != tvCommentContent) {
                        tvCommentContent.postInvalidate();
                    }
                    // Reply rows exist only in list mode; in detail mode only the main text is
                    // redrawn.
                    if (fromType == CommentType.COMMENT_LIST) {
                        LinearLayout llCommentReplay = holder.getView(R.id.ll_comment_replay);
                        if (null != llCommentReplay && llCommentReplay.getChildCount() > 0) {
                            for (int i = 0; i < llCommentReplay.getChildCount(); i++) {
                                View item = llCommentReplay.getChildAt(i);
                                if (null != item) {
                                    TextView tvCommentName = item.findViewById(R.id.tv_comment_children_name);
                                    if (null != tvCommentName) {
                                        tvCommentName.postInvalidate();
                                    }
                                }
                            }
                        }
                    }
                    // Reposting the same Runnable keeps the loop going; the null check stops it
                    // once detach has cleared the field.
                    if (null != holder.mHandler) {
                        holder.mHandler.postDelayed(this, DELAY_TIME);
                    }
                }
            }, DELAY_TIME);
        }
    }

    /**
     * Stops the row's redraw loop. After destroy it returns early and leaves the loop to end
     * itself through the isDestroy check in run.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull CommentViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (isDestroy) return;
        logger.d("onViewDetachedFromWindow");
        if (null != holder.mHandler) {
            // A null token removes every pending callback and message, so the queued redraw
            // Runnable is dropped.
            holder.mHandler.removeCallbacksAndMessages(null);
            holder.mHandler = null;
        }
    }


    /**
     * Fills one row. The media sections run in a fixed order and each sets item.type, so the last
     * one present wins: an item with reciter audio and images ends with type 4. The text, voice or
     * media branch after them reads that final type, so they must keep running first.
     */
    @Override
    protected void convert(@NonNull CommentViewHolder helper, CommentListBean item) {
        int pos = getPosition(helper);
        //评论详情
        if (fromType == CommentType.COMMENT_LIST_DETAILS) {
            TextView tvDetailCount = helper.getView(R.id.tv_detail_count);
            // In detail mode index 1 carries the reply-count header and index 0 hides the more
            // icon; e.g. commentSize 12 shows "12条回复" above the second row.
            if (pos == 1) {
                tvDetailCount.setText(commentSize + "条回复");
                tvDetailCount.setVisibility(View.VISIBLE);
            } else {
                tvDetailCount.setVisibility(View.GONE);
            }
            ImageView ivMore = helper.getView(R.id.iv_comment_more);
            if (getPosition(helper) == 0) {
                ivMore.setVisibility(View.INVISIBLE);
            } else {
                ivMore.setVisibility(View.VISIBLE);
            }
        }

        // userList is read without a null check, so every item needs one; levelList is read only
        // for userType 1.
        final UserListBean userList = item.userList;
        final LevelListBean levelList = item.levelList;
        //用户头像
        ImageView ivCommentHead = helper.getView(R.id.civ_comment_head);
        // With an empty avatar no load is issued, so the image view keeps the drawable it already
        // has.
        if (!TextUtils.isEmpty(userList.avatar)) {
            ImageLoader.with(mContext)
                    .load(userList.avatar)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .error(R.drawable.ic_default_head_square)
                    .into(ivCommentHead);
        }

        TextView tvCommentAreaGrade = helper.getView(R.id.tv_comment_area_grade);
        ImageView ivCommentLevel = helper.getView(R.id.iv_comment_level);
        //用户名称
        TextView tvCommentName = helper.getView(R.id.tv_comment_name);
        tvCommentName.setText(CommentUtil.isNickName(mContext, true, item));
        //用户身份
        if (item.userType == 1) {
            tvCommentAreaGrade.setText(userList.provinceName + " " + userList.gradeName);
            tvCommentAreaGrade.setVisibility(View.VISIBLE);
            ivCommentLevel.setImageResource(CommentUtil.isLevel(levelList.level));

            final ImageView badge = helper.getView(R.id.iv_comment_badge);
            // item.userBadgeList is read without a null check for userType 1; the badge is shown
            // only when both icon and url are non-empty.
            if (!TextUtils.isEmpty(item.userBadgeList.icon) && !TextUtils.isEmpty(item.userBadgeList.url)) {
                // The bitmap arrives asynchronously and is set as the background; on failure the
                // badge is left unchanged.
                ImageLoader.with(mContext).load(item.userBadgeList.icon).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {

                        if (drawable != null) {
                            badge.setBackground(drawable);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                badge.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // A user who is not logged in gets no action and no click event.
                        if (!CommentUtil.isLogin()) {
                            return;
                        }
                        CommentUtil.setActionReport(mContext, item.userBadgeList.url);

                        Map<String, String> params = new HashMap<>();
                        params.put("creator_activity_id", String.valueOf(item.userBadgeList.badgeId));
                        params.put("item_id", itemId);
                        params.put("topic_id", String.valueOf(mTopicId));
                        params.put("con_type", "" + sourceType);
                        XrsBury.clickBury4id("click_12_05_028", params);
                    }
                });

                // The show event is sent on every bind of a row with a badge, so a row that
                // scrolls back into view logs it again.
                Map<String, String> params = new HashMap<>();
                params.put("creator_activity_id", String.valueOf(item.userBadgeList.badgeId));
                params.put("item_id", itemId);
                params.put("topic_id", String.valueOf(mTopicId));
                params.put("con_type", "" + sourceType);
                XrsBury.showBury4id("show_12_05_028", params);

                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        } else if (item.userType == 2 || item.userType == 3 || item.userType == 4 || item.userType == 5) {
            tvCommentAreaGrade.setVisibility(View.GONE);
            ivCommentLevel.setImageResource(CommentUtil.isUserType(item.userType));
        }

        //标签
        ImageView ivCommentType = helper.getView(R.id.iv_comment_type);
        // The tag icon is picked from the top and pin flags together.
        ivCommentType.setImageResource(CommentUtil.isCommentType(item.isTop, item.isPin));
        //评论
        LinearLayout llCommentContent = helper.getView(R.id.ll_comment_content);
        TextView tvCommentContent = helper.getView(R.id.tv_comment_content);
        //测评评论
        LinearLayout reciterLayout = helper.getView(R.id.ll_reciter);
        // A new player view is created on each bind, and removeAllViews first keeps recycled rows
        // from piling up players. The review flag is copied onto reciterInfo before the player
        // reads the item.
        if (item.reciterInfo != null && !TextUtils.isEmpty(item.reciterInfo.audioUrl)) {
            DeclaimerVoicePlayerLayout voicePlayerBrowserLayout = new DeclaimerVoicePlayerLayout(mContext);
            item.reciterInfo.isReview = item.isReview;
            voicePlayerBrowserLayout.setCommentListBean(item, 0);
            // The recording flag is passed only when the row is bound; later changes reach this
            // player only after a rebind.
            voicePlayerBrowserLayout.setReadersRecording(isReadersRecording);
            voicePlayerBrowserLayout.setListener(new DeclaimerVoicePlayerLayout.VoiceListener() {
                @Override
                public void onVoicePlay() {
                    if (listener != null) {
                        listener.onVoicePlay();
                    }
                }

                @Override
                public void onVoiceStop() {
                    if (listener != null) {
                        listener.onVoiceStop();
                    }
                }
            });
            reciterLayout.removeAllViews();
            reciterLayout.addView(voicePlayerBrowserLayout);
            reciterLayout.setVisibility(View.VISIBLE);
            // Type 1 sends the item through the text branch below, so the text shows next to the
            // player.
            item.type = 1;
        } else {
            reciterLayout.setVisibility(View.GONE);
        }

        //晨读评语
        LinearLayout mornningReadLayout = helper.getView(R.id.ll_morning_read_score);
        // Here only a null audioUrl hides the section, and the player is built in mode 1 instead
        // of the reciter's mode 0.
        if (item.readMorningInfo != null && item.readMorningInfo.audioUrl != null) {
            DeclaimerVoicePlayerLayout voicePlayerBrowserLayout = new DeclaimerVoicePlayerLayout(mContext);
            voicePlayerBrowserLayout.setCommentListBean(item, 1);
            voicePlayerBrowserLayout.setListener(new DeclaimerVoicePlayerLayout.VoiceListener() {
                @Override
                public void onVoicePlay() {
                    if (listener != null) {
                        listener.onVoicePlay();
                    }
                }

                @Override
                public void onVoiceStop() {
                    if (listener != null) {
                        listener.onVoiceStop();
                    }
                }
            });
            mornningReadLayout.removeAllViews();
            mornningReadLayout.addView(voicePlayerBrowserLayout);
            mornningReadLayout.setVisibility(View.VISIBLE);
            item.type = 1;
        } else {
            mornningReadLayout.setVisibility(View.GONE);
        }
        //视频成绩
        LinearLayout llComment = helper.getView(R.id.ll_comment_video);
        LinearLayout llLittlePusherIn = helper.getView(R.id.ll_little_speaker_score);
        // A speaker score needs a cover URL; type 3 later selects the media container, and the
        // container is registered as a child-click target of the adapter.
        if (item.speakerInfo != null && item.speakerInfo.frontCoverUrl != null) {
            MommentDetailCommentVideoScore mCommentVideoScore = new MommentDetailCommentVideoScore(mContext);
            mCommentVideoScore.setMommentDetailCommentVideoScoreData(item.speakerInfo);
            llLittlePusherIn.removeAllViews();
            llLittlePusherIn.addView(mCommentVideoScore);
            llLittlePusherIn.setVisibility(View.VISIBLE);
            item.type = 3;
            helper.addOnClickListener(R.id.ll_comment_video);
        } else {
            llLittlePusherIn.setVisibility(View.GONE);
        }

        //晒图
        LinearLayout llCommentPhoto = helper.getView(R.id.ll_little_pusher_in);
        // Images set type 4, which also makes the delete dialog use its second style.
        if (item.imgList != null && item.imgList.size() > 0) {
            MommentDetailCommentPicture mCommentPicture = new MommentDetailCommentPicture(mContext);
            mCommentPicture.setMommentDetailCommentVideoScoreData(item.imgList);
            llCommentPhoto.removeAllViews();
            llCommentPhoto.addView(mCommentPicture);
            llCommentPhoto.setVisibility(View.VISIBLE);
            item.type = 4;
            helper.addOnClickListener(R.id.ll_comment_video);
        } else {
            llCommentPhoto.setVisibility(View.GONE);
        }
        //奖状
        LinearLayout mediaExaminationDiploma = helper.getView(R.id.ll_examination_diploma);
        // A diploma is shown only when the exam info has a student name; type 5 selects the media
        // container.
        if (item.examInfo != null && item.examInfo.stuName != null) {
            MommentDetailExaminationDiploma mediaDetailExaminationDiploma = new MommentDetailExaminationDiploma(mContext, true);
            mediaDetailExaminationDiploma.setMommentDetailExaminationDiplomaData(item.examInfo);
            mediaExaminationDiploma.removeAllViews();
            mediaExaminationDiploma.addView(mediaDetailExaminationDiploma);
            mediaExaminationDiploma.setVisibility(View.VISIBLE);
            item.type = 5;
            helper.addOnClickListener(R.id.ll_comment_video);
        } else {
            mediaExaminationDiploma.setVisibility(View.GONE);
        }

        //语音
        LinearLayout llCommentVoice = helper.getView(R.id.ll_comment_voice);
        TextView tvCommentVoiceContent = helper.getView(R.id.tv_comment_voice_content);
        //语音播放
        VoicePlayerBrowserLayout voicePlayerBrowserLayout = helper.getView(R.id.voice_browser_comment_play);
        BrowserExpandableTextView etvCommentTranslation = helper.getView(R.id.etv_comment_translation);
        //文本
        if (1 == item.type) {
            llCommentContent.setVisibility(View.VISIBLE);
            llCommentVoice.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
            //标签+名称+内容
            final SpannableStringBuilder profileContent = new SpannableStringBuilder();
            //标签
            if (item.pkInfo != null && (item.pkInfo.viewPoint == 1 || item.pkInfo.viewPoint == 2) && !TextUtils.isEmpty(item.content)) {
                profileContent.append(CommentUtil.getLabelString(item)).append(" ");
            }
            //评论详情页显示名称
            if (fromType == CommentType.COMMENT_LIST_DETAILS) {
                profileContent.append(CommentUtil.isNickName(mContext, false, item));
            }
            // With morning-read audio present, the text view is hidden and the player added above
            // is shown instead.
            if(item.readMorningInfo == null || TextUtils.isEmpty(item.readMorningInfo.audioUrl)){
                //带货
                CommentUtil.sellGoods(itemId, false , profileContent, (Activity) mContext, tvCommentContent, item, new EmojiUtils.EmojiCallBack() {
                    @Override
                    public void callBack(SpannableStringBuilder builder) {
                        if (!TextUtils.isEmpty(builder.toString())) {
                            tvCommentContent.setText(builder);
                            tvCommentContent.setVisibility(View.VISIBLE);
                        } else {
                            tvCommentContent.setVisibility(View.GONE);
                        }
                    }
                });
            }else{
                tvCommentContent.setVisibility(View.GONE);
            }
            //贴纸
            ImageView ivCommentPaster = helper.getView(R.id.iv_comment_paster);
            // Stickers need a dynamicUrl; tapping one logs action 10 and opens the emoji preview
            // with the sticker's ids.
            if (item.emojiBean != null && !TextUtils.isEmpty(item.emojiBean.dynamicUrl)) {
                GlideUtils.roundedCorners(mContext, item.emojiBean.dynamicUrl, ivCommentPaster);
                ivCommentPaster.setVisibility(View.VISIBLE);
                ivCommentPaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While reader recording is active the tap only shows a toast.
                        if(isReadersIntercepted()) return;
                        XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 10);
                        EmojiPreviewActivity.intent(mContext, item.emojiBean.memeId, item.emojiBean.faceId, item.emojiBean.dynamicUrl);
                    }
                });
            } else {
                ivCommentPaster.setVisibility(View.GONE);
            }

            helper.addOnClickListener(R.id.ll_comment_content);
        } else if (2 == item.type) {
            //语音
            llCommentContent.setVisibility(View.GONE);
            llCommentVoice.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.GONE);

            //文本翻译
            if (item.pkInfo != null && (item.pkInfo.viewPoint == 1 || item.pkInfo.viewPoint == 2)) {
                etvCommentTranslation.setVisibility(View.VISIBLE);
                etvCommentTranslation.setLabel(CommentUtil.getLabelString(item));
                etvCommentTranslation.setText(item.content);
            } else {
                if (!TextUtils.isEmpty(item.content)) {
                    etvCommentTranslation.setLabel(null);
                    etvCommentTranslation.setVisibility(View.VISIBLE);
                    etvCommentTranslation.setText(item.content);
                } else {
                    etvCommentTranslation.setLabel(null);
                    etvCommentTranslation.setVisibility(View.GONE);
                }
            }

            // In detail mode the nickname text goes into the voice caption, hidden when empty.
            if (fromType == CommentType.COMMENT_LIST_DETAILS) {
                SpannableStringBuilder profileContent = new SpannableStringBuilder();
                profileContent.append(CommentUtil.isNickName(mContext, false, item));
                if (!TextUtils.isEmpty(profileContent.toString())) {
                    tvCommentVoiceContent.setText(profileContent);
                    tvCommentVoiceContent.setVisibility(View.VISIBLE);
                } else {
                    tvCommentVoiceContent.setVisibility(View.GONE);
                }
            }

            // Unlike the reciter player, this player comes from the row layout and is reused, so
            // its item and listener are replaced on every bind.
            voicePlayerBrowserLayout.setCommentListBean(item);
            voicePlayerBrowserLayout.setReadersRecording(isReadersRecording);
            voicePlayerBrowserLayout.setListener(new VoicePlayerBrowserLayout.VoiceListener() {
                @Override
                public void onVoicePlay() {
                    if (listener != null) {
                        listener.onVoicePlay();
                    }
                    // Top-level voice rows log action 8 on play and 9 on stop.
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 8);
                }

                @Override
                public void onVoiceStop() {
                    if (listener != null) {
                        listener.onVoiceStop();
                    }
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 9);
                }
            });
            helper.addOnClickListener(R.id.ll_comment_voice);
        } else if (3 == item.type || 4 == item.type || 5 == item.type) {
            llCommentContent.setVisibility(View.GONE);
            llCommentVoice.setVisibility(View.GONE);
            llComment.setVisibility(View.VISIBLE);
        }
        //回复
        if (fromType == CommentType.COMMENT_LIST) {
            LinearLayout llCommentReplay = helper.getView(R.id.ll_comment_replay);
            llCommentReplay.removeAllViews();

            if (item.replyComments != null && item.replyComments.size() > 0) {
                for (int i = 0; i < item.replyComments.size(); i++) {
                    // At most two replies are inflated; e.g. five replies give two preview rows
                    // plus the "more" row.
                    if (i < 2) {
                        LinearLayout childItem = (LinearLayout) View.inflate(mContext, R.layout.ct_browser_video_comment_children_item, null);
                        setChildrenView(helper, item.replyComments.get(i), childItem, i);
                        llCommentReplay.addView(childItem);
                    }
                }
            }

            //查看更多回复
            if (item.replyNum > 1) {
                LinearLayout childMore = (LinearLayout) View.inflate(mContext, R.layout.ct_browser_video_comment_children_more, null);
                childMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isReadersIntercepted()) return;
                        // The listener gets the parent row's data index, worked out at tap time so
                        // it follows later inserts and removals.
                        listener.clickCommentDetailMore(getPosition(helper));
                    }
                });
                TextView tvCommentChildrenMoreCount = childMore.findViewById(R.id.tv_comment_children_more_count);
                tvCommentChildrenMoreCount.setText("查看全部" + item.replyNum + "条回复");
                llCommentReplay.addView(childMore);
            }

        }
        //评论日期
        TextView tvCommentPublishTime = helper.getView(R.id.tv_comment_publish_time);
        tvCommentPublishTime.setText(CommentUtil.setCommentTimeFormat(item.createTime));
        //评论点赞
        LottieAnimationView ivCommentPraise = helper.getView(R.id.iv_comment_praise);
        TextView tvCommentPraiseCount = helper.getView(R.id.tv_comment_praise_count);
        // The first argument is false when binding and true after a tap.
        CommentUtil.setPraise(false, ivCommentPraise, tvCommentPraiseCount, item.isLike, item.likeNum);
        ivCommentPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReadersIntercepted()) return;
                if (!CommentUtil.isLogin()) {
                    return;
                }
                // The like toggles locally right away, counts change by one, and the listener is
                // told; nothing here reverts it if the request fails.
                if (item.isLike == 1) {
                    item.isLike = 0;
                    item.likeNum--;
                    listener.commentunLike(item.commentId + "", 0);
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 3);
                } else {
                    item.isLike = 1;
                    item.likeNum++;
                    listener.commentLike(item.commentId + "", 0);
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 2);
                }
                CommentUtil.setPraise(true, ivCommentPraise, tvCommentPraiseCount, item.isLike, item.likeNum);
            }
        });

        //评论更多
        ImageView ivCommentMore = helper.getView(R.id.iv_comment_more);
        ivCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReadersIntercepted()) return;
                BrowserCommentMorePopupWindow popupWindow = new BrowserCommentMorePopupWindow(mContext);
                // The x offset lines the popup's right side up relative to the icon, e.g. content
                // width 300 and icon width 40 give -220; y moves it up by 8 dp.
                popupWindow.showPopupWindow(v,
                        -popupWindow.getContentView().getMeasuredWidth() + ivCommentMore.getWidth() * 2,
                        -CtScreenUtils.dpToPxInt(mContext, 8));

                popupWindow.setListener(new BrowserCommentMorePopupWindow.CallBack() {
                    @Override
                    public void deleteClick() {
                        popupWindow.dismiss();

                        if (!CommentUtil.isLogin()) {
                            return;
                        }
                        int isManagement = 0;
                        //晒图评论删除时提示同步删除任务记录
                        if (item.type == 4) {
                            isManagement = 1;
                        }
                        // A top-level delete passes the data index as position, 0 as
                        // parentPosition and false for isDeleteChildren.
                        showDeleteDialog(item.commentId, getPosition(helper), 0, false, isManagement);
                        XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 6);
                    }

                    @Override
                    public void informClick() {
                        popupWindow.dismiss();

                        if (!CommentUtil.isLogin()) {
                            return;
                        }
                        CommentUtil.setActionReport(mContext, item.reportUrl);
                        XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 5);
                    }
                });

                // The delete entry is shown only when CommentUtil.isOwn accepts the author id.
                popupWindow.setShowDelete(CommentUtil.isOwn(item.userId + ""));

                XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, item.commentId, 4);
            }
        });
    }

    /**
     * Fills one reply preview; position is its index among the previews (0 or 1) and is used to
     * delete that reply.
     */
    private void setChildrenView(CommentViewHolder helper, CommentListBean children,View item, int position) {
        TextView tvCommentChildrenTitleName = item.findViewById(R.id.tv_comment_children_title_name);
        ImageView ivCommentChildrenLevel = item.findViewById(R.id.iv_comment_children_level);

        TextView tvCommentChildrenName = item.findViewById(R.id.tv_comment_children_name);
        final UserListBean userList = children.userList;
        final UserListBean replyUserList = children.replyUserList;
        final LevelListBean levelList = children.levelList;
        //评论头像
        final ImageView ivCommentChildrenHead = item.findViewById(R.id.civ_comment_children_head);
        // As for the main avatar, an empty URL leaves the image unchanged.
        if (!TextUtils.isEmpty(userList.avatar)) {
            ImageLoader.with(mContext)
                    .load(userList.avatar)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .error(R.drawable.ic_default_head_square)
                    .into(ivCommentChildrenHead);
        }
        ivCommentChildrenLevel.setImageResource(CommentUtil.isUserType(children.userType));
        tvCommentChildrenTitleName.setText(userList.nickName);
        //名称+内容
        final SpannableStringBuilder commentContent = new SpannableStringBuilder();
        // The nickname prefix starts the text for both text and voice replies.
        commentContent.append(CommentUtil.isNickName(mContext, false, children));
        //语音
        LinearLayout llCommentRndContent = item.findViewById(R.id.ll_comment_children_voice);
        //文本
        LinearLayout llCommentChildrenContent = item.findViewById(R.id.ll_comment_children_content);
        //语音播放
        final VoicePlayerBrowserLayout voicePlayerBrowserLayout = item.findViewById(R.id.voice_comment_children_play);
        BrowserExpandableTextView etvCommentChildrenTranslation = item.findViewById(R.id.etv_comment_children_translation);
        ImageView ivCommentPaster = item.findViewById(R.id.iv_comment_paster);
        //文本
        if (1 == children.type) {
            llCommentRndContent.setVisibility(View.GONE);
            //带货
            CommentUtil.sellGoods(itemId,false, commentContent, (Activity) mContext, tvCommentChildrenName, children, new EmojiUtils.EmojiCallBack() {
                @Override
                public void callBack(SpannableStringBuilder builder) {
                    if (TextUtils.isEmpty(builder.toString())) {
                        tvCommentChildrenName.setVisibility(View.GONE);
                    } else {
                        tvCommentChildrenName.setVisibility(View.VISIBLE);
                        tvCommentChildrenName.setText(builder);
                    }
                }
            });
            llCommentChildrenContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isReadersIntercepted()) return;
                    if (!CommentUtil.isLogin()) {
                        return;
                    }
                    // Only replies with isReview 1 can be answered; others show a pending-review
                    // toast.
                    if (children.isReview == 1) {
                        listener.replyCommentChildren(getPosition(helper), children);
                    } else {
                        XesToastUtils.showToast("评论审核ing，请稍后回复");
                    }
                }
            });

            // Reply stickers behave like the top-level sticker, using the reply's own ids.
            if (children.emojiBean != null && !TextUtils.isEmpty(children.emojiBean.dynamicUrl)) {
                GlideUtils.roundedCorners(mContext, children.emojiBean.dynamicUrl, ivCommentPaster);
                ivCommentPaster.setVisibility(View.VISIBLE);
                ivCommentPaster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isReadersIntercepted()) return;
                        XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 10);
                        EmojiPreviewActivity.intent(mContext, children.emojiBean.memeId, children.emojiBean.faceId, children.emojiBean.dynamicUrl);
                    }
                });
            } else {
                ivCommentPaster.setVisibility(View.GONE);
            }

        } else if (2 == children.type) {
            // Voice replies have no sticker, so a sticker left by an earlier bind is hidden.
            ivCommentPaster.setVisibility(View.GONE);
            //语音
            llCommentRndContent.setVisibility(View.VISIBLE);
            voicePlayerBrowserLayout.setCommentListBean(children);
            voicePlayerBrowserLayout.setListener(new VoicePlayerBrowserLayout.VoiceListener() {
                @Override
                public void onVoicePlay() {
                    if (listener != null) {
                        listener.onVoicePlay();
                    }
                    // Reply voice rows log action 9 on play and 8 on stop.
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 9);
                }

                @Override
                public void onVoiceStop() {
                    if (listener != null) {
                        listener.onVoiceStop();
                    }
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 8);
                }
            });

            if (TextUtils.isEmpty(children.content)) {
                etvCommentChildrenTranslation.setVisibility(View.GONE);
            } else {
                etvCommentChildrenTranslation.setVisibility(View.VISIBLE);
            }
            // Content is set even when empty, after the visibility has been chosen.
            etvCommentChildrenTranslation.setText(children.content);
            llCommentRndContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isReadersIntercepted()) return;
                    if (!CommentUtil.isLogin()) {
                        return;
                    }
                    if (children.isReview == 1) {
                        listener.replyCommentChildren(getPosition(helper), children);
                    } else {
                        XesToastUtils.showToast("评论审核ing，请稍后回复");
                    }
                }
            });

            // For voice replies the name view holds only the nickname prefix, with no content.
            if (TextUtils.isEmpty(commentContent.toString())) {
                tvCommentChildrenName.setVisibility(View.GONE);
            } else {
                tvCommentChildrenName.setVisibility(View.VISIBLE);
                tvCommentChildrenName.setText(commentContent);
            }
        }
        //评论日期
        TextView tvCommentChildrenPublishTime = item.findViewById(R.id.tv_comment_children_publish_time);
        tvCommentChildrenPublishTime.setText(CommentUtil.setCommentTimeFormat(children.createTime));
        //评论点赞
        LottieAnimationView ivCommentChildrenPraise = item.findViewById(R.id.iv_comment_praise);
        TextView tvCommentChildrenPraiseCount = item.findViewById(R.id.tv_comment_praise_count);
        CommentUtil.setPraise(false, ivCommentChildrenPraise, tvCommentChildrenPraiseCount, children.isLike, children.likeNum);
        ivCommentChildrenPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReadersIntercepted()) return;
                if (!CommentUtil.isLogin()) {
                    return;
                }
                // Same optimistic toggle as for the parent, applied to the reply's own fields.
                if (children.isLike == 1) {
                    children.isLike = 0;
                    children.likeNum--;
                    listener.commentunLike(children.commentId + "", 0);
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 3);
                } else {
                    children.isLike = 1;
                    children.likeNum++;
                    listener.commentLike(children.commentId + "", 0);
                    XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 2);
                }
                CommentUtil.setPraise(true, ivCommentChildrenPraise, tvCommentChildrenPraiseCount, children.isLike, children.likeNum);
            }
        });

        //评论更多
        final ImageView ivCommentMore = item.findViewById(R.id.iv_comment_more);
        ivCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isReadersIntercepted()) return;
                BrowserCommentMorePopupWindow popupWindow = new BrowserCommentMorePopupWindow(mContext);
                popupWindow.showPopupWindow(v,
                        -popupWindow.getContentView().getMeasuredWidth() + ivCommentMore.getWidth() * 2,
                        -CtScreenUtils.dpToPxInt(mContext, 8));
                popupWindow.setListener(new BrowserCommentMorePopupWindow.CallBack() {
                    @Override
                    public void deleteClick() {
                        popupWindow.dismiss();

                        if (!CommentUtil.isLogin()) {
                            return;
                        }
                        //删除回复
                        showDeleteDialog(children.commentId, position, getPosition(helper), true, 0);
                        XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 6);
                    }

                    @Override
                    public void informClick() {
                        popupWindow.dismiss();

                        if (!CommentUtil.isLogin()) {
                            return;
                        }
                        CommentUtil.setActionReport(mContext, children.reportUrl);
                        XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 5);
                    }
                });
                // Delete is offered only for the reply author's own comment.
                popupWindow.setShowDelete(CommentUtil.isOwn(children.userId + ""));
                XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, children.commentId, 4);
            }
        });
    }

    /**
     * Asks for confirmation before a delete. managementType 1 selects style 2 and a second line
     * saying the task record is deleted too.
     */
    private void showDeleteDialog(final int commentId, final int position, final int parentPosition,
                                  final boolean isDeleteChildren, final int managementType) {
        int style = 1;
        if (managementType == 1) {
            style = 2;
        }
        // The dialog is built once per style and then reused. Style and texts are set only when it
        // is built. Only the confirm listener below is replaced on each call, so confirming always
        // acts on the commentId and positions of the latest call.
        if (confirmAlertDialog == null || confirmAlertDialogStyle != style) {
            confirmAlertDialogStyle = style;
            confirmAlertDialog = new ConfirmAlertDialog(mContext, null, false, style);
            if (managementType == 1) {
                confirmAlertDialog.initInfo("删除自己的评论?","删除后，该任务记录将同步删除，需重新提交");
            } else {
                confirmAlertDialog.initInfo("删除自己的评论?");
            }
            confirmAlertDialog.setVerifyShowText("删除");
            confirmAlertDialog.setCancelShowText("取消");
        }
        confirmAlertDialog.showDialog(false, false);

        // The new listener captures this call's arguments and replaces the one set by the previous
        // call.
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知同步删除任务记录
                if (managementType == 1) {
                    // The sync event is posted before the listener is asked to remove the comment.
                    EventBusUtil.post(new DeleteCommentEvent(1));
                }
                if (isDeleteChildren) {
                    listener.removeChildrenComment(commentId, parentPosition, position);
                } else {
                    listener.removeComment(commentId, position);
                }
                // Logged as action 7 once the delete is confirmed.
                XrsBury.clickBury(mContext.getString(R.string.click_12_08_005), sourceType, itemId, commentId, 7);
            }
        });
    }

    /**
     * The Handler field is owned by the attach and detach callbacks: created on attach and cleared
     * on detach.
     */
    class CommentViewHolder extends BaseViewHolder {
        public Handler mHandler;

        public CommentViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 阅读详情录制监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent event) {
        // A null event clears the flag. Tap handlers read it when tapped, while players get it
        // only when their row is bound.
        if (event != null) {
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    /**
     * Written only by onReaderRecorderUpdate on the main thread.
     */
    private boolean isReadersRecording;

    /**
     * Returns true and shows a centred toast when recording is active, so the caller skips its
     * action; no toast is shown without a context, but true is still returned.
     */
    private boolean isReadersIntercepted() {
        if (isReadersRecording) {
            if (mContext != null) {
                XesToastUtils.showToastCenterWithDuration(mContext.getString(R.string.audio_reader_recording_toast), R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the shared emoji data and then does the same teardown as onDetailView.
     */
    public void onDestroy() {
        EmojiUtils.clearDatas();
        onDetailView();
    }

    /**
     * Stops event delivery and marks the adapter destroyed; pending redraw loops are not removed
     * here but end on their next tick.
     */
    public void onDetailView() {
        isDestroy = true;
        EventBusUtil.unregister(this);
    }

    /**
     * Set before the first rows can be tapped, since several handlers call the listener directly.
     */
    public void setListener(VideoCommentListener listener) {
        this.listener = listener;
    }
}
