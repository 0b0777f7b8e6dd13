/*
 * Shows the teacher feedback page of a replay: the constructor inflates a layout holding a web
 * view and a close button, and the url passed in loads only when startLoading is called. Closing
 * notifies the base pager's onPagerClose listener first and then the FeedBackTeacherInterface.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.pager;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener.FeedBackTeacherInterface;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * The teacher feedback page of a replay: the feedback url in a web view, and a close that removes
 * the page and ends the replay.
 */
public class LiveFeedBackSecondPager extends LiveBasePager {

    private final String mUrl;
    private FeedBackTeacherInterface mFeedbackSelectInterface;
    private WebView mWebView;

    public LiveFeedBackSecondPager(Context context, LiveGetInfo getInfo, String url) {
        super(context, false);
        mGetInfo = getInfo;
        mUrl = url;
        // initView only builds and returns the view, so its result is stored in mView here.
        mView = initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livebusiness_feedback_second, null);
        mWebView = view.findViewById(R.id.wv_livebusiness_feedback_second);
        view.findViewById(R.id.iv_livebusiness_feedback_second_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either listener may be unset; each is checked for null on its own.
                if (onPagerClose != null) {
                    onPagerClose.onClose(LiveFeedBackSecondPager.this);
                }
                if (mFeedbackSelectInterface != null) {
                    mFeedbackSelectInterface.onClose();
                }
            }
        });
        return view;
    }

    public void setFeedbackSelectInterface(FeedBackTeacherInterface feedbackSelectInterface) {
        mFeedbackSelectInterface = feedbackSelectInterface;
    }

    /**
     * Call after construction; the web view stays empty until then.
     */
    public void startLoading() {
        mWebView.loadUrl(mUrl);
    }
}
