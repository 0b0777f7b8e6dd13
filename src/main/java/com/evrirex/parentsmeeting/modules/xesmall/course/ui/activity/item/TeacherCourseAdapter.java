/*
 * Supplies rows for a RecyclerView by inflating item_teacher_sub_course for each holder, while
 * binding does nothing and the item count is reported as zero.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;

public class TeacherCourseAdapter extends RecyclerView.Adapter<TeacherCourseAdapter.ViewHolder> {

    private final Context context;

    public TeacherCourseAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TeacherCourseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false applies the parent's layout
        // parameters and leaves attaching to the RecyclerView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_teacher_sub_course, parent, false);
        return new TeacherCourseAdapter.ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The holder keeps no references to child views, only the row itself through the base class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
