/*
 * Builds a two-button confirm dialog whose visible rows (title, subtitle, message text or image,
 * cancel and verify buttons) are chosen by one of nine integer layout types. initDialogLayout
 * inflates either the system-style or the normal layout, stores the type, then setLayoutStyle
 * shows and hides views for it. Callers then fill text through the initInfo overloads and set
 * button captions and listeners through the setters, most of which return this for chaining. Both
 * buttons dismiss the dialog first and then forward the click to the listener registered for it,
 * if any. Alignment of title, subtitle and message text is settled after layout by one-shot
 * observers.
 */
package com.evrirex.ui.dialog;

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
import com.evrirex.ui.component.R;

public class ConfirmAlertDialog extends BaseAlertDialog {

    /**
     * 标题 确定 取消
     */
    public static final int TITLE_VERIFY_CANCEL_TYPE = 1;
    /**
     * 标题 信息 确定 取消
     */
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;
    /**
     * 标题 确定
     */
    public static final int TITLE_VERIFY_TYPE = 3;
    /**
     * 标题 信息 确定
     */
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    /**
     * 标题 副标题 信息 取消 确定
     */
    public static final int TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE = 5;
    /**
     * 信息 取消 确定
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 6;
    /**
     * 信息 确定
     */
    public static final int MESSAGE_VERIFY_TYPE = 7;
    /**
     * 标题 图片 副标题 取消 确定
     */
    public static final int TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE = 8;

    /**
     * 标题 图片 确定
     */
    public static final int TITLE_IMGMESSAGE_VERIFY_TYPE = 9;

    /**
     * Rounded background container; only the normal layout assigns it, so it stays null when the
     * system layout is used.
     */
    private ViewGroup dialogContainer;
    protected TextView tvTitle, tvCancel, tvVerify;
    private TextView tvSubtitle, tvMessage;
    private ImageView ivMessage;
    /**
     * Rows wrapping the two buttons; setLayoutStyle shows or hides these rows rather than the
     * button views themselves.
     */
    private RelativeLayout rlVerifyLayout, rlCancelLayout;
    /**
     * Optional callbacks run after the dialog has been cancelled; null means a tap only dismisses
     * the dialog.
     */
    private View.OnClickListener cancelClickListener, verifyClickListener;

    /**
     * Layout constant passed to initDialogLayout. It is 0, which matches none of the constants,
     * until that method runs; initInfo(CharSequence, int) and the image initInfo both read it.
     */
    private int type;
    /**
     * Set to true by setDarkStyle.
     */
    private boolean isDark;

    public ConfirmAlertDialog(Context context, Application application, boolean isSystem, int style) {
        super(context, application, isSystem, style);
    }

    public ConfirmAlertDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
    }

    /**
     * Inflates the normal layout and binds every view field, including dialogContainer and
     * ivMessage. Both buttons use a double-click-guarded listener that calls cancelDialog before
     * the caller's listener, so a listener runs with the dialog already dismissed.
     */
    protected View initLayout() {
        View layout = mInflater.inflate(R.layout.dialog_confirm_alert, null);
        dialogContainer = (ViewGroup) layout.findViewById(R.id.ll_dialog_corners_bg);
        tvTitle = (TextView) layout.findViewById(R.id.tv_vcdialog_title);
        tvSubtitle = (TextView) layout.findViewById(R.id.tv_vcdialog_subtitle);
        tvMessage = (TextView) layout.findViewById(R.id.tv_vcdialog_message);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        ivMessage = (ImageView) layout.findViewById(R.id.iv_vcdialog_message);
        tvVerify = (TextView) layout.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) layout.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = (RelativeLayout) layout.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) layout.findViewById(R.id.rl_vcdialog_cancel);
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
        return layout;
    }

    /**
     * Picks the system layout only when the dialog was built as a system dialog and the device
     * runs API 19 (KITKAT) or later; otherwise it uses the normal layout. The type is stored and
     * applied after inflation because setLayoutStyle needs the bound view fields.
     */
    @Override
    protected View initDialogLayout(int layoutType) {
        View view;
        boolean mNeedSystemLayout = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mNeedSystemLayout = true;
        } else {
            mNeedSystemLayout = false;
        }

        if (mIsSystem && mNeedSystemLayout) {
            view = initSystemLayout();
        } else {
            view = initLayout();
        }
        this.type = layoutType;
        setLayoutStyle(type);
        return view;
    }

    /**
     * Shows and hides rows for the given type; an unknown type changes nothing. Single-button
     * types widen verify to 160dp, and the two image types widen the container to 320dp. For
     * example, MESSAGE_VERIFY_TYPE (7) hides the title, subtitle and cancel row, leaving the
     * message and a 160dp verify button.
     */
    private void setLayoutStyle(int type) {
        if (type == TITLE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == TITLE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_CANCEL_TYPE) {
            //信息确定 取消
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_TYPE) {
            //信息 确定
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            // ivMessage is null with the system layout, which does not bind an image view.
            if (ivMessage != null) {
                ivMessage.setVisibility(View.VISIBLE);
            }
            tvSubtitle.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            // Changing the width field of the existing params takes effect when the container is
            // next laid out.
            if (dialogContainer != null) {
                ViewGroup.LayoutParams layoutParams = dialogContainer.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(320);
            }
        } else if (type == TITLE_IMGMESSAGE_VERIFY_TYPE) {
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
     * Sets only the title; the cast selects the two-CharSequence overload instead of the
     * (CharSequence, int) one.
     */
    public ConfirmAlertDialog initInfo(CharSequence title) {
        return initInfo(title, (CharSequence) null);
    }

    /**
     * Routes one text by the stored type. For the two message-only types (6 and 7) it goes to the
     * message view; for any other type it goes to the title view. For example, with type 7,
     * initInfo("Saved", 0) calls initInfo(null, "Saved", 0) and sets only tvMessage.
     */
    public ConfirmAlertDialog initInfo(CharSequence message, int selectType) {
        if (type == MESSAGE_VERIFY_TYPE || type == MESSAGE_VERIFY_CANCEL_TYPE) {
            return initInfo(null, message, selectType);
        } else {
            return initInfo(message, null, selectType);
        }
    }

    /**
     * @Description 初始化标题和信息
     * @Params [title, message]
     */
    public ConfirmAlertDialog initInfo(CharSequence title, CharSequence message) {
        // A null or empty argument leaves the existing text untouched, whether that is the layout
        // default or an earlier value.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        // Overridable hook run after the text is set; it does nothing in this class.
        selectVerifyOrCancelEnable();
        return this;
    }

    /**
     * The first text fills the title view and the second fills the message view, skipping empty
     * values. selectType is only handed to the overridable hook, which is empty here.
     */
    public ConfirmAlertDialog initInfo(CharSequence message, CharSequence cancel, int selectType) {
        if (!TextUtils.isEmpty(message)) {
            tvTitle.setText(message);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tvMessage.setText(cancel);
        }
        selectVerifyOrCancelEnable(selectType);
        return this;
    }

    protected void selectVerifyOrCancelEnable() {
    }

    protected void selectVerifyOrCancelEnable(int selectType) {
    }

    /**
     * @Description 初始化 TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE
     * @Params [title, subtitle, message]
     */
    public ConfirmAlertDialog initInfo(CharSequence title, CharSequence subtitle, CharSequence message) {
        // Fills each of title, message and subtitle when non-empty; unlike the two-text overload,
        // it calls no hook.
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
     * @Description 初始化
     * @Params [title, subtitle, imgUrl, imgId, imgWidth, imgHeight]
     */
    public ConfirmAlertDialog initInfo(CharSequence title, CharSequence subtitle, CharSequence imgUrl,
                                       @DrawableRes int imgId, int imgWidth, int imgHeight) {
        // Applies the dp sizes as minimum dimensions and shows the resource drawable at once, so
        // the image area has its size and a picture before any remote load finishes. Requires
        // ivMessage, which only the normal layout binds.
        ivMessage.setMinimumHeight(XesDensityUtils.dp2px(imgHeight));
        ivMessage.setMinimumWidth(XesDensityUtils.dp2px(imgWidth));
        ivMessage.setImageDrawable(mContext.getResources().getDrawable(imgId));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
            // In this variant, a non-empty subtitle also gets the COLOR_5B6169 colour resource and
            // a 12sp text size.
            tvSubtitle.setTextColor(mContext.getResources().getColor(com.evrirex.ui.component.R.color.COLOR_5B6169));
            tvSubtitle.setTextSize(12);
        }
        // Loads the remote image only for the two image types. imgId doubles as the error
        // fallback, so a failed load of imgUrl still shows the local drawable.
        if (type == TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE || type == TITLE_IMGMESSAGE_VERIFY_TYPE) {
            ImageLoader.with(mContext)
                    .load(imgUrl)
                    .error(imgId)
                    .into(ivMessage);
        }
        return this;
    }

    /**
     * Stored as-is: the tap handlers read the field at click time, so a listener set after the
     * dialog is shown still takes effect.
     */
    public void setVerifyBtnListener(View.OnClickListener listener) {
        verifyClickListener = listener;
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    public ConfirmAlertDialog setVerifyShowText(CharSequence content) {
        tvVerify.setText(content);
        return this;
    }

    public ConfirmAlertDialog setCancelShowText(CharSequence content) {
        tvCancel.setText(content);
        return this;
    }

    /**
     * 系统dialog样式
     */
    protected View initSystemLayout() {
        // Binds the same text and button fields as initLayout, with the same tap behaviour. It
        // leaves dialogContainer and ivMessage unassigned, so they stay null.
        View layout = mInflater.inflate(R.layout.dialog_title_msg_system, null);
        tvTitle = (TextView) layout.findViewById(R.id.tv_vcdialog_title);
        tvMessage = (TextView) layout.findViewById(R.id.tv_vcdialog_message);
        tvVerify = (TextView) layout.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) layout.findViewById(R.id.tv_vcdialog_cancel);
        tvSubtitle = (TextView) layout.findViewById(R.id.tv_vcdialog_subtitle);
        rlVerifyLayout = (RelativeLayout) layout.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = (RelativeLayout) layout.findViewById(R.id.rl_vcdialog_cancel);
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
        return layout;
    }

    /**
     * Registers one observer each on the message, title and subtitle. On the first global layout,
     * each observer checks its view's measured line count, left-aligns text that wraps to two or
     * more lines and centres a single line, then removes itself so the check runs only once. Line
     * counts are known only after layout, which is why this step is deferred.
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
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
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
                tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        tvSubtitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvSubtitle.getLineCount() > 1) {
                    tvSubtitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvSubtitle.setGravity(Gravity.CENTER);
                }
                tvSubtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * A null typeface is ignored. Only the cancel, message, title and verify views are changed;
     * the subtitle keeps its typeface.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    public ConfirmAlertDialog setContentTextColor(@ColorInt int color) {
        if (tvMessage != null) {
            tvMessage.setTextColor(color);
        }
        return this;
    }

    /**
     * Sets the colour drawn behind selected or pressed text in the message, which includes tapped
     * links because the message view uses LinkMovementMethod.
     */
    public void setHighlightColor(@ColorInt int color) {
        if (tvMessage != null) {
            tvMessage.setHighlightColor(color);
        }
    }

    /**
     * Switches to the dark rounded background (normal layout only) and sets the title, subtitle,
     * message and cancel text to white at alpha 0xcc, which is 204 of 255, about 80%. The cancel
     * button also gets its own background; the verify button is left unchanged.
     */
    public ConfirmAlertDialog setDarkStyle() {
        isDark = true;
        if (dialogContainer != null) {
            dialogContainer.setBackgroundResource(R.drawable.shape_dialog_corners_8dp_dark);
        }
        int white80 = Color.parseColor("#ccffffff");
        tvTitle.setTextColor(white80);
        tvSubtitle.setTextColor(white80);
        tvMessage.setTextColor(white80);
        tvCancel.setTextColor(white80);
        tvCancel.setBackgroundResource(R.drawable.shape_rc_66adb4be_30dp);
        return this;
    }

    /**
     * Only delegates to the base; both button handlers call it before invoking the caller's
     * listener.
     */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }

    /**
     * Exposes the message view so callers can apply spans or other styling that the setters do not
     * cover.
     */
    public TextView getMessageWidget() {
        return tvMessage;
    }

}
