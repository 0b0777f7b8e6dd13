package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant;

/**
 * Where the mark button was last tapped (the live_mark_click event), for the mark's popup.
 */
public class Constant {

    public static int posX;
    public static int posY;
    public static int width;
    public static int height;
}
