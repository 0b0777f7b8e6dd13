/*
 * Debug page where a title, content and jump URL are typed, cancelable is ticked, and the result
 * is published as a fake notice. Publishing builds the JSON fields the emergency driver reads. It
 * then calls the given NoticeAction's onNotice on a new thread with the driver's notice type. That
 * exercises the whole path, including the driver's hop back to the main thread, without a server
 * push.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyTestPager extends LiveBasePager {
    private NoticeAction mNoticeAction;
    private LiveViewAction mLiveViewAction;

    public EmergencyTestPager(Context context, NoticeAction noticeAction, LiveViewAction liveViewAction) {
        super(context, false);
        mNoticeAction = noticeAction;
        mLiveViewAction = liveViewAction;
        // The inflated layout becomes the pager's view; the click handler's field lookups rely on
        // this same view.
        mView = initView();
    }

    @Override
    public View initView() {
        final View view = mLiveViewAction.inflateView(R.layout.pager_emergency_test);
        final EditText jumpUlr = view.findViewById(R.id.jumpUlr);
        // Prefilled with a default deep link so a jump can be tested without typing one.
        jumpUlr.setText("xeswangxiao://xrsApp?m=home/StudyCenter&en=0&d={\"p\":{\"tabTip\":\"study\"}}");
        view.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                final EditText title = view.findViewById(R.id.title);
                final EditText content = view.findViewById(R.id.content);
                final CheckBox cancelable = view.findViewById(R.id.cancelable);
                // verifyText and cancelText are never put, so the driver reads them as empty
                // strings.
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 10133);
                    jsonObject.put("title", title.getText().toString());
                    jsonObject.put("content", content.getText().toString());
                    jsonObject.put("jumpUrl", jumpUlr.getText().toString());
                    jsonObject.put("cancelable", cancelable.isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dispatching on a new thread mimics notices arriving off the main thread.
                Schedulers.newThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mNoticeAction.onNotice("aa", "aa", jsonObject, 10133);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
