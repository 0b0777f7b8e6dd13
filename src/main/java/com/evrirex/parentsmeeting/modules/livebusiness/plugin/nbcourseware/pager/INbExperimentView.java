/*
 * Contract for an experiment page: its URL, teardown, back handling and forced submission.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * 实验界面：显示的实验地址（实验信息到了才有），销毁、返回键（自己处理时返回 true）和老师收卷时的提交
 */
public interface INbExperimentView {

    String getUrl();

    void destroy();

    boolean onBack();

    void submitData();
}
