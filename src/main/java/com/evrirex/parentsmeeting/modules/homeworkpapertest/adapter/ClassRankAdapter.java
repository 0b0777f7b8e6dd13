/*
 * Binds class ranking entries into rows of a RecyclerView. Each row shows a medal image for
 * ranking values 0 to 2 or a numbered badge otherwise, a name cut to four characters, an avatar, a
 * shortened commit time and a score in stars or points. The row at adapter index mRankNum gets a
 * grey background and darker text. The inflater and context come from the first parent passed to
 * onCreateViewHolder and are shared by every holder, so binding relies on a holder having been
 * created first. A commit time is reformatted by passing it through dateToStamp and then
 * stampToDate.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassRankAdapter extends IRecyclerAdapter<TopRankingEntity,
        ClassRankAdapter.RankHolder> {
    private Context mContext;
    /**
     * Adapter position of the highlighted row. It is compared with the bound position, not with
     * the entity's ranking value.
     */
    private int mRankNum;
    /**
     * 这是几维的班级作业
     */
    private int multidimensional;
    private LayoutInflater mInflater;

    public ClassRankAdapter(int multidimensional, int rankNum, OnItemCLickListener onItemCLickListener) {
        super(onItemCLickListener);
        this.mRankNum = rankNum;
        this.multidimensional = multidimensional;
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context and inflater are taken once from the first parent and reused for every later
        // holder and for avatar loading in initData.
        if (mInflater == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        return new RankHolder(mInflater.inflate(R.layout.item_class_ranking_list_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        holder.initData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    class RankHolder extends RecyclerView.ViewHolder {
        private ImageView ivMadelImage;
        private TextView tvMedeal;
        private ImageView circleImageHeadView;
        private TextView tvStudentName;
        private TextView tvStudentScore;
        private TextView tvStudentCommitTime;
        private FrameLayout flMedeal;
        private LinearLayout llRoot;
        private int defaultTopMargin;

        RankHolder(View itemView) {
            super(itemView);
            ivMadelImage = itemView.findViewById(R.id.iv_tem_class_ranking_list_medal_child);
            tvMedeal = itemView.findViewById(R.id.tv_tem_class_ranking_list_medal_child);
            circleImageHeadView = itemView.findViewById(R.id.civ_item_class_ranking_list_student_img_child);
            tvStudentName = itemView.findViewById(R.id.tv_item_class_ranking_list_student_name_child);
            tvStudentScore = itemView.findViewById(R.id.tv_item_class_ranking_list_student_score_child);
            tvStudentCommitTime = itemView.findViewById(R.id.tv_item_class_ranking_list_time_child);
            flMedeal = itemView.findViewById(R.id.fl_tem_class_ranking_list_medal_child);
            llRoot = itemView.findViewById(R.id.ll_root_rank_muti_homework);
            // The margin is read once after inflating with the RecyclerView as parent. Holders are
            // recycled across positions, so initData needs this stored value to undo the 20dp
            // margin given to row 0.
            defaultTopMargin = ((RecyclerView.LayoutParams) itemView.getLayoutParams()).topMargin;
        }

        public void initData(TopRankingEntity item, int position) {
            // A colour of 0 is fully transparent, so a recycled row loses a highlight left over
            // from an earlier position.
            llRoot.setBackgroundColor(position == mRankNum ? Color.parseColor("#F1F1F1") : 0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Only position 0 gets a 20dp top margin. Every other position resets to the default,
            // or a holder reused from the first row would keep the extra gap.
            layoutParams.topMargin = position == 0 ? XesDensityUtils.dp2px(20) : defaultTopMargin;
            itemView.setLayoutParams(layoutParams);
            // The medal comes from the entity's ranking value, but the badge number comes from the
            // position. For example, an entry with ranking 5 bound at position 4 shows the badge
            // "5".
            if (item.getRankingPositon() == 0) {
                flMedeal.setVisibility(View.GONE);
                ivMadelImage.setVisibility(View.VISIBLE);
                ivMadelImage.setBackgroundResource(R.drawable.bg_homework_papertest_first_runner_champion);
            } else if (item.getRankingPositon() == 1) {
                flMedeal.setVisibility(View.GONE);
                ivMadelImage.setVisibility(View.VISIBLE);
                ivMadelImage.setBackgroundResource(R.drawable.bg_homework_papertest_first_runner_up);
            } else if (item.getRankingPositon() == 2) {
                flMedeal.setVisibility(View.GONE);
                ivMadelImage.setVisibility(View.VISIBLE);
                ivMadelImage.setBackgroundResource(R.drawable.bg_homework_papertest_bronze);
            } else {
                ivMadelImage.setVisibility(View.GONE);
                flMedeal.setVisibility(View.VISIBLE);
                tvMedeal.setText(String.valueOf(position + 1));
            }
            // getStuName must not be null here. A name such as "ABCDEF" is shown as "ABCD...",
            // while names of four characters or fewer are shown whole.
            if (item.getStuName().length() > 4) {
                tvStudentName.setText(item.getStuName().substring(0, 4) + "...");
            } else {
                tvStudentName.setText(item.getStuName());
            }
            ImageLoader.with(mContext).load(item.getStuHeadimg()).placeHolder(R.drawable.ic_default_head_square).error(R.drawable
                    .ic_default_head_square).into(circleImageHeadView);
            // A commit time in "yyyy-MM-dd HH:mm:ss" is shown shortened to "MM-dd HH:mm". If it
            // does not parse, the raw string is shown. An empty time clears the text.
            if (!TextUtils.isEmpty(item.getCommitTime())) {
                // dateToStamp returns epoch milliseconds as a decimal string, or null when the
                // pattern does not match. stampToDate turns that string back into a date and
                // formats it as "MM-dd HH:mm".
                if (dateToStamp(item.getCommitTime()) != null) {
                    tvStudentCommitTime.setText(stampToDate(dateToStamp(item.getCommitTime())));
                } else {
                    tvStudentCommitTime.setText(item.getCommitTime());
                }
            } else {
                tvStudentCommitTime.setText("");
            }
            String score;
            //2表示两维作业，3表示三维作业
            if (multidimensional == 2 || multidimensional == 3) {
                // A score of 4 shows as "4颗星" for two- and three-dimensional homework, and as "4分"
                // in the else branch.
                score = String.format("%s颗星", item.getScore());
            } else {
                score = String.format("%s分", item.getScore());
            }
            tvStudentScore.setText(score);
            // The highlighted row uses #333333 for all three texts. Other rows use #666666 for
            // name and score, and the lighter #999999 for the time.
            tvStudentName.setTextColor(position == mRankNum ? Color.parseColor("#333333") : Color.parseColor("#666666"));
            tvStudentScore.setTextColor(position == mRankNum ? Color.parseColor("#333333") : Color.parseColor("#666666"));
            tvStudentCommitTime.setTextColor(position == mRankNum ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        }
    }

    /**
     * Parses with "yyyy-MM-dd HH:mm:ss" in the default time zone, building a new formatter on each
     * call. It returns the millisecond timestamp as a string, or null when a ParseException is
     * caught.
     */
    private String dateToStamp(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            res = String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    /**
     * Converts the string to a long and formats it as "MM-dd HH:mm" in the default time zone. Here
     * it only receives strings produced by dateToStamp.
     */
    private String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
}
