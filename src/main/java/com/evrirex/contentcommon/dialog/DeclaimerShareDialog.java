/*
 * Builds a confirmation-style dialog whose visible parts depend on an integer layout type: a
 * title, an optional subtitle, a text or image message, a confirm button and an optional cancel
 * button. initDialogLayout inflates either a custom layout (with close icon, image and container)
 * or a system-style layout, records the type, and setLayoutStyle then shows or hides views for
 * that type. Callers then fill text through the initInfo overloads, which read the stored type to
 * decide where text goes and whether to load an image, and register button callbacks. Every button
 * click cancels the dialog before running the caller's listener. setAlertStyle picks left or
 * centred alignment for each text view once its line count is known after layout.
 */
package com.evrirex.contentcommon.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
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

import com.evrirex.contentcommon.R;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 声明分享弹窗
 */
public class DeclaimerShareDialog extends BaseAlertDialog {

    /**
     * View references are filled by whichever of initLayout or initSystemLayout runs; ivMessage,
     * dialogContainer and ivClose are assigned only by initLayout.
     */
    protected TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvMessage;
    private ImageView ivMessage;
    protected TextView tvVerify;
    protected TextView tvCancel;
    /**
     * Read at click time, so they may be set before or after the layout is built; a null listener
     * means the click only closes the dialog.
     */
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlCancelLayout;
    private boolean isDark;

    /**
     * Layout type recorded by initDialogLayout. Until then it stays 0, which matches no constant,
     * and initInfo reads it to route text and decide image loading.
     */
    private int type;
    public static final int TITLE_VERIFY_CANCEL_TYPE = 1;//只有标题，两个按钮
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;//标题，提示语，两个按钮
    public static final int TITLE_VERIFY_TYPE = 3;//标题，1个按钮
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;//标题，提示语，1个按钮
    public static final int TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE = 5;//主标题，次标题，提示语，两个按钮
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 6;//只有提示语，两个按钮
    public static final int MESSAGE_VERIFY_TYPE = 7;//只有提示语，1个按钮
    public static final int TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE = 8;//主标题，次标题，图片，两个按钮
    public static final int TITLE_IMGMESSAGE_VERIFY_TYPE = 9;//标题，图片，1个按钮
    private ViewGroup dialogContainer;
    private ImageView ivClose;

    public DeclaimerShareDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
    }

    public DeclaimerShareDialog(Context context, Application application, boolean isSystem, int style) {
        super(context, application, isSystem, style);
    }

    /**
     * Inflates the custom layout and wires its buttons. The close icon and the cancel text share
     * one listener, so both cancel the dialog and then call cancelClickListener if set. The verify
     * button also cancels the dialog before its own listener runs, so the caller's listener runs
     * after the dialog has been cancelled.
     */
    protected View initLayout() {
        View view = mInflater.inflate(R.layout.dialog_declaimer_share_alert, null);
        dialogContainer = view.findViewById(R.id.ll_dialog_corners_bg);
        tvTitle = view.findViewById(R.id.tv_vcdialog_title);
        tvSubtitle = view.findViewById(R.id.tv_vcdialog_subtitle);
        tvMessage = view.findViewById(R.id.tv_vcdialog_message);
        // Scrolling movement lets a message longer than the view's height be scrolled inside it.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        ivMessage = view.findViewById(R.id.iv_vcdialog_message);
        tvVerify = view.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = view.findViewById(R.id.tv_vcdialog_cancel);
        ivClose = view.findViewById(R.id.iv_declaimer_share_close);
        rlVerifyLayout = view.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = view.findViewById(R.id.rl_vcdialog_cancel);
        OnUnDoubleClickListener cancelListener = new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(v);
                }
            }
        };
        ivClose.setOnClickListener(cancelListener);
        tvCancel.setOnClickListener(cancelListener);
        tvVerify.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (null != verifyClickListener) {
                    verifyClickListener.onClick(v);
                }
            }
        });
        // Registers one-shot alignment listeners. setLayoutStyle registers another set for types 1
        // to 7, and each set removes itself after its first layout pass.
        setAlertStyle();
        return view;
    }

    @Override
    protected View initDialogLayout(int type) {
        View view;
        if (mIsSystem && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view = initSystemLayout();
        } else {
            view = initLayout();
        }
        this.type = type;
        setLayoutStyle(type);
        return view;
    }

    /**
     * Applies visibility per type; an unrecognised type changes nothing and leaves the defaults
     * from the inflated XML. ivMessage is touched only by the two image types, so for the others
     * its visibility is whatever the layout declares. Single-button types set the verify text
     * width to 160dp converted to pixels.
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
            tvVerify.setWidth(XesDensityUtils.dp2px(160f));
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160f));
            setAlertStyle();
        } else if (type == TITLE_SUBTITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160f));
            setAlertStyle();
        } else if (type == TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            ivMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            // Image types widen the dialog container to 320dp by editing the existing layout
            // params object in place. These two branches skip the extra setAlertStyle call made by
            // the others.
            dialogContainer.getLayoutParams().width = XesDensityUtils.dp2px(320f);
        } else if (type == TITLE_IMGMESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            ivMessage.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160f));
            dialogContainer.getLayoutParams().width = XesDensityUtils.dp2px(320f);
        }
    }

    /**
     * Empty hooks. The two-text initInfo overloads call them after setting text so a subclass can
     * adjust the buttons; the int version receives the caller's position.
     */
    protected void selectVerifyOrCancelEnable() {
        // nothing
    }

    protected void selectVerifyOrCancelEnable(int position) {
        // nothing
    }

    public DeclaimerShareDialog initInfo(CharSequence title) {
        // The null second argument resolves to the (CharSequence, CharSequence) overload, since
        // null cannot be an int.
        return initInfo(title, null);
    }


    public DeclaimerShareDialog initInfo(CharSequence title, int position) {
        // For message-only types the single text goes into tvMessage, because tvTitle is hidden
        // there; for example, MESSAGE_VERIFY_TYPE with text "Saved" fills the message view. Any
        // other type, including 0 before layout, treats the text as the title.
        if (type == MESSAGE_VERIFY_CANCEL_TYPE || type == MESSAGE_VERIFY_TYPE) {
            return initInfo(null, title, position);
        }
        return initInfo(title, null, position);
    }

    public DeclaimerShareDialog initInfo(CharSequence title, CharSequence message) {
        // Empty or null text leaves the view's current text untouched, so a blank argument keeps
        // the layout's default rather than clearing it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        selectVerifyOrCancelEnable();
        return this;
    }


    public DeclaimerShareDialog initInfo(CharSequence title, CharSequence message, int position) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        selectVerifyOrCancelEnable(position);
        return this;
    }

    /**
     * Unlike the two-text overloads, this one calls no selectVerifyOrCancelEnable hook.
     */
    public DeclaimerShareDialog initInfo(CharSequence title, CharSequence subtitle, CharSequence message) {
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
     * width and hight are dp values converted to pixels as a minimum size. The default drawable is
     * shown at once; for the two image types the loader then replaces it with imgurl and falls
     * back to defaultsrc on error, while other types keep only the placeholder. A non-empty
     * subtitle also gets 12sp text and the COLOR_5B6169 colour.
     */
    public DeclaimerShareDialog initInfo(CharSequence title, CharSequence subtitle, CharSequence imgurl, @DrawableRes int defaultsrc, int width, int hight) {
        ivMessage.setMinimumHeight(XesDensityUtils.dp2px(hight));
        ivMessage.setMinimumWidth(XesDensityUtils.dp2px(width));
        ivMessage.setImageDrawable(mContext.getResources().getDrawable(defaultsrc));
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B6169));
            tvSubtitle.setTextSize(12);
        }
        if (type == TITLE_SUBTITLE_IMGMESSAGE_VERIFY_CANCEL_TYPE || type == TITLE_IMGMESSAGE_VERIFY_TYPE) {
            ImageLoader.with(mContext).load(imgurl).error(defaultsrc).into(ivMessage);
        }
        return this;
    }

    public DeclaimerShareDialog setContentTextColor(@ColorInt int textColorInt) {
        if (tvMessage != null) {
            tvMessage.setTextColor(textColorInt);
        }
        return this;
    }

    /**
     * Switches to the dark background and gives the title, subtitle, message and cancel text one
     * shared colour, plus a new cancel background; the verify text is left as it is. Call it after
     * initDialogLayout, since it uses dialogContainer and the text views directly.
     */
    public DeclaimerShareDialog setDarkStyle() {
        isDark = true;
        dialogContainer.setBackgroundResource(R.drawable.shape_dialog_corners_8dp_dark);
        int textcolor = Color.parseColor("#ccffffff");
        tvTitle.setTextColor(textcolor);
        tvSubtitle.setTextColor(textcolor);
        tvMessage.setTextColor(textcolor);
        tvCancel.setTextColor(textcolor);
        tvCancel.setBackgroundResource(R.drawable.shape_rc_66adb4be_30dp);
        return this;
    }

    /**
     * Only stores the listener; the verify click handler reads it when the button is tapped.
     */
    public void setVerifyBtnListener(View.OnClickListener listener) {
        verifyClickListener = listener;
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    /**
     * Replaces the button label. Unlike initInfo, empty or null text is applied as it is.
     */
    public DeclaimerShareDialog setVerifyShowText(CharSequence string) {
        tvVerify.setText(string);
        return this;
    }

    public DeclaimerShareDialog setCancelShowText(CharSequence string) {
        tvCancel.setText(string);
        return this;
    }

    /**
     * 安卓系统对话框样式布局,4.4以上版本才可使用
     */
    protected View initSystemLayout() {
        // Inflates the system-style layout. It looks up no close icon, image or container, so
        // ivClose, ivMessage and dialogContainer keep their earlier values. Both buttons get the
        // same cancel-then-notify behaviour as in initLayout.
        View view = mInflater.inflate(R.layout.dialog_title_msg_system, null);
        tvTitle = view.findViewById(R.id.tv_vcdialog_title);
        tvSubtitle = view.findViewById(R.id.tv_vcdialog_subtitle);
        tvMessage = view.findViewById(R.id.tv_vcdialog_message);
        tvVerify = view.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = view.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = view.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = view.findViewById(R.id.rl_vcdialog_cancel);
        tvCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(v);
                }
            }
        });
        tvVerify.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
                if (null != verifyClickListener) {
                    verifyClickListener.onClick(v);
                }
            }
        });
        setAlertStyle();
        return view;
    }

    /**
     * Line counts are only valid after layout, so each text view gets a global-layout listener
     * that runs once. Text that wraps to more than one line is aligned left and vertically
     * centred, and a single line is centred; for example, a message laid out as 3 lines becomes
     * CENTER_VERTICAL|LEFT. Text changed after that first pass is not re-evaluated.
     */
    private void setAlertStyle() {
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (tvMessage.getLineCount() > 1) {
                    //可以获取到lineCount
                    tvMessage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    tvMessage.setGravity(Gravity.CENTER);
                }
                // Unregistering here keeps the check from running again on every later layout
                // pass.
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (tvTitle.getLineCount() > 1) {
                    //可以获取到lineCount
                    tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    tvTitle.setGravity(Gravity.CENTER);
                }
                tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tvSubtitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (tvSubtitle.getLineCount() > 1) {
                    //可以获取到lineCount
                    tvSubtitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    tvSubtitle.setGravity(Gravity.CENTER);
                }
                tvSubtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * A null typeface is ignored, and the subtitle keeps its own typeface in every case.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }

    /**
     * Returns the message view from whichever layout was built last, or null before
     * initDialogLayout runs.
     */
    public TextView getMessageWidget() {
        return tvMessage;
    }
}
