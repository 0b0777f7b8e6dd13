/*
 * Single-method interface that returns an int rather than a boolean.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

/**
 * 解析时决定页面保留哪些模块：返回值大于0时保留该templateId
 */
public interface ParseFilter {

    int accept(int templateId);
}
