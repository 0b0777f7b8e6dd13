/*
 * Prepares user text that holds HTML and topic markers of the form "#title#" for display in a
 * TextView. handle turns each newline into <br/> and escapes every tag whose name does not match
 * the supported list, so that Html.fromHtml shows that tag as text instead of removing it.
 * createBuilder and createBuilder2 split the text around topic markers, render the plain parts
 * through handle and then Html.fromHtml, and turn each marker into a clickable span that opens
 * topic.jumpUrl through StartPath. createBuilder scans the text character by character and starts
 * again after each match, while createBuilder2 looks up each topic once, in list order.
 */
package com.evrirex.common.util;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.lib.xesrouter.route.StartPath;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandleHtmlTagUtil {
    // 保留不转义的 Html 标签

    private static final String SUPPORT_TAGS = "p,ul,li,div,span,strong,b,em,cite,dfn,i,big,small,font,blockquote" +
            ",tt,a,u,del,s,strike,sup,h1,h2,h3,h4,h5,h6,img,br";

    private HandleHtmlTagUtil() {

    }

    /**
     * 先对 text 中不支持的 Html 标签进行转义
     * 以防止通过 Html.fromHtml() 处理后被移除
     */
    public static String handle(String text) {
        StringBuilder sb = new StringBuilder();
        // Null or empty input gives "".
        if (TextUtils.isEmpty(text)) {
            return sb.toString();
        }
        // The non-greedy pattern matches from each '<' to the nearest '>'. Newlines are replaced
        // before matching, so each one becomes a <br/> tag, which is kept because "br" is
        // supported.
        String regex = "<.*?>";
        Pattern pattern = Pattern.compile(regex);
        text = text.replaceAll("\n", "<br/>");
        Matcher matcher = pattern.matcher(text);
        // 文本截取开始位置的索引
        int index = -1;
        // 标签的起始位置
        int startIndex = -1;
        // 标签的结束位置
        int endIndex = -1;
        while (matcher.find()) {
            // 添加潜在的普通文本
            if (index != matcher.start() && index > -1) {
                sb.append(text.substring(index, matcher.start()));
            }
            // Runs only for the first tag, and emits any text before it.
            if (startIndex < 0 && matcher.start() != 0) {
                // 添加第一个可能的纯文本
                sb.append(text.substring(0, matcher.start()));
            }
            startIndex = matcher.start();
            endIndex = matcher.end();
            String tag = matcher.group();
            boolean included = false;
            int currentTagOffset = 1;
            if (tag.startsWith("</")) {
                // 说明是一个结束标签
                currentTagOffset++;
            }
            // tagEnd drops the closing '>', and for a self-closing tag also the '/'. For example,
            // "</p>" gives substring(2,3) = "p", "<br/>" gives substring(1,3) = "br", and "<font
            // color=red>" gives "font color=red".
            int tagEnd = endIndex - startIndex - 1;
            if (tag.contains("/>") && tagEnd > currentTagOffset) {
                tagEnd--;
            }
            // 获取到标签的 name
            tag = tag.substring(currentTagOffset, tagEnd);
            String[] names = tag.split(" ");
            // 一个标签可能有多个属性，多个属性通过空格连接
            for (String name : names) {
                // This is a substring test on the comma-joined list, so a piece counts if it
                // appears anywhere in SUPPORT_TAGS, including one-letter pieces such as "a". The
                // attribute pieces are checked as well as the name.
                if (SUPPORT_TAGS.contains(name)) {
                    sb.append(matcher.group());
                    included = true;
                    break;
                }
            }
            if (!included) {
                // An unsupported tag such as "<foo>" becomes "&lt;foo&gt;", which fromHtml later
                // shows as the literal "<foo>".
                sb.append(matcher.group()
                        .replace("<", "&lt;")
                        .replace(">", "&gt;"));
            }
            index = endIndex;
        }
        // 添加最后一个潜在的纯文本
        sb.append(text.substring((index == -1 ? 0 : index)));
        return sb.toString();
    }

    /**
     * @param rawContent 内容串
     * @param topics     话题列表
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder createBuilder(String rawContent, final List<MomentEntity.Topic> topics, OnTopicClick onTopicClick) {
        //分解出话题和普通文本
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Shrinks to the unprocessed tail after each topic is matched.
        String otherContent = rawContent;

        for (int i = 0; i < otherContent.length(); i++) {
            if (otherContent.charAt(i) == '#') {


                for (int j = 0; j < topics.size(); j++) {
                    final MomentEntity.Topic topic = topics.get(j);

                    String topicTag = "#" + topic.title + "#";
                    // A topic matches only where its first occurrence in the remaining text starts
                    // at this '#'. For example, with remaining text "hi #Cat# x" and topic "Cat",
                    // i = 3 and indexOf also gives 3, so it matches.
                    if (otherContent.indexOf(topicTag) == i) {
                        SpannableString topicSpan = new SpannableString(topicTag);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                // Opaque ARGB colour, with no underline, for the topic text.
                                ds.setColor(0xFFCBA05D);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View widget) {
                                // Casts the view's context to Activity, so the TextView must be
                                // created with an Activity context.
                                StartPath.start((Activity) widget.getContext(), topic.jumpUrl);
                                if (onTopicClick != null) {
                                    onTopicClick.onClick(topic);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            }
                        };
                        if (i > 0) {
                            String prefix = otherContent.substring(0, i);

                            Spanned fromHtml = Html.fromHtml(handle(prefix));
                            // Adds back a leading space that HTML whitespace handling would
                            // otherwise drop.
                            if (prefix.startsWith(" ")) {
                                builder.append(" ");
                            }
                            builder.append(fromHtml);
                        }

                        topicSpan.setSpan(clickableSpan, 0, topicTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        builder.append(topicSpan);

                        // Keeps only the text after the tag. Setting i to -1 makes the loop's i++
                        // start again at 0 in the new tail.
                        otherContent = otherContent.substring(i + topicTag.length());
                        // 从剩余内容的开头重新扫描
                        i = -1;
                        // Stops checking the other topics once one has matched at this position.
                        break;
                    }
                }


            }
        }

        // Renders whatever is left after the last topic, with the same leading-space handling as
        // above.
        if (otherContent.length() > 0) {
            Spanned fromHtml = Html.fromHtml(handle(otherContent));
            if (otherContent.startsWith(" ")) {//注意空格转义问题
                builder.append(" ");
            }
            builder.append(fromHtml);
        }
        // Logs whether the rendered text equals the raw input; it differs whenever HTML tags were
        // interpreted or escaped.
        Log.d("HandleHtmlTagUtil", "createBuilder:equals=" + (builder.toString().equals(rawContent)));

        return builder;
    }

    public static SpannableStringBuilder createBuilder2(String rawContent, List<MomentEntity.Topic> topics) {
        //分解出话题和普通文本
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String otherContent = rawContent;
        // Each topic is looked up once, in list order, and only in the tail left after the
        // previous match. For example, with raw text "#B# #A#" and topics [A, B], A is found at
        // index 4, so "#B# " is rendered as plain text and B is then not found in the empty tail.
        for (int j = 0; j < topics.size(); j++) {
            final MomentEntity.Topic topic = topics.get(j);
            String topicTag = "#" + topic.title + "#";
            int indexOf = otherContent.indexOf(topicTag);
            if (indexOf != -1) {
                // The prefix is rendered even when it is empty, and unlike createBuilder no
                // leading space is added back.
                builder.append(Html.fromHtml(handle(otherContent.substring(0, indexOf))));


                SpannableString topicSpan = new SpannableString(topicTag);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xFFCBA05D);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        // Only navigates and tracks the click; there is no OnTopicClick callback
                        // here.
                        StartPath.start((Activity) widget.getContext(), topic.jumpUrl);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                };
                topicSpan.setSpan(clickableSpan, 0, topicTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(topicSpan);

                otherContent = otherContent.substring(indexOf + topicTag.length());
            }
        }
        // Renders whatever is left after the last matched topic.
        if (otherContent.length() != 0) {
            Spanned fromHtml = Html.fromHtml(handle(otherContent));
            builder.append(fromHtml);
        }

        return builder;
    }

    public interface OnTopicClick {
        void onClick(MomentEntity.Topic topic);
    }
}
