/*
 * Outer live activity that picks its fragment and orientation from the launching intent, the same
 * way as the playback variant. getFragment loads VerticalLiveFragment by class name with an isLand
 * flag and falls back to LiveVideoFragment. onCreate forces landscape for room type 7. Both static
 * launchers first check a stored device-notice flag. When that flag is set, they open
 * DeviceDetectionActivity instead and drop the given bundle.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.activity.DeviceDetectionActivity;
import com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoFragment;

/**
 * 竖直的直播最外层
 */

public class VerticalLiveVideoActivity extends BigLiveVideoActivity {

    @Override
    protected LiveVideoFragmentBase getFragment() {
        LiveVideoFragmentBase liveVideoFragment;
        try {
            Intent intent = getIntent();
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            boolean isLand = false;
            if(intent != null){
                int liveRoomType = intent.getIntExtra("liveRoomType", 0);
                isLand = liveRoomType == 7;
            }
            bundle.putBoolean("isLand",isLand);
            fragment = Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveFragment", bundle);

            // The cast throws ClassCastException if the named class is not a
            // LiveVideoFragmentBase; the catch then substitutes the plain fragment, without the
            // isLand bundle.
            liveVideoFragment = (LiveVideoFragmentBase) fragment;
        } catch (Exception e) {
            e.printStackTrace();
            liveVideoFragment = new LiveVideoFragment();
        }
        return liveVideoFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent!=null){
            int liveRoomType = intent.getIntExtra("liveRoomType", 0);
            if (liveRoomType == 7){
                //横竖屏处理
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public static void intentTo(Activity activity, Bundle bundle) {
        boolean isDeviceNotice = ShareDataManager.getInstance().getBoolean("app_device_notice_flag",false,1);
        if (isDeviceNotice){
            activity.startActivity(new Intent(activity,DeviceDetectionActivity.class));
            return;
        }
        Intent intent = new Intent(activity, VerticalLiveVideoActivity.class);
        // FORWARD_RESULT passes any result this activity sets on to whichever activity was waiting
        // on the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void intentToAfterOther(Activity activity, Bundle bundle, Intent intentOther) {
        boolean isDeviceNotice = ShareDataManager.getInstance().getBoolean("app_device_notice_flag",false,1);
        if (isDeviceNotice){
            activity.startActivity(new Intent(activity,DeviceDetectionActivity.class));
            return;
        }
        Intent intent = new Intent(activity, VerticalLiveVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtras(bundle);
        if (intentOther != null) {
            // intentOther goes on the stack first and this activity on top of it, so leaving the
            // live screen returns to intentOther rather than to the caller.
            activity.startActivities(new Intent[]{intentOther, intent});
        } else {
            // With no extra intent this behaves exactly like intentTo.
            activity.startActivity(intent);
        }
    }
}
