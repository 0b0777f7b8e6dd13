/*
 * Picks the image and message for a run of consecutive correct answers. getRightLabel passes
 * straight to getPsRightLabelDrawable, which first asks CorrectBll for a label file path. If there
 * is a path, it decodes that file into a BitmapDrawable. If not, it maps the icon name CorrectBll
 * supplies to a bundled drawable resource, except when continueSupport is 3, where it returns
 * null. getRightLabelMsg builds the matching message for a streak count, and two pass-through
 * methods return height settings from CorrectBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;

public class AchieveLabelUtil {

    public static Drawable getRightLabel(Context mContext,int continueRight){
        return getPsRightLabelDrawable(mContext,continueRight);
    }

    /**
     * Matches iconName exactly against the known file names and returns the bundled resource id,
     * or 0 when nothing matches. iconName must be non-null, since equals is called on it.
     */
    public static int getPsRightLabel(String iconName,int continueRight){
        int result = 0;
        if(iconName.equals("2.png")){
            result = R.drawable.icon_live_business_ps_contiright_2;
        }else if(iconName.equals("3.png")){
            result = R.drawable.icon_live_business_ps_contiright_3;
        }
        else if(iconName.equals("4.png")){
            result = R.drawable.icon_live_business_ps_contiright_4;
        }
        else if(iconName.equals("5.png")){
            result = R.drawable.icon_live_business_ps_contiright_5;
        }
        else if(iconName.equals("6.png")){
            result = R.drawable.icon_live_business_ps_contiright_6;
        }
        else if(iconName.equals("7.png")){
            result = R.drawable.icon_live_business_ps_contiright_7;
        }
        else if(iconName.equals("8.png")){
            result = R.drawable.icon_live_business_ps_contiright_8;
        }
        else if(iconName.equals("king.png")){
            result = R.drawable.icon_live_business_ps_contiright_king;
        }
        else if(iconName.equals("top.png")){
            result = R.drawable.icon_live_business_ps_contiright_top;
        }
        // An unknown name still gets the king icon when the streak is above 1. For example,
        // "9.png" with continueRight 9 gives king, but with continueRight 1 gives 0.
        if(result<=0&&continueRight>1){
            result = R.drawable.icon_live_business_ps_contiright_king;
        }
        return result;
    }

    public static Drawable getPsRightLabelDrawable(Context mContext,int continueRight){
        String filePath = CorrectBll.getInstance().getPsRightLabel(continueRight);
        Drawable result = null;
        int continueSupport = CorrectBll.getInstance().getContinueSupport();
        // An empty or null path means no downloaded label, so the bundled resources are used
        // instead.
        if(TextUtils.isEmpty(filePath)){
            if(continueSupport == 3){
                return null;
            }else{
                Resources res = mContext.getResources();
                int resId = AchieveLabelUtil.getPsRightLabel(CorrectBll.getInstance().getPsRightIconName(continueRight),continueRight);
                // A resource id of 0 means no label applies, so the method returns null.
                if(resId>0){
                    result = res.getDrawable(resId);
                }
                return result;
            }
        }else{
            // A sample size of 1 decodes the file at full resolution.
            BitmapFactory.Options option = getBitmapOption(1);
            //Bitmap转Drawable
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, option);
            Drawable drawable = new BitmapDrawable(mContext.getResources(),bitmap);
            result = drawable;
        }
        return result;
    }

    /**
     * 获得图标高度配置
     * @param mContext
     * @return
     */
    public static int getIconHeightInfo(Context mContext){
        return CorrectBll.getInstance().getIconHeightInfo();
    }

    /**
     * 获得排行榜头像高度配置
     * @param mContext
     * @return
     */
    public static int getRankIconHeightInfo(Context mContext){
        return CorrectBll.getInstance().getRankIconHeightInfo();
    }

    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Returns null for any count below 2. Counts 2 to 8 get an "N连" title, 9 gets a distinct
     * title, and every count of 10 or more shares one message.
     */
    public static String getRightLabelMsg(int continueRight){
        String msg = null;
        if(continueRight == 2){
            msg = "你已经连续做对2道题，获得\"2连\"称号~";
        }else if(continueRight == 3){
            msg = "你已经连续做对3道题，获得\"3连\"称号~";
        }
        else if(continueRight == 4){
            msg = "你已经连续做对4道题，获得\"4连\"称号~";
        }
        else if(continueRight == 5){
            msg = "你已经连续做对5道题，获得\"5连\"称号~";
        }
        else if(continueRight == 6){
            msg = "你已经连续做对6道题，获得\"6连\"称号~";
        }
        else if(continueRight == 7){
            msg = "你已经连续做对7道题，获得\"7连\"称号~";
        }
        else if(continueRight == 8){
            msg = "你已经连续做对8道题，获得\"8连\"称号~";
        }
        else if(continueRight == 9){
            msg = "你已经连续做对9道题，获得\"王者\"称号~";
        }
        else if(continueRight>=10){
            msg = "你已经连续做对超过10道题了，获得\"冲顶\"称号~";
        }
        return msg;
    }

}
