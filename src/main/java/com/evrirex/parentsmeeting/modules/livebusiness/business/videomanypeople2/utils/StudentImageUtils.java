/*
 * Picks one of seven no-camera background drawables for a student and can decode and blur it into
 * a bitmap. The choice comes from the student id plus the day of the week. The same student
 * therefore gets the same image all day, and the pick moves by one slot, modulo seven, each day.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.util.Calendar;

/**
 * 随机学生背景图
 */
public class StudentImageUtils {

    private static int[] resDrawables = new int[]{R.drawable.live_business_live_video_many_people_no_camera_bg1,
            R.drawable.live_business_live_video_many_people_no_camera_bg2,
            R.drawable.live_business_live_video_many_people_no_camera_bg3,
            R.drawable.live_business_live_video_many_people_no_camera_bg4,
            R.drawable.live_business_live_video_many_people_no_camera_bg5,
            R.drawable.live_business_live_video_many_people_no_camera_bg6,
            R.drawable.live_business_live_video_many_people_no_camera_bg7};

    public static int getStudentDefaultImage(String stuId) {
        int index = 0;
        if (!TextUtils.isEmpty(stuId)) {
            try {
                long stuIdLong = Long.parseLong(stuId);
                Calendar instance = Calendar.getInstance();
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week is 0 to 6. For example, id 12 on
                // a Tuesday gives 12 + 2 = 14, and 14 % 7 = 0, the first image.
                int week = instance.get(Calendar.DAY_OF_WEEK) - 1;
                long num = stuIdLong + week;
                //随机值
                long randomNum = num % 7;
                index = (int) (randomNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resDrawables == null || index >= resDrawables.length) {
            return  R.drawable.live_business_live_video_many_people_no_camera_bg1;
        }
        return resDrawables[index];
    }

    public static Bitmap getStudentBlurBitmap(Context context, String stuId) {
        int studentDefaultImage = getStudentDefaultImage(stuId);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), studentDefaultImage);
        if (bitmap != null) {
            // The blur radius of 5.0 is fixed; a failed decode returns null unchanged.
            bitmap = FastBlur.fastBlur(bitmap, 5.0f);
        }
        return bitmap;
    }
}
