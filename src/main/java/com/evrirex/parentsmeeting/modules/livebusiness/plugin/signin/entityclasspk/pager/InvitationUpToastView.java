/*
 * Shows a bottom tip view that inflates its wrapper layout and exposes two setters, one writing a
 * message and one writing an energy number into the bound text views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 文件作用:底 tip view
 *
 */
public class InvitationUpToastView extends BaseLivePluginView {
    public InvitationUpToastView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_entitiyclasspk_toast_layout_wrapper;
    }

    /**
     * Binds both text views; setMsg and setEnergy dereference them, so they can only be called
     * after initViews has run.
     */
    @Override
    public void initViews() {
        super.initViews();
        mMsgTv = findViewById(R.id.tvStudentShow);
        mEnergyTv = findViewById(R.id.tvEnergy);
    }

    private TextView mMsgTv;
    private TextView mEnergyTv;

    public void setMsg(String msg){
        mMsgTv.setText(msg);
    }

    public void setEnergy(int p){
        // The number is turned into a String first, because setText(int) would treat it as a
        // string resource id.
        mEnergyTv.setText(String.valueOf(p));
    }
}
