/*
 * A LottieAnimationView that also carries a student id, which callers set and read back; the view
 * never uses the id itself, and getStuId returns an empty string instead of null when no id was
 * set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * @describe 携带学生id的LottieView
 */
public class BusinessLottieView extends LottieAnimationView {

    private String stuId;

    public BusinessLottieView(Context context) {
        super(context);
    }

    public BusinessLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getStuId() {
        return TextUtils.isEmpty(stuId) ? "" : stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
