/*
 * Makes a link span that, when tapped, opens its URL in the in-app browser module through the
 * router rather than running URLSpan's own click handling. It draws the link text in a colour
 * given by the caller, with no underline.
 */
package com.evrirex.parentsmeeting.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

public class CustomUrlSpan extends URLSpan {
    private int color;
    private Context context;

    public CustomUrlSpan(Context context, String url, int color) {
        super(url);
        this.context = context;
        this.color = color;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String url = getURL();
        String fixUrl = fixUrl(url);
        Bundle bundle = new Bundle();
        bundle.putString("url", fixUrl);
        EvriRexRouter.startModule(context, "/module/Browser", bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 规范url路径，有http://或https://
     */
    private String fixUrl(String url) {
        if (!((url.startsWith("http://")) || (url.startsWith("https://")))) {
            url = "http://" + url;
        }
        return url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the paint keeps its other settings and only the colour and
        // underline change.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
