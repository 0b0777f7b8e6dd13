/*
 * Shows a list of recommended courses with a count header and a close button, and keeps one
 * "selected" course pinned to the top of the list. Callers pass a fresh list through updataView,
 * then move a course to the top with selectCourse and put it back with disSelectCourse. Tapping a
 * row opens the course's href through JumpBll, records click tracking and notifies the close
 * listener. Inside the two light-live video activities, the tap is first routed through their
 * float-layout confirmation, and the jump only runs in the callback.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.pager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll.LightLiveBury;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity.RecommendCourse;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.viewholder.RecommendCourseViewHolder;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.JsonFormatUtil;
import com.evrirex.parentsmeeting.modules.livepublic.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseDetailPager extends BasePager {

    RecyclerView rvCourseDetail;
    TextView tvCourseCount;
    ImageView ivClose;

    List<RecommendCourse> mCourseEntities;
    private CloseClickListener listener;
    private CourseDetailAdapter adapter;
    private boolean isPlayback;

    /**
     * initData needs rvCourseDetail to be set, so it depends on initView having run before the
     * constructor reaches it.
     */
    public RecommendCourseDetailPager(Context context, boolean isPlayback) {
        super(context);
        this.isPlayback = isPlayback;
        mCourseEntities = new ArrayList<>();
        initData();
    }

    @Override
    public View initView() {

        mView = View.inflate(mContext, R.layout.page_lightlive_recommend_course_detail, null);
        rvCourseDetail = (RecyclerView) mView.findViewById(R.id.rv_livevideo_lightlive_courses_detail);
        tvCourseCount = (TextView) mView.findViewById(R.id.tv_livevideo_lightlive_course_count);
        ivClose = (ImageView) mView.findViewById(R.id.iv_livevideo_lightlive_courses_close);
        // Puts 8dp of spacing, converted to pixels for the current screen, between the vertical
        // rows.
        rvCourseDetail.addItemDecoration(new SpaceItemDecoration(XesDensityUtils.dp2px(8f)));
        rvCourseDetail.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        initListener();
        return mView;
    }

    @Override
    public void initData() {
        adapter = new CourseDetailAdapter(mCourseEntities);
        rvCourseDetail.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // The handler calls listener without a null check, so setCloseListener must be called
        // before the close icon can be tapped.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Needs a non-null list because size() is read for the count text. The adapter keeps this same
     * list and reorders it in place, so the caller's list changes too.
     */
    public void updataView(List<RecommendCourse> courses) {
        tvCourseCount.setText(mContext.getString(R.string.recommend_course_count, String.valueOf(courses.size())));
        adapter.setData(courses);
    }

    public void selectCourse(String id, String title) {
        adapter.selectCourse(id, title);
    }

    public void disSelectCourse() {
        adapter.disSelectCourse();
    }

    public void setCloseListener(CloseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called on the close icon, and also after a successful course jump so the host can dismiss
     * this pager.
     */
    public interface CloseClickListener {
        void onClick();
    }

    /**
     * mSelectCourse is the course currently pinned at index 0. Each select or deselect changes the
     * list order and then redraws the whole list.
     */
    private class CourseDetailAdapter extends RecyclerView.Adapter<RecommendCourseViewHolder> {
        private List<RecommendCourse> mData;
        private RecommendCourse mSelectCourse;


        public CourseDetailAdapter(List<RecommendCourse> courses) {
            mData = courses;
        }

        /**
         * Clears the old selection, then picks the last course whose publishLabel is non-empty,
         * because the loop does not stop at the first match. For example, if courses B and D of
         * [A, B, C, D] both have labels, D is chosen and the list becomes [D, A, B, C].
         */
        public void setData(List<RecommendCourse> courses) {
            mData = courses;
            mSelectCourse = null;
            if (mData == null || mData.size() == 0) {
                return;
            }
            for (RecommendCourse course : mData) {
                if (!TextUtils.isEmpty(course.publishLabel)) {
                    mSelectCourse = course;
                }
            }
            if (mSelectCourse != null) {
                mData.remove(mSelectCourse);
                mData.add(0, mSelectCourse);
                notifyDataSetChanged();
            }
            notifyDataSetChanged();
        }

        /**
         * Picks the first course whose id matches, stores title in its publishLabel and moves it
         * to the front. On a null or empty list nothing happens. If no id matches, mSelectCourse
         * keeps its previous value, and that course is moved to the front again.
         */
        public void selectCourse(String id, String title) {
            if (mData == null || mData.size() == 0) {
                return;
            }
            for (RecommendCourse course : mData) {
                if (TextUtils.equals(course.id, id)) {
                    course.publishLabel = title;
                    mSelectCourse = course;
                    break;
                }
            }
            if (mSelectCourse != null) {
                mData.remove(mSelectCourse);
                mData.add(0, mSelectCourse);
                notifyDataSetChanged();
            }
        }

        /**
         * Puts the pinned course back at its own order index, which must lie between 0 and the
         * list size after removal, or add throws. For example, with 4 items and order 2, removing
         * it leaves 3 items and it is reinserted as the third. Its publishLabel is left as it is.
         */
        public void disSelectCourse() {
            if (mSelectCourse != null) {
                mData.remove(mSelectCourse);
                mData.add(mSelectCourse.order, mSelectCourse);
                mSelectCourse = null;
                notifyDataSetChanged();
            }
        }

        @Override
        public RecommendCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livepublic_item_recommend_course_item, parent, false);
            // Each row uses the recommend-course item layout. The holder does the binding.
            return new RecommendCourseViewHolder(view, true);
        }

        @Override
        public void onBindViewHolder(RecommendCourseViewHolder holder, int position) {
            final RecommendCourse itemData = mData.get(position);
            holder.bindView(itemData, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // This callback holds the jump and tracking steps, so the host activity can
                    // run them after its float-window confirmation.
                    FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult = new FloatPermissionManager.OnBusinessConfirmResult() {
                        @Override
                        public void confirmResult() {
                            //直播中的推荐课 对不同的课程做跳转处理
                            try {
                                // Parse or jump failures are only printed, and the close listener
                                // is skipped. The tracking calls below still run either way.
                                Uri uri = Uri.parse(itemData.href);
                                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                                if (listener != null) {
                                    listener.onClick();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BuryUtil.click(R.string.click_08_10_010, itemData.id, JsonFormatUtil.formatJson(itemData.href), LightLiveBury.liveId);
                            // isPlayback chooses between the live and playback click event
                            // strings, both sent with the course id.
                            if (!isPlayback) {
                                LightLiveBury.clickBury(mContext.getResources().getString(R.string.click_03_63_007), itemData.id);
                            } else {
                                LightLiveBury.clickBury(mContext.getResources().getString(R.string.click_03_84_004), itemData.id);
                            }
                        }
                    };
                    // Only the two light-live activities defer through showVideoFloatLayout. Any
                    // other context runs the same steps right away in the else branch.
                    if (mContext instanceof LightLiveVideoActivity) {
                        ((LightLiveVideoActivity) mContext).showVideoFloatLayout(onBusinessConfirmResult);
                    } else if (mContext instanceof LightlivePlaybackVideoActivity) {
                        ((LightlivePlaybackVideoActivity) mContext).showVideoFloatLayout(onBusinessConfirmResult);
                    } else {
                        try {
                            Uri uri = Uri.parse(itemData.href);
                            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                            if (listener != null) {
                                listener.onClick();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BuryUtil.click(R.string.click_08_10_010, itemData.id, JsonFormatUtil.formatJson(itemData.href), LightLiveBury.liveId);
                        if (!isPlayback) {
                            LightLiveBury.clickBury(mContext.getResources().getString(R.string.click_03_63_007), itemData.id);
                        } else {
                            LightLiveBury.clickBury(mContext.getResources().getString(R.string.click_03_84_004), itemData.id);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty rather than throwing.
            return mData == null ? 0 : mData.size();
        }

    }
}
