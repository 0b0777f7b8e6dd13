/*
 * Image view that clips its drawing to a selectively rounded rectangle: the constructor turns the
 * XML radius and corner bitmask into an eight-value radii array, which onDraw uses to build a clip
 * path at the current size.
 */
package com.evrirex.parentsmeeting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.base.R;

@SuppressLint("AppCompatCustomView")
public class CornerImageView extends ImageView {
    private int mRadius;
    private int mCorners;
    Path mPath;
    private float[] radius;

    private int width;
    private int height;


    public CornerImageView(Context context) {
        super(context);
        // Reads no attributes and skips initCorner, so every radius stays zero.
        radius = new float[8];
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = new float[8];
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        mRadius = array.getInt(R.styleable.CornerImageView_corner_radius, 0);
        // Read as whole dp, then converted to pixels once.
        mRadius = XesDensityUtils.dp2px(mRadius);
        mCorners = array.getInt(R.styleable.CornerImageView_cornerType, 0);
        array.recycle();
        initCorner();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The path is rebuilt only when the size changes; at 0 by 0 the fields still match their
        // defaults, so no path exists and drawing is unclipped.
        if (this.getWidth() != width || getHeight() != height) {
            width = this.getWidth();
            height = this.getHeight();
            mPath = new Path();
            RectF rectF = new RectF(0, 0, width, height);
            mPath.addRoundRect(rectF, radius, Path.Direction.CW);
        }
        if (mPath != null) canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    // Each bit of mCorners selects one corner pair of the radii array used by addRoundRect
    private void initCorner(){
        // Radii are x,y pairs in addRoundRect order: bit 8 is top-left, 4 top-right, 2
        // bottom-right and 1 bottom-left, so cornerType 12 rounds only the top corners.
        if ((mCorners & 8) != 0){
            radius[0] = radius[1] = mRadius;
        }

        if ((mCorners & 4) != 0){
            radius[2] = radius[3] = mRadius;
        }

        if ((mCorners & 2) != 0){
            radius[4] = radius[5] = mRadius;
        }

        if ((mCorners & 1) != 0){
            radius[6] = radius[7] = mRadius;
        }

    }

}
