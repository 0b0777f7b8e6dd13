/*
 * Holds the URL constants for the like, flower, collect, comment and recorded-section requests
 * used by this package. Each URL is built once, at class initialization, by joining a host taken
 * from AppConfig with a fixed path.
 */
package com.evrirex.common.widget.personheart;

import com.evrirex.common.config.AppConfig;

public class PersonHeartApiEndPoint {


    /**
     * An absolute URL that does not depend on any AppConfig host; VideoCollect.init posts to it to
     * read the initial collect state.
     */
    public static final String USER_COLLECT_INIT = "http://collect-api.example/collect/UserCollect/isExistById";

    /**
     * Copied from AppConfig once, when this class is initialized; every ENDPOINT_ constant below
     * is built from this value.
     */
    public static final String ENDPOINT_INNOVATIVE_ABILITY_HOST = AppConfig.HTTP_HOST_ENDPOINT_INNOVATIVE_ABILITY_HOST;

    public static final String ENDPOINT_LITERACY_MAIN = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/course/courseDetails";

    //评论信息
    public static final String ENDPOINT_LITERACY_COMMENT = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/msgList";
    //点赞
    public static final String ENDPOINT_LITERACY_GIVE_LIKE = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/support/giveLike";
    //取消赞
    public static final String ENDPOINT_LITERACY_CANCEL_LIKE = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/support/cancelLike";
    //献花
    public static final String ENDPOINT_LITERACY_GIVE_FLOWER = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/support/giveFlower";

    //收藏
    public static final String USER_COLLECT_ADD = AppConfig.HTTP_GALAXY + "/Like/Like/collect";

    /**
     * Counterpart of USER_COLLECT_ADD; VideoCollect.cancelFlower posts to it.
     */
    public static final String USER_COLLECT_DELECT = AppConfig.HTTP_GALAXY + "/Like/Like/cancelCollect";

    //取消献花
    public static final String ENDPOINT_LITERACY_CANCEL_FLOWER = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/support/cancelFlower";

    /**
     * This field is not final, but the URL below is joined only once. Reassigning it later leaves
     * URL_SC_GET_RECORD_CHAPTER_SECTION_LIST unchanged.
     */
    public static String HTTP_HOST_RECORD = AppConfig.HOST_RECORD;
    //录播讲次的节列表（素材课堂详情页的播放）
    public static final String URL_SC_GET_RECORD_CHAPTER_SECTION_LIST = HTTP_HOST_RECORD + "/App/MobileLists/getChapterSectionRelation";
    //评价点赞
    public static final String ENDPOINT_EVALUATE_LIKE = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/like";
    //取消评价点赞
    public static final String ENDPOINT_EVALUATE_UNLIKE = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/evaluate/unlike";
    //更新课程点赞和赠花信息
    public static final String ENDPOINT_EVALUATE_UPDATE_LIKE_FLOWER = ENDPOINT_INNOVATIVE_ABILITY_HOST + "/course/updateLikeFlower";

}
