package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.os.Trace;

/**
 * 系统 Trace 分段（systrace 中查看卡片创建耗时），begin 与 end 成对调用
 */
public class TraceUtil {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
