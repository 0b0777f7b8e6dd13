/*
 * Inflates the monitor layout and renders the driver's process, memory, optional scene and CPU
 * strings as one multi-line block in a single TextView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmonitor.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class YwTestMonitorView extends BaseLivePluginView {
    private TextView tvMonitor;

    public YwTestMonitorView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_yw_test_monitor;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvMonitor = findViewById(R.id.tv_live_business_test_monitor);

    }

    public void setText(String curProcessName, String totalPssKbStr, String dalvikPssKbStr, String nativePssKbStr, String otherPssKbStr, String sceneStr, String appCpuRatio) {
        // tvMonitor is set only in initViews, so updates arriving before that are dropped
        // silently.
        if (tvMonitor == null){
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(curProcessName + "\n");

        // The memory lines come first, with the dalvik, native and other parts indented under the
        // total.
        sb.append(" 进程总使用内存 : " + totalPssKbStr + "\n     dalvik : " + dalvikPssKbStr + "\n     native : " + nativePssKbStr + "\n     other : " + otherPssKbStr + "\n");
        // The scene line is added only when non-empty. It ends with a newline, so the CPU text
        // starts on its own line.
        if (!TextUtils.isEmpty(sceneStr)){
            sb.append("   scene : " + sceneStr + "\n");
        }
        // The CPU line has no trailing newline, so it is always the last line of the text.
        sb.append(" App cpu使用率: " + appCpuRatio);

        tvMonitor.setText(sb.toString());
    }
}
