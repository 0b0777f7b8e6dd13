/*
 * Shows a local course's chapters in a ListView. Each chapter row has a checkbox and holds its
 * sections as tiles, four per horizontal row. In selection mode, tapping a section toggles its
 * delete mark (isVDelete) and posts OnDeleteLocalCourseEvent; outside selection mode it opens
 * LocalCourseVideoActivity. The chapter checkbox marks or clears a whole chapter, and an
 * OnLocalCourseSelect event received over EventBus does the same for every attached row.
 * LocalSpreadView animates the checkbox fade and the left padding, and isAnimatorStart stops
 * getView from overwriting them while the animation runs. The pager registers with EventBus in its
 * constructor and unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.activity.LocalCourseVideoActivity;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoChapterEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.ui.adapter.XsBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明:
 * 本地课程列表
 */
@SuppressLint("NewApi")
public class LocalCourseListPager extends BasePager<LocalVideoCourseEntity.ShowLocalVideoCourseList> {
    /**
     * Selection mode flag, read by getView, by the section click handler and as the direction of
     * LocalSpreadView.
     */
    public boolean isAllSelectVisiable = false;
    /**
     * Created only on the second and later initData calls, so it is null after the first.
     */
    public LocalSpreadView localSpreadView;
    String TAG = "LocalCourseListPager";
    float density;
    /**
     * Set through LocalSpreadView.setAnimatorStart; while true, getView leaves checkbox visibility
     * and padding to the animation.
     */
    boolean isAnimatorStart = false;
    private ListView mLvChapterList;
    private ChapterAdapter mChapterAdapter;
    private LocalCourseBll mLocalCourseBll;
    private ShareDataManager mShareDataManager;
    private boolean isQuality;

    public LocalCourseListPager(Context context,
                                LocalVideoCourseEntity.ShowLocalVideoCourseList showLocalVideoCourseList, boolean addState, ShareDataManager shareDataManager,
                                boolean isQuality) {
        super(context, showLocalVideoCourseList, addState);
        this.isQuality = isQuality;
        mLocalCourseBll = new LocalCourseBll(context);
        // initData reads mLvChapterList, so that field must already be set when the super
        // constructor returns.
        initData();
        EventBus.getDefault().register(this);
        // Read only inside the section click handler.
        mShareDataManager = shareDataManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_course_list, null);
        mLvChapterList = (ListView) mView.findViewById(R.id.lv_page_course_list);
        return mView;
    }

    @Override
    public void initData() {
        // Refreshed on each call, because the padding math in getView and LocalSpreadView reads
        // it.
        density = mContext.getResources().getDisplayMetrics().density;

        // A null entity or an empty chapter list leaves the list as it was.
        if (mEntity == null || mEntity.lstVideoChapter.size() == 0)
            return;

        if (mChapterAdapter == null) {
            mChapterAdapter = new ChapterAdapter(mContext, mEntity.lstVideoChapter);
            mLvChapterList.setAdapter(mChapterAdapter);
        } else {
            // Invalidation makes the ListView rebuild every row from the new chapter list. A fresh
            // LocalSpreadView is then bound to that list.
            mChapterAdapter.setList(mEntity.lstVideoChapter);
            mChapterAdapter.notifyDataSetInvalidated();
            localSpreadView = new LocalSpreadView(mLvChapterList);
        }

    }

    // 根据本地章节视频实体，返回显示本地节列表的线性布局
    private LinearLayout getSectionListByChapter(LinearLayout llSectionList, CheckBox cbChapterSelect, LocalVideoChapterEntity localVideoCharpterEntity,
                                                 final int position) {
        // Fills llSectionList with rows of four tiles and reuses the rows and tiles of a recycled
        // chapter view. index walks 0..3 within a row and hIndex counts the rows used so far. A
        // new row is attached only when the next row starts or after the loop. Example: 6 sections
        // in an empty container give row 0 with tiles 0-3, attached when section 4 starts, and row
        // 1 with tiles 4-5 plus two blank tiles.
        List<LocalVideoSectionEntity> lstSection = localVideoCharpterEntity.getLstVideoSection();

        LinearLayout hLayout = null;// 保存横向线性布局

        int index = 0;// 保存节索引
        int hIndex = 0;// 保存横向线性布局索引

        boolean isAddLayout = false;

        // For an empty chapter, every row is removed and the container itself is returned instead
        // of a row.
        if (lstSection.size() == 0) {
            llSectionList.removeAllViews();
            return llSectionList;
        }

        for (LocalVideoSectionEntity localVideoSectionEntity : lstSection) {
            if (index == 4) {
                index = 0;
            }

            // 每一行 前面4个横向数正产显示，第5个数据判断是否存在view
            if (index == 0) {
                // 如果新建的横向布局，添加到总布局中
                if (hLayout != null && isAddLayout) {
                    llSectionList.addView(hLayout);
                }

                // 判断是否存在存在该横向布局
                if (llSectionList.getChildAt(hIndex) != null) {
                    // Reuses the row at hIndex from the recycled view. It is made visible again
                    // because an earlier bind may have set it to GONE.
                    hLayout = (LinearLayout) llSectionList.getChildAt(hIndex);
                    hLayout.setVisibility(View.VISIBLE);
                    isAddLayout = false;// 不需要添加到总布局
                } else {
                    hLayout = new LinearLayout(mContext);
                    isAddLayout = true;// 新添加的需要添加到总布局
                }

                hIndex = hIndex + 1;// 累加加下个横向布局下标
                hLayout.setOrientation(LinearLayout.HORIZONTAL);
            }

            // Each section records the chapter position it was bound under.
            localVideoSectionEntity.setCurrentRowPosition(position);

            // A missing tile slot gets a newly inflated tile. Otherwise the existing tile is
            // rebound in place; both visibility branches do the same rebind, which makes the tile
            // visible.
            if (hLayout.getChildAt(index) == null) {
                View view = getSectionView(hLayout, localVideoSectionEntity, position, cbChapterSelect);
                hLayout.addView(view);
            } else {
                if (hLayout.getChildAt(index).getVisibility() == View.INVISIBLE || hLayout.getChildAt(index).getVisibility() == View.GONE) {
                    View view = getSectionView(hLayout.getChildAt(index), localVideoSectionEntity, position, cbChapterSelect);
                } else {
                    View view = getSectionView(hLayout.getChildAt(index), localVideoSectionEntity, position, cbChapterSelect);
                }
            }

            index++;
        }

        // 如果横向线性布局不为null
        if (hLayout != null) {
            // A new last row is padded with invisible blank tiles up to four children, e.g. index
            // 2 adds two; a full row (index 4) adds none.
            if (isAddLayout) {
                // 判断剩下的子View是添加还是改变为隐藏
                for (int j = index; j < 4; j++) {
                    hLayout.addView(getSectionView(hLayout));
                }

                llSectionList.addView(hLayout);
            } else {
                // 判断剩下的子View是添加还是改变为隐藏
                for (int j = hIndex - 1; j < llSectionList.getChildCount(); j++) {
                    if (llSectionList.getChildAt(j) != null) {

                        if (index == 0) {
                            for (int k = j; k < llSectionList.getChildCount(); k++) {
                                llSectionList.getChildAt(k).setVisibility(View.GONE);
                            }
                        } else {

                            for (int i = index; i < ((LinearLayout) llSectionList.getChildAt(j)).getChildCount(); i++) {
                                if (hLayout.getChildAt(i) != null) {
                                    hLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                                }
                            }

                            index = 0;
                        }
                    }
                }
            }
        }

        // getView ignores the returned row.
        return hLayout;
    }

    /**
     * 空白节列表
     */
    private View getSectionView(ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached. INVISIBLE still
        // reserves the tile's space.
        View sectionView = LayoutInflater.from(mContext).inflate(R.layout.item_course_video_record_section, parent, false);
        sectionView.setVisibility(View.INVISIBLE);

        return sectionView;
    }

    /**
     * 获取章节列表中的节列表
     */
    private View getSectionView(View sectionView, LocalVideoSectionEntity localVideoSectionEntity, final int position, final CheckBox cbChapterSelect) {
        // Reused tiles may have been hidden by an earlier bind of a shorter chapter.
        sectionView.setVisibility(View.VISIBLE);

        // This icon shows the delete mark, visible only when isVDelete is 1.
        if (localVideoSectionEntity.getIsVDelete() == 1) {
            sectionView.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.VISIBLE);
        } else {
            sectionView.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.INVISIBLE);
        }

        TextView tvSectionTitle = (TextView) sectionView.findViewById(R.id.tv_item_course_video_record_section_name);
        tvSectionTitle.setText(String.valueOf(localVideoSectionEntity.getShowName()));
        // The click handler reads the entity from this tag, so a reused tile always acts on the
        // section bound to it last; each bind also replaces the listener.
        sectionView.setTag(localVideoSectionEntity);

        // 显示已播放，默认为未播放
        View video_section_finished = sectionView.findViewById(R.id.iv_course_video_section_finished);
        // Marked as played only when the flag equals "1"; TextUtils.equals also copes with null.
        if (TextUtils.equals(localVideoSectionEntity.getvIsPlayed(), "1")) {
            video_section_finished.setVisibility(View.VISIBLE);
        } else {
            mContext.getResources().getDrawable(R.drawable.shape_video_section_bg);
            video_section_finished.setVisibility(View.GONE);
        }

        sectionView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LocalVideoSectionEntity localVideoSectionEntity = (LocalVideoSectionEntity) v.getTag();
                // The toggle follows the icon's current visibility, not the entity value, and then
                // writes the new value to the entity.
                if (isAllSelectVisiable) {

                    if (v.findViewById(R.id.iv_item_course_video_record_section_finished).getVisibility() == View.VISIBLE) {
                        v.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.GONE);
                        localVideoSectionEntity.setIsVDelete(0);
                    } else {
                        v.findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(View.VISIBLE);
                        localVideoSectionEntity.setIsVDelete(1);
                    }

                    // Recomputes the chapter checkbox from all of that chapter's sections after
                    // the change.
                    setChapterCheckBox(position, cbChapterSelect);

                    // The event carries a single-entry map keyed by the local section id, together
                    // with the new mark.
                    Map<String, LocalVideoSectionEntity> maps = new HashMap<>();
                    maps.put(localVideoSectionEntity.getvLocalSectionId(), localVideoSectionEntity);
                    EventBus.getDefault().post(
                            new LocalCourseEvent.OnDeleteLocalCourseEvent(maps, localVideoSectionEntity.getIsVDelete()));

                } else {
                    // Counts the open before the activity starts.
                    saveLocalCourseCount();
                    Bundle bundle = new Bundle();
                    // Attaches the chapter at this row position so the player gets it together
                    // with the serialized section.
                    localVideoSectionEntity.mLoalVideoChapterEntity = mEntity.lstVideoChapter.get(position);
                    // 添加上传正确听课时长配置
                    localVideoSectionEntity.setvCourseSendPlayVideoTime(mShareDataManager.getInt("send_playvideo_time",
                            180, 1));

                    bundle.putSerializable("localideoSectionEntity", localVideoSectionEntity);
                    bundle.putSerializable("localVideoCourseEntity", mEntity.vCourseEntity);
                    bundle.putBoolean("isQuality", isQuality);
                    // mContext has to be an Activity for this cast.
                    LocalCourseVideoActivity.intentTo((Activity) mContext, bundle);

                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return sectionView;

    }

    /**
     * 设置章节中的多选框
     */
    private void setChapterCheckBox(int position, CheckBox cbChapterSelect) {
        // Any section with isVDelete 0 unchecks the box; an empty list leaves it checked. Values
        // 1, 1, 2 check it here, while setChapterSelect, which tests for != 1, would uncheck it.
        List<LocalVideoSectionEntity> sections = mEntity.lstVideoChapter.get(position).getLstVideoSection();
        for (LocalVideoSectionEntity localVideoSectionEntity : sections) {
            if (localVideoSectionEntity.getIsVDelete() == 0) {
                cbChapterSelect.setChecked(false);
                return;
            }
        }

        cbChapterSelect.setChecked(true);
    }

    /**
     * 获取章节列表中的节列表
     */
    private View getSectionView(ViewGroup parent, LocalVideoSectionEntity localVideoSectionEntity, final int position,
                                final CheckBox cbChapterSelect) {
        // Inflates a new tile, then binds it through the shared overload.
        View sectionView = LayoutInflater.from(mContext).inflate(R.layout.item_course_video_record_section, parent, false);
        return getSectionView(sectionView, localVideoSectionEntity, position, cbChapterSelect);
    }

    /**
     * Stored as the tag of each chapter row; selectAll and LocalSpreadView read it back from
     * attached children.
     */
    class ChapterViewHolder {
        public TextView tvChapterTitle;
        public LinearLayout llSectionList;
        public CheckBox cbChapterSelect;
        public LinearLayout llChapter;
    }

    /**
     * 课程章节适配器
     */
    private class ChapterAdapter extends XsBaseAdapter {

        public ChapterAdapter(Context mContext, List list) {
            super(mContext, list);
        }

        @Override
        public int getCount() {
            // getView indexes mEntity.lstVideoChapter, so this list must be that same list, which
            // is what initData passes in.
            return list.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LocalVideoChapterEntity localVideoCharpterEntity = mEntity.lstVideoChapter.get(position);

            ChapterViewHolder holder;

            // Holder pattern: the child lookups run only when a row is inflated, and recycled rows
            // reuse the cached views.
            if (convertView == null) {
                holder = new ChapterViewHolder();
                convertView = View.inflate(LocalCourseListPager.this.mContext, R.layout.item_local_course_chapter, null);
                holder.tvChapterTitle = (TextView) convertView.findViewById(R.id.tv_item_local_course_chapter_name);
                holder.llSectionList = (LinearLayout) convertView.findViewById(R.id.ll_item_local_course_section_list);
                holder.cbChapterSelect = (CheckBox) convertView.findViewById(R.id.cb_item_local_course_chapter_select);
                holder.llChapter = (LinearLayout) convertView.findViewById(R.id.ll_item_local_course_chapter_content);
                convertView.setTag(holder);
            } else {
                holder = (ChapterViewHolder) convertView.getTag();
            }

            holder.tvChapterTitle.setText(localVideoCharpterEntity.getShowName());

            // Rebuilds the tiles into the recycled row's section container.
            getSectionListByChapter(holder.llSectionList, holder.cbChapterSelect, localVideoCharpterEntity, position);
            // The checkbox state is derived from the entities on every bind, and the listener is
            // then rebound with this row's position.
            setChapterSelect(holder.cbChapterSelect, localVideoCharpterEntity);
            setChapterSelectListener(holder.cbChapterSelect, localVideoCharpterEntity, position, holder.llSectionList);

            if (!isAnimatorStart) {
                if (isAllSelectVisiable) {
                    holder.cbChapterSelect.setVisibility(View.VISIBLE);
                    // 40 density-independent units, e.g. 80 px at density 2; the hidden state uses
                    // no padding.
                    int paddLeft = (int) (40 * density);
                    holder.llChapter.setPadding(paddLeft, 0, 0, 0);
                } else {
                    holder.cbChapterSelect.setVisibility(View.INVISIBLE);
                    int paddLeft = (int) (0 * density);
                    holder.llChapter.setPadding(paddLeft, 0, 0, 0);
                }
            }

            return convertView;
        }

    }


    private void setChapterSelect(CheckBox cbChapterSelect, LocalVideoChapterEntity localVideoCharpterEntity) {
        if (cbChapterSelect == null) return;

        List<LocalVideoSectionEntity> sections = localVideoCharpterEntity.getLstVideoSection();
        for (LocalVideoSectionEntity localVideoSectionEntity : sections) {
            // Any section whose mark is not exactly 1 unchecks the chapter.
            if (localVideoSectionEntity.getIsVDelete() != 1) {
                cbChapterSelect.setChecked(false);
                return;
            }
        }

        cbChapterSelect.setChecked(true);

    }


    private void setChapterSelectListener(final CheckBox cbChapterSelect, final LocalVideoChapterEntity localVideoCharpterEntity, final int position,
                                          final LinearLayout llSectionList) {
        if (cbChapterSelect == null) return;

        cbChapterSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<LocalVideoSectionEntity> sections = mEntity.lstVideoChapter.get(position).getLstVideoSection();
                if (llSectionList != null) {
                    int state = 0;
                    int visibility = View.GONE;
                    // The CheckBox has already toggled when its click listener runs, so isChecked
                    // is the new state.
                    if (cbChapterSelect.isChecked()) {
                        state = 1;
                        visibility = View.VISIBLE;
                    }

                    // Every tile is updated, blank ones included, since each carries the same icon
                    // id.
                    for (int i = 0; i < llSectionList.getChildCount(); i++) {
                        LinearLayout hll = (LinearLayout) llSectionList.getChildAt(i);
                        for (int j = 0; j < hll.getChildCount(); j++) {
                            hll.getChildAt(j).findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(visibility);
                        }
                    }

                    Map<String, LocalVideoSectionEntity> maps = new HashMap<String, LocalVideoSectionEntity>();

                    // Every section of the chapter is marked, and the map keyed by section id goes
                    // out in a single event.
                    for (LocalVideoSectionEntity localVideoSectionEntity : sections) {
                        // 点击全选按钮把字段都设置为当前选中状态
                        localVideoSectionEntity.setIsVDelete(state);
                        maps.put(localVideoSectionEntity.getvLocalSectionId(), localVideoSectionEntity);
                    }

                    EventBus.getDefault().post(new LocalCourseEvent.OnDeleteLocalCourseEvent(maps, state));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 滚到相应位置节
     */
    public void scroolToSection() {
        // The course's first-section index is used as the list row to scroll to.
        int position = mEntity.vCourseEntity.getFirstSectionIndex();
        mLvChapterList.setSelection(position);
    }

    /**
     * Runs on the main thread; only OnLocalCourseSelect is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent info) {
        if (info instanceof LocalCourseEvent.OnLocalCourseSelect) {
            LocalCourseEvent.OnLocalCourseSelect onLocalCourseSelect = (LocalCourseEvent.OnLocalCourseSelect) info;
            selectAll(onLocalCourseSelect.getState());
        }
    }

    private void selectAll(int state) {
        boolean isSelectAll = false;
        int visibility;
        // State 1 selects; any other value clears.
        if (state == 1) {
            isSelectAll = true;
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        // Only rows currently attached to the ListView are changed. setChecked does not fire the
        // click listener, so the entities' isVDelete values stay as they are here.
        int childCount = mLvChapterList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) mLvChapterList.getChildAt(i).getTag();
            chapterViewHolder.cbChapterSelect.setChecked(isSelectAll);
            setSectionState(chapterViewHolder.llSectionList, visibility);
        }
    }

    private void setSectionState(LinearLayout llSectionList, int visibility) {
        // Each child of the section container is treated as a horizontal row of tiles.
        for (int i = 0; i < llSectionList.getChildCount(); i++) {
            LinearLayout view = (LinearLayout) llSectionList.getChildAt(i);
            for (int j = 0; j < view.getChildCount(); j++) {
                view.getChildAt(j).findViewById(R.id.iv_item_course_video_record_section_finished).setVisibility(visibility);
            }
        }

    }

    private void saveLocalCourseCount() {
        Boolean loginLocalCourse = mLocalCourseBll.getLoginLocalCourse();
        // Counts at most once per flag: when the flag is set, the stored count is increased by one
        // and the flag is cleared.
        if (loginLocalCourse) {
            int loginLocalCourseCount = mLocalCourseBll.getLoginLocalCourseCount();
            // 计数加一后保存，并置为false
            int saveLocalCourseCount = loginLocalCourseCount + 1;
            mLocalCourseBll.saveLoginLocalCourseCount(saveLocalCourseCount);
            mLocalCourseBll.saveLoginLocalCourse(false);
        }
    }


    public class LocalSpreadView extends SpreadView {

        public LocalSpreadView(ViewGroup localCourseView) {
            super(new GroupPaddLeftAnimationUpdate(localCourseView) {

                @Override
                public void onOtherViewAnimationUpdate(View convertView, float animatedValue) {
                    // The checkbox becomes visible and fades to the animated value.
                    ChapterViewHolder chapterViewHolder = (ChapterViewHolder) convertView.getTag();
                    chapterViewHolder.cbChapterSelect.setVisibility(View.VISIBLE);
                    //老版本需要先设置透明度后,再设置动画
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(animatedValue, animatedValue);
                        alphaAnimation.setDuration(0);
                        alphaAnimation.setFillAfter(true);
                        chapterViewHolder.cbChapterSelect.startAnimation(alphaAnimation);
                    } else {
                        chapterViewHolder.cbChapterSelect.setAlpha(animatedValue);
                    }
                }

                @Override
                public boolean isPositiveOrNegative() {
                    // The animation direction follows the selection mode flag.
                    return isAllSelectVisiable;
                }

                @Override
                public int getLeftPadding(float animatedValue) {
                    // Example at density 2: value 1 gives 36*2+8 = 80 px, matching getView's
                    // 40-unit padding, and value 0 gives 8 px.
                    int paddLeft = (int) (animatedValue * 36 * density + 8);
                    return paddLeft;
                }


                @Override
                public View getAnimatorView(View convertView) {
                    ChapterViewHolder chapterViewHolder = (ChapterViewHolder) convertView.getTag();
                    // The chapter content layout is the view whose padding is animated.
                    return chapterViewHolder.llChapter;
                }

            }, 300);
        }

        @Override
        public void setAnimatorStart(boolean start) {
            // Lets getView know when to stop overwriting the animated padding and checkbox.
            isAnimatorStart = start;
        }
    }

}
