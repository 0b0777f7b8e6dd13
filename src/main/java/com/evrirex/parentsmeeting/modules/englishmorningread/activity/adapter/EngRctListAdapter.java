/*
 * Lists recitation entries from a list entity in a RecyclerView. Each row shows a title, an
 * excerpt and an image, with the same default drawable used as placeholder and error image.
 * Depending on the entry's status, the row shows either a pending label or a score view. A row
 * click is passed to the registered listener with its position and entry id, then reported to the
 * Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctListEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.CustomPingFenView;

public class EngRctListAdapter extends RecyclerView.Adapter {

    /**
     * Status codes from getStatus; only these two values change the row's label and score view.
     */
    private static final int UNFINISHED_RCT = 0;
    private static final int FINISHED_RCT = 1;
    private Context mContext;

    private EnglishReadRctListEntity mEnglishReadRctListEntity;
    public EngRctListAdapter(Context context, EnglishReadRctListEntity englishReadRctListEntity) {
        mContext = context;
        mEnglishReadRctListEntity = englishReadRctListEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the layout attributes of the XML
        // root.
        View view = View.inflate(mContext, R.layout.item_english_rct, null);
        return new MyRecyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyRecyViewHolder myRecyViewHolder = (MyRecyViewHolder) holder;
        // Rows read straight from the entity's list, which getItemCount also reads, so the list
        // must not shrink without the adapter being notified.
        EnglishReadRctEntity englishReadRctEntity = mEnglishReadRctListEntity.getEnglishReadRctEntities().get(position);
        myRecyViewHolder.title.setText(englishReadRctEntity.getTitle());
        myRecyViewHolder.tvEnMorRctContent.setText(englishReadRctEntity.getExcerpt());
        ImageLoader.with(mContext).load(englishReadRctEntity.getImage())
                .placeHolder(R.drawable.bg_english_morningread_dynamic_default)
                .error(R.drawable.bg_english_morningread_dynamic_default).into(myRecyViewHolder.ivItemRctBg);

        int status = englishReadRctEntity.getStatus();
        // Any other status leaves both views as they were, so a recycled holder keeps the previous
        // row's state. For example, a status of 2 bound onto a holder that last showed a finished
        // row still shows its score.
        switch (status) {
            case UNFINISHED_RCT:
                myRecyViewHolder.tvRctKwStatus.setVisibility(View.VISIBLE);
                myRecyViewHolder.tvRctKwStatus.setText("待完成");
                myRecyViewHolder.customPingFenView.setVisibility(View.GONE);
                break;
            case FINISHED_RCT:
                myRecyViewHolder.tvRctKwStatus.setVisibility(View.GONE);
                myRecyViewHolder.customPingFenView.setVisibility(View.VISIBLE);
                myRecyViewHolder.customPingFenView.setHomeWorkScore(englishReadRctEntity.getScore());
                break;
            default:
                break;
        }
        // A new listener is set on each bind and captures this bind's position and id.
        // setmOnRctItemClickListenter must be called before the first click, since the field is
        // used without a null check.
        myRecyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mOnRctItemClickListenter.onItemClick(v, position, englishReadRctEntity.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mEnglishReadRctListEntity.getEnglishReadRctEntities().size();
    }

    class MyRecyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView tvEnMorRctContent;
        private ImageView ivItemRctBg;
        private CustomPingFenView customPingFenView;
        private TextView tvRctKwStatus;

        public MyRecyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_en_mor_rct_kw_title);
            tvEnMorRctContent = itemView.findViewById(R.id.tv_en_mor_rct_kw_content);
            ivItemRctBg = itemView.findViewById(R.id.iv_item_rct_bg);
            customPingFenView = itemView.findViewById(R.id.view_pingfen_for_en_mor_rct);
            tvRctKwStatus = itemView.findViewById(R.id.tv_en_mor_rct_kw_status);
        }
    }

    /**
     * Receives row clicks; set only through setmOnRctItemClickListenter.
     */
    private OnRctItemClickListenter mOnRctItemClickListenter;

    public interface OnRctItemClickListenter {
        void onItemClick(View view, int position, String id);
    }

    public void setmOnRctItemClickListenter(OnRctItemClickListenter OnRctItemClickListenter) {
        mOnRctItemClickListenter = OnRctItemClickListenter;
    }
}
