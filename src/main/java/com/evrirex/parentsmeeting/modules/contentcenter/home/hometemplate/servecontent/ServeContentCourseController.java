/*
 * Shows one teacher and one course as a half-width card in a template list, with the course price,
 * the teacher's avatar and the teacher's tags. onCreateView inflates the layout, looks up its
 * views into fields and styles the title's tag. onBindData then fills those fields from the first
 * entry of the entity's item list, so onCreateView must run first. A click opens that entry's jump
 * message and reports the click, and onViewAttachedToWindow reports the entry as shown each time
 * the card is attached.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

/**
 * 服务内容的课程卡片（502002，半宽）：一位老师和他的一门课，与名师好课轮播的卡片相同
 */
public class ServeContentCourseController extends TemplateController<TeacherAndCourseSectionEntity> {

    /**
     * Builds a new controller for every call; the LifecycleOwner is not used.
     */
    public static TemplateController.Factory FACTORY = new Factory<ServeContentCourseController>() {
        @Override
        public ServeContentCourseController get(Context context, LifecycleOwner owner) {
            return new ServeContentCourseController(context);
        }
    };

    /**
     * Set only in onCreateView and then reused on every bind of this card.
     */
    private AppCompatTextView tvTeacherName, tvTeacherDesc, tvTeacherComment, tvOriPrice, tvCurPrice, tvActionText;
    private AppCompatImageView ivTeacherImg;
    private SingleLineFlowLayout flowLayout;
    private TagTextView tvTitle;

    public ServeContentCourseController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Passing false for attachToRoot lets the parent supply only the layout params; the list
        // adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.content_center_template_teacher_course_item, parent, false);
        tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
        tvTeacherDesc = itemView.findViewById(R.id.tv_teacher_desc);
        tvTeacherComment = itemView.findViewById(R.id.tv_teacher_comment);
        tvOriPrice = itemView.findViewById(R.id.tv_ori_price);
        tvCurPrice = itemView.findViewById(R.id.tv_cur_price);
        tvActionText = itemView.findViewById(R.id.tv_action_text);
        ivTeacherImg = itemView.findViewById(R.id.iv_teacher_avatar);
        flowLayout = itemView.findViewById(R.id.single_flow_layout);
        tvTitle = itemView.findViewById(R.id.tv_course_title);
        // getDimension gives pixels as a float that is truncated here, for example 12dp at density
        // 3 gives 36.0, then 36.
        tvTitle.setTagTextSizePX((int) itemView.getResources().getDimension(R.dimen.xes_dp_value_12));
        tvTitle.setTagTextColor(ContextCompat.getColor(context, R.color.white));
        tvTitle.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_dcaf80);
        tvTitle.setGravity(Gravity.NO_GRAVITY);
        return itemView;
    }

    @Override
    public void onBindData(View view, TeacherAndCourseSectionEntity entity, int position) {
        // Only the first entry is shown. When there is no entity, no entries or no ItemMsg, every
        // view and the click listener are cleared, so a recycled card shows none of its earlier
        // data and does not keep the earlier click.
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList()) || entity.getItemList().get(0).getItemMsg() == null) {
            view.setOnClickListener(null);
            tvTeacherName.setText(null);
            tvTeacherDesc.setText(null);
            tvTeacherComment.setText(null);
            tvActionText.setText(null);
            tvOriPrice.setText(null);
            tvCurPrice.setText(null);
            tvTitle.setSingleTagAndContent(null, null);
            flowLayout.removeAllViews();
            ivTeacherImg.setImageDrawable(null);
            return;
        }
        // Final because the click listener below captures it.
        final BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item = entity.getItemList().get(0);
        TeacherAndCourseSectionEntity.ItemMsg itemMsg = item.getItemMsg();
        tvTeacherName.setText(itemMsg.getTeacherName());
        tvTeacherDesc.setText(itemMsg.getTeacherDesc());
        tvTeacherComment.setText(itemMsg.getTeacherComment());
        tvActionText.setText(itemMsg.getActionText());
        tvTitle.setSingleTagAndContent(itemMsg.getSubject(), itemMsg.getTitle());
        tvOriPrice.setText(itemMsg.getOriPrice());
        // ORing in the flag keeps the paint's other flags and strikes through the original price.
        // The flag stays on the paint for later binds.
        tvOriPrice.getPaint().setFlags(tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // PriceUtil builds the current price text from the prefix and the sale price.
        PriceUtil.setPrice(tvCurPrice, itemMsg.getPricePrefix(), itemMsg.getSalePrice());
        // The same rounded-corner shape is shown while the avatar loads and if it fails.
        ImageLoader.with(mContext).load(itemMsg.getTeacherAvatar())
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .rectRoundCorner(8).into(ivTeacherImg);
        flowLayout.setData(itemMsg.getTeacherTag());
        // A new listener replaces the previous one on each bind. OnUnDoubleClickListener is given
        // the app's click delay.
        view.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Without a jump message a click does nothing and reports nothing. mContext is
                // cast to Activity, so the card must be shown with an Activity context.
                if (item.getJumpMsg() != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, item.getJumpMsg());
                    SectionBuryHelper.click(item);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(TeacherAndCourseSectionEntity entity, int dataPosition, int position) {
        super.onViewAttachedToWindow(entity, dataPosition, position);
        // Unlike onBindData, this check does not look at the ItemMsg, so an entry without one is
        // still reported as shown.
        if (entity != null && !XesEmptyUtils.isEmpty(entity.getItemList())) {
            SectionBuryHelper.show(entity.getItemList().get(0));
        }
    }
}
