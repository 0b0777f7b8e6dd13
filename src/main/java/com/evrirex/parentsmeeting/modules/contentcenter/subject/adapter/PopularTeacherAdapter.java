/*
 * RecyclerView adapter for the teacher list. Each wrapper's itemType chooses the row kind, and
 * each teacher holder owns one PopularSpeakerChildControler that builds and binds its view. The
 * list comes from setData and is read by reference, so the owner changes it and then calls
 * notifyDataSetChanged. Only type-1 rows get a controller with the tracking listener;
 * ITEM_TYPE_NO_MORE rows inflate a static footer.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.PopularTeacherEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker.PopularSpeakerChildControler;

import java.util.List;

public class PopularTeacherAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The caller's list as given by setData; if it is null, the adapter reports zero items.
     */
    private List<PopularTeacherEntity.TeacherEntityWrapper> data;
    private final Context context;
    private final OnBuryTeacherListener onBuryTeacherListener;
    private static final int dp_12 = XesDensityUtils.dp2px(12);
    private static final int dp_8 = XesDensityUtils.dp2px(8);
    /**
     * Item type of the footer wrapper that the activity appends once the list is complete.
     */
    public static final int ITEM_TYPE_NO_MORE = 2;

    public PopularTeacherAdapter(Context context, OnBuryTeacherListener onBuryTeacherListener) {
        this.context = context;
        this.onBuryTeacherListener = onBuryTeacherListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 passes the bury listener to its controller. Types other than 1 and
        // ITEM_TYPE_NO_MORE get a controller without one.
        if(viewType == 1){
            PopularSpeakerChildControler controller = new PopularSpeakerChildControler(context);
            controller.setOnTeacherBuryListener(onBuryTeacherListener);
            return new TeacherViewHolder(parent, controller);
        }else if(viewType == ITEM_TYPE_NO_MORE){
            View itemView = LayoutInflater.from(context).inflate(R.layout.content_rv_item_footer_no_more, parent, false);
            return new NoMoreHolder(itemView);
        }else{
            return new TeacherViewHolder(parent, new PopularSpeakerChildControler(context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Footer holders bind nothing. Teacher holders receive the wrapper's teacher item and the
        // adapter position.
        if(holder instanceof TeacherViewHolder) {
            ((TeacherViewHolder) holder).onBindData(data.get(position).teacher, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the wrapper, so it must match one of the branches in
        // onCreateViewHolder.
        return data.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<PopularTeacherEntity.TeacherEntityWrapper> data) {
        this.data = data;
    }

    /**
     * The controller's view becomes itemView, and the same controller is reused for every position
     * bound to this holder.
     */
    static class TeacherViewHolder extends BaseViewHolder {
        private BaseChildCardController controller;

        public TeacherViewHolder(ViewGroup parent, BaseChildCardController controller) {
            super(controller.onCreateView(parent.getContext(), parent));
            this.controller = controller;
        }

        public void onBindData(BaseItemListTemplateEntity.ItemListBean teacherEntityWrapper, int position) {
            if (controller != null) {
                try {
                    // Only PopularSpeakerChildControler is bound; any other controller type leaves
                    // the row untouched.
                    if (controller instanceof PopularSpeakerChildControler) {
                        controller.onBindData(teacherEntityWrapper, position);
                        itemView.setPadding(dp_12, dp_12, dp_12, dp_12);
                        itemView.setBackgroundResource(R.drawable.bg_content_card);
                        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        // The first row gets 12dp above it and later rows 8dp. For example, rows
                        // 0, 1 and 2 get 12, 8 and 8 dp.
                        if(position == 0){
                            layoutParams.topMargin = dp_12;
                        }else{
                            layoutParams.topMargin = dp_8;
                        }
                        itemView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    // If binding throws, the stack trace is printed and the row keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }
            }
        }
    }

    static class NoMoreHolder extends BaseViewHolder{

        public NoMoreHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Positions are adapter positions, which the activity uses as indices into its own list.
     */
    public interface OnBuryTeacherListener {
        void onItemClickBury(int position);

        void onCourseClickBury(int position);

        void onItemShowBury(int position);
    }
}
