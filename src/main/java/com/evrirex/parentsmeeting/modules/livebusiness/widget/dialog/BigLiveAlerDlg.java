/*
 * Builds a live-business alert dialog that shows a title, a message and confirm/cancel buttons in
 * one of five layout types and one of two skins. The constructor stores the skin first, then
 * builds the view through initDialogLayout. That method inflates the skin's layout, binds the
 * views and wires the button clicks, then shows only the parts the dialog type needs and, for the
 * normal skin, sets the message margins. Callers then chain initInfo to fill the text and
 * highlight one button, and may call setDarkStyle. The highlight methods read back the isDark flag
 * set there and the stored selectedType. Button clicks run cancelDialog before the listener set
 * through setVerifyBtnListener or setCancelBtnListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class BigLiveAlerDlg extends BaseAlertDialog {
    /**
     * Dialog types passed to the constructor and read by setLayoutStyle and setMarign. Types 2, 4
     * and 5 make the title visible, while types 1 and 3 leave its visibility as inflated. Type 5
     * hides the message area, and types 3 and 4 hide the cancel area.
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 1;
    public static final int TITLE_MESSAGE_VERIRY_CANCEL_TYPE = 2;
    public static final int MESSAGE_VERIFY_TYPE = 3;
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    public static final int TITLE_VERIFY_CANCEL_TYPE = 5;

    protected RelativeLayout rlContent;
    private TextView tvMessage;
    protected TextView tvVerify;
    protected TextView tvCancel;
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlCancelLayout;
    protected TextView tvTitle;
    private LinearLayout llBackground;
    /**
     * Set only by setDarkStyle; it makes the normal-skin highlight methods give the button that is
     * not highlighted the dark background and light text.
     */
    private boolean isDark;
    /**
     * Last selection passed to the three-argument initInfo; 0 means none was given, which makes
     * setDarkStyle fall back to the visibility-based highlight.
     */
    private int selectedType;
    /**
     * Values for selectedType; any other value makes selectVerifyOrCancelEnable(int) change
     * nothing.
     */
    public final static int CANCEL_SELECTED = 200;
    public final static int VERIFY_SELECTED = 100;

    /**
     * SKIN_TYPE_PS selects the alternate layout, skips setMarign and the dark style, and only
     * swaps drawables instead of text colors when highlighting; any other value gets the normal
     * skin.
     */
    public final static int SKIN_TYPE_NORMAL = 1;
    public final static int SKIN_TYPE_PS = 2;
    private int mSkinType = SKIN_TYPE_NORMAL;

    /**
     * mSkinType must be assigned before super.createDialog runs, because initDialogLayout reads it
     * through initLayout to pick the layout; the built view goes straight to the parent's
     * createDialog, since this class's own override does nothing.
     */
    public BigLiveAlerDlg(Context context, Application application, boolean isParent, int dialogType, int skinType) {
        super(context, application, isParent);
        mSkinType = skinType;
        super.createDialog(initDialogLayout(dialogType), isParent);
    }

    /**
     * Uses the normal skin.
     */
    public BigLiveAlerDlg(Context context, Application application, boolean isParent, int dialogType) {
        this(context, application, isParent, dialogType, SKIN_TYPE_NORMAL);
    }

    /**
     * 不在父类构造中创建，等皮肤类型确定后由本类构造方法创建
     */
    @Override
    protected void createDialog(View view, boolean isParent) {

    }

    protected View initLayout() {
        return mSkinType == SKIN_TYPE_PS ? initPsSkin() : initNormalSkin();
    }

    private View initNormalSkin() {
        View contentView = mInflater.inflate(R.layout.live_business_alert_dlg, null);
        tvTitle = contentView.findViewById(R.id.tv_vcdialog_title);
        rlContent = contentView.findViewById(R.id.rl_vcdialog_content);
        tvMessage = contentView.findViewById(R.id.tv_vcdialog_message);
        tvVerify = contentView.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = contentView.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = contentView.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = contentView.findViewById(R.id.rl_vcdialog_cancel);
        llBackground = contentView.findViewById(R.id.ll_dialog_background);
        // A click first runs cancelDialog, then calls the optional cancel listener, then reports
        // the click to Sensors Analytics; with no listener set, the click only runs cancelDialog
        // and the analytics report.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same order as the cancel button, but with the verify listener.
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers the one-shot gravity adjustment for title and message; setLayoutStyle
        // registers it again for types 1, 3 and 4.
        setAlertStyle();
        return contentView;
    }

    /**
     * Binds the same view ids as the normal skin, so the rest of the class works on either layout.
     * It does not call setAlertStyle itself, so PS-skin text only gets the gravity adjustment when
     * setLayoutStyle calls it for types 1, 3 or 4.
     */
    private View initPsSkin() {
        View contentView = mInflater.inflate(R.layout.live_business_ps_alert_dlg, null);
        tvTitle = contentView.findViewById(R.id.tv_vcdialog_title);
        rlContent = contentView.findViewById(R.id.rl_vcdialog_content);
        tvMessage = contentView.findViewById(R.id.tv_vcdialog_message);
        tvVerify = contentView.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = contentView.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = contentView.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = contentView.findViewById(R.id.rl_vcdialog_cancel);
        llBackground = contentView.findViewById(R.id.ll_dialog_background);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        // initLayout must bind the views before setLayoutStyle changes their visibility, or the
        // fields it uses would still be null.
        View contentView = initLayout();
        setLayoutStyle(dialogType);
        return contentView;
    }

    /**
     * 显示布局的样式，仅显示必要布局
     */
    private void setLayoutStyle(int dialogType) {
        // Only turns parts on or off as each type requires and leaves the rest as inflated; an
        // unknown type changes no visibility and only reaches setMarign.
        if (dialogType == MESSAGE_VERIFY_CANCEL_TYPE) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (dialogType == TITLE_MESSAGE_VERIRY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
        } else if (dialogType == MESSAGE_VERIFY_TYPE) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            // With cancel gone, the verify area takes the single-button background.
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        } else if (dialogType == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        } else if (dialogType == TITLE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            // Type 5 hides the whole message area, so only the title and the buttons show.
            rlContent.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
        }
        setMarign(dialogType);
    }

    private void setMarign(int dialogType) {
        if (inPsSkin()) {
            return;
        }
        // Replaces the message's layout params with full width and wrapped height. For example,
        // type 4 gives 24dp left, right and bottom but 8dp top, while types 1 and 3 use 24dp on
        // all sides. The PS skin returns early and keeps its layout's own margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int a24 = XesDensityUtils.dp2px(24f);
        // 无标题的样式消息上边距更大
        if (dialogType == MESSAGE_VERIFY_CANCEL_TYPE || dialogType == MESSAGE_VERIFY_TYPE) {
            layoutParams.setMargins(a24, a24, a24, a24);
        } else {
            layoutParams.setMargins(a24, XesDensityUtils.dp2px(8f), a24, a24);
        }
        tvMessage.setLayoutParams(layoutParams);
    }

    /**
     * The title stays as inflated, and the highlight is chosen by which button is visible.
     */
    public BigLiveAlerDlg initInfo(CharSequence message) {
        return this.initInfo(null, message);
    }

    public BigLiveAlerDlg initInfo(CharSequence message, int selectedType) {
        return this.initInfo(null, message, selectedType);
    }

    public BigLiveAlerDlg initInfo(CharSequence title, CharSequence message) {
        // A null or empty title or message leaves the current text untouched rather than clearing
        // it; the highlight is then picked from visibility, not from selectedType.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        selectVerifyOrCancelEnable();
        return this;
    }

    public BigLiveAlerDlg initInfo(CharSequence title, CharSequence message, int selectedType) {
        // Stored so a later setDarkStyle can reapply this selection with dark colors.
        this.selectedType = selectedType;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        selectVerifyOrCancelEnable(selectedType);
        return this;
    }

    /**
     * 选中确认或取消按钮，让文字颜色变换
     */
    protected void selectVerifyOrCancelEnable() {
        // Checks the TextViews' own visibility, not the layouts that setLayoutStyle toggles. If
        // verify is visible it is highlighted and cancel gets the plain style; only when verify is
        // not visible and cancel is do the roles swap. In the PS skin only the two backgrounds
        // swap. In the normal skin the highlighted button gets white text and the retry selector,
        // and the other button's look depends on isDark.
        if (tvVerify.getVisibility() == View.VISIBLE) {
            if (inPsSkin()) {
                tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
            } else {
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.white));
                tvVerify.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
                if (isDark) {
                    tvCancel.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                    tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                } else {
                    tvCancel.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                    tvCancel.setBackgroundResource(R.drawable.live_business_white_leftbottom_corners);
                }
            }
        } else if (tvCancel.getVisibility() == View.VISIBLE) {
            if (inPsSkin()) {
                tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
            } else {
                if (isDark) {
                    tvVerify.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                } else {
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                    tvVerify.setBackgroundResource(R.drawable.live_business_white_rightbottom_corners);
                }
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                tvCancel.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
            }
        }
    }

    private boolean inPsSkin() {
        return mSkinType == SKIN_TYPE_PS ? true : false;
    }

    /**
     * 选中确认或取消按钮，让文字颜色变换
     */
    protected void selectVerifyOrCancelEnable(int selectedType) {
        // Acts only when both buttons are visible. VERIFY_SELECTED (100) highlights verify and
        // CANCEL_SELECTED (200) highlights cancel; any other value, including 0, leaves both as
        // they are.
        if (tvVerify.getVisibility() == View.VISIBLE && tvCancel.getVisibility() == View.VISIBLE) {
            if (selectedType == VERIFY_SELECTED) {
                if (inPsSkin()) {
                    tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                    tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
                } else {
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvVerify.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
                    if (isDark) {
                        tvCancel.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                        tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                    } else {
                        tvCancel.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                        tvCancel.setBackgroundResource(R.drawable.live_business_white_leftbottom_corners);
                    }
                }
            } else if (selectedType == CANCEL_SELECTED) {
                if (inPsSkin()) {
                    tvCancel.setBackgroundResource(R.drawable.live_business_psalert_dlg_confirm_pre);
                    tvVerify.setBackgroundResource(R.drawable.live_business_psalert_dlg_cance_pre);
                } else {
                    if (isDark) {
                        tvVerify.setBackgroundResource(R.drawable.live_business_selector_cancel_dark_bg);
                        tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFEFF));
                    } else {
                        tvVerify.setTextColor(mContext.getResources().getColor(R.color.CLOLR_858C96));
                        tvVerify.setBackgroundResource(R.drawable.live_business_white_rightbottom_corners);
                    }
                    tvCancel.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvCancel.setBackgroundResource(R.drawable.live_business_selector_swf_retry);
                }
            }
        }
    }

    /**
     * Optional; while null, a verify click only runs cancelDialog and the analytics report.
     */
    private View.OnClickListener verifhClickListener;

    public void setVerifyBtnListener(View.OnClickListener verifhClickListener) {
        this.verifhClickListener = verifhClickListener;
    }

    /**
     * Optional in the same way for the cancel button.
     */
    private View.OnClickListener cancelClickListener;

    public void setCancelBtnListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * 重设置确认按钮的文字
     */
    public BigLiveAlerDlg setVerifyShowText(CharSequence verify) {
        tvVerify.setText(verify);
        return this;
    }

    /**
     * 重设置取消按钮的文字
     */
    public BigLiveAlerDlg setCancelShowText(CharSequence cancel) {
        tvCancel.setText(cancel);
        return this;
    }

    /**
     * 日夜显示布局
     */
    public BigLiveAlerDlg setDarkStyle() {
        // The PS skin has no dark variant, so the call does nothing there and isDark stays false.
        if (mSkinType == SKIN_TYPE_PS) {
            return this;
        }
        // isDark is kept, so any later initInfo call also paints the non-highlighted button dark.
        isDark = true;
        llBackground.setBackground(mContext.getResources().getDrawable(R.drawable.live_business_dialog_corners_dark_bg));
        rlCancelLayout.setBackground(mContext.getResources().getDrawable(R.drawable.live_business_dark_leftbottom_corners));
        rlVerifyLayout.setBackground(mContext.getResources().getDrawable(R.drawable.live_business_dark_rightbottom_corners));
        tvMessage.setTextColor(mContext.getResources().getColor(R.color.COLOR_66FFFFFF));
        tvTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        // Repaints the buttons because their current colors were set before isDark was true. A
        // nonzero selectedType means initInfo with a selection ran, so that selection is reused;
        // otherwise the visibility-based highlight is used.
        if (selectedType != 0) {
            selectVerifyOrCancelEnable(selectedType);
        } else {
            this.selectVerifyOrCancelEnable();
        }
        return this;
    }

    /**
     * Gravity depends on line count, which is only known after layout, so each view waits for its
     * first global layout. More than one line becomes left-aligned and vertically centered, while
     * one line or none is centered. Text set by initInfo before that first layout is what gets
     * measured.
     */
    private void setAlertStyle() {
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvMessage.getLineCount() > 1) {
                    tvMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvMessage.setGravity(Gravity.CENTER);
                }
                // Removed after the first pass so later layout passes do not run it again.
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

    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored and keeps the current fonts on all four views.
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    /**
     * Delegates to the parent; both button handlers call it before their listener.
     */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }
}
