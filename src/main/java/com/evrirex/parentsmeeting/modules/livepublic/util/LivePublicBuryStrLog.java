/*
 * Static adapters that report tracking events through the XrsBury library. Each method looks up
 * its event key from the string resource of the same name, then passes that key and its own
 * arguments straight through to clickBury or showBury in the order written. No method checks or
 * transforms its arguments, so the caller decides what each slot carries. Resource lookup goes
 * through the application held by ContextManager, which must be available before any event is
 * sent.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livepublic.R;

public class LivePublicBuryStrLog {
    /**
     * 点击埋点 08.11.001
     */
    public static void click_08_11_001(String lesson_id,String content,String s_r, String source, String btype){
        // Five values follow the key: the lesson id, then content, s_r, source and btype exactly
        // as received.
        XrsBury.clickBury(getString(R.string.click_08_11_001),
                lesson_id,content,s_r,source,btype);
    }
    /**
     * 点击埋点 08.11.002
     */
    public static void click_08_11_002(String lesson_id,String content,String s_r, String btype){
        XrsBury.clickBury(getString(R.string.click_08_11_002),
                lesson_id,content,s_r,btype);
    }


    /**
     * 点击埋点 08.12.001
     */
    public static void click_08_12_001(String lesson_id,String list,String s_r,
                                       String channel,String name, String btype){
        // Six values are sent, with channel and name placed between s_r and btype.
        XrsBury.clickBury(getString(R.string.click_08_12_001),
                lesson_id,list,s_r,channel,name,btype);
    }

    /**
     * 点击埋点 08.10.002
     */
    public static void click_08_10_002(String lesson_id,
                                       String list,
                                       String s_r,
                                       String btype,
                                       String type){
        // Same argument shape as 08.10.001 and 08.10.003 but sent as a click: lesson id, list,
        // s_r, btype, then type.
        XrsBury.clickBury(getString(R.string.click_08_10_002),lesson_id,list,s_r,btype,type);
    }
    /**
     * 展示埋点 08.10.006
     */
    public static void show_08_10_006(String lesson_id,
                                      String type,
                                      String s_r,
                                      String btype,
                                      String plan){
        // The plan parameter is reported last, after btype.
        XrsBury.showBury(getString(R.string.show_08_10_006),lesson_id,type,s_r,btype,plan);
    }
    /**
     * 展示埋点 08.10.007
     */
    public static void show_08_10_007(String lesson_id,
                                      String type,
                                      String s_r,
                                      String btype,
                                      String plan){
        XrsBury.showBury(getString(R.string.show_08_10_007),lesson_id,type,s_r,btype,plan);
    }
    /**
     * 展示埋点 08.10.001
     */
    public static void show_08_10_001(String lesson_id,
                                      String stringObjectHashMap,
                                      String s_r,
                                      String btype,
                                      String type){
        // stringObjectHashMap is a plain string here and is reported as the second value, after
        // the lesson id.
        XrsBury.showBury(getString(R.string.show_08_10_001),lesson_id,stringObjectHashMap,s_r,btype,type);
    }
    /**
     * 展示埋点 08.10.003
     */
    public static void show_08_10_003(String lesson_id,
                                      String stringObjectHashMap,
                                      String s_r,
                                      String btype,
                                      String type){
        XrsBury.showBury(getString(R.string.show_08_10_003),lesson_id,stringObjectHashMap,s_r,btype,type);
    }

    /**
     * 点击埋点 08.10.008
     */
    public static void click_08_10_008(String lesson_id,
                                       String businessId,
                                       String btype
                                       ){
        // The lesson id leads here, unlike 08.10.009 and show 08.10.008, which put btype first.
        XrsBury.clickBury(getString(R.string.click_08_10_008),lesson_id,businessId,btype);
    }

    /**
     * 点击埋点 08.10.009，btype 作为第一个参数上报
     */
    public static void click_08_10_009(String lesson_id,
                                       String businessId,
                                       String btype
    ){
        XrsBury.clickBury(getString(R.string.click_08_10_009),btype,lesson_id,businessId);
    }
    /**
     * 展示埋点 08.10.008，btype 作为第一个参数上报
     */
    public static void show_08_10_008(String lesson_id,
                                      String businessId,
                                      String btype
    ){
        XrsBury.showBury(getString(R.string.show_08_10_008),btype,lesson_id,businessId);
    }

    /**
     * 埋点 08.12.002，以展示埋点方式上报
     */
    public static void click_08_12_002(String lesson_id,
                                       String btype,
                                       String businessId,
                                       String businessName,
                                       String isSaturday
    ){
        // Five values follow the key, in parameter order: lesson id, btype, businessId,
        // businessName, isSaturday.
        XrsBury.showBury(getString(R.string.click_08_12_002),lesson_id,btype,businessId,businessName,isSaturday);
    }

    /**
     * Resolves a resource id to its text using the application context, so each event key comes
     * from the app's resources. An id with no matching resource makes getString throw
     * Resources.NotFoundException.
     */
    public static String getString(@StringRes int strId) {
        return ContextManager.getApplication().getString(strId);
    }



}
