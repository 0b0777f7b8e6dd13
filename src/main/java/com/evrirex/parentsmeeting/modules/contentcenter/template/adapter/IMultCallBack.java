package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

/**
 * Lets a template's controller tell the page hosting the list about a click (type and its
 * object, such as 101 with a live id).
 */
public interface IMultCallBack {

    void onClickItem(int type, Object obj);
}
