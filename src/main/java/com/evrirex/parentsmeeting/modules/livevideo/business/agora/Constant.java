package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

/**
 * The video pre-processing (beauty) switch, off here, and the lightness and smoothness last set
 * for it.
 */
public class Constant {
    public static boolean PRP_ENABLED = false;

    public static float PRP_DEFAULT_LIGHTNESS;

    public static float PRP_DEFAULT_SMOOTHNESS;
}
