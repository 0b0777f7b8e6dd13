/*
 * Lists the chapters of a live playback course for download, one row per chapter, built from the
 * chapter's first section. Selection flags are kept in a separate boolean list indexed by row
 * position. setViewState turns each section's published and download state into the title colour,
 * the state icon or text, and the checkbox visibility and padding, based on isEdit and isAnimator.
 * Clicking a row in edit mode toggles its flag and posts a selection event on EventBus. Clicking
 * outside edit mode flips the section's download state in place, posts a download event and
 * redraws the list.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both the chapter list and the flag list are kept by reference, so changes the caller makes to
 * them show up at the next redraw.
 */
public class DownLoadLivePlayBackAdapter extends BaseAdapter {
    /**
     * Checked state for each row, indexed by adapter position. It may be shorter than the chapter
     * list.
     */
    List<Boolean> mlstcbIsChecked;
    /**
     * video chapter List
     */
    List<VideoChapterEntity> mlstVideoChapter;
    LayoutInflater inflater;
    Context context;
    /**
     * Selection mode. It decides whether a row click toggles selection or starts and stops a
     * download.
     */
    public boolean isEdit = false;
    float density;
    /**
     * While true, setViewState leaves the checkbox visibility and padding alone for rows that are
     * neither downloading nor downloaded.
     */
    boolean isAnimator = false;
    /**
     * Overwritten on every bind, so it always holds the section of the row bound last.
     */
    VideoSectionEntity sectionEntity;

    DownLoadLivePlayBackAdapter(Context context, List<VideoChapterEntity> lstVideoChapter,
            List<Boolean> isLivePlayBackDownloadList) {
        density = context.getResources().getDisplayMetrics().density;
        inflater = LayoutInflater.from(context);
        this.mlstcbIsChecked = isLivePlayBackDownloadList;
        this.context = context;
        this.mlstVideoChapter = lstVideoChapter;
    }

    /**
     * Only the chapter list is replaced. The flag list stays as it is and is still matched to rows
     * by position.
     */
    public void setList(List<VideoChapterEntity> lstVideoChapter) {
        this.mlstVideoChapter = lstVideoChapter;
        notifyDataSetChanged();
    }

    public class DownLoadLivePlayBackHolder {
        CheckBox cbLiveSelect;
        ImageView ivIsDownLoad;
        RelativeLayout rlSection;
        TextView tvLiveTitle;
        TextView tvLiveTime;
        TextView tvLiveSize;
        TextView tvIsDownLoad;
        TextView tvSectionId;
    }

    @Override
    public int getCount() {
        return mlstVideoChapter.size();
    }

    @Override
    public VideoChapterEntity getItem(int position) {
        return mlstVideoChapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each chapter needs at least one section, or get(0) throws.
        VideoSectionEntity videoSectionEntity = mlstVideoChapter.get(position).getLstVideoSection().get(0);
        DownLoadLivePlayBackHolder holder;
        if (convertView == null) {
            holder = new DownLoadLivePlayBackHolder();
            convertView = inflater.inflate(R.layout.item_download_livepalyback, parent, false);
            holder.cbLiveSelect = convertView.findViewById(R.id.cb_item_download_liveplayback_section_select);// video checkbox
            holder.tvLiveTitle = convertView.findViewById(R.id.tv_item_download_liveplayback_section_title);
            holder.tvLiveTime = convertView.findViewById(R.id.tv_item_download_liveplayback_section_date);
            holder.tvLiveSize = convertView.findViewById(R.id.tv_item_download_liveplayback_section_size);
            holder.tvIsDownLoad =  convertView.findViewById(R.id.tv_item_download_liveplayback_section_state);
            holder.ivIsDownLoad =  convertView.findViewById(R.id.iv_item_download_liveplayback_section_state);
            holder.rlSection =  convertView.findViewById(R.id.rl_item_download_liveplayback_section_left);
            holder.tvSectionId = convertView.findViewById(R.id.tv_item_download_liveplayback_section_id);
            convertView.setTag(holder);
        } else {
            holder = (DownLoadLivePlayBackHolder) convertView.getTag();
        }
        setViewState(position, holder);
        setItemClickListener(position, holder, convertView);
        return convertView;
    }

    private void setViewState(final int position, final DownLoadLivePlayBackHolder holder) {
         sectionEntity = mlstVideoChapter.get(position).getLstVideoSection().get(0);
        holder.cbLiveSelect.setClickable(false);
        holder.tvSectionId.setText(sectionEntity.getvSectionID());
        // Rows past the end of the flag list show as unchecked.
        if (position < mlstcbIsChecked.size()) {
            holder.cbLiveSelect.setChecked(mlstcbIsChecked.get(position));
        } else {
            holder.cbLiveSelect.setChecked(false);
        }
        holder.tvLiveTitle.setText("第" +
                sectionEntity.getShowName() + "讲 " + sectionEntity.getvSectionName());
        // Only the first ten characters of the time are shown. A non-empty value shorter than ten
        // characters makes substring throw.
        if (sectionEntity.getvLiveVideoTime() != null && !sectionEntity.getvLiveVideoTime().isEmpty()) {
            holder.tvLiveTime.setText(sectionEntity.getvLiveVideoTime().substring(0, 10));
        } else {
            holder.tvLiveTime.setText("");
        }
        // Only a string of digits is formatted. "2048" becomes a formatted byte size, while "12.5"
        // or a null value gives an empty label. A digit string too large for a long still throws
        // in Long.valueOf.
        if (sectionEntity.getvSectionSize() != null && sectionEntity.getvSectionSize().matches("[0-9]{1,}")) {
            holder.tvLiveSize.setText(Formatter.formatFileSize(context, Long.valueOf(sectionEntity.getvSectionSize())));
        } else {
            holder.tvLiveSize.setText("");
        }
        // vIsLiveVideoPlay == 0 ? 未发布: 已发布
        if (sectionEntity.getvIsLiveVideoPlay() != 0) {
            // A download state of 4 is shown as downloaded and 1 as downloading. Any other state
            // can be selected in edit mode.
            if (sectionEntity.getIsVDownLoad() != 4) {
                holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                // A row that is downloading shows the state text instead of the icon, has a grey
                // title, and hides the checkbox with no padding, whatever the mode.
                if (sectionEntity.getIsVDownLoad() == 1) {
                    holder.ivIsDownLoad.setVisibility(View.GONE);
                    holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                    holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                    holder.tvIsDownLoad.setText("下载中");
                    holder.cbLiveSelect.setVisibility(View.INVISIBLE);
                    holder.rlSection.setPadding(0, 0, 0, 0);
                } else if (!isEdit) {
                    holder.ivIsDownLoad.setVisibility(View.VISIBLE);
                    holder.tvIsDownLoad.setVisibility(View.GONE);
                    if (!isAnimator) {
                        // The left padding is zero at any density.
                        int paddingLeft = (int) (0 * density);
                        holder.cbLiveSelect.setPadding(paddingLeft, 0, 0, 0);
                        holder.rlSection.setPadding(0, 0, 0, 0);
                        holder.cbLiveSelect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.ivIsDownLoad.setVisibility(View.GONE);
                    holder.tvIsDownLoad.setVisibility(View.GONE);
                    if (!isAnimator) {
                        // At a density of 3.0 this is 90 px, applied to both the checkbox and the
                        // section block.
                        int paddingLeft = (int) (30 * density);
                        holder.cbLiveSelect.setAlpha(1);
                        holder.cbLiveSelect.setVisibility(View.VISIBLE);
                        holder.cbLiveSelect.setPadding(paddingLeft, 0, 0, 0);
                        holder.rlSection.setPadding(paddingLeft, 0, 0, 0);
                    }
                }
            } else {
                holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                holder.ivIsDownLoad.setVisibility(View.INVISIBLE);
                holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                if (sectionEntity.getIsVDownLoad() == 4) {
                    holder.tvIsDownLoad.setText("已下载");
                } else {
                    holder.tvIsDownLoad.setText("未发布");
                }

                holder.cbLiveSelect.setVisibility(View.INVISIBLE);
                holder.rlSection.setPadding(0, 0, 0, 0);
            }
        } else {
            // An unpublished section shows the downloaded text if its state is 4, and otherwise
            // the unpublished text. Its checkbox is always hidden.
            holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
            holder.ivIsDownLoad.setVisibility(View.INVISIBLE);
            holder.tvIsDownLoad.setVisibility(View.VISIBLE);
            if (sectionEntity.getIsVDownLoad() == 4) {
                holder.tvIsDownLoad.setText("已下载");
            } else {
                holder.tvIsDownLoad.setText("未发布");
            }
            holder.cbLiveSelect.setVisibility(View.INVISIBLE);
            holder.rlSection.setPadding(0, 0, 0, 0);
        }
    }

    private void setItemClickListener(final int position,
                                      final DownLoadLivePlayBackHolder holder, View convertview) {
        // This is captured once per bind, so the click acts on the section the row showed when it
        // was last bound.
        final VideoSectionEntity videoSectionEntity = mlstVideoChapter.get(position).getLstVideoSection().get(0);
        convertview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Every path through this handler calls trackViewOnClick once before it leaves.
                if (isEdit) {
                    if (holder.cbLiveSelect == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (videoSectionEntity != null ) {
                        // Sections that are downloading, already downloaded or unpublished cannot
                        // be selected. Their checkbox is forced off and no event is sent.
                        if (videoSectionEntity.getIsVDownLoad() == 1 || videoSectionEntity.getIsVDownLoad() == 4
                                || videoSectionEntity.getvIsLiveVideoPlay() == 0) {
                            holder.cbLiveSelect.setChecked(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        holder.cbLiveSelect.setChecked(!holder.cbLiveSelect.isChecked());
                        // The flag list is written at this row's position, so it must have at
                        // least position + 1 entries, or set throws.
                        mlstcbIsChecked.set(position, holder.cbLiveSelect.isChecked());
                        // The event carries 1 for a newly selected row and 0 for a deselected one,
                        // together with the section, the position and the clicked view.
                        if(holder.cbLiveSelect.isChecked()) {
                            UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11022004));
                            EventBus.getDefault().post(new LocalCourseEvent.OnDownLoadListEvent(videoSectionEntity, 1, position, view));
                        }else{
                            UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11022005));
                            EventBus.getDefault().post(new LocalCourseEvent.OnDownLoadListEvent(videoSectionEntity, 0, position, view));
                        }
                    }
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11022007));

                    // Clicks on unpublished or already downloaded sections are tracked but change
                    // nothing.
                    if (videoSectionEntity.getvIsLiveVideoPlay() == 0 || videoSectionEntity.getIsVDownLoad() == 4) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    int state;
                    // Flips the download state. A row that is downloading (1) goes to 0, and any
                    // other state goes to 1.
                    if (videoSectionEntity.getIsVDownLoad() == 1) {
                        state = 0;
                    } else {
                        state = 1;
                    }
                    ArrayList<VideoSectionEntity> mlstLivePlayBackSection = new ArrayList<>();
                    // The state is written onto the shared section object, so the redraw below and
                    // any later bind read the new value.
                    videoSectionEntity.setIsVDownLoad(state);
                    mlstLivePlayBackSection.add(videoSectionEntity);
                    EventBus.getDefault().post(new LocalCourseEvent.OnDownLoadLivePlaybackEvent(mlstLivePlayBackSection, state, view));
                    // Starting a download updates the state text and title colour at once.
                    // notifyDataSetChanged then rebinds every visible row from the updated state.
                    if (state == 1) {
                        holder.tvIsDownLoad.setText("下载中");
                        holder.tvLiveTitle.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                    }
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }
}
