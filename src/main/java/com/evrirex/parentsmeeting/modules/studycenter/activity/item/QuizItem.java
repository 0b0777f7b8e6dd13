/*
 * Renders a quiz card: name, end date and a four-column grid of chapter status cells. updateViews
 * stores the bound entity in mStudyChapterTaskEntity, which the nested ChapterViewHolder reads
 * when styling cells, so the grid can only bind after updateViews has set it. ChapterDetailAdapter
 * holds a copy of the quiz's status list. Each ChapterViewHolder colours and enables its cell from
 * type and status, and a tap logs a click event and opens the cell's URL in the browser module.
 * SpaceItemDecoration adds gaps between grid cells.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * initViews must run before updateViews, since updateViews writes into the views and adapter
 * created there.
 */
public class QuizItem implements AdapterItemInterface<StudyChapterTaskEntity> {
    /**
     * Last bound entity; changeBtnStatus reads its frozen flag for every cell.
     */
    private StudyChapterTaskEntity mStudyChapterTaskEntity;
    /** 课时标题 */
    private TextView nameView;
    /** 课时日期 */
    private TextView dateView;
    private ChapterDetailAdapter mChapterDetailAdapter;
    /** 英语课程组 */
    private RecyclerView chaptersStatusEnglishGroup;
    private final Context mContext;
    private LayoutInflater mInflater;

    public QuizItem(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_sc_quiz;
    }

    @Override
    public void initViews(View view) {
        nameView = view.findViewById(R.id.tv_quiz_item_name);
        dateView = view.findViewById(R.id.tv_quiz_item_date);
        chaptersStatusEnglishGroup = view.findViewById(R.id.rv_quiz_chapters_status);
        // 设置4列
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        // 设置管理器
        chaptersStatusEnglishGroup.setLayoutManager(manager);
        // Nested scrolling is turned off so the grid moves with the enclosing list instead of
        // scrolling on its own.
        chaptersStatusEnglishGroup.setNestedScrollingEnabled(false);
        // Spacing is 5dp converted to pixels.
        chaptersStatusEnglishGroup.addItemDecoration(new SpaceItemDecoration(XesDensityUtils.dp2px(5)));
        chaptersStatusEnglishGroup.setHasFixedSize(true);
        mChapterDetailAdapter = new ChapterDetailAdapter(mContext);
        chaptersStatusEnglishGroup.setAdapter(mChapterDetailAdapter);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(StudyChapterTaskEntity studyChapterTaskEntity, int position, Object payload) {
        // A null entity returns early, leaving the views as the previous bind left them.
        if (studyChapterTaskEntity == null) {
            return;
        }
        mStudyChapterTaskEntity = studyChapterTaskEntity;

        if (studyChapterTaskEntity != null) {
            // Without quiz info the method returns after storing the entity, so the texts and grid
            // keep their earlier contents.
            if (studyChapterTaskEntity.getQuizInfo() == null) {
                return;
            }
            nameView.setText(studyChapterTaskEntity.getQuizInfo().quizName);
            dateView.setText(studyChapterTaskEntity.getQuizInfo().quizEndDate);

            ArrayList<ChapterStatusDetailEntity> chapterStatusDetailEntities = studyChapterTaskEntity.getQuizInfo().status;
            // A null or empty status list hides the grid entirely instead of leaving an empty
            // area.
            if (chapterStatusDetailEntities == null || chapterStatusDetailEntities.isEmpty()) {
                chaptersStatusEnglishGroup.setVisibility(View.GONE);
            } else {
                chaptersStatusEnglishGroup.setVisibility(View.VISIBLE);
                mChapterDetailAdapter.updateData(chapterStatusDetailEntities);
                // A full refresh is needed because updateData replaces the whole list without
                // notifying the adapter.
                mChapterDetailAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Declared as an inner class so its holders can reach the outer mContext and
     * mStudyChapterTaskEntity.
     */
    class ChapterDetailAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
        private LayoutInflater mInflater;

        ArrayList<ChapterStatusDetailEntity> mData = new ArrayList<>();

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = mInflater.inflate(R.layout.sc_major_course_chapter_detail, parent, false);
            return new ChapterViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            holder.bind(mData.get(position));
        }

        public ChapterDetailAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the contents of mData with the caller's elements; callers must notify the
         * adapter afterwards.
         */
        public void updateData(List<ChapterStatusDetailEntity> data) {
            mData.clear();
            mData.addAll(data);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * The three colours are resolved once per holder in the constructor rather than on every bind.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        public ChapterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.chapter_detail_img);
            nameView = itemView.findViewById(R.id.chapter_detail_name);
            statusView = itemView.findViewById(R.id.chapter_detail_status);
            color_333333 = UIUtil.getColor(R.color.COLOR_333333);
            color_f0773c = UIUtil.getColor(R.color.COLOR_F0773C);
            color_f1323 = UIUtil.getColor(R.color.COLOR_F13232);
        }

        private ImageView imageView;
        private TextView nameView;
        private TextView statusView;
        private final int color_333333;
        private final int color_f0773c;
        private final int color_f1323;


        public void bind(ChapterStatusDetailEntity detailEntity) {
            nameView.setText(detailEntity.getName());
            statusView.setText(detailEntity.getStatusName());
            int type = detailEntity.getType();
            int status = detailEntity.getStatus();
            // Type 1 is enabled for status 0 or 1 with orange status text. Types 2 and 3 are
            // enabled for any status except 0, all in dark text. Other types make no call, so they
            // keep the colours and enabled state of the previous bind.
            switch (type) {
                case 1: {
                    if (status == 0 || status == 1) {
                        changeBtnStatus(true, type, color_333333, color_f0773c);
                    } else {
                        changeBtnStatus(false, type, color_333333, color_333333);
                    }
                    break;
                }
                case 2: {
                    if (status == 0) {
                        changeBtnStatus(false, type, color_333333, color_333333);
                    } else {
                        changeBtnStatus(true, type, color_333333, color_333333);
                    }
                    break;
                }

                case 3: {
                    if (status == 0) {
                        changeBtnStatus(false, type, color_333333, color_333333);
                    } else {
                        changeBtnStatus(true, type, color_333333, color_333333);
                    }
                    break;
                }
            }
            // A disabled itemView does not dispatch taps, so changeBtnStatus controls whether this
            // listener fires.
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Logs the click event first, then passes the cell URL and themeStyle 2 to the
                    // "/module/Browser" route.
                    XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001), "", "", "", "", "", "北师大综合素质测评");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", detailEntity.getUrl());
                    bundle.putInt("themeStyle", 2);
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * 改变按钮状态
         *
         * @param canClick 可点击的 ，使用传入样式，反之变灰
         * @param type
         * @param activeTxtColor
         * @param activeStatusColor
         */
        private void changeBtnStatus(boolean canClick, int type, int activeTxtColor, int activeStatusColor) {
            // A frozen card greys out every cell even when canClick is true; the type argument is
            // not used here.
            boolean beFrozen = mStudyChapterTaskEntity.isBeFrozen();
            if (canClick && !beFrozen) {
                nameView.setTextColor(activeTxtColor);
                statusView.setTextColor(activeStatusColor);
                itemView.setEnabled(true);
            } else {
                nameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
                statusView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
                itemView.setEnabled(false);
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 底部有间隔
            outRect.bottom = space;
            outRect.left = space;
            // The modulus 4 must match the span count set in initViews. Positions 0, 4, 8 (the
            // first column) get no left gap, while position 5 gets left = space; every cell gets
            // the bottom gap.
            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0;
            }
        }
    }


}
