/*
 * Shows an advert row's description and shrinks its text until it fits on one line. The
 * constructor inflates the layout and records the description's starting text size. Each
 * updateViews call restores that size, sets the new text and replaces any earlier global layout
 * listener with a new one. After every layout pass, the new listener lowers the size by one pixel
 * while the text still spans more than one line. Each size change causes another layout pass, so
 * the text steps down until it fits.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.GradingEntity;

/**
 * 课表页-同步内容广告
 */

public class CourseAdvertItem extends LinearLayout {
    private Context mContext;

    /**
     * Holds the entity from the latest updateViews call.
     */
    private GradingEntity mEntity;

    private TextView tvAdvertDescription;

    /**
     * The text size in pixels taken from the inflated layout, used as the starting point for every
     * update.
     */
    private float mDefaultTextSize;

    /**
     * The only listener currently registered, so that the next update can remove it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public CourseAdvertItem(Context context) {
        this(context, null);
    }

    public CourseAdvertItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseAdvertItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course_select_synchronization_advert, this, true);
        initViews(itemView);
    }

    public void initViews(View itemView) {
        tvAdvertDescription = itemView.findViewById(R.id.tv_course_select_synchronization_advert_description);
        // Read after inflation, so the size set in the layout becomes the starting point for
        // shrinking.
        mDefaultTextSize = tvAdvertDescription.getTextSize();
    }

    public void updateViews(GradingEntity getItemData, int position) {
        this.mEntity = getItemData;
        // Resetting first means a reused row does not start from a size that was shrunk for a
        // longer earlier text.
        this.tvAdvertDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
        this.tvAdvertDescription.setText(mEntity.getDesc());

        // Removing the previous listener stops more than one listener from shrinking the same
        // view.
        if (mLayoutListener != null) {
            tvAdvertDescription.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (tvAdvertDescription.getLineCount() > 1) {
                            // For example, 14px text that wraps onto two lines drops to 13px, lays
                            // out again, and repeats until getLineCount is 1.
                            float size = tvAdvertDescription.getTextSize() - 1;
                            tvAdvertDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                    }
                };
        tvAdvertDescription.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

    }

    public void bindListener() {

    }
}
