/*
 * Sub-business for ordinary H5 pages whose back key goes through the H5 path. On back it may close
 * the hosting activity; otherwise it defers to the base class answer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 普通返回走h5的接口  onUserBackPressed返回 false时 走实体返回接口
 */
public class NewBackH5Bll extends NewBaseSubBll {

    public NewBackH5Bll(Context mContext, NewCommonH5Pager commonH5Pager,
                        LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(mContext, commonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public boolean onUserBackPressed() {
        // Closes the host only when a context exists and the pager is open with showBack set; the
        // cast requires mContext to be an Activity.
        if (mContext != null && commonH5Pager.isOpen &&
                commonH5Pager.showBack ) {
            ((Activity) mContext).finish();
            return false;
        }
        return super.onUserBackPressed();
    }
}
