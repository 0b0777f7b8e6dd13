/*
 * Turns raw IM message entities into display-ready form and answers small questions about them.
 * jsonConvertEntity parses a message's JSON payload into a typed sub-entity chosen by template id.
 * The formatting methods call it, stamp the session id and fill the time label, optionally
 * grouping labels through a caller-owned list of shown timestamps that persists between calls.
 * formatLastMessageContent builds a one-line preview of a conversation's last message from the
 * same parsed fields. The remaining helpers check template legality, look up message ids and pick
 * fallback avatars.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.core;

import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgQuoteEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCardEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCustomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgImageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgInteractionEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgLinkEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgStickEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgTextEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgVoiceEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.constant.XesIMConstant;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;

import java.util.List;

public class MsgBusinessUtils {


    /**
     * 查看服务端返回的消息是哪种类型模板
     * 新老模板映射
     *
     * @param entity
     * @return
     */
    public static String getMessageType(MsgItemEntity entity) {
        // 私信和不支持消息直接取msgType
        if (entity.getType() == XesIMConstant.MSG_TYPE_PRIVATE
                || entity.getType() == XesIMConstant.MSG_TYPE_NO_SUPPORT) {
            // Types 7 and 8 carry their own template number in msgType, so that field is returned
            // instead of the type.
            return String.valueOf(entity.getMsgType());
        } else if (entity.getType() == XesIMConstant.MSG_TYPE_INTERACTION
                || entity.getType() == XesIMConstant.MSG_TYPE_OFFICIAL_TOPPING
                || entity.getType() == XesIMConstant.MSG_TYPE_OFFICIAL_EXPOSED
                || entity.getType() == XesIMConstant.MSG_TYPE_SYSTEM_NOTICE) {
            // Interaction, topping, exposed and system-notice types (1, 4, 5, 6) all collapse to
            // "4". Since MSG_TYPE_SYSTEM_ORDER is also 4, a system order takes this branch too.
            return "4";
        } else {
            // Any other type is returned as its own number; for example, type 3 gives "3".
            return String.valueOf(entity.getType());
        }
    }

    /**
     * json格式转对应实体
     *
     * @param entity
     */
    public static void jsonConvertEntity(MsgItemEntity entity) {
        // A null entity or an empty payload leaves every typed field as it was.
        if (entity == null || TextUtils.isEmpty(entity.getMsgData())) {
            return;
        }
        String msgData = entity.getMsgData();
        // The switch compiles because MSG_TEMPLE_* are final constants. Each case parses msgData
        // into one entity class and stores it on the message.
        switch (entity.getTemplateId()) {
            case XesIMConstant.MSG_TEMPLE_TEXT:
                MsgTextEntity textMsg = GSONUtil.fromJson(msgData, MsgTextEntity.class);
                entity.setTextEntity(textMsg);
                break;

            case XesIMConstant.MSG_TEMPLE_VOICE:
                MsgVoiceEntity voiceMsg = GSONUtil.fromJson(msgData, MsgVoiceEntity.class);
                entity.setVoiceEntity(voiceMsg);
                break;

            case XesIMConstant.MSG_TEMPLE_FACE:
                MsgStickEntity stickMsg = GSONUtil.fromJson(msgData, MsgStickEntity.class);
                entity.setStickEntity(stickMsg);
                break;

            case XesIMConstant.MSG_TEMPLE_URL:
                MsgLinkEntity linkMsg = GSONUtil.fromJson(msgData, MsgLinkEntity.class);
                entity.setLinkEntity(linkMsg);
                break;

            case XesIMConstant.MSG_TEMPLE_IMAGE:
                MsgImageEntity imageMsg = GSONUtil.fromJson(msgData, MsgImageEntity.class);
                entity.setImageEntity(imageMsg);
                break;


            // Notice and business templates share MsgCardEntity, which is read back through
            // getCardMsg.
            case XesIMConstant.MSG_TEMPLE_NOTICE:
            case XesIMConstant.MSG_TEMPLE_BUSINESS:
                MsgCardEntity cardMessage = GSONUtil.fromJson(msgData, MsgCardEntity.class);
                entity.setCardMsg(cardMessage);
                break;

            // Praise, comment and system-comment templates all parse to MsgInteractionEntity and
            // are stored through setCommentMsg. They are told apart later by template id and
            // subType.
            case XesIMConstant.MSG_TEMPLE_PRAISE:
            case XesIMConstant.MSG_TEMPLE_COMMENT:
            case XesIMConstant.MSG_TEMPLE_SYSTEM_COMMENT:
                MsgInteractionEntity interaction = GSONUtil.fromJson(msgData, MsgInteractionEntity.class);
                entity.setCommentMsg(interaction);
                break;

            case XesIMConstant.MSG_TEMPLE_QUOTE:
                MsgQuoteEntity quote = GSONUtil.fromJson(msgData, MsgQuoteEntity.class);
                entity.setQuoteEntity(quote);

                break;
            // Templates 11 and 12, and any unknown ids, fall through to default and get no typed
            // field.
            case XesIMConstant.MSG_TEMPLE_NO_SUPPORT_WITH_HEADER:
            case XesIMConstant.MSG_TEMPLE_NO_SUPPORT_WITHOUT_HEADER:

            default:
                break;


        }
    }


    /**
     * 添加时间和新老模板转换为统一的模板
     *
     * @param sessionId
     * @param original
     * @param timeList
     * @param msgList
     */
    public static void formatMsgListTime(String sessionId, int original, List<Long> timeList,
                                         List<MsgItemEntity> msgList) {
        // Does nothing for an empty message list or a null timeList. The caller supplies timeList,
        // which carries the last shown time across calls.
        if (XesEmptyUtils.isEmpty(msgList) || timeList == null) {
            return;
        }
        MsgItemEntity entity;
        Long preMessageTime;
        for (int index = 0; index < msgList.size(); index++) {
            entity = msgList.get(index);
            entity.setSid(sessionId);
            entity.setOriginal(original);
            jsonConvertEntity(entity);

            boolean isShowTime = false;
            long time;

            time = entity.getTimestamp();
            /**
             * 存入时间数组
             */
            if (timeList.size() > 0) {
                // The gap is measured from the last shown time, not from the previous message.
                // With a shown time of 1000, messages at 1200 and 1299 get no label, while one at
                // 1300 is shown and becomes the new reference.
                preMessageTime = timeList.get(timeList.size() - 1);
                // Timestamps are seconds (they are multiplied by 1000 for formatting), so 5 * 60
                // is a five-minute window. A timestamp earlier than the reference gives a negative
                // gap and is hidden.
                if (time - preMessageTime >= 5 * 60) {
                    isShowTime = true;
                    timeList.add(time);
                }
            } else {
                // With no previous shown time, the first message always gets a label.
                isShowTime = true;
                timeList.add(time);
            }

            if (!isShowTime) {
                // An empty string marks a message that carries no time label.
                entity.setTime("");
            } else {
                entity.setTime(PersonalsUtil.getWxTimeString(true, time * 1000L));
            }

        }
    }

    /**
     * 添加专属消息ID和类型
     *
     * @param sessionId
     * @param msgList
     */
    public static void formatMsgListTime(String sessionId, List<MsgItemEntity> msgList) {
        // Unlike the overload above, this gives every message its own label with no five-minute
        // grouping, and it does not set original.
        if (XesEmptyUtils.isEmpty(msgList)) {
            return;
        }
        MsgItemEntity messageEntity;
        // Each message is handled on its own, so walking from the end does not change the result.
        for (int index = msgList.size() - 1; index >= 0; index--) {
            messageEntity = msgList.get(index);
            messageEntity.setSid(sessionId);
            jsonConvertEntity(messageEntity);
            messageEntity.setTime(PersonalsUtil.getWxTimeString(true, messageEntity.getTimestamp() * 1000L));
        }

    }

    /**
     * 单条消息转换实体
     * @param sid
     * @param messageEntity
     */
    public static void formatSingleMsgTime(String sid, List<Long> timeList,
                                           MsgItemEntity messageEntity) {
        // Uses the same rules as formatMsgListTime for a single message. A null timeList means no
        // grouping, so the label is always set.
        if (messageEntity == null) {
            return;
        }
        messageEntity.setSid(sid);
        jsonConvertEntity(messageEntity);
        if (timeList == null) {
            messageEntity.setTime(PersonalsUtil.getWxTimeString(true, messageEntity.getTimestamp() * 1000L));
        } else {
            if (timeList.size() > 0) {
                long preMessageTime = timeList.get(timeList.size() - 1);
                // A gap strictly under 300 seconds hides the label, matching the >= 300 test in
                // the list version. Both therefore treat a gap of exactly five minutes as a new
                // group.
                if (messageEntity.getTimestamp() - preMessageTime < 5 * 60) {
                    messageEntity.setTime("");
                } else {
                    // Only shown times are appended, which keeps timeList's last element as the
                    // reference for the next message.
                    timeList.add(messageEntity.getTimestamp());
                    messageEntity.setTime(PersonalsUtil.getWxTimeString(true, messageEntity.getTimestamp() * 1000L));
                }
            } else {
                timeList.add(messageEntity.getTimestamp());
                messageEntity.setTime(PersonalsUtil.getWxTimeString(true, messageEntity.getTimestamp() * 1000L));
            }
        }
    }

    /**
     * 检查C段消息是否合法
     * 模板不在[MSG_TEMPLE_LEGAL_MIN,MSG_TEMPLE_QUOTE]
     * @param entity
     * @return
     */
    public static boolean checkMsgEntityLegal(MsgItemEntity entity){
        if(entity==null){
            return false;
        }
        // Accepts template ids 1 through 13 inclusive: 0 and 14 give false, and 13 gives true.
        if (entity.getTemplateId() <=XesIMConstant.MSG_TEMPLE_LEGAL_MAX
                && entity.getTemplateId() >= XesIMConstant.MSG_TEMPLE_LEGAL_MIN) {
            return true;
        }
        return  false;
    }

    /**
     * 检查消息是否存在
     *
     * @param messageId
     * @param list
     * @return 返回true，表示消息存在，false消息不存在
     */
    public static boolean isExistMsg(String messageId, List<MsgItemEntity> list) {
        // list must not be null. TextUtils.equals also reports a match when both ids are null.
        for (int index = list.size() - 1; index >= 0; index--) {
            if (TextUtils.equals(messageId, list.get(index).getMsgId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验最新消息的id
     *
     * @param list
     * @return 传入的newestId
     */
    public static String updateNewestId(String newestId, List<MsgItemEntity> list) {
        try {
            // An empty newestId or an empty list returns the input at once.
            if (TextUtils.isEmpty(newestId) || XesEmptyUtils.isEmpty(list)) {
                return newestId;
            }
            for (int index = list.size() - 1; index >= 0; index--) {
                String id = list.get(index).getMsgId();
                // Scanning from the end, the loop stops at the first entry whose id is non-empty
                // and does not start with "@".
                if (!(TextUtils.isEmpty(id) || list.get(index).getMsgId().startsWith("@"))) {
                    XesConvertUtils.getLong(newestId);
                    XesConvertUtils.getLong(id);
                    break;
                }
            }
        } catch (Exception e) {

        }
        // Every path returns newestId exactly as passed in.
        return newestId;
    }

    /**
     * 用户的默认头像，图片为错误抛错后的头像
     *
     * @param type 用户类型 根据用户类型返回不同居中图片
     * @return
     */
    public static int getUserDefaultRes(int type) {
        // Starts from the official image, so any type not matched below, such as 2, also gets it.
        // Types 3 and 5 share the teacher image.
        int resId = R.drawable.ic_personal_cg_official_default;
        if (type == XesIMConstant.USER_TYPE_ORDINARY) {
            resId = R.drawable.ic_personal_cg_stu_default;
        } else if (type == XesIMConstant.USER_TYPE_AUTHOR
                || type == XesIMConstant.USER_TYPE_TEACHER) {
            resId = R.drawable.ic_personal_cg_teacher_default;
        } else if (type == XesIMConstant.USER_TYPE_OFFICIAL) {
            resId = R.drawable.ic_personal_cg_official_default;
        }
        return resId;
    }

    /**
     * 格式化会话列表中最后一条消息
     *
     * @param entity 类型后台数据转换后的实体
     * @return
     */
    public static String formatLastMessageContent(MsgCustomEntity entity) {

        // The preset is the sticker label, and only the face branch returns it unchanged.
        String showContent = "[动画表情]";
        // A missing wrapper or a missing message yields an empty preview.
        if (entity == null || entity.getMessage() == null) {
            return "";
        }
        MsgItemEntity message = entity.getMessage();

        // Branches that parse call jsonConvertEntity, which also stores the typed entity on the
        // message. A branch whose parse yields null breaks out and returns "".
        switch (message.getTemplateId()) {
            case XesIMConstant.MSG_TEMPLE_TEXT:
                jsonConvertEntity(message);
                if (message.getTextEntity() != null) {
                    return message.getTextEntity().getContent();
                }
                break;
            case XesIMConstant.MSG_TEMPLE_VOICE:
                // Voice and image previews are fixed labels and need no parsing.
                showContent = "[语音]";
                return showContent;
            case XesIMConstant.MSG_TEMPLE_QUOTE:
                jsonConvertEntity(message);
                if (message.getQuoteEntity() != null) {
                    return message.getQuoteEntity().getTitle();
                }
                break;
            case XesIMConstant.MSG_TEMPLE_FACE:
                return showContent;
            case XesIMConstant.MSG_TEMPLE_URL:
                jsonConvertEntity(message);
                if (message.getLinkEntity() != null) {
                    showContent = "[链接]" + message.getLinkEntity().getTitle();
                    return showContent;
                }
                break;
            case XesIMConstant.MSG_TEMPLE_IMAGE:
                showContent = "[图片]";
                return showContent;
            case XesIMConstant.MSG_TEMPLE_BUSINESS:
                jsonConvertEntity(message);
                if (message.getCardMsg() != null) {
                    showContent = "[链接]" + message.getCardMsg().getTitle();
                    return showContent;
                }
                break;
            case XesIMConstant.MSG_TEMPLE_PRAISE:
                jsonConvertEntity(message);
                if (message.getCommentMsg() != null && message.getFromUserInfo() != null) {
                    // The praise preview joins the sender name and tipsInfo with no separator, and
                    // it needs both the sender info and the parsed entity.
                    showContent = message.getFromUserInfo().getUsername() +
                            message.getCommentMsg().tipsInfo;
                    return showContent;
                }
                break;

            case XesIMConstant.MSG_TEMPLE_NOTICE:
                jsonConvertEntity(message);
                if (message.getCardMsg() != null) {
                    // Notice previews use the card's content, whereas business previews use its
                    // title.
                    showContent = message.getCardMsg().getContent();
                    return showContent;
                }
                break;

            case XesIMConstant.MSG_TEMPLE_SYSTEM_COMMENT:
                jsonConvertEntity(message);
                if (message.getCommentMsg() != null) {
                    MsgInteractionEntity temp = message.getCommentMsg();
                    // Only the essence, topping and exposed subtypes (3, 4, 5) produce a preview;
                    // any other subtype returns "".
                    if (temp.subType == XesIMConstant.MSG_TYPE_OFFICIAL_ESSENCE ||
                            temp.subType == XesIMConstant.MSG_TYPE_OFFICIAL_TOPPING ||
                            temp.subType == XesIMConstant.MSG_TYPE_OFFICIAL_EXPOSED) {
                        showContent = temp.tipsInfo;
                        return showContent;
                    }
                }
                break;
            case XesIMConstant.MSG_TEMPLE_COMMENT:
                jsonConvertEntity(message);
                if (message.getCommentMsg() != null) {
                    MsgInteractionEntity temp = message.getCommentMsg();
                    if (temp.subType == XesIMConstant.MSG_TYPE_COMMENT
                            && temp.replyInfo != null) {
                        MsgInteractionEntity.MsgCommentInfo replyInfo = temp.replyInfo;
                        StringBuilder contentBuild = new StringBuilder();
                        // Example: a text reply with faceUrl set, no sell name and content "hi"
                        // yields "回复了你:  [动画表情]hi".
                        contentBuild.append("回复了你:  ");
                        // Video and image replies match neither branch, so their preview is the
                        // prefix alone.
                        if (replyInfo.subType == XesIMConstant.COMMENT_TYPE_VOICE) {
                            contentBuild.append("[语音]");
                        } else if (replyInfo.subType == XesIMConstant.COMMENT_TYPE_TEXT) {
                            //带购买链接
                            if (replyInfo.sellInfo != null && !TextUtils.isEmpty(replyInfo.sellInfo.sellName)) {
                                // A non-empty sell name takes priority over a face image, so at
                                // most one marker is added before the text.
                                contentBuild.append("[链接]");
                            } else if (!TextUtils.isEmpty(replyInfo.faceUrl)) {
                                //带表情图
                                contentBuild.append("[动画表情]");
                            }
                            contentBuild.append(replyInfo.content);
                        }
                        return contentBuild.toString();

                    } else if (temp.subType == XesIMConstant.MSG_TYPE_LIKE) {
                        // A like (subType 2) shows only tipsInfo; any other subtype falls out and
                        // returns "".
                        showContent = temp.tipsInfo;
                        return showContent;
                    }
                }
                break;

            case XesIMConstant.MSG_TEMPLE_NO_SUPPORT_WITHOUT_HEADER:
            case XesIMConstant.MSG_TEMPLE_NO_SUPPORT_WITH_HEADER:

            default:
                // Templates 11 and 12, and any unknown id, show the message's own tip, or a fixed
                // upgrade prompt when that tip is empty.
                showContent = message.getUnKnowTips();
                if (TextUtils.isEmpty(showContent)) {
                    showContent = "当前版本不支持此消息,请升级。";
                }
                return showContent;


        }
        // Reached only by branches whose parsed entity was missing or whose subtype matched no
        // case.
        return "";
    }


    /**
     * Returns "" when the conversation or its other-user info is null; otherwise returns that
     * user's id.
     */
    public static String getFromUserId(MsgConversationEntity item) {
        if (item == null || item.getOtherUserInfo() == null) {
            return "";
        }
        return item.getOtherUserInfo().getUserId();
    }
}
