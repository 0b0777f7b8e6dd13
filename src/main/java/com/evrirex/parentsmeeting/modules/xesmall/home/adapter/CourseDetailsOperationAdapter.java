/*
 * Renders each operation matrix card as one image sized to the screen width. The image comes from
 * the avatar of the card's first payload entry, and tapping it opens that entry's scheme link and
 * sends a click event. getView reuses the row's holder through the view tag, binds it, then hands
 * the row to the base adapter, which drives itemBuryShow for exposure events. Both events read the
 * course detail set through setmCourseDetailEntity, so it must be set before rows show;
 * itemBuryShow sends nothing until it is. Exposure is sent at most once per card token for the
 * adapter's life.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.ImageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationMatrixEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationPayloadEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.adapter.XesBuryBaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseDetailsOperationAdapter extends XesBuryBaseAdapter<OperationMatrixEntity> {

    private Context mContext;
    /**
     * Current tokens of cards whose exposure event was already sent; nothing in this class clears
     * it, so a token is reported once per adapter instance.
     */
    private Set<String> buriedItems;
    /**
     * Supplies grade, subject, course id and course type for both events; null until
     * setmCourseDetailEntity is called.
     */
    private CourseDetailEntity mCourseDetailEntity;
    public CourseDetailsOperationAdapter(Context context, List<OperationMatrixEntity> list) {
        super(context, list);
        this.mContext = context;
        this.list = list;
        buriedItems = new HashSet<>();
    }

    public void setmCourseDetailEntity(CourseDetailEntity courseDetailEntity) {
        this.mCourseDetailEntity= courseDetailEntity;
    }

    @Override
    public int getCount() {
        // getCount returns 0 while the list is null and otherwise defers to the base count.
        if (list == null) {
            return 0;
        }
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetailsOperationViewHolder holder;
        // A new row inflates the layout and stores its holder as the view tag; a recycled row gets
        // the holder back from that tag, so the cast relies on every row being built by this
        // method.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_details_operating_tools, parent, false);
            holder = new DetailsOperationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailsOperationViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        super.getView(position, convertView, parent);
        return super.getView(position, convertView, parent);
    }

    public void onBindViewHolder(DetailsOperationViewHolder holder, int position) {

        OperationMatrixEntity operationMatrixEntity= list.get(position);
        // Clears any listener left by the item this recycled view showed before, so an entry
        // without a payload does not respond to taps with old data.
        holder.ivOperatingTools.setOnClickListener(null);
        if(operationMatrixEntity != null){
            List<OperationPayloadEntity> payloadList = operationMatrixEntity.getPayload();
            if(payloadList != null && payloadList.size() > 0){
                final OperationPayloadEntity metaEntity = payloadList.get(0);
                if(metaEntity != null){
                    final ImageEntity ipicture = metaEntity.getAvatar();
                    if(ipicture != null){
                        holder.llTools.setVisibility(View.VISIBLE);
                        // Width is the screen width minus 32dp of margins, and the height keeps
                        // the image's aspect ratio: at 1080px wide and density 3 the width is 1080
                        // - 96 = 984, and a 750x300 image gets 984 / 750 * 300 = 393.6, cut to 393
                        // by the int cast.
                        float width = (float) XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(32.0F);
                        float imageWidth = ipicture.getWidth();
                        float imageHeight = ipicture.getHeight();
                        // A missing or non-positive width makes the ratio 1, so the height is the
                        // image height unchanged; a missing height falls back to 100dp.
                        if(imageWidth <= 0){
                            imageWidth = width;
                        }
                        if(imageHeight <= 0){
                            imageHeight = XesDensityUtils.dp2px(100.0F);
                        }
                        float height = (width / imageWidth) * imageHeight;
                        ViewGroup.LayoutParams params = holder.ivOperatingTools.getLayoutParams();
                        // A view with no layout params yet gets new ones; otherwise the existing
                        // params object is changed in place, so its other settings stay.
                        if(params == null){
                            params = new ViewGroup.LayoutParams((int)width, (int)height);
                        }else{
                            params.height = (int)height;
                            params.width = (int)width;
                        }
                        holder.ivOperatingTools.setLayoutParams(params);
                        // The same drawable stands in while loading and when loading fails.
                        ImageLoader.with(mContext)
                                .error(R.drawable.shape_mall_home_img_bg)
                                .placeHolder(R.drawable.shape_mall_home_img_bg)
                                .load(ipicture.getImg()).into(holder.ivOperatingTools);
                    } else {
                        // Without an avatar the whole tools container is hidden, yet the click
                        // listener below is still attached to the image.
                        holder.llTools.setVisibility(View.GONE);
                    }

                    View.OnClickListener onClickListener =new View.OnClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            int type = metaEntity.getType();
                            String href = metaEntity.getHref();
                            // Navigation runs first, so it happens even if building the event map
                            // below throws.
                            SchemeUtils.openSchemeForResult((Activity) mContext,v, type, href);

                            // Any exception while filling the map, including one from reading the
                            // course detail, is passed to UmsAgentManager instead of escaping the
                            // click handler, and the click still reaches the auto-track helper
                            // below.
                            try {
                                Map<String, String> map = new HashMap<>();
                                map.put("gradeid", mCourseDetailEntity.getGradeId());
                                map.put("subjectid", mCourseDetailEntity.getSubjectId() + "");
                                map.put("courseid", mCourseDetailEntity.getCourseID() + "");
                                map.put("promotionid", "");
                                map.put("url", href);
                                XrsBury.clickBury4id("course_click_02_03_045", map);
                            } catch (Exception e) {
                                UmsAgentManager.umsAgentException(mContext, e);
                            }

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };

                    holder.ivOperatingTools.setOnClickListener(onClickListener);

                }
            }
        }

    }


    @Override
    public void itemBuryShow(int position) {
        // Nothing is sent without a course detail, for an empty list, or for a position past the
        // end.
        if (mCourseDetailEntity == null || XesEmptyUtils.isEmpty(list) || list.size() <= position) {
            return;
        }
        // A null entry or a token already in buriedItems stops here; the token is recorded before
        // the event is sent, so repeated calls for one card, or for different cards sharing a
        // token, yield a single event.
        if (list.get(position) == null || buriedItems == null || buriedItems.contains(list.get(position).getCurrentToken())) {
            return;
        }
        buriedItems.add(list.get(position).getCurrentToken());

        // The business course type number is turned into a string and mapped to a course type name
        // for the event.
        String coutsetype = CourseTypeConvert.getCourseTypeNameByCourseType(mCourseDetailEntity.getBizCourseType() + "");

        Map<String, String> map = new HashMap<>();
        String elementid = "course_show_02_03_035";
        map.put("gradeid", mCourseDetailEntity.getGradeId());
        map.put("subjectid", mCourseDetailEntity.getSubjectId() + "");
        map.put("courseid", mCourseDetailEntity.getCourseID() + "");
        map.put("coursetype", coutsetype);
        XrsBury.showBury4id(elementid, map);

    }

    /**
     * Holds the container and image views, looked up once per inflated row.
     */
    class DetailsOperationViewHolder {
        public android.view.View llTools;
        public ImageView ivOperatingTools;

        public DetailsOperationViewHolder(android.view.View convertView) {
            llTools = convertView.findViewById(R.id.ll_mall_operating_tools);
            ivOperatingTools = (ImageView) convertView.findViewById(R.id.iv_mall_operating_tools);
        }
    }
}
