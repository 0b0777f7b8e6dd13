/*
 * Tinker patch reporter that runs the default handling first and then reports success to
 * XesTinkerReport, which records code 0 for this stage.
 */
package com.evrirex.common.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

import java.io.File;

/**
 * 补丁合成结果上报
 */
public class XesTinkerPatchReporter extends DefaultPatchReporter {

    public XesTinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        XesTinkerReport.onPatchResult(success);
    }
}
