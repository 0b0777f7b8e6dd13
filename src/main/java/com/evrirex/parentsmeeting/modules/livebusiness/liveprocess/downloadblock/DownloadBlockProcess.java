/*
 * Live-room process step that holds entry until courseware download finishes for two pattern
 * values and passes straight through for any other. onCallBack registers for lifecycle events and
 * starts a DownloadBlockManager, which calls downloadFinish back to advance the provider's process
 * chain; ON_DESTROY destroys the manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;

public class DownloadBlockProcess implements ILiveProcessCallBack, LifecycleObserver, DownloadBlockListener {

    private ILiveRoomProcessProvider mILiveRoomProcessProvider;

    DownloadBlockManager downloadBlockManager;

    @Override
    public void onCallBack(ILiveRoomProcessProvider iLiveRoomProcessProvider) {
        mILiveRoomProcessProvider = iLiveRoomProcessProvider;
        mILiveRoomProcessProvider.addObserver(this);
        int p = mILiveRoomProcessProvider.getPattern();
        // Any other pattern skips blocking and advances at once.
        if(p==13 || p==25){
            downloadBlockManager = new DownloadBlockManager(mILiveRoomProcessProvider.getWeakRefContext().get(), this);
            downloadBlockManager.setILiveRoomProcessProvider(iLiveRoomProcessProvider);
            downloadBlockManager.initialize();
        }else{
            downloadFinish();
        }

    }

    /**
     * 对外的阻断时机以绑定生命周期销毁为准
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner lifecycleOwner) {
        if (downloadBlockManager != null){
            downloadBlockManager.destroy();
            downloadBlockManager = null;
        }
    }

    @Override
    public String getLiveProcessType() {
        return "enter_success";
    }

    @Override
    public boolean isBlock() {
        return true;
    }

    @Override
    public void downloadFinish() {
        // Advances the provider's chain past this step, using the "enter_success" type.
        mILiveRoomProcessProvider.doNextProcess(getLiveProcessType());
    }

}
