/*
 * Shared helpers for template cards: one opens a jump target and one puts a TextBean onto a
 * TextView. The JumpMsgBean form of jumpScheme unwraps the URL and defers to the String form. The
 * tag form of setTextInfo first runs the plain form, which sets the text and colour, and then
 * overwrites only the text.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.StartPath;

import java.util.List;

/**
 * 模板卡片的公共操作：按跳转地址打开页面，把 TextBean 设到 TextView 上
 */
public class TemplateUtil {

    /**
     * 跳转地址交给 StartPath：app scheme、http(s) 链接或路由路径；空地址不跳转
     */
    public static void jumpScheme(Activity activity, String jumpUrl) {
        // A null activity or an empty URL returns without navigating, so callers need not check
        // either value before calling.
        if (activity == null || TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        StartPath.start(activity, jumpUrl);
    }

    public static void jumpScheme(Activity activity, JumpMsgBean jumpMsg) {
        // A null jump bean is skipped here, before the URL is read, so the String form never sees
        // it.
        if (jumpMsg != null) {
            jumpScheme(activity, jumpMsg.getJumpUrl());
        }
    }

    /**
     * 设置文字，有合法的颜色时一并设置；bean 为空时清空文字
     */
    public static void setTextInfo(TextView textView, TextBean textBean) {
        // With no view there is nothing to set, and every later step relies on textView being
        // non-null.
        if (textView == null) {
            return;
        }
        if (textBean == null) {
            textView.setText("");
            return;
        }
        textView.setText(textBean.getText());
        // An empty colour string leaves the view's current text colour unchanged.
        if (!TextUtils.isEmpty(textBean.getColor())) {
            try {
                textView.setTextColor(Color.parseColor(textBean.getColor()));
            } catch (IllegalArgumentException e) {
                // An unknown colour keeps the layout's colour.
            }
        }
    }

    /**
     * 标题前依次接上标签，如“【直播】【数学】标题”
     */
    public static void setTextInfo(TextView textView, TextBean textBean, List<TextBean> tagList) {
        setTextInfo(textView, textBean);
        // Without tags, the text and colour set above stay as they are. When tags are present, the
        // colour still stays, because only setText runs below.
        if (textView == null || tagList == null || tagList.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (TextBean tag : tagList) {
            // Null tags and tags with empty text are skipped, so they add no empty brackets.
            if (tag != null && !TextUtils.isEmpty(tag.getText())) {
                text.append("【").append(tag.getText()).append("】");
            }
        }
        // Worked example: tags "A", null and "" with the title "T" give 【A】T. A null or empty
        // title leaves only the bracketed tags.
        textView.setText(text.append(textBean == null || TextUtils.isEmpty(textBean.getText()) ? "" : textBean.getText()));
    }
}
