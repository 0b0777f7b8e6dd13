/*
 * Shows a single-button pager that injects a made-up red-envelope notice with type 540 into
 * NoticeAction. Tapping the button triggers the same notice handling a pushed message would reach.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPager extends LiveBasePager {
    private NoticeAction mNoticeAction;
    private LiveViewAction mLiveViewAction;

    public TestPager(Context context, NoticeAction mNoticeAction, LiveViewAction mLiveViewAction) {
        super(context, false);
        this.mNoticeAction = mNoticeAction;
        this.mLiveViewAction = mLiveViewAction;
        // initView must run after the two fields are assigned because it reads mLiveViewAction;
        // running it earlier would throw NullPointerException.
        mView = initView();
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.pager_redpackage_test);
        view.findViewById(R.id.send_package).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The payload holds from, isRob set to 0, the key "tpye" set to 540, and id. The
                // key is spelled exactly as written.
                JSONObject object = new JSONObject();
                try {
                    object.put("from", "t_123");
                    object.put("isRob", 0);
                    object.put("tpye", 540);
                    object.put("id", "7382748394949");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The notice code 540 is passed here as the type argument and also sits inside the
                // payload.
                mNoticeAction.onNotice("aaa", "aaa", object, 540);
                // The click is reported to Sensors analytics after the notice has been dispatched.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
