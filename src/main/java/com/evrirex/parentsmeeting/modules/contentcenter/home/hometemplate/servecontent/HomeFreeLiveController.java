/*
 * Controls one home template section that shows a service live card. onCreateView inflates the
 * layout and hands the lifecycle owner to the HomeServeLiveCardView. onBindData must follow it,
 * because it passes data to that view without a null check. While binding, the controller finds
 * the first item whose serve column card type is "1" and marks the section as looping when that
 * item has more than one main image, which drives getAutoPlayType. Resume, pause and auto-play
 * switches are forwarded to the card view.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

import java.util.List;

public class HomeFreeLiveController extends TemplateController<TeacherAndCourseSectionEntity> {
    /**
     * Builds controllers with a lifecycle owner. The one-argument constructor leaves
     * lifecycleOwner null, and that null is what onCreateView then passes on to the card view.
     */
    public static Factory FACTORY = new Factory<HomeFreeLiveController>() {
        @Override
        public HomeFreeLiveController get(Context context, LifecycleOwner lifecycleOwner) {
            return new HomeFreeLiveController(context, lifecycleOwner);
        }
    };
    private HomeServeLiveCardView homeServeLiveCardView;

    private LifecycleOwner lifecycleOwner = null;

    //兼容
    public HomeFreeLiveController(Context context) {
        super(context);
    }

    public HomeFreeLiveController(Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public View onCreateView(Context context, ViewGroup container) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.content_center_template_home_free_live, null);
        homeServeLiveCardView = rootView.findViewById(R.id.hl_home_serve_live);
        homeServeLiveCardView.setLifecycleOwner(lifecycleOwner);
        return rootView;
    }

    /**
     * Only set when a matching item with a non-empty main image list is found; otherwise it keeps
     * the value from an earlier bind, starting at false.
     */
    private boolean isLoop = false;

    @Override
    public void onBindData(View holder, TeacherAndCourseSectionEntity data, int position) {
        if (null != data) {
            BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> entity = getEntity(data.getItemList());
            if (null != entity) {
                TeacherAndCourseSectionEntity.ItemMsg itemMsg = entity.getItemMsg();
                if (null != itemMsg && !XesEmptyUtils.isEmpty(itemMsg.getMainImgList())) {
                    isLoop = itemMsg.getMainImgList().size() > 1;
                }
            }
        }
        homeServeLiveCardView.bindData(data);
    }

    @Override
    public int getAutoPlayType() {
        // Type 3 needs isLoop, which is true only with at least two main images; a single image,
        // or no matching item on the first bind, gives 1.
        return isLoop ? 3 : 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card view resumes only while auto play is enabled, whereas onPause below pauses it
        // unconditionally.
        if (null != homeServeLiveCardView && isEnableAutoPlay()) {
            homeServeLiveCardView.onResume();
        }
    }

    @Override
    public void setEnableAutoPlay(boolean isEnableAutoPlay) {
        super.setEnableAutoPlay(isEnableAutoPlay);
        if (null != homeServeLiveCardView) {
            // Passes the value as stored by the superclass rather than the argument itself.
            homeServeLiveCardView.setAutoLoopEnable(isEnableAutoPlay());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != homeServeLiveCardView) {
            homeServeLiveCardView.onPause();
        }
    }

    /**
     * Returns the first entry whose serve column card type is "1". Returns null for a null or
     * empty list, or when nothing matches. Each entry is read without a null check, and entries
     * whose item message is null are skipped.
     */
    private BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> getEntity(List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> lists) {
        if (XesEmptyUtils.isEmpty(lists)) {
            return null;
        }
        for (int i = 0; i < lists.size(); i++) {
            BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> localEntity = lists.get(i);
            if (null != localEntity.getItemMsg() && TextUtils.equals("1", localEntity.getItemMsg().getServeColumnCardType())) {
                return localEntity;
            }
        }
        return null;
    }

    @Override
    public boolean isSupportAutoPlay() {
        return true;
    }
}
