/*
 * Binds a list card for items whose style type is "5": a teacher header (avatar, name, rank tag,
 * tags, first evaluation, video button) above a nested vertical RecyclerView of that teacher's
 * courses. convert fills the header from the entity's teacher info, then setCourseInfo builds a
 * collapsed list (the first N courses plus a "look more" footer) and a full list (all courses plus
 * a "collapse" footer), and tapping the footer swaps between them in CourseListAdapter. Clicks
 * open jump URLs through SchemeUtils and report to OnBufyEventListener, and show callbacks fire
 * each time a row is bound. The inner adapter is created once per item view, on its first bind,
 * and later binds only refill its data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.TeacherCourseEntity;
import com.evrirex.ui.widget.ranktag.RankTagView;
import com.evrirex.ui.widget.tagview.MaxLineFlex;
import com.evrirex.ui.widget.tagview.TeacherTagTextView;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseFilterItem implements RItemViewInterface<CourseListItemEntity> {
    /**
     * Avatar backgrounds and matching bottom-rounded video-button backgrounds; setAvatar takes the
     * same index from both arrays, so they must keep the same length of three to match position %
     * 3.
     */
    private final int[] AVATAR_BG = new int[]{R.drawable.shape_corners_8dp_f1e7e7, R.drawable.shape_corners8_d9e1ea, R.drawable.shape_corners_8dp_e9dfd8};
    private final int[] VIDEO_BG = new int[]{R.drawable.shape_corners_bottom_8dp_f5f2dede, R.drawable.shape_corners_bottom_8_f5d2dce9, R.drawable.shape_corners_bottom_8dp_f5e1d2ca};
    Context context;
    /**
     * May be null; every call site checks it before reporting.
     */
    private final OnBufyEventListener buryListener;
    /**
     * View types used by CourseListAdapter; footer beans get TYPE_FOOTER from getFootBean.
     */
    public final static int TYPE_FOOTER = 1;
    public final static int TYPE_COURSE = 2;
    /**
     * Values of a footer's showType: a LOOK_MORE footer ends the collapsed list and expands it,
     * and a LOOK_UP footer ends the full list and collapses it.
     */
    public final static int LOOK_MORE = 1;
    public final static int LOOK_UP = 2;

    /**
     * Tracking callbacks; each click callback is reached only when the matching click id is
     * non-empty, and each show callback only when the show id is non-empty.
     */
    public interface OnBufyEventListener {
        void onClickMoreBury(String clickId);

        void onClickCourseBury(String clickId, TeacherCourseEntity.CourseInfosDTO.PublicDTO publicDTO);


        void onClickVideoBury(TeacherCourseEntity.TeacherInfoDTO.VideoDTO publicDTO);


        void onRankClickBury(TeacherCourseEntity.TeacherInfoDTO.RankDTO rank);

        void onShowCourseBury(String showId, TeacherCourseEntity.CourseInfosDTO.PublicDTO publicDTO);

        void onShowItemBury(TeacherCourseEntity teacherCourseEntity);
    }


    /**
     * Width budgets for the teacher name: the suggested screen width minus 172dp of fixed insets,
     * with a further 4dp gap reserved when a rank tag sits beside the name. If dp2px gives 2px per
     * dp on a 750px width, leftWidth is 750 - 344 = 406px and leftWidthWithTag is 398px.
     */
    private final int leftWidthWithTag;
    private final int leftWidth;

    public TeacherCourseFilterItem(Context context, OnBufyEventListener buryListener) {
        this.context = context;
        this.buryListener = buryListener;
        leftWidthWithTag = XesScreenUtils.getSuggestWidth(context) - XesDensityUtils.dp2px(8f) - XesDensityUtils.dp2px(24f) - XesDensityUtils.dp2px(24f) - XesDensityUtils.dp2px(104f) - XesDensityUtils.dp2px(12f) - XesDensityUtils.dp2px(4f);
        leftWidth = XesScreenUtils.getSuggestWidth(context) - XesDensityUtils.dp2px(8f) - XesDensityUtils.dp2px(24f) - XesDensityUtils.dp2px(24f) - XesDensityUtils.dp2px(104f) - XesDensityUtils.dp2px(12f);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_teacher_course_combine;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        // Null items are refused, so convert is reached only for style type "5".
        return item != null && TextUtils.equals("5", item.getStyleType());

    }

    /**
     * Overwritten each time a new item view is set up; each inner RecyclerView keeps its own
     * manager, so this field only holds the last one created.
     */
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void initView(ViewHolder holder, int position) {


    }

    @Override
    public void convert(ViewHolder holder, CourseListItemEntity item, int position) {
        // An item without a teacher course entity leaves the recycled view with whatever it showed
        // before.
        if (item == null || item.getTeacherCourseEntity() == null) {
            return;
        }
        RecyclerView recyclerCourse = holder.getConvertView().findViewById(R.id.recycler_course);
        TextView tv_teacher_name = holder.getConvertView().findViewById(R.id.tv_teacher_name);
        Group group = holder.getConvertView().findViewById(R.id.video_group);
        MaxLineFlex teacher_tags = holder.getConvertView().findViewById(R.id.teacher_tags);
        ImageView ivHeader = holder.getConvertView().findViewById(R.id.iv_header);
        ImageView ivVideoBtn = holder.getConvertView().findViewById(R.id.bg_video_btn);
        LinearLayoutCompat llcEvaluation = holder.getConvertView().findViewById(R.id.ll_teacher_evaluation_container);
        TextView tvEvaluation = holder.getConvertView().findViewById(R.id.tv_teacher_evaluation);
        RankTagView rankTag = holder.getConvertView().findViewById(R.id.rank_tag);

        TeacherCourseEntity teacherCourse = item.getTeacherCourseEntity();
        TeacherCourseEntity.TeacherInfoDTO teacherInfoDTO = teacherCourse.getTeacherInfo();

        // A layout manager marks the inner list as set up, so the adapter and its click handler
        // are made once per item view. The handler reads the adapter's lists and entity at click
        // time, so it always acts on the data stored by the latest bind.
        if (recyclerCourse.getLayoutManager() == null) {
            linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerCourse.setLayoutManager(linearLayoutManager);
            teacher_tags.setMaxLine(2);
            CourseListAdapter mAdapter = new CourseListAdapter();
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int viewId = view.getId();
                    TeacherCourseEntity.CourseInfosDTO course = (TeacherCourseEntity.CourseInfosDTO) adapter.getItem(position);
                    if (viewId == R.id.cl_more_view) {
                        // Taps within 500ms of the last one are dropped, so a double tap cannot
                        // expand and then collapse at once.
                        if (InterceptFastClickSingleton.getInstance().isFastClick(500)) {
                            return;
                        }
                        // Only footers contain cl_more_view; a LOOK_MORE footer switches to the
                        // full list, and a LOOK_UP footer switches back to the collapsed one.
                        if (course.showType == TeacherCourseFilterItem.LOOK_MORE) {
                            mAdapter.setNewData(mAdapter.allList);
                        } else {
                            mAdapter.setNewData(mAdapter.somList);
                        }
                        if (buryListener != null && mAdapter.teacherCourseEntity != null && mAdapter.teacherCourseEntity.getCourseMore() != null && !TextUtils.isEmpty(mAdapter.teacherCourseEntity.getCourseMore().getClickId())) {
                            buryListener.onClickMoreBury(mAdapter.teacherCourseEntity.getCourseMore().getClickId());
                        }
                    } else if (viewId == R.id.cl_course_item) {
                        // The cast requires the constructor to be given an Activity context; any
                        // other context throws here and in the other click handlers.
                        SchemeUtils.openScheme((Activity) context, course.getJumpUrl());
                        if (buryListener != null && !TextUtils.isEmpty(course.getClickId())) {
                            buryListener.onClickCourseBury(course.getClickId(), course.getPublicDTO());
                        }
                    }
                }
            });
            recyclerCourse.setAdapter(mAdapter);
        }

        // The background colour is picked by adapter position, so neighbouring cards cycle through
        // three tints.
        setAvatar(ivHeader, teacherInfoDTO == null ? "" : teacherInfoDTO.getImg(), position, ivVideoBtn);
        ImageLoader.with(context).load(teacherInfoDTO == null ? "" : teacherInfoDTO.getImg()).scaleType(ImageView.ScaleType.FIT_CENTER).into(ivHeader);
        tv_teacher_name.setText(teacherInfoDTO != null ? teacherInfoDTO.getTitle() : "");


        // Without teacher info, the teacher-specific views are hidden and their clicks cleared,
        // and only the course list is refreshed.
        if (teacherInfoDTO == null) {
            group.setVisibility(View.GONE);
            rankTag.setVisibility(View.GONE);
            teacher_tags.setVisibility(View.GONE);
            llcEvaluation.setVisibility(View.GONE);
            ivVideoBtn.setOnClickListener(null);
            holder.getConvertView().setOnClickListener(null);
            setCourseInfo(teacherCourse, recyclerCourse);
            return;
        }
        if (teacherInfoDTO.getVideo() != null && !TextUtils.isEmpty(teacherInfoDTO.getVideo().getUrl())) {
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }


        TeacherCourseEntity.TeacherInfoDTO.RankDTO rank = teacherInfoDTO.getRank();
        // Measured before the rank branch so both branches can cap the name at its natural text
        // width.
        float measureNameTextWidth = tv_teacher_name.getPaint().measureText(teacherInfoDTO.getTitle());
        if (rank != null && !TextUtils.isEmpty(rank.getText())) {
            rankTag.setText(rank.getText());
            rankTag.setRank(rank.getRankNum());
            rankTag.setVisibility(View.VISIBLE);
            rankTag.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    SchemeUtils.openScheme((Activity) context, rank.getJumpUrl());
                    if (buryListener != null && !TextUtils.isEmpty(rank.getClickId())) {
                        buryListener.onRankClickBury(rank);
                    }
                }
            });
            // The name width is set only after the rank tag reports its drawn width. With
            // leftWidthWithTag at 398px and a 120px tag, the name gets at most 278px, or less when
            // its text is narrower.
            rankTag.setOnDrawCopletedListener(new RankTagView.OnDrawCopletedListener() {
                @Override
                public void onDrawCompleted(int width) {
                    // the name gets the space left beside the drawn rank tag
                    int realWidth = leftWidthWithTag - width;
                    tv_teacher_name.setWidth((int) Math.min(measureNameTextWidth, realWidth));
                }
            });
        } else {
            // Without a rank, the name is capped at min(text width, leftWidth) and the tag is
            // hidden.
            tv_teacher_name.setWidth((int) Math.min(measureNameTextWidth, leftWidth));
            rankTag.setVisibility(View.GONE);
        }


        List<TeacherCourseEntity.TeacherInfoDTO.TagsDTO> tags = teacherInfoDTO.getTags();

        List<TeacherCourseEntity.TeacherInfoDTO.EvaluationsDTO> evaluations = teacherInfoDTO.getEvaluations();


        // Tag views are removed and rebuilt on every bind because a recycled view still holds the
        // previous teacher's tags; null entries are skipped.
        if (tags != null && tags.size() > 0) {
            teacher_tags.setVisibility(View.VISIBLE);
            teacher_tags.removeAllViews();
            int lineHeight = XesDensityUtils.dp2px(19f);
            for (int i = 0; i < tags.size(); i++) {
                TeacherCourseEntity.TeacherInfoDTO.TagsDTO TagsDTO = tags.get(i);
                if (TagsDTO != null) {
                    TeacherTagTextView textView = new TeacherTagTextView(context);
                    textView.setData(TagsDTO.getText(), TagsDTO.getTextColor(), TagsDTO.getBgColor());
                    teacher_tags.addView(textView);
                    lineHeight = textView.getmHeight();
                }
            }

            // The evaluation is updated in a posted runnable, after the queued layout pass of the
            // new tag views. Only the first evaluation's text is shown, and the row is hidden when
            // that text is empty.
            teacher_tags.post(new Runnable() {
                @Override
                public void run() {

                    Log.d("teacher_tags", "============" + teacher_tags.getMeasuredHeight());
                    if (XesEmptyUtils.isNotEmpty(evaluations) && !TextUtils.isEmpty(evaluations.get(0).getText())) {
                        tvEvaluation.setText(evaluations.get(0).getText());
                        llcEvaluation.setVisibility(View.VISIBLE);
                    } else {
                        llcEvaluation.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            // Without tags, the same first-evaluation rule is applied at once, with no wait for
            // layout.
            teacher_tags.setVisibility(View.GONE);
            if (XesEmptyUtils.isNotEmpty(evaluations) && !TextUtils.isEmpty(evaluations.get(0).getText())) {
                tvEvaluation.setText(evaluations.get(0).getText());
                llcEvaluation.setVisibility(View.VISIBLE);
            } else {
                llcEvaluation.setVisibility(View.GONE);
            }
        }


        // Both listeners read teacherCourse captured at this bind, and they replace those left by
        // the previous bind of this view.
        holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (teacherCourse.getTeacherInfo() != null) {
                    SchemeUtils.openScheme((Activity) context, teacherCourse.getTeacherInfo().getJumpUrl());
                }
            }
        });
        ivVideoBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The video button is clickable even when the video group is hidden, so the URL is
                // checked again before opening the player.
                if (teacherCourse.getTeacherInfo() != null && teacherCourse.getTeacherInfo().getVideo() != null && !TextUtils.isEmpty(teacherCourse.getTeacherInfo().getVideo().getUrl())) {
                    TeacherCourseEntity.TeacherInfoDTO.VideoDTO video = teacherCourse.getTeacherInfo().getVideo();

                    AppAloneVideoActivity.openPlayerFromCourseDetail(context, video.getUrl(), true, "", "", "");
                    if (buryListener != null && !TextUtils.isEmpty(video.getClickId())) {
                        buryListener.onClickVideoBury(video);
                    }
                }
            }
        });

        // Fires on every bind, so scrolling a card back into view reports it again.
        if (buryListener != null && teacherCourse != null && !TextUtils.isEmpty(teacherCourse.getShowId())) {
            buryListener.onShowItemBury(teacherCourse);
        }


        setCourseInfo(teacherCourse, recyclerCourse);


    }

    private void setAvatar(ImageView ivAvatar, String img, int position, ImageView ivBackGround) {
        // Position cycles the three tints; for example, position 4 gives index 1.
        int anInt = position % 3;
        int resId = AVATAR_BG[anInt];
        int videoBgId = VIDEO_BG[anInt];

        ivAvatar.setBackgroundResource(resId);
        ivBackGround.setBackgroundResource(videoBgId);

        ImageLoader.with(context).load(img).scaleType(ImageView.ScaleType.FIT_CENTER).into(ivAvatar);
    }

    /**
     * Holds both versions of one teacher's course list and the entity they came from, and shows
     * one of them through setNewData.
     */
    public class CourseListAdapter extends BaseMultiItemQuickAdapter<TeacherCourseEntity.CourseInfosDTO, BaseViewHolder> {

        /**
         * allList holds every course plus a LOOK_UP footer, or stays empty when there is nothing
         * to collapse. somList holds the collapsed or the complete list.
         */
        public List<TeacherCourseEntity.CourseInfosDTO> allList = new ArrayList<>();
        public List<TeacherCourseEntity.CourseInfosDTO> somList = new ArrayList<>();
        public TeacherCourseEntity teacherCourseEntity;

        public CourseListAdapter() {
            super(new ArrayList<>());
            addItemType(TYPE_FOOTER, R.layout.layout_xesmall_course_footer);
            addItemType(TYPE_COURSE, R.layout.layout_xesmall_course_item);

        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TeacherCourseEntity.CourseInfosDTO item) {
            // The switch follows the view type, so rows of other types bind nothing.
            switch (helper.getItemViewType()) {
                case TYPE_COURSE:
                    if (item == null) {
                        return;
                    }
                    helper.setText(R.id.tv_course_time, item.getName());
                    // A remark replaces the subtitle; the subtitle turns INVISIBLE so it keeps its
                    // space, while the remark view turns GONE when there is none.
                    if (!TextUtils.isEmpty(item.getRemark())) {
                        helper.setText(R.id.tv_state, item.getRemark());
                        helper.getView(R.id.tv_desc).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.tv_state).setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.tv_desc, item.getSubName());
                        helper.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_state).setVisibility(View.GONE);
                    }


                    // Registering the child click routes taps to the OnItemChildClickListener set
                    // in convert.
                    helper.addOnClickListener(R.id.cl_course_item);
                    if (item.getPrice() != null) {
                        setPrice(helper.getView(R.id.tv_price), item.getPrice().getPrefix(), item.getPrice().getResale());
                    } else {
                        helper.setText(R.id.tv_price, "");
                    }

                    // Reported on every bind of the row, including each expand or collapse that
                    // rebinds it.
                    if (buryListener != null && !TextUtils.isEmpty(item.getShowId())) {
                        buryListener.onShowCourseBury(item.getShowId(), item.getPublicDTO());
                    }


                    break;
                case TYPE_FOOTER:

                    // The label reads "look more" for a LOOK_MORE footer and "collapse" otherwise,
                    // and the arrow turns 180 degrees for collapse.
                    helper.setText(R.id.tv_see_more, item.showType == LOOK_MORE ? "查看更多" : "收起");
                    AppCompatImageView ivArrow = helper.getView(R.id.iv_arrow);
                    ivArrow.setRotation(item.showType == LOOK_MORE ? 0 : 180);


                    helper.addOnClickListener(R.id.cl_more_view);

                    // Binding a footer reports the whole teacher item as shown again.
                    if (buryListener != null && teacherCourseEntity != null && !TextUtils.isEmpty(teacherCourseEntity.getShowId())) {
                        buryListener.onShowItemBury(teacherCourseEntity);
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Refills the adapter for a new bind. With 5 courses, showMore 1 and showMoreCount 2, somList
     * becomes c0, c1 and a LOOK_MORE footer, and allList becomes c0 to c4 and a LOOK_UP footer. If
     * showMore is not 1, courseMore is null or showMoreCount is at least the course count, somList
     * holds all courses with no footer. Null or empty courses leave both lists empty.
     */
    private void setCourseInfo(TeacherCourseEntity teacherCourseEntity, RecyclerView recyclerCourse) {
        // The cast relies on convert having set this adapter earlier in the same bind.
        CourseListAdapter courseListAdapter = (CourseListAdapter) recyclerCourse.getAdapter();
        courseListAdapter.teacherCourseEntity = teacherCourseEntity;
        // Both lists are cleared first because the adapter is reused across recycled binds.
        courseListAdapter.allList.clear();
        courseListAdapter.somList.clear();
        List<TeacherCourseEntity.CourseInfosDTO> courseInfos = teacherCourseEntity.getCourseInfos();
        if (courseInfos != null && courseInfos.size() > 0) {
            TeacherCourseEntity.CourseMore courseMore = teacherCourseEntity.getCourseMore();
            int showMore = 0;
            int showMoreCount = 0;
            if (courseMore != null) {
                showMore = courseMore.getShowMore();
                showMoreCount = courseMore.getShowMoreCount();
            }
            if (showMore == 1) {
                if (showMoreCount < courseInfos.size()) {
                    // A negative showMoreCount skips this loop, leaving only the footer in
                    // somList.
                    for (int i = 0; i < showMoreCount; i++) {
                        courseListAdapter.somList.add(courseInfos.get(i));
                    }
                    courseListAdapter.somList.add(getFootBean(LOOK_MORE));

                    courseListAdapter.allList.addAll(courseInfos);
                    courseListAdapter.allList.add(getFootBean(LOOK_UP));


                } else {
                    courseListAdapter.somList.addAll(courseInfos);
                }
            } else {
                courseListAdapter.somList.addAll(courseInfos);
            }

        }

        // Every bind starts collapsed, even when the card was expanded before it scrolled away.
        courseListAdapter.setNewData(courseListAdapter.somList);

    }

    /**
     * Builds a synthetic course row; TYPE_FOOTER selects the footer layout, and showType decides
     * which way the footer toggles.
     */
    private TeacherCourseEntity.CourseInfosDTO getFootBean(int type) {
        TeacherCourseEntity.CourseInfosDTO fooBean = new TeacherCourseEntity.CourseInfosDTO();
        fooBean.type = TYPE_FOOTER;
        fooBean.showType = type;
        return fooBean;
    }

    /**
     * Without a prefix, the price is set as given and the visibility is left untouched. With a
     * prefix and an empty price, the view is hidden. Otherwise the prefix is drawn at 70% size
     * before the price; for example, "¥" and "99" give "¥99", with only the first character
     * shrunk.
     */
    public static void setPrice(TextView priceTV, String houZhui, String price) {

        if (TextUtils.isEmpty(houZhui)) {
            priceTV.setText(price);
            return;
        }
        priceTV.setText("");
        if (TextUtils.isEmpty(price)) {
            priceTV.setVisibility(View.GONE);
        } else {
            int houzhui = TextUtils.isEmpty(houZhui) ? 0 : houZhui.length();
            priceTV.setVisibility(View.VISIBLE);

            SpannableString spannableString = new SpannableString(houZhui + price);

            spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, houzhui, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTV.setText(spannableString);


        }

    }


}
