/*
 * Binds teacher and course items to ViewPager2 pages that appear endless. Adapter positions are
 * folded back to list indices with position modulo mCount. Each bind fills texts, a struck-through
 * original price, the current price, a rotating avatar background, the avatar image and tags. A
 * click opens the item's jump target when present and then records click tracking.
 * getRealItemCount and getRealPosition let the hosting view count real items and map pages to
 * them.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

import java.util.List;

public class LooperRecyclerAdapter extends RecyclerView.Adapter<LooperRecyclerAdapter.TextViewHolder> {
    private List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list;
    /**
     * Taken from list.size() in the constructor and in setDataList, so the list passed there must
     * be non-null.
     */
    protected int mCount;//实际轮播图、轮播字总数
    private Context mContext;

    public LooperRecyclerAdapter(List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list, int size, Context context) {
        this.list = list;
        this.mCount = list.size();
        mContext = context;
    }

    /**
     * Replaces the list and rebinds every visible page through notifyDataSetChanged.
     */
    public void setDataList(List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list, int size) {
        this.list = list;
        this.mCount = list.size();
        notifyDataSetChanged();
    }

    /**
     * Picked by adapter position modulo 3, not by list index; e.g. with 2 items, page 0 and page 2
     * show the same item with different backgrounds.
     */
    private final int[] AVATAR_BG = {
            R.drawable.shape_corners_8dp_f1e7e7,
            R.drawable.shape_corners_8dp_d9e1ea,
            R.drawable.shape_corners_8dp_e9dfd8
    };

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TextViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        // position is virtual and must be folded to a list index before indexing.
        final BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item = list.get(getRealPosition(position));
        holder.tvTeacherName.setText(item.getItemMsg().getTeacherName());
        holder.tvTeacherDesc.setText(item.getItemMsg().getTeacherDesc());
        holder.tvTeacherComment.setText(item.getItemMsg().getTeacherComment());
        holder.tvActionText.setText(item.getItemMsg().getActionText());
        holder.tvTitle.setSingleTagAndContent(item.getItemMsg().getSubject(), item.getItemMsg().getTitle());
        holder.tvOriPrice.setText(item.getItemMsg().getOriPrice());
        // Strike-through is added to the paint's other flags. It is set on every bind because
        // holders are recycled.
        holder.tvOriPrice.getPaint().setFlags(holder.tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        PriceUtil.setPrice(holder.tvCurPrice, item.getItemMsg().getPricePrefix(), item.getItemMsg().getSalePrice());
        holder.ivTeacherImg.setBackgroundResource(AVATAR_BG[position % 3]);
        ImageLoader.with(mContext).load(item.getItemMsg().getTeacherAvatar())
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .rectRoundCorner(8).into(holder.ivTeacherImg);
        holder.flowLayout.setData(item.getItemMsg().getTeacherTag());
        // Captured as final so the click listener reads this bind's values, not the values of a
        // later bind on the same recycled holder.
        final JumpMsgBean jumpMsg = item.getJumpMsg();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (jumpMsg != null) {
                    // The cast requires mContext to be an Activity.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                }
                // Click tracking runs whether or not a jump target exists.
                SectionBuryHelper.click(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 pages and a single item 1 page; any other size reports
        // Integer.MAX_VALUE, so ViewPager2 can keep paging forward while getRealPosition folds
        // positions back.
        if (list == null) {
            return 0;
        }
        if (list.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    public int getRealItemCount() {
        return mCount;
    }

    public int getRealPosition(int position) {
        // With at most one item every position maps to 0, which also avoids a modulo by zero.
        if (mCount <= 1) {
            return 0;
        }
        return position % mCount;
    }

    /**
     * Maps real index 0 to mCount and leaves the others as they are, giving a range of 1 to
     * mCount; e.g. mCount 3 maps position 6 to 3 and position 4 to 1.
     */
    public int getLoopPosition(int position) {
        int realPosition = getRealPosition(position);
        return realPosition == 0 ? mCount : realPosition;
    }

    //内部类
    static class TextViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvTeacherName, tvTeacherDesc, tvTeacherComment, tvOriPrice, tvCurPrice, tvActionText;
        private AppCompatImageView ivTeacherImg;
        private SingleLineFlowLayout flowLayout;
        private TagTextView tvTitle;

        static TextViewHolder createViewHolder(@NonNull ViewGroup parent) {
            // Inflated against the parent so its layout params apply, but not attached, since
            // RecyclerView attaches holder views itself.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_center_template_teacher_course_item, parent, false);
            return new TextViewHolder(inflate);
        }

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
            this.tvTeacherDesc = itemView.findViewById(R.id.tv_teacher_desc);
            this.tvTeacherComment = itemView.findViewById(R.id.tv_teacher_comment);
            this.tvOriPrice = itemView.findViewById(R.id.tv_ori_price);
            this.tvCurPrice = itemView.findViewById(R.id.tv_cur_price);
            this.tvActionText = itemView.findViewById(R.id.tv_action_text);
            this.ivTeacherImg = itemView.findViewById(R.id.iv_teacher_avatar);
            this.flowLayout = itemView.findViewById(R.id.single_flow_layout);
            this.tvTitle = itemView.findViewById(R.id.tv_course_title);
            // The tag style does not depend on the item, so it is set once per holder instead of
            // on every bind.
            tvTitle.setTagTextSizePX((int) itemView.getResources().getDimension(R.dimen.xes_dp_value_12));
            tvTitle.setTagTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            tvTitle.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_dcaf80);
            tvTitle.setGravity(Gravity.NO_GRAVITY);
        }
    }
}
