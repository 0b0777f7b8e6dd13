/*
 * Lottie animation view that also carries a student id string. The three constructors only pass
 * through to the base view. The id is stored as given and read back through a getter that never
 * returns null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * @description 绑定学生id的Lottie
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

    /**
     * Returns an empty string when the id was never set or was set to null or empty, so callers
     * can compare it without a null check.
     */
    public String getStuId() {
        return TextUtils.isEmpty(stuId) ? "" : stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
