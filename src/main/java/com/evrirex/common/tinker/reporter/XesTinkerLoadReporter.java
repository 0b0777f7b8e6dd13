/*
 * Tinker load reporter that keeps the default handling and also reports each load result to
 * XesTinkerReport.
 */
package com.evrirex.common.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

import java.io.File;

/**
 * 补丁加载结果上报
 */
public class XesTinkerLoadReporter extends DefaultLoadReporter {

    public XesTinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        // Load code 0 counts as success; any other code is reported as a failure with that code.
        XesTinkerReport.onLoadResult(loadCode == 0, loadCode);
    }
}
