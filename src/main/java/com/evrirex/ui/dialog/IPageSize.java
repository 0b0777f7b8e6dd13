/*
 * Lets a page report the width of its content area through one method.
 */
package com.evrirex.ui.dialog;

/**
 * 页面内容区的宽度(不含侧边菜单)，对话框按它定宽
 */
public interface IPageSize {
    int getContentAreaWidth();
}
