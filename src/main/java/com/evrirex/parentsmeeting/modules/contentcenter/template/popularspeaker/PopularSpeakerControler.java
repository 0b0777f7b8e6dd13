/*
 * Binds a popular speaker section. FACTORY creates the controller, onViewCreated finds the header
 * view, and onBindData lets the base class bind the section, then stores the entity and fills the
 * header through bindHeader. Each child card is a new PopularSpeakerChildControler made by
 * createChildController, and createChildDivideView supplies a thin line between children.
 * bindHeader reads the stored popularEntity, so it relies on onBindData having set it first.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

public class PopularSpeakerControler extends BaseSectionCardController<PopularSpeakerSectionEntity,PopularSpeakerChildControler> {

    public static TemplateController.Factory<PopularSpeakerControler> FACTORY = new Factory<PopularSpeakerControler>() {
        @Override
        public PopularSpeakerControler get(Context context, LifecycleOwner owner) {
            return new PopularSpeakerControler(context);
        }
    };
    private SubjectTitleView headerView;
    private PopularSpeakerSectionEntity popularEntity;

    public PopularSpeakerControler(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_popular_speaker;
    }

    @Override
    public void onViewCreated(View cardView) {

        headerView = cardView.findViewById(R.id.subTitleView);
    }

    /**
     * Hides the header when the header message, its item message or its title is missing, or when
     * the title text is empty; only a shown header gets a click listener and a show event.
     */
    private void bindHeader() {
        final PopularSpeakerSectionEntity.HeaderMsg headerMsg = popularEntity.getHeaderMsg();
        PopularSpeakerSectionEntity.HeaderMsg.ItemMsgDTO itemMsg = null;
        if (headerMsg!=null){
            itemMsg = popularEntity.getHeaderMsg().getItemMsg();
        }else{
            headerView.setVisibility(View.GONE);
            return;
        }
        if (itemMsg!=null && headerMsg.getItemMsg().getTitleX()!=null){
            String title = headerMsg.getItemMsg().getTitleX().getText();
            if (TextUtils.isEmpty(title)) {
                headerView.setVisibility(View.GONE);
                return;
            }

            // The tap opens the header's jump target and sends its click event only when the
            // header has a jump message; otherwise it does nothing.
            headerView.setOnSubTitleClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if(headerMsg.getJumpMsg() != null){
                        TemplateUtil.jumpScheme((Activity) mContext,headerMsg.getJumpMsg());
                        SectionBuryHelper.click(headerMsg);
                    }
                }
            });
            headerView.setVisibility(View.VISIBLE);
            // The middle argument is null, and a missing subtitle becomes an empty string.
            headerView.setData(title, null, itemMsg.getSubTitle()!=null?itemMsg.getSubTitle().getText():"");
            // The first child's bottom margin is set to 4 dp only when its layout params are
            // LinearLayout params; other layouts are left as they are.
            if (headerView.getChildAt(0).getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) headerView.getChildAt(0).getLayoutParams()).bottomMargin =
                        XesDensityUtils.dp2px(4);
            }

            SectionBuryHelper.show(headerMsg);
        } else {
            headerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindData(View view, PopularSpeakerSectionEntity data, int position) {
        super.onBindData(view, data, position);
        // A null section returns after the base bind and keeps the previously stored entity and
        // header state.
        if(data == null){
            return ;
        }
        popularEntity = data;
        bindHeader();
    }

    @Override
    public PopularSpeakerChildControler createChildController(int position) {
        return new PopularSpeakerChildControler(mContext);
    }

    @Override
    public View createChildDivideView() {

        // isNeedItemDivider here always returns true, so the null branch is reached only if a
        // subclass overrides it.
        if (isNeedItemDivider()) {
            ImageView imageView = new ImageView(mContext);

            // dp2px(0.5f) gives a half-dp-tall line spanning the parent's width, with all margins
            // set to zero.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f));

            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            imageView.setLayoutParams(lp);

            imageView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1A999999, null));
            return imageView;
        }

        return null;
    }

    @Override
    public boolean isNeedItemDivider() {
        return true;
    }
}
