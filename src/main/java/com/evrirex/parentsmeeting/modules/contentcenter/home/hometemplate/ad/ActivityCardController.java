/*
 * Shows an activity or ad card built from a NormalItemList: the cover image, a shortened subject
 * tag with the title, and a secondary line of text. Tapping the card opens the jump scheme, then
 * reports one click for each non-empty id in the comma-separated clickId. Attaching the card
 * reports one exposure for each non-empty id in the comma-separated showId, unless startTarget is
 * 3. For example, clickId "a,,b" splits into "a", "" and "b"; the empty entry is skipped, so two
 * clicks are reported.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.utils.NormalItemListUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.BaseCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;

@Deprecated
public class ActivityCardController extends BaseCardController<NormalItemList> {
    /**
     * Builds a new controller on every call; the LifecycleOwner is not used.
     */
    public static TemplateController.Factory<ActivityCardController> FACTORY = new TemplateController.Factory<ActivityCardController>() {
        @Override
        public ActivityCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new ActivityCardController(context);
        }
    };
    /**
     * Only the secondary-title view is looked up here; ivImg, tvTitle and clContent are used as
     * provided by the base controller.
     */
    private TextView tvDesc;
    public ActivityCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_ad_card;
    }



    @Override
    public void onViewCreated(View view) {
        tvDesc = view.findViewById(R.id.tv_desc);
    }

    @Override
    public void onBindData(View view, final NormalItemList listBean, int position) {
        super.onBindData(view, listBean, position);
        final NormalEntity bean = listBean.getItemMsg();
        // Returns when the item message or its content is missing, so the views and click listener
        // keep whatever a previous bind set.
        if(bean == null || listBean.getItemMsg().getContentMsg() == null){
            return;
        }
        super.initBackground(NormalItemListUtils.isInColumns(listBean), bean.getLocation(), 1);

        NormalEntity.ContentMsg  itemMsg = listBean.getItemMsg().getContentMsg();
        // Only the first image is used as the cover.
        if (itemMsg.getImageList() != null && itemMsg.getImageList().length > 0) {
            loadContentImg(ivImg, itemMsg.getImageList()[0]);
        }
        // Tag text is size 16 on tablets and 11 otherwise.
        tvTitle.setTagTextSize(XesDeviceInfoUtils.isTablet(mContext) ? 16 : 11);
        tvTitle.setTagTextColor("#E02727");
        tvTitle.setTagsBackgroundStyle(R.drawable.shape_corners_1dp_c2dp_stock_e02727);
        // The subject goes through subText with 8 before it becomes the tag.
        tvTitle.setSingleTagAndContent(XesStringUtils.subText(itemMsg.getSubject(), 8), listBean.getItemMsg().getContentMsg().getTitle());
        tvDesc.setText(itemMsg.getSecTitle());
        final JumpMsgBean jumpMsg = listBean.getJumpMsg();
        // Repeated taps within the click delay are dropped, and nothing is reported when there is
        // no jump data.
        clContent.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                    String clickId = listBean.getClickId();
                    if(!TextUtils.isEmpty(clickId)){
                        // Empty pieces from consecutive or trailing commas are skipped by the
                        // check below.
                        String[] split = clickId.split(",");
                        for (String item: split) {
                            if(!TextUtils.isEmpty(item)){
                                // Each click report carries the list item and its title entity as
                                // parameters.
                                HomeListBuryHelper.clickCard(item, new BuryParameterBean[]{listBean, listBean.getTitleEntity()});
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(NormalItemList item, int position,int startTarget) {
        super.onViewAttachedToWindow(item, position, startTarget);
        String showId = item.getShowId();
        // An empty showId, or startTarget 3, reports no exposure.
        if(!TextUtils.isEmpty(showId) && startTarget != 3){
            String[] split = showId.split(",");
            for (String str: split) {
                if(!TextUtils.isEmpty(str)) {
                    HomeListBuryHelper.showCard(str, item, item.getTitleEntity());
                }
            }
        }
    }
}
