/*
 * Shares content to one chosen channel and tracks whether a QQ share is pending. When it is, the
 * host activity's result is forwarded to the QQ SDK. share must run first and its Activity must
 * pass its onActivityResult here. Otherwise qqListener never receives the QQ outcome.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

import java.util.ArrayList;
import java.util.List;

public class XesMallShare {

    private Logger logger;
    private XesShareBll xesShareBll;
    /**
     * Set only when a type-4 share is started; it gates onActivityResult.
     */
    private boolean isQQShare = false;
    /**
     * Each QQ outcome shows a toast and ends the current share with a code: 1 for complete, 2 for
     * cancel, 3 for error. The onDestroy call is skipped if no share has run yet.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            XesToastUtils.showToast("QQ分享成功");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError e) {
            XesToastUtils.showToast("QQ分享失败");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(3);
            }
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast("QQ分享取消");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(2);
            }
        }
    };

    public XesMallShare() {
        logger = LoggerFactory.getLogger("CtLiteracyShare");
        logger.d("CtLiteracyShare");
    }

    /**
     * 分享
     */
    public void share(Activity activity, ShareEntity shareInfo, int type) {
        // A new XesShareBll is created for every share, replacing the previous one that qqListener
        // refers to.
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(shareInfo);
        List<XesShareEntity> dataList = new ArrayList<>();
        xesShareBll.setDefaultData(shareInfo, dataList);
        xesShareBll.setIUiListener(qqListener);
        // dataList starts empty, so only entries added by setDefaultData can match. The first
        // entry whose type equals the requested type is shared. If none match, nothing is shared
        // and the flag stays unchanged.
        for (int index = 0; index < dataList.size(); index++) {
            XesShareEntity shareEntity = dataList.get(index);
            if (shareEntity.getType() == type) {
                xesShareBll.share(shareEntity, shareInfo);
                if (4 == type) {
                    isQQShare = true;
                }
                break;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode
                + ",resultCode=" + resultCode + ",data=" + data
                + ",isQQShare=" + isQQShare);
        // The flag is cleared before forwarding, so any later activity result is not routed to the
        // QQ SDK again.
        if (isQQShare) {
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqListener);
        }
    }
}
