/*
 * Starts a share of a ShareEntity through XesShareBll for one chosen channel type, and routes the
 * QQ SDK's activity result back to a listener. share builds the sharer, lets it fill a list of
 * channel entries, and shares the entry whose type matches. For type 4 it sets a flag so that the
 * host's onActivityResult forwards the result to Tencent.onActivityResultData. The callbacks on
 * that path show a toast and close the sharer, so the host activity must call onActivityResult for
 * the QQ flow to finish.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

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

    private XesShareBll xesShareBll;
    private boolean isQQShare = false;

    public XesMallShare() {
        // logger is declared further down, but as a field initializer it runs before this
        // constructor body.
        logger.d("CtLiteracyShare");
    }

    public void share(Activity activity, ShareEntity entity, int i) {
        // Each call builds a fresh XesShareBll and overwrites the field, so the QQ callbacks clean
        // up only the latest one.
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(entity);
        List<XesShareEntity> entityList = new ArrayList<>();
        // entityList starts empty and is handed to setDefaultData. If it then holds no entry of
        // type i, nothing is shared and isQQShare stays false.
        xesShareBll.setDefaultData(entity, entityList);
        xesShareBll.setIUiListener(qqListener);
        for (int j = 0; j < entityList.size(); j++) {
            XesShareEntity xesShareEntity = entityList.get(j);
            if (xesShareEntity.getType() != i) {
                continue;
            }
            xesShareBll.share(xesShareEntity, entity);
            // Only type 4 sets the flag, and only after a matching entry was shared.
            if (4 == i) {
                isQQShare = true;
            }
            break;
        }
    }

    /**
     * Each outcome shows a toast and tells the current XesShareBll to finish, passing a different
     * code for each outcome.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            XesToastUtils.showToast("QQ分享成功");
            if (null != xesShareBll) {
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError uiError) {
            XesToastUtils.showToast("QQ分享失败");
            if (null != xesShareBll) {
                xesShareBll.onDestroy(3);
            }
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast("QQ分享取消");
            if (null != xesShareBll) {
                xesShareBll.onDestroy(2);
            }
        }
    };

    private Logger logger = LoggerFactory.getLogger("CtLiteracyShare");

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data +
                ",isQQShare=" + isQQShare);
        // The flag is cleared before forwarding, so only the first result after a type-4 share
        // reaches the Tencent SDK; other results are only logged.
        if (isQQShare) {
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

}
