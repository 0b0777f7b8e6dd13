/*
 * Renders one focus-course card inside the focus-course section: it binds the item's title,
 * subject, description and action label, and a click opens the item's jump message through
 * TemplateUtil.jumpScheme. onViewCreated must run before setSuggestWidth or onBindData, since both
 * use the views it looks up. The parent section calls setSuggestWidth with the card count and an
 * even share of the row width, which picks the placeholder's aspect ratio and the text alignment.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

public class FocusCourseCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg>> {

    private AppCompatTextView tvTitle;
    private View space;
    private AppCompatTextView tvSubject;
    private AppCompatTextView tvDesc;
    private RichDrawableTextView tvActionText;
    private LinearLayoutCompat llActionLayout;

    public FocusCourseCardController(Context context) {
        super(context);
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_center_template_focus_course_item;
    }

    @Override
    public void onViewCreated(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        space = rootView.findViewById(R.id.space_content);
        tvSubject = rootView.findViewById(R.id.tv_subject_tag);
        tvDesc = rootView.findViewById(R.id.tv_desc);
        tvActionText = rootView.findViewById(R.id.tv_action_text);
        llActionLayout = rootView.findViewById(R.id.ll_action_layout);
    }

    /**
     * num is the number of cards in the row and width this card's width in pixels. Exactly three
     * cards gives the narrower 104:122 ratio with start-aligned text; any other count gives
     * 159:122 with centred text. Example: with four cards the space view uses 159:122 and every
     * label is centred.
     */
    public void setSuggestWidth(int num, int width) {
        // rootView must already have layout params here, as getLayoutParams returns null for a
        // view that has none.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = width;
        rootView.setLayoutParams(lp);

        String dimeRatio = num == 3 ? "104:122" : "159:122";


        ConstraintLayout.LayoutParams ConstraintLp = (ConstraintLayout.LayoutParams) space.getLayoutParams();
        // The params are reassigned only when the ratio really changes, because setLayoutParams
        // requests a new layout on every call.
        if (ConstraintLp != null && !TextUtils.equals(ConstraintLp.dimensionRatio, dimeRatio)) {
            ConstraintLp.dimensionRatio = dimeRatio;
            space.setLayoutParams(ConstraintLp);
        }

        int subTitleGravity;
        if (num == 3) {
            subTitleGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            subTitleGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }

        tvTitle.setGravity(subTitleGravity);
        tvDesc.setGravity(subTitleGravity);

        ConstraintLp = (ConstraintLayout.LayoutParams) llActionLayout.getLayoutParams();
        llActionLayout.setLayoutParams(ConstraintLp);
        llActionLayout.setGravity(subTitleGravity);
        tvActionText.setGravity(subTitleGravity);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg> data, int position) {
        super.onBindData(data, position);
        // An item without itemMsg returns after the base class binding, leaving the text views
        // showing whatever they held before.
        if (data.getItemMsg() == null) {
            return;
        }

        FocusCourseSectionEntity.ItemMsg itemData = data.getItemMsg();
        tvTitle.setText(itemData.getTitle());
        tvSubject.setText(itemData.getSubject());
        tvDesc.setText(itemData.getDesc());
        // Both branches set the drawable and the colour, so a rebound card never keeps the
        // previous item's arrow or colour; clearing the compound drawables removes an arrow set
        // for a non-reserved item.
        if (itemData.isReserve()) {
            tvActionText.setCompoundDrawables(null,null,null,null);
            tvActionText.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999,null));
        } else {
            tvActionText.setDrawableEndVectorId(R.drawable.icon_contentcenter_home_card_left_arrow);
            tvActionText.setTextColor(mContext.getResources().getColor(R.color.COLOR_BE8243,null));
        }

        tvActionText.setText(itemData.getActionText());

    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg> data) {
        // mContext must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        TemplateUtil.jumpScheme((Activity) mContext, data.getJumpMsg());
    }
}
