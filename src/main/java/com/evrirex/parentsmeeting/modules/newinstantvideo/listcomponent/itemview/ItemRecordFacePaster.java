/*
 * Shows one face-sticker prop as a list row and handles taps on it, moving a single selection
 * among downloaded props. convert loads the preview image, shows or hides the selection marker,
 * sets a state icon from the prop's lock and download status, and installs a click listener. On an
 * unlocked, downloaded prop, the listener clears the earlier selection held in selectedData and
 * marks the tapped prop. It then asks the shared adapter to redraw both rows and reports to the
 * callback set through setClickedCallback. Props that are still downloading or not yet downloaded
 * go straight to the callback.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationFaceProp;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.OnFacePropClickedCallback;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class ItemRecordFacePaster implements RItemViewInterface<OrationFaceProp> {

    /**
     * Receives tap results; while it is null, taps on unlocked props change nothing, though the
     * analytics call still runs.
     */
    private OnFacePropClickedCallback clickedCallback;
    /**
     * The last prop this item view marked selected; it is null until the first local selection and
     * is used to find and clear that row on the next one.
     */
    private OrationFaceProp selectedData;

    /**
     * The shared adapter: its data list is searched for the previous selection, and it is told
     * which rows to rebind.
     */
    private OrationRVAdapter<OrationFaceProp> adapter;

    public ItemRecordFacePaster(OrationRVAdapter<OrationFaceProp> rvAdapter) {
        this.adapter = rvAdapter;
    }

    @Override
    public int getItemLayoutId() {
        // The same layout the theme-prop row uses, so the view ids match across both.
        return R.layout.orator_layout_record_prop;
    }

    @Override
    public boolean isShowView(OrationFaceProp item, int position) {
        // Every face prop uses this row type, whatever its position.
        return true;
    }

    @Override
    public void convert(final ViewHolder holder, final OrationFaceProp prop, final int position) {
        ImageView selImg = (ImageView) holder.getView(R.id.orator_layout_record_face_paster_selected);
        final ImageView prevImg = (ImageView) holder.getView(R.id.orator_layout_record_face_paster_preview);
        ImageView stateImg = (ImageView) holder.getView(R.id.orator_layout_record_face_paster_state);

        //根据不同的图片类型，设置不同的缩放方式
        prevImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // CENTER_INSIDE, set just above, fits the whole sticker without cropping. The listener
        // gives a rounded white background on success and a transparent one on failure.
        ImageLoader.with(prevImg.getContext())
                .load(prop.getPropUrl())
                .placeHolder(R.drawable.xxyjj_daoju_weijiazai)
                .into(prevImg, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        prevImg.setBackgroundResource(R.drawable.orator_shape_round_8_ffffffff);
                    }

                    @Override
                    public void onFail() {
                        prevImg.setBackgroundResource(R.color.transparent);
                    }
                });
        // The marker is set both ways because rows are recycled, and a marker left VISIBLE from
        // another prop would otherwise stay.
        if(prop.isSelected()) {
            selImg.setVisibility(View.VISIBLE);
        }else {
            selImg.setVisibility(View.GONE);
        }

        // download status: 1 = finished, 2 = downloading, 3 = not downloaded
        if(prop.getLockStatus() == 0) {
            // For an unlocked prop (lock status 0), a finished download hides the state icon,
            // while downloading and not-downloaded props each show their own icon.
            switch(prop.getDownloadStatus()) {
                case 1:
                    stateImg.setVisibility(View.GONE);
                    break;
                case 2:
                    stateImg.setVisibility(View.VISIBLE);
                    stateImg.setImageResource(R.drawable.xxyjj_icon_xiazaizhong);
                    break;
                case 3:
                    stateImg.setVisibility(View.VISIBLE);
                    stateImg.setImageResource(R.drawable.xxyjj_icon_xiazai);
                    break;
            }
        }else if(prop.getLockStatus() == 1) {
            // A locked prop shows the lock icon whatever its download status.
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.xxyjj_icon_suo);
        }


        // The listener is replaced on every bind, so it closes over the prop and position of this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(prop.getLockStatus() == 1) {
                    // An unlockNum of 0 points the user to the treasure chest; otherwise the toast
                    // gives the count, e.g. 3 says to record 3 talks to unlock.
                    if(prop.getUnlockNum() == 0) {
                        XesToastUtils.showToast("快去开启宝箱领取去你的奖励吧");
                    }else {
                        XesToastUtils.showToast("录制" + prop.getUnlockNum() + "讲后可解锁");
                    }
                }else {
                    // Taps on unlocked props are ignored until a callback is set.
                    if (clickedCallback != null) {
                        switch (prop.getDownloadStatus()) {
                            // For a downloaded prop, tapping the one already selected reports a
                            // reselect without touching the list; otherwise the selection moves to
                            // this prop.
                            case 1:
                                //选中本地数据
                                if (prop.isSelected()) {
                                    //重新选中
                                    clickedCallback.onLocalPropReselected(position, prop);
                                } else {
                                    //选中新数据
                                    //1.取消上一个被选中的数据
                                    if (null != selectedData) {
                                        // Finds the old selection in the current data; -1 means it
                                        // is no longer in the list, so its flag and row are left
                                        // alone.
                                        int lastIndex = adapter.getDatas().indexOf(selectedData);
                                        if (lastIndex >= 0) {
                                            //上一个选中的存在
                                            selectedData.setSelected(false);
                                            adapter.notifyItemChanged(lastIndex);
                                        }
                                    }
                                    //2.选中当前位置的数据
                                    prop.setSelected(true);
                                    // Remembered so the next local selection can find and clear
                                    // this row.
                                    selectedData = prop;
                                    // Uses the position captured at bind time to redraw this row
                                    // with its marker.
                                    adapter.notifyItemChanged(position);

                                    // The callback runs after the flags change, so it sees this
                                    // prop already selected.
                                    clickedCallback.onLocalPropSelected(position, prop);
                                }
                                break;
                            // Downloading and not-downloaded props are passed on as they are; the
                            // selection only moves once a prop is local.
                            case 2:
                            case 3:
                                clickedCallback.onRemotePropSelected(position, prop);
                                break;
                        }
                    }
                }
                // Runs on every tap, locked or not, after the handling above.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setClickedCallback(OnFacePropClickedCallback clickedCallback) {
        this.clickedCallback = clickedCallback;
    }

    /**
     * Nothing to set up per view; all binding happens in convert.
     */
    @Override
    public void initView(ViewHolder holder, int position) {

    }

}
