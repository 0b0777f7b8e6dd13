/*
 * Binds one group member cell for a RecyclerView-style adapter from the ui.adapter library.
 * getItemLayoutId names the cell layout. initView looks up the avatar, name and background views
 * into fields, and convert fills those views from the GroupStudent's extra data. The view fields
 * are state shared between the two calls, so convert writes into whichever views initView captured
 * last. A student with no extra data is drawn as an empty slot: it gets a placeholder background,
 * and its name and avatar are hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 小组成员ItemViewInterface
 */
public class TeamItemViewInterface implements RItemViewInterface<GroupStudent> {

    private Context mContext;
    private DataStorage mDataStorage;
    private ImageView ivHead;
    private TextView tvName;
    private View background;

    public TeamItemViewInterface(Context context, DataStorage dataStorage) {
        mContext = context;
        mDataStorage = dataStorage;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_3v3_three_camera_student;
    }

    @Override
    public void initView(ViewHolder viewHolder, int i) {
        ivHead = (ImageView) viewHolder.getView(R.id.cv_item_group_photo_team_head);
        tvName = (TextView) viewHolder.getView(R.id.tv_item_group_photo_team_name);
        background = viewHolder.getView(R.id.ll_item_group_photo_team_bg);

    }

    @Override
    public void convert(ViewHolder viewHolder, GroupStudent entity, int i) {
        GroupExtra groupExtra = entity.getExtra();
        boolean haveGroupExtra = groupExtra != null;
        if (haveGroupExtra) {
            String name = "";
            // The language setting in the data storage decides which name is shown. The English
            // name is used when BusinessDataUtil reports English, and the Chinese name otherwise.
            if (BusinessDataUtil.isEnglish(mDataStorage)) {
                name = groupExtra.getEnglishName();
            } else {
                name = groupExtra.getChineseName();
            }
            // An empty or null name falls back to the fixed default label, so the name view is not
            // left blank for a student with extra data.
            name = TextUtils.isEmpty(name) ? "网校学员" : name;
            tvName.setText(name);
            ImageLoader.with(mContext).load(groupExtra.getIconUrl()).into(ivHead);
            background.setBackgroundResource(R.drawable.shape_rectangle_orange_3v3_three);
        } else {
            background.setBackgroundResource(R.drawable.bg_item_group_photo_team_no_student);
        }
        // Visibility is set on both branches. A reused cell that showed a student therefore hides
        // its name and avatar when it is bound to an empty slot.
        tvName.setVisibility(haveGroupExtra ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(haveGroupExtra ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowView(GroupStudent entity, int i) {
        return true;
    }
}
