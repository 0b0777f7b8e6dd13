/*
 * Renders the course-review section of a template-driven course detail page and routes taps from
 * it to the browser and image-preview modules. onCreateView inflates the section once and caches
 * its child views in fields, so it must run before onBindData. onBindData fills those views from a
 * CourseEvaluationEntity and rebuilds the tag row and the review list adapter on each bind. The
 * "more" URL stored during binding is shared state that every click path to the full review page
 * reads later. EvaluationItemInterface binds one review row (avatar, name, badges, tags, up to
 * three thumbnails) and opens an image preview when a thumbnail is tapped. Show and click tracking
 * go through XrsBury, with the entity's public parameters serialized by GSONUtil.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.app.Activity;
import android.content.Context;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.flexbox.FlexboxLayout;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseEvaluationEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.CircleImageView;
import com.evrirex.ui.widget.tagview.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller bound to CourseEvaluationEntity. The base TemplateController supplies mContext,
 * setControllerRootView and buryShow, which are used below.
 */
public class CourseEvaluationController extends TemplateController<CourseEvaluationEntity> {

    /**
     * Section root captured in onCreateView; the row items also read it for their click check.
     */
    private View mRootView;
    private FlexboxLayout flexboxLayout;
    private TextView mTvTitle;
    private TextView mTvEvaluationRate;
    private TextView mTvLoadMoreView;
    private LinearLayoutForListView llEvaluation;
    private final static Integer FOOTER_TYPE = 2;

    private String courseId;
    private String teacherIds;
    private FlowLayout flowLayout;
    /**
     * Review-page URL from the latest bind. Every "view more" click path reads it, so it always
     * reflects whichever entity was bound last.
     */
    private String mMoreEvaluationUrl;

    public CourseEvaluationController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false so the caller adds the view; the parent still supplies
        // layout params for the root's layout attributes.
        View rootView = LayoutInflater.from(context).inflate(R.layout.controller_course_detail_evaluation, parent, false);
        mRootView = rootView;

        llEvaluation = rootView.findViewById(R.id.ll_evaluation_list);
        flowLayout = rootView.findViewById(R.id.fl_course_detail_evaluation_tags);
        // Set once here rather than on each bind, so the tag row stays limited to one line for
        // every entity bound to this view.
        flowLayout.setMaxLines(1);
        mTvTitle = rootView.findViewById(R.id.tv_course_detail_evaluation_title);
        mTvEvaluationRate = rootView.findViewById(R.id.tv_course_detail_evaluation_evaluationrate);
        mTvLoadMoreView = rootView.findViewById(R.id.tv_item_course_detail_evaluation_load_more);
        // Registers the root with the base class before returning it.
        setControllerRootView(rootView);
        return rootView;
    }

    @Override
    public void onBindData(View view, final CourseEvaluationEntity item, int position) {
        // Normalizes the title around the first middle dot. For example, "Parent Reviews·Term 1"
        // becomes "ParentReviews · Term1": spaces are removed from both halves and one spaced dot
        // is inserted. A title without the dot is used unchanged. A null or empty title leaves the
        // view blank rather than showing old text.
        String title = item.getTitle();
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            // Only the first dot splits the title; any later dot stays in the right half, which
            // also has its spaces stripped.
            int index = title.indexOf("·");
            if (index > -1) {
                stringBuilder.append(title.substring(0, index).replace(" ", ""));
                stringBuilder.append(" · ");
                stringBuilder.append(title.substring(index + 1).replace(" ", ""));
            } else {
                stringBuilder.append(title);
            }
        }
        mTvTitle.setText(stringBuilder);
        mTvEvaluationRate.setText(item.getEvaluationRate());
        // Stored for the click handlers below and in the rows, which open this URL later.
        mMoreEvaluationUrl = item.getMoreEvaluation();
        List<CourseEvaluationEntity.Tag> evaluateTagList = item.getEvaluateTag();
        // Clears and rebuilds the tag row; a null or empty tag list leaves the row empty.
        fillFlowLayout(flowLayout, evaluateTagList);

        final List<CourseEvaluationEntity.EvaluationItem> evaluateItemList = item.getEvaluateItemList();
        // Captured here so every row built for this bind reports picture clicks with the same id
        // and parameters.
        final String clickBuryId = item.getClickId();
        final Map<String, Object> outPublicParams = item.getOutPublicParams();
        // The adapter is replaced on every bind. A null list is treated as empty, so reviews from
        // earlier data are cleared.
        {
            CommonAdapter<CourseEvaluationEntity.EvaluationItem> adapter = new CommonAdapter<CourseEvaluationEntity.EvaluationItem>(
                    evaluateItemList != null ? evaluateItemList : new ArrayList<CourseEvaluationEntity.EvaluationItem>()) {
                @Override
                public AdapterItemInterface<CourseEvaluationEntity.EvaluationItem> getItemView(Object type) {
                    // Creates a fresh row binder for each item view, each carrying this bind's
                    // tracking values.
                    return new EvaluationItemInterface(clickBuryId, outPublicParams);
                }
            };
            llEvaluation.setAdapter(adapter);
        }

        String footerTitle = item.getFooterTitle();
        // Footer visibility and footer show tracking both depend on a non-empty footer title. The
        // click listener is set either way, but a GONE footer cannot be tapped.
        if (!TextUtils.isEmpty(footerTitle)) {
            mTvLoadMoreView.setText(footerTitle);
            mTvLoadMoreView.setVisibility(View.VISIBLE);
            buryShowFooter(item);
        } else {
            mTvLoadMoreView.setVisibility(View.GONE);
        }
        mTvLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens the stored URL without adding a type parameter.
                jumpEvaluationDetail(null);
                buryClickFooter(item);
            }
        });
        mTvEvaluationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEvaluationDetail(null);
            }
        });
        // Section show tracking runs on every bind, whether or not the footer is shown.
        buryShow(item);
    }

    @Override
    public Map<String, Object> getExtraShowParams(TemplateEntity item) {
        // Adds the entity's picture flag under the key "picture" to show tracking. Any other
        // entity type contributes no extra parameters and gets null.
        if (item instanceof CourseEvaluationEntity) {
            int isHavePicture = ((CourseEvaluationEntity) item).getIsHavePicture();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("picture", isHavePicture);
            return paramMap;
        }
        return null;
    }

    public static Factory FACTORY = new Factory<CourseEvaluationController>() {
        @Override
        public CourseEvaluationController get(Context context, CourseDetailMallEntity courseDetailMallEntity, Fragment fragment, LifecycleOwner lifecycleOwner) {
            return new CourseEvaluationController(context);
        }
    };

    /**
     * Tags in this row each open their own jump URL, unlike fillFlexBox tags, which all open the
     * shared review page.
     */
    private void fillFlowLayout(FlowLayout flowLayout, List<CourseEvaluationEntity.Tag> tags) {
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }
        if (XesEmptyUtils.isEmpty(tags)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (CourseEvaluationEntity.Tag tag : tags) {
            // Inflated without a parent, so the label's root layout attributes are not applied and
            // addView assigns default layout params.
            View tagView = inflater.inflate(R.layout.fl_teacher_detail_evaluation_lable, null, false);
            TextView textView = (TextView) tagView.findViewById(R.id.tv_course_detail_teacher_evaluation_tag);
            textView.setText(tag.getName());
            textView.setTag(tag);
            flowLayout.addView(tagView);
            // Copied into a final local so each listener keeps its own tag's URL.
            final String url = tag.getJumpUrl();
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpEvaluationDetailByUrl(url);
                }
            });
        }
    }

    /**
     * Rebuilds a review row's tag box the same way fillFlowLayout rebuilds the section row. Here
     * every tag opens the shared review page and gets 8dp right and top margins for spacing inside
     * the flex layout.
     */
    private void fillFlexBox(FlexboxLayout flexboxLayout, List<CourseEvaluationEntity.Tag> tags) {
        if (flexboxLayout.getChildCount() > 0) {
            flexboxLayout.removeAllViews();
        }
        if (XesEmptyUtils.isEmpty(tags)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (CourseEvaluationEntity.Tag tag : tags) {
            View tagView = inflater.inflate(R.layout.fl_teacher_detail_evaluation_lable, null, false);
            TextView textView = (TextView) tagView.findViewById(R.id.tv_course_detail_teacher_evaluation_tag);
            textView.setText(tag.getName());
            textView.setTag(tag);
            flexboxLayout.addView(tagView);

            // The cast relies on the TextView's parent in the label layout being a FrameLayout;
            // any other parent type would throw ClassCastException here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            params.rightMargin = XesDensityUtils.dp2px(8f);
            params.topMargin = XesDensityUtils.dp2px(8f);
            textView.setLayoutParams(params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpEvaluationDetail(null);
                }
            });
        }
    }

    /**
     * A null or empty URL shows a toast ("link is empty, cannot jump") and opens nothing.
     * Otherwise the browser module receives the URL with isToken true and the same whichActivity
     * value as the review page.
     */
    private void jumpEvaluationDetailByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            XesToastUtils.showToast("链接为空，无法跳转");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isToken", true);
        bundle.putString("whichActivity", "courseDetailEvaluationPager");
        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
    }

    /**
     * 查看更多
     */
    private void jumpEvaluationDetail(Integer type) {
        // A bind whose entity had no "more" URL ends here with the toast.
        if (TextUtils.isEmpty(mMoreEvaluationUrl)) {
            XesToastUtils.showToast("链接为空，无法跳转");
            return;
        }
        Bundle bundle = new Bundle();
        // Appends the type with "&" when the URL already has a query, and with "?" otherwise. With
        // type 3, "a?x=1" becomes "a?x=1&type=3" and "a" becomes "a?type=3".
        if (type != null) {
            if (mMoreEvaluationUrl.contains("?")) {
                mMoreEvaluationUrl += "&type=" + type;
            } else {
                mMoreEvaluationUrl += "?type=" + type;
            }
        }

        bundle.putString("url", mMoreEvaluationUrl);
        bundle.putBoolean("isToken", true);
        bundle.putString("whichActivity", "courseDetailEvaluationPager");
        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
    }

    /**
     * 点击查看更多埋点
     *
     * @param item
     */
    private void buryClickFooter(CourseEvaluationEntity item) {
        // Fires only when the entity has a footer click id and non-empty public parameters; the
        // parameters are sent as a JSON string.
        String bury = item.getFooterClickBuryId();
        if (!TextUtils.isEmpty(bury)) {
            if (!XesEmptyUtils.isEmpty(item.getOutPublicParams())) {
                XrsBury.clickBury4id(bury, GSONUtil.GsonString(item.getOutPublicParams()));
            }
        }
    }

    /**
     * footer埋点
     *
     * @param item
     */
    private void buryShowFooter(CourseEvaluationEntity item) {
        // Uses the same guards as buryClickFooter, but with the footer show id.
        String bury = item.getFooterShowBuryId();
        if (!TextUtils.isEmpty(bury)) {
            if (!XesEmptyUtils.isEmpty(item.getOutPublicParams())) {
                XrsBury.showBury4id(bury, GSONUtil.GsonString(item.getOutPublicParams()));
            }
        }
    }

    @Override
    public int getControllerId() {
        return 805;
    }

    /**
     * Binds one review row. It is an inner class because it reads the controller's mContext and
     * mRootView and calls its helper methods; the tracking id and parameters arrive through the
     * constructor.
     */
    public class EvaluationItemInterface implements AdapterItemInterface<CourseEvaluationEntity.EvaluationItem>, View.OnClickListener {
        private CircleImageView mHeaderIv;
        private TextView mNameTv;
        private ConstraintLayout clNameContainer;
        private LinearLayout llTagContainer;
        private FlexboxLayout mFlexBox;
        private TextView mDataTv;
        private TextView mContentTv;
        private LinearLayout llPictureContainer;
        private ImageView ivEval1;
        private ImageView ivEval2;
        private ImageView ivEval3;
        private TextView tvPictureCount;
        private FrameLayout flIvEval3Container;

        /**
         * Picture-click tracking id and public parameters for this bind; only buryClickPicture
         * uses them.
         */
        private String clickBuryId;
        private Map<String, Object> outPublicParams;

        public EvaluationItemInterface(String clickBuryId, Map<String, Object> outPublicParams) {
            this.clickBuryId = clickBuryId;
            this.outPublicParams = outPublicParams;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_course_detail_evaluation;
        }

        @Override
        public void initViews(View root) {
            // Every view field used by updateViews is looked up from the row root here.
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

        @Override
        public void bindListener() {
            mRootView.setOnClickListener(this);
        }

        @Override
        public void updateViews(CourseEvaluationEntity.EvaluationItem item, int position, Object type) {
            // The avatar URL goes straight to ImageLoader with no placeholder or error image,
            // unlike the thumbnails.
            ImageLoader.with(mContext).load(item.getAvatar()).into(mHeaderIv);
            //如果没有副标题，则设置主标题居中
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clNameContainer.getLayoutParams();
            // An empty subtitle hides the date line; otherwise the line is shown with the subtitle
            // text.
            if (TextUtils.isEmpty(item.getSubTitle())) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mDataTv.setVisibility(View.GONE);
            } else {
                mDataTv.setVisibility(View.VISIBLE);
                mDataTv.setText(item.getSubTitle());
            }
            mNameTv.setText(item.getName());
            // The params are reassigned so the rule change takes effect.
            clNameContainer.setLayoutParams(layoutParams);
            // 重置标签数据
            setCommentatorTag(item);
            // 重置tag点评数据
            fillFlexBox(mFlexBox, item.getEvaluateTagList());
            // 设置图片显示
            updateImage(item);
            mContentTv.setText(item.getContent());
        }

        /**
         * 依据相关标签的类型和主标题内容设置主标题的展示
         *
         * @param item
         */
        private void setCommentatorTag(CourseEvaluationEntity.EvaluationItem item) {
            // Cleared first so badges from a recycled row's previous review never remain.
            llTagContainer.removeAllViews();
            List<CourseEvaluationEntity.Tag> mainTtitleList = item.getMainTitleList();
            if (XesEmptyUtils.isEmpty(mainTtitleList)) {
                return;
            }
            for (int i = 0; i < mainTtitleList.size(); i++) {
                CourseEvaluationEntity.Tag tag = mainTtitleList.get(i);
                // Null tags and tags with an empty name are skipped. A tag whose type is neither 1
                // nor 2 also adds nothing, since only those two branches add the view.
                if (tag == null) {
                    continue;
                }
                int type = tag.getType();
                String name = tag.getName();

                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                TextView textView = new TextView(mContext);
                // Type 2 badges get a 17dp row to hold the 16dp-high drawn label; other types use
                // 16dp. Width -2 is WRAP_CONTENT, and each badge sits 2dp from the previous one.
                int height = type == 2 ? 17 : 16;
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2,
                        XesDensityUtils.dp2px(height));
                marginLayoutParams.leftMargin = XesDensityUtils.dp2px(2f);
                textView.setLayoutParams(marginLayoutParams);

                // Colors and drawables come from ContextManager's context, not from the row's
                // mContext.
                Resources resources = ContextManager.getContext().getResources();
                textView.setPadding(XesDensityUtils.dp2px(3f), 0, XesDensityUtils.dp2px(3f), 0);
                if (type == 1) {
                    // 类型1，背景图，白色文字
                    textView.setText(name);
                    textView.setTextSize(11);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextColor(resources.getColor(R.color.white));
                    textView.setBackground(resources.getDrawable(R.drawable.bg_course_detail_evaluation_tag));
                    llTagContainer.addView(textView);
                } else if (type == 2) {
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                    // 类型2，金色的带边线的背景，金色的文字
                    XesDrawableUtils.DrawProperty big = XesDrawableUtils.createDrawProperty();
                    big.setLabelAutoMeasureWidth(true);
                    big.setLabelStrokeColor(resources.getColor(R.color.COLOR_BE8243));
                    big.setLabelBackgroundColor(resources.getColor(R.color.COLOR_FFFFFF));
                    big.setLabelTextColor(resources.getColor(R.color.COLOR_BE8243));
                    big.setLabelTextSize(11);
                    big.setLabelTextHeight(16);
                    big.setLabelText(name);
                    big.setLabelMeasureExtraWidth(10);
                    Drawable d = XesDrawableUtils.createDrawable(big);
                    SpannableString spanBig = new SpannableString(name);
                    // The image span covers every character of the name, so the drawn label
                    // replaces the plain text in the TextView.
                    spanBig.setSpan(new VericalImageSpan(d), 0, name.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.append(spanBig);
                    textView.setText(spanBig);
                    llTagContainer.addView(textView);
                }
            }
        }

        /**
         * 计算父容器的宽度
         */
        private int getPictureContainerWidth() {
            // 左右 padding 各12dp
            int parentLeftPadding = XesDensityUtils.dp2px(12f);
            int parentRightPadding = XesDensityUtils.dp2px(12f);
            // 显示三张总的间隔
            int parentImageGap = XesDensityUtils.dp2px(3f);
            // The cast requires mContext to be an Activity here.
            int parentWidth = WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)
                    ? XesScreenUtils.getSuggestWidth(mContext, true) : XesScreenUtils.getScreenWidth();
            return parentWidth - parentLeftPadding - parentRightPadding - parentImageGap * 2;
        }

        /**
         * 依据图片数量显示缩略图
         */
        private void updateImage(CourseEvaluationEntity.EvaluationItem item) {
            final List<String> thumbPictureList = item.getThumbnailList();
            final List<String> originalPictureList = item.getImgList();
            // A null or empty thumbnail list hides the whole picture row and returns before any
            // click listener is set.
            if (XesEmptyUtils.isEmpty(thumbPictureList)) {
                llPictureContainer.setVisibility(View.GONE);
                return;
            }
            llPictureContainer.setVisibility(View.VISIBLE);

            // Copied into final locals for the click listeners below.
            final String avatarUrl = item.getAvatar();
            final String content = item.getContent();
            final String nickName = item.getName();

            // 每张图片的宽高均为父容器的1/3 屏幕宽度减去左右间距和中间间距
            int imageWidth = getPictureContainerWidth() / 3;
            int imageHeight = imageWidth;

            // Shared by the second image and the third container. Their 3dp left margins make the
            // two gaps subtracted in getPictureContainerWidth; the first image gets params without
            // a margin.
            LinearLayout.LayoutParams showImageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            showImageParams.leftMargin = XesDensityUtils.dp2px(3f);

            int imageNum = thumbPictureList.size();

            // 总共类型分为三类
            if (thumbPictureList.size() > 0) {
                ivEval1.setVisibility(View.VISIBLE);
                ivEval1.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));

                // Corners depend on the count. One image is rounded on all sides. With two, the
                // first is rounded left and the second right. With three or more, the order is
                // left, none, right, so the row reads as one rounded strip.
                if (imageNum == 1) {
                    loadImageView(ivEval1, thumbPictureList.get(0), RoundedCornersTransformation.CornerType.ALL);
                } else {
                    loadImageView(ivEval1, thumbPictureList.get(0), RoundedCornersTransformation.CornerType.LEFT);
                }
            } else {
                ivEval1.setVisibility(View.GONE);
            }
            // 第二张图片加载
            if (thumbPictureList.size() > 1) {
                ivEval2.setVisibility(View.VISIBLE);
                ivEval2.setLayoutParams(showImageParams);
                if (imageNum == 2) {
                    loadImageView(ivEval2, thumbPictureList.get(1), RoundedCornersTransformation.CornerType.RIGHT);
                } else {
                    loadImageView(ivEval2, thumbPictureList.get(1), RoundedCornersTransformation.CornerType.NONE);
                }
            } else {
                ivEval2.setVisibility(View.GONE);
            }

            // 第三张加载肯定为右边圆角
            if (thumbPictureList.size() >= 3) {
                flIvEval3Container.setVisibility(View.VISIBLE);
                flIvEval3Container.setLayoutParams(showImageParams);
                // Exactly three images hide the count badge. Four or more overlay "共N张" (N images
                // in total) on the third image; for example, five thumbnails show "共5张" while only
                // three are drawn.
                if (thumbPictureList.size() == 3) {
                    tvPictureCount.setVisibility(View.GONE);
                } else {
                    tvPictureCount.setVisibility(View.VISIBLE);
                    tvPictureCount.setText("共" + thumbPictureList.size() + "张");
                    tvPictureCount.setBackground(mContext.getDrawable(R.drawable.ic_xesmall_course_detail_evaluation));
                }
                loadImageView(ivEval3, thumbPictureList.get(2), RoundedCornersTransformation.CornerType.RIGHT);
            } else {
                flIvEval3Container.setVisibility(View.GONE);
            }

            // Each listener passes its fixed index. Views for indexes past the list are GONE and
            // cannot be tapped, which keeps thumbImages.get in range.
            ivEval1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCommentImageView(avatarUrl, thumbPictureList, nickName, originalPictureList, 0, content);
                }
            });
            ivEval2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCommentImageView(avatarUrl, thumbPictureList, nickName, originalPictureList, 1, content);
                }
            });
            ivEval3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCommentImageView(avatarUrl, thumbPictureList, nickName, originalPictureList, 2, content);
                }
            });
        }

        private void loadImageView(ImageView imageView, String photoUrl, RoundedCornersTransformation.CornerType cornerType) {
            // 8 is the corner radius given to rectRoundCorner. The square default image serves as
            // both placeholder and error image, and images are cropped to fill.
            ImageLoader.with(mContext).load(photoUrl)
                    .error(R.drawable.ic_default_head_square)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8, cornerType)
                    .into(imageView);
        }

        private void onClickCommentImageView(String avatarUrl, List<String> thumbImages, String nickName, List<String> originalUrls, int itemClickPosition, String content) {
            // Sends the thumbnail and original URL lists, the tapped index, and the reviewer's
            // avatar, name and text to the image preview module as one parcelable under
            // "KEY_ENTITY", then records the click.
            Bundle bundle = new Bundle();
            ImageGalleryEntity entity = new ImageGalleryEntity();
            entity.setNormalImgUrls(thumbImages);
            entity.setOriginalImgUrls(originalUrls);
            entity.setCurrentPosition(itemClickPosition);
            entity.setAvatarUrl(avatarUrl);
            entity.setNickName(nickName);
            entity.setCommentContent(content);
            entity.setType(ImageGalleryEntity.TYPE_IMAGE_WITH_COMMENT);
            bundle.putParcelable("KEY_ENTITY", entity);
            EvriRexRouter.startModule(mContext, "/common/imagepreview", bundle);
            // Tracks the thumbnail URL, not the original-image URL.
            buryClickPicture(thumbImages.get(itemClickPosition));
        }

        private void buryClickPicture(String pictureUrl) {
            // Sends nothing unless both the click id and the public parameters are present. The
            // parameters are copied into a new map, so adding picture "1" and the URL leaves
            // unchanged the map shared by every row of this bind.
            if (!TextUtils.isEmpty(clickBuryId)) {
                if (!XesEmptyUtils.isEmpty(outPublicParams)) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.putAll(outPublicParams);
                    extras.put("picture", "1");
                    extras.put("picture_url", pictureUrl);
                    XrsBury.clickBury4id(clickBuryId, GSONUtil.GsonString(extras));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v == mRootView) {
                jumpEvaluationDetail(null);
            }
        }
    }
}
