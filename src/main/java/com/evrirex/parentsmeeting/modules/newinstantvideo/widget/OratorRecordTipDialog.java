/*
 * Full-screen tip dialog with a title, a subtitle, an extra subtitle and one positive action. It
 * is set up through chained setters, each of which hides its view when given empty text. Views are
 * bound in initDialogLayout, so the setters work only after the base dialog has inflated the
 * layout. setIsActive swaps the panel background between two drawables.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorActivity;

public class OratorRecordTipDialog extends OratorBuryBaseDialog {

    private TextView tvPositive;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvExtendSubtitle;
    private View mDialogView;
    private ConstraintLayout constraintRecordTips;

    /**
     * The activity serves as both the context and the source of the Application. The base flag is
     * always false for this dialog.
     */
    public OratorRecordTipDialog(OratorActivity context) {
        super(context, context.getApplication(), false);
    }

    public OratorRecordTipDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected void createDialog(View dialog, boolean p) {
        // Set before the base call so that the dialog it builds spans the full width and fills the
        // height.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(dialog, p);

    }

    @Override
    protected View initDialogLayout(int size) {
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_record_tip_dialog, null);
        bindView();
        return mDialogView;
    }

    private void bindView() {
        tvPositive = mDialogView.findViewById(R.id.orator_layout_alert_tip_positive);
        tvTitle = mDialogView.findViewById(R.id.orator_layout_alert_tip_title);
        tvSubtitle = mDialogView.findViewById(R.id.orator_layout_alert_tip_subtitle);
        tvExtendSubtitle = mDialogView.findViewById(R.id.orator_layout_alert_tip_expend_subtitle);
        constraintRecordTips = mDialogView.findViewById(R.id.constraint_record_tips);
    }

    public OratorRecordTipDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * The gravity is applied even when the subtitle is empty and the view ends up hidden.
     */
    public OratorRecordTipDialog setSubtitle(String subtitle, int gravity) {
        tvSubtitle.setGravity(gravity);
        setSubtitle(subtitle);
        return this;
    }

    public OratorRecordTipDialog setSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        }
        return this;
    }

    public OratorRecordTipDialog setExtendSubtitle(String extendSubtitle) {
        if (TextUtils.isEmpty(extendSubtitle)) {
            tvExtendSubtitle.setVisibility(View.GONE);
        } else {
            tvExtendSubtitle.setVisibility(View.VISIBLE);
            tvExtendSubtitle.setText(extendSubtitle);
        }
        return this;
    }

    /**
     * The button is hidden only when both the text and the listener are missing. Empty text with a
     * listener still shows the view, and text with a null listener shows it with no click handler.
     */
    public OratorRecordTipDialog setPositive(String positive, View.OnClickListener listener) {
        if (TextUtils.isEmpty(positive) && listener == null) {
            tvPositive.setVisibility(View.GONE);
        } else {
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setText(positive);
            tvPositive.setOnClickListener(listener);
        }
        return this;
    }

    public OratorRecordTipDialog setPositive(String positive) {
        // The listener passed here is never null, so this variant always shows the button, even
        // with empty text.
        setPositive(positive, new OnCancelDialogClickListener(this));
        return this;
    }

    /**
     * Only the exact string "1" selects the first background; null, empty or any other value
     * selects the second.
     */
    public OratorRecordTipDialog setIsActive(String isAlert) {
        if (TextUtils.equals("1", isAlert)) {
            constraintRecordTips.setBackgroundResource(R.drawable.xxyjj_mwhd_tanchuang);
        } else {
            constraintRecordTips.setBackgroundResource(R.drawable.xxyjj_tanchuang);
        }
        return this;
    }
}
