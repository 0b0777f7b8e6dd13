/*
 * A page that finishes the merge flow when the user either presses the acknowledge button or taps
 * the mask. Both paths log an interaction event with their own event name and label. They then
 * report success through the merge listener with a fresh result whose status is 1, and no token is
 * passed.
 */
package com.garrora.user.fusion.accmerge;

import android.content.Context;

import androidx.annotation.StringRes;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccMergeResult;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.ums.TalAccUmsManager;

public class TalAccUserUpgrade extends TalAccAbstractUserUpgrade implements
        TalAccOnTochListener {

    private TalAccMergeListener mMergeListener;

    public TalAccUserUpgrade(Context context, TalAccResp.TokenResp data, TalAccMergeListener listener) {
        super(context, data);
        mMergeListener=listener;
    }

    @Override
    protected void clickConfirm(){
        finish(R.string.tal_acc_ums_01010100_djwzdl,"点击我知道了");
    }

    //点击蒙版
    @Override
    public void onCancelClick() {
        finish(R.string.tal_acc_ums_01010100_djhsmb,"点击蒙版");
    }

    /**
     * resid selects the logged event name and content is the label recorded with it. The listener
     * call comes last, so the event is logged before the hosting dialog is dismissed.
     */
    private void finish(@StringRes int resid,String content){
        TalAccUmsManager.getInstance().onInterActive(null, mContext.getResources().getString(resid),content);
        TalAccMergeResult result=new TalAccMergeResult();
        //需要给个默认状态
        result.setStatus(1);
        mMergeListener.onSuccess(null,result);

    }

}
