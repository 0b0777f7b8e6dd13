/*
 * Lets option lists such as ViewCommon show and report any filter by its title and value.
 */
package com.evrirex.ui.widget.expandlayout;

/**
 * 筛选项:显示的标题和查询用的值
 */
public interface DataFilterImpl {
    String getTitle();

    String getValue();
}
