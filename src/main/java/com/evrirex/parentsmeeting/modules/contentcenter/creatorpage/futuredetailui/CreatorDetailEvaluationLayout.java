/*
 * Shows a block of evaluations (a title, a row of tag chips, a list of evaluation rows and a
 * load-more entry), or hides itself when there is no entity or its list is empty. Data enters
 * through setEvaluation, which stores the entity and calls initData. initData formats the title,
 * fills the shared tag flexbox through fillFlexBox, attaches a CommonAdapter whose rows use
 * EvaluationItemInterface, and wires the load-more click. Tag clicks, row clicks and load-more all
 * end in jumpEvaluationDetail, which reads the stored entity's more-evaluation URL. Click and
 * exposure logging cast the constructor's Context to FragmentActivity, so that Context must be one
 * or the cast throws.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailEvaluationEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.CircleImageView;

import java.util.List;

/**
 * <pre>
 *     desc   : 评价布局
 * </pre>
 */
public class CreatorDetailEvaluationLayout extends FrameLayout {

    /**
     * Root returned by inflate. Because the layout is attached to this, it is this view itself,
     * and row holders set their click listener on it.
     */
    private View mView;
    private Context mContext;
    private LinearLayoutForListView llEvaluation;
    private TextView mTvTitle;
    private FlexboxLayout flexboxLayout;
    private View mLoadMoreView;

    /**
     * Last entity passed to setEvaluation. Click handlers read it at click time, so they always
     * use the most recently bound data.
     */
    private CreatorDetailEvaluationEntity evaluationEntity;

    public CreatorDetailEvaluationLayout(@NonNull Context context) {
        this(context, null);
    }

    public CreatorDetailEvaluationLayout(@NonNull Context context,
                                         @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the layout is inflated and the child views are
     * looked up exactly once.
     */
    public CreatorDetailEvaluationLayout(@NonNull Context context,
                                         @Nullable AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mView = initView(context);
    }

    /**
     * 初始化布局属性
     *
     * @param context
     */
    public View initView(Context context) {
        // Inflating with this as root attaches the children to this FrameLayout, which is why the
        // plain findViewById calls below can find them.
        View layout = inflate(context, R.layout.layout_creator_detail_evaluation, this);
        llEvaluation = findViewById(R.id.ll_evaluation_list);
        flexboxLayout = findViewById(R.id.flexbox_course_detail_evaluation_tags);
        mTvTitle = findViewById(R.id.tv_course_detail_evaluation_title);
        mLoadMoreView = findViewById(R.id.tv_item_course_detail_evaluation_load_more);
        return layout;
    }

    /**
     * Can be called repeatedly, and each call re-renders through initData. A null entity hides the
     * whole block.
     */
    public void setEvaluation(CreatorDetailEvaluationEntity evaluation) {
        this.evaluationEntity = evaluation;
        initData();
    }

    public void initData() {
        // Checking the list here means the later isNotEmpty(list) check always holds inside the
        // else branch.
        if (evaluationEntity == null || XesEmptyUtils.isEmpty(evaluationEntity.getList())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The exposure event is logged every time non-empty data is bound.
            CreatorLogViewModel.getInstance((FragmentActivity)mContext).show_04_09_013();
            String title = evaluationEntity.getTitle();
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(title)) {
                // Only the first "·" splits the title. Both halves lose all spaces and the dot is
                // re-inserted with one space on each side, so "A B · C D" becomes "AB · CD". A
                // title without a dot is shown unchanged, and an empty or null title gives empty
                // text.
                int index = title.indexOf("·");
                if (index > -1) {
                    builder.append(title.substring(0, index).replace(" ", ""));
                    builder.append(" · ");
                    builder.append(title.substring(index + 1).replace(" ", ""));
                } else {
                    builder.append(title);
                }
            }
            mTvTitle.setText(builder);
            // With no tags the flexbox is emptied, so it keeps no tags from an earlier call.
            if (XesEmptyUtils.isNotEmpty(evaluationEntity.getEvaluateTag())) {
                // 填充flexBox
                fillFlexBox(flexboxLayout, evaluationEntity.getEvaluateTag());
            } else {
                flexboxLayout.removeAllViews();
            }
            List<CreatorDetailEvaluationEntity.Evaluation> list = evaluationEntity.getList();
            if (XesEmptyUtils.isNotEmpty(list)) {
                // A new adapter is built on each bind. getItemView ignores the type, so every row
                // uses the same holder class.
                CommonAdapter<CreatorDetailEvaluationEntity.Evaluation> adapter = new CommonAdapter<CreatorDetailEvaluationEntity.Evaluation>(list) {
                    @Override
                    public AdapterItemInterface<CreatorDetailEvaluationEntity.Evaluation> getItemView(Object type) {
                        return new EvaluationItemInterface();
                    }
                };
                llEvaluation.setAdapter(adapter);
            }
            // Replaced on each bind. It passes a null type, so the opened URL gets no type
            // parameter.
            mLoadMoreView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CreatorLogViewModel.getInstance((FragmentActivity)mContext).click_04_09_014();
                    jumpEvaluationDetail(null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Used both for the block's top-level tags and for each row's tags. Existing chips are cleared
     * first, so a null list leaves the flexbox empty and rebinding never stacks old chips.
     */
    private void fillFlexBox(FlexboxLayout flexBox, List<CreatorDetailEvaluationEntity.Tag> tagList) {
        if (flexBox.getChildCount() > 0) {
            flexBox.removeAllViews();
        }
        if (tagList == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (final CreatorDetailEvaluationEntity.Tag entity : tagList) {
            // Inflated without a parent, so the XML root's layout params are dropped. addView then
            // supplies the flexbox's default params, which is why margins are set after addView.
            TextView view = (TextView) inflater.inflate(R.layout.tv_creator_detail_evaluation_lable, null, false);
            view.setText(entity.getName());
            view.setTag(entity);
            flexBox.addView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // This cast relies on addView having generated FlexboxLayout.LayoutParams for the
            // child.
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) layoutParams;
            // Each chip gets 8dp to its right and above it, which spaces the chips both within a
            // line and between wrapped lines.
            params.rightMargin = XesDensityUtils.dp2px(8);
            params.topMargin = XesDensityUtils.dp2px(8);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CreatorLogViewModel.getInstance((FragmentActivity)mContext).click_04_09_013();
                    // The tag's type is appended to the detail URL as a query parameter.
                    jumpEvaluationDetail(entity.getType());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void jumpEvaluationDetail(Integer type) {
        String url = evaluationEntity.getMoreEvaluation();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (type != null) {
            if (url.contains("?")) {
                url = url + "&type=" + type;
            } else {
                url = url + "?type=" + type;
            }
        }
        bundle.putString("url", url);
        bundle.putBoolean("isToken", true);
        bundle.putString("whichActivity", "courseDetailEvaluationPager");
        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
    }

    /**
     * 教师评价item,holder
     */
    class EvaluationItemInterface implements AdapterItemInterface<CreatorDetailEvaluationEntity.Evaluation>, OnClickListener {
        /**
         * Views of one row, looked up once in initViews and refilled in updateViews for each bound
         * entity.
         */
        private CircleImageView mHeaderIv;
        private TextView mNameTv;
        private FlexboxLayout mFlexBox;
        private TextView mContentTv;
        private TextView mDataTv;

        @Override
        public int getLayoutResId() {
            return R.layout.item_creator_detail_evaluation;
        }

        @Override
        public void initViews(final View root) {
            mHeaderIv = root.findViewById(R.id.teacher_detail_evaluation_head_iv);
            mNameTv = root.findViewById(R.id.teacher_detail_evaluation_name);
            mFlexBox = root.findViewById(R.id.teacher_detail_evaluation_flexbox);
            mContentTv = root.findViewById(R.id.teacher_detail_evaluation_content_tv);
            mDataTv = root.findViewById(R.id.teacher_detail_evaluation_data_tv);
        }

        @Override
        public void bindListener() {
            // Registers this holder on mView, the outer layout, rather than on the row root. Each
            // holder that binds replaces the previous listener.
            mView.setOnClickListener(this);
        }

        @Override
        public void updateViews(CreatorDetailEvaluationEntity.Evaluation entity, int position, Object objectBean) {
            // fillFlexBox clears the row's old chips first, so a reused row never shows another
            // entity's tags.
            ImageLoader.with(mContext).load(entity.getAvatar()).into(mHeaderIv);
            mNameTv.setText(entity.getName());
            mDataTv.setText(entity.getTime());
            mContentTv.setText(entity.getContent());
            fillFlexBox(mFlexBox, entity.getEvaluateTag());
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only a click on mView opens the detail page, but every click is still passed to the
            // tracking helper.
            if (v == mView) {
                CreatorLogViewModel.getInstance((FragmentActivity)mContext).click_04_09_013();
                jumpEvaluationDetail(null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
