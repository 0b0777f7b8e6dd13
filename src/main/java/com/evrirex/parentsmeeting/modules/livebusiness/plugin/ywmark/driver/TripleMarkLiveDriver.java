/*
 * Live mark driver that tracks the player's position and passes it to a TripleLiveMarkBll on
 * demand. The constructor registers a time callback that stores each reported position, the
 * business object reads it through an IPlayCurtTime, and onDestroy unregisters the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.IPlayCurtTime;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.TripleLiveMarkBll;

public class TripleMarkLiveDriver extends YwMarkDriver {

    private long curPlayTime;

    public TripleMarkLiveDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // Field initializers have run by this point, so playerTimeCallBack is non-null here.
        provider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack);
    }

    private PlayerTimeCallBack playerTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long currentPosition, long duration) {
            // Integer division by 1000 drops the remainder, so 65432 is stored as 65.
            curPlayTime = currentPosition/1000;
        }

        @Override
        public void onSeiCurrent(long seiCurrent) {

        }
    };

    @Override
    protected TripleLiveMarkBll getLiveMarkBll() {
        return new TripleLiveMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this, mPattern,
                new IPlayCurtTime() {
                    @Override
                    public long getCurPlayTime() {
                        // Read at call time, so the business object gets the most recent stored
                        // value rather than a snapshot.
                        return curPlayTime;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null){
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
        }
    }
}
