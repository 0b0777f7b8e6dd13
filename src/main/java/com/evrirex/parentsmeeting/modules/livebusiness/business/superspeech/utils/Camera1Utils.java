/*
 * Holds one static orientation value for the recording camera, copied from the orientation that
 * the live page requests.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

/**
 * 录像摄像头的方向：跟随直播页的横屏方向（横屏或反向横屏）
 */
public class Camera1Utils {
    private static int orientation;

    public static void setOrientation(int requestedOrientation) {
        orientation = requestedOrientation;
    }
}
