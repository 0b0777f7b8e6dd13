/*
 * A centered two-button confirmation dialog whose title, body, button labels and an EncourageBean
 * payload are passed in through the fragment arguments by newInstance. onCreateView inflates the
 * layout, then initView copies the arguments into the text views and keeps the bean, and
 * setListener wires both buttons. Either button dismisses the dialog and then hands the kept bean
 * to the listener set through setOnCoinDialogListener, with a flag that tells the left (cancel)
 * button from the right (confirm) one. Several lifecycle overrides only forward to the Sensors
 * Data tracking helper.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;

/**
 * @Description: 兑换或获取金币成功及失败Dialog文案弹窗
 */
public class CoinConfirmDialog extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back by initView; both sides must use the same
     * constant.
     */
    public static final String ARGUMENT_TITLE = "argument_title";
    public static final String ARGUMENT_CONTENT = "argument_content";
    public static final String ARGUMENT_LEFT = "argument_left";
    public static final String ARGUMENT_RIGHT = "argument_right";
    public static final String ARGUMENT_DATA = "argument_data";
    /**
     * Share of the suggested screen width that onResume gives the dialog window.
     */
    public static final float WIDTH_RATIO = 0.85f;

    private View mRootView;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvCancel;

    /**
     * Optional; when null, the buttons only dismiss. It lives only in this field and not in the
     * arguments, so a fragment the system recreates has no listener until one is set again.
     */
    private OnCoinDialogListener mOnCoinDialogListener;
    /**
     * Filled by initView from the arguments and handed back unchanged to the listener; it may be
     * null if no bean was passed.
     */
    private EncourageBean bean;

    /**
     * Keeping the values in the arguments bundle lets them survive fragment recreation. A null or
     * empty string leaves the layout's default text in place.
     */
    public static CoinConfirmDialog newInstance(String title, String content, String left, String right, EncourageBean bean) {
        CoinConfirmDialog coinConfirmDialog = new CoinConfirmDialog();

        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_TITLE, title);
        bundle.putString(ARGUMENT_CONTENT, content);
        bundle.putString(ARGUMENT_LEFT, left);
        bundle.putString(ARGUMENT_RIGHT, right);
        bundle.putParcelable(ARGUMENT_DATA, bean);

        coinConfirmDialog.setArguments(bundle);

        return coinConfirmDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.EncourageDialogStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_coin_confirm, container, false);

        // initView must run before setListener, because setListener uses the text view fields that
        // initView looks up.
        initView();

        setListener();

        return mRootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped then.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().setCanceledOnTouchOutside(true);

            // Example: a suggested width of 1000 px gives a 850 px wide window, and the height
            // wraps the content.
            int width = (int) (XesScreenUtils.getSuggestWidth(getActivity(),
                    PadAdaptionGlobalConfig.isLandscapeMode()) * WIDTH_RATIO);

            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 文案赋值
     */
    private void initView() {
        tvTitle = mRootView.findViewById(R.id.tvTitle);
        tvContent = mRootView.findViewById(R.id.tvContent);
        tvConfirm = mRootView.findViewById(R.id.tvConfirm);
        tvCancel = mRootView.findViewById(R.id.tvCancel);

        // Each text is applied only when it is non-empty, so a missing value keeps the layout's
        // text.
        if (getArguments() != null) {
            bean = getArguments().getParcelable(ARGUMENT_DATA);

            String title = getArguments().getString(ARGUMENT_TITLE);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            String content = getArguments().getString(ARGUMENT_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }

            String left = getArguments().getString(ARGUMENT_LEFT);
            if (!TextUtils.isEmpty(left)) {
                tvCancel.setText(left);
            }

            String right = getArguments().getString(ARGUMENT_RIGHT);
            if (!TextUtils.isEmpty(right)) {
                tvConfirm.setText(right);
            }
        }
    }

    private void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is dismissed first, then the left button reports isCancel = true.
                dismiss();
                if (mOnCoinDialogListener != null) {
                    mOnCoinDialogListener.onDialogListener(bean, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                if (mOnCoinDialogListener != null) {
                    // The right button reports isCancel = false.
                    mOnCoinDialogListener.onDialogListener(bean, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public CoinConfirmDialog setOnCoinDialogListener(OnCoinDialogListener listener) {
        this.mOnCoinDialogListener = listener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Callback for both buttons: isCancel is true for the left button and false for the right one.
     */
    public interface OnCoinDialogListener {
        void onDialogListener(EncourageBean bean, boolean isCancel);
    }
}
