/*
 * Adapts a list of ItemListBean entries to card views, each driven by its own
 * ContentInSectionCardController. Each new holder gets a fresh controller, whose timer listener is
 * registered with the shared ContentCardTimer, and the holder keeps the controller so binding
 * reuses it. setData only stores the list reference, so the caller has to notify the adapter after
 * changing data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @Description 内容卡片区域的Adapter
 */
public class TeacherCardAdapter extends RecyclerView.Adapter<TeacherCardAdapter.ViewHolder> {

    private final Context context;
    private List<TeacherSectionEntity.ItemListBean> data;
    /**
     * Shared with the caller, and every controller created in onCreateViewHolder is bound to it.
     */
    private final ContentCardTimer contentCardTimer;

    public TeacherCardAdapter(Context context, ContentCardTimer contentCardTimer) {
        this.context = context;
        this.contentCardTimer = contentCardTimer;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One controller per holder, never per bind, so the timer listener is registered once for
        // each created view.
        ContentInSectionCardController sectionCardController = new ContentInSectionCardController(context);
        // 将timer事件分发到每一个卡片内 使其能够在其内部能够对timer进行感受
        contentCardTimer.bindTimer(sectionCardController.timerEventListener);
        // 创建ViewHolder
        return new ViewHolder(sectionCardController,
                sectionCardController.onCreateView(context, viewGroup));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // getItemCount returns 0 while data is null, so this is only reached once a list has been
        // set.
        TeacherSectionEntity.ItemListBean entity = data.get(i);
        viewHolder.controller.onBindData(
                viewHolder.itemView,
                entity,
                i);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0: data.size();
    }

    public void setData(List<TeacherSectionEntity.ItemListBean> data) {
        this.data = data;
    }

    public List<TeacherSectionEntity.ItemListBean> getData() {
        return data;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The controller that built itemView, reused each time the holder is bound to a new
         * position.
         */
        public TeacherController controller;

        public ViewHolder(TeacherController controller, @NonNull View itemView) {
            super(itemView);
            this.controller = controller;
        }

    }

    /**
     * The holder stores its controller through this interface, so the controller created in
     * onCreateViewHolder must implement it.
     */
    public interface TeacherController {
        void onBindData(View itemView, TeacherSectionEntity.ItemListBean entity, int pos);
    }

}
