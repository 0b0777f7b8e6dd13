/*
 * Shows the same full-screen, non-touch-modal live-notice popup window as LiveNoticeActivity, but
 * the content is handed to a LiveNoticeFragment. onCreate checks the notice list extra, sizes the
 * window to the real display metrics, then adds the fragment with the launching Intent's extras as
 * its arguments.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.fragment.LiveNoticeFragment;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveNoticeActivity2 extends XesActivity {

    public static Logger logger = LoggerFactory.getLogger("LiveNoticeActivity2");
    /**
     * 传入的数据
     */
    private List<LiveNoticeEntity> mLiveNoticeList = new ArrayList<>();

    public static void startActivity(Context context, List<LiveNoticeEntity> list, int currentItem) {
        logger.i("LiveNoticeActivity startActivity");
        Intent intent = new Intent(context, LiveNoticeActivity.class);
        intent.putExtra("liveNoticeBean", (Serializable) list);
        intent.putExtra("currentItem", currentItem);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, false);
        logger.i("LiveNoticeActivity onCreate");
        mLiveNoticeList = (List<LiveNoticeEntity>) getIntent().getSerializableExtra("liveNoticeBean");
        // A missing extra becomes an empty list. finish() does not stop the rest of onCreate, so
        // the fragment is still added.
        if (mLiveNoticeList == null) {
            mLiveNoticeList = new ArrayList<>();
            finish();
        }
        mContext = this;
        setContentView(R.layout.activity_live_notice_pop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics realScreenSize = new DisplayMetrics();
        // Real metrics include the system bars, so the window fills the entire physical screen.
        defaultDisplay.getRealMetrics(realScreenSize);
        getWindow().setLayout(realScreenSize.widthPixels, realScreenSize.heightPixels);
        setFinishOnTouchOutside(false);
        // The fragment gets the same extras that were put on the Intent, so it can read the list
        // and index itself. It is added by tag only, with no container view id.
        Fragment startFragment = new LiveNoticeFragment();
        startFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getFragmentManager().beginTransaction()
                .add(startFragment, "MAIN");
        // commitNow exists from API 24 and applies the transaction at once. Older devices use
        // commitAllowingStateLoss, which is queued and does not throw if state was already saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ft.commitNow();
        } else {
            ft.commitAllowingStateLoss();
        }
    }
}
