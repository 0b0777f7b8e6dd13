/*
 * Builds a modal dialog from a CtLiteracyDialogEntity: the constructor inflates the layout, fills
 * the title, content, confirm and optional close views, and wires click handlers that call a
 * CtLiteracyDialogListener and then dismiss. When the entity asks for a countdown and gives a
 * suffix, a main-looper handler ticks once per second and rewrites the content text as the
 * remaining count plus the suffix. When the count runs out, it fires the confirm callback and
 * dismisses. dismiss reports onDismissEvent to any listener and clears pending ticks, even when
 * the host activity is finishing and the window itself is left alone.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDialogEntity;

/**
 * @package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.dialog
 * @description 识字训练营 - 弹窗
 */
public class CtLiteracyDialogView extends Dialog {

    private TextView titleTv;
    private TextView contentTv;
    private TextView confirmTv;
    private ImageView closeTv;

    /**
     * Message code used both to schedule a countdown tick and to recognise it in the handler.
     */
    private final int MSG_COUNT_TIME = 100;
    /**
     * Remaining countdown value; with count 5 and suffix "s", the first tick shows "4s".
     */
    private int count;
    private String suffix;
    private CtLiteracyDialogListener dialogListener;

    public CtLiteracyDialogView(@NonNull Context context, CtLiteracyDialogEntity entity, CtLiteracyDialogListener dialogListener) {
        super(context, R.style.ct_literacy_dialog_style);
        createDialog(entity, dialogListener);
    }

    /**
     * Order matters: setContentView must run before initView's findViewById lookups, and initData
     * needs those views bound.
     */
    private void createDialog(CtLiteracyDialogEntity entity, CtLiteracyDialogListener listener) {
        this.dialogListener = listener;
        setContentView(R.layout.ct_literacy_item_com_dialog);
        initView();
        initData(entity);
    }

    private void initView() {
        titleTv = findViewById(R.id.dialog_title);
        contentTv = findViewById(R.id.dialog_content);
        confirmTv = findViewById(R.id.confirmTv);
        closeTv = findViewById(R.id.dialog_exit);

    }

    /**
     * An empty title keeps the layout's default text, while empty content hides the content view
     * entirely.
     */
    private void initData(CtLiteracyDialogEntity entity) {
        if (!TextUtils.isEmpty(entity.getTitle())) {
            titleTv.setText(entity.getTitle());
        }
        if (!TextUtils.isEmpty(entity.getContent())) {
            contentTv.setText(entity.getContent());
            contentTv.setGravity(entity.getContentGravityValue());
        } else {
            contentTv.setVisibility(View.GONE);
        }
        // The countdown starts only when the flag and a non-empty suffix are both present. The
        // entity's own content stays visible until the first tick, one second later.
        if (entity.isCountDown() && !TextUtils.isEmpty(entity.getCountDownSuffix())) {
            suffix = entity.getCountDownSuffix();
            count = entity.getCount();
            handler.sendEmptyMessageDelayed(MSG_COUNT_TIME, 1000);
        }
        if (!TextUtils.isEmpty(entity.getConfirm())) {
            confirmTv.setText(entity.getConfirm());
        }
        // The confirm callback runs before dismiss, and dismiss then fires onDismissEvent, so a
        // tap yields onConfirmEvent followed by onDismissEvent.
        confirmTv.setOnClickListener(view -> {
            if (dialogListener != null) {
                dialogListener.onConfirmEvent(view);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The close icon is shown and wired only on request; otherwise it keeps its layout
        // visibility and has no click handler.
        if (entity.isShowCloseIv()) {
            closeTv.setVisibility(View.VISIBLE);
            closeTv.setOnClickListener(view -> {
                if (dialogListener != null) {
                    dialogListener.onCloseEvent();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        setCancelable(entity.isCancelable());
    }

    @Override
    public void dismiss() {
        try {
            if (!isActivityDead()) {
                super.dismiss();
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        if (dialogListener != null) {
            dialogListener.onDismissEvent();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unwraps one layer of either theme-wrapper type, then casts to Activity. A failed cast is
     * swallowed and leaves null, so a non-activity context counts as dead and the window is not
     * dismissed.
     */
    private boolean isActivityDead() {
        Context context = getContext();
        if (getContext() instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) getContext()).getBaseContext();
        } else if (getContext() instanceof androidx.appcompat.view.ContextThemeWrapper) {
            context = ((androidx.appcompat.view.ContextThemeWrapper) getContext()).getBaseContext();
        }
        Activity activity = null;
        try {
            activity = (Activity) context;
        } catch (Exception e) {
        }
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNT_TIME) {
                // With count 3, the ticks show 2 and then 1, and the third tick confirms, so
                // confirm fires after count seconds. A count of 0 or 1 confirms on the first tick.
                if (count > 1 && getContext() != null && contentTv != null) {
                    count--;
                    contentTv.setText(count + suffix);
                    handler.sendEmptyMessageDelayed(MSG_COUNT_TIME, 1000);
                } else {
                    // Without a listener the countdown simply stops here and the dialog stays
                    // open.
                    if (dialogListener != null && contentTv != null) {
                        dialogListener.onConfirmEvent(contentTv);
                        dismiss();
                    }
                }
            }
        }
    };

    /**
     * Empty default bodies let callers override only the events they need.
     */
    public static abstract class CtLiteracyDialogListener {
        public void onConfirmEvent(View view) {

        }

        public void onCloseEvent() {

        }

        public void onDismissEvent() {

        }
    }
}
