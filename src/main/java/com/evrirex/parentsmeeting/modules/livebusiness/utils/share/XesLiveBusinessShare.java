/*
 * Runs one share for a channel type chosen in the live room, using a fresh XesShareBll built with
 * the app's Wx and QQ ids. QQ shares finish through the activity result, so the host must forward
 * onActivityResult, and a flag set at share time routes only the next result to the Tencent SDK.
 * The QQ listener shows a toast and then passes a distinct code to XesShareBll.onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils.share;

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

/**
 * 公共分享，用于直播间选择分享
 */


public class XesLiveBusinessShare {
    private XesShareBll xesShareBll;
    /**
     * Set only when a QQ share was started and cleared by the first forwarded result, so unrelated
     * activity results are not sent to the Tencent SDK.
     */
    private boolean isQQShare = false;
    /**
     * Complete, cancel and error each pass a different code to onDestroy (1, 2 and 3); the null
     * check covers results that arrive before any share was set up.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            XesToastUtils.showToast("QQ分享成功");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError uiError) {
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


    /**
     * log日志工具
     */
    private Logger logger = LoggerFactory.getLogger("XesLivePublicShare");


    public XesLiveBusinessShare() {
        logger.d("XesLivePublicShare");
    }

    /**
     * 对外提供的直播分享，由于需要使用activityResult接收QQ返回，所以在页面要加 onActivityResult
     *
     * @param activity
     * @param shareEntity
     * @param position    分享类型
     */
    public void share(Activity activity, ShareEntity shareEntity, int position) {
        // A new business object is built on every call, replacing any earlier one the listener
        // would report to.
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> shareShowList = new ArrayList<>();
        // The list starts empty and is only searched afterwards, so the selectable items come from
        // setDefaultData.
        xesShareBll.setDefaultData(shareEntity, shareShowList);
        xesShareBll.setIUiListener(qqListener);

        // Shares the first item whose type equals position; if none matches, nothing is shared and
        // isQQShare keeps its previous value.
        for (int i = 0; i < shareShowList.size(); i++) {
            XesShareEntity shareItemEntity = shareShowList.get(i);
            if (shareItemEntity.getType() == position) {
                xesShareBll.share(shareItemEntity, shareEntity);
                // Only types 4 and 5 mark the share as QQ, which enables result forwarding.
                if ((4 == position) || (5 == position)) {
                    isQQShare = true;
                }
                break;
            }
        }
    }


    /**
     * 通过分享页面在该方法里面识别是否是QQ分享
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data + ",isQQShare=" + isQQShare);
        //QQ分享特殊处理
        if (isQQShare) {
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            return;
        }
    }
}
