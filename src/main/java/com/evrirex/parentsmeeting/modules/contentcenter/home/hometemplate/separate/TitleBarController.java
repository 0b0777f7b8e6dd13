package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.separate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;

/**
 * 卡片组标题栏（10006）：组标题，有跳转时点击打开“更多”
 */
@Deprecated
public class TitleBarController extends TemplateController<NormalItemList> {
    public static TemplateController.Factory<TitleBarController> FACTORY = new TemplateController.Factory<TitleBarController>() {
        @Override
        public TitleBarController get(Context context, LifecycleOwner lifecycleOwner) {
            return new TitleBarController(context);
        }
    };
    private TextView tvTitle;
    private View ivMore;

    public TitleBarController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_home_title_bar, parent, false);
        tvTitle = view.findViewById(R.id.tv_title);
        ivMore = view.findViewById(R.id.iv_more);
        return view;
    }

    @Override
    public void onBindData(View view, final NormalItemList entity, int position) {
        tvTitle.setText(entity.getTitleEntity() == null ? "" : entity.getTitleEntity().getFrameTitle());
        ivMore.setVisibility(entity.getJumpMsg() == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (entity.getJumpMsg() != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, entity.getJumpMsg());
                    HomeListBuryHelper.clickCardGroup(entity.getTitleEntity());
                }
            }
        });
    }
}
