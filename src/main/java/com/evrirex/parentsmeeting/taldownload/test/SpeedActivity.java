/*
 * Test screen that attaches two network-speed tools to one layout and drives each with its own
 * start and end buttons. A TrafficStatsSpeedUtils meter, built with this activity, sends each
 * reading to a listener that writes it into a text view. A NetSpeedManager, configured through its
 * Builder, reports start, running and average speed plus a ping delay through listeners that post
 * text updates to the UI thread. Every click handler performs its action first and then reports
 * the click to SensorsData tracking.
 */
package com.evrirex.parentsmeeting.taldownload.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.taldownload.R;
import com.evrirex.parentsmeeting.taldownload.network.speed.NetDelayListener;
import com.evrirex.parentsmeeting.taldownload.network.speed.NetSpeedListener;
import com.evrirex.parentsmeeting.taldownload.network.speed.NetSpeedManager;
import com.evrirex.parentsmeeting.taldownload.network.speed.TrafficStatsSpeedUtils;

public class SpeedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the two setup methods run, since both look up their
        // views with findViewById.
        setContentView(R.layout.activity_speed);
        trafficStatsSpeed();
        netSpeedUtils();
    }

    private void trafficStatsSpeed() {
        final TextView tv_ts_text = findViewById(R.id.tv_ts_text);
        TextView btn_ts_start = findViewById(R.id.btn_ts_start);
        TextView btn_ts_end = findViewById(R.id.btn_ts_end);
        final TrafficStatsSpeedUtils trafficStatsSpeedUtils = new TrafficStatsSpeedUtils(this);
        // The text view is captured as a final local so the anonymous listener can write each
        // reading into it.
        trafficStatsSpeedUtils.setListener(new TrafficStatsSpeedUtils.TrafficStatsSpeedListener() {
            @Override
            public void onSpeed(String trafficNet) {
                tv_ts_text.setText(trafficNet);
            }
        });
        btn_ts_end.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stops the meter created above, so it only has an effect after the start button
                // has started that same instance.
                trafficStatsSpeedUtils.cancelNetSpeed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_ts_start.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                trafficStatsSpeedUtils.startNetSpeed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void netSpeedUtils() {
        final TextView tv_net_text = findViewById(R.id.tv_net_text);
        final TextView tv_net_delay = findViewById(R.id.tv_net_delay);
        TextView btn_net_start = findViewById(R.id.btn_net_start);
        TextView btn_net_end = findViewById(R.id.btn_net_end);
        //网络的结果设置
        NetSpeedManager.Builder builder = new NetSpeedManager.Builder();
        // Each callback wraps its text update in runOnUiThread because startSpeed is called from a
        // background thread created by the start button.
        builder.setSpeedListener(new NetSpeedListener() {
            @Override
            public void startSpeed() {
                SpeedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_net_text.setText("开始测速......");
                    }
                });
            }

            @Override
            public void speeding(final long allSize, final String speed) {
                SpeedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_net_text.setText("当前网速 = " + speed);
                    }
                });
            }

            @Override
            public void finishSpeed(long allTime, final String averageSpeed) {
                SpeedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_net_text.setText("平均网速 = " + averageSpeed);
                    }
                });
            }
        }).setNetDelayListener(new NetDelayListener() {
            @Override
            public void delayResult(final String result) {
                SpeedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_net_delay.setText("ping延时" + result);
                    }
                });
            }
        });
        // The manager is built once here and shared by both click handlers, so the end button acts
        // on the same instance the start button runs.
        final NetSpeedManager netSpeedManager = builder.builder();
        btn_net_end.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finishSpeed is called directly on the main thread, unlike startSpeed.
                netSpeedManager.finishSpeed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_net_start.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The status text is set at once on the main thread, before the background thread
                // starts, and startSpeed's callback later writes the same text.
                tv_net_text.setText("开始测速......");
                // Each click starts a new thread for startSpeed, so the click handler returns
                // without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        netSpeedManager.startSpeed();
                    }
                }).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
