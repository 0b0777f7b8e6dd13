/*
 * Hosts a single auto-upgrade page that fills rlContent and records a page view for it. The dialog
 * cannot be closed by back or outside touch. The page gets the caller's callback plus a
 * DialogCallBack, so it can close the dialog itself. Taps on the translucent mask are passed to
 * the page only while emptyCancelable is true.
 */
package com.garrora.user.fusion.accmerge;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.util.TalAccBury;

/**
 *    - 【首页】 自动合并
 */
public class TalAccountDialog extends Dialog {

    protected RelativeLayout rlContent;
    private View vMask;//半透明蒙版层

    private Context mContext;
    private TalAccResp.TokenResp mData;
    private TalAccAutoUpgrade autoUpgrade;


    private TalAccApiCallBack<TalAccResp.TokenResp> mCallBack;

    public TalAccountDialog(@NonNull Context context,
                            TalAccResp.TokenResp data,
                            TalAccApiCallBack<TalAccResp.TokenResp> callBack) {
        super(context, R.style.TalAccTransparent);
        // Back key and outside touches are ignored; closing happens only through the page via
        // mDialogCallBack.
        setCancelable(false);
        // Assigned before the page is built, because the page constructor receives it.
        mDialogCallBack = new DialogCallBack() {
            @Override
            public void dismiss() {
                TalAccountDialog.this.dismiss();
            }
        };

        mData = data;
        mContext = context;
        mCallBack = callBack;

        autoUpgrade = new TalAccAutoUpgrade(context, data, mCallBack,mDialogCallBack);
        // The page view is recorded against the page's view before that view is attached to the
        // dialog.
        TalAccBury.pv(autoUpgrade.getView(), new TalAccBury.PvInfo(getContext().getResources().getString(R.string.pv_tal_acc_ums_01010000), "激活页"));
        // Must run before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.tal_acc_dialog_account_merge);

        rlContent = findViewById(R.id.rl_dialog_account_merge_content);
        vMask = findViewById(R.id.v_dialog_acc_merge_mask);
        vMask.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Checked on every tap, so a later setEmptyCancelabl(false) stops forwarding while
                // the click is still tracked.
                if(emptyCancelable){
                    autoUpgrade.clickEmpty();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rlContent.removeAllViews();

        rlContent.addView(autoUpgrade.getView(), layoutParams);
    }

    /**
     * The initializer runs before the constructor body despite its position, so the mask is
     * closable by default.
     */
    private boolean emptyCancelable=true;


    /**
     *  是否允许蒙层 可关闭
     * @param emptyCancelabl  设为false，则蒙层不可关闭
     */
    public void setEmptyCancelabl(boolean emptyCancelabl) {
        this.emptyCancelable = emptyCancelabl;
    }

    /**
     * 弹窗回调 蒙层 叉 自动关闭
     */
    private DialogCallBack mDialogCallBack;

    /**
     * 弹窗回调 蒙层 叉 自动关闭
     */
    public interface DialogCallBack {
        void dismiss();
    }
}
