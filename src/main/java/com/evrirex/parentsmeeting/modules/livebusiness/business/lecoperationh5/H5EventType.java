/*
 * Integer codes that name the H5 events: chat box offset, keyboard shown, and poster click.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5;

public interface H5EventType {
    int TYPE_CHAT_RECT_OFFSET = 1; // 聊天框出现及消失

    int TYPE_KEYBOARD_SHOW = 2;// 聊天互动是否出现

    int TYPE_CLICK_POSTER = 4;// 功能点击，打开H5页面
}
