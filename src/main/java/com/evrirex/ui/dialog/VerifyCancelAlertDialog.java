/*
 * Builds a confirm/cancel alert dialog on top of BaseAlertDialog in one of four show types, with
 * one or two buttons and an optional title. initDialogLayout inflates either the system layout
 * (when mIsSystem is set and the API level is 19 or above) or the regular one, binds the shared
 * view fields and wires both buttons, then setLayoutStyle sets visibility and message margins for
 * the show type. Callers then chain initInfo to set the text and pick the highlighted button, and
 * register listeners. Every view-touching method dereferences the bound fields, so it needs
 * initDialogLayout to have run first.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.ui.component.R;

/**
 * 带有取消，确定的弹出窗口
 *
 */
public class VerifyCancelAlertDialog extends BaseAlertDialog {

    /**
     * 显示单独文本，带有取消，确定
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 1;
    /**
     * 显示标题和带有取消，确定
     */
    public static final int TITLE_MESSAGE_VERIRY_CANCEL_TYPE = 2;
    /**
     * 显示单独文本，并且只显示确定
     */
    public static final int MESSAGE_VERIFY_TYPE = 3;
    /**
     * 显示标题，文本，并且只显示确定
     */
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    /**
     * 确定按钮突出显示
     */
    public static final int VERIFY_SELECTED = 100;
    /**
     * 取消按钮突出显示
     */
    public static final int CANCEL_SELECTED = 200;
    /**
     * Bound by initLayout or initSystemLayout; both layouts must expose the same view ids, or
     * these stay null and later calls throw.
     */
    protected TextView tvTitle;
    protected RelativeLayout rlContent;
    protected TextView tvMessage;

    protected TextView tvVerify;
    protected TextView tvCancel;

    protected RelativeLayout rlVerifyLayout;
    protected RelativeLayout rlCancelLayout;

    /**
     * May stay null; the button handlers check them at click time, so they can be set at any point
     * before the click.
     */
    protected View.OnClickListener cancelClickListener;
    protected View.OnClickListener verifhClickListener;


    public VerifyCancelAlertDialog(Context context, Application apps, boolean isAppSystem) {
        super(context, apps, isAppSystem);
    }

    public VerifyCancelAlertDialog(Context context, Application apps, boolean isAppSystem, int showType) {
        super(context, apps, isAppSystem, showType);
    }

    @Override
    protected View initDialogLayout(int showType) {
        View dialogLayout;
        // mIsSystem comes from the base class; only its combination with API level 19 or above
        // selects the system layout.
        int sdkVersion = Build.VERSION.SDK_INT;
        if(mIsSystem && sdkVersion >= 19){
            dialogLayout = initSystemLayout();
        }else {
            dialogLayout = initLayout();
        }
        // Must follow inflation, since it changes visibility on the fields just bound.
        setLayoutStyle(showType);

        return dialogLayout;
    }


    protected View initLayout() {
        View mDialogLayout;
        // Inflated with no parent, so the layout is returned as a free view for the base class to
        // place.
        mDialogLayout = mInflater.inflate(R.layout.dialog_title_msg_verify_cancle_main, null);
        tvTitle = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_title);
        rlContent = (RelativeLayout) mDialogLayout.findViewById(R.id.rl_vcdialog_content);
        tvMessage = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_message);
        tvVerify = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = (RelativeLayout) mDialogLayout.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) mDialogLayout.findViewById(R.id.rl_vcdialog_cancel);
        // Dismisses the dialog first and only then runs the caller's cancel listener, so the
        // listener runs with the dialog already being closed.
        tvCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
        // Same order as cancel: cancelDialog, then the optional verify listener.
        tvVerify.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
            }
        });
        // Registers one-shot gravity listeners; setLayoutStyle may register another pair, and each
        // pair removes itself after its first layout pass.
        setAlertStyle();
        return mDialogLayout;
    }

    /**
     * 根据不同的样式设置控件显示
     *
     * @param showType 样式分类
     */
    protected void setLayoutStyle(int showType) {
        // A showType outside 1..4 changes no visibility, but setMarign still runs and applies the
        // title-style 8dp top margin.
        if (showType == MESSAGE_VERIFY_CANCEL_TYPE) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (showType == TITLE_MESSAGE_VERIRY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
        } else if (showType == MESSAGE_VERIFY_TYPE) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            // With cancel hidden, the verify container gets the single-button background in place
            // of the layout's own.
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        } else if (showType == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        }
        setMarign(showType);
    }

    /**
     * 设置文本内容的margin大小
     *
     * @param showType
     */
    protected void setMarign(int showType) {
        // Fresh params replace whatever the XML gave the message view, so any other layout rules
        // it had there are dropped.
        RelativeLayout.LayoutParams marginLayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = XesDensityUtils.dp2px(24);
        int topMargin = XesDensityUtils.dp2px(8);
        // Message-only types get 24dp on every side; title types keep 24dp sides and bottom but
        // only 8dp on top, because the title sits above the message.
        if (showType == MESSAGE_VERIFY_TYPE || showType == MESSAGE_VERIFY_CANCEL_TYPE) {
            marginLayParams.setMargins(margin, margin, margin, margin);
        } else {
            marginLayParams.setMargins(margin, topMargin, margin, margin);
        }
        tvMessage.setLayoutParams(marginLayParams);
    }

    /**
     * 初始化文本内容
     *
     * @param message
     */
    public VerifyCancelAlertDialog initInfo(CharSequence message) {
        // Passes a null title, which initInfo skips, so any existing title text stays.
        return initInfo(null, message);
    }

    /**
     * 初始化文本内容
     *
     * @param message
     */
    public VerifyCancelAlertDialog initInfo(CharSequence message, int selectedColor) {
        return initInfo(null, message, selectedColor);
    }

    public VerifyCancelAlertDialog initInfo(CharSequence title, CharSequence message) {
        // A null or empty title or message leaves the current text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        // Highlights by button visibility, ignoring any explicit choice.
        selectVerifyOrCancelEnable();

        return this;
    }


    /**
     * Returns this for chaining; if the message view is not bound yet the colour is silently not
     * applied.
     */
    public VerifyCancelAlertDialog setContentTextColor(@ColorInt int contentTextColor) {
        if (tvMessage != null) {
            tvMessage.setTextColor(contentTextColor);
        }
        return this;
    }

    /**
     * 初始化文本内容
     *
     * @param title
     * @param message
     */
    public VerifyCancelAlertDialog initInfo(CharSequence title, CharSequence message, int selectColor) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        // Unlike the two-argument form, the highlight follows selectColor and changes only when
        // both buttons are visible.
        selectVerifyOrCancelEnable(selectColor);
        return this;
    }


    /**
     * 根据按钮的可见性设置突出显示的按钮
     */
    protected void selectVerifyOrCancelEnable() {
        // The verify check comes first, so verify wins whenever its own TextView is visible;
        // cancel is highlighted only when verify is not. Backgrounds are the same in both
        // branches, so only the text colours swap; if neither is visible nothing changes. The
        // checks read the TextViews, not their container layouts.
        if (tvVerify.getVisibility() == View.VISIBLE) {
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
            tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
            tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
        } else if (tvCancel.getVisibility() == View.VISIBLE) {
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
            tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
            tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
        }
    }

    /**
     * 两个按钮都可见时，根据selectColor设置突出显示的按钮
     */
    protected void selectVerifyOrCancelEnable(int selectColor) {
        // Example: with both visible, selectColor 200 turns cancel to COLOR_E02727 and verify to
        // COLOR_666666; any value other than 100 or 200 leaves colours unchanged.
        if (tvVerify.getVisibility() == View.VISIBLE && tvCancel.getVisibility() == View.VISIBLE) {
            if (selectColor == VERIFY_SELECTED) {
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
                tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
            } else if (selectColor == CANCEL_SELECTED) {
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
                tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
            }
        }
    }


    /**
     * Stored only; read when the verify button is clicked.
     */
    public void setVerifyBtnListener(View.OnClickListener listener) {
        verifhClickListener = listener;
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    /**
     * 设置确定按钮展示文案
     */
    public VerifyCancelAlertDialog setVerifyShowText(CharSequence showValue) {
        // Chainable; throws if called before the layout is bound.
        tvVerify.setText(showValue);
        return this;
    }

    /**
     * 设置取消按钮的展示文案
     */
    public VerifyCancelAlertDialog setCancelShowText(CharSequence showValue) {
        tvCancel.setText(showValue);
        return this;
    }


    /**
     * 初始化系统的Alert Dialog
     */
    protected View initSystemLayout() {
        View mDialogLayout;
        // Alternative layout that must use the same ids as the regular one, since the same fields
        // and handlers are bound from it.
        mDialogLayout = mInflater.inflate(R.layout.dialog_title_msg_system, null);
        tvTitle = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_title);
        rlContent = (RelativeLayout) mDialogLayout.findViewById(R.id.rl_vcdialog_content);
        tvMessage = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_message);
        tvVerify = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) mDialogLayout.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = (RelativeLayout) mDialogLayout.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) mDialogLayout.findViewById(R.id.rl_vcdialog_cancel);
        tvCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
        tvVerify.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
            }
        });

        setAlertStyle();
        return mDialogLayout;
    }


    /**
     * 根据文本的行数设置文本对齐方式
     */
    protected void setAlertStyle() {
        // Line count is only known after layout, so gravity is chosen in a global layout callback:
        // more than one line aligns left and vertically centred, one line centres. The listener
        // removes itself so this runs once per registration.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvMessage.getLineCount() > 1) {
                    tvMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvMessage.setGravity(Gravity.CENTER);
                }
                tvMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvTitle.getLineCount() > 1) {
                    tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvTitle.setGravity(Gravity.CENTER);
                }
                tvTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * A null typeface is ignored; otherwise all four text views get the same typeface.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    /**
     * Only delegates to the base class; both button handlers go through it.
     */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }
}
