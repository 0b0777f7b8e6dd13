/*
 * Renders the course-detail evaluation section: a title, a rate text, one line of summary tags and
 * a list of single evaluations, all read from the CourseDetailEvaluationEntity held by the course
 * entity. The constructor stores that entity, the course id and the teacher ids, then runs
 * initData, which fills the views that initView looks up. Summary tags, the load-more view, the
 * rate text, each evaluation row and each per-evaluation tag all call jumpEvaluationDetail, which
 * opens the entity's "more evaluation" URL in the browser module. Rows are built by the inner
 * EvaluationItemInterface, which opens an image preview when a thumbnail is tapped.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEvaluationEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.CircleImageView;
import com.evrirex.ui.widget.tagview.FlowLayout;

import java.util.List;

/**
 * A pager typed on the evaluation entity; all its content comes from the CourseDetailEntity passed
 * to the constructor.
 */
public class CourseDetailEvaluationPager extends BasePager<CourseDetailEvaluationEntity> {

    /**
     * Row container; it gets a CommonAdapter in initData only when the evaluation list is
     * non-empty.
     */
    private LinearLayoutForListView llEvaluation;
    /**
     * Holds the summary tags; initView caps it at one line, so tags that do not fit are not shown.
     */
    private FlowLayout flowLayout;
    private FlexboxLayout flexboxLayout;
    private TextView mTvTitle;
    private TextView mTvEvaluationRate;
    /**
     * Source of the title, rate, tags and rows, and of the URL that jumpEvaluationDetail opens.
     */
    private CourseDetailEvaluationEntity evaluationEntity;
    private View mLoadMoreView;
    /**
     * Passed with teacherIds to each BuryUtil click event in this pager.
     */
    private String courseId;
    private String teacherIds;

    public CourseDetailEvaluationPager(Activity context, CourseDetailEntity entity) {
        super(context);
        this.evaluationEntity = entity.getCourseDetailEvaluationEntity();
        courseId = entity.getCourseID();
        // The evaluation entity is used here, before initData checks it for null.
        teacherIds = evaluationEntity.getTeacherIds();
        // initData writes to mTvTitle, mTvEvaluationRate, flowLayout and mLoadMoreView, so these
        // must already be set by initView when the constructor gets here.
        initData();
    }

    @Override
    public View initView() {
        // Inflated without a parent, so the root's layout params come from whoever adds the
        // returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_detail_evaluation, null);
        llEvaluation =  view.findViewById(R.id.ll_evaluation_list);
        flowLayout = view.findViewById(R.id.fl_course_detail_evaluation_tags);
        flowLayout.setMaxLines(1);
        mTvTitle = view.findViewById(R.id.tv_course_detail_evaluation_title);
        mTvEvaluationRate = view.findViewById(R.id.tv_course_detail_evaluation_evaluationrate);
        mLoadMoreView = view.findViewById(R.id.tv_item_course_detail_evaluation_load_more);

        return view;
    }

    @Override
    public void initData() {
        // With no entity nothing is bound and no click listeners are set, so the views keep their
        // layout defaults.
        if (this.evaluationEntity == null) {
            return;
        }
        String title = evaluationEntity.getTitle();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            // Only the first "·" splits the title; later ones stay in the right-hand part.
            int blankTextPosition = title.indexOf("·");
            if (blankTextPosition > -1) {
                // Spaces are removed from each side and one spaced separator is put back, e.g.
                // "Math Class·Grade 3" becomes "MathClass · Grade3".
                sb.append(title.substring(0, blankTextPosition).replace(" ", ""));
                sb.append(" · ");
                sb.append(title.substring(blankTextPosition + 1).replace(" ", ""));
            } else {
                sb.append(title);
            }
        }
        // A null or empty title leaves the builder empty, so the title view shows blank text.
        mTvTitle.setText(sb);
        mTvEvaluationRate.setText(this.evaluationEntity.getEvaluationRate());
        List<CourseDetailEvaluationEntity.Tag> tagList = this.evaluationEntity.getEvaluateTag();
        // Summary tags are the only ones whose click passes a tag type into the detail URL.
        fillFlowLayout(flowLayout, tagList);
        List<CourseDetailEvaluationEntity.Evaluation> list = this.evaluationEntity.getList();
        // With an empty or missing list no adapter is set, and llEvaluation keeps whatever it held
        // before.
        if (XesEmptyUtils.isNotEmpty(list)) {
            CommonAdapter adapter = new CommonAdapter<CourseDetailEvaluationEntity.Evaluation>(list) {
                @Override
                public AdapterItemInterface<CourseDetailEvaluationEntity.Evaluation> getItemView(Object type) {
                    return new EvaluationItemInterface();
                }
            };
            // Each row's view is created and bound by EvaluationItemInterface through the adapter.
            llEvaluation.setAdapter(adapter);
        }

        // Load-more and rate-text clicks both open the unfiltered detail page (no type) but log
        // different events.
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jumpEvaluationDetail(null);
                BuryUtil.click(R.string.xesmall_click_02_09_082, courseId, teacherIds);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTvEvaluationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jumpEvaluationDetail(null);
                XrsBury.click("click_02_09_093");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 填充flowlayout Tag
     *
     * @param flowLayout
     * @param tags
     */
    private void fillFlowLayout(final FlowLayout flowLayout, List<CourseDetailEvaluationEntity.Tag> tags) {
        // Clearing first keeps tags from stacking up if this runs again on the same layout.
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        if (XesEmptyUtils.isEmpty(tags)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Tags are added in list order; the flow layout's one-line cap decides how many are seen.
        for (final CourseDetailEvaluationEntity.Tag entity : tags) {
            // Inflated without a parent, so the flow layout supplies the layout params when the
            // view is added.
            View tagView = inflater.inflate(R.layout.fl_teacher_detail_evaluation_lable, null, false);
            TextView textView = tagView.findViewById(R.id.tv_course_detail_teacher_evaluation_tag);
            textView.setText(entity.getName());
            // The tag entity is stored on the TextView; clicks use the captured loop variable
            // instead.
            textView.setTag(entity);
            flowLayout.addView(tagView);
            // The listener is on the inflated root, so taps anywhere on the tag chip count.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The tag's type is added to the detail URL as a type query parameter, see
                    // jumpEvaluationDetail.
                    jumpEvaluationDetail(entity.getType());
                    BuryUtil.click(R.string.xesmall_click_02_09_081, courseId, teacherIds);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 填充flexbox Tag
     *
     * @param flexboxLayout
     * @param tags
     */
    private void fillFlexBox(final FlexboxLayout flexboxLayout, List<CourseDetailEvaluationEntity.Tag> tags) {
        // Called from each row bind, so this clearing stops tags from an earlier evaluation
        // staying on a reused row.
        if (flexboxLayout.getChildCount() > 0) {
            flexboxLayout.removeAllViews();
        }
        if (XesEmptyUtils.isEmpty(tags)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Unlike summary tags, these open the detail page with no type filter.
        for (final CourseDetailEvaluationEntity.Tag tag : tags) {
            View tagView = inflater.inflate(R.layout.fl_teacher_detail_evaluation_lable, null, false);
            TextView textView = tagView.findViewById(R.id.tv_course_detail_teacher_evaluation_tag);
            textView.setText(tag.getName());
            textView.setTag(tag);
            flexboxLayout.addView(tagView);
            // The cast assumes the tag layout puts the TextView inside a FrameLayout; a different
            // parent would throw ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            // The 8 dp right and top margins set the spacing between chips as the flexbox wraps
            // them.
            layoutParams.rightMargin = XesDensityUtils.dp2px(8);
            layoutParams.topMargin = XesDensityUtils.dp2px(8);
            textView.setLayoutParams(layoutParams);
            // Here the listener sits on the TextView, not the inflated root.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jumpEvaluationDetail(null);
                    BuryUtil.click(R.string.xesmall_click_02_09_081, courseId, teacherIds);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * A null type opens the base URL unchanged; nothing happens when the entity has no URL.
     */
    private void jumpEvaluationDetail(Integer type) {
        String moreEvaluation = evaluationEntity.getMoreEvaluation();
        if (!TextUtils.isEmpty(moreEvaluation)) {
            Bundle bundle = new Bundle();
            if (type != null) {
                // The separator depends on an existing query, e.g. type 3 turns "detail?a=1" into
                // "detail?a=1&type=3" and "detail" into "detail?type=3".
                if (moreEvaluation.contains("?")) {
                    moreEvaluation += "&type=" + type;
                } else {
                    moreEvaluation += "?type=" + type;
                }
            }
            // The browser module receives the URL under "url", a token flag and the name of the
            // opening screen.
            bundle.putString("url", moreEvaluation);
            bundle.putBoolean("isToken", true);
            bundle.putString("whichActivity","courseDetailEvaluationPager");
            EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
        }
    }


    /**
     * Builds and binds one evaluation row for the CommonAdapter, and handles taps on the row as a
     * whole.
     */
    class EvaluationItemInterface implements AdapterItemInterface<CourseDetailEvaluationEntity.Evaluation>, View.OnClickListener {

        private CircleImageView mHeaderIv;
        private TextView mNameTv;
        private FlexboxLayout mFlexBox;
        private TextView mContentTv;
        private TextView mDataTv;
        private ConstraintLayout clNameContainer;
        private LinearLayout llTagContainer;
        private LinearLayout llPictureContainer;
        private ImageView ivEval1, ivEval2;
        private FrameLayout flIvEval3Container;
        private ImageView ivEval3;
        private TextView tvPictureCount;
        /**
         * The inflated row root, kept so onClick can tell a row tap from other views.
         */
        private View mItemRoot;


        @Override
        public int getLayoutResId() {
            return R.layout.item_course_detail_evaluation;
        }


        /**
         * Looks up every child once; updateViews assumes all these ids exist in the row layout.
         */
        @Override
        public void initViews(View root) {
            mItemRoot = root;
            mHeaderIv = root.findViewById(R.id.teacher_detail_evaluation_head_iv);
            mNameTv = root.findViewById(R.id.teacher_detail_evaluation_name);
            clNameContainer = root.findViewById(R.id.cl_evaluation_name_container);
            llTagContainer = root.findViewById(R.id.ll_detail_evaluation_tag_container);
            mFlexBox = root.findViewById(R.id.teacher_detail_evaluation_flexbox);
            mContentTv = root.findViewById(R.id.teacher_detail_evaluation_content_tv);
            mDataTv = root.findViewById(R.id.teacher_detail_evaluation_data_tv);
            llPictureContainer = root.findViewById(R.id.ll_evaluation_picture_container);
            ivEval1 = root.findViewById(R.id.iv_course_detail_first_evaluation_image);
            ivEval2 = root.findViewById(R.id.iv_course_detail_second_evaluation_image);
            flIvEval3Container = root.findViewById(R.id.fl_course_detail_third_image_container);
            ivEval3 = root.findViewById(R.id.iv_course_detail_third_evaluation_image);
            tvPictureCount = root.findViewById(R.id.tv_course_detail_total_image_count);
        }


        /**
         * Only the row root gets this listener; the images get their own in updateImage.
         */
        @Override
        public void bindListener() {
            mItemRoot.setOnClickListener(this);
        }

        @Override
        public void updateViews(final CourseDetailEvaluationEntity.Evaluation data, int position, Object type) {
            ImageLoader.with(mContext).load(data.getAvatar()).into(mHeaderIv);
            // The cast assumes the name container's parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clNameContainer.getLayoutParams();
            // With no subtitle the date line is hidden and the name block is centred vertically in
            // the row.
            if (TextUtils.isEmpty(data.getSubTitle())) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mDataTv.setVisibility(View.GONE);
            } else {
                mDataTv.setVisibility(View.VISIBLE);
                mDataTv.setText(data.getSubTitle());
            }
            mNameTv.setText(data.getName());
            clNameContainer.setLayoutParams(layoutParams);
            // Order of these steps does not affect the result; each touches separate views.
            setCommentatorTag(data);
            // Reuses the outer fillFlexBox, so these tags also call jumpEvaluationDetail with no
            // type.
            fillFlexBox(mFlexBox, data.getEvaluateTag());
            updateImage(data);
            mContentTv.setText(data.getContent());
        }

        /**
         * 评论者标签
         *
         * @param data
         */
        private void setCommentatorTag(CourseDetailEvaluationEntity.Evaluation data) {
            // Cleared first so a reused row does not keep the previous evaluation's badges.
            llTagContainer.removeAllViews();
            List<CourseDetailEvaluationEntity.CommentatorTag> commentatorTagList = data.getCommentatorTagList();
            if (XesEmptyUtils.isEmpty(commentatorTagList)) {
                return;
            }
            SpannableStringBuilder builder;
            for (int i = 0; i < commentatorTagList.size(); i++) {
                CourseDetailEvaluationEntity.CommentatorTag commentatorTag = commentatorTagList.get(i);
                // Null entries and entries with an empty description are skipped without adding a
                // view.
                if (commentatorTag == null) {
                    continue;
                }
                int type = commentatorTag.getType();
                String name = commentatorTag.getTagDesc();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // A TextView is created for every kept entry, but only types 1 and 2 add it to the
                // container; other types are dropped.
                TextView tv = new TextView(mContext);
                int height;
                // Type 2 badges are 17 dp tall, the rest 16 dp; e.g. at density 3 that is 51 px
                // and 48 px.
                if (type == 2) {
                    height = 17;
                } else {
                    height = 16;
                }
                // Width wraps the content; each badge gets a 2 dp left margin and 3 dp side
                // padding.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(height));
                layoutParams.leftMargin = XesDensityUtils.dp2px(2);
                tv.setLayoutParams(layoutParams);
                Resources resources = ContextManager.getContext().getResources();

                tv.setPadding(XesDensityUtils.dp2px(3), 0, XesDensityUtils.dp2px(3), 0);
                // Type 1 is plain white 11sp text on a drawable background.
                if (type == 1) {
                    tv.setText(name);
                    tv.setTextSize(11);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setTextColor(resources.getColor(R.color.white));
                    tv.setBackground(resources.getDrawable(R.drawable.bg_course_detail_evaluation_tag));
                    llTagContainer.addView(tv);
                } else if (type == 2) {
                    builder = new SpannableStringBuilder();
                    XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
                    // Auto-measured width plus 10 extra units sizes the drawable to the text, so
                    // long descriptions make wider badges.
                    drawProperty.setLabelAutoMeasureWidth(true);
                    drawProperty.setLabelStrokeColor(resources.getColor(R.color.COLOR_BE8243));
                    drawProperty.setLabelBackgroundColor(resources.getColor(R.color.COLOR_FFFFFF));
                    drawProperty.setLabelTextColor(resources.getColor(R.color.COLOR_BE8243));
                    drawProperty.setLabelTextSize(11);

                    drawProperty.setLabelTextHeight(16);
                    drawProperty.setLabelText(name);
                    drawProperty.setLabelMeasureExtraWidth(10);
                    Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
                    SpannableString valueSpan = new SpannableString(name);
                    // The span covers the whole name, so the drawable replaces all of its
                    // characters when shown.
                    valueSpan.setSpan(new VericalImageSpan(drawable), 0, name.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(valueSpan);
                    tv.setText(valueSpan);
                    llTagContainer.addView(tv);
                }
            }
        }

        /**
         * Width left for the three thumbnails after 12 dp on each side and two 3 dp gaps, e.g.
         * 1080 px at density 3 gives 1080-36-36-18 = 990 px.
         */
        private int getPictureContainerWidth() {
            int screenWidth = XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(12) - XesDensityUtils.dp2px(12) -
                    XesDensityUtils.dp2px(3) * 2;
            return screenWidth;
        }

        /**
         * 填充图片数据
         *
         * @param data
         */
        private void updateImage(CourseDetailEvaluationEntity.Evaluation data) {

            // Thumbnails are shown in the row; the full image list is only passed on to the
            // preview.
            final List<String> pictureList = data.getThumbnailList();
            final List<String> originalPictureList = data.getImgList();

            // An empty or missing thumbnail list hides the whole picture strip.
            if (XesEmptyUtils.isEmpty(pictureList)) {
                llPictureContainer.setVisibility(View.GONE);
            } else {
                llPictureContainer.setVisibility(View.VISIBLE);
                final String avatarUrl = data.getAvatar();
                final String commentContent = data.getContent();
                final String nickName = data.getName();
                LinearLayout.LayoutParams layoutParams;
                // Each image is a square of a third of this width, e.g. 990 px gives 330 by 330
                // px.
                int pictureContainerWidth = getPictureContainerWidth();
                //重置每个图片宽度
                int width = pictureContainerWidth / 3;
                layoutParams = new LinearLayout.LayoutParams(width, width);
                // This shared params object, with a 3 dp left margin, is used for the second and
                // third slots; the first gets fresh params with no margin.
                layoutParams.leftMargin = XesDensityUtils.dp2px(3);
                //评论图片数量
                int pictureCount = pictureList.size();
                if (pictureList.size() > 0) {
                    ivEval1.setVisibility(View.VISIBLE);
                    // Corners follow the count: one image is rounded all round, otherwise the
                    // first is rounded on the left only.
                    ivEval1.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                    if (pictureCount == 1) {
                        loadImageView(ivEval1, pictureList.get(0), RoundedCornersTransformation.CornerType.ALL);
                    } else {
                        loadImageView(ivEval1, pictureList.get(0), RoundedCornersTransformation.CornerType.LEFT);
                    }

                } else {
                    ivEval1.setVisibility(View.GONE);
                }

                // With exactly two the second rounds its right corners; with more it is
                // square-cornered as a middle tile.
                if (pictureList.size() > 1) {
                    ivEval2.setVisibility(View.VISIBLE);
                    ivEval2.setLayoutParams(layoutParams);
                    if (pictureCount == 2) {
                        loadImageView(ivEval2, pictureList.get(1), RoundedCornersTransformation.CornerType.RIGHT);
                    } else {
                        loadImageView(ivEval2, pictureList.get(1), RoundedCornersTransformation.CornerType.NONE);
                    }

                } else {
                    ivEval2.setVisibility(View.GONE);
                }

                // At most three thumbnails are shown; the third is always rounded on the right as
                // the last tile.
                if (pictureList.size() >= 3) {
                    flIvEval3Container.setVisibility(View.VISIBLE);
                    flIvEval3Container.setLayoutParams(layoutParams);
                    // With more than three, a count badge over the third tile shows the total,
                    // e.g. 5 images read "共5张".
                    if (pictureList.size() == 3) {
                        tvPictureCount.setVisibility(View.GONE);
                    } else {
                        tvPictureCount.setVisibility(View.VISIBLE);
                        tvPictureCount.setText("共" + pictureList.size() + "张");
                        tvPictureCount.setBackground(mContext.getDrawable(R.drawable.ic_xesmall_course_detail_evaluation));
                    }
                    loadImageView(ivEval3, pictureList.get(2), RoundedCornersTransformation.CornerType.RIGHT);
                } else {
                    flIvEval3Container.setVisibility(View.GONE);
                }
                // Listeners are set on all three even when a slot is hidden; each passes its fixed
                // index 0, 1 or 2 to the preview.
                ivEval1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onClickCommentImageView(avatarUrl, pictureList, nickName, originalPictureList, 0, commentContent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ivEval2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onClickCommentImageView(avatarUrl, pictureList, nickName, originalPictureList, 1
                                , commentContent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                ivEval3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onClickCommentImageView(avatarUrl, pictureList, nickName, originalPictureList, 2,
                                commentContent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }


        private void loadImageView(final ImageView imageView, String imgUrl, RoundedCornersTransformation.CornerType
                cornerType) {
            // The square default drawable is used both while loading and on error; corners use
            // radius 8 on the given sides.
            ImageLoader.with(mContext).load(imgUrl).error(R.drawable.ic_default_head_square)
                    .placeHolder(R.drawable.ic_default_head_square).scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8, cornerType).into(imageView);
        }

        /**
         * Opens the shared image preview at the tapped index, passing the thumbnail and full-size
         * lists together with the reviewer's avatar, name and comment text.
         */
        private void onClickCommentImageView(String avatarUrl, List<String> normalImgUrls, String nickName,
                                             List<String> originalImgUrls, int position, String commentContent) {
            Bundle bundle = new Bundle();
            ImageGalleryEntity entity = new ImageGalleryEntity();
            entity.setNormalImgUrls(normalImgUrls);
            entity.setOriginalImgUrls(originalImgUrls);
            entity.setCurrentPosition(position);
            entity.setAvatarUrl(avatarUrl);
            entity.setNickName(nickName);
            entity.setCommentContent(commentContent);
            // This type tells the preview to show the comment along with the images.
            entity.setType(ImageGalleryEntity.TYPE_IMAGE_WITH_COMMENT);
            bundle.putParcelable("KEY_ENTITY", entity);
            EvriRexRouter.startModule(mContext, "/common/imagepreview", bundle);
            // The click event is logged after the preview is started.
            XrsBury.click("click_02_09_094");
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only taps on the row root open the detail page and log the row click; any other view
            // is only passed to tracking.
            if (v == mItemRoot) {
                jumpEvaluationDetail(null);
                BuryUtil.click(R.string.xesmall_click_02_09_080, courseId, teacherIds);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
