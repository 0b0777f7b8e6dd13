/*
 * Callbacks a long-press image dialog uses to hand back its Drawable and signal completion.
 */
package com.evrirex.parentsmeeting.modules.studycenter.common;

import android.graphics.drawable.Drawable;

public interface ImagePreviewAndSaveListener {
    void onFinishView(Drawable drawable); //长按弹出的Dialog消失时调用onFinishView
    void onFinishClick(); //长按dialog点击事件处理完毕后调用onFinishClick
}
