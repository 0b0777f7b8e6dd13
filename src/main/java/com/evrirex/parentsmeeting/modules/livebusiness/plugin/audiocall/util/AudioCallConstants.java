/*
 * Two int codes for the link-mic mode; nothing here restricts other values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util;

/**
 * 连麦方式：分组连麦、按顺序连麦
 */
public class AudioCallConstants {
    public static final int MICRO_TYPE_GROUP = 1;
    public static final int MICRO_TYPE_ORDER = 2;
}
