/*
 * Each H5 call hands its argument over as a raw string, left for the implementer to parse.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * 评论页的 H5 调用(初始化、弹出输入框、通知、跳转)
 */
public interface CommentProviderListener {
    void initApp(String json);

    void keyboard(String json);

    void notice(String filters);

    void jump(String json);
}
