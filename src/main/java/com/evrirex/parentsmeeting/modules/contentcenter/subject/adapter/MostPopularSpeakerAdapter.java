/*
 * Binds ranked speaker items to cards showing image, name, description, an optional comment,
 * optional tags and a badge for ranks 1 to 3. Margins, avatar background, comment and tag
 * visibility and the rank badge are all set again on each bind, so a recycled view carries nothing
 * over from its last item. Each bind of an item that has a show id also sends a tracking call.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu.MostPopularSpeakerItem;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

/**
 * desc 热门演讲
 */
public class MostPopularSpeakerAdapter extends BaseQuickAdapter<MostPopularSpeakerItem, com.chad.library.adapter.base.BaseViewHolder> {

    public MostPopularSpeakerAdapter() {
        super(R.layout.content_most_popular_speaker_item);
    }

    /**
     * Avatar backgrounds, cycled by layout position: positions 0, 3, 6 get the first, 1, 4, 7 the
     * second, and 2, 5, 8 the third.
     */
    private final int[] AVATAR_BG = new int[]{
            R.drawable.shape_corners_8dp_f1e7e7,
            R.drawable.shape_corners_8dp_d9e1ea,
            R.drawable.shape_corners_8dp_e9dfd8
    };

    @Override
    protected void convert(@NonNull com.chad.library.adapter.base.BaseViewHolder viewHolder, MostPopularSpeakerItem item) {
        if (item == null) {
            return;
        }
        int position = viewHolder.getLayoutPosition();
        AppCompatImageView imageTeacherAvatarView = viewHolder.getView(R.id.iv_teacher_avatar);
        ConstraintLayout clRootView = viewHolder.getView(R.id.cl_root_view);
        // New params are built on each bind because the top margin depends on the item.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Items that need to move up get a -52dp top margin, which pulls the card up; all other
        // items get a 12dp gap.
        lp.topMargin = XesDensityUtils.dp2px(item.isNeedMoveUp() ? -52 : 12);
        lp.leftMargin = XesDensityUtils.dp2px(12);
        lp.rightMargin = XesDensityUtils.dp2px(12);
        clRootView.setLayoutParams(lp);

        // Without a valid position the background is not changed here.
        if (position >= 0) {
            imageTeacherAvatarView.setBackgroundResource(AVATAR_BG[position % 3]);
        }
        // The same rounded drawable is used while loading and on error.
        ImageLoader.with(mContext)
                .load(item.getImg())
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .rectRoundCorner(8)
                .into(imageTeacherAvatarView);
        viewHolder.setText(R.id.tv_teacher_name, item.getTitle());
        viewHolder.setText(R.id.tv_teacher_desc, item.getDesc());
        viewHolder.setText(R.id.tv_teacher_comment, item.getEvaluations());
        // The comment text is shown only when it is non-empty.
        viewHolder.setVisible(R.id.tv_teacher_comment, !TextUtils.isEmpty(item.getEvaluations()));
        SingleLineFlowLayout singleLineFlowLayout = viewHolder.getView(R.id.single_flow_layout);
        // The tag row is removed from layout (GONE) when there are no tags.
        if (XesEmptyUtils.isNotEmpty(item.getTags())) {
            singleLineFlowLayout.setVisibility(View.VISIBLE);
            singleLineFlowLayout.setData(item.getTags());
        } else {
            singleLineFlowLayout.setVisibility(View.GONE);
        }
        AppCompatImageView rankImageView = viewHolder.getView(R.id.iv_rank);
        // Reset to VISIBLE first so that a recycled view hidden for a lower rank shows the badge
        // again. Ranks 1 to 3 each get their own drawable, and any other rank hides it.
        rankImageView.setVisibility(View.VISIBLE);
        if (item.getRank() == 1) {
            rankImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_content_most_popu_speaker_one));
        } else if (item.getRank() == 2) {
            rankImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_content_most_popu_speaker_two));
        } else if (item.getRank() == 3) {
            rankImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_content_most_popu_speaker_three));
        } else {
            rankImageView.setVisibility(View.GONE);
        }

        // Runs on every bind, so a card scrolled back into view sends the call again. Items
        // without a show id send nothing.
        if (item.getShowId() != null) {
            XrsBury.clickBury4id(item.getShowId(), GSONUtil.GsonString(item.getShowParameter()));
        }
    }
}
