/*
 * Shows a city picker: a vertical list of cities grouped under initial-letter headers, with a side
 * index bar linked to the list in both directions. On creation the views and adapter are built
 * first, then AreaSelectBll loads three lists that fill the shared city list, the group ranges and
 * the bar labels before the UI is refreshed. Scrolling moves the bar's highlight to the group
 * holding the first fully visible row, and picking a letter scrolls that group's first row to the
 * top. Tapping a city name returns it to the caller as the "cityResult" extra with RESULT_OK and
 * closes the screen.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.AreaSelectBll;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaIndexEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AreaIndexBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/fusionlogin/citylist")
public class AreaListActivity extends LoginBaseActivity {
    /**
     * Last first-fully-visible position acted on, so repeated scroll events at the same position
     * are skipped; it starts at 0.
     */
    private int mLatesCplVisibalPosiont;
    private RecyclerView rclArea;

    private AreaRclAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so adding to it and notifying is enough to
     * show new rows.
     */
    private List<CityEntity> mData;

    /**
     * Each entry holds a group's inclusive start and end row indexes; positions reported by the
     * index bar are used directly as indexes here, so this list and the bar labels must be in the
     * same order.
     */
    private List<AreaIndexEntity>mAreaIndexList;

    private List<String> mLndexStrList;
    /**
     * Group the bar highlight currently reflects; it stays null until data arrives, which turns
     * off scroll-driven highlight updates.
     */
    private AreaIndexEntity mCurrentAreaIndexEntity;

    private AreaSelectBll mAreaSelectBll;
    private DataLoadEntity mDataLoadEntityMain;

    private LinearLayoutManager areaRclLayoutManager;

    private LoginTitleBar titleBar;
    private AreaIndexBar indexBar;
    /**
     * City chosen by a tap; rows equal to it are bound disabled.
     */
    private CityEntity mSelectedArea;

    @Override
    protected boolean needJump() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        this.mDataLoadEntityMain = new DataLoadEntity(this.mContext);
        mData = new ArrayList<>();
        mAreaIndexList=new ArrayList<>();
        mLndexStrList=new ArrayList<>();
        // Views and the adapter must exist before loading starts, because the success callback
        // calls refreshUi, which uses mAdapter and indexBar.
        initView();
        LoadAreaData();
    }

    private void LoadAreaData() {
        mAreaSelectBll=new AreaSelectBll(this);
        mAreaSelectBll.getCityList(mDataLoadEntityMain, new AbstractBusinessDataCallBack(){
            @Override
            public void onDataSucess(Object... objData) {
                // The payload is positional: cities at 0, group ranges at 1, bar labels at 2.
                ArrayList<CityEntity> cityList= (ArrayList<CityEntity>) objData[0];
                List<AreaIndexEntity> areaIndexList= (List<AreaIndexEntity>) objData[1];
                List<String> lndexStrList= (List<String>) objData[2];
                mData.addAll(cityList);
                if (areaIndexList!=null&&areaIndexList.size()>0){
                    mAreaIndexList.addAll(areaIndexList);
                    // Starts with the first group as current, matching a list shown from its top.
                    mCurrentAreaIndexEntity=mAreaIndexList.get(0);
                }
                if (lndexStrList!=null&& lndexStrList.size()>0){
                    mLndexStrList.addAll(lndexStrList);
                }
                refreshUi();

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                XesToastUtils.showToast(AreaListActivity.this, failMsg);
            }
        });
    }

    private void refreshUi() {
        mAdapter.notifyDataSetChanged();
        indexBar.setData(mLndexStrList);
    }

    private void initView(){
        titleBar=findViewById(R.id.ltb_area_select);
        this.titleBar.setCenterTitle(getString(R.string.text_title_select_city));
        titleBar.setTitleBold(true);
        rclArea=findViewById(R.id.rcl_area);
        initRecycleView();

    }

    private void initRecycleView() {
        areaRclLayoutManager = new LinearLayoutManager(this);
        rclArea.setLayoutManager(areaRclLayoutManager);
        mAdapter=new AreaRclAdapter(mData);
        rclArea.setAdapter(mAdapter);
        rclArea.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On each scroll state change, the first completely visible row decides which
                // group the bar should highlight.
                RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                if (layout instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
                    int firstCompletelyVisbleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    upDateAreaIndex(firstCompletelyVisbleItemPosition);
                }

            }

        });
        indexBar=findViewById(R.id.ib_area_index);
        indexBar.setOnitemSelectListener(new AreaIndexBar.OnitemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Recording the chosen group as current means that when the jump lands inside its
                // range, upDateAreaIndex does not reselect anything.
                AreaIndexEntity areaIndexEntity = mAreaIndexList.get(position);
                    mCurrentAreaIndexEntity = areaIndexEntity;

                int startIndex = areaIndexEntity.getStartIndex();
                // An offset of 0 puts the group's first row at the very top of the list.
                areaRclLayoutManager.scrollToPositionWithOffset(startIndex, 0);
            }
        });

    }

    private void upDateAreaIndex(int currentPostion) {
        //如果当前的位置和上次的一样，直接返回
        if (mLatesCplVisibalPosiont == currentPostion) {
            return;
        }
        mLatesCplVisibalPosiont = currentPostion;
        // A new group is looked up only when the row leaves the current group's inclusive range;
        // for example, with current [0,4], row 3 does nothing and row 6 triggers a search.
        if (mCurrentAreaIndexEntity!= null && (currentPostion < mCurrentAreaIndexEntity.getStartIndex() || currentPostion > mCurrentAreaIndexEntity.getEndIndex())) {
            //需要找到现在的位置，进行显示
            int indexPosition=findIndexPosition(currentPostion);
            indexBar.selectIndex(indexPosition);
        }

    }

    /**
     * Linear search over the inclusive ranges that returns the first match and makes it current as
     * a side effect; with ranges [0,4] and [5,9], position 7 gives 1. If nothing matches, it
     * returns 0 and leaves the current group unchanged.
     */
    private int findIndexPosition(int postion) {
        int index=0;
        if (mAreaIndexList!=null&&mAreaIndexList.size()>0){
                for (int i=0;i<mAreaIndexList.size();i++){
                    int startindex = mAreaIndexList.get(i).getStartIndex();
                    int endIndex = mAreaIndexList.get(i).getEndIndex();
                    if (postion >= startindex && postion <= endIndex) {
                        index=i;
                        mCurrentAreaIndexEntity = mAreaIndexList.get(i);
                        break;
                    }
                }
        }

        return index;
    }

    private void onAreaSelected(CityEntity city){
        // The stored choice is sent back as the "cityResult" extra with RESULT_OK, then the
        // activity finishes.
        mSelectedArea=city;
        Intent intent = new Intent();
        intent.putExtra("cityResult", mSelectedArea);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed here, so it never reaches super and does not close the screen;
        // leaving happens through a city tap.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    class AreaItemHolder extends RecyclerView.ViewHolder {
     TextView tvCategory;
     TextView tvName;
     /**
      * City bound to this holder; the click listener reads it at click time, so a recycled holder
      * reports the row it currently shows.
      */
     CityEntity mData;
        public AreaItemHolder(View itemView) {
            super(itemView);

             tvCategory=itemView.findViewById(R.id.tv_category);
             tvName=itemView.findViewById(R.id.tv_name);
             tvName.setOnClickListener(new View.OnClickListener() {
                 @Override
                 @SensorsDataInstrumented
                 public void onClick(View v) {
                    onAreaSelected(mData);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                 }
             });

        }

        /**
         * Computes the row's header letter and shows the header only where the letter changes from
         * the row above.
         */
        public void bindData(List<CityEntity> data,int position) {
            mData=data.get(position);
            String pClassify;

             // Direct towns are keyed by town pronunciation and others by city pronunciation; the
             // previous row uses the same rule below, so the two letters are comparable.
             if (mData.isDirTown()){
                 pClassify=mData.getTownPronuciation();
             }else {
                 pClassify=mData.getCityPronunciation();
            }

            String tag = "";
            if (!TextUtils.isEmpty(pClassify)) {
                if (pClassify.length() > 0) {
                    tag = pClassify.substring(0, 1).toUpperCase();
                }
            }

            // The first row always shows its header.
            if (position==0){
                tvCategory.setVisibility(View.VISIBLE);
            }else {
                CityEntity preData = data.get(position - 1);

                String preClassify="";
                if (preData!=null){
                    String prePronunciation;
                    if (preData.isDirTown()){
                        prePronunciation=preData.getTownPronuciation();
                    }else {
                        prePronunciation=preData.getCityPronunciation();
                    }

                    if (!TextUtils.isEmpty(prePronunciation)) {
                        if (prePronunciation.length() > 0) {
                            preClassify = prePronunciation.substring(0, 1).toUpperCase();
                        }
                    }

                }
                // Adjacent rows whose pronunciations start with the same letter, such as "beijing"
                // over "baoding" (both "B"), hide the second header. INVISIBLE still takes up
                // layout space, unlike GONE, so the name does not shift.
                if (tag.equals(preClassify)) {
                    tvCategory.setVisibility(View.INVISIBLE);
                }else {
                    tvCategory.setVisibility(View.VISIBLE);
                }

            }
            // The letter is set even when hidden, so a recycled holder never keeps another row's
            // text.
            tvCategory.setText(tag);
            tvName.setText(mData.isDirTown()?mData.getTownName():mData.getCityName());
            // The currently selected city is shown disabled, so it cannot be tapped again.
            tvName.setEnabled(!mData.equals(mSelectedArea));
        }
    }

    /**
     * Keeps a reference to the activity's list rather than a copy, so getItemCount reflects rows
     * added after construction and is 0 for a null list.
     */
    class AreaRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


      private List<CityEntity> mData;

        public AreaRclAdapter(List<CityEntity> list) {
            mData=list;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false leaves attaching the inflated row to RecyclerView.
            return new AreaItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates AreaItemHolder instances, so this cast holds.
            AreaItemHolder areaItemHolder= (AreaItemHolder) holder;
            areaItemHolder.bindData(mData,position);

        }

        @Override
        public int getItemCount() {
            return mData!=null?mData.size():0;
        }
    }

}
