/*
 * Screen for picking an English name. It builds an alphabetical index, fetches names for the
 * user's sex, and shows them in a main list under a header row of up to three random
 * recommendations. It also offers a substring search over those names. Scrolling the main list
 * highlights the matching index letter, and tapping a letter scrolls the list to that section.
 * Choosing a name sends it to the account service, updates the cached user info, returns it as the
 * "englishName" extra and closes the screen.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.toast.XesToast;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.item.SettingEnglishNameIndexItem;
import com.evrirex.parentsmeeting.modules.personals.activity.item.SettingEnglishNameItem;
import com.evrirex.parentsmeeting.modules.personals.activity.item.SettingEnglishNameSearchItem;
import com.evrirex.parentsmeeting.modules.personals.activity.item.SettingEnglishRemmondItem;
import com.evrirex.parentsmeeting.modules.personals.business.EnglishNameBll;
import com.evrirex.parentsmeeting.modules.personals.entity.EngLishNameEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.EnglishNameListener;
import com.evrirex.parentsmeeting.modules.personals.widget.RecyclerViewSpacesItemDecoration;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/personals/englishname")
public class SettingEnglishNameActivity extends XesActivity{

    /**
     * listSearchName is created here because the search adapter keeps this same list and is
     * refreshed by clearing and refilling it. The other three lists are created in setIndexData
     * before any view or callback reads them.
     */
    private List<EngLishNameEntity> listName,listSearchName=new ArrayList<>(),listIndex,listRecommendName;
    RCommonAdapter contentAdapter, contentAdapterIndex,contentAdapterRecommend,adapterSearch;
    LinearLayoutManager manager;
    private RecyclerView recyclerView;
    RecyclerView recyclerViewIndex,rvRecommend,recyclerSearch;
    EditText etSearch;
    private DataLoadEntity mDataLoadEntityMain;
    String filePath = "file:///generate.txt";
    ImageView ivRecommendHint;
    TextView tvSearchDelete,tvSearchEmpty;

    EnglishNameBll englishNameBll;
    /**
     * Name chosen through englishNameListener and sent by saveEnglishName. Each search edit resets
     * it to empty.
     */
    String  selectName = "";
    /**
     * User's sex, read in initData. It is sent both to the name-list request and to the save
     * request, as a string in the latter.
     */
    int sex = 0;
    String audioPath = "";
    public static final int VIDEO_REQUEST = 210;
    boolean isLive = true;
    CoordinatorLayout clNameContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setIndexData creates the lists, initView creates manager, and
        // initData then calls defaultData, which uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_english_name);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        englishNameBll = new EnglishNameBll(mContext);
        setIndexData();
        initView();

        initData();

        initListener();

    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    private void initData() {
        mTitleBar = new AppTitleBar(this, "选择英文名");
        // Read from the cached user entity before defaultData runs, so the name request gets this
        // value.
        sex = UserBll.getInstance().getMyUserInfoEntity().getSex();
        defaultData();
    }

    private void initListener() {
        tvSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Setting empty text fires onSearchChange, which restores the browse lists and
                // hides this delete button.
                etSearch.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shared by every item delegate. The name and audio path are stored first, and then viewType
     * picks the action. Types 1, 3 and 4 save straight away, type 2 moves to an index section, and
     * any other value only stores them.
     */
    EnglishNameListener englishNameListener = new EnglishNameListener() {
        @Override
        public void select(int viewType, int pos, String name, String audioPath) {

            SettingEnglishNameActivity.this.selectName = name;
            SettingEnglishNameActivity.this.audioPath = audioPath;
            if(1==viewType ){
                saveEnglishName();
            }else if(2==viewType){//索引选择
                // For an index tap, selectName holds the index item's name, but no save follows.
                selectIndex(pos,name);
            }else if(3==viewType){
                saveEnglishName();
            } else if (4 == viewType) {
                saveEnglishName();
            }
        }

        @Override
        public void dialogCancel() {

        }
    };

    private void saveEnglishName() {
        // Created on first save and reused, so repeated saves report loading through one entity.
        if (mDataLoadEntityMain == null){
            mDataLoadEntityMain = new DataLoadEntity(mContext);
        }
        //初始化账号SDK
        LoginTalAccUtils.initTalAccSDK();
        //构建请求EditUserInfoReq对象
        TalAccReq.EditUserInfoReq req = new TalAccReq.EditUserInfoReq();
        // The stored sex goes along with the name, turned into a string, e.g. 2 becomes "2".
        req.sex = sex+"";
        req.en_name = selectName;
        // Loading is posted before the request starts. Both callbacks end it by posting
        // webDataSuccess.
        mDataLoadEntityMain.beginLoading();
        BaseBll.postDataLoadEvent(mDataLoadEntityMain);
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp response) {
                // On success the audio path and English name are written to the local user data,
                // the name is returned as a result extra, and the activity finishes.
                XesBaseActivity.postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                UserBll.getInstance().saveUserNameAudio(audioPath);
                Intent intent = new Intent();
                intent.putExtra("englishName", selectName);
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                        .setEnglishName(selectName)
                        .commit();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(TalAccErrorMsg err_msg) {
                super.onError(err_msg);
                // Skipped once the activity is finishing, so no toast is shown for a screen that
                // is closing.
                if (!isFinishing()){
                    new XesToast(SettingEnglishNameActivity.this).show(err_msg.getMsg());
                    XesBaseActivity.postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                }
            }
        });
    }

    /**
     * Only afterTextChanged acts. Every edit, including clearing by the delete button, re-runs
     * setSearchData with the whole current text.
     */
    TextWatcher onSearchChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        private int strLength;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setSearchData(s.toString());
        }
    };

    /**
     * Finds the views and gives each RecyclerView its layout manager. The recommendation row
     * scrolls horizontally and the other lists vertically. manager is kept for the main list
     * because defaultData and selectIndex scroll through it.
     */
    private void initView(){
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_setting_english_name_list);
        recyclerViewIndex = (RecyclerView) this.findViewById(R.id.rv_setting_english_name_index_list);
        rvRecommend = (RecyclerView) this.findViewById(R.id.rv_setting_english_name_recommend);
        etSearch = (EditText)this.findViewById(R.id.et_groupclass_setting_english_name_search);
        recyclerSearch = (RecyclerView) this.findViewById(R.id.rv_setting_english_name_search_list);
        ivRecommendHint = (ImageView)this.findViewById(R.id.iv_personals_search_english_name_empty);
        tvSearchDelete = (TextView)this.findViewById(R.id.tv_groupclass_setting_english_name_delete);
        tvSearchEmpty = (TextView)this.findViewById(R.id.tv_personals_search_english_name_empty);
        rvRecommend.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recyclerViewIndex.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // Each list gets its own decoration instance, so calling this a second time would add
        // spacing twice.
        setRecyclerViewDecoration();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The index is synced only when a scroll changes state, not on every onScrolled
                // pixel.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //返回数据源中用户可见的第一个项的位置。
                    int firstPosition = linearManager.findFirstVisibleItemPosition();
                    // The guard covers the case where nothing is visible (-1) and the list being
                    // empty before data arrives. scrollIndex then highlights the letter stored on
                    // the first visible entry.
                    if (firstPosition>=0&& listName!=null && listName.size()>firstPosition){
                        EngLishNameEntity entity = listName.get(firstPosition);
                        scrollIndex(entity.getIndexPostion(),"");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        etSearch.addTextChangedListener(onSearchChange);
    }

    /**
     * 功能：搜索设置数据
     */
    private void setSearchData(String keyword) {
        // Any previous pick is dropped whenever the query changes.
        selectName = "";
        // An empty query hides the search list and its hints and shows the recommendation, index
        // and main lists again.
        if(TextUtils.isEmpty(keyword)) {
            listSearchName.clear();
            ivRecommendHint.setVisibility(View.GONE);
            tvSearchEmpty.setVisibility(View.GONE);
            rvRecommend.setVisibility(View.VISIBLE);
            recyclerViewIndex.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerSearch.setVisibility(View.GONE);
            tvSearchDelete.setVisibility(View.GONE);
        }else {
            listSearchName.clear();
            rvRecommend.setVisibility(View.GONE);
            recyclerViewIndex.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tvSearchDelete.setVisibility(View.VISIBLE);
            // Case-insensitive substring match over non-index entries, e.g. "an" matches "Daniel"
            // and "Anna". Each match is copied with the keyword set as searchText. The header row
            // added with an empty name cannot contain a non-empty keyword.
            for (int i =0;i<listName.size();i++){
                if (!listName.get(i).isIndex() && listName.get(i).getName().toLowerCase().contains(keyword.toLowerCase())){
                    EngLishNameEntity entity = new EngLishNameEntity();
                    entity.setName(listName.get(i).getName());
                    entity.setSearchText(keyword);
                    listSearchName.add(entity);
                }
            }
            // The search list stays visible in both cases. With no match, the empty text and hint
            // image are shown as well.
            if(listSearchName.size() == 0){
                tvSearchEmpty.setVisibility(View.VISIBLE);
                ivRecommendHint.setVisibility(View.VISIBLE);
                recyclerSearch.setVisibility(View.VISIBLE);
            }
            else {
                tvSearchEmpty.setVisibility(View.GONE);
                ivRecommendHint.setVisibility(View.GONE);
                recyclerSearch.setVisibility(View.VISIBLE);
            }
        }
        fillSearchData();
    }

    private void fillSearchData() {
        // The adapter is built once around listSearchName and later only given updateData. Its
        // delegate is registered for item type 4.
        if (adapterSearch == null) {
            adapterSearch = new RCommonAdapter<EngLishNameEntity>(mContext, listSearchName);
            adapterSearch.addItemViewDelegate(4, new SettingEnglishNameSearchItem(mContext,englishNameListener));
            recyclerSearch.setAdapter(adapterSearch);
        }else {
            adapterSearch.updateData(listSearchName);
        }
    }

    /**
     * Builds the main and index adapters on first call and only refreshes them after that. In the
     * main list, type 4 rows are names and type 2 rows are the recommendation delegate. Index rows
     * use type 1.
     */
    private void fillData(){
        if (contentAdapter == null){
            contentAdapter = new RCommonAdapter<EngLishNameEntity>(mContext,listName);
            contentAdapter.addItemViewDelegate(4,new SettingEnglishNameItem(mContext,englishNameListener));
            contentAdapter.addItemViewDelegate(2, new SettingEnglishRemmondItem(mContext,englishNameListener));
            recyclerView.setAdapter(contentAdapter);
        }else {
            contentAdapter.updateData(listName);
        }
        if (contentAdapterIndex == null){
            contentAdapterIndex = new RCommonAdapter<EngLishNameEntity>(mContext,listIndex);
            contentAdapterIndex.addItemViewDelegate(1,new SettingEnglishNameIndexItem(mContext,englishNameListener));
            recyclerViewIndex.setAdapter(contentAdapterIndex);
        }else {
            contentAdapterIndex.updateData(listIndex);
        }
    }

    /**
     * 功能：设置RecyclerView分割线
     */
    public void setRecyclerViewDecoration(){
        // RecyclerViewSpacesItemDecoration reads these four keys. The result is no top or left
        // spacing, 28dp below and 16dp to the right of items.
        final HashMap<String, Integer> param = new HashMap<String, Integer>();// 设置间距边距大小
        int top = 0;// 上间距
        int bottom = XesDensityUtils.dp2px(28);// 下间距
        int right = XesDensityUtils.dp2px(16);// 右间距
        int left = 0;// 左间距
        param.put("top_decoration", top);
        param.put("bottom_decoration", bottom);
        param.put("left_decoration", left);
        param.put("right_decoration",right);
        rvRecommend.addItemDecoration(new RecyclerViewSpacesItemDecoration(param));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(param));
        recyclerSearch.addItemDecoration(new RecyclerViewSpacesItemDecoration(param));

    }



    /**
     * 功能：列表滚动时调用，更新索引选中状态
     */
    private void scrollIndex(int pos,String text) {
        // Exactly one entry is selected when pos is a valid index position. A pos outside the list
        // leaves every entry unselected.
        int i = 0;
        for (i = 0; i < listIndex.size(); i++) {
            if (i == pos){
                listIndex.get(i).setSelect(true);
            }else {
                listIndex.get(i).setSelect(false);
            }
        }

        // contentAdapterIndex must exist here. The scroll guard allows this only when listName has
        // entries, which happens once data has been set.
        contentAdapterIndex.updateData(listIndex);
    }

    /**
     * 功能：选择索引后调用，更新索引选中状态，并将列表滚动到该索引对应的位置
     */
    private void selectIndex(int pos,String text) {
        // Same highlight logic as scrollIndex, but triggered by a tap. pos must be a valid
        // listIndex position or get throws.
        int i = 0;
        for (i = 0; i < listIndex.size(); i++) {
            if (i == pos){
                listIndex.get(i).setSelect(true);
            }else {
                listIndex.get(i).setSelect(false);
            }
        }
        contentAdapterIndex.updateData(listIndex);
        // The section's start position in the main list is read from the index entry.
        // scrollToPositionWithOffset with offset 0 puts that row at the top.
        int scrollPos = listIndex.get(pos).getIndexPostion();
        UmsAgentManager.umsAgentDebug(mContext, "set_english_name",scrollPos+"");
        manager.scrollToPositionWithOffset(scrollPos,0);


    }

    /**
     * 功能：列表滚动到顶部并加载英文名数据
     */
    private void defaultData(){
        // Resets the main list to the top before the request. Both listIndex and sex are passed
        // with the callback that receives the names.
        manager.scrollToPositionWithOffset(0,0);
        englishNameBll.getNameList(listIndex,sex,businessDataCallBack);

    }

    /**
     * Receives the name list as objData[0] and picks random recommendations from it. It then puts
     * a header row at position 0 and fills the adapters.
     */
    AbstractBusinessDataCallBack businessDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {

            listName = (List<EngLishNameEntity>)objData[0];
            if (listName!=null && listName.size()>0){
                Random random = new Random();
                List<Integer> listPos = new ArrayList<>();
                for (int i=0;i<listName.size();i++){
                    // Draws at most listName.size() times, so fewer than three picks can result.
                    // Repeat positions and empty names use up a draw but add nothing. For example,
                    // 5 names drawn as 2, 2, 4, 0 give positions 2, 4 and 0.
                    int rdPos = random.nextInt(listName.size());
                    // The size check runs at the start of each draw, so the loop stops once three
                    // recommendations exist.
                    if (listRecommendName.size() == 3){
                        break;
                    }
                    if (!listPos.contains(rdPos)){
                        listPos.add(rdPos);
                        if (!TextUtils.isEmpty(listName.get(rdPos).getName())){
                            EngLishNameEntity entity = new EngLishNameEntity();
                            entity.setName(listName.get(rdPos).getName());
                            entity.setAudioPath(listName.get(rdPos).getAudioPath());
                            listRecommendName.add(entity);
                        }

                    }
                }
            }
            // A null result becomes an empty list, so the header row and adapters are still set
            // up.
            if (listName == null){
                listName = new ArrayList<>();
            }
            EngLishNameEntity entity = new EngLishNameEntity();
            entity.setListRecommendName(listRecommendName);
            entity.setName("");
            entity.setViewType(1);
            // The view type 1 header carrying the recommendations moves every name one position
            // down.
            listName.add(0,entity);

            fillData();
        }
    };

    /**
     * 功能：初始化索引
     */
    private void setIndexData() {

        // Runs before initView so these lists are non-null when scrolling, searching or fetching
        // first reads them.
        listName = new ArrayList<>();
        listIndex = new ArrayList<>();
        listRecommendName = new ArrayList<>();
        // 27 index entries: a leading recommendation label followed by A to Z. Entry positions
        // match the pos values handled by scrollIndex and selectIndex.
        String[] indexName = {"推荐", "A", "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
                "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
        for (int i = 0; i < indexName.length; i++) {

            EngLishNameEntity entity = new EngLishNameEntity();
            entity.setWordIndex(indexName[i]);
            listIndex.add(entity);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 开启英文名设置界面
     */
    public static void startSettingEnglishName(Context context) {
        // Started with startActivity and no request code, so the result set after a save is not
        // sent back to this context.
        Intent intent = new Intent(context, SettingEnglishNameActivity.class);
        context.startActivity(intent);
    }


    /**
     * Gives a grid the span of each main-list entry from its spanNum. It returns 0 while the list
     * is empty.
     */
    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            if(listName.size()==0){
                return 0;
            }
            return listName.get(position).getSpanNum();
        }
    }

    /**
     * Same span rule as GridSpanSizeLookup, applied to the search results list.
     */
    public class GridSpanSearchSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            if(listSearchName.size()==0){
                return 0;
            }
            return listSearchName.get(position).getSpanNum();
        }
    }
}
