/*
 * Field names used to read and write chat message JSON: text, sender and role data, @-mentions,
 * light board data, target and class ids, course name, group, team and PK data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.constant;

public interface ChatMsgKeyWord{
    String IRC_MSG = "msg";
    String IRC_ID = "id";
    String IRC_NAME = "name";
    String IRC_TYPE = "type";
    String IRC_LEVEL = "level";
    String IRC_ROLETYPE = "roleType";
    String IRC_PATH = "path";
    String IRC_AT_LIST = "atList";
    String IRC_AT_MSG = "atMsg";
    String LIGHTBOARD_NAME = "lightboardName";
    String LIGHTBOARD_LEVEL = "lightboardLevel";
    /**
     * Key for the local sender entry, given with the other keys without a description.
     */
    String IRC_SENDER = "local_sender";
    /**
     * 目标id
     */
    String IRC_TO_TEAMID = "to";
    /**
     * 班级id
     */
    String IRC_CLASSID = "classId";
    /**
     * Key named as it stands; no description is given with it.
     */
    String MW_BADGE = "mwhdhz";
    /**
     * 直播课名称
     */
    String IRC_CLASS_NAME = "liveClassName";
    /**
     * 群组id
     */
    String IRC_GROUPID = "groupId";
    /**
     * 战队数据
     */
    String IRC_TITLE = "titleId";
    /**
     * 互动pk数据
     */
    String IRC_EVENEXC = "evenexc";
}
