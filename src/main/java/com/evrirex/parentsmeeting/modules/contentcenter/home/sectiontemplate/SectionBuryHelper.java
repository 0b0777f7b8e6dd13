/*
 * Sends exposure ("show") and click tracking events through XrsBury. Each public overload gets an
 * event ID string and a parameter map, either from a BuryParameterBean or as given, and passes
 * them to pushShow or pushClick. One ID string may hold several IDs joined by commas. Each
 * non-empty piece is sent as its own event with the same map.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate;

import android.text.TextUtils;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

import java.util.Map;

public class SectionBuryHelper {
    /**
     * Passed to String.split as a regex; a comma has no special regex meaning, so it splits
     * literally.
     */
    public static final String SPLIT_STR = ",";

    public static void show(BuryParameterBean bean){
        pushShow(bean.getShowId(),bean.getShowParameter());
    }

    public static void show(String stringID , BuryParameterBean bean){
        pushShow(stringID,bean.getShowParameter());
    }

    public static void show(String stringID , Map map){
        pushShow(stringID,map);
    }

    public static void click(BuryParameterBean bean){
        pushClick(bean.getClickId(),bean.getClickParameter());
    }

    public static void click(String stringID , BuryParameterBean bean){
        pushClick(stringID,bean.getClickParameter());
    }

    public static void click(String stringID , Map map){
        pushClick(stringID,map);
    }

    /**
     * push点击
     *
     * @param stringID
     * @param map
     */
    private static void pushClick(String stringID,Map map){
        // A null or empty ID sends nothing.
        if(TextUtils.isEmpty(stringID)){
            return;
        }
        String[] spilts = null;
        if(!TextUtils.isEmpty(stringID)){
            spilts = stringID.split(SPLIT_STR);
        }
        if(spilts != null){
            // Example: "a,,b" splits into "a", "", "b". The empty middle piece is skipped, so two
            // click events go out, both carrying the same map.
            for(String name : spilts){
                if(!TextUtils.isEmpty(name)){
                    XrsBury.clickBury4id(name,map);
                }
            }
        }
    }

    /**
     * push曝光
     *
     * @param stringID
     * @param map
     */
    private static void pushShow(String stringID, Map map){
        // Same splitting rules as pushClick, but each piece goes to showBury4id.
        if(TextUtils.isEmpty(stringID)){
            return;
        }
        String[] spilts = null;
        if(!TextUtils.isEmpty(stringID)){
            spilts = stringID.split(SPLIT_STR);
        }
        if(spilts != null){
            for(String name : spilts){
                if(!TextUtils.isEmpty(name)){
                    XrsBury.showBury4id(name,map);
                }
            }
        }
    }
}
