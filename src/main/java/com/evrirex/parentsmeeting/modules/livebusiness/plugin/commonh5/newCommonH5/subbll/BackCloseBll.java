/*
 * Closes the H5 pager straight away on a back press when the page is open and its back option is
 * enabled, with no confirmation step.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

/**
 * 返回键直接关闭 h5，不弹确认框
 */
public class BackCloseBll extends NewBaseSubBll {
    public BackCloseBll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider mILiveRoomProvider) {
        super(context, commonH5Pager, mILiveRoomProvider);
    }

    /**
     * Returns true only after closing the page when both isOpen and showBack are set; otherwise
     * returns false and leaves the pager untouched.
     */
    @Override
    public boolean onUserBackPressed() {
        if (commonH5Pager.isOpen && commonH5Pager.showBack) {
            commonH5Pager.closeH5Page();
            return true;
        }
        return false;
    }
}
