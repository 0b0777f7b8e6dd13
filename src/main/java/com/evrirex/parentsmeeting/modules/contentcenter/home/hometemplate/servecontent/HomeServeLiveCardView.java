package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper.LooperView;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper.LooperViewHolder;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.List;

/**
 * 服务内容左侧的免费直播卡（502001）：标题下循环翻动各场直播的封面，点击打开这一组的跳转
 */
public class HomeServeLiveCardView extends FrameLayout implements
        LooperViewHolder<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>, TeacherAndCourseSectionEntity.ServiceCard> {

    private final LooperView looperView;
    private final TextView tvTitle;
    private boolean autoLoopEnable = false;

    public HomeServeLiveCardView(Context context) {
        this(context, null);
    }

    public HomeServeLiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_center_home_serve_live_card, this, true);
        looperView = findViewById(R.id.lv_home_serve_live);
        tvTitle = findViewById(R.id.tv_home_serve_live_title);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            return;
        }
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    looperView.stopLoop();
                }
            }
        });
    }

    public void setAutoLoopEnable(boolean autoLoopEnable) {
        this.autoLoopEnable = autoLoopEnable;
        if (autoLoopEnable) {
            looperView.startLoop();
        } else {
            looperView.stopLoop();
        }
    }

    public void onResume() {
        if (autoLoopEnable) {
            looperView.startLoop();
        }
    }

    public void onPause() {
        looperView.stopLoop();
    }

    /**
     * 取服务栏目里类型为"1"的一项（免费直播），没有时清空卡片
     */
    public void bindData(TeacherAndCourseSectionEntity data) {
        BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item = null;
        if (data != null && data.getItemList() != null) {
            for (BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> bean : data.getItemList()) {
                if (bean != null && bean.getItemMsg() != null && TextUtils.equals("1", bean.getItemMsg().getServeColumnCardType())) {
                    item = bean;
                    break;
                }
            }
        }
        if (item == null || XesEmptyUtils.isEmpty(item.getItemMsg().getMainImgList())) {
            tvTitle.setText("");
            looperView.setAdapter(null);
            return;
        }
        tvTitle.setText(item.getItemMsg().getTitle());
        List<TeacherAndCourseSectionEntity.ServiceCard> cards = item.getItemMsg().getMainImgList();
        looperView.setAdapter(new HomeFreeLiveAdapter(getContext(), item, cards, this));
    }

    @Override
    public View createView(ViewGroup container) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void bindView(View view, final BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item,
                         TeacherAndCourseSectionEntity.ServiceCard entity, int position) {
        ImageLoader.with(getContext()).load(entity.getImgUrl()).placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2).into((ImageView) view);
        view.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                TemplateUtil.jumpScheme((Activity) getContext(), item.getJumpMsg());
            }
        });
    }
}
