/*
 * Shares content through XesShareBll on the channel the caller picks. It routes the QQ SDK's
 * result back to a listener that shows a toast and closes the share helper. share must run first;
 * for QQ channels it sets isQQShare. The host Activity must then pass its onActivityResult here,
 * so that Tencent.onActivityResultData can deliver the outcome to qqListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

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

public class XesLiveBusinessShare {

    private boolean isQQShare = false;
    private XesShareBll xesShareBll;
    /**
     * Each outcome shows a toast and passes a status to xesShareBll.onDestroy: 1 on success, 2 on
     * cancel, 3 on error. Before any share has started, xesShareBll is null and only the toast
     * shows.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            XesToastUtils.showToast("QQ分享成功");
            if (xesShareBll != null) {
                // 1 成功
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError uiError) {
            XesToastUtils.showToast("QQ分享失败");
            if (xesShareBll != null) {
                // 3 失败
                xesShareBll.onDestroy(3);
            }
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast("QQ分享取消");
            if (xesShareBll != null) {
                // 2 取消
                xesShareBll.onDestroy(2);
            }
        }
    };
    private Logger logger = LoggerFactory.getLogger("XesLivePublicShare");

    public XesLiveBusinessShare() {
        logger.d("XesLivePublicShare");
    }


    public void share(Activity activity, ShareEntity shareEntity, int shareitem) {
        // A new XesShareBll replaces the previous one on each call, so qqListener reports to the
        // most recent share.
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> xesShareEntity = new ArrayList<>();
        // setDefaultData fills the empty list with channel entries. Only the first entry whose
        // type equals shareitem is shared; if none matches, nothing is shared and isQQShare keeps
        // its previous value.
        xesShareBll.setDefaultData(shareEntity, xesShareEntity);
        xesShareBll.setIUiListener(qqListener);
        for (int i = 0; i < xesShareEntity.size(); i++) {
            XesShareEntity xesEntity = xesShareEntity.get(i);
            if (xesEntity.getType() == shareitem) {
                xesShareBll.share(xesEntity, shareEntity);
                // 4、5 为QQ分享类型
                if (4 == shareitem || 5 == shareitem) {
                    isQQShare = true;
                }
                break;
            }
        }

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data + ",isQQShare=" + isQQShare);
        if (isQQShare) {
            // The flag is cleared before forwarding, so later, unrelated results are not handed to
            // the QQ SDK.
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }
}
