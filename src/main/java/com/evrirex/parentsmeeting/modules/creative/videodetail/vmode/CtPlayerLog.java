/*
 * Static helpers that record player-screen events. Each method resolves its key from a string
 * resource through this class's getString and passes it, with the String arguments in declared
 * order, to XrsBury.clickBury for click_ methods or XrsBury.showBury for show_ methods. The key is
 * read through the Application, not an activity.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtPlayerLog {

    /**
     * Sends eight fields, with actvity_id first and p_id last. show_07_14_002 uses the same order,
     * so a click and a show for the same item line up field by field.
     */
    public static void click_07_14_002(String actvity_id,String category,String order_id,String order_price,String order_src,String order_type,String p_chapterid,String p_id){
        XrsBury.clickBury(CtPlayerLog.getString(R.string.click_07_14_002),actvity_id,category,order_id,order_price,order_src,order_type,p_chapterid,p_id);
    }

    public static void click_07_14_003(String category,String order_price,String order_type,String channatclid){
        XrsBury.clickBury(CtPlayerLog.getString(R.string.click_07_14_003),category,order_price,order_type,channatclid);
    }

    public static void click_07_14_004(String category,String order_id,String order_price,String order_type,String p_title){
        XrsBury.clickBury(CtPlayerLog.getString(R.string.click_07_14_004),category,order_id,order_price,order_type,p_title);
    }

    public static void show_07_01_017(String category,String corctlassify,String p_id,  String p_chapterid,String p_title,String fromtype){
        XrsBury.showBury(CtPlayerLog.getString(R.string.show_07_01_017),category,corctlassify,p_id,p_chapterid,p_title,fromtype);
    }

    public static void show_07_14_001(String category,String deadline,String order_id,String order_price,String order_src,String order_type,String p_title){
        XrsBury.showBury(CtPlayerLog.getString(R.string.show_07_14_001),category,deadline,order_id,order_price,order_src,order_type,p_title);
    }

public static void show_07_14_002(String actvity_id,String category,String order_id,String order_price,String order_src,String order_type,String p_chapterid,String p_id){
    XrsBury.showBury(CtPlayerLog.getString(R.string.show_07_14_002),actvity_id,category,order_id,order_price,order_src,order_type,p_chapterid,p_id);
}

    /**
     * show_07_01_019 and show_07_14_004 put category, order_price and order_type in the same
     * slots. They differ only in the second field: deadline here, order_id there.
     */
    public static void show_07_01_019(String category,String deadline,String order_price,String order_type){
        XrsBury.showBury(CtPlayerLog.getString(R.string.show_07_01_019),category,deadline,order_price,order_type);
    }

    public static void show_07_14_004(String category,String order_id,String order_price,String order_type){
        XrsBury.showBury(CtPlayerLog.getString(R.string.show_07_14_004),category,order_id,order_price,order_type);
    }


    /**
     * The lookup calls through ContextManager.getApplication(), so that must return a non-null
     * Application before any event fires. It does not depend on any activity being alive.
     */
    public static String getString(@StringRes int resId){
        return ContextManager.getApplication().getString(resId);
    }
}
