/*
 * Shows a list of entities in a vertical RecyclerView that is filled from the bottom, animates its
 * rows in one after another and takes no user touches. initViews builds the list and its
 * animation. setData and clearData forward to the adapter held in multiplyAdapter, which this
 * class itself never assigns. clearData checks for a missing adapter and setData does not.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter.MultiplyContinuouslyAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;

import java.util.List;

public abstract class BaseForumInteractionPager extends BaseLivePluginView {
    protected RecyclerView mRecyclerView;
    protected MultiplyContinuouslyAdapter multiplyAdapter;

    public BaseForumInteractionPager(Context context) {
        super(context);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_forum_interaction_layout;
    }

    @Override
    public void initViews() {
        mRecyclerView = ((RecyclerView) findViewById(R.id.rv_live_business_forum_interaction));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the last item at the bottom edge, so a short list hugs the
        // bottom of the view.
        manager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(manager);

        Animation lian_cheng_animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_foruminteraction_liancheng_list_item);
        LayoutAnimationController animationController = new LayoutAnimationController(lian_cheng_animation);
        // ORDER_NORMAL starts the row animations in child order. The 0.3 delay starts each row 30%
        // of the animation's duration after the one before it.
        animationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        animationController.setDelay(0.3f);
        mRecyclerView.setLayoutAnimation(animationController);
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every touch is intercepted and onTouchEvent does nothing with it, so rows can be
                // neither tapped nor scrolled by the user.
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    public void setData(List<LianChengEntity> list) {
        multiplyAdapter.setData(list);
    }

    public void clearData() {
        // Returns quietly when no adapter has been set.
        if(multiplyAdapter == null){
            return;
        }
        // Clearing goes through the list getData returns, and notifyDataSetChanged then makes the
        // RecyclerView rebind every row.
        multiplyAdapter.getData().clear();
        multiplyAdapter.notifyDataSetChanged();
    }
}
