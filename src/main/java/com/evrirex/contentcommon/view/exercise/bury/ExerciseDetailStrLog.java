/*
 * Static helpers that report show and click tracking events for the answer page through XrsBury.
 * Most methods look up the event key from a string resource with getString and pass their
 * arguments on as plain values in the order they are declared. show1203027 instead puts each value
 * under a named key in a map and uses a literal event id. Every resource-based call goes through
 * ContextManager.getApplication(), so that application must be available before any event is sent.
 */
package com.evrirex.contentcommon.view.exercise.bury;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.R;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 答题相关参数PV的点击和描点
 */
public class ExerciseDetailStrLog {

    /**
     * Sends seven values, ending with entry and version, under the key from
     * R.string.show_12_03_020; the values carry no names, so their position is the only thing that
     * identifies them.
     */
    public static void show_12_03_020(String course_id,//课程ID
                                      String question_id,//题目id
                                      String broadcast_sheet_id,//答题卡id
                                      String item_id,//项目id
                                      String con_type,//内容类型
                                      String entry,//入口
                                      String version){//版本号
        XrsBury.showBury(getString(R.string.show_12_03_020),course_id,question_id,broadcast_sheet_id,item_id,con_type,entry,version);
    }

    /**
     * Same six leading values as the show event above, but without version, and sent as a click.
     */
    public static void click_12_03_028(String course_id,//课程ID
                                       String question_id,//题目id
                                       String broadcast_sheet_id,//答题卡id
                                       String item_id,//项目id
                                       String con_type,//内容类型
                                       String entry){
        XrsBury.clickBury(getString(R.string.click_12_03_028),course_id,question_id,broadcast_sheet_id,item_id,con_type,entry);
    }

    public static void show_12_03_021(String course_id,//课程ID
                                      String question_id,//题目id
                                      String broadcast_sheet_id,//答题卡id
                                      String item_id,//项目id
                                      String con_type,//内容类型
                                      String trigger_type){//触发类型
        XrsBury.showBury(getString(R.string.show_12_03_021),course_id,question_id,broadcast_sheet_id,item_id,con_type,trigger_type);
    }

    /**
     * Longest payload: after the shared five ids come the coin count, the trigger type and the
     * click position, in that order.
     */
    public static void click_12_03_023(String course_id,//课程ID
                                       String question_id,//题目id
                                       String broadcast_sheet_id,//答题卡id
                                       String item_id,//项目id
                                       String con_type,//内容类型
                                       String coin_count,//书豆数量
                                       String trigger_type,//触发类型
                                       String operation_type){//点击位置
        XrsBury.clickBury(getString(R.string.click_12_03_023),course_id,question_id,broadcast_sheet_id,item_id,con_type,coin_count,trigger_type,operation_type);
    }


    /**
     * The only method that names its fields. Each argument is stored under its parameter name, and
     * HashMap accepts null values, so a missing id is still sent under its key.
     */
    public static void show1203027(String course_id,//课程ID
                                            String question_id,//题目id
                                            String broadcast_sheet_id,//答题卡id
                                            String item_id,//项目id
                                            String con_type,//内容类型
                                            String trigger_type){//触发类型
        Map<String,String> map=new HashMap<>();
        map.put("course_id",course_id);
        map.put("question_id",question_id);
        map.put("broadcast_sheet_id",broadcast_sheet_id);
        map.put("item_id",item_id);
        map.put("con_type",con_type);
        map.put("trigger_type",trigger_type);
        XrsBury.showBury4id("show_12_03_027",map);
    }
    /**
     * Resolves a resource id through the application context, not an Activity, so it works without
     * a visible screen but fails if the application has not been registered.
     */
    public static String getString(@StringRes int stringResID) {
        return ContextManager.getApplication().getString(stringResID);
    }
}
