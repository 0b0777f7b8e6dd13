/*
 * Both flags are static and non-final, so all readers share one mutable state, and both start as
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.constant;

/**
 * 聊天禁用状态：老师关了全员聊天，或禁了当前学生
 */
public class LiveVoteConstant {
    public static boolean mDisableChat;
    public static boolean mDisableCurStu;
}
