/*
 * Holds the comment service's endpoint URLs as string constants, each joined once at class
 * initialization from a host in AppConfig and a fixed path.
 */
package com.evrirex.contentcommon.comment.store;

import com.evrirex.common.config.AppConfig;

public class ApiCommentConfig {
    /**
     * Shared prefix that ends in a slash; every constant from here through the reciter endpoint is
     * this prefix followed by a path, so changing the comment host or prefix moves all of them
     * together.
     */
    public static final String API_BASE_COMMENT = AppConfig.HOST_APP_COMMENT + "/commentapi/";

    /**
     * 获取评论列表
     */
    public static final String API_COMMENT_LIST = API_BASE_COMMENT + "api/v2/comment/list";

    /**
     * 获取评论回复列表
     */
    public static final String API_COMMENT_REPLY_LIST = API_BASE_COMMENT + "api/v2/comment/replylist";

    /**
     * 添加评论/回复
     */
    public static final String API_COMMENT_ADD = API_BASE_COMMENT + "api/v2/comment/addComment";
    /**
     * Sits beside the text add endpoint on the same v2 comment path, for voice comments.
     */
    public static final String API_COMMENT_ADD_VOICE = API_BASE_COMMENT + "api/v2/comment/addVoiceComment";

    /**
     * 删除评论
     */
    public static final String API_COMMENT_DELETE = API_BASE_COMMENT + "api/v1/comment/delete";

    /**
     * 点赞
     */
    public static final String API_COMMENT_ADD_LIKE = API_BASE_COMMENT + "/api/v1/like/like";

    /**
     * 取消点赞
     */
    public static final String API_COMMENT_UNLIKE = API_BASE_COMMENT + "api/v1/like/unLike";

    /**
     * 获取基础评论信息
     */
    public static final String API_COMMENT_BASIC_INFO = API_BASE_COMMENT + "api/v2/comment/getBasicCommentInfo";

    /**
     * 提交观点
     */
    public static final String API_SUBMIT_VIEW_POINT = API_BASE_COMMENT + "api/v2/activity/putActivityPkData";

    /**
     * These four also build on the comment prefix, with v2 paths for meme users, meme details and
     * reciter comments.
     */
    public static final String API_MEMEUSER_LIST = API_BASE_COMMENT + "api/v2/memeuser/getList";
    public static final String API_MEMEUSER_ADD = API_BASE_COMMENT + "api/v2/memeuser/add";
    public static final String API_MEME_DETAIL = API_BASE_COMMENT + "api/v2/meme/detail";
    public static final String API_ADD_RECITER_COMMENT = API_BASE_COMMENT + "api/v2/Reciter/addReciterComment";

    /**
     * Uses a different AppConfig host instead of the comment prefix, so changing the comment host
     * leaves this and the next endpoint unchanged.
     */
    public static final String API_COMMENT_TASK = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/mission/toast";
    public static final String API_TRADE_MARK = AppConfig.HOST_MAIN_STANDARD + "/trademark/space/mission-status";


}
