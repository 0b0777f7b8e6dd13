/*
 * Wraps the ranking column view for chat interaction. It inflates the layout, links the
 * LiangChengLayout back to itself and passes each new entry down through handleNewData. It also
 * relays the layout's request for the next entry to ChatInteractionAutoTriggerBll. A send button
 * asks the same business object to send a test message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ChatInteractionAutoTriggerBll;

public class ChatInteractionPager extends BasePager {

    private boolean isPrimarySchool;
    private boolean isHalfBodyState;
    private LiangChengLayout liangChengLayout;
    private final ChatInteractionAutoTriggerBll mBll;

    public ChatInteractionPager(Context context, boolean isPrimarySchool, boolean isHalfBodyState, ChatInteractionAutoTriggerBll bll) {
        super(context);
        this.isPrimarySchool = isPrimarySchool;
        this.isHalfBodyState = isHalfBodyState;
        mBll = bll;
        initData();
    }

    @Override
    public View initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_business_chat_interaction_layout, null);
        inflate.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBll.sendTestMesg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        liangChengLayout = (LiangChengLayout) inflate.findViewById(R.id.lcl_layout);
        // Without this link the layout's completion callback has no pager to call.
        liangChengLayout.setPager(this);
        return inflate;
    }

    @Override
    public void initData() {

    }

    public void notifyNext(){
        mBll.notifyNext();
    }

    /**
     * Needs the layout created by initView; the next entry should follow only after notifyNext
     * fires.
     */
    public void handleNewData(String key,int num,int multiple){
        liangChengLayout.handleNewData(key,num,multiple);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rows, then stops the layout's delayed insert and animators so no callback
        // reaches the business object after destruction.
        liangChengLayout.removeAllViews();
        liangChengLayout.onDestroy();
    }
}
