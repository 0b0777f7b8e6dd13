/*
 * Shows a full-screen sheet of extra actions that slides in and out with the
 * OratorBottomPopupStyle window animation. The download, delete and inform rows send an action
 * code to the OnMoreActionCallback set by the caller. The delete and download rows also record a
 * tracking event with the OratorParams given through setParams. showDialog(boolean) picks whether
 * delete or inform is visible before showing. The action button and the blank area close the
 * dialog, while the three rows do not close it themselves.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * des: 更多操作 Dialog
 */
public class OratorPlayMoreDialog extends BaseAlertDialog {

    private Button btnAction;
    private TextView tvDelete;
    private TextView tvInform;
    private TextView tvDownload;
    private View viewBlank;
    private OnMoreActionCallback moreActionCallback;
    private LinearLayout moreActionLL;
    /**
     * It is only passed along to the tracking calls and stays null until setParams is called.
     */
    private OratorParams oratorParams;

    public void setMoreActionCallback(OnMoreActionCallback moreActionCallback) {
        this.moreActionCallback = moreActionCallback;
    }

    public OratorPlayMoreDialog(Context context, Application application) {
        super(context, application, false);
    }


    @Override
    protected View initDialogLayout(int layoutResID) {
        View inflate = View.inflate(mContext, R.layout.orator_layout_play_more, null);
        bindView(inflate);
        bindListener();
        return inflate;
    }

    private void bindListener() {
        // Closes the sheet without sending any action code to the callback.
        btnAction.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no callback set, the tap does nothing beyond the click tracking below, and
                // the delete event is not recorded because it sits inside the same null check.
                if (moreActionCallback != null) {
                    moreActionCallback.onMoreAction(ACTION_DELETE);
                    OratorBuryUtil.clickBuryNew("click_03_127_006", oratorParams);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvInform.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike delete and download, inform records no click_03 event of its own.
                if (moreActionCallback != null) {
                    moreActionCallback.onMoreAction(ACTION_INFORM);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Download is always visible, because showDialog(boolean) toggles only the delete
                // and inform rows.
                if (moreActionCallback != null) {
                    moreActionCallback.onMoreAction(ACTION_DOWNLOAD);
                    OratorBuryUtil.clickBuryNew("click_03_127_005", oratorParams);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The blank area closes the dialog like the action button, and it sends no action either.
        viewBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindView(View inflate) {
        btnAction = (Button) inflate.findViewById(R.id.orator_layout_play_more_action_btn);
        moreActionLL = (LinearLayout) inflate.findViewById(R.id.orator_layout_more_content);
        tvDownload = (TextView) inflate.findViewById(R.id.orator_layout_more_save);
        tvDelete = (TextView) inflate.findViewById(R.id.orator_layout_more_delete);
        tvInform = (TextView) inflate.findViewById(R.id.orator_layout_more_inform);
        viewBlank = inflate.findViewById(R.id.orator_layout_dialog_blank);
    }

    @Override
    protected void createDialog(View contentView, boolean canceledOnTouchOutside) {
        // Full width and fill height are set before the super call; afterwards the window is
        // forced to match its parent in both directions.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;

        super.createDialog(contentView, canceledOnTouchOutside);

        Window window = mAlertDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Applies the enter and exit animations of OratorBottomPopupStyle to each later show and
        // dismiss of this window.
        window.setWindowAnimations(R.style.OratorBottomPopupStyle);
    }


    /**
     * isInOwnMore true shows delete and hides inform, and false does the reverse, so exactly one
     * of the two is visible; GONE also removes the hidden row's space from the layout.
     */
    public void showDialog(boolean isInOwnMore) {
        tvInform.setVisibility(isInOwnMore ? View.GONE : View.VISIBLE);
        tvDelete.setVisibility(isInOwnMore ? View.VISIBLE : View.GONE);
        showDialog();
    }

    public void setParams(OratorParams oratorParams) {
        this.oratorParams = oratorParams;
    }

    /**
     * Receives one of the ACTION_ constants below; the dialog stays open after the call unless the
     * receiver closes it.
     */
    public interface OnMoreActionCallback {
        void onMoreAction(int action);
    }

    /**
     * The distinct codes 1, 2 and 3 are what onMoreAction receives, and a receiver tells the rows
     * apart only by these values.
     */
    public static final int ACTION_DOWNLOAD = 0x1;
    public static final int ACTION_DELETE = 0x2;
    public static final int ACTION_INFORM = 0x3;

}
