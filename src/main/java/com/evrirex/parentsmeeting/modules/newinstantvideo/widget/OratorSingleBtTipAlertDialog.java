/*
 * One-button tip dialog with an optional title, a scrollable content text and a positive button.
 * initDialogLayout inflates the layout and caches the three text views. createDialog fixes the
 * width value and full-height flag before the base class builds the dialog. Every setter writes to
 * the cached views and returns this, so calls can be chained, but only after the layout has been
 * inflated.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 只有一个按钮的提示框：标题（可隐藏）、可滚动的内容和确认按钮；设置方法返回自身，可连写
 */
public class OratorSingleBtTipAlertDialog extends BaseAlertDialog {
    private View mDialogView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvPositive;

    public OratorSingleBtTipAlertDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int ori) {
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_single_bt_tip_alert, null);
        tvTitle = mDialogView.findViewById(R.id.orator_layout_single_tip_title);
        tvContent = mDialogView.findViewById(R.id.orator_layout_single_tip_content);
        tvPositive = mDialogView.findViewById(R.id.orator_layout_single_tip_positive);
        // The scrolling movement method lets the content text view scroll by touch when its text
        // is taller than the view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        return mDialogView;
    }

    @Override
    protected void createDialog(View v, boolean isShowBoButton) {
        // Both fields are set before super.createDialog so the base class reads them while
        // building the dialog: the width value is 0.4 in landscape and 0.75 otherwise.
        mDialogWidth = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.4f : 0.75f;
        mIsFillHeight = true;
        super.createDialog(v, isShowBoButton);
    }

    public OratorSingleBtTipAlertDialog setTitle(String title) {
        // Making the title visible here lets a later setTitle undo an earlier setTitleGone.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        return this;
    }

    public OratorSingleBtTipAlertDialog setTitleGone() {
        tvTitle.setVisibility(View.GONE);
        return this;
    }

    public OratorSingleBtTipAlertDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * @param color 如 "#333333"
     */
    public OratorSingleBtTipAlertDialog setContentColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as a
        // colour without the leading '#'.
        tvContent.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * @param space 行间距（像素）
     */
    public OratorSingleBtTipAlertDialog setContentLineSpace(float space) {
        // The value is added to each line's height with a multiplier of 1, so passing 10 adds 10
        // px between lines.
        tvContent.setLineSpacing(space, 1f);
        return this;
    }

    /**
     * @param size 字号（像素）
     */
    public OratorSingleBtTipAlertDialog setTvContentSize(float size) {
        // The size is applied as raw pixels, not sp, so it does not follow the user's font scale.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public OratorSingleBtTipAlertDialog setPositive(String name, View.OnClickListener l) {
        tvPositive.setText(name);
        // The two setPositive overloads differ only in whether a caller's listener is handed to
        // OnCancelDialogClickListener along with this dialog.
        tvPositive.setOnClickListener(new OnCancelDialogClickListener(this, l));
        return this;
    }

    /**
     * 只关闭对话框的确认按钮
     */
    public OratorSingleBtTipAlertDialog setPositive(String name) {
        tvPositive.setText(name);
        tvPositive.setOnClickListener(new OnCancelDialogClickListener(this));
        return this;
    }
}
