/*
 * Playback chat list for the Ps layout. It mirrors the Ms variant: a ThreeMsgAdapter over the
 * shared message list, the text width supplied after layout, a resizable top spacer, and
 * mark-unknown clicks forwarded to MessageActionBridge. It differs in using Ps name colours and
 * passing no icon map to the adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;

public class LiveBackMessagePsView extends BaseLiveBackMessageView implements View.OnClickListener {

    private View vTop;
    private View vGap;


    public LiveBackMessagePsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_back_ps_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        // These lookups must succeed in this layout, because rvMessage and vTop are used later
        // without null checks.
        rvMessage = (RecyclerView) findViewById(R.id.rv_live_business_message);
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
        Resources resources = getResources();
        msgColors = new int[]{-14604239, -18132, -14604239};
        // The name colours come from the Ps resources, with the same colour in the second and
        // third slots.
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE), resources.getColor(R.color.COLOR_MSG_PS_CONTENT),
                resources.getColor(R.color.COLOR_MSG_PS_CONTENT), resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS)};

        // The null icon map means the adapter gets no per-type icons here, unlike the Ms variant.
        mMsgAdapter = new ThreeMsgAdapter(mMsgList, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Runs after layout so that getWidth returns the real width; the text width is that width
        // minus 17dp of padding.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWith = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWith);
                ((ThreeMsgAdapter)mMsgAdapter).setTextviewWidth(textviewWith);
            }
        });
        if (mMsgList.size() > 1) {
            rvMessage.scrollToPosition(mMsgList.size() - 1);
        }
    }

    @Override
    public void setTopHeight(int topHeight) {
        // The gap is only ever shown here; a later zero height leaves it visible.
        if (topHeight > 0) {
            vGap.setVisibility(VISIBLE);
        }
        // Setting the layout params again after changing the height is what triggers the new
        // layout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = topHeight;
        vTop.setLayoutParams(layoutParams);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The class passed to the bridge identifies this variant as the source of the mark-unknown
        // click.
        if (v.getId() == R.id.live_business_tv_mark_unknow) {
            MessageActionBridge.markUnknownClick(LiveBackMessagePsView.class);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
