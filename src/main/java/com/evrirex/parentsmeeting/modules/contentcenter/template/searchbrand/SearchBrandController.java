/*
 * Renders a search brand card from a SearchBrandEntity. FACTORY creates a controller for a
 * context, and onCreateView inflates the layout and caches its three views. onBindData fills those
 * views from the first list item and installs a click handler that jumps and sends a click event.
 * onViewAttachedToWindow sends a show event. onCreateView must run before onBindData, because
 * binding writes into the cached views.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 搜索结果的品牌卡片（20005）：品牌图、名称和说明，点击打开品牌页
 */
public class SearchBrandController extends TemplateController<SearchBrandEntity> {
    /**
     * Ignores the lifecycle owner; each call returns a new controller.
     */
    public static TemplateController.Factory<SearchBrandController> FACTORY = new TemplateController.Factory<SearchBrandController>() {
        @Override
        public SearchBrandController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SearchBrandController(context);
        }
    };
    /**
     * Assigned in onCreateView and read in onBindData, so these stay null until the view is
     * created.
     */
    private ImageView ivImg;
    private TextView tvTitle;
    private TextView tvSubTitle;

    public SearchBrandController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_search_brand, parent, false);
        ivImg = view.findViewById(R.id.iv_img);
        tvTitle = view.findViewById(R.id.tv_title);
        tvSubTitle = view.findViewById(R.id.tv_sub_title);
        return view;
    }

    @Override
    public void onBindData(View view, SearchBrandEntity entity, int position) {
        // Returns without touching the views for a null entity or a null or empty list, so a view
        // bound earlier keeps its old content and click listener.
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())) {
            return;
        }
        // Only the first item is shown; any further items are ignored.
        final SearchBrandEntity.ItemListBean bean = entity.getItemList().get(0);
        SearchBrandEntity.ItemListBean.ItemMsg itemMsg = bean.getItemMsg();
        // A null itemMsg also returns early, again leaving the views and the click listener as
        // they were.
        if (itemMsg == null) {
            return;
        }
        // CENTER_CROP fills the image view and cuts off whatever overflows, rather than leaving
        // empty space.
        ImageLoader.with(mContext).load(itemMsg.getImage()).scaleType(ImageView.ScaleType.CENTER_CROP).into(ivImg);
        TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
        TemplateUtil.setTextInfo(tvSubTitle, itemMsg.getSubTitle());
        // The listener is replaced on every bind, so it always captures the bean of the current
        // data.
        view.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Casts mContext to Activity, so a controller built with a non-Activity context
                // throws ClassCastException here on click.
                TemplateUtil.jumpScheme((Activity) mContext, bean.getJumpMsg());
                // The jump has already run at this point; click tracking is skipped only when the
                // item has no click id.
                if (bean.getClickId() != null) {
                    XrsBury.clickBury4id(bean.getClickId(), GSONUtil.GsonString(bean.getClickParameter()));
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(SearchBrandEntity entity, int dataPosition, int position) {
        super.onViewAttachedToWindow(entity, dataPosition, position);
        // The super call runs first. The show event is sent only when the entity has a show id and
        // the position is not 3.
        if (entity.getShowId() != null && position != 3) {
            XrsBury.showBury4id(entity.getShowId(), GSONUtil.GsonString(entity.getShowParameter()));
        }
    }
}
