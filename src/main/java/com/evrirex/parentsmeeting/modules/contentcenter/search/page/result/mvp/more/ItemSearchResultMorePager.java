/*
 * Builds the "more" link row shown under a search result group: one text label whose caption and
 * click type are set by updateView, with clicks forwarded to the presenter. The constructor
 * inflates the row, wires the click handler and registers itself with the presenter, so the
 * presenter can be null or replaced later through setPresenter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

public class ItemSearchResultMorePager implements SearchResultContract.ISearchResultMorePager {
    TextView textView;
    private Context mContext;
    int type;
    String keyWord;
    SearchResultContract.ISearchResultMorePresenter presenter;
    private View mView;

    public ItemSearchResultMorePager(Context mContext, String keyWord, SearchResultContract.ISearchResultMorePresenter presenter, ViewGroup group) {
        // Inflated with the parent so layout params resolve, but not attached; the caller adds the
        // view returned by getView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_merge_more_data, group, false);
        textView = mView.findViewById(R.id.tv_search_result_more_data);
        this.mContext = mContext;
        this.presenter = presenter;
        if (this.presenter != null) {
            this.presenter.setView(this);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ItemSearchResultMorePager.this.presenter != null) {
                    // type is read at click time, so it is whatever updateView last stored, or 0
                    // before any update.
                    ItemSearchResultMorePager.this.presenter.click(v, type);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void updateView(int type, String keyWord) {
        this.type = type;
        this.keyWord = keyWord;
        // Type 2 shows the course caption and lifts the row 4dp; type 1 shows the teacher caption;
        // any other value leaves the text as it was.
        if (type == 2) {
            textView.setText("更多课程");
            mView.setTranslationY(-XesDensityUtils.dp2px(4));
        } else if (type == 1) {
            textView.setText("更多老师");
        }
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchResultMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void destory() {
        // After this, clicks still fire but skip the presenter because the handler checks for
        // null.
        presenter = null;
    }
}
