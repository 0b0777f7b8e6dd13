/*
 * Debug panel listing test environments that TestEvnUtils fetches asynchronously. On success it
 * builds an adapter on the UI thread, preselecting the environment id saved earlier. Clicking a
 * row marks it checked, redraws the list, passes a swimlane prefix to the EnvSelectedCallback on
 * DebugTools, and saves the id for the next opening. The close label detaches the panel.
 */
package com.evrirex.lib.debugtools.testevn;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didichuxing.doraemonkit.ui.base.AbsDokitView;
import com.didichuxing.doraemonkit.ui.base.DokitViewLayoutParams;
import com.didichuxing.doraemonkit.ui.base.DokitViewManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.debugtools.DebugTools;
import com.evrirex.lib.debugtools.R;
import com.evrirex.lib.debugtools.interfaces.EnvRequestCallback;
import com.evrirex.lib.debugtools.interfaces.EnvSelectedCallback;

import java.util.List;

public class TestEvnSwitchDokitView extends AbsDokitView {

    /**
     * Null until the environment request succeeds. A new adapter replaces it on each successful
     * response.
     */
    private EvnSwitchAdapter mAdapter;

    @Override
    public View onCreateView(Context context, FrameLayout rootView) {
        return LayoutInflater.from(context).inflate(R.layout.dk_test_evn_switch, rootView, false);
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onViewCreated(FrameLayout rootView) {
        TextView textView = findViewById(R.id.tv_close);
        ListView evnListView = findViewById(R.id.dokit_swtich_evn_list);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DokitViewManager.getInstance().detach(TestEvnSwitchDokitView.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TestEvnUtils testEvnUtils = new TestEvnUtils();
        // The result may arrive off the main thread, so list updates are posted to the activity's
        // UI thread.
        testEvnUtils.getEvnList(new EnvRequestCallback() {
            @Override
            public void onSuccess(final EnvBean data) {
                // If the data is null or the activity is gone, the list is never filled and the
                // panel shows only its close label.
                if(data != null){
                    Activity activity = getActivity();
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The saved id seeds mLastCacheid, so that row shows as checked
                                // before the user clicks anything.
                                mAdapter = new EvnSwitchAdapter(data.getData(), TestEvnUtils.getEnvid(getContext()));
                                mAdapter.setItemClickListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(EnvBean.DataBean dataBean) {
                                        // Redrawing is needed so the previously checked row, whose
                                        // flag the adapter just cleared, shows as unchecked.
                                        mAdapter.notifyDataSetChanged();
                                        EnvSelectedCallback envSelectedCallback = DebugTools.getInstance().getEnvSelectedCallback();
                                        if(envSelectedCallback != null){
                                            // For example, an id of 12 produces "swimlane-12-".
                                            envSelectedCallback.onSelected("swimlane-" + dataBean.getId() + "-");
                                        }
                                        // Persisting the id lets the next opening of the panel
                                        // preselect this environment through getEnvid.
                                        TestEvnUtils.saveEnvid(getContext(), dataBean.getId());
                                    }
                                });
                                evnListView.setAdapter(mAdapter);
                            }
                        });
                    }

                }
            }
        });

    }

    @Override
    public void initDokitViewLayoutParams(DokitViewLayoutParams params) {
        params.width = DokitViewLayoutParams.WRAP_CONTENT;
        params.height = DokitViewLayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    public interface ItemClickListener{
        void onItemClick(EnvBean.DataBean bean);
    }

    /**
     * Holds a row's views in the row's tag, so a recycled row skips findViewById lookups.
     */
    class ViewHolder {
        public CheckBox checkBox;
        public TextView textView;
    }

    private class EvnSwitchAdapter extends BaseAdapter {

        private List<EnvBean.DataBean> data;
        /**
         * Zero means no saved selection. It is reset to zero on the first click, so from then on
         * only the beans' checked flags decide which box is ticked.
         */
        private int mLastCacheid = 0;
        private ItemClickListener itemClickListener;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public EvnSwitchAdapter(List<EnvBean.DataBean> data, int lastCacheid) {
            this.data = data;
            this.mLastCacheid = lastCacheid;
        }

        @Override
        public int getCount() {
            // A null list from the response shows as an empty list rather than failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The bean most recently clicked. The next click clears its flag, so at most one bean
         * clicked in this adapter stays checked.
         */
        private EnvBean.DataBean mDataBean;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EnvBean.DataBean dataBean = data.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dk_test_evn_item, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = convertView.findViewById(R.id.dk_test_item_ckbox);
                viewHolder.textView = convertView.findViewById(R.id.dk_test_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A blank name falls back to a fixed label with the position appended, e.g. position 3
            // ends in "-3".
            if (TextUtils.isEmpty(dataBean.getEnvName())) {
                viewHolder.textView.setText("未知环境 -" + position);
            } else {
                viewHolder.textView.setText(dataBean.getEnvName());
            }
            // Until the first click, the saved id overrides the flags. For example, with saved id
            // 5, the row whose id is 5 is ticked even if its flag is false.
            if (mLastCacheid != 0 && mLastCacheid == dataBean.getId()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(dataBean.isChecked());
            }
            // The listener is set again on every bind because rows are recycled, so it must
            // capture the bean now shown in this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mDataBean != null) {
                        mDataBean.setChecked(false);
                    }
                    // Clearing the saved id stops the originally saved row from staying ticked
                    // once another row is chosen.
                    mLastCacheid = 0;
                    dataBean.setChecked(true);
                    mDataBean = dataBean;
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(dataBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }
}
