/*
 * Paints fading overlays over the left and right edges after the RecyclerView draws, but only when
 * the content runs past that edge. Each fade is half as wide as the first child; a 200px child
 * gives a 100px band. The gradient runs between transparent and opaque 0xFFF3F3F3 across that
 * band.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * 内容超出边缘时在左右两侧绘制渐变遮罩
 */
public class EdgeRecyclerView extends RecyclerView {
    Shader mShader;
    Logger logger = LoggerFactory.getLogger("EdgeRecyclerView");
    /**
     * A single Paint serves both edges, and its shader is replaced before each rectangle is drawn.
     */
    Paint rightShaderPaint = new Paint();
    private String TAG = "EdgeRecyclerView";
    public EdgeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas c) {
        // Drawing after super places the fades above the children.
        super.draw(c);
        // On API 17 and below, no fades are drawn.
        if (Build.VERSION.SDK_INT <= 17) {
            return;
        }
        View firstChild = getChildAt(0);
        View lastChild = getChildAt(getChildCount() - 1);
        if (firstChild == null) {
            return;
        }
        int firstChildWidth = getChildAt(0).getWidth() / 2;
        int[] firstChildLocation = new int[2];
        firstChild.getLocationInWindow(firstChildLocation);
        int[] lastChildLocation = new int[2];
        lastChild.getLocationInWindow(lastChildLocation);
        int[] location = new int[2];
        getLocationInWindow(location);
        logger.i("draw:getWidth=" + getWidth() + ",left=" + getLeft() + "," + firstChild.getLeft() + ",right=" + getRight() + "," + lastChild.getRight());
        // The right fade appears when the last attached child's right edge, in this view's
        // coordinates, lies beyond its width.
        if (lastChild.getRight() > getWidth()) {
            mShader = new LinearGradient(getWidth() - firstChildWidth, getHeight() / 2, getWidth(), getHeight() / 2, 0x00000000, 0xFFF3F3F3, Shader.TileMode.CLAMP);
            rightShaderPaint.setShader(mShader);
            c.drawRect(getWidth() - firstChildWidth, 0, getWidth(), getHeight(), rightShaderPaint);
        }
        // The left fade appears when the first child's window x is left of this view's window x,
        // meaning that child is partly scrolled off.
        if (firstChildLocation[0] < location[0]) {
            mShader = new LinearGradient(0, getHeight() / 2, firstChildWidth, getHeight() / 2, 0xFFF3F3F3, 0x00000000, Shader.TileMode.CLAMP);
            rightShaderPaint.setShader(mShader);
            c.drawRect(0, 0, firstChildWidth, getHeight(), rightShaderPaint);
        }
    }
}
