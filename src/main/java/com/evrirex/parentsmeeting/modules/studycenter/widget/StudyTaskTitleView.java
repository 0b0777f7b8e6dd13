/*
 * Vertical stack of banner rows built in code: bindData rebuilds one padded TextView per Headline,
 * and a tap on a row passes that headline's Action to the IListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Headline;

import java.util.List;

/**
 * 续报横幅：每条一行，点击交出这条的跳转
 */
public class StudyTaskTitleView extends LinearLayout {

    private IListener listener;

    public StudyTaskTitleView(Context context) {
        this(context, null);
    }

    public StudyTaskTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void bindData(List<Headline> banners) {
        // Old rows are removed first, so calling bindData again replaces rows rather than
        // appending; a null list leaves the view empty.
        removeAllViews();
        if (banners == null) {
            return;
        }
        int padding = XesDensityUtils.dp2px(12);
        for (final Headline headline : banners) {
            // Null entries are skipped, so the row count can be smaller than the list size.
            if (headline == null) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setText(headline.getTitle());
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // listener is read at tap time, not at bind time, so setListener may be called
                    // before or after bindData.
                    if (listener != null) {
                        listener.onCLick(headline.getAction());
                    }
                }
            });
            addView(textView);
        }
    }

    public interface IListener {
        /**
         * Receives whatever getAction returns, including null, since this view does not check it.
         */
        void onCLick(Action action);
    }
}
