/*
 * Holds shared constants for the personal "mine" screen: a preference key for class-room display,
 * login-required flags, section keys, item ids and node ids.
 */
package com.evrirex.parentsmeeting.share.business.personal;

public interface IMineContents {

    String SP_CLASS_ROOM_SHOW_CAT = "sp_class_room_show_cat";

    int NEED_LOGIN_NO = 0;
    int NEED_LOGIN_YES = 1;

    /**
     * Each KEY_ string has an ITEM_ID_ constant with the same suffix; item ids run from 1 to 8.
     */
    String KEY_STUDENT = "classes";
    String KEY_INVITE = "invite";
    String KEY_HIGH = "high";
    String KEY_OTHER = "other";
    String KEY_TOOLS = "tools";
    String KEY_ADVERT = "advert";
    String KEY_GROWTH = "growth";
    String KEY_FOLLOW = "follow";

    int ITEM_ID_STUDENT =1;
    int ITEM_ID_INVITE = 2;
    int ITEM_ID_HIGH = 3;
    int ITEM_ID_OTHER = 4;
    int ITEM_ID_TOOLS = 5;

    int ITEM_ID_ADVERT = 6;
    int ITEM_ID_GROWTH = 7;
    int ITEM_ID_FOLLOW = 8;

    /**
     * Node ids are declared out of numeric order; each value from 1 to 16 appears exactly once, so
     * a new node must take an unused number.
     */
    int MINE_NODE_ID_order = 1;
    int MINE_NODE_ID_Resubmit = 4;   //重报
    int MINE_NODE_ID_Coupon = 6;     //优惠券
    int MINE_NODE_ID_ChangeCourse = 3;  //调班
    int MINE_NODE_ID_Express = 2;     //物流
    int MINE_NODE_ID_Cart = 5;        //购物车
    int MINE_NODE_ID_Balance = 7;     //充值
    int MINE_NODE_ID_StudyCard = 8;   //学习卡
    int MINE_NODE_ID_PrePaidCard = 14; //预付卡
    int MINE_NODE_ID_Class = 9;
    int MINE_NODE_ID_MeetWx = 11;
    int MINE_NODE_ID_Customer = 10;   //客服
    int MINE_NODE_ID_PointReading = 13;
    int MINE_NODE_ID_Udc = 12;
    int MINE_NODE_ID_LOGISTICS_BOX = 16;  //物流盒子
    int MINE_NODE_ID_PICTURE = 15;
    String SP_MSG_CENTER_SHOW_NEW = "sp_msg_center_show_new";

}
