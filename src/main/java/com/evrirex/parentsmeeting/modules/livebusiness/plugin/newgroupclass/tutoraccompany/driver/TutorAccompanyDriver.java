/*
 * Plugin driver that builds the 1v6 group-class logic controller lazily and passes room messages
 * and resume, pause and destroy events on to it. The controller is created only when a "mode"
 * message arrives while room data reports accompany mode. Until then every callback does nothing.
 * onDestroy clears it, so a later matching "mode" message builds a fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll.TutorAccompanyBll;

/**
 * 1V6小组课
 */
@PatternPath(paths = "live/1v6小组课配置.json")
public class TutorAccompanyDriver extends BaseLivePluginDriver {

    private TutorAccompanyBll mTutorAccompanyBll;//1v6小组课逻辑控制器

    public TutorAccompanyDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mDLLoggerToDebug.d("create TutorAccompanyDriver");
    }

    //逻辑控制器初始化
    private void initBll() {
        if (mTutorAccompanyBll == null) {
            // The null check keeps a single controller, which gets this driver, its logger, the
            // room provider and the module config string.
            mTutorAccompanyBll = new TutorAccompanyBll("tutor_accompany", this, mDLLogger, getLiveRoomProvider(), mInitModuleJsonStr);
        }
    }

    @Override
    public void onDestroy() {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onDestroy();
            mTutorAccompanyBll = null;
        }
    }

    @Override
    public void onMessage(String key, String content) {

        //数据监听
        if ("mode".equals(key) && mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            initBll();
        }

        //逻辑控制器消息逻辑处理
        if (mTutorAccompanyBll != null) {
            // This runs after creation, so the "mode" message that triggered creation also reaches
            // the new controller.
            mTutorAccompanyBll.onMessage(key, content);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {
        super.onLifecyclePause(lifecycleOwner);
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onPause();
        }
    }
}
