/*
 * Outer playback activity that picks its fragment and screen orientation from the launching
 * intent. getFragment loads the fragment by class name and passes it an isLand flag, falling back
 * to LiveBackVideoFragment on any failure. onCreate forces landscape for the same room type. Both
 * methods read the liveRoomType extra separately, so their checks must stay in agreement. intentTo
 * starts the activity for a result and tags the caller's class name.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

/**
 * 竖直的回放最外层
 *
 */

public class VerticalLiveBackVideoActivity extends BigLiveBackVideoActivity{
    private static String TAG = "LivePlaybackVideoActivityLog";

    @Override
    protected LiveBackVideoFragmentBase getFragment() {
        LiveBackVideoFragmentBase liveVideoFragment;
        try {
            Intent intent = getIntent();
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // isLand stays false when there is no intent or the extra is absent, because the
            // default 0 never equals 7.
            boolean isLand = false;
            if(intent != null){
                int liveRoomType = intent.getIntExtra("liveRoomType", 0);
                isLand = liveRoomType == 7;
            }
            bundle.putBoolean("isLand",isLand);
            // Fragment.instantiate throws if the named class cannot be found or built, and the
            // cast below throws if it is not a LiveBackVideoFragmentBase; either way control
            // reaches the catch.
            fragment = Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveBackFragment", bundle);

            liveVideoFragment = (LiveBackVideoFragmentBase)fragment;
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            // On fallback the fallback fragment gets no bundle, so isLand is not passed to it.
            liveVideoFragment = new LiveBackVideoFragment();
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

    public static void intentTo(Activity activity, Bundle bundle,String where,int ActivityResult) {
        Intent intent = new Intent(activity, VerticalLiveBackVideoActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("where",where);
        intent.putExtra("contextname",activity.getClass().getSimpleName());
        try {
            // A launch failure is reported rather than rethrown, so the caller receives neither a
            // result nor an error.
            activity.startActivityForResult(intent,ActivityResult);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }
}
