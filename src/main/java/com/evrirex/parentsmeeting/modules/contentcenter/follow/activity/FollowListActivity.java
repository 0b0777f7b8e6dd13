/*
 * Routed "my follows" screen that runs the shared list activity in follow mode and replaces its
 * end-of-list handling with a footer linking to recommendations. When paging ends, loadMoreEnd
 * swaps in a footer whose link posts an event asking the home activity to select the follow tab's
 * recommendation section, then closes this screen. When a page completes without ending,
 * finishLoadMore removes that footer again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：我的关注列表
 */
@Route(path = "/contentcenter/myAttentionList")
public class FollowListActivity extends BaseFollowListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads it to build the presenter, title and
        // adapter.
        isFollow = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadMoreEnd() {
        // Removes existing footers first, so repeated end-of-list callbacks leave only one footer.
        adapter.removeAllFooterView();
        RelativeLayout footer = (RelativeLayout) getLayoutInflater().inflate(R.layout.footer_follow_list_adapter,
                null);
        TextView tvFind = footer.findViewById(R.id.tv_footer_follow_news_adapter_find_more);
        tvFind.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                AppEvent.OnHomeActivitySelectTabEvent event = new AppEvent.OnHomeActivitySelectTabEvent
                        ("follow");
                event.followFragmentTabTip = "recommendation";
                EventBus.getDefault().post(event);
                finish();
                FollowLog.click_05_94_004();
            }
        });
        adapter.addFooterView(footer);

        if (adapter != null) {
            // Passing true hides the adapter's own end view, leaving the custom footer as the end
            // marker.
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    protected void finishLoadMore() {
        super.finishLoadMore();
        // Removes the end footer whenever more pages may follow, for example after a refresh.
        if (adapter != null){
            adapter.removeAllFooterView();
        }
    }


}
