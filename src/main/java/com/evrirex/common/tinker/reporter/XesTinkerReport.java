/*
 * Static entry for hot-fix results: each method names a stage and passes it to the ResultReport
 * held in a static field.
 */
package com.evrirex.common.tinker.reporter;

/**
 * 热修复结果的统一出口，安装 Tinker 时设置上报对象
 */
public class XesTinkerReport {
    private static ResultReport reporter;

    /**
     * An instance method that sets the static field, so callers need an instance; until it is set,
     * every report is dropped.
     */
    public void setReporter(ResultReport resultReport) {
        reporter = resultReport;
    }

    private static void report(String stage, boolean success, int code) {
        if (reporter != null) {
            reporter.onReport(stage, success, code);
        }
    }

    /**
     * 收到补丁后检查能否合成
     *
     * @param code 0 可以合成，其他为不合成的原因
     */
    public static void onTryApply(boolean success, int code) {
        report("tryApply", success, code);
    }

    public static void onLoadResult(boolean success, int code) {
        report("load", success, code);
    }

    public static void onPatchResult(boolean success) {
        report("patch", success, 0);
    }
}
