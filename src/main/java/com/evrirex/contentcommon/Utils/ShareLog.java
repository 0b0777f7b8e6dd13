/*
 * Sends three analytics show events through XrsBury, each with its event id read from a string
 * resource and the two given values passed along.
 */
package com.evrirex.contentcommon.Utils;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.R;
import com.evrirex.lib.framework.are.ContextManager;

public class ShareLog {

    public static void show_12_03_034(String test_paper_name,String share_c){
        XrsBury.showBury(getString(R.string.show_12_03_034),test_paper_name,share_c);
    }

    public static void show_12_07_002(String source,String share_c){
        XrsBury.showBury(getString(R.string.show_12_07_002),source,share_c);
    }

    public static void show_12_05_015(String shareWay,String shareType){
        XrsBury.showBury(getString(R.string.show_12_05_015),shareWay,shareType);
    }

    /**
     * Resolves through the application from ContextManager, so callers need no Context.
     */
    public static String getString(@StringRes int i) {
        return ContextManager.getApplication().getString(i);
    }
}
