/*
 * Renders the group-buying rules card for introduction entries whose construct type is 7. initView
 * looks up the title, description and arrow views, and convert must run after it because
 * setGroupingTips writes into those fields. convert fills in the text, makes the whole row
 * clickable and reports an item show. A click with a non-empty href opens CourseDetailWebViewPager
 * on that link and reports both a click and a rules-page show. Each extra analytics map built here
 * carries only groupon_id, taken from the group id given at construction.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailWebViewPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.GroupCopyEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * des:拼团介绍条目
 */
public class GroupCopyItem extends CourseInstructBaseItem {
    private Context mContext;
    private TextView groupingTipsTitle;
    private TextView groupingTipsDesc;
    private View groupingTipsBtn;
    /**
     * Group id supplied by the creator; it is the only value put into the extra analytics maps,
     * under the key groupon_id.
     */
    private int mGroupId;

    public GroupCopyItem(Context context,int groupId) {
        mContext=context;
        mGroupId = groupId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_group_copy;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Type 7 selects this item for group rule copy; entries of other types are left to other
        // items.
        return item.getConstructType() == 7;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        groupingTipsTitle = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_grouping_tips_title);
        groupingTipsDesc = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_grouping_tips_desc);
        groupingTipsBtn = holder.getConvertView().findViewById(R.id.iv_xesmall_detail_grouping_tips_more);
    }

    @Override
    public void convert(ViewHolder viewHolder, IntroductionItemBaseEntity item, int position) {
        if(item instanceof GroupCopyEntity){
            GroupCopyEntity groupCopyEntity = (GroupCopyEntity) item;
            // url and context are copied into locals so the anonymous listener can capture them,
            // so each listener keeps the href of the entity bound when it was created.
            String url = groupCopyEntity.getHref();
            Context context = mContext;
            setGroupingTips(groupCopyEntity);
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // With an empty or null href a click opens nothing and sends no item-click or
                    // pager-show report; only the SDK click tracking below still runs.
                    if (!TextUtils.isEmpty(url)) {
                        // The pager receives the merged parameter map, which is null when the
                        // entity has no outer public params.
                        CourseDetailWebViewPager pager = new CourseDetailWebViewPager(context, url,
                                "click_08_56_033", getTotalBuryParams(item));
                        pager.setCourseTitle("拼团规则");
                        pager.show(v);
                        buryInstructItemClick(item);
                        buryShowGroupPager(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            buryInstructItemShow(item);
        }
    }

    /**
     * 获取展示的额外参数
     */
    @Override
    protected Map<String, Object> getExtraShowBuryParams(IntroductionItemBaseEntity item) {
        return getExtraBuryParams(item);
    }

    /**
     * 获取额外的公共参数：groupon_id-拼团id
     */
    private Map<String, Object> getExtraBuryParams(IntroductionItemBaseEntity item) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupon_id", mGroupId);
        return map;
    }

    /**
     * 总的公共参数：外部数据+内部数据+extra数据
     */
    private Map<String, Object> getTotalBuryParams(IntroductionItemBaseEntity item) {
        // Maps merge in the order outer, then construct-level, then extra, so later maps overwrite
        // equal keys; for example, a groupon_id in the outer map is replaced by mGroupId. Without
        // outer params the method returns null even if the other maps hold values.
        if (!XesEmptyUtils.isEmpty(item.getOutPublicBuryParams())) {
            Map<String, Object> totalMap = new HashMap<>();
            totalMap.putAll(item.getOutPublicBuryParams());
            //内部参数
            Map<String, Object> constructPublicMap = item.getConstructPublicParams();
            if (!XesEmptyUtils.isEmpty(constructPublicMap)) {
                totalMap.putAll(constructPublicMap);
            }
            //额外参数
            Map<String, Object> extra = getExtraBuryParams(item);
            if (!XesEmptyUtils.isEmpty(extra)) {
                totalMap.putAll(extra);
            }
            return totalMap;
        }
        return null;
    }


    /**
     * 拼团规则展示埋点
     */
    protected void buryShowGroupPager(IntroductionItemBaseEntity item) {
        // The show report only goes out when outer params exist, and the merged map is serialized
        // to JSON with GSONUtil before it is passed to XrsBury. Construct-level params are not
        // merged here, unlike in getTotalBuryParams.
        if (!XesEmptyUtils.isEmpty(item.getOutPublicBuryParams())) {
            Map<String, Object> totalMap = new HashMap<>();
            totalMap.putAll(item.getOutPublicBuryParams());
            // getExtraShowBuryParams builds a fresh map on each call, so the emptiness check and
            // the putAll each get their own copy with the same content.
            if (!XesEmptyUtils.isEmpty(getExtraShowBuryParams(item))) {
                totalMap.putAll(getExtraShowBuryParams(item));
            }
            XrsBury.showBury4id("show_08_56_032", GSONUtil.GsonString(totalMap));
        }
    }

    /**
     * 获取点击的额外参数
     */
    @Override
    protected Map<String, Object> getExtraClickBuryParams(IntroductionItemBaseEntity item) {
        return getExtraBuryParams(item);
    }

    /**
     * 拼团规则
     */
    private void setGroupingTips(GroupCopyEntity groupingTips){
        // Title and text come straight from the entity; the fields written here must already have
        // been set by initView.
        groupingTipsTitle.setText(groupingTips.getTitle());
        groupingTipsDesc.setText(groupingTips.getText());
    }
}
