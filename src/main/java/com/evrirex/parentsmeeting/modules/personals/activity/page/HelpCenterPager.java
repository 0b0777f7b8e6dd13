/*
 * Shows the questions of one help-center category as a vertical list, taking its items from the
 * HelpCenterIndexEntity given to the constructor. initView creates the RecyclerView and its linear
 * layout manager. initData builds an RCommonAdapter with a HelpCenterQuestionItem delegate and a
 * click listener that logs the tapped question and opens its link through StartPath.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.item.HelpCenterQuestionItem;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterIndexEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterItemEntity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.List;

public class HelpCenterPager extends BasePager<VideoCourseEntity> {
    RecyclerView recyclerView;
    RCommonAdapter adapter;
    List<HelpCenterItemEntity> itemEntityList;
    private String type;

    public HelpCenterPager(Context context, HelpCenterIndexEntity helpCenterIndexEntity, String type) {
        super(context);
        this.mContext = context;
        this.itemEntityList = helpCenterIndexEntity.getItemList();
        // initData runs before type is assigned and uses the recyclerView set by initView. If the
        // item list is null, initData returns without building an adapter.
        initData();
        this.type = type;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_help_center_item, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_pager_help_center_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        return mView;
    }


    @Override
    public void initData() {
        if (itemEntityList == null) {
            return;
        }
        // On a repeat call, the existing adapter, built around the same list object, is only told
        // to redraw.
        if (adapter == null) {
            adapter = new RCommonAdapter<HelpCenterItemEntity>(mContext, itemEntityList);
            adapter.addItemViewDelegate(new HelpCenterQuestionItem());
        } else {
            adapter.notifyDataSetChanged();
        }
        // The click listener and the adapter are set again on every call, replacing the previous
        // ones.
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes itemEntityList directly, which is the same list the adapter
                // displays.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_29_005), itemEntityList.get(position).getId(), itemEntityList.get(position).getName());
                // mContext is cast to Activity, so this pager must be created with an Activity
                // context or a tap throws ClassCastException.
                StartPath.start((Activity) mContext, itemEntityList.get(position).getLink());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
