/*
 * Collects timestamped debug text in a process-wide buffer. When a LiveViewAction has been set, it
 * shows the whole buffer in the tv_video_many_people_test_info TextView. Each append rewrites that
 * text and installs a click handler that empties both the buffer and the view. Without a
 * LiveViewAction, text only accumulates, and the next append after one is set shows all of it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class TestInfoManager {

    private static TestInfoManager instance;
    private final StringBuilder stringBuffer = new StringBuilder();
    private LiveViewAction liveViewAction;

    private TestInfoManager() {

    }

    public static TestInfoManager getInstance() {
        if (instance == null) {
            synchronized (TestInfoManager.class) {
                if (instance == null) {
                    instance = new TestInfoManager();
                }
            }
        }
        return instance;
    }

    public void append(Object content) {
        try {
            // Each entry is the value from XesTimerUtils.getToday(), a colon, the content and two
            // newlines, so entries are separated by a blank line.
            stringBuffer.append(XesTimerUtils.getToday()).append(": ").append(content).append("\n").append("\n");
            if (liveViewAction != null) {
                TextView tv = (TextView) liveViewAction.findViewById(R.id.tv_video_many_people_test_info);
                if (tv != null) {
                    // The handler is replaced on every append, so the view keeps a single clear
                    // handler.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            cleanInfo();
                            tv.setText("");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    tv.setText(stringBuffer.toString());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void cleanInfo() {
        stringBuffer.delete(0, stringBuffer.length());

    }

}
