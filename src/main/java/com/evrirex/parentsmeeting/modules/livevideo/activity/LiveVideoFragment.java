/*
 * Live room fragment that uses the root business layout and feeds LiveBll2 entry info stored
 * earlier instead of requesting it. initData reads the launch intent and stops with a toast when
 * vSectionID is empty. Otherwise it looks up the saved LiveGetInfo and registers the new LiveBll2
 * in ProxUtil under this activity. startGetInfo then hands that saved info to onGetInfoSuccess.
 */
package com.evrirex.parentsmeeting.modules.livevideo.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 不是大班直播（或大班的直播间建不出来）时的直播间：只有视频，直播信息取进入接口存下的那份
 */
public class LiveVideoFragment extends LiveFragmentBase {

    public LiveVideoFragment() {
        mLayoutVideo = R.layout.live_business_root_layout;
    }

    @Override
    public boolean initData() {
        Intent intent = activity.getIntent();
        mVSectionID = intent.getStringExtra("vSectionID");
        if (TextUtils.isEmpty(mVSectionID)) {
            XesToastUtils.showToast("直播场次不存在");
            // An empty or missing section id ends here with false, before any LiveBll2 is built or
            // registered.
            return false;
        }
        from = intent.getIntExtra("from", 0);
        LiveGetInfo getInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, LiveAppUserInfo.getInstance().getStuId(), mVSectionID);
        mLiveBll = new LiveBll2(activity, intent.getStringExtra("vStuCourseID"), intent.getStringExtra("courseId"), mVSectionID, from, getInfo);
        ProxUtil.getProxUtil().put(activity, LiveBll2.class, mLiveBll);
        return true;
    }

    @Override
    protected void startGetInfo() {
        LiveGetInfo getInfo = mLiveBll.getGetInfo();
        // With no saved info nothing further happens here, so the room gets no info-success
        // callback from this path.
        if (getInfo != null) {
            mLiveBll.onGetInfoSuccess(getInfo);
        }
    }
}
