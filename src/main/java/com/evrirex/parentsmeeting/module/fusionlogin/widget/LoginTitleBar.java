/*
 * Builds the login screens' title bar by inflating a fixed layout into this LinearLayout, reading
 * five visibility settings from XML attributes in the constructor and applying them once the child
 * views are found. The back button and the skip text each send clicks to an optional listener held
 * in a field. A listener can be set at any time, because it is read only when a click arrives.
 * Without a left listener, the back button finishes the hosting Activity when the context is one.
 * Public setters then change the text, colors, icon and visibility of the same child views after
 * construction.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * 登录标题栏
 */
public class LoginTitleBar extends LinearLayout {
    private View llLoginParent;
    private View rlLoginTitle;
    private ImageButton btnBack;
    private TextView tvCenterTitle;
    private TextView tvLoginTitleText;
    private TextView tvSkip;
    private Context context;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;

    /**
     * These values come from attributes and go straight to setVisibility, so they must be
     * View.VISIBLE (0), INVISIBLE (4) or GONE (8). They are applied only at inflation, and the
     * later show and hide calls do not update them.
     */
    private int visibleBack;
    private int visibleCenterTitle;
    private int visibleLoginTitle;
    private int visibleTitleBar;
    private int visibleSkip;

    public LoginTitleBar(Context context) {
        this(context, null);
    }

    public LoginTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginTitleBar);
        // An absent attribute gives 0, which is View.VISIBLE, so the back button, center title,
        // login title and title row all show by default.
        visibleBack = typedArray.getInteger(R.styleable.LoginTitleBar_visible_back, 0);
        visibleCenterTitle = typedArray.getInteger(R.styleable.LoginTitleBar_visible_center_title, 0);
        visibleLoginTitle = typedArray.getInteger(R.styleable.LoginTitleBar_visible_title_login, 0);
        visibleTitleBar = typedArray.getInteger(R.styleable.LoginTitleBar_visible_title_bar, 0);
        // Skip is the exception: it defaults to GONE and appears only through the attribute or
        // showSkipBtn.
        visibleSkip = typedArray.getInteger(R.styleable.LoginTitleBar_visible_skip, View.GONE);
        // Recycling frees the attribute array, so it must come after every read above.
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true makes the layout a child of this bar and returns the
        // bar itself, so the lookups below search the inflated subtree.
        View view = inflater.inflate(R.layout.layout_login_title_bar, this, true);

        llLoginParent = view.findViewById(R.id.ll_login_parent);
        rlLoginTitle = view.findViewById(R.id.rl_login_title);
        tvLoginTitleText = view.findViewById(R.id.tv_login_title_2_text);
        btnBack = view.findViewById(R.id.imgbtn_login_title_back);
        btnBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // A set listener replaces the default action. Otherwise the bar finishes the
                // Activity, and with any other kind of context the tap does nothing.
                if (null != leftClickListener) {
                    leftClickListener.onLeftClick();
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        tvCenterTitle = view.findViewById(R.id.tv_login_title_text);
        tvSkip = view.findViewById(R.id.tv_login_skip);
        tvSkip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The skip view has no default action, so it does nothing until a right listener
                // is set.
                if (null != rightClickListener) {
                    rightClickListener.onRightClick();
                }
            }
        });

        // The stored visibilities are applied only after every child view is found, because
        // calling setVisibility earlier would hit null fields.
        btnBack.setVisibility(visibleBack);
        rlLoginTitle.setVisibility(visibleTitleBar);
        tvLoginTitleText.setVisibility(visibleLoginTitle);
        tvSkip.setVisibility(visibleSkip);
        tvCenterTitle.setVisibility(visibleCenterTitle);
    }

    /**
     * 设置中间标题是否加粗
     *
     * @param isBold true 加粗  false 不加粗
     */
    public void setTitleBold(boolean isBold) {
        // Fake bold is drawn through the view's Paint, so it applies to whatever title text is set
        // later.
        if (tvCenterTitle != null) {
            tvCenterTitle.getPaint().setFakeBoldText(isBold);
        }
    }

    public void setLeftClickListener(OnLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * INVISIBLE keeps the row's space in the layout, so views below it do not shift as they would
     * with GONE.
     */
    public void invisibleTitle() {
        rlLoginTitle.setVisibility(INVISIBLE);
    }

    public void visibleTitle() {
        rlLoginTitle.setVisibility(VISIBLE);
    }

    public void hideBackBtn() {
        btnBack.setVisibility(GONE);
    }

    public void showBackBtn() {
        btnBack.setVisibility(VISIBLE);
    }

    public void hideSkipBtn() {
        tvSkip.setVisibility(GONE);
    }

    public void showSkipBtn() {
        tvSkip.setVisibility(VISIBLE);
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public void setBtnBackDrawable(int drawableId) {
        btnBack.setImageResource(drawableId);
    }

    public void hideCenterTitle() {
        tvCenterTitle.setVisibility(GONE);
    }

    public void showCenterTitle() {
        tvCenterTitle.setVisibility(VISIBLE);
    }

    public void setCenterTitle(String title) {
        tvCenterTitle.setText(title);
    }

    /**
     * Takes a resolved ARGB color, unlike setLoginBackgroundColor, which takes a color resource
     * id.
     */
    public void setCenterTitleTextColor(int color) {
        tvCenterTitle.setTextColor(color);
    }

    public void setLoginTitle(String title) {
        tvLoginTitleText.setText(title);
    }

    public void setLoginTitleTextColor(int color) {
        tvLoginTitleText.setTextColor(color);
    }

    public void hideLoginTitle() {
        tvLoginTitleText.setVisibility(GONE);
    }

    public void showLoginTitle() {
        tvLoginTitleText.setVisibility(VISIBLE);
    }

    /**
     * Sets the text of the skip view, which is the right-hand action; clicks still go to
     * OnRightClickListener.
     */
    public void setRightText(String text) {
        tvSkip.setText(text);
    }

    /**
     * resColor is a color resource id resolved against the constructor's context. Passing an ARGB
     * value instead makes the lookup throw Resources.NotFoundException.
     */
    public void setLoginBackgroundColor(int resColor) {
        llLoginParent.setBackgroundColor(ContextCompat.getColor(context, resColor));
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
