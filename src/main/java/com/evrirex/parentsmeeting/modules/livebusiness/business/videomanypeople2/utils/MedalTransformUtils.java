/*
 * Maps a medal level to a drawable resource, choosing either the text or the plain icon variant,
 * and tells whether a level has an icon at all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class MedalTransformUtils {

    private MedalTransformUtils(){
    }

    public static int transformLocationRes(int level,boolean isText){
        switch (level){
            case 2:
                return isText?R.drawable.icon_medal_level_text_two:R.drawable.icon_medal_level_two;
            case 3:
                return isText?R.drawable.icon_medal_level_text_three:R.drawable.icon_medal_level_three;
            case 4:
                return isText?R.drawable.icon_medal_level_text_four:R.drawable.icon_medal_level_four;
            case 5:
                return isText?R.drawable.icon_medal_level_text_five:R.drawable.icon_medal_level_five;
            // Any level other than 2 to 5, including 0 or negatives, falls back to the level-one
            // drawables.
            default:
                return isText?R.drawable.icon_medal_level_text_one:R.drawable.icon_medal_level_one;
        }
    }

    public static boolean isHasMedalIcon(int level){
        // Valid levels are 1 through 5.
        if (level>0&&level<6){
            return true;
        }else {
            return false;
        }
    }
}
