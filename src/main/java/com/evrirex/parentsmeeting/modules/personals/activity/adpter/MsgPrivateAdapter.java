/*
 * Backs a message list with per-template view behaviour when rows appear and disappear. On attach,
 * it starts GIF stickers and interaction avatars that are GifDrawables, starts a main-looper
 * polling loop for text messages containing custom emoji, and reports a show event once per
 * message id. On detach, it cancels every callback on the row's Handler and stops the same GIFs.
 * The row's itemView tag is reserved for that Handler; detach casts it unconditionally.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgInteractionEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgTextEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgBusinessUtils;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MsgPrivateAdapter extends RCommonAdapter<MsgItemEntity> {
    /**
     * Polling interval in milliseconds for the emoji loop.
     */
    private static final int DELAY_TIME = 100;
    /**
     * Message ids already reported; never cleared, so each id is reported at most once for this
     * adapter's lifetime, however often the row re-attaches.
     */
    private HashSet<String> buryItems = new HashSet<>(10);

    public MsgPrivateAdapter(Context context, List datas) {
        super(context, datas);
    }

    /**
     * Empty ids are neither reported nor recorded. Others are reported on first sight and then
     * remembered.
     */
    private void addBuryItem(String messageId, MsgItemEntity msgItemEntity, String audit_status) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (!buryItems.contains(messageId)) {
            buryShowMessageEvent(messageId, msgItemEntity, audit_status);
            buryItems.add(messageId);
        }
    }

    /**
     * 消息中心item的show事件埋点
     *
     * @param messageId     消息的id
     * @param msgX          消息实体
     * @param audit_status  审核状态
     */
    private void buryShowMessageEvent(String messageId, MsgItemEntity msgX, String audit_status) {
        String source = msgX.getSource();
        String messageType = MsgBusinessUtils.getMessageType(msgX);
        int templateId = msgX.getTemplateId();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("category", "3");
        if (!TextUtils.isEmpty(source)) {
            paramMap.put("source", source);
        }
        // Ids starting with "@" are reported with an empty message_id. Deduplication still uses
        // the original id.
        if (!TextUtils.isEmpty(messageId) && messageId.startsWith("@")) {
            messageId = "";
        }
        paramMap.put("message_id", messageId);
        paramMap.put("messagetype", messageType);
        // Example: template 11 gives support "2", while 13, 5 or 10 give "1".
        if (templateId > 10 && templateId != 13) {
            paramMap.put("support", "2");
        } else {
            paramMap.put("support", "1");
        }
        // audit_status is added only for template 5, and only when the caller passes a non-empty
        // value.
        if (templateId == 5 && !TextUtils.isEmpty(audit_status)) {
            paramMap.put("audit_status", audit_status);
        }
        BuryUtil.show4("show_05_119_001", paramMap);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The position can be -1 while the holder is not bound to a data position; the range check
        // below skips such rows.
        int adapterPosition = holder.getAdapterPosition();
        List<MsgItemEntity> msgList = getDatas();
        if (!XesEmptyUtils.isEmpty(msgList) && adapterPosition >= 0 && adapterPosition < msgList.size()) {

            MsgItemEntity msgX = msgList.get(adapterPosition);

            String messageId = msgX.getMsgId();
            int templateId = msgX.getTemplateId();
            switch (templateId) {
                case 1:
                    // 消息内容中含有自定义表情时，启动定时轮询
                    MsgTextEntity msEntity = msgX.getTextEntity();
                    if (null != msEntity) {
                        String content = msEntity.getContent();
                        boolean hasEmoji = PersonalsUtil.isHasEmoji(content);
                        if (hasEmoji) {
                            // One Handler per row view, created lazily on the main looper and kept
                            // in the tag so detach can find it and cancel its callbacks.
                            Object tag = holder.itemView.getTag();
                            if (tag == null) {
                                // Handler 缓存在tag中，detach时移除回调
                                tag = new Handler(Looper.getMainLooper());
                                holder.itemView.setTag(tag);
                            }

                            final Handler handler = (Handler) tag;
                            if (null != handler) {
                                // Re-posts itself every DELAY_TIME until onViewDetachedFromWindow
                                // removes all callbacks. Each attach starts a new chain on the
                                // same Handler.
                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.postDelayed(this, DELAY_TIME);
                                    }
                                };
                                handler.postDelayed(runnable, DELAY_TIME);
                            }
                        }
                    }
                    break;
                case 3:
                    // 表情为GIF时开始播放动画
                    ImageView ivStickers = (ImageView) holder.getView(R.id.iv_msg_stickers);
                    if (null != ivStickers) {
                        Drawable drawable = ivStickers.getDrawable();
                        if (null != drawable && drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.start();
                        }
                    }
                    break;
                // These templates need no animation but still fall through to the show event
                // below.
                case 5:
                case 6:
                case 9:
                    break;
                case 7:
                case 8:
                case 10:
                    // 交互类型消息中的表情动画
                    MsgInteractionEntity commentMsg = msgX.getCommentMsg();
                    if (null != commentMsg) {
                        MsgInteractionEntity.MsgCommentInfo commentInfo = commentMsg.commentInfo;
                        MsgInteractionEntity.MsgCommentInfo replyInfo = commentMsg.replyInfo;

                        // 评论的人的头像，如果是动态表情，这里需要做动画处理
                        if (commentInfo != null && !TextUtils.isEmpty(commentInfo.faceUrl)) {
                            ImageView civ_msg_interaction_comment_img = (ImageView) holder.getView(R.id.civ_msg_interaction_comment_img);
                            if (null != civ_msg_interaction_comment_img) {
                                if (civ_msg_interaction_comment_img.getDrawable() instanceof GifDrawable) {
                                    ((GifDrawable) civ_msg_interaction_comment_img.getDrawable()).start();
                                }
                            }

                        }
                        // 被评论的人的头像，如果是动态表情，这里需要做动画处理
                        if (replyInfo != null && !TextUtils.isEmpty(replyInfo.faceUrl)) {
                            ImageView civ_msg_interaction_reply_img = (ImageView) holder.getView(R.id.civ_msg_interaction_reply_img);
                            if (null != civ_msg_interaction_reply_img) {
                                if (civ_msg_interaction_reply_img.getDrawable() instanceof GifDrawable) {
                                    ((GifDrawable) civ_msg_interaction_reply_img.getDrawable()).start();
                                }
                            }
                        }
                    }
                    break;
                default:

                    break;
            }
            // Runs for every template, including unlisted ones, once the position is valid.
            addBuryItem(messageId, msgX, "");
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Cancelling before the position check stops the emoji loop even when the row no longer
        // maps to a data position.
        Handler tag = (Handler) holder.itemView.getTag();
        if (tag != null) {
            tag.removeCallbacksAndMessages(null);
        }

        // Same range guard as attach; an out-of-range row leaves its GIFs as they are.
        int adapterPosition = holder.getAdapterPosition();
        List<MsgItemEntity> msgList = getDatas();
        if (!XesEmptyUtils.isEmpty(msgList) && adapterPosition >= 0 && adapterPosition < msgList.size()) {

            MsgItemEntity msgX = msgList.get(adapterPosition);
            int templateId = msgX.getTemplateId();
            switch (templateId) {
                // Mirrors the attach case so off-screen stickers do not keep animating.
                case 3:
                    // 表情为GIF时停止播放动画
                    ImageView ivStickers = (ImageView) holder.getView(R.id.iv_msg_stickers);
                    if (null != ivStickers) {
                        Drawable drawable = ivStickers.getDrawable();
                        if (null != drawable && drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.stop();
                        }
                    }
                    break;
                // Same conditions as on attach, stopping instead of starting each avatar GIF.
                case 7:
                case 8:
                case 10:
                    // 交互类型消息中的表情动画
                    MsgInteractionEntity commentMsg = msgX.getCommentMsg();
                    if (null != commentMsg) {
                        MsgInteractionEntity.MsgCommentInfo commentInfo = commentMsg.commentInfo;
                        MsgInteractionEntity.MsgCommentInfo replyInfo = commentMsg.replyInfo;

                        // 评论的人的头像，如果是动态表情，这里需要做动画处理
                        if (commentInfo != null && !TextUtils.isEmpty(commentInfo.faceUrl)) {
                            ImageView civ_msg_interaction_comment_img = (ImageView) holder.getView(R.id.civ_msg_interaction_comment_img);
                            if (null != civ_msg_interaction_comment_img) {
                                if (civ_msg_interaction_comment_img.getDrawable() instanceof GifDrawable) {
                                    ((GifDrawable) civ_msg_interaction_comment_img.getDrawable()).stop();
                                }
                            }

                        }
                        // 被评论的人的头像，如果是动态表情，这里需要做动画处理
                        if (replyInfo != null && !TextUtils.isEmpty(replyInfo.faceUrl)) {
                            ImageView civ_msg_interaction_reply_img = (ImageView) holder.getView(R.id.civ_msg_interaction_reply_img);
                            if (null != civ_msg_interaction_reply_img) {
                                if (civ_msg_interaction_reply_img.getDrawable() instanceof GifDrawable) {
                                    ((GifDrawable) civ_msg_interaction_reply_img.getDrawable()).stop();
                                }
                            }
                        }
                    }
                    break;

            }
        }
    }
}
