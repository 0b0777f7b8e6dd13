package com.airbnb.lottie.compat;

/**
 * Stand-in for the Lottie fork's LottieFactory (not in the served lottie 3.4.4): keeps the
 * folders of downloaded Lottie resources, searched before the app's assets.
 */
public class LottieFactory {
    private static String[] sLottieDirs = new String[0];

    public static void intialize(String[] lottieDirs) {
        sLottieDirs = lottieDirs != null ? lottieDirs : new String[0];
    }

    public static String[] getLottieDirs() {
        return sLottieDirs;
    }
}
