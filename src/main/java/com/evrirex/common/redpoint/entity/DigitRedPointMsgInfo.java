/*
 * One message as received; DigitRedPointBll copies each field into ObserverData and zeroes unRead
 * for showType 3 and 4 when cleared locally.
 */
package com.evrirex.common.redpoint.entity;

/**
 * 功能点下的一条红点消息
 */
public class DigitRedPointMsgInfo {
    public String msgId;
    public String touchBizId;
    public int showType;
    public int unRead;
    public int showTime;
    public int isTeacher;
    public int subType;
    public int msgType;
    public int sEffect;
    public String icon;
    public String url;
    public String img;
    public String txt;
    public String btnTxt;
}
