/*
 * Popup list of module titles: each PreContentBean becomes one row through a single-delegate
 * RCommonAdapter, and taps go to the listener passed in.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 预习视频的“全部”列表：讲次的各模块标题，点一项交给页面
 */
public class PopupPreview extends PopupWindow {

    public PopupPreview(Activity activity, List<JuniorPreload.PreContentBean> preContentList,
                        RCommonAdapter.OnItemClickListener listener) {
        // The layout is inflated without a parent, and the window is sized to wrap its content.
        super(LayoutInflater.from(activity).inflate(R.layout.junior_popup_preview, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = getContentView().findViewById(R.id.rv_junior_popup_preview);
        // Rows stack vertically in the order of preContentList.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RCommonAdapter<JuniorPreload.PreContentBean> adapter = new RCommonAdapter<>(activity, preContentList);
        adapter.addItemViewDelegate(new RItemViewInterface<JuniorPreload.PreContentBean>() {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_junior_popup_preview;
            }

            // Every item uses this one row layout, so the list needs no type checks.
            @Override
            public boolean isShowView(JuniorPreload.PreContentBean item, int position) {
                return true;
            }

            // Nothing is set up per row here; all binding happens in convert.
            @Override
            public void initView(ViewHolder holder, int position) {
            }

            @Override
            public void convert(ViewHolder holder, JuniorPreload.PreContentBean bean, int position) {
                // Only the title is shown; no other field of the bean is displayed.
                holder.setText(R.id.tv_junior_popup_preview_title, bean.getTitle());
            }
        });
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        // Outside touches reach the popup, and because it is not focusable, key input stays with
        // the activity.
        setOutsideTouchable(true);
        setFocusable(false);
    }
}
