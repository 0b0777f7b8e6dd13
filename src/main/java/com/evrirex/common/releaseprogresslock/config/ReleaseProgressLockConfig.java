/*
 * Holds the fixed business ID and the "locked" status value for progress-lock requests.
 */
package com.evrirex.common.releaseprogresslock.config;

/**
 * 家长进度锁相关的
 */
public class ReleaseProgressLockConfig{

    public static final int BIZ_ID = 3;// 家长进度锁的标识
    public static final int RELEASE_PROGRESS_LOCK_STATUE = 1;// 开启进度锁状态
}
