/*
 * Shows one merge page at a time inside rlContent. It starts with the SMS check page and swaps to
 * the confirm page (100) or the upgrade page (101) when a page calls nextPage on the shared
 * listener. That listener also routes toast, loading and success requests from the pages back to
 * this dialog. It ends the dialog on close, cancel or success, and relays cancel and success to
 * the caller's callback. mTalAccOnTochListener always points at the visible page, so a tap on the
 * translucent layer reaches only that page.
 */
package com.garrora.user.fusion.accmerge;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccMergeResult;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.util.TalAccToastUtil;

public class TalAccUserMergeDialog extends TalAccAbstractMergeDialog {

    /**
     * One listener instance is handed to every page, so navigation, UI requests and outcomes from
     * any page flow back through the same object.
     */
    private TalAccMergeListener mMergeLitener;
    private TalAccApiCallBack<TalAccMergeResult> mCallBack;
    /**
     * Replaced each time a page is swapped in; clickTranslucentLayer reads it to forward mask taps
     * to whichever page is showing.
     */
    private TalAccOnTochListener mTalAccOnTochListener;

    /** 当前页面：103 短信校验页  100 合并确认页  101 升级页 */
    private int pageType;


    public TalAccUserMergeDialog(@NonNull final Context context, final TalAccResp.TokenResp info, final TalAccApiCallBack<TalAccMergeResult> callBack) {
        super(context);

        this.mCallBack=callBack;

        // Built before any page because each page constructor receives it; pages created later in
        // nextPage get the same instance through this field.
        mMergeLitener=new TalAccMergeListener(){

            @Override
            public void onClose(int type) {
                // Close only dismisses, so the caller's callback gets neither cancel nor success.
                dismiss();
            }

            @Override
            public void onCancel(int type) {
                dismiss();
                // Dismiss happens first, then the caller is told with a null argument.
                mCallBack.onCancel(null);
            }

            @Override
            public void onSuccess(TalAccResp.TokenResp info,TalAccMergeResult result) {
                dismiss();
                // Only the result reaches the caller; the info argument is not forwarded.
                mCallBack.onSuccess(result);
            }

            @Override
            public void nextPage(int type, TalAccResp.TokenResp resp) {
                RelativeLayout.LayoutParams layoutParams;
                switch (type){
                    //显示合并确认弹窗
                    case 100:
                        pageType=100;

                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        // Styling comes from the token given to the constructor, not from the
                        // page's response, so every page keeps the first page's color and corner
                        // radius.
                        resp.color=info.color;
                        resp.radius=info.radius;
                        resp.title=context.getResources().getString(R.string.tal_acc_merge_title);
                        TalAccMergeAbstractConfirm confirm = new TalAccMergeUserConfirm(getContext(), resp,mMergeLitener,mCallBack);

                        mTalAccOnTochListener=confirm;
                        // Clearing before adding keeps exactly one page view in rlContent.
                        rlContent.removeAllViews();

                        rlContent.addView(confirm.getView(), layoutParams);
                        break;

                    //显示升级页
                    case 101:
                        pageType=101;

                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        resp.color=info.color;
                        resp.radius=info.radius;
                        TalAccUserUpgrade upgrade= new TalAccUserUpgrade(getContext(), resp,mMergeLitener);

                        mTalAccOnTochListener=upgrade;
                        rlContent.removeAllViews();

                        rlContent.addView(upgrade.getView(), layoutParams);
                        break;
                }

            }

            @Override
            public void showToast(String message, boolean isError) {
                // A toast first ends any visible loading indicator, so an error reported
                // mid-request does not leave the spinner up.
                if (vLoadingContent.getVisibility() == View.VISIBLE) {
                    hideLoading();
                }
                TalAccToastUtil.showToast(getContext(), message);
            }

            @Override
            public void showLoading(String tips) {
                TalAccUserMergeDialog.this.showLoading(tips);
            }

            @Override
            public void hideLoading() {
                TalAccUserMergeDialog.this.hideLoading();
            }

            @Override
            public void showSuccess(String message) {
                TalAccUserMergeDialog.this.showSuccess(message);
            }
        };
        //初始为检测收取短信 页面
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The SMS page gets the original info and callback directly; later pages get the response
        // it passes to nextPage.
        TalAccUserMergeCheckSMS sms=new TalAccUserMergeCheckSMS(context,info,mMergeLitener,callBack);
        mTalAccOnTochListener=sms;
        rlContent.removeAllViews();

        rlContent.addView(sms.getView(), layoutParams);
        pageType=103;


    }


    @Override
    protected void clickTranslucentLayer() {
        //点击蒙版
        if (mTalAccOnTochListener != null) {
            // The mask tap is left to the current page to handle; for the upgrade page this
            // finishes with a default success result, which dismisses the dialog.
            mTalAccOnTochListener.onCancelClick();
        }
        switch (pageType) {
            case 101:
                break;
            case 100:

                break;
        }
    }
}
