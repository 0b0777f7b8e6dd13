/*
 * Maps a level number to its drawable resource id: levels 0 to 15 each map to the drawable with
 * the same number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class XesLevelUtil {
    public static int getXesLevelResid(int level) {
        // Stays 0 for any level outside 0 to 15, for example -1 or 16. Android treats 0 as no
        // resource, so callers should check for it before using the result.
        int xeslvid = 0;
        switch (level) {
            case 0:
                xeslvid = R.drawable.live_business_vertical_xeslv0;
                break;
            case 1:
                xeslvid = R.drawable.live_business_vertical_xeslv1;
                break;
            case 2:
                xeslvid = R.drawable.live_business_vertical_xeslv2;
                break;
            case 3:
                xeslvid = R.drawable.live_business_vertical_xeslv3;
                break;
            case 4:
                xeslvid = R.drawable.live_business_vertical_xeslv4;
                break;
            case 5:
                xeslvid = R.drawable.live_business_vertical_xeslv5;
                break;
            case 6:
                xeslvid = R.drawable.live_business_vertical_xeslv6;
                break;
            case 7:
                xeslvid = R.drawable.live_business_vertical_xeslv7;
                break;
            case 8:
                xeslvid = R.drawable.live_business_vertical_xeslv8;
                break;
            case 9:
                xeslvid = R.drawable.live_business_vertical_xeslv9;
                break;
            case 10:
                xeslvid = R.drawable.live_business_vertical_xeslv10;
                break;
            case 11:
                xeslvid = R.drawable.live_business_vertical_xeslv11;
                break;
            case 12:
                xeslvid = R.drawable.live_business_vertical_xeslv12;
                break;
            case 13:
                xeslvid = R.drawable.live_business_vertical_xeslv13;
                break;
            case 14:
                xeslvid = R.drawable.live_business_vertical_xeslv14;
                break;
            case 15:
                xeslvid = R.drawable.live_business_vertical_xeslv15;
                break;
        }
        return xeslvid;
    }
}
