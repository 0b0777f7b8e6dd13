/*
 * Screen that downloads one fixed file through the shared DownloadAppBll and shows progress. A
 * text view switches between calling download with mode 1 and with mode 2. The callback is
 * registered before the first download and removed in onDestroy.
 */
package com.evrirex.common.otherapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.parentsmeeting.base.R;

public class DownloadApp extends XesActivity {
    TextView tvProcess, tvPause;
    DownLoadFileInfo info = new DownLoadFileInfo();
    /**
     * Only success and progress change the screen; progress is shown as the raw float value.
     */
    LoadCallback callback = new LoadCallback() {
        @Override
        public void success() {
            tvProcess.setText("success");
        }

        @Override
        public void fail(int errorType, String msg) {

        }

        @Override
        public void start() {

        }

        @Override
        public void progress(float p, int networkSpeed) {
            tvProcess.setText("" + p);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);
        tvProcess = (TextView) findViewById(R.id.tv_process);
        tvPause = (TextView) findViewById(R.id.tv_pause);
        // The name comes from the current time, so each launch uses a new file name.
        info.fileName = System.currentTimeMillis() + "";
        info.fileMD5 = "2b8ac32553f302c5fd48fbcbd2674835";
        info.fileUrl = "https://files.example/app/release.apk";
        DownloadAppBll.getInstance().setCallback(callback);
        DownloadAppBll.getInstance().download(info, 1);
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When the label reads "pause", a tap calls mode 1 and shows "loading"; otherwise
                // it shows "pause" and calls mode 2, so each tap flips both the label and the
                // mode.
                if ("pause".equals(tvPause.getText())) {
                    DownloadAppBll.getInstance().download(info, 1);
                    tvPause.setText("loading");
                } else {
                    tvPause.setText("pause");
                    DownloadAppBll.getInstance().download(info, 2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen's callback from the shared DownloadAppBll, which outlives the
        // activity.
        DownloadAppBll.getInstance().setCallback(null);
    }
}
