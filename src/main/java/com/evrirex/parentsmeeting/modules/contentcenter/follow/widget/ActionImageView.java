/*
 * An image view that can hold an OnUnlikeAction callback set from outside; the one- and
 * two-argument constructors chain down to the three-argument one, so every instance reaches the
 * superclass with a defStyleAttr of 0 unless one is passed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ActionImageView extends AppCompatImageView {

    //声明一个接口引用
    public OnUnlikeAction onUnlikeAction;

    //提供外界传入接口引用的方法
    public void setOnUnlikeAction(OnUnlikeAction onUnlikeAction) {
        this.onUnlikeAction = onUnlikeAction;
    }

    //定义一个自定义接口
    public interface OnUnlikeAction {
        void showUnlike();
    }

    //构造方法
    public ActionImageView(@NonNull Context context) {
        this(context, null);
    }

    public ActionImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
