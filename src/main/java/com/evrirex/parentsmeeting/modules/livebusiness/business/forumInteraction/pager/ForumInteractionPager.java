/*
 * Builds a list panel for chat interaction rankings: a RelativeLayout holding a vertical
 * RecyclerView that fills from the bottom and animates its items in. initData attaches a
 * MultiplyContinuouslyAdapter configured by the school, half-body and 3v3 flags. setData and
 * clearData then change what the adapter shows. A test button, when added, asks
 * ForumInteractionBll to send a test message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.adapter.MultiplyContinuouslyAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ForumInteractionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;

import java.util.List;

/**
 * 聊天互动具体视图和一些操作
 */
public class ForumInteractionPager extends BasePager {

    private final ForumInteractionBll mBll;
    private boolean isPrimarySchool;
    private boolean isHalfBodyState;
    private boolean is3v3Three;
    private RecyclerView mRecyclerView;
    private MultiplyContinuouslyAdapter multiplyAdapter;
    private RelativeLayout mContainer;

    public ForumInteractionPager(Context context, boolean isPrimarySchool, boolean isHalfBodyState, boolean is3v3Three, ForumInteractionBll bll) {
        super(context);
        this.isPrimarySchool = isPrimarySchool;
        this.isHalfBodyState = isHalfBodyState;
        this.is3v3Three = is3v3Three;
        mBll = bll;
        // initData reads mRecyclerView, which exists only once initView has run.
        initData();

    }

    @Override
    public View initView() {
        mContainer = new RelativeLayout(mContext);
        mRecyclerView = new RecyclerView(mContext);
        LinearLayoutManager e = new LinearLayoutManager(mContext);
        e.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end anchors the content to the bottom, so a short list sits low in the
        // container.
        e.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(e);
        mContainer.addView(mRecyclerView);
        // Layout params exist only after addView; the height is then stretched to the container
        // while the default width stays.
        mRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        Animation panelInAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_foruminteraction_liancheng_list_item);
        LayoutAnimationController controller = new LayoutAnimationController(panelInAnim);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each child starts 0.3 of the animation's duration after the one before it, in normal
        // order from the first child.
        controller.setDelay(0.3f);
        mRecyclerView.setLayoutAnimation(controller);

        return mContainer;
    }

    private void addTestBtn(){
        Button button = new Button(mContext);
        button.setText("TEST");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBll.sendTestMesg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Needs mContainer, so it works only after initView.
        mContainer.addView(button);
    }

    @Override
    public void initData() {
        multiplyAdapter = new MultiplyContinuouslyAdapter(isPrimarySchool, isHalfBodyState, is3v3Three);
        mRecyclerView.setAdapter(multiplyAdapter);
    }

    public void setData(List<LianChengEntity> data){
        multiplyAdapter.setData(data);
    }

    public void clearData() {
        // Nothing to clear before initData has created the adapter.
        if (multiplyAdapter == null) {
            return;
        }
        // Empties the adapter's own list in place and redraws every item.
        multiplyAdapter.getData().clear();
        multiplyAdapter.notifyDataSetChanged();
    }
}
