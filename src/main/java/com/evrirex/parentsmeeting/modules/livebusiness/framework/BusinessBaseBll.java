package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.content.Context;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ILiveRoomAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * Base class for a piece of live-room business logic. It holds the context, the view action used
 * to place views and the room info, and it fetches the shared data manager from the application on
 * construction. Every ILiveRoomAction callback is empty, so a subclass overrides only the events
 * it needs.
 */
public class BusinessBaseBll implements ILiveRoomAction {
    public Context mContext;
    public LiveViewAction mViewManager;
    public LiveGetInfo mGetInfo;
    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;

    public BusinessBaseBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo) {
        mContext = context;
        mViewManager = viewAction;
        // Kept as passed in; onLiveInited receives info separately, and this base class does not
        // replace the field.
        mGetInfo = getInfo;
        mBaseApplication = BaseApplication.getInstance();
        mShareDataManager = mBaseApplication.getShareDataManager();
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {

    }
}
