/*
 * A compact chapter list that shows only each row's 1-based number. The number is colored to mark
 * the playing row. It shares the playIndex value of CtVideoClassDetailViewModel with the other
 * list adapter: a row selection writes the index, and the observer copies it back and redraws.
 * With graduateStatus set, the view-model index is one below the row position, and each highlight
 * check adds it back.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.viewholder.CtLiteracyDetailCourseSimpleViewHolder;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.List;

/**
 * <p>
 * 不显示课件名的精简目录
 */
public class CtLiteracyDetailCourseSimpleAdapter extends BaseCtLiteracyDetailCourseAdapter<CtLiteracyDetailCourseSimpleViewHolder> {
    private CtVideoClassDetailViewModel ctVideoClassDetailViewModel;

    public CtLiteracyDetailCourseSimpleAdapter(Context context) {
        super(context);
        // The context must be a FragmentActivity, because it is cast for the view-model lookup and
        // used as the observer's lifecycle owner.
        ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext);
        ctVideoClassDetailViewModel.playIndex.observe((FragmentActivity) mContext, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                // Null and negative indexes are ignored. A redraw happens only when the stored
                // index changes.
                if (integer >= 0) {
                    if (playingIndex != integer) {
                        playingIndex = integer;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public CtLiteracyDetailCourseSimpleViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.ct_video_course_simple_item, parent, false);
        return new CtLiteracyDetailCourseSimpleViewHolder(itemView);
    }

    @Override
    public void setPlayingIndex(int playingIndex) {
        super.setPlayingIndex(playingIndex);
        int newPostion;
        // Example: with graduateStatus true, selecting row 4 publishes 3, and row 3 + 1 = 4 is
        // then highlighted.
        if (graduateStatus) {
            newPostion = playingIndex - 1;
        } else {
            newPostion = playingIndex;
        }
        ctVideoClassDetailViewModel.playIndex.setValue(newPostion);
    }

    @Override
    public void onBindDataItemViewHolder(CtLiteracyDetailCourseSimpleViewHolder holder, int position) {
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = getItemAt(position);
        if (ctLiteracyChapterDetailEntity == null) {
            return;
        }
        setData(holder, position, ctLiteracyChapterDetailEntity);
    }

    @Override
    public void onBindDataItemViewHolder(CtLiteracyDetailCourseSimpleViewHolder holder, int position, List<Object> payloads) {
        // Partial rebinds only recolor the number. Graduate rows always keep the plain color.
        super.onBindDataItemViewHolder(holder, position, payloads);
        CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity = getItemAt(position);
        if (ctLiteracyChapterDetailEntity == null) {
            return;
        }
        if (ctLiteracyChapterDetailEntity.isGraduateStatus()) {
            holder.presentationPunch.setTextColor(0xff212831);
        } else {
            boolean isPlayingItem;
            if (graduateStatus) {
                isPlayingItem = (position == playingIndex + 1);
            } else {
                isPlayingItem = (position == playingIndex);
            }
            if (isPlayingItem) {
                holder.presentationPunch.setTextColor(0xffeb002a);
            } else {
                holder.presentationPunch.setTextColor(0xff212831);
            }
        }
    }

    private void setData(CtLiteracyDetailCourseSimpleViewHolder holder, int position, CtLiteracyChapterDetailEntity ctLiteracyChapterDetailEntity) {
        // Rows are numbered from 1, so position 0 shows "1".
        holder.presentationPunch.setText("" + (position + 1));
        if (ctLiteracyChapterDetailEntity.isGraduateStatus()) {
            holder.presentationPunch.setTextColor(0xff212831);
        } else {
            boolean isPlayingItem;
            if (graduateStatus) {
                isPlayingItem = (position == playingIndex + 1);
            } else {
                isPlayingItem = (position == playingIndex);
            }
            if (isPlayingItem) {
                holder.presentationPunch.setTextColor(0xffeb002a);
            } else {
                holder.presentationPunch.setTextColor(0xff212831);
            }
        }
    }
}
