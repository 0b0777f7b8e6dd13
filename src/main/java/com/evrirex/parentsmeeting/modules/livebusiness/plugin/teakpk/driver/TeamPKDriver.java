/*
 * Plugin driver for the listed live and playback configurations that owns one TeamPKBll. The
 * constructor builds and registers it through initBll. Incoming messages, resume and pause events
 * and destruction are then forwarded to it, each behind a null check. The shared TeamPkEntity is
 * handed to the Bll at creation, so subclasses adjust it in an initBll override before calling
 * super.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;

@PatternPath(paths = {
        "playback/回放公共插件配置.json"
        , "live/大班三分屏配置.json", "playback/大班三分屏配置.json"
        , "playback/小学新录播三分屏配置.json"})
public class TeamPKDriver extends BaseLivePluginDriver {

    private String TAG = "TeamPKDriver";
    private TeamPKBll mTeamPKAction;
    // Initialised before the constructor body calls initBll, so it is never null when the Bll is
    // built; this same object is the one passed to TeamPKBll.
    protected TeamPkEntity teamPkEntity = new TeamPkEntity();

    public TeamPKDriver(ILiveRoomProvider provider, Bundle initModuleJsonStr) {
        super(provider, initModuleJsonStr);
        initBll();
    }

    @Override
    public void onMessage(String type, String message) {
        if (mTeamPKAction != null) {
            mTeamPKAction.onMessage(type, message);
        }
    }


    protected void initBll() {
        if (mTeamPKAction == null) {
            mTeamPKAction = new TeamPKBll(mLiveRoomProvider, this, mInitModuleJsonStr, teamPkEntity, false);
        }
        // Registration comes after creation so the provider receives the Bll built with this
        // driver and entity.
        mLiveRoomProvider.registerPluginAction(mTeamPKAction);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mTeamPKAction != null) {
            mTeamPKAction.onActivityResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mTeamPKAction != null) {
            mTeamPKAction.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mTeamPKAction != null) {
            mTeamPKAction.onDestroy();//驱动销毁时，调用TeamPKBll的销毁
        }
    }

}
