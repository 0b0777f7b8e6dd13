/*
 * Wraps the comment backend in asynchronous POST calls built on BaseHttpBusiness. Most public
 * methods fill an HttpRequestParams (which may be empty) and send it with sendPost to a fixed
 * ApiCommentConfig URL. They then turn the reply into an entity for a CtLiteracyFetchBack, or into
 * a message string for its onFail. The three add-comment methods share one success path: patch the
 * parsed CommentListBean with local data, deliver it, start the task chain getCommentNewTask,
 * which can fall back to getCommentDayTask, and, when a class id is given, send the getTradeMark
 * report. No instance state is shared beyond the logger and two constants, and only the task
 * fallback makes one request depend on another's outcome.
 */
package com.evrirex.contentcommon.comment.store;

import android.content.Context;
import android.text.TextUtils;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.BasicCommentEntity;
import com.evrirex.contentcommon.comment.entity.CommentLikeEntity;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.DeleteCommentEntity;
import com.evrirex.contentcommon.comment.entity.EmojiListBean;
import com.evrirex.contentcommon.comment.entity.EmojiPackageEntity;
import com.evrirex.contentcommon.comment.entity.ReplyCommentEntity;
import com.evrirex.contentcommon.comment.entity.TaskBean;
import com.evrirex.contentcommon.comment.entity.VideoCommentEntity;
import com.evrirex.contentcommon.comment.entity.VideoViewPointResultEntity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;
import com.evrirex.contentcommon.comment.utils.CtGsonUtil;
import com.evrirex.contentcommon.comment.utils.JsonParseUtil;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.readers.ResultEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Has no mutable fields of its own; each request keeps its inputs as final captures in its own
 * anonymous HttpCallBack, so separate calls do not share request state.
 */
public class CommentStore extends BaseHttpBusiness {

    /**
     * Compared with responseEntity.getBusinessCode() in getMemeUserAdd; the same number reaches
     * callers as the decimal string passed to onFail there.
     */
    public static final int OFFLINE_CODE = 80080005;
    /**
     * Written to only by getTradeMark, whose outcomes are logged at debug level and not reported
     * anywhere else.
     */
    private final Logger logger = LoggerFactory.getLogger("CommentStore");
    /**
     * Page length for both the comment list and the reply list: sent as limit, and multiplied by
     * the page index to form offset, so page 0 starts at row 0 and page 1 at row 20.
     */
    public static final int PAGE_SIZE = 20;

    public CommentStore(Context context) {
        super(context);
    }

    /**
     * Posts the resource id with a fixed origin of "1" and maps the whole JSON object onto
     * BasicCommentEntity with GSONUtil. A business error reports the literal "0" to onFail rather
     * than the server's message, while a transport failure passes msg through, so callers can tell
     * the two apart only by that value.
     */
    public void getBasicCommentInfo(String resourceId, final CtLiteracyFetchBack<BasicCommentEntity> callBack) {
        String url = ApiCommentConfig.API_COMMENT_BASIC_INFO;
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("resourceId", resourceId);
        params.addBodyParam("origin", "1");
        sendPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                BasicCommentEntity basicCommentEntity = GSONUtil.fromJson(responseEntity.getJsonObject().toString(), BasicCommentEntity.class);
                callBack.onDataSuccess(basicCommentEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail("0");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * Fetches one page of comments for a resource in the given order, with type fixed to "1". The
     * reply is parsed by JsonParseUtil.getVideoCommentList. A business error forwards the server's
     * error message; a transport failure forwards msg.
     */
    public void loadCommentData(String resourceId, String sort, int pageIndex,
                                final CtLiteracyFetchBack<VideoCommentEntity> callBack) {
        String url = ApiCommentConfig.API_COMMENT_LIST;
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("resourceId", resourceId);
        params.addBodyParam("order", sort);
        params.addBodyParam("type", "1");
        // pageIndex is a page number, not a row number: pageIndex 2 gives offset 2 * 20 = 40 with
        // limit 20, that is rows 40 to 59.
        params.addBodyParam("offset", "" + (pageIndex * PAGE_SIZE));
        params.addBodyParam("limit", "" + PAGE_SIZE);
        sendPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                VideoCommentEntity videoCommentEntity = JsonParseUtil.getVideoCommentList(responseEntity.getJsonObject().toString());
                callBack.onDataSuccess(videoCommentEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Sends the topic id and the chosen result as decimal strings and returns the parsed
     * VideoViewPointResultEntity.
     */
    public void submitViewPoint(int topicId, int result, final CtLiteracyFetchBack<VideoViewPointResultEntity> callBack) {
        String URL = ApiCommentConfig.API_SUBMIT_VIEW_POINT;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", "" + topicId);
        requestParams.addBodyParam("result", "" + result);
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A success reply that carries no JSON object is turned into a failure with the
                // entity's error message, so toString is never called on null below.
                if (responseEntity.getJsonObject() == null) {
                    callBack.onFail(responseEntity.getErrorMsg());
                    return;
                }
                VideoViewPointResultEntity videoViewPointResultEntity = GSONUtil.fromJson(
                        responseEntity.getJsonObject().toString(),
                        VideoViewPointResultEntity.class);
                callBack.onDataSuccess(videoViewPointResultEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * 获取回复列表
     *
     * @param commentId
     * @param offset
     * @param callBack
     */
    public void replyCommentlist(String resourceId, String commentId, int offset,
                                 final CtLiteracyFetchBack<ReplyCommentEntity> callBack) {
        // Loads one page of replies under a comment; business errors forward the server's error
        // message, transport failures forward msg.
        String url = ApiCommentConfig.API_COMMENT_REPLY_LIST;
        HttpRequestParams requestParams = new HttpRequestParams();
        // The resourceId argument travels under the key topicId here, whereas loadCommentData
        // sends it as resourceId.
        requestParams.addBodyParam("topicId", resourceId);
        requestParams.addBodyParam("commentId", commentId);
        // Despite its name, offset is a page index: offset 3 becomes 3 * 20 = 60, with limit 20.
        requestParams.addBodyParam("offset", (PAGE_SIZE * offset) + "");
        requestParams.addBodyParam("limit", PAGE_SIZE + "");
        sendPost(url, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ReplyCommentEntity replyCommentList = JsonParseUtil.getReplyCommentList(responseEntity.getJsonObject().toString());
                callBack.onDataSuccess(replyCommentList);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * 添加文字评论
     *
     * @param topicId
     * @param commentId
     * @param content
     * @param emojiBean
     * @param callBack
     */
    public void addComment(final CommentListBean replyBean, String topicId, String commentId, String content, final EmojiBean emojiBean,
                           final String spaceClassId,
                           final CtLiteracyFetchBack<CommentListBean> callBack, final CtLiteracyFetchBack<TaskBean> taskCallBack) {
        // Only topicId is always sent; the optional fields are left out entirely rather than sent
        // empty.
        String url = ApiCommentConfig.API_COMMENT_ADD;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        // A missing commentId leaves the request without that key; content is added on the same
        // non-empty rule, so an emoji-only request carries just topicId and faceId.
        if (!TextUtils.isEmpty(commentId)) {
            requestParams.addBodyParam("commentId", commentId);
        }
        if (!TextUtils.isEmpty(content)) {
            requestParams.addBodyParam("content", content);
        }
        // A face id of 0 counts as no emoji, so faceId is sent only for a non-null bean with a
        // non-zero id.
        if (emojiBean != null && emojiBean.faceId != 0) {
            requestParams.addBodyParam("faceId", "" + emojiBean.faceId);
        }
        sendPost(url, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // JsonParseUtil.addComment receives the current student id along with the reply
                // JSON; the lines below then set userId to that same id and type to 1 for a text
                // comment.
                CommentListBean commentListBean = JsonParseUtil.addComment(UserBll.getInstance().getMyUserInfoEntity().getStuId(), responseEntity.getJsonObject().toString());
                commentListBean.userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                commentListBean.type = 1;
                // The reply target is copied from replyBean only when replyBean has a user with a
                // non-empty id and the server left replyUserList.userId empty; a target the server
                // filled in is kept.
                if (replyBean != null && replyBean.userList != null && !TextUtils.isEmpty(
                        replyBean.userList.userId) && TextUtils.isEmpty(commentListBean.replyUserList.userId)) {
                    commentListBean.replyUserList = replyBean.userList;
                    commentListBean.replyUserType = replyBean.userType;
                }
                // createTime comes from the device clock in milliseconds, not from the server, and
                // the emojiBean passed in is attached unchanged.
                commentListBean.createTime = System.currentTimeMillis();
                commentListBean.emojiBean = emojiBean;
                // The comment is delivered before any task request starts, so the caller gets it
                // regardless of how the task chain ends.
                callBack.onDataSuccess(commentListBean);
                TaskBean taskBean = new TaskBean();
                // A non-empty badge icon on the new comment sets isBadge, which both task methods
                // check before showing their toasts.
                if (!TextUtils.isEmpty(commentListBean.userBadgeList.icon)) {
                    taskBean.isBadge = true;
                }
                // The task request and the trade-mark report are both sent immediately;
                // taskCallBack is answered later by the task chain, and getTradeMark reports
                // nothing back.
                getCommentNewTask(taskBean, taskCallBack);
                if (!TextUtils.isEmpty(spaceClassId)) {
                    getTradeMark(spaceClassId);
                }

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * 添加语音评论
     *
     * @param topicId
     * @param commentId
     * @param callBack
     */
    public void addVoiceComment(final CommentListBean replyBean, String topicId, String commentId, String voiceType, final String voiceUrl, String sign, long voiceTime,
                                final String spaceClassId,
                                final CtLiteracyFetchBack<CommentListBean> callBack, final CtLiteracyFetchBack<TaskBean> taskCallBack) {
        // Same flow as addComment, but for a recorded voice comment sent to the voice URL.
        String url = ApiCommentConfig.API_COMMENT_ADD_VOICE;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        // commentId is optional as in addComment, while voiceType, voiceUrl and sign are always
        // added, even when empty.
        if (!TextUtils.isEmpty(commentId)) {
            requestParams.addBodyParam("commentId", commentId);
        }
        requestParams.addBodyParam("voiceType", voiceType);
        requestParams.addBodyParam("voiceUrl", voiceUrl);
        requestParams.addBodyParam("sign", sign);
        // A duration of 0 is treated as unknown and voiceTime is omitted; any other value, for
        // example 15000, is sent as "15000".
        if (voiceTime != 0) {
            requestParams.addBodyParam("voiceTime", "" + voiceTime);
        }
        sendPost(url, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CommentListBean commentListBean = JsonParseUtil.addComment(UserBll.getInstance().getMyUserInfoEntity().getStuId(), responseEntity.getJsonObject().toString());
                commentListBean.userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                // The voiceUrl passed in overwrites whatever the parser set, and type 2 marks a
                // voice item; no emoji is attached here.
                commentListBean.voiceUrl = voiceUrl;
                commentListBean.type = 2;
                // Same reply-target rule as in addComment: replyBean's user is used only when the
                // server returned none.
                if (replyBean != null && replyBean.userList != null && !TextUtils.isEmpty(
                        replyBean.userList.userId) && TextUtils.isEmpty(commentListBean.replyUserList.userId)) {
                    commentListBean.replyUserList = replyBean.userList;
                    commentListBean.replyUserType = replyBean.userType;
                }
                commentListBean.createTime = System.currentTimeMillis();
                callBack.onDataSuccess(commentListBean);
                TaskBean taskBean = new TaskBean();
                if (!TextUtils.isEmpty(commentListBean.userBadgeList.icon)) {
                    taskBean.isBadge = true;
                }
                // Starts the task chain with isBadge taken from the new comment, then sends the
                // class report when spaceClassId is non-empty.
                getCommentNewTask(taskBean, taskCallBack);
                if (!TextUtils.isEmpty(spaceClassId)) {
                    getTradeMark(spaceClassId);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 添加背诵语音评论
     *
     * @param topicId
     * @param content
     * @param resultEntity
     * @param callBack
     */
    public void getAddReciterComment(String topicId, String content, final ResultEntity resultEntity,
                                     final String spaceClassId,
                                     final CtLiteracyFetchBack<CommentListBean> callBack, final CtLiteracyFetchBack<TaskBean> taskCallBack) {
        // Posts a recitation result: score, voiceUrl and voiceTime all come from resultEntity, and
        // only content is optional.
        String URL = ApiCommentConfig.API_ADD_RECITER_COMMENT;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("score", "" + resultEntity.getScore());
        if (!TextUtils.isEmpty(content)) {
            requestParams.addBodyParam("content", content);
        }
        requestParams.addBodyParam("voiceUrl", resultEntity.getAudioUrl());
        requestParams.addBodyParam("voiceTime", "" + resultEntity.getAudioDuration());
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The parsed bean's reciterInfo is filled entirely from the local resultEntity
                // (title, evaluation title, star, duration, audio url, source type and item id),
                // not from the server reply.
                CommentListBean commentListBean = JsonParseUtil.addComment(UserBll.getInstance().getMyUserInfoEntity().getStuId(), responseEntity.getJsonObject().toString());
                commentListBean.reciterInfo.title = resultEntity.getTitle();
                commentListBean.reciterInfo.tips = resultEntity.getEvaluateTitle();
                commentListBean.reciterInfo.star = resultEntity.getEvaluateStar();
                commentListBean.reciterInfo.duration = resultEntity.getAudioDuration();
                commentListBean.reciterInfo.audioUrl = resultEntity.getAudioUrl();
                commentListBean.reciterInfo.sourceType = resultEntity.getSourceType();
                commentListBean.reciterInfo.itemId = resultEntity.getItemId();
                // Content from the server is kept; the text passed in is used only when the server
                // returned none.
                if (TextUtils.isEmpty(commentListBean.content)) {
                    commentListBean.content = content;
                }
                commentListBean.userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                // Type 2 is the same value addVoiceComment uses, and createTime again comes from
                // the device clock.
                commentListBean.type = 2;
                commentListBean.createTime = System.currentTimeMillis();
                callBack.onDataSuccess(commentListBean);
                TaskBean taskBean = new TaskBean();
                // Like text and voice comments, a recitation calls getTradeMark when a class id
                // is given.
                taskBean.isReciter = true;
                // isReciter is set while isBadge stays false, so the toast condition in the task
                // methods still holds for a recitation.
                getCommentNewTask(taskBean, taskCallBack);
                if (!TextUtils.isEmpty(spaceClassId)) {
                    getTradeMark(spaceClassId);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onFail(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * 删除评论、回复
     *
     * @param topicId
     * @param commentId
     * @param callBack
     */
    public void removeComment(String topicId, String commentId,
                              final CtLiteracyFetchBack<DeleteCommentEntity> callBack) {
        // Deletes a comment or a reply by commentId. topicId is optional and omitted when empty,
        // and the reply is mapped straight from the ResponseEntity by CtGsonUtil.fromJson.
        String url = ApiCommentConfig.API_COMMENT_DELETE;
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(topicId)) {
            requestParams.addBodyParam("topicId", topicId);
        }
        requestParams.addBodyParam("commentId", commentId);
        sendPost(url, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                DeleteCommentEntity deleteCommentEntity = CtGsonUtil.fromJson(DeleteCommentEntity.class, responseEntity);
                callBack.onDataSuccess(deleteCommentEntity);
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures forward msg to onFail.
                callBack.onFail(msg);
            }
        });
    }

    /**
     * 添加点赞
     *
     * @param resourceId
     * @param commentId
     * @param callBack
     */
    public void addLike(String resourceId, String commentId,
                        final CtLiteracyFetchBack<CommentLikeEntity> callBack) {
        // Same request shape as unLike: an optional topicId, filled from resourceId and omitted
        // when empty, plus a required commentId.
        String URL = ApiCommentConfig.API_COMMENT_ADD_LIKE;
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(resourceId)) {
            requestParams.addBodyParam("topicId", resourceId);
        }
        requestParams.addBodyParam("commentId", commentId);
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CommentLikeEntity commentLikeEntity = CtGsonUtil.fromJson(CommentLikeEntity.class, responseEntity);
                callBack.onDataSuccess(commentLikeEntity);
            }

            // Both onFailure and onPmFailure forward msg, so the caller sees the same kind of
            // value from either failure path.
            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param topicId
     * @param commentId
     * @param callBack
     */
    public void unLike(String topicId, String commentId,
                       final CtLiteracyFetchBack<CommentLikeEntity> callBack) {
        // Mirrors addLike against the unlike URL; the reply is parsed into the same
        // CommentLikeEntity type, so callers can share one handler for both.
        String URL = ApiCommentConfig.API_COMMENT_UNLIKE;
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(topicId)) {
            requestParams.addBodyParam("topicId", topicId);
        }
        requestParams.addBodyParam("commentId", commentId);
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CommentLikeEntity commentLikeEntity = CtGsonUtil.fromJson(CommentLikeEntity.class, responseEntity);
                callBack.onDataSuccess(commentLikeEntity);
            }


            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }


    /**
     * 学思力圈评论任务
     *
     * @param taskBean
     * @param taskCallBack
     */
    public void getCommentNewTask(final TaskBean taskBean, final CtLiteracyFetchBack<TaskBean> taskCallBack) {

        // First stage of the task chain: posts mission_id "5" to the task URL on behalf of a
        // comment just delivered.
        String URL = ApiCommentConfig.API_COMMENT_TASK;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mission_id", "5");
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // getCommentTask extracts the awarded points; that number appears in the toast
                // text and is stored in taskBean.score before the bean is returned.
                int commentTas = JsonParseUtil.getCommentTask(responseEntity.getJsonObject().toString());

                // The toast is skipped only when isReciter and isBadge are both true; the add
                // methods in this class set at most one of them.
                if (!taskBean.isReciter || !taskBean.isBadge) {
                    XesToastUtils.showToast("首次评论成功,+" + commentTas + "学思力，请前往成长主页领取");
                }

                // The analytics event is sent with the same number as mission_id: 5 here and 11 in
                // getCommentDayTask.
                XrsBury.showBury(ContextManager.getContext().getString(R.string.show_12_08_009), 5);
                taskBean.score = commentTas;
                taskCallBack.onDataSuccess(taskBean);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A business error or transport failure of this first task falls through to the
                // daily task, which then answers taskCallBack in place of this callback.
                getCommentDayTask(taskBean, taskCallBack);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                getCommentDayTask(taskBean, taskCallBack);
            }
        });
    }

    /**
     * 学思力圈评论每日任务
     *
     * @param taskBean
     * @param taskCallBack
     */
    public void getCommentDayTask(final TaskBean taskBean, final CtLiteracyFetchBack<TaskBean> taskCallBack) {
        // Second stage of the task chain: same URL, with mission_id "11".
        String URL = ApiCommentConfig.API_COMMENT_TASK;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mission_id", "11");
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the points are parsed, toasted and stored in taskBean.score, exactly
                // as in getCommentNewTask but with the daily wording.
                int commentTas = JsonParseUtil.getCommentTask(responseEntity.getJsonObject().toString());
                if (!taskBean.isReciter || !taskBean.isBadge) {
                    XesToastUtils.showToast("每日评论成功,+" + commentTas + "学思力");
                }
                XrsBury.showBury(ContextManager.getContext().getString(R.string.show_12_08_009), 11);
                taskBean.score = commentTas;
                taskCallBack.onDataSuccess(taskBean);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // When the daily task is refused the comment itself has still succeeded, so a
                // plain success toast is shown and the bean is returned with its score unchanged.
                if (!taskBean.isReciter || !taskBean.isBadge) {
                    XesToastUtils.showToastAtCenter("评论发表成功");
                }
                taskCallBack.onDataSuccess(taskBean);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A transport failure is handled the same way as a business error, so the
                // callbacks overridden here answer taskCallBack on success, error and failure
                // alike.
                if (!taskBean.isReciter || !taskBean.isBadge) {
                    XesToastUtils.showToastAtCenter("评论发表成功");
                }
                taskCallBack.onDataSuccess(taskBean);
            }
        });
    }

    /**
     * 获取个人表情列表
     *
     * @param callBack
     */
    public void getMemeUserList(final CtLiteracyFetchBack<EmojiListBean> callBack) {
        // Sends an empty parameter set and returns the parsed EmojiListBean.
        String URL = ApiCommentConfig.API_MEMEUSER_LIST;
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                EmojiListBean emojiListBean = JsonParseUtil.getMemeUserList(responseEntity.getJsonObject().toString());
                // After this loop every face in a non-empty face list carries its package's
                // memeId; null or empty package and face lists are left as they are.
                if (emojiListBean.memeList != null && emojiListBean.memeList.size() > 0) {
                    for (EmojiPackageEntity eb : emojiListBean.memeList) {
                        if (eb.faceList != null && eb.faceList.size() > 0) {
                            for (EmojiBean empb : eb.faceList) {
                                empb.memeId = eb.memeId;
                            }
                        }
                    }
                }
                callBack.onDataSuccess(emojiListBean);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }


    /**
     * 加入到个人表情表
     *
     * @param memeId
     * @param callBack
     */
    public void getMemeUserAdd(boolean isToast, int memeId,
                               final CtLiteracyFetchBack<EmojiPackageEntity> callBack) {
        // Posts memeId as a decimal string; isToast only decides whether the offline toast
        // appears, while the callback result is the same either way.
        String URL = ApiCommentConfig.API_MEMEUSER_ADD;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("memeId", "" + memeId);
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                EmojiPackageEntity emojiPackageEntity = CtGsonUtil.fromJson(EmojiPackageEntity.class, responseEntity);
                callBack.onDataSuccess(emojiPackageEntity);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // 表情套下架时业务返回 OFFLINE_CODE，按需弹出 toast 提醒
                if (isToast && responseEntity.getBusinessCode() == OFFLINE_CODE) {
                    XesToastUtils.showToast(responseEntity.getErrorMsg());
                }
                // onFail receives the business code as a string, not the message; for example an
                // offline package yields "80080005", which callers can match against OFFLINE_CODE.
                callBack.onFail(responseEntity.getBusinessCode() + "");
            }
        });
    }

    /**
     * 获取表情详情
     *
     * @param memeId
     * @param callBack
     */
    public void getMemeDetail(int memeId, final CtLiteracyFetchBack<EmojiPackageEntity> callBack) {
        // Same request shape and parsing as getMemeUserAdd, aimed at the detail URL.
        String URL = ApiCommentConfig.API_MEME_DETAIL;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("memeId", "" + memeId);
        sendPost(URL, requestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                EmojiPackageEntity emojiPackageEntity = CtGsonUtil.fromJson(EmojiPackageEntity.class, responseEntity);
                callBack.onDataSuccess(emojiPackageEntity);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onFail(msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFail(msg);
            }
        });
    }

    //统一埋点
    public void getTradeMark(String spaceClassId) {
        // Posts spaceClassId as class_id; each outcome handled here is only logged at debug level,
        // and nothing is returned to the caller.
        String url = ApiCommentConfig.API_TRADE_MARK;
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("class_id", spaceClassId);
        sendPost(url, requestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                logger.d("getTradeMark onPmSuccess");
            }

            @Override
            public void onFailure(String s, Exception e, String s1) {
                logger.d("getTradeMark onFailure");
            }

            @Override
            public void onPmFailure(Throwable throwable, String s) {
                logger.d("getTradeMark onPmFailure");
            }
        });
    }
}
