/*
 * Maps a medal level to its drawable, with or without text, and tells whether a level has a medal
 * at all. Only levels 1 to 5 have their own icons.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class MedalTransformUtils {

    private MedalTransformUtils() {
    }

    /**
     * 根据等级获取勋章图标资源
     *
     * @param level      等级
     * @param simpleMode 是否使用带文字的图标
     * @return 勋章图标资源
     */
    public static int transformLocationRes(int level, boolean simpleMode) {
        switch (level) {
            case 1:
                return simpleMode ? R.drawable.icon_medal_level_text_one : R.drawable.icon_medal_level_one;
            case 2:
                return simpleMode ? R.drawable.icon_medal_level_text_two : R.drawable.icon_medal_level_two;
            case 3:
                return simpleMode ? R.drawable.icon_medal_level_text_three : R.drawable.icon_medal_level_three;
            case 4:
                return simpleMode ? R.drawable.icon_medal_level_text_four : R.drawable.icon_medal_level_four;
            case 5:
                return simpleMode ? R.drawable.icon_medal_level_text_five : R.drawable.icon_medal_level_five;
            // Any level outside 1 to 5, such as 0 or 7, falls back to the level-one icon; check
            // isHasMedalIcon first to tell these apart.
            default:
                return simpleMode ? R.drawable.icon_medal_level_text_one : R.drawable.icon_medal_level_one;
        }
    }
    /**
     * 是否有勋章
     *
     * @param level 等级
     * @return 1-5级时返回 true
     */
    public static boolean isHasMedalIcon(int level) {
        // True only for 1 to 5; for example 0 and 6 both give false.
        return level <= 0 || level >= 6 ? false : true;
    }
}
