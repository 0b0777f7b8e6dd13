/*
 * Turns JSON response strings from the comment service into comment, reply, score and
 * emoji-package beans, using the Android org.json classes. Each public method parses its input,
 * fills a fresh result bean field by field and returns it; a JSONException is caught and printed,
 * so callers receive whatever was filled before the failure. The two comment-list parsers share
 * one scheme: each comment carries a userId and user type, and profiles, levels and badges are
 * looked up in top-level maps keyed by that id as a string. User types 3, 4 and 5 resolve against
 * creatorList, and every other type resolves against userList. Nested replies in the comment list
 * resolve against the same top-level maps as their parent comment.
 */
package com.evrirex.contentcommon.comment.utils;

import android.text.TextUtils;

import com.evrirex.contentcommon.comment.entity.BadgeInfo;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.CommentPKInfo;
import com.evrirex.contentcommon.comment.entity.EmojiListBean;
import com.evrirex.contentcommon.comment.entity.EmojiPackageEntity;
import com.evrirex.contentcommon.comment.entity.ExaminationDiplomaInfo;
import com.evrirex.contentcommon.comment.entity.ImgListBean;
import com.evrirex.contentcommon.comment.entity.LevelListBean;
import com.evrirex.contentcommon.comment.entity.PageInfo;
import com.evrirex.contentcommon.comment.entity.ReadMorningInfo;
import com.evrirex.contentcommon.comment.entity.ReciteInfo;
import com.evrirex.contentcommon.comment.entity.ReplyCommentEntity;
import com.evrirex.contentcommon.comment.entity.SellInfo;
import com.evrirex.contentcommon.comment.entity.SpeakerInfo;
import com.evrirex.contentcommon.comment.entity.UserListBean;
import com.evrirex.contentcommon.comment.entity.VideoCommentEntity;
import com.evrirex.contentcommon.entity.EmojiBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; no fields, so the methods can be called from any thread
 * without coordination.
 */
public class JsonParseUtil {

    /**
     * 获取评论列表
     */
    public static VideoCommentEntity getVideoCommentList(String jsonObject) {
        // Created outside the try so the method returns a bean even when parsing fails part way;
        // for input that is not valid JSON the bean keeps its default values.
        VideoCommentEntity videoCommentEntity = new VideoCommentEntity();
        // Declared once and reassigned on every loop pass; each pass creates new beans before
        // using them, so no bean instance ends up shared between two comments.
        JSONObject jsonObject1;
        CommentListBean commentListBean;
        JSONObject replyCommentObject;
        UserListBean userBean;
        LevelListBean levelListBean;
        SellInfo sellInfo;
        CommentPKInfo pkInfo;
        EmojiBean emojiBean;
        ReadMorningInfo readMorningInfo;
        ReciteInfo reciteInfo;
        BadgeInfo badgeInfo;
        JSONArray replyArray;
        ExaminationDiplomaInfo examinationInfo;
        SpeakerInfo speakerInfo;
        try {
            // A malformed string throws JSONException here, which jumps to the catch below and
            // skips all remaining fields.
            JSONObject jsonObject2 = new JSONObject(jsonObject);
            // optInt yields 0 when the key is absent, so a missing topicId or commentAmount looks
            // the same as a zero value.
            videoCommentEntity.setTopicId(jsonObject2.optInt("topicId"));
            videoCommentEntity.setCommentAmount(jsonObject2.optInt("commentAmount"));
            PageInfo pageInfo = new PageInfo();
            JSONObject pageInfoObj = jsonObject2.optJSONObject("pageInfo");
            // Offset and limit are stored as strings while total is an int; optString turns a
            // numeric 20 into "20", so either form from the server is accepted.
            pageInfo.setOffset(pageInfoObj.optString("offset"));
            pageInfo.setLimit(pageInfoObj.optString("limit"));
            pageInfo.setTotal(pageInfoObj.optInt("total"));

            videoCommentEntity.setPageInfo(pageInfo);

            // Built locally and handed to the entity only after the loop finishes, so a
            // JSONException inside the loop leaves the entity without the comments parsed so far.
            List<CommentListBean> commentList = new ArrayList<>();
            JSONArray commentArray = jsonObject2.optJSONArray("commentList");
            // The null test inside the loop condition makes a missing or non-array commentList
            // produce an empty list instead of failing.
            for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
                commentListBean = new CommentListBean();
                // Each element must be a JSON object for this cast; get throws JSONException only
                // for an index out of range, which the loop bound prevents.
                jsonObject1 = (JSONObject) commentArray.get(i);
                commentListBean.setCommentId(jsonObject1.optInt("commentId"));
                commentListBean.setType(jsonObject1.optInt("type"));
                commentListBean.setContent(jsonObject1.optString("content"));
                commentListBean.setVoiceUrl(jsonObject1.optString("voiceUrl"));
                commentListBean.setVoiceTime(jsonObject1.optInt("voiceTime"));
                commentListBean.setCreateTime(jsonObject1.optLong("createTime"));
                commentListBean.setReplyNum(jsonObject1.optInt("replyNum"));
                commentListBean.setLikeNum(jsonObject1.optInt("likeNum"));
                commentListBean.setIsTop(jsonObject1.optInt("isTop"));
                commentListBean.setIsPin(jsonObject1.optInt("isPin"));
                commentListBean.setIsReview(jsonObject1.optInt("isReview"));
                commentListBean.setUserType(jsonObject1.optInt("userType"));
                commentListBean.setUserId(jsonObject1.optString("userId"));
                commentListBean.setReplyUserId(jsonObject1.optInt("replyUserId"));
                commentListBean.setReplyUserType(jsonObject1.optInt("replyUserType"));
                commentListBean.setReportUrl(jsonObject1.optString("reportUrl"));
                commentListBean.setIsLike(jsonObject1.optInt("isLike"));

                userBean = new UserListBean();
                // Picks the profile map by author type: userType 4 reads creatorList, userType 1
                // reads userList. Either map may be absent, which the null check below handles.
                JSONObject userListObj = jsonObject2
                        .optJSONObject(commentListBean.getUserType() == 3 || commentListBean.getUserType() == 4 ||
                                commentListBean.getUserType() == 5 ? "creatorList" : "userList");
                // Map keys are ids in string form, so the id is concatenated into a string before
                // lookup; when no entry matches, setUserList is never called and the comment keeps
                // the bean's default user value.
                if (userListObj != null && userListObj.has("" + commentListBean.getUserId())) {
                    JSONObject userObj = userListObj.optJSONObject("" + commentListBean.getUserId());
                    userBean.setUserId(userObj.optString("userId"));
                    userBean.setNickName(userObj.optString("nickName"));
                    userBean.setAvatar(userObj.optString("avatar"));
                    userBean.setGradeName(userObj.optString("gradeName"));
                    userBean.setProvinceName(userObj.optString("provinceName"));
                    commentListBean.setUserList(userBean);
                }

                UserListBean replyUserBean = new UserListBean();
                // Same map choice for the person being replied to, driven by replyUserType;
                // replyUserId is an int, so an id of 57 is looked up under the key "57".
                JSONObject replyUserListObj = jsonObject2
                        .optJSONObject(commentListBean.getReplyUserType() == 3 || commentListBean.getReplyUserType() == 4
                                || commentListBean.getReplyUserType() == 5 ? "creatorList" : "userList");
                if (replyUserListObj != null && replyUserListObj.has("" + commentListBean.getReplyUserId())) {
                    JSONObject replyUserObj = replyUserListObj.optJSONObject("" + commentListBean.getReplyUserId());
                    replyUserBean.setUserId(replyUserObj.optString("userId"));
                    replyUserBean.setNickName(replyUserObj.optString("nickName"));
                    replyUserBean.setAvatar(replyUserObj.optString("avatar"));
                    replyUserBean.setGradeName(replyUserObj.optString("gradeName"));
                    replyUserBean.setProvinceName(replyUserObj.optString("provinceName"));
                    commentListBean.setReplyUserList(replyUserBean);
                }

                levelListBean = new LevelListBean();
                // Starts as an empty object so the reply loop further down can call has on it
                // without a null check when the response carries no levelList.
                JSONObject levelListObj = new JSONObject();
                if (jsonObject2.has("levelList")) {
                    levelListObj = jsonObject2.optJSONObject("levelList");
                    // levelList is keyed by the comment author's id only, regardless of user type,
                    // unlike the profile lookup above.
                    if (levelListObj.has("" + commentListBean.getUserId())) {
                        JSONObject levelObj = levelListObj.optJSONObject("" + commentListBean.getUserId());
                        levelListBean.setUserId(levelObj.optString("userId"));
                        levelListBean.setLevel(levelObj.optInt("level"));
                    }
                }
                // A level bean is attached to every comment, even when no entry was found, so
                // readers get an empty level instead of nothing.
                commentListBean.setLevelList(levelListBean);

                sellInfo = new SellInfo();
                // Sell info is also always attached; the fields are filled only when the comment
                // object carries a sellInfo entry.
                if (jsonObject1.has("sellInfo")) {
                    JSONObject sellInfoObj = jsonObject1.optJSONObject("sellInfo");
                    sellInfo.setSellType(sellInfoObj.optInt("sellType"));
                    sellInfo.setSellName(sellInfoObj.optString("sellName"));
                    sellInfo.setSellUrl(sellInfoObj.optString("sellUrl"));
                    sellInfo.setSellIcon(sellInfoObj.optString("sellIcon"));
                    sellInfo.setSellFlag(sellInfoObj.optString("sellFlag"));
                }
                (commentListBean).setSellInfo(sellInfo);

                // Unlike sell info, the PK bean is attached only when pkInfo is present, so this
                // field stays unset for ordinary comments.
                if (jsonObject1.has("pkInfo")) {
                    pkInfo = new CommentPKInfo();
                    pkInfo.setViewPoint(jsonObject1.optJSONObject("pkInfo").optInt("viewPoint"));
                    commentListBean.setPkInfo(pkInfo);
                }

                // The sticker fields come from faceInfo inside the comment itself, not from a
                // top-level map.
                if (jsonObject1.has("faceInfo")) {
                    emojiBean = new EmojiBean();
                    JSONObject jsonObjectEmot = jsonObject1.optJSONObject("faceInfo");
                    emojiBean.setMemeId(jsonObjectEmot.optInt("memeId"));
                    emojiBean.setFaceId(jsonObjectEmot.optInt("faceId"));
                    emojiBean.setName(jsonObjectEmot.optString("name"));
                    emojiBean.setStaticUrl(jsonObjectEmot.optString("staticUrl"));
                    emojiBean.setDynamicUrl(jsonObjectEmot.optString("dynamicUrl"));
                    commentListBean.setEmojiBean(emojiBean);
                }

                // Title, tips, star and links come from reciterInfo, but the audio link and
                // duration are taken from the comment's own voiceUrl and voiceTime fields.
                if (jsonObject1.has("reciterInfo")) {
                    reciteInfo = new ReciteInfo();
                    JSONObject jsonObjectRecite = jsonObject1.optJSONObject("reciterInfo");
                    reciteInfo.setTitle(jsonObjectRecite.optString("title"));
                    reciteInfo.setTips(jsonObjectRecite.optString("tips"));
                    reciteInfo.setStar(jsonObjectRecite.optInt("star"));
                    reciteInfo.setReciterUrl(jsonObjectRecite.optString("reciterUrl"));
                    reciteInfo.setReciterH5Url(jsonObjectRecite.optString("reciterH5Url"));
                    reciteInfo.setAudioUrl(jsonObject1.optString("voiceUrl"));
                    reciteInfo.setDuration(jsonObject1.optInt("voiceTime"));
                    commentListBean.setReciterInfo(reciteInfo);
                }

                if (jsonObject1.has("readMorningInfo")) {
                    readMorningInfo = new ReadMorningInfo();
                    readMorningInfo.setScore(jsonObject1.optJSONObject("readMorningInfo").optInt("score"));
                    // Reads back values stored earlier on this bean, so the voiceUrl and voiceTime
                    // setters above must run before this block or the audio data would be missing.
                    readMorningInfo.setAudioUrl(commentListBean.getVoiceUrl());
                    readMorningInfo.setDuration(commentListBean.getVoiceTime());
                    commentListBean.setReadMorningInfo(readMorningInfo);
                }

                if (jsonObject1.has("speakerInfo")) {
                    speakerInfo = new SpeakerInfo();
                    JSONObject speakerObj = jsonObject1.optJSONObject("speakerInfo");
                    // Star is read as a string here, whereas the recite block reads its star as an
                    // int.
                    speakerInfo.setStar(speakerObj.optString("star"));
                    speakerInfo.setVideoType(speakerObj.optInt("videoType"));
                    speakerInfo.setFrontCoverUrl(speakerObj.optString("frontCoverUrl"));
                    speakerInfo.setShareUrl(speakerObj.optString("shareUrl"));
                    // The video length and link reuse the comment's voice fields, the same source
                    // the recite and morning-reading blocks use for audio.
                    speakerInfo.setVideoTime(commentListBean.getVoiceTime());
                    speakerInfo.setVideoUrl(commentListBean.getVoiceUrl());
                    commentListBean.setSpeakerInfo(speakerInfo);
                }

                if (jsonObject1.has("imgList")) {
                    JSONArray imgArray = jsonObject1.optJSONArray("imgList");
                    // Each image is appended to the list the bean returns from getImgList, so this
                    // relies on that getter giving a modifiable list rather than a copy.
                    for (int j = 0; j < imgArray.length(); j++) {
                        ImgListBean imgListBean = new ImgListBean();
                        JSONObject jsonObject3 = (JSONObject) imgArray.get(j);
                        imgListBean.setImgUrl(jsonObject3.optString("imgUrl"));
                        imgListBean.setThumbUrl(jsonObject3.optString("thumbUrl"));
                        commentListBean.getImgList().add(imgListBean);
                    }
                }
                // Whenever the response has a userBadgeList map, every comment gets a badge bean,
                // filled only if the author has an entry; without the map no badge is set at all.
                if (jsonObject2.has("userBadgeList")) {
                    badgeInfo = new BadgeInfo();
                    JSONObject userbadgeListObj = jsonObject2.optJSONObject("userBadgeList");
                    if (userbadgeListObj.has("" + commentListBean.getUserId())) {
                        JSONObject jsonobject = userbadgeListObj.optJSONObject("" + commentListBean.getUserId());
                        badgeInfo.setBadgeId(jsonobject.optInt("badgeId"));
                        badgeInfo.setUrl(jsonobject.optString("url"));
                        badgeInfo.setIcon(jsonobject.optString("icon"));
                        badgeInfo.setLocation(jsonobject.optInt("location"));
                    }
                    commentListBean.setUserBadgeList(badgeInfo);
                }

                // All exam fields, including level and examTime, are kept as strings.
                if (jsonObject1.has("examInfo")) {
                    examinationInfo = new ExaminationDiplomaInfo();
                    JSONObject jsonObject3 = jsonObject1.optJSONObject("examInfo");
                    examinationInfo.setTitle(jsonObject3.optString("title"));
                    examinationInfo.setStuName(jsonObject3.optString("stuName"));
                    examinationInfo.setComments(jsonObject3.optString("comments"));
                    examinationInfo.setLevel(jsonObject3.optString("level"));
                    examinationInfo.setMessage(jsonObject3.optString("message"));
                    examinationInfo.setExamTime(jsonObject3.optString("examTime"));
                    examinationInfo.setImage(jsonObject3.optString("image"));
                    commentListBean.setExamInfo(examinationInfo);
                }
                // Replies are gathered in a CopyOnWriteArrayList, and this list is set on the
                // comment even when no replyComments entry exists, so the reply list is empty
                // rather than unset.
                CopyOnWriteArrayList<CommentListBean> replyList = new CopyOnWriteArrayList<>();
                if (jsonObject1.has("replyComments")) {
                    replyArray = jsonObject1.optJSONArray("replyComments");
                    // Each nested reply is parsed into its own CommentListBean with a reduced
                    // field set: no voiceTime, PK, recite, images, badge or exam data.
                    for (int k = 0; k < replyArray.length(); k++) {
                        CommentListBean replyCommentList = new CommentListBean();
                        replyCommentObject = (JSONObject) replyArray.get(k);
                        replyCommentList.setCommentId(replyCommentObject.optInt("commentId"));
                        replyCommentList.setType(replyCommentObject.optInt("type"));
                        replyCommentList.setContent(replyCommentObject.optString("content"));
                        replyCommentList.setVoiceUrl(replyCommentObject.optString("voiceUrl"));
                        replyCommentList.setCreateTime(replyCommentObject.optLong("createTime"));
                        replyCommentList.setReplyNum(replyCommentObject.optInt("replyNum"));
                        replyCommentList.setLikeNum(replyCommentObject.optInt("likeNum"));
                        replyCommentList.setIsTop(replyCommentObject.optInt("isTop"));
                        replyCommentList.setIsPin(replyCommentObject.optInt("isPin"));
                        replyCommentList.setIsReview(replyCommentObject.optInt("isReview"));
                        replyCommentList.setUserType(replyCommentObject.optInt("userType"));
                        replyCommentList.setUserId(replyCommentObject.optString("userId"));
                        replyCommentList.setReplyUserId(replyCommentObject.optInt("replyUserId"));
                        replyCommentList.setReplyUserType(replyCommentObject.optInt("replyUserType"));
                        // reportUrl and isLike are set only when present, so a reply without them
                        // keeps the bean's defaults, while the top-level comment always calls both
                        // setters.
                        if (replyCommentObject.has("reportUrl")) {
                            replyCommentList.setReportUrl(replyCommentObject.optString("reportUrl"));
                        }
                        if (replyCommentObject.has("isLike")) {
                            replyCommentList.setIsLike(replyCommentObject.optInt("isLike"));
                        }

                        UserListBean replyCommentUserBean = new UserListBean();
                        // Reply authors are resolved against the same top-level creatorList and
                        // userList maps, with the same rule that types 3, 4 and 5 mean
                        // creatorList.
                        JSONObject replyCommentListObj = jsonObject2.optJSONObject(replyCommentList.getUserType() == 3 ||
                                replyCommentList.getUserType() == 4 || replyCommentList.getUserType() == 5 ? "creatorList" : "userList");
                        if (replyCommentListObj != null && replyCommentListObj.has("" + replyCommentList.getUserId())) {
                            JSONObject replyCommentUserObj = replyCommentListObj.optJSONObject("" + replyCommentList.getUserId());
                            replyCommentUserBean.setUserId(replyCommentUserObj.optString("userId"));
                            replyCommentUserBean.setNickName(replyCommentUserObj.optString("nickName"));
                            replyCommentUserBean.setAvatar(replyCommentUserObj.optString("avatar"));
                            replyCommentUserBean.setGradeName(replyCommentUserObj.optString("gradeName"));
                            replyCommentUserBean.setProvinceName(replyCommentUserObj.optString("provinceName"));
                            replyCommentList.setUserList(replyCommentUserBean);
                        }

                        UserListBean replyUserBeanList = new UserListBean();
                        JSONObject replyCommentUserListObj = jsonObject2
                                .optJSONObject(replyCommentList.getReplyUserType() == 3 || replyCommentList.getReplyUserType() == 4
                                        || replyCommentList.getReplyUserType() == 5 ? "creatorList" : "userList");
                        if (replyCommentUserListObj != null && replyCommentUserListObj.has("" + replyCommentList.getReplyUserId())) {
                            JSONObject replyCommentReplyUserObj = replyCommentUserListObj.optJSONObject("" + replyCommentList.getReplyUserId());
                            replyUserBeanList.setUserId(replyCommentReplyUserObj.optString("userId"));
                            replyUserBeanList.setNickName(replyCommentReplyUserObj.optString("nickName"));
                            replyUserBeanList.setAvatar(replyCommentReplyUserObj.optString("avatar"));
                            replyUserBeanList.setGradeName(replyCommentReplyUserObj.optString("gradeName"));
                            replyUserBeanList.setProvinceName(replyCommentReplyUserObj.optString("provinceName"));
                            replyCommentList.setReplyUserList(replyUserBeanList);
                        }

                        LevelListBean replyLevelList = new LevelListBean();
                        // Uses the level map taken for this comment above; when the response has
                        // no levelList this is the empty object, so the reply gets an empty level
                        // bean.
                        if (levelListObj.has("" + replyCommentList.getUserId())) {
                            JSONObject levelistobject = levelListObj.optJSONObject("" + replyCommentList.getUserId());
                            replyLevelList.setUserId(levelistobject.optString("userId"));
                            replyLevelList.setLevel(levelistobject.optInt("level"));
                        }
                        replyCommentList.setLevelList(replyLevelList);

                        // As with top-level comments, a sell bean is always attached to the reply
                        // and filled only when sellInfo is present.
                        SellInfo replySellInfo = new SellInfo();
                        if (replyCommentObject.has("sellInfo")) {
                            JSONObject jsonobject = replyCommentObject.optJSONObject("sellInfo");
                            replySellInfo.setSellType(jsonobject.optInt("sellType"));
                            replySellInfo.setSellName(jsonobject.optString("sellName"));
                            replySellInfo.setSellUrl(jsonobject.optString("sellUrl"));
                            replySellInfo.setSellIcon(jsonobject.optString("sellIcon"));
                            replySellInfo.setSellFlag(jsonobject.optString("sellFlag"));
                        }
                        replyCommentList.setSellInfo(replySellInfo);

                        // Reply stickers are parsed the same way as the parent comment's faceInfo
                        // and attached only when present.
                        if (replyCommentObject.has("faceInfo")) {
                            emojiBean = new EmojiBean();
                            JSONObject jsonObjectEmot = replyCommentObject.optJSONObject("faceInfo");
                            emojiBean.setMemeId(jsonObjectEmot.optInt("memeId"));
                            emojiBean.setFaceId(jsonObjectEmot.optInt("faceId"));
                            emojiBean.setName(jsonObjectEmot.optString("name"));
                            emojiBean.setStaticUrl(jsonObjectEmot.optString("staticUrl"));
                            emojiBean.setDynamicUrl(jsonObjectEmot.optString("dynamicUrl"));
                            replyCommentList.setEmojiBean(emojiBean);
                        }
                        // Replies keep the order of the replyComments array.
                        replyList.add(replyCommentList);
                    }
                }
                commentListBean.setReplyComments(replyList);
                // Comments keep the order of the commentList array; no sorting or de-duplication
                // happens here.
                commentList.add(commentListBean);
            }
            videoCommentEntity.setCommentList(commentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned both on success and after a caught JSONException; in the latter case only the
        // fields set before the failure are present.
        return videoCommentEntity;
    }

    /**
     * Builds the bean for a single comment from the response to posting it; only the second
     * argument is parsed. Unlike the list parsers, the author's profile and level come from an
     * embedded userInfo object, not from id-keyed maps.
     */
    public static CommentListBean addComment(String baseJson, String jsonObject) {
        CommentListBean commentListBean = new CommentListBean();
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject);

            // Only user type, id and text are copied from the top level; other comment fields keep
            // the bean's defaults.
            commentListBean.setUserType(jsonObject1.optInt("userType"));
            commentListBean.setCommentId(jsonObject1.optInt("commentId"));
            commentListBean.setContent(jsonObject1.optString("content"));

            // A recite bean is always attached carrying only the two links; title, star and audio
            // are not filled here.
            ReciteInfo reciter = new ReciteInfo();
            reciter.setReciterUrl(jsonObject1.optString("reciterUrl"));
            reciter.setReciterH5Url(jsonObject1.optString("reciterH5Url"));
            commentListBean.setReciterInfo(reciter);

            // userInfo supplies both the profile and the level, so one object fills two beans.
            JSONObject userInfoObj = jsonObject1.optJSONObject("userInfo");
            UserListBean userList = new UserListBean();
            LevelListBean levelList = new LevelListBean();

            userList.setUserId(userInfoObj.optString("userId"));
            // The same userId goes into both beans, keeping the level entry tied to the author as
            // the list parsers do via the level map.
            levelList.setUserId(userInfoObj.optString("userId"));

            userList.setNickName(userInfoObj.optString("nickName"));
            userList.setAvatar(userInfoObj.optString("avatar"));
            userList.setGradeName(userInfoObj.optString("gradeName"));
            userList.setProvinceName(userInfoObj.optString("provinceName"));

            // Level sits alongside the profile fields inside userInfo rather than in a separate
            // level map.
            levelList.setLevel(userInfoObj.optInt("level"));

            commentListBean.setUserList(userList);
            commentListBean.setLevelList(levelList);

            // The posting response uses hold and unHold names: holdId becomes the badge id,
            // holdIcon the icon and holdUrl the link, while the unHold fields fill the separate
            // unHold setters.
            if (jsonObject1.has("userBadge")) {
                JSONObject badgeObj = jsonObject1.optJSONObject("userBadge");
                BadgeInfo badgeInfo = new BadgeInfo();
                badgeInfo.setBadgeId(badgeObj.optInt("holdId"));
                badgeInfo.setIcon(badgeObj.optString("holdIcon"));
                badgeInfo.setUrl(badgeObj.optString("holdUrl"));

                badgeInfo.setUnHoldId(badgeObj.optInt("unHoldId"));
                badgeInfo.setUnHoldIcon(badgeObj.optString("unHoldIcon"));
                badgeInfo.setUnHoldNotice(badgeObj.optString("unHoldNotice"));
                // The badge is set only when userBadge is present; otherwise this field stays
                // unset on the returned bean.
                commentListBean.setUserBadgeList(badgeInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the returned bean holds whatever was set before the failure.
        return commentListBean;
    }

    /**
     * 获取回复列表
     */
    public static ReplyCommentEntity getReplyCommentList(String jsonObject) {

        // Created outside the try so a bean is returned even for malformed input.
        ReplyCommentEntity replyCommentEntity = new ReplyCommentEntity();
        try {
            JSONObject jsonObject2 = new JSONObject(jsonObject);
            replyCommentEntity.setTopicId(jsonObject2.optInt("topicId"));
            replyCommentEntity.setCommentAmount(jsonObject2.optInt("commentAmount"));

            PageInfo pageInfo = new PageInfo();
            // Page info is read exactly as in the comment-list parser: offset and limit as
            // strings, total as an int.
            JSONObject pageInfoObj = jsonObject2.optJSONObject("pageInfo");
            pageInfo.setOffset(pageInfoObj.optString("offset"));
            pageInfo.setLimit(pageInfoObj.optString("limit"));
            pageInfo.setTotal(pageInfoObj.optInt("total"));

            replyCommentEntity.setPageInfo(pageInfo);
            List<CommentListBean> commentList = new ArrayList<>();
            // As in the comment-list parser, a missing commentList here yields an empty list.
            if (jsonObject2.has("commentList")) {
                JSONArray commentArray = jsonObject2.optJSONArray("commentList");
                // Each element is one reply in a flat list; unlike the comment-list parser there
                // is no nested replyComments level and no PK, recite, image or exam parsing.
                for (int i = 0; i < commentArray.length(); i++) {
                    CommentListBean commentListBean = new CommentListBean();
                    JSONObject jsonObject1 = (JSONObject) commentArray.get(i);
                    commentListBean.setCommentId(jsonObject1.optInt("commentId"));
                    commentListBean.setType(jsonObject1.optInt("type"));
                    commentListBean.setContent(jsonObject1.optString("content"));
                    commentListBean.setVoiceUrl(jsonObject1.optString("voiceUrl"));
                    commentListBean.setCreateTime(jsonObject1.optLong("createTime"));
                    commentListBean.setReplyNum(jsonObject1.optInt("replyNum"));
                    commentListBean.setLikeNum(jsonObject1.optInt("likeNum"));
                    commentListBean.setIsTop(jsonObject1.optInt("isTop"));
                    commentListBean.setIsPin(jsonObject1.optInt("isPin"));
                    commentListBean.setIsReview(jsonObject1.optInt("isReview"));
                    commentListBean.setUserId(jsonObject1.optString("userId"));
                    commentListBean.setReplyUserId(jsonObject1.optInt("replyUserId"));
                    commentListBean.setReplyUserType(jsonObject1.optInt("replyUserType"));
                    commentListBean.setUserType(jsonObject1.optInt("userType"));
                    // Like nested replies in the comment list, reportUrl and isLike are applied
                    // only when present.
                    if (jsonObject1.has("reportUrl")) {
                        commentListBean.setReportUrl(jsonObject1.optString("reportUrl"));
                    }
                    if (jsonObject1.has("isLike")) {
                        commentListBean.setIsLike(jsonObject1.optInt("isLike"));
                    }
                    UserListBean userBean = new UserListBean();

                    // The author's profile map is chosen by type exactly as in the comment-list
                    // parser: types 3, 4 and 5 read creatorList, others read userList.
                    JSONObject userListObj = jsonObject2
                            .optJSONObject(commentListBean.getUserType() == 3 || commentListBean.getUserType() == 4 ||
                                    commentListBean.getUserType() == 5 ? "creatorList" : "userList");
                    if (userListObj != null && userListObj.has("" + commentListBean.getUserId())) {
                        JSONObject userObj = userListObj.optJSONObject("" + commentListBean.getUserId());
                        userBean.setUserId(userObj.optString("userId"));
                        userBean.setNickName(userObj.optString("nickName"));
                        userBean.setAvatar(userObj.optString("avatar"));
                        userBean.setGradeName(userObj.optString("gradeName"));
                        userBean.setProvinceName(userObj.optString("provinceName"));
                        commentListBean.setUserList(userBean);
                    }

                    // The reply target is resolved by replyUserType and replyUserId; an id with no
                    // map entry leaves the reply-user field unset.
                    JSONObject replyListObj = jsonObject2
                            .optJSONObject(commentListBean.getReplyUserType() == 3 || commentListBean.getReplyUserType() == 4
                                    || commentListBean.getReplyUserType() == 5 ? "creatorList" : "userList");
                    UserListBean replyUserBean = new UserListBean();
                    if (replyListObj != null && replyListObj.has("" + commentListBean.getReplyUserId())) {
                        JSONObject replyUserObj = replyListObj.optJSONObject("" + commentListBean.getReplyUserId());
                        replyUserBean.setUserId(replyUserObj.optString("userId"));
                        replyUserBean.setNickName((replyUserObj.optString("nickName")));
                        replyUserBean.setAvatar((replyUserObj.optString("avatar")));
                        replyUserBean.setGradeName((replyUserObj.optString("gradeName")));
                        replyUserBean.setProvinceName((replyUserObj.optString("provinceName")));
                        commentListBean.setReplyUserList(replyUserBean);
                    }

                    // Looked up per reply directly from the response; a level bean is always
                    // attached, empty when levelList or the author's entry is missing.
                    LevelListBean levelList = new LevelListBean();
                    if (jsonObject2.has("levelList")) {
                        JSONObject levelListObject = jsonObject2.optJSONObject("levelList");
                        if (levelListObject.has("" + commentListBean.getUserId())) {
                            JSONObject jsonobject = levelListObject.optJSONObject("" + commentListBean.getUserId());
                            levelList.setUserId(jsonobject.optString("userId"));
                            levelList.setLevel(jsonobject.optInt("level"));
                        }
                    }
                    commentListBean.setLevelList(levelList);

                    // Sell info is always attached, filled only when the reply carries sellInfo.
                    SellInfo sellInfo = new SellInfo();
                    if (jsonObject1.has("sellInfo")) {
                        JSONObject jsonobject = jsonObject1.optJSONObject("sellInfo");
                        sellInfo.setSellType(jsonobject.optInt("sellType"));
                        sellInfo.setSellName(jsonobject.optString("sellName"));
                        sellInfo.setSellUrl(jsonobject.optString("sellUrl"));
                        sellInfo.setSellIcon(jsonobject.optString("sellIcon"));
                        sellInfo.setSellFlag(jsonobject.optString("sellFlag"));
                    }
                    (commentListBean).setSellInfo(sellInfo);

                    //  解析表情
                    if (jsonObject1.has("faceInfo")) {
                        EmojiBean emojiBean = new EmojiBean();
                        JSONObject jsonObjectEmot = jsonObject1.optJSONObject("faceInfo");
                        emojiBean.setMemeId(jsonObjectEmot.optInt("memeId"));
                        emojiBean.setFaceId(jsonObjectEmot.optInt("faceId"));
                        emojiBean.setName(jsonObjectEmot.optString("name"));
                        emojiBean.setStaticUrl(jsonObjectEmot.optString("staticUrl"));
                        emojiBean.setDynamicUrl(jsonObjectEmot.optString("dynamicUrl"));
                        commentListBean.setEmojiBean(emojiBean);
                    }
                    // As in the comment list, a badge bean is attached to every reply whenever
                    // userBadgeList exists, filled only for authors with an entry.
                    if (jsonObject2.has("userBadgeList")) {
                        BadgeInfo badgeInfo = new BadgeInfo();
                        JSONObject userbadgeListObj = jsonObject2.optJSONObject("userBadgeList");
                        if (userbadgeListObj.has("" + commentListBean.getUserId())) {
                            JSONObject jsonobject = userbadgeListObj.optJSONObject("" + commentListBean.getUserId());
                            badgeInfo.setBadgeId(jsonobject.optInt("badgeId"));
                            badgeInfo.setUrl(jsonobject.optString("url"));
                            badgeInfo.setIcon(jsonobject.optString("icon"));
                            badgeInfo.setLocation(jsonobject.optInt("location"));
                        }
                        commentListBean.setUserBadgeList(badgeInfo);
                    }
                    commentList.add(commentListBean);
                }
            }
            // Set only after the loop completes, so a JSONException mid-loop leaves the entity
            // without the replies parsed so far.
            replyCommentEntity.setCommentList(commentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return replyCommentEntity;
    }

    /**
     * 获取评论任务
     *
     * @param jsonObject 返回值
     */
    public static int getCommentTask(String jsonObject) {
        // Stays 0 when the input is malformed, so a parse failure reads the same as a zero score.
        int score = 0;
        JSONObject jsonObject2;
        try {
            jsonObject2 = new JSONObject(jsonObject);
            // optInt returns 0 for a missing key and coerces numeric values, so a JSON value of
            // 12.7 becomes 12 and the string "8" becomes 8.
            score = jsonObject2.optInt("score");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return score;
    }

    public static EmojiListBean getMemeUserList(String jsonObject) {
        // Returned unchanged when the input is null or empty, since parsing is skipped entirely in
        // that case.
        EmojiListBean emojiListBean = new EmojiListBean();
        // TextUtils.isEmpty treats both null and zero-length strings as empty, avoiding a
        // JSONException for those inputs.
        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                JSONObject jsonObject1 = new JSONObject(jsonObject);
                // addMax is stored before the package list is parsed, so it survives even if the
                // list below fails.
                emojiListBean.setAddMax(jsonObject1.optInt("addMax"));
                // memeList is fetched as text and parsed again into an array; when the key is
                // absent or not array text, the JSONArray constructor throws JSONException and no
                // packages are added.
                String memeList = jsonObject1.optString("memeList");
                JSONArray jsonArray = new JSONArray(memeList);
                // Packages are appended in array order; those added before a failure stay in the
                // result because the list belongs to the bean.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                    EmojiPackageEntity emojiPackageEntity = new EmojiPackageEntity();
                    emojiPackageEntity.setMemeId(jsonObject2.optInt("memeId"));
                    emojiPackageEntity.setName(jsonObject2.optString("name"));
                    emojiPackageEntity.setCover(jsonObject2.optString("cover"));
                    emojiPackageEntity.setStatus(jsonObject2.optInt("status"));
                    emojiPackageEntity.setAddStatus(jsonObject2.optInt("addStatus"));
                    emojiPackageEntity.setTimeLimited(jsonObject2.optInt("timeLimited"));
                    emojiPackageEntity.setCreatorId(jsonObject2.optInt("creatorId"));
                    // A package with no faceList gets no faces, thanks to the null check, instead
                    // of failing.
                    JSONArray faceList = jsonObject2.optJSONArray("faceList");
                    if (faceList != null) {
                        for (int j = 0; j < faceList.length(); j++) {
                            JSONObject jsonObject3 = (JSONObject) faceList.get(j);
                            // Faces here get faceId, name and both URLs, but no memeId, unlike the
                            // faceInfo parsing in the comment parsers.
                            EmojiBean emojiBean = new EmojiBean();
                            emojiBean.setFaceId(jsonObject3.optInt("faceId"));
                            emojiBean.setName(jsonObject3.optString("name"));
                            emojiBean.setStaticUrl(jsonObject3.optString("staticUrl"));
                            emojiBean.setDynamicUrl(jsonObject3.optString("dynamicUrl"));
                            emojiPackageEntity.getFaceList().add(emojiBean);
                        }
                    }

                    UserListBean userlistBean = new UserListBean();
                    // The package creator is found in the top-level creatorList by creatorId as a
                    // string; an id of 301 is looked up under "301".
                    JSONObject userlistobj = jsonObject1.optJSONObject("creatorList");
                    if (userlistobj != null && userlistobj.has("" + emojiPackageEntity.getCreatorId())) {
                        JSONObject userobj = userlistobj.optJSONObject("" + emojiPackageEntity.getCreatorId());
                        userlistBean.setUserId(userobj.optString("userId"));
                        userlistBean.setNickName(userobj.optString("nickName"));
                        userlistBean.setAvatar(userobj.optString("avatar"));
                        // Only id, nickname and avatar are filled for creators; without a matching
                        // entry the creator bean stays unset.
                        emojiPackageEntity.setCreatorBean(userlistBean);
                    }
                    // Each package is added whether or not its creator was found.
                    emojiListBean.getMemeList().add(emojiPackageEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Holds addMax and the packages parsed before any failure, or only defaults for empty
        // input.
        return emojiListBean;

    }

}
