/*
 * Shows groups of items, each with a header, in a RecyclerView that can fold to at most four items
 * or unfold to every group. setContent first calls parseData to fill the folded and unfolded
 * lists, then builds a KnowledgeNebulaAdapter over dataList. Folding and unfolding later refill
 * that same list object in place and notify the adapter. The adapter also receives the unfolded
 * list, and the more button shows only when the total item count exceeds four.
 */
package com.evrirex.contentcommon.view.knowledgenebula;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.view.knowledgenebula.adapter.KnowledgeNebulaAdapter;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBean;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBuryBean;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * XES圈子  圈子详情页 知识星云卡片列表
 * */
public class MommentsDetailKnowledgeNebulaListView extends ConstraintLayout {

    private Context context;
    private TextView tvTitle;
    private RecyclerView rvList;
    private LinearLayout llMore;
    private TextView tvMore;
    private ImageView ivMore;
    /**
     *  精简分割数  折叠时取4个小项，展开时取所有
     * */
    private int DIVISION_NUM=4;
    /**
     * This is flipped at the start of each click, so the click handler rebuilds the list and label
     * from the value after the click.
     */
    private boolean isUnFold=false;
    private static final String UNFOLD_STRING="展开全部";
    private static final String FOLD_STRING="收起";

    private KnowledgeNebulaAdapter knowledgeNebulaAdapter;

    /**
     * Group count and total item count, recomputed by every parseData call.
     */
    private int titleNum=0;
    private int itemNum=0;

    /**
     * The adapter keeps this exact list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<KnowledgeNebulaListBean> dataList;
    /**
     * 折叠时的数据
     * */
    private List<KnowledgeNebulaListBean> dataFoldList;
    /**
     * 展开时的数据
     * */
    private List<KnowledgeNebulaListBean> dataUnFoldList;
    public MommentsDetailKnowledgeNebulaListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MommentsDetailKnowledgeNebulaListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MommentsDetailKnowledgeNebulaListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.content_moments_knowledge_nebula_list, this);
        tvTitle = findViewById(R.id.tv_list_moment_knowledge_nebula_title);
        rvList = findViewById(R.id.rv_list_moment_knowledge_nebula_list);
        llMore = findViewById(R.id.ll_list_moment_knowledge_nebula_more);
        tvMore = findViewById(R.id.tv_list_moment_knowledge_nebula_more);
        ivMore = findViewById(R.id.iv_list_moment_knowledge_nebula_more);
        ivMore.setImageResource(R.drawable.momments_detail_knowledge_nebula_card_unfold);
        dataList = new ArrayList<>();
        dataFoldList = new ArrayList<>();
        dataUnFoldList = new ArrayList<>();
    }

    /**
     * Any exception from parsing or binding, such as a group whose item list is null, is
     * swallowed, which leaves the view only partly filled.
     */
    public void setContent(KnowledgeNebulaBean bean, KnowledgeNebulaBuryBean buryBean){
        if(bean != null && bean.getLists() != null &&bean.getLists().size()!=0){
            try{
                // Must run before the adapter is created so that dataList already holds the folded
                // groups.
                parseData(bean);
                tvTitle.setText(bean.getLesson_title());
                knowledgeNebulaAdapter = new KnowledgeNebulaAdapter(context,dataList,dataUnFoldList,buryBean);
                // Sends the adapter's show event once per setContent call.
                knowledgeNebulaAdapter.sendBuryMap(KnowledgeNebulaAdapter.SHOW_BURY, buryBean);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                rvList.setLayoutManager(linearLayoutManager);
                rvList.setAdapter(knowledgeNebulaAdapter);
                llMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isUnFold = !isUnFold;
                        dataList.clear();
                        if(isUnFold){
                            dataList.addAll(dataUnFoldList);
                        }else{
                            dataList.addAll(dataFoldList);
                        }
                        setFoldState(isUnFold);
                        // The whole content is swapped at once, so a full rebind is used instead
                        // of item-level notifications.
                        knowledgeNebulaAdapter.notifyDataSetChanged();
                    }
                });
            }catch (Exception e){}
        }
    }

    /**
     * Builds the folded data, which shows at most DIVISION_NUM (4) items from at most the first
     * two groups, or every group when the total fits in 4. The unfolded list holds every group as
     * given. Example: groups of 2, 5 and 3
     * items fold to group one whole plus the first 2 items of group two. The more button shows
     * because 10 > 4.
     */
    private void parseData(KnowledgeNebulaBean bean) {
        titleNum = bean.getLists().size();
        itemNum = 0;
        // Counts every item across all groups. Example: groups of 1, 3 and 2 give itemNum 6.
        for(int i=0;i<titleNum;i++){
            int num = bean.getLists().get(i).getItems().size();
            itemNum = itemNum+num;
        }
        dataUnFoldList.clear();
        // The unfolded list holds the original group beans themselves, not trimmed copies.
        dataUnFoldList.addAll(bean.getLists());
        if(itemNum>DIVISION_NUM){
            llMore.setVisibility(VISIBLE);
        }else{
            llMore.setVisibility(GONE);
        }
        dataList.clear();
        dataFoldList.clear();
        // Indexing group 0 is valid because setContent only calls this method with a non-empty
        // group list.
        int num0 = dataUnFoldList.get(0).getItems().size();
        if(titleNum>1 && itemNum>DIVISION_NUM){
            // When the first group alone has four or more items, the folded view is a new bean
            // with the same header and that group's first four items, and all later groups are
            // dropped. Example: groups of 6 and 1 fold to four items of group one.
            if(num0>DIVISION_NUM||num0==DIVISION_NUM){
                KnowledgeNebulaListBean listBean = new KnowledgeNebulaListBean();
                listBean.setHeader_title(bean.getLists().get(0).getHeader_title());
                listBean.setItems(getItemsDate(bean.getLists().get(0),DIVISION_NUM));
                dataList.add(listBean);
                dataFoldList.add(listBean);
            }else{
                // The first group is reused whole, and the second is cut to fill the rest of the
                // four slots. Example: groups of 1 and 5 fold to 1 plus 3 items. With 3, 1 and 2,
                // the second group fits whole (1 ≤ 1) and the third is dropped.
                KnowledgeNebulaListBean listBean0 = dataUnFoldList.get(0);
                KnowledgeNebulaListBean listBean1 = new KnowledgeNebulaListBean();
                listBean1.setHeader_title(dataUnFoldList.get(1).getHeader_title());
                int num1 = bean.getLists().get(1).getItems().size();
                if(num1>(DIVISION_NUM-num0)){
                    listBean1.setItems(getItemsDate(bean.getLists().get(1),DIVISION_NUM-num0));
                }else{
                    listBean1.setItems(getItemsDate(bean.getLists().get(1),num1));
                }
                dataList.add(listBean0);
                dataList.add(listBean1);
                dataFoldList.add(listBean0);
                dataFoldList.add(listBean1);
            }
        }else if(titleNum>0) {
                // A single group with more than four items is cut to its first four. Example: one
                // group of 7 folds to 4.
                if(num0>DIVISION_NUM){
                    KnowledgeNebulaListBean listBean = new KnowledgeNebulaListBean();
                    listBean.setHeader_title(bean.getLists().get(0).getHeader_title());
                    List<KnowledgeNebulaListBean.Items>  items = new ArrayList<>();
                    for(int i=0;i<DIVISION_NUM;i++){
                        items.add(bean.getLists().get(0).getItems().get(i));
                    }
                    listBean.setItems(items);
                    dataList.add(listBean);
                    dataFoldList.add(listBean);
                }else{
                    // Here the folded and unfolded lists are equal and the more button is hidden.
                    dataList.addAll(dataUnFoldList);
                    dataFoldList.addAll(dataUnFoldList);
                }
            }
    }

    /**
     * Updates the button label and icon to name the next action: the fold label while unfolded,
     * the unfold label while folded.
     */
    private void setFoldState(boolean isUnFold) {
        if(isUnFold){
            tvMore.setText(FOLD_STRING);
            ivMore.setImageResource(R.drawable.momments_detail_knowledge_nebula_card_fold);
        }else{
            tvMore.setText(UNFOLD_STRING);
            ivMore.setImageResource(R.drawable.momments_detail_knowledge_nebula_card_unfold);
        }
    }

    /**
     * Copies the first num items into a new list. num must not exceed the group's size or get
     * throws IndexOutOfBoundsException, and the callers above pass either four when the group has
     * at least four or a count bounded by the group's size.
     */
    private List<KnowledgeNebulaListBean.Items> getItemsDate(KnowledgeNebulaListBean bean,int num){
        List<KnowledgeNebulaListBean.Items>  items = new ArrayList<>();
        for(int i=0;i<num;i++){
            items.add(bean.getItems().get(i));
        }
        return items;
    }
}
