/*
 * Playback chat list for this layout variant. It builds a ThreeMsgAdapter over the base class's
 * message list with fixed text colours, name colours and an icon map, and once the list has been
 * laid out it passes the adapter the text width. setTopHeight resizes a top spacer, and clicks on
 * the mark-unknown icon are forwarded through MessageActionBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;

import java.util.HashMap;

public class LiveBackMessageMsView extends BaseLiveBackMessageView implements View.OnClickListener {

    private View vTop;
    private View vGap;

    public LiveBackMessageMsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Views must be assigned here; the base class and initRecycleListView dereference
        // rvMessage without null checks.
        rvMessage = findViewById(R.id.rv_live_business_message);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        mMsgIvMarkUnknow = findViewById(R.id.live_business_tv_mark_unknow);
        mMsgLineMarkUnknow = findViewById(R.id.live_business_line_mark_unknow);

        if (mMsgIvMarkUnknow != null) {
            mMsgIvMarkUnknow.setOnClickListener(this);
        }
    }

    @Override
    protected void initRecycleListView() {
        // The three text colours are the same ones the Ps variant uses; the name colours and icon
        // map differ.
        msgColors = new int[]{-14604239, -18132, -14604239};
        Resources resources = getResources();
        // The four name colours are passed positionally to the adapter; the second and third use
        // the same resource.
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        // Icon resources keyed by 1 and 3 only; the adapter receives no entry for other keys.
        HashMap<Integer, Integer> maps = new HashMap<>();
        maps.put(1, R.drawable.live_business_icon_msg_teacher_ps);
        maps.put(3, R.drawable.live_business_icon_msg_system_ps);
        mMsgAdapter = new ThreeMsgAdapter(mMsgList, nameColors, msgColors, maps);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // The width is read in a posted runnable because it is 0 until layout. For example, a
        // 600px list at density 3 gives 600 − 51 = 549px of text width.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWith = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWith);
                ((ThreeMsgAdapter) mMsgAdapter).setTextviewWidth(textviewWith);
            }
        });
        if (mMsgList.size() > 1) {
            rvMessage.scrollToPosition(mMsgList.size() - 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_back_ms_msg_layout;
    }

    @Override
    public void setTopHeight(int topHeight) {
        // A positive height shows the gap view; nothing here hides it again when the height
        // returns to 0.
        if (topHeight > 0) {
            vGap.setVisibility(VISIBLE);
        }
        // The cast requires vTop to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = topHeight;
        vTop.setLayoutParams(layoutParams);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the mark-unknown icon triggers the bridge, which is given this class as the source;
        // every click is still tracked afterwards.
        if (v.getId() == R.id.live_business_tv_mark_unknow) {
            MessageActionBridge.markUnknownClick(LiveBackMessageMsView.class);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
