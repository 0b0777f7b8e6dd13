/*
 * A flat copy of one message together with its function's ids, built by
 * DigitRedPointBll.getSingleNodeData.
 */
package com.evrirex.common.redpoint.entity;

/**
 * 交给订阅者的一条红点：所属功能点与展示方式（showType 3、4 为数字，7 为形状），showTime 为 -1 时常显
 */
public class ObserverData {
    public String functionId;
    public String traceId;
    public String reachMsgId;
    public String msgId;
    public String touchBizId;
    /**
     * False only for numeric types 3 and 4 whose unRead is zero or less; every other message is
     * true.
     */
    public boolean isShow;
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
