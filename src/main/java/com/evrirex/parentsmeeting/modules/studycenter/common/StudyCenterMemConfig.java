/*
 * Keeps a flag in a static field, so it lasts only while the process runs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.common;

/**
 * 学习中心在本次运行中记住的状态
 */
public class StudyCenterMemConfig {

    /** 上课提醒已被关掉 */
    private static boolean closeClassNotice;

    public static void setCloseClassNotice(boolean close) {
        closeClassNotice = close;
    }
}
