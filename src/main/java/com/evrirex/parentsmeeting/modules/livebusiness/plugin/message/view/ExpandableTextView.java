package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A chat message that folds to a few lines when long: a tap unfolds or folds it again, and the
 * state is handed to the listener (the list keeps it with the message, so a recycled row shows it
 * as it was).
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    /** lines shown while folded */
    private static final int SHRINK_LINES = 3;

    private OnExpandListener expandListener;
    private int expandState = STATE_SHRINK;
    private int textViewWidth;
    private int moreColor;
    private boolean allIsEmoji;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public int getExpandState() {
        return expandState;
    }

    /** the width the text is laid out in, 0 for the view's own */
    public void setTextViewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    /** the colour of the "more" mark, 0 for the text's colour */
    public void setMoreColor(int moreColor) {
        this.moreColor = moreColor;
    }

    /** a message of emoji only never folds */
    public void isAllIsEmoji(boolean allIsEmoji) {
        this.allIsEmoji = allIsEmoji;
    }

    /**
     * Shows the text of a recycled row in the state the list kept for it.
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int expandState) {
        if (futureTextViewWidth > 0) {
            textViewWidth = futureTextViewWidth;
        }
        this.expandState = expandState;
        applyState();
        setText(text);
    }

    private void applyState() {
        if (allIsEmoji || expandState == STATE_EXPAND) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(SHRINK_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
        if (textViewWidth > 0) {
            setMaxWidth(textViewWidth);
        }
        if (moreColor != 0) {
            setLinkTextColor(moreColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (allIsEmoji) {
            return;
        }
        expandState = expandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        applyState();
        if (expandListener != null) {
            if (expandState == STATE_EXPAND) {
                expandListener.onExpand(this);
            } else {
                expandListener.onShrink(this);
            }
        }
    }

    public interface OnExpandListener {

        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }
}
