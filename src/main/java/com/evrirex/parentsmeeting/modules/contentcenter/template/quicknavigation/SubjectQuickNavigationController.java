/*
 * Adds no behaviour to QuickNavigationController; its only member forwards the context to the
 * parent constructor.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation;

import android.content.Context;

/**
 * 学科页和搜索结果里的快捷导航（101）：与模板的快捷导航同一份数据和样式，由列表适配器直接创建
 */
public class SubjectQuickNavigationController extends QuickNavigationController {

    public SubjectQuickNavigationController(Context context) {
        super(context);
    }
}
