/*
 * Sub-business for H5 pages whose back key takes the native entity route; it keeps the base class
 * wiring unchanged and only answers the back press differently.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 返回走实体接口的h5
 */
public class NewBackEntityH5Bll extends NewBaseSubBll {

    public NewBackEntityH5Bll(Context mContext, NewCommonH5Pager commonH5Pager,
                              LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(mContext, commonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public boolean onUserBackPressed() {
        // Reports every back press as true, where the base class reports false.
        return true;
    }
}
