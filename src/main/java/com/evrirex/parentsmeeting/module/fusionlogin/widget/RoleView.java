/*
 * Builds a vertical pair in code, an ImageView above a TextView, both wrap_content and centred
 * horizontally. The page sets the picture and the name, then marks selection through two separate
 * calls. setRoleSelect changes only the text colour, and setBackgroundSelect changes only the
 * view's selected state, which a state-list background can follow. The two are not linked, so each
 * must be called for both to change.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One identity on the role page: its picture and name. The selected identity shows its name in
 * the accent colour and its card in the selected state.
 */
public class RoleView extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mRoleView;

    public RoleView(Context context) {
        this(context, null);
    }

    public RoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRoleView = new TextView(context);
        addView(mRoleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRole(String role) {
        mRoleView.setText(role);
    }

    public void setImageRes(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setRoleSelect(boolean select) {
        // Accent colour when selected, the default text colour otherwise; the colour strings are
        // parsed on every call.
        mRoleView.setTextColor(select ? Color.parseColor("#EB002A") : Color.parseColor("#333333"));
    }

    public void setBackgroundSelect(boolean select) {
        // Only the selected state changes here; the look depends on the background the page
        // assigns.
        setSelected(select);
    }
}
