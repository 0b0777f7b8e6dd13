/*
 * String keys for anti-addiction state, plus the integer modes 1 to 5 that go with PWD_STATUS to
 * say which password flow is being run.
 */
package com.evrirex.common.antiaddiction;

public class AntiModeConstants {
    //锁定
    public static final String IS_LOCK="IS_LOCK";
    //已经选择是否是防沉迷模式
    public static final String HAD_SELECTED = "HAD_SELECTED";
    //密码状态
    public static final String PWD_STATUS = "PWD_STATUS";
    //新设置密码
    public static final int PWD_STATUS_NEW_SET = 1;
    //忘记密码
    public static final int PWD_STATUS_RESET = 2;
    //验证密码
    public static final int PWD_STATUS_VERIFY = 3;
    //修改密码---->验证密码
    public static final int PWD_STATUS_VERIFY_CHANGE = 4;
    //修改锁定时间
    public static final int PWD_STATUS_TIME_CHANGE = 5;

}
