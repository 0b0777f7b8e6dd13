package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.teacherrank;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.RankItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;

/**
 * 老师排行卡片（10016）：按名次列出老师，点击打开其主页
 */
@Deprecated
public class TeacherRankController extends TemplateController<RankItemList> {
    public static TemplateController.Factory<TeacherRankController> FACTORY = new TemplateController.Factory<TeacherRankController>() {
        @Override
        public TeacherRankController get(Context context, LifecycleOwner lifecycleOwner) {
            return new TeacherRankController(context);
        }
    };
    private TextView tvTitle;
    private LinearLayout llRank;

    public TeacherRankController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_home_rank_card, parent, false);
        tvTitle = view.findViewById(R.id.tv_title);
        llRank = view.findViewById(R.id.ll_rank_list);
        return view;
    }

    @Override
    public void onBindData(View view, RankItemList entity, int position) {
        llRank.removeAllViews();
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())) {
            return;
        }
        tvTitle.setText(entity.getTitleEntity() == null ? "" : entity.getTitleEntity().getFrameTitle());
        for (int i = 0; i < entity.getItemList().size(); i++) {
            final NormalItemList item = entity.getItemList().get(i);
            NormalEntity itemMsg = item.getItemMsg();
            if (itemMsg == null || itemMsg.getAuthorMsg() == null) {
                continue;
            }
            View row = LayoutInflater.from(mContext).inflate(R.layout.template_home_rank_item, llRank, false);
            ((TextView) row.findViewById(R.id.tv_rank)).setText(String.valueOf(i + 1));
            ((TextView) row.findViewById(R.id.tv_name)).setText(itemMsg.getAuthorMsg().getCreatorName());
            ((TextView) row.findViewById(R.id.tv_desc)).setText(itemMsg.getSecTitle());
            ImageLoader.with(mContext).load(itemMsg.getAuthorMsg().getCreatorAvatar())
                    .placeHolder(R.color.avatar_placeholder).error(R.color.avatar_placeholder)
                    .into((ImageView) row.findViewById(R.id.iv_avatar));
            row.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (item.getJumpMsg() != null) {
                        TemplateUtil.jumpScheme((Activity) mContext, item.getJumpMsg());
                        HomeListBuryHelper.clickCard(item);
                    }
                }
            });
            llRank.addView(row);
        }
    }

    @Override
    public void onViewAttachedToWindow(RankItemList entity, int dataPosition, int position) {
        super.onViewAttachedToWindow(entity, dataPosition, position);
        if (entity != null && position != 3) {
            HomeListBuryHelper.showCard(entity);
        }
    }
}
