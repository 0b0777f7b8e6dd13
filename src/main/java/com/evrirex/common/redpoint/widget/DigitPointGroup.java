package com.evrirex.common.redpoint.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.base.R;
import com.evrirex.common.redpoint.entity.ObserverData;

/**
 * Red point of an entry (tab, menu row): a DigitPointView showing a number (showType 3) or a plain
 * dot (showType 4) for the unread count of the given ObserverData. No data, data that is not to be
 * shown, or another showType hides the whole group.
 */
public class DigitPointGroup extends LinearLayout {
    public static final int SHOW_TYPE_DIGIT = 3;
    public static final int SHOW_TYPE_POINT = 4;

    private final DigitPointView mDigitPointView;
    private ObserverData mData;
    private boolean mShowToUser;

    public DigitPointGroup(Context context) {
        this(context, null);
    }

    public DigitPointGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitPointGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dx = 0;
        boolean supportPad = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitPointGroup);
            try {
                dx = a.getDimensionPixelSize(R.styleable.DigitPointGroup_dx, 0);
                supportPad = a.getBoolean(R.styleable.DigitPointGroup_dSupportPad, true);
            } finally {
                a.recycle();
            }
        }
        mDigitPointView = new DigitPointView(context, supportPad);
        // the point itself (placeholder art): a solid red oval under the white count, which a dot (showType 4) is alone
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(Color.parseColor("#FFE53935"));
        mDigitPointView.setBackground(point);
        mDigitPointView.setGravity(Gravity.CENTER);
        setGravity(Gravity.CENTER);
        addView(mDigitPointView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDigitPointView.setTranslationX(dx);
        setVisibility(View.GONE);
    }

    /**
     * @param showToUser whether the hosting page is currently in front of the user
     * @param data       the message to show, or null to hide the point
     */
    public void setData(boolean showToUser, ObserverData data) {
        mShowToUser = showToUser;
        mData = data;
        if (data == null || !data.isShow
                || (data.showType != SHOW_TYPE_DIGIT && data.showType != SHOW_TYPE_POINT)) {
            setVisibility(View.GONE);
            return;
        }
        mDigitPointView.setVisibility(View.VISIBLE);
        mDigitPointView.setData(data.showType, data.unRead);
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides a point of the given showType with the given unread count, with no message
     * behind it (e.g. a bottom tab's own point).
     */
    public void setData(boolean show, int showType, int unRead) {
        ObserverData data = new ObserverData();
        data.isShow = show;
        data.showType = showType;
        data.unRead = unRead;
        setData(show, data);
    }

    public ObserverData getData() {
        return mData;
    }

    public boolean isShowToUser() {
        return mShowToUser;
    }

    public DigitPointView getDigitPointView() {
        return mDigitPointView;
    }
}
