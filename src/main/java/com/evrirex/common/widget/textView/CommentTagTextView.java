/*
 * Fills the text view with either a comment or an extra message, both through show, which bolds
 * the leading part. The view is hidden when the message has nothing to show, and it is made
 * visible otherwise.
 */
package com.evrirex.common.widget.textView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.common.entity.MomentEntity;

/**
 * One line under a moment card: either the exposed comment ("name: content", name in bold) or
 * the card's extra message ("tips text"). Hidden when there is nothing to show.
 */
public class CommentTagTextView extends AppCompatTextView {

    public CommentTagTextView(Context context) {
        super(context);
    }

    public CommentTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCommentMsg(MomentEntity.CommentMsg commentMsg) {
        if (commentMsg == null || TextUtils.isEmpty(commentMsg.getContent())) {
            setVisibility(View.GONE);
            return;
        }
        // Content is known to be non-empty here, so the line shows at least the content; a missing
        // user name leaves only the content, with no separator.
        show(commentMsg.getUserName(), "：", commentMsg.getContent());
    }

    public void setExtraMsg(MomentEntity.ExtraMsgBean extraMsg) {
        if (extraMsg == null || (TextUtils.isEmpty(extraMsg.getText()) && TextUtils.isEmpty(extraMsg.getTips()))) {
            setVisibility(View.GONE);
            return;
        }
        // Here tips are the bold head and text is the body; with only tips set, the tips alone are
        // shown.
        show(extraMsg.getTips(), " ", extraMsg.getText());
    }

    private void show(String head, String separator, String body) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(head)) {
            sb.append(head);
            // Bold covers only the head, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the separator and body
            // appended after it from becoming bold.
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(body)) {
                // The separator goes in only between two non-empty parts.
                sb.append(separator);
            }
        }
        if (!TextUtils.isEmpty(body)) {
            sb.append(body);
        }
        setText(sb);
        // Visibility is set back to VISIBLE because an earlier bind may have hidden this view, for
        // example when it is reused for a card without a comment.
        setVisibility(View.VISIBLE);
    }
}
