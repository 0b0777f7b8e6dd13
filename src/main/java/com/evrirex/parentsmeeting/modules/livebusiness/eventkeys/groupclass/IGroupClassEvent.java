/*
 * Shared names for the group-class channel: EVENT_ID is the channel, the lowercase action strings
 * pick the request, and the camel-case keys name the booleans that GroupClassActionBridge puts in
 * each event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass;

public interface IGroupClassEvent {
    /**
     * 分组直播相关
     */
    String EVENT_ID = "group_frame_event";

    /**
     * action 埋点
     */
    String GROUP_ACTION = "group_action";


    String GROUP_ACTION_MY_ENERGY = "group_action_my_energy";
    String GROUP_ACTION_MY_GOLD = "group_action_my_gold";

    String mygoldx = "mygoldx";
    String mygoldy = "mygoldy";
    String mygoldw = "mygoldw";
    String mygoldh = "mygoldh";
    /**
     * 修改状态（触发 layer 间因果关系）
     */
    String change_frame_active = "change_frame_active";
    /**
     * videoActive and audioActive are shared by change_frame_active and enable_video_audio events.
     */
    String videoActive = "videoActive";
    String audioActive = "audioActive";
    //标记窗口 RTC 不随之更新
    String muteFrameRtcUpdate = "muteFrameRtcUpdate";

    /**
     * 更新窗口
     */
    String update_student_view = "update_student_view";


    /**
     * 开/关 视频/音频流
     */
    String enable_video_audio = "enable_video_audio";


    /**
     * 展开/合上 分组
     */
    String expand_group = "expand_group";
    String expand = "expand";

    /**
     * 当前互动状态
     */
    String business_interactive = "business_interactive";
    String interactive = "interactive";
    /**
     * business_shield serves as both action and key; GroupClassActionBridge.businessShield uses it
     * in both places.
     */
    String business_shield = "business_shield";

}
