/*
 * Performs one share to a chosen channel through XesShareBll and reports QQ outcomes. share
 * creates a new XesShareBll, fills it with the default channel list and shares through the first
 * entry whose type matches. Types 4 and 5 set a flag so that onActivityResult forwards the next
 * activity result to the Tencent SDK. The SDK callback then shows a toast and closes XesShareBll
 * with a code for each outcome.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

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

public class XesLivePublicShare {
    /**
     * Replaced on every share call, so the QQ listener always acts on the latest one.
     */
    private XesShareBll xesShareBll;
    private boolean isQQShare = false;
    /**
     * Success, cancel and error pass 1, 2 and 3 to onDestroy; a null XesShareBll skips only that
     * step.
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
    private Logger logger;

    public XesLivePublicShare() {
        logger = LoggerFactory.getLogger("XesLivePublicShare");
        logger.d("XesLivePublicShare");
    }

    public void share(Activity activity, ShareEntity shareEntity, int type) {
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> listData = new ArrayList<>();
        // Fills listData with the channel entries built for this entity.
        xesShareBll.setDefaultData(shareEntity, listData);
        xesShareBll.setIUiListener(qqListener);
        // If no entry has the requested type, nothing is shared and the QQ flag keeps its value.
        for (int i = 0; i < listData.size(); i++) {
            XesShareEntity xesShareEntity = listData.get(i);
            if (xesShareEntity.getType() == type) {
                xesShareBll.share(xesShareEntity, shareEntity);
                if (4 == type || 5 == type) {
                    isQQShare = true;
                }
                break;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" +
                resultCode + ",data=" + data + ",isQQShare=" + isQQShare);
        // The flag is cleared before forwarding, so one QQ share forwards at most one result.
        if (isQQShare) {
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }
}
