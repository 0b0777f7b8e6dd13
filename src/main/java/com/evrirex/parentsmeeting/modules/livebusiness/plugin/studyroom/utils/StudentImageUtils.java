/*
 * Picks one of seven default backgrounds for a student with no camera, from the student id and the
 * day of the week, and can return a blurred bitmap of it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.Calendar;

/**
 * desc: 学生默认背景头像索引生成
 */
public class StudentImageUtils {
    /**
     * Seven backgrounds, matching the modulo 7 used for the index.
     */
    private static int[] resDrawables = new int[]{
            R.drawable.live_business_live_video_many_people_no_camera_bg1,
            R.drawable.live_business_live_video_many_people_no_camera_bg2,
            R.drawable.live_business_live_video_many_people_no_camera_bg3,
            R.drawable.live_business_live_video_many_people_no_camera_bg4,
            R.drawable.live_business_live_video_many_people_no_camera_bg5,
            R.drawable.live_business_live_video_many_people_no_camera_bg6,
            R.drawable.live_business_live_video_many_people_no_camera_bg7};

    public static int getStudentDefaultImage(String studentId) {
        int index = 0;
        if (!TextUtils.isEmpty(studentId)) {
            try {
                long studentIdLong = Long.parseLong(studentId);
                // DAY_OF_WEEK runs 1 to 7, so the offset is 0 to 6 and each student's image shifts
                // daily. Example: id 12 on DAY_OF_WEEK 3 gives (12 + 2) % 7 = 0, the first image.
                index = (int) ((studentIdLong + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)) % 7L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty or non-numeric id leaves index 0, so the first background is used.
        return (resDrawables != null && index < resDrawables.length) ? resDrawables[index] : R.drawable.live_business_live_video_many_people_no_camera_bg1;
    }

    public static Bitmap getStudentBlurBitmap(Context context, String studentId) {
        int drawableRes = getStudentDefaultImage(studentId);
        Bitmap src = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), drawableRes);
        // Decodes the chosen drawable through the application context and blurs it with FastBlur
        // using 5; returns null if decoding fails.
        return src!=null ? FastBlur.fastBlur(src, 5.f) : null;
    }

}
