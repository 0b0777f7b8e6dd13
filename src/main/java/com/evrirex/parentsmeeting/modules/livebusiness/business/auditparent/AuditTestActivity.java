/*
 * A routed screen that drives TextLiveMsgDriver by hand with canned inputs. It builds a
 * placeholder LiveGetInfo and a LiveBll2, plus a LiveViewAction that lets the driver add views
 * into one RelativeLayout. One button alternates a mode and sends it as a notice. The other sends
 * a sample text message with the current time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/live/audit/xrsmodule")
public class AuditTestActivity extends XesBaseActivity {

    /**
     * Assigned at the end of onCreate; both click listeners read it only when clicked, so it is
     * set by then.
     */
    private TextLiveMsgDriver textLiveDriver;
    /**
     * Starts false, so the first mode click sends the second mode string and sets this to true.
     */
    boolean teacherMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audit_test);
        LiveGetInfo liveGetInfo = new LiveGetInfo(new LiveTopic());
        RelativeLayout rlAuditTestContainer = findViewById(R.id.rl_audit_test_container);
        new LiveBll2(mContext, "", "", "", 0, liveGetInfo);
        // Only the plain addView overloads, with or without layout params, put views into the
        // container. The level and size overloads and removeView do nothing, and both lookups
        // return null.
        LiveViewAction liveViewAction = new LiveViewAction() {
            @Override
            public void addView(View childView) {
                rlAuditTestContainer.addView(childView);
            }

            @Override
            public void addView(LiveVideoLevel level, View view) {

            }

            @Override
            public void addView(View childView, int width, int height) {

            }

            @Override
            public void addView(View childView, ViewGroup.LayoutParams params) {
                rlAuditTestContainer.addView(childView, params);
            }

            @Override
            public void addView(LiveVideoLevel level, View childView, ViewGroup.LayoutParams params) {

            }

            @Override
            public void removeView(View childView) {

            }

            @Override
            public <T extends View> T findViewById(int id) {
                return null;
            }

            @Override
            public View inflateView(int layoutResId) {
                return null;
            }
        };
        findViewById(R.id.bt_audit_test_mode).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();

                try {
                    // The two branches alternate the sent string. When the flag is true, the first
                    // string is sent and the flag turns false; otherwise the flag turns true and
                    // the second string is sent.
                    if (teacherMode) {
                        data.put("mode", "主讲");
                        teacherMode = !teacherMode;
                    } else {
                        teacherMode = !teacherMode;
                        data.put("mode", "辅导");
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed; the notice below is still sent, possibly
                    // without a mode key.
                    e.printStackTrace();
                }

                // Delivers the mode object as notice type 102, using fixed sender prefixes.
                textLiveDriver.onNotice("t_", "s_", data, 102);
                // Click tracking for analytics runs after the driver has handled the event.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.bt_audit_test_add_msg).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A fixed sample message whose params carry one plain-text field; its timestamp is
                // replaced below.
                String textLiveMsgEntityStr = "{\"eventType\":1,\"viewType\":1,\"interactId\":2222,\"parentInteractId\":111,\"isMerge\":false,\"stuId\":1111,\"timestamp\":1231242141,\"params\":{\"text\":\"纯文本\"}}";
                TextLiveMsgEntity textLiveMsgEntity = JsonUtil.jsonToObject(textLiveMsgEntityStr, TextLiveMsgEntity.class);
                // Overwrites the sample timestamp with the click time in milliseconds, so each
                // added message carries a new time.
                textLiveMsgEntity.setTimestamp(System.currentTimeMillis());
                // Serializes the entity back to JSON, because the driver takes the message as a
                // string.
                textLiveDriver.onPrivateMessage(false, "t_", "", "", "s_", JsonUtil.toJson(textLiveMsgEntity));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        textLiveDriver = new TextLiveMsgDriver(this, null);
        // The same container serves as both parent views, and the flag starts false.
        textLiveDriver.initViewF(liveViewAction, rlAuditTestContainer, new AtomicBoolean(false), rlAuditTestContainer);
    }

}
