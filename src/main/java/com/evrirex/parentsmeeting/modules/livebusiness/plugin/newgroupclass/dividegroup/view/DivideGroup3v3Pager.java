/*
 * Shows the grouping ceremony for a 3v3 PK. startTeamCeremony writes each side's group name and
 * member names into four text views, then posts ceremonyEnd on LiveMainHandler to fire after
 * CEREMONY_TIME. When it fires, ceremonyEnd asks pagerViewClose to close this view. Detaching from
 * the window cancels the pending close. The text views are null until initViews has run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.view;

import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;

/**
 * 3v3 分组典礼：本组和对手组的名字、成员，典礼结束后关闭
 */
public class DivideGroup3v3Pager extends BaseLivePluginView {
    /** 典礼时长 */
    private static final long CEREMONY_TIME = 5000;
    private TextView tvMyGroup;
    private TextView tvMyMembers;
    private TextView tvOpponentGroup;
    private TextView tvOpponentMembers;

    /**
     * A single final instance, so that removeCallbacks can find and cancel the pending post.
     */
    private final Runnable ceremonyEnd = new Runnable() {
        @Override
        public void run() {
            // If no close listener is set, the timeout does nothing and the view stays up.
            if (pagerViewClose != null) {
                pagerViewClose.onClose(DivideGroup3v3Pager.this);
            }
        }
    };

    public DivideGroup3v3Pager(ILiveRoomProvider provider) {
        // The context comes from a weak reference, so get() returns null once that reference has
        // been cleared.
        super(provider.getWeakRefContext().get());
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_group3v3_divide_group;
    }

    @Override
    public void initViews() {
        tvMyGroup = findViewById(R.id.tv_live_business_group3v3_divide_my_group);
        tvMyMembers = findViewById(R.id.tv_live_business_group3v3_divide_my_members);
        tvOpponentGroup = findViewById(R.id.tv_live_business_group3v3_divide_opponent_group);
        tvOpponentMembers = findViewById(R.id.tv_live_business_group3v3_divide_opponent_members);
    }

    /**
     * 典礼：两组的名字和成员，CEREMONY_TIME 后结束
     */
    public void startTeamCeremony(Groups3v3 groups) {
        if (groups == null) {
            return;
        }
        show(groups.getMyGroup(), tvMyGroup, tvMyMembers);
        show(groups.getOpponentGroup(), tvOpponentGroup, tvOpponentMembers);
        // Removing the pending close first restarts the timer instead of stacking closes. For
        // example, calls at 0 ms and 3000 ms close the view only once, at 8000 ms.
        LiveMainHandler.removeCallbacks(ceremonyEnd);
        LiveMainHandler.postDelayed(ceremonyEnd, CEREMONY_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps onClose from being called for a view that has already left the window.
        LiveMainHandler.removeCallbacks(ceremonyEnd);
    }

    private void show(GroupInfo3v3 group, TextView tvGroup, TextView tvMembers) {
        // A missing side leaves its two text views holding whatever they showed before.
        if (group == null) {
            return;
        }
        tvGroup.setText(group.getGroupName());
        StringBuilder members = new StringBuilder();
        for (GroupStudent student : group.getList()) {
            // Two spaces are written only between names, so the students A and B give "A  B", with
            // no leading or trailing gap.
            if (members.length() > 0) {
                members.append("  ");
            }
            // Only the Chinese name is shown; the English name and the icon are not used here.
            members.append(student.getExtra().getChineseName());
        }
        tvMembers.setText(members);
    }
}
