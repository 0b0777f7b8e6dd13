/*
 * These are Message.what codes shared across handlers. Each value must stay distinct so that
 * messages can be told apart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

/**
 *
 *  定义本类所需要的处理的操作，其它的需要其它handler处理
 */


public interface HandlerMsgTypes {
    int CLOSE_PAGERS = 0x01;
    int REFRESH_ENERGY = 0x02;
    int JOIN_RTC_ROOM = 0x03;
    int JOIN_IRC_ROOM = 0x04;
    int SOFT_INPUT = 0x06;
    int MSG_ENERGY = 0x07;
    int OPEN_CAMERA = 0x09;
}
