/*
 * Connects thumb-up logic to the live room: it serves as the IThumbUpAction of its own ThumbUpBll,
 * sends a thumb-up through the inherited pushIRCMsg, and passes the HTTP success or failure back
 * to that ThumbUpBll. It asks for no notice types and ignores notices.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.driver;

import android.app.Activity;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.IRCMsgPushBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.bll.ThumbUpBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.mvp.IThumbUpAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class ThumbUpDriver extends IRCMsgPushBaseBll implements NoticeAction, IThumbUpAction {

    /**
     * Created at field init so an instance exists before onLiveInited, which replaces it with a
     * fresh one and drops any count set on the earlier instance.
     */
    ThumbUpBll mThumbUpBll = new ThumbUpBll(this);

    public ThumbUpDriver(Activity activity, LiveBll2 mLiveBll) {
        super(activity, mLiveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mThumbUpBll = new ThumbUpBll(this);

    }

    @Override
    public void initView() {
        super.initView();
        if (mThumbUpBll == null) {
            mThumbUpBll = new ThumbUpBll(this);
        }
        mThumbUpBll.initView();
    }


    @Override
    public int[] getNoticeFilter() {
        // Returns an empty filter array; onNotice below does nothing either way.
        return new int[0];
    }

    @Override
    public void onNotice(String event, String message, JSONObject data, int delay) {

    }

    @Override
    public void thumbUp() {
        // Both callbacks go to whichever mThumbUpBll is current when the response arrives, not the
        // one that started the request.
        pushIRCMsg(new IRCMsgPushBaseBll.MsgPushEntityPart(6), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mThumbUpBll.onSuccess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mThumbUpBll.onFail();
            }
        });
    }
}
