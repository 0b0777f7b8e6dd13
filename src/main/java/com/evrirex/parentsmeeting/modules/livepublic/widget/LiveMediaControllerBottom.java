/*
 * Bottom media-controller bar for the live public screen. It inflates its own layout into itself,
 * and on hide it hides a common-word panel or logs a debug analytics event when that panel is
 * absent. It can also block the bar from showing: onShow defers to the base class only while the
 * flag set by interceptHideBtmMediaCtr is false.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livepublic.core.LiveException;

import java.util.HashMap;

public class LiveMediaControllerBottom extends BaseLiveMediaControllerBottom {
    String TAG = "LiveMediaControllerBottom";
    String id_2 = "";
    private int mArts = 0;
    /**
     * Defaults to false, so onShow passes through until interceptHideBtmMediaCtr(true) is called.
     */
    boolean interceptBtmMediaCtrHide;

    public LiveMediaControllerBottom(Context context,
                                     LiveMediaController controller,
                                     LiveMediaController.MediaPlayerControl mediaPlayerControl) {
        super(context, controller, mediaPlayerControl);
    }

    @Override
    public View inflateLayout() {
        // Recorded for the debug event in onHide; it stays empty if onHide runs before inflation.
        id_2 = "livepublic_layout_livemediacontroller_bottom";
        return LayoutInflater.from(mContext).inflate(R.layout.livepublic_layout_livemediacontroller_bottom, this);
    }

    @Override
    public void onHide() {
        String id_3;
        View common4;
        // Both branches look up the same view id; pattern only selects the label sent in the debug
        // event.
        if (pattern == 1) {
            common4 = findViewById(R.id.rl_livepublic_common_word);
            id_3 = "rl_livevideo_common_wordpa";
        } else {
            common4 = findViewById(R.id.rl_livepublic_common_word);
            id_3 = "rl_livevideo_common_word4";
        }
        if (common4 != null) {
            common4.setVisibility(GONE);
        } else {
            // Failures here go to the crash report, so hiding still completes.
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("myid", "" + id_2);
                map.put("findid", "" + id_3);
                UmsAgentManager.umsAgentDebug(mContext, TAG + "_onhide", map);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
        // The base hide runs whether or not the panel was found.
        super.onHide();
    }


    @Override
    public void onShow() {
        if (!interceptBtmMediaCtrHide) {
            super.onShow();
        }
    }

    /**
     * 是否拦截底部mediaController的显示（onShow会判断）
     *
     * @param interceptBtmMediaCtrHide
     */
    public void interceptHideBtmMediaCtr(boolean interceptBtmMediaCtrHide) {
        // Only checked by the next onShow call; a bar that is already visible is not hidden.
        this.interceptBtmMediaCtrHide = interceptBtmMediaCtrHide;
    }


}
