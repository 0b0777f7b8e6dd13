/*
 * Lets a list item ask its host to reload the list.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

/**
 * 条目要求刷新列表
 */
public interface OnStartRefreshListener {

    void onStartRefresh();
}
