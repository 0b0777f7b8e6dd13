/*
 * Fragment dialog that shows the badge layout with exit and confirm buttons. Each click first
 * dismisses the dialog, then runs the caller's listener set through the chaining setters, then
 * reports the click to Sensors analytics. onResume centers the window, sizes it to the suggested
 * screen width and makes the dialog itself non-cancelable, so only the two buttons close it once
 * resumed. The other lifecycle overrides only forward to Sensors tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class BadgeDialog extends DialogFragment {
    public static final float WIDTH_RATIO = 1.0f;

    private View mRootView;

    private TextView tvExit;
    private TextView tvConfirm;

    private View.OnClickListener mExitListener;
    private View.OnClickListener mConfirmListener;

    /**
     * Returns a fresh dialog with no arguments; listeners are attached afterwards through the
     * setters.
     */
    public static BadgeDialog newInstance() {
        return new BadgeDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default dialog frame, so the look comes from BadgeDialogStyle
        // and the layout.
        setStyle(STYLE_NO_FRAME, R.style.BadgeDialogStyle);
        // This only holds until onResume, which calls setCancelable(false) on the dialog so back
        // presses and outside taps no longer close it.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and setListener must run after this assignment and in this order, because each
        // dereferences fields the previous step sets.
        mRootView = inflater.inflate(R.layout.dialog_live_business_badge, container, false);
        initView();
        setListener();
        return mRootView;
    }

    private void initView() {
        tvExit = mRootView.findViewById(R.id.tvExit);
        tvConfirm = mRootView.findViewById(R.id.tvConfirm);
    }

    /**
     * Listener fields are read at click time, so setters called any time before the click take
     * effect; a null listener is skipped and only dismiss and tracking run.
     */
    private void setListener() {
        tvExit.setOnClickListener((view) -> {
            dismiss();
            if (mExitListener != null) {
                mExitListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tvConfirm.setOnClickListener((view) -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Returns this for chaining, e.g. newInstance().setExitListener(a).setConfirmListener(b);
     * calling it again replaces the earlier listener.
     */
    public BadgeDialog setExitListener(View.OnClickListener exitListener) {
        mExitListener = exitListener;
        return this;
    }

    public BadgeDialog setConfirmListener(View.OnClickListener confirmListener) {
        mConfirmListener = confirmListener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Window setup runs only when the dialog, activity and window all exist; otherwise only
        // the tracking call below runs.
        if (getDialog() != null && getActivity() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(false);

            // Width comes from the screen utility for the current landscape mode and is kept as is
            // by the 1.0 factor, e.g. a suggested 1080 gives a 1080-wide window whose height wraps
            // the content; this is reapplied on every resume.
            int suggestWidth = XesScreenUtils.getSuggestWidth(getActivity(), PadAdaptionGlobalConfig.isLandscapeMode());
            getDialog().getWindow().setLayout((int) (suggestWidth * 1.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // 不可取消，返回键不会触发onCancel()
            getDialog().setCancelable(false);
        }
        // Runs on every resume, whether or not the window setup above ran.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
        // 支持Fragment的onHiddenChanged()事件的扩展
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        // 支持Fragment显示内容的打点
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
        // 支持Fragment显示内容的打点
    }
}
