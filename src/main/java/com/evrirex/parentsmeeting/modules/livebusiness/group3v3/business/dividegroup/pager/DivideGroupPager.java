/*
 * Shows the two groups' names and members for a fixed time, then hides itself and tells a
 * listener. initView inflates the layout hidden. startTeamCeremony fills both sides, shows the
 * view and schedules ceremonyEnd on the main handler, which hides the view and calls the listener.
 * onDestroy cancels a pending ceremonyEnd. initView must run before startTeamCeremony, because the
 * view and text views come from it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 3v3 分组典礼：本组和对手组的名字、成员，典礼结束后告诉 DivideGroupListener
 */
public class DivideGroupPager extends LiveBasePager {
    /** 典礼时长 */
    private static final long CEREMONY_TIME = 5000;
    /**
     * Optional: ceremonyEnd checks it for null, so the ceremony can run without a listener.
     */
    private DivideGroupListener mDivideGroupListener;
    private TextView tvMyGroup;
    private TextView tvMyMembers;
    private TextView tvOpponentGroup;
    private TextView tvOpponentMembers;

    /**
     * Held in one final field so the same Runnable can be removed from the handler before a repost
     * and on destroy.
     */
    private final Runnable ceremonyEnd = new Runnable() {
        @Override
        public void run() {
            mView.setVisibility(View.GONE);
            if (mDivideGroupListener != null) {
                mDivideGroupListener.divideGroupEnd();
            }
        }
    };

    /**
     * Stores the room info and view action in the base-class fields; the view is built later, in
     * initView.
     */
    public DivideGroupPager(Context context, DivideGroupAction divideGroupAction, LiveGetInfo getInfo, LiveViewAction liveViewAction) {
        super(context);
        mGetInfo = getInfo;
        mLiveViewAction = liveViewAction;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_group3v3_divide_group, null);
        tvMyGroup = mView.findViewById(R.id.tv_live_business_group3v3_divide_my_group);
        tvMyMembers = mView.findViewById(R.id.tv_live_business_group3v3_divide_my_members);
        tvOpponentGroup = mView.findViewById(R.id.tv_live_business_group3v3_divide_opponent_group);
        tvOpponentMembers = mView.findViewById(R.id.tv_live_business_group3v3_divide_opponent_members);
        // Starts hidden; only startTeamCeremony makes it visible.
        mView.setVisibility(View.GONE);
        return mView;
    }

    public void setDivideGroupListener(DivideGroupListener divideGroupListener) {
        mDivideGroupListener = divideGroupListener;
    }

    /**
     * 典礼：两组的名字和成员，CEREMONY_TIME 后结束
     */
    public void startTeamCeremony(Groups3v3 groups) {
        mLogtf.d("startTeamCeremony groups=" + groups);
        show(groups.getMyGroup(), tvMyGroup, tvMyMembers);
        show(groups.getOpponentGroup(), tvOpponentGroup, tvOpponentMembers);
        mView.setVisibility(View.VISIBLE);
        // Removing first makes a repeat call restart the timer: calls at 0 ms and 3000 ms end the
        // ceremony once, at 8000 ms.
        mainHandler.removeCallbacks(ceremonyEnd);
        mainHandler.postDelayed(ceremonyEnd, CEREMONY_TIME);
    }

    /**
     * Fills one side; the group, its list and each student's extra are dereferenced without null
     * checks.
     */
    private void show(GroupInfo3v3 group, TextView tvGroup, TextView tvMembers) {
        tvGroup.setText(group.getGroupName());
        StringBuilder members = new StringBuilder();
        for (GroupStudent student : group.getList()) {
            // The separator goes only between names: students A, B, C give "A  B  C", and an empty
            // list gives empty text.
            if (members.length() > 0) {
                members.append("  ");
            }
            members.append(student.getExtra().getChineseName());
        }
        tvMembers.setText(members);
    }

    /**
     * Empty: pausing does not stop the ceremony timer.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Cancels a pending ceremonyEnd so it cannot touch the view or call the listener after
        // destruction.
        mainHandler.removeCallbacks(ceremonyEnd);
        super.onDestroy();
    }

    public interface DivideGroupListener {
        /** 典礼结束 */
        void divideGroupEnd();
    }
}
