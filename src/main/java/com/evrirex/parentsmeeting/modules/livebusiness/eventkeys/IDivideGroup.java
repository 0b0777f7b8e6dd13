/*
 * String keys for the divide-group feature: a few plain key constants, with the rest named after a
 * get call and its success or error outcome.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys;

/**
 * 分组
 */

public interface IDivideGroup {
    //分组封装
    String DIVIDE_GROUP = "divide_group";
    //学生贴纸展开
    String MY_STICKER_OPEN = "my_sticker_open";
    //视频窗口展开
    String MY_VIDEO_OPEN = "my_video_open";

    String getDivideGroup ="getDivideGroup";

    /**
     * Only the group-honor request has an OnError key here; the divide-group request has a success
     * key alone.
     */
    String getDivideGroupOnSuccess = "getDivideGroupOnSuccess";
    String getGroupHonor = "getGroupHonor";
    String getGroupHonorOnSuccess = "getGroupHonorOnSuccess";
    String getGroupHonorOnError = "getGroupHonorOnError";

    String testDivideGroup = "testDivideGroup";

}
