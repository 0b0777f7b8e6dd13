/*
 * Builds an alert dialog whose layout is one of nine presets picked by an integer type.
 * initDialogLayout, overriding the base dialog's hook, inflates either the system layout (when
 * mIsSystem is set and the SDK is 19 or newer) or the regular one. It then stores the type and
 * shows or hides the title, subtitle, message, image and button rows to match. Callers fill the
 * text through the initInfo overloads, set button captions and listeners, and may restyle with
 * setDarkStyle, setTypeface or colors. Each button dismisses the dialog before forwarding its
 * click. Title and subtitle gravity is set once, after the first layout pass, from their measured
 * line counts.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 切换屏幕横竖屏弹窗
 */

public class ScreenOrientationDialog extends BaseAlertDialog {
    /**
     * Layout presets, 1 to 9, read by setLayoutStyle; each name lists the parts it shows. A value
     * outside this set matches no branch, so every view keeps the visibility from the inflated
     * XML.
     */
    public static final int TITLE_VERIFY_CANCEL_TYPE = 1;
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;
    public static final int TITLE_VERIFY_TYPE = 3;
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    public static final int TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE = 5;
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 6;
    public static final int MESSAGE_VERIFY_TYPE = 7;
    public static final int TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE = 8;
    public static final int TITLE_IMGMESSAGE_VERIFY_TYPE = 9;

    /**
     * These three are protected so subclasses can restyle or relabel them; both inflation paths
     * reassign them.
     */
    protected TextView tvTitle;
    protected TextView tvVerify;
    protected TextView tvCancel;
    private TextView tvMessage;
    private TextView tvSubtitle;
    /**
     * Only the regular layout assigns ivMessage and dialogContainer; the system layout leaves them
     * null, which is why setLayoutStyle and setDarkStyle check them before use.
     */
    private ImageView ivMessage;
    /**
     * Both listeners may stay null; a click then only dismisses the dialog.
     */
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlCancelLayout;
    private ViewGroup dialogContainer;
    private boolean isDark;
    /**
     * Holds 0 until initDialogLayout runs. initInfo(title, mode) reads it to decide where the text
     * goes, so that overload must be called after the layout is built.
     */
    private int type;

    public ScreenOrientationDialog(Context context, Application application, boolean isSystem, int type) {
        super(context, application, isSystem, type);
    }

    public ScreenOrientationDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
    }

    protected View initLayout() {
        // The regular layout, used whenever initDialogLayout does not pick the system one, is the
        // only one that wires up the image view and the rounded container.
        View dialogView = mInflater.inflate(R.layout.dialog_switch_orientation, null);
        dialogContainer = dialogView.findViewById(R.id.ll_dialog_corners_bg);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_vcdialog_title);
        tvSubtitle = (TextView) dialogView.findViewById(R.id.tv_vcdialog_subtitle);
        tvMessage = (TextView) dialogView.findViewById(R.id.tv_vcdialog_message);
        //提示信息过长时，用于滚动条显示
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        ivMessage = (ImageView) dialogView.findViewById(R.id.iv_vcdialog_message);
        tvVerify = (TextView) dialogView.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) dialogView.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_vcdialog_cancel);
        // Dismissing before calling the listener means the listener runs with the dialog already
        // cancelled, so it can open another dialog without this one still on screen.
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
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(v);
                }
            }
        });
        // Registers the one-shot gravity listeners on the freshly found views; setLayoutStyle
        // calls it again for most presets, and each call adds another set.
        setAlertStyle();
        return dialogView;
    }

    /**
     * 根据弹窗的内容选择是否可以点击“确定”、“取消”按钮
     */
    protected void selectVerifyOrCancelEnable() {
    }

    /**
     * 根据弹窗的内容选择是否可以点击“确定”、“取消”按钮
     */
    protected void selectVerifyOrCancelEnable(int mode) {
    }

    @Override
    protected View initDialogLayout(int type) {
        // SDK 19 is KitKat; below it, or when mIsSystem is false, the regular layout is used even
        // for a system dialog.
        int SPI = Build.VERSION.SDK_INT;
        View v;
        if (mIsSystem && SPI >= 19) {
            v = initSystemLayout();
        } else {
            v = initLayout();
        }
        // Stored after the views exist so later initInfo calls can branch on it; setLayoutStyle
        // then needs the non-null views that the chosen init method assigned.
        this.type = type;
        setLayoutStyle(type);
        return v;
    }

    private void setLayoutStyle(int type) {
        if (type == TITLE_VERIFY_CANCEL_TYPE) {
            //标题、确定、取消
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            //标题、信息、确定、取消
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == TITLE_VERIFY_TYPE) {
            //标题、确定
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            // With the cancel row gone, the lone confirm button gets a fixed width of 160dp,
            // converted to pixels for the current density.
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_TYPE) {
            //标题、信息、确定
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            //标题、信息+子标题、确定、取消
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_CANCEL_TYPE) {
            //信息、确定、取消
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_TYPE) {
            //信息、确定
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE) {
            //标题、图片+子标题、确定、取消
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            // Null when the system layout was inflated, since only initLayout assigns ivMessage.
            if (ivMessage != null) {
                ivMessage.setVisibility(View.VISIBLE);
            }
            tvSubtitle.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            if (dialogContainer != null) {
                // The width is written into the container's existing LayoutParams object; it takes
                // effect on the container's next layout pass.
                ViewGroup.LayoutParams layoutParams = dialogContainer.getLayoutParams();
                // Image presets widen the card to 320dp to fit the picture beside the subtitle.
                layoutParams.width = XesDensityUtils.dp2px(320);
            }

        } else if (type == TITLE_IMGMESSAGE_VERIFY_TYPE) {
            //标题、图片、确定，无取消按钮
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            if (ivMessage != null) {
                ivMessage.setVisibility(View.VISIBLE);
            }
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            if (dialogContainer != null) {
                ViewGroup.LayoutParams layoutParams = dialogContainer.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(320);
            }
        }
    }

    /**
     * Passing a null message leaves tvMessage untouched, because empty text is skipped in the
     * two-argument overload.
     */
    public ScreenOrientationDialog initInfo(CharSequence title) {
        return this.initInfo(title, (CharSequence) null);
    }

    public ScreenOrientationDialog initInfo(CharSequence title, int mode) {
        // For message-only presets the single string is routed into the message view rather than
        // the hidden title. Example: with type 7, initInfo("Rotate?", m) becomes initInfo(null,
        // "Rotate?", m), so the message shows "Rotate?" and the title is not set.
        if (type == MESSAGE_VERIFY_TYPE || type == MESSAGE_VERIFY_CANCEL_TYPE) {
            return this.initInfo(null, title, mode);
        } else {
            return this.initInfo(title, (CharSequence) null, mode);
        }
    }

    public ScreenOrientationDialog initInfo(CharSequence title, CharSequence message) {
        // Null or empty values keep whatever text the view already had (from the XML or an earlier
        // call) instead of blanking it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        // Hook for subclasses to enable or disable the buttons once the content is known; empty
        // here.
        selectVerifyOrCancelEnable();
        return this;
    }

    public ScreenOrientationDialog initInfo(CharSequence title, CharSequence message, int mode) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // Unlike the two-argument overload, an empty message here also hides the message view,
        // overriding the visibility the preset chose.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // Passes the caller's mode on to the overridable enable hook.
        selectVerifyOrCancelEnable(mode);
        return this;
    }

    /**
     * Sets text only; unlike the other overloads it does not call the button-enable hook, and it
     * leaves every visibility as the preset set it.
     */
    public ScreenOrientationDialog initInfo(CharSequence title, CharSequence subtitle, CharSequence message) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
        }
        return this;
    }

    /**
     * minWidth and minHeight are in dp and are converted to pixels before being applied as the
     * image view's minimum size. Example: minWidth 120 is passed through dp2px(120).
     */
    public ScreenOrientationDialog initInfo(CharSequence title, CharSequence subtitle, CharSequence imgMessage, @DrawableRes int resId, int minWidth, int minHeight) {
        ivMessage.setMinimumHeight(XesDensityUtils.dp2px(minHeight));
        ivMessage.setMinimumWidth(XesDensityUtils.dp2px(minWidth));
        // Shows resId at once, so the image slot is filled before any remote load finishes.
        ivMessage.setImageDrawable(mContext.getResources().getDrawable(resId));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
            // A non-empty subtitle in this overload is also restyled to 12sp with a fixed color
            // resource.
            tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B6169));
            tvSubtitle.setTextSize(12f);
        }
        // imgMessage is loaded by ImageLoader only for the two image presets, with resId shown if
        // that load fails; for other types the local drawable set above stays.
        if (type == TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE || type == TITLE_IMGMESSAGE_VERIFY_TYPE) {
            ImageLoader.with(mContext).load(imgMessage).error(resId).into(ivMessage);
        }
        return this;
    }

    /**
     * Only stored; the wrappers set in the init methods read it at click time, so it may be set
     * before or after the dialog is shown.
     */
    public void setVerifyBtnListener(View.OnClickListener clickListener) {
        this.verifyClickListener = clickListener;
    }

    public void setCancelBtnListener(View.OnClickListener clickListener) {
        this.cancelClickListener = clickListener;
    }

    public ScreenOrientationDialog setVerifyShowText(CharSequence message) {
        tvVerify.setText(message);
        return this;
    }

    public ScreenOrientationDialog setCancelShowText(CharSequence message) {
        tvCancel.setText(message);
        return this;
    }

    /**
     * A second inflation path that builds the same click wiring on a different layout without an
     * image view or rounded container, so ivMessage and dialogContainer keep their previous
     * values, null on a fresh dialog.
     */
    protected View initSystemLayout() {
        View dialogView = mInflater.inflate(R.layout.dialog_title_msg_system, null);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_vcdialog_title);
        tvMessage = (TextView) dialogView.findViewById(R.id.tv_vcdialog_message);
        tvVerify = (TextView) dialogView.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) dialogView.findViewById(R.id.tv_vcdialog_cancel);
        tvSubtitle = (TextView) dialogView.findViewById(R.id.tv_vcdialog_subtitle);
        rlVerifyLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_vcdialog_cancel);
        // Same dismiss-then-forward wiring as in initLayout.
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
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(v);
                }
            }
        });
        setAlertStyle();
        return dialogView;
    }

    /**
     * Line counts are only known after measurement, so each view gets a global layout listener
     * that removes itself after its first callback, making each gravity choice once per
     * registration.
     */
    private void setAlertStyle() {
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvMessage.getLineCount();
                // Whatever the message measures, the title is centered once the message has been
                // laid out.
                tvTitle.setGravity(Gravity.CENTER);
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvTitle.getLineCount();
                // A title wrapping to two or more lines is centered; a single line keeps the
                // gravity from the XML unless the message listener has centered it.
                if (lineCount > 1) {
                    tvTitle.setGravity(Gravity.CENTER);
                }
                tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tvSubtitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvSubtitle.getLineCount();
                // Example: a subtitle that wraps to 3 lines is left-aligned and vertically
                // centered, while a 1-line subtitle is centered on both axes.
                if (lineCount > 1) {
                    tvSubtitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvSubtitle.setGravity(Gravity.CENTER);
                }
                tvSubtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored; the subtitle keeps its own typeface either way.
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    public ScreenOrientationDialog setContentTextColor(@ColorInt int color) {
        // Null check so the call is a no-op if no layout has been inflated yet.
        if (tvMessage != null) {
            tvMessage.setTextColor(color);
        }
        return this;
    }

    /**
     * Sets the background color of the highlight drawn behind selected or touched text, such as
     * the links that LinkMovementMethod makes clickable in the message.
     */
    public void setHighlightColor(@ColorInt int color) {
        if (tvMessage != null) {
            tvMessage.setHighlightColor(color);
        }
    }

    public ScreenOrientationDialog setDarkStyle() {
        // Only recorded here; the shown code does not read it again.
        isDark = true;
        if (dialogContainer != null) {
            dialogContainer.setBackgroundResource(R.drawable.shape_dialog_corners_8dp_dark);
        }
        // One translucent color is shared by all text views; the verify button's text is not
        // changed here.
        int textColor = Color.parseColor("#ccffffff");
        tvTitle.setTextColor(textColor);
        tvSubtitle.setTextColor(textColor);
        tvMessage.setTextColor(textColor);
        tvCancel.setTextColor(textColor);
        // The cancel button also gets a dark background drawable.
        tvCancel.setBackgroundResource(R.drawable.shape_rc_66adb4be_30dp);
        return this;
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }

    /**
     * Returns the message view for callers needing finer control, such as custom spans; null
     * before a layout is inflated.
     */
    public TextView getMessageWidget() {
        return tvMessage;
    }
}
