/*
 * Static entry points that read the NewTitleBll singleton without creating it. Until
 * getNewTitleBll has been called, both return a fallback: null for the drawable and -1 for the
 * title id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;

public class NewTitleUtil {

    /**
     * 获取增加称号的资源file
     * @param context
     * @param titleId
     * @return
     */
    public static Drawable getTitleDrawable(Context context,int titleId){
        // -1 is the value getStudentTitleId returns when there is no title, so it maps straight to
        // no drawable.
        if(titleId==-1){
            return null;
        }
        NewTitleBll instance = NewTitleBll.getInstance();
        if(instance!=null){
            Drawable titleDrawable = instance.getTitleDrawable(context, titleId);
            return titleDrawable;
        }else {
            return null;
        }
    }

    /**
     * 获取称号id
     * @param context
     * @return
     */
    public static int getStudentTitleId(Context context){
        NewTitleBll instance = NewTitleBll.getInstance();
        if(instance==null){
            return -1;
        }else {
            return instance.getTitleId();
        }
    }
}
