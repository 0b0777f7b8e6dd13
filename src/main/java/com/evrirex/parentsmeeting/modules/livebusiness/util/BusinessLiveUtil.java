/*
 * Static helpers shared by live business plugins. They cover submit URLs that fall back to
 * LivePluginHttpConfig.baseUrl, courseware ratio checks, whether to show the ranking list, a
 * margin animation, and a display flag read from ShareDataManager. They also decode a drawable
 * resource into an ImageView or a background in several ways. The 4444, 565 and ShowResImage
 * decoders go through decodeRawResource and catch OutOfMemoryError, leaving the view unchanged
 * when decoding fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.InputStream;
import java.util.List;

public class BusinessLiveUtil {

    /**
     * A non-empty url passed in wins. A null or empty one falls back to baseUrl plus a fixed path,
     * read at call time. getSuQuestionSubmit follows the same rule.
     */
    public static String getSpeechSubmit(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String spccechUrl = LivePluginHttpConfig.baseUrl + "/v1/student/courseware/speechSubmit";
        return spccechUrl;
    }

    /**
     * 互动题答题 URL
     *
     * @param url
     * @return
     */
    public static String getSuQuestionSubmit(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String questionUrl = LivePluginHttpConfig.baseUrl + "/v1/student/suquestion/submitV2";
        return questionUrl;
    }


    /**
     * 获取当前课件推送的课件比例 4:3,16:9
     *
     * @param mCourseWarePageEntities
     * @return
     */
    public static String getRadio(List<CourseWarePageEntity.PageListBean>
                                          mCourseWarePageEntities) {
        // Only the first page's ratio is reported. A null or empty list yields an empty string,
        // which isCourseSize4_3 treats as false.
        if (mCourseWarePageEntities == null || mCourseWarePageEntities.isEmpty()) {
            return "";
        }
        return mCourseWarePageEntities.get(0).getRatio();
    }

    /**
     * 课件宽高是否为4:3
     *
     * @param size
     * @return
     */
    public static boolean isCourseSize4_3(String size) {
        if (TextUtils.isEmpty(size)) {
            return false;
        }
        // Only the exact string "1" counts as 4:3. Any other value, including "4:3" itself,
        // returns false.
        if (size.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * 是否展示排行榜
     *
     * @param iLiveRoomProvider
     * @return
     */
    public static boolean isAddRankListView(ILiveRoomProvider iLiveRoomProvider) {
        // The checks run in order: playback and training mode both rule the list out before the
        // EntityClassPkBll plugin is asked. A null plugin answer also means false.
        // iLiveRoomProvider must not be null.
        if (iLiveRoomProvider.getDataStorage().isPlayback()) {
            return false;
        }
        if (LiveBussUtil.isInTraningMode(iLiveRoomProvider)) {
            return false;
        }
        PluginActionData pluginActionData = iLiveRoomProvider.doPluginAction(PluginActionData
                .obtainData("EntityClassPkBll"));
        if (pluginActionData != null && pluginActionData.getBoolean("isShowRankingListView")) {
            return true;
        }
        return false;
    }

    /**
     * 设置View的marging动画
     *
     * @param valueAnimator
     */
    public static void setMarginAnimation(ValueAnimator valueAnimator, final View view, final int type) {
        if (view == null) {
            return;
        }
        if (valueAnimator == null) {
            return;
        }
        // The int cast unboxes the animated value, so the animator must produce Integer values, as
        // ValueAnimator.ofInt does. A float animator would throw ClassCastException here.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            view.getLayoutParams();
                    if (layoutParams == null) {
                        return;
                    }
                    // Type 0 animates rightMargin; every other type animates leftMargin.
                    if (type == 0) {
                        layoutParams.rightMargin = (int) animation.getAnimatedValue();
                    } else {
                        layoutParams.leftMargin = (int) animation.getAnimatedValue();
                    }
                }
                // Runs even when the layout params are not RelativeLayout params, in which case no
                // margin changes.
                view.requestLayout();
            }
        });
        valueAnimator.start();
    }



    public static void setBackgroundByCompressZoom(Resources resources, View view,int resId){
        Bitmap bitmap = null;

        bitmap = BitmapFactory.decodeResource(resources, resId);
        view.setBackground(XesImageUtils.bitmap2Drawable(resources, XesImageUtils.compressZoom(bitmap, 0)));
    }

    public static void setImageBitmapCompressZoom(Resources resources, ImageView imageView, int resId){
        Bitmap bitmap = null;

        bitmap = BitmapFactory.decodeResource(resources, resId);

        imageView.setBackground(XesImageUtils.bitmap2Drawable(resources,XesImageUtils.compressZoom(bitmap,0)));
        imageView.setImageBitmap(XesImageUtils.compressZoom(bitmap,0));

    }

    /**
     * ARGB_4444 keeps alpha at 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2
     * MB rather than 4 MB. The 565 variants also use 2 bytes per pixel but drop alpha.
     */
    public static void setImageBitmap4444(Resources resources, ImageView imageView, int resId){
        Bitmap bitmap = null;

        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = decodeRawResource(resources, resId, opt);
        }catch (OutOfMemoryError e){
            // On OutOfMemoryError a collection is requested and bitmap stays null, so the view
            // keeps its current image. Other throwables propagate unchanged.
            System.gc();
            System.runFinalization();
        }catch (Throwable e){
            throw e;
        }
        if(bitmap != null&&!bitmap.isRecycled()){
            imageView.setImageBitmap(bitmap);
        }
    }

    public  static void setBackground4444(Resources resources, View view, int resId){
        Bitmap bitmap = null;

        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = decodeRawResource(resources, resId, opt);
        }catch (OutOfMemoryError e){
            System.gc();
            System.runFinalization();
        }catch (Throwable e){
            throw e;
        }
        if(bitmap != null&&!bitmap.isRecycled()){
            view.setBackground(XesImageUtils.bitmap2Drawable(resources,bitmap));
        }
    }

    public static void setImageBitmap565(Resources resources, ImageView imageView, int resId){
        Bitmap bitmap = null;

        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = decodeRawResource(resources, resId, opt);
        }catch (OutOfMemoryError e){
            System.gc();
            System.runFinalization();
        }catch (Throwable e){
            throw e;
        }
        if(bitmap != null&&!bitmap.isRecycled()){
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void setBackground565(Resources resources, View view, int resId){
        Bitmap bitmap = null;

        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = decodeRawResource(resources, resId, opt);
        }catch (OutOfMemoryError e){
            System.gc();
            System.runFinalization();
        }catch (Throwable e){
            throw e;
        }
        if(bitmap != null&&!bitmap.isRecycled()){
            view.setBackground(XesImageUtils.bitmap2Drawable(resources, bitmap));
        }
    }

    public static Bitmap readBitMap(Context context, int resId){
        /** 使用助记符设置好RGB的排列方式（透明度,蓝色通道,绿色通道,红色通道）,
         * 每一个颜色通道所占的比特位数） */
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        /** 设置是否清除之前的像素 */
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return decodeRawResource(context.getResources(), resId, opt);
    }

    /**
     * Decodes only with the options given. The stream is closed in finally even when decoding
     * throws, and decodeStream returns null for data it cannot decode.
     */
    public static Bitmap decodeRawResource(Resources resources, int resId, BitmapFactory.Options opt) {
        InputStream is = resources.openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /**
     * An instance method, unlike the other helpers, so it needs a BusinessLiveUtil object. Decode
     * failures behave as in the 4444 and 565 helpers.
     */
    public void ShowResImage(Context context, View view, int resId) {
        Bitmap defImg = null;

        try{
            defImg = readBitMap(context, resId);
        }catch (OutOfMemoryError e){
            System.gc();
            System.runFinalization();
        }catch (Throwable e){
            throw e;
        }
        if(defImg != null&&!defImg.isRecycled()){
            view.setBackground(new BitmapDrawable(context.getResources(), defImg));
        }
    }

    public static boolean displayMembers(String classId) {
        // Both flags are keyed by a GroupClassConfig constant plus classId and default to false.
        // Members are displayed only when neither flag is set.
        boolean isShow4v4 = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + classId, false, 1);
        boolean isFirstJion = ShareDataManager.getInstance()
                .getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + classId,
                        false, 1);
        boolean displayMember = true;
        if (isShow4v4 || isFirstJion) {
            displayMember = false;
        }

        return displayMember;
    }
}
