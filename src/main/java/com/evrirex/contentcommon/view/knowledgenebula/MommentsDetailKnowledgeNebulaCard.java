/*
 * Shows a card that hides itself when the bean has no groups, and otherwise fills its nested list
 * view, tip text and an optional jump button. Each setContent call with data sends the show event,
 * and each button tap sends the click event before opening the bean's jump scheme through JumpBll.
 * Both events carry the item id, content type and creator id from the bury bean, and sendBuryMap
 * passes them to XrsBury.clickBury4id.
 */
package com.evrirex.contentcommon.view.knowledgenebula;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBean;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBuryBean;

import java.util.HashMap;
import java.util.Map;

/**
 * XES圈子  圈子详情页 知识星云卡片
 * */
public class MommentsDetailKnowledgeNebulaCard extends ConstraintLayout {
    private Context context;
    private TextView tvTip;
    private MommentsDetailKnowledgeNebulaListView knList;
    private LinearLayout llBt;
    private TextView tvBt;
    private ImageView ivRow;
    private ConstraintLayout clLayout;
    /**
     * Event ids used by sendBuryMap: the show id is sent once per non-empty setContent call, the
     * click id once per button tap.
     */
    private String SHOW_BURY = "show_12_05_030";
    private String CLICK_BURY = "click_12_05_030";
    public MommentsDetailKnowledgeNebulaCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MommentsDetailKnowledgeNebulaCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MommentsDetailKnowledgeNebulaCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Attaching the layout to this view must come first, since every findViewById below
        // searches the inflated children.
        inflate(getContext(), R.layout.content_moments_knowledge_nebula, this);
        this.setBackgroundResource(R.drawable.shape_moment_knowledge_nebula_bg);
        tvTip = findViewById(R.id.tv_moment_knowledge_nebula_top_tip);
        knList = findViewById(R.id.mknl_moment_knowledge_nebula_list);
        llBt = findViewById(R.id.ll_moment_knowledge_nebula_bt);
        tvBt = findViewById(R.id.tv_moment_knowledge_nebula_bt);
        ivRow = findViewById(R.id.iv_moment_knowledge_nebula_bt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
    /**
     * Each non-empty call replaces the button's click listener, so later taps use the scheme of
     * the bean passed most recently.
     */
    public void setContent(KnowledgeNebulaBean bean, KnowledgeNebulaBuryBean buryBean){
        if(bean == null || bean.getLists() == null || bean.getLists().size()==0){
          this.setVisibility(GONE);
        }else{
          this.setVisibility(VISIBLE);
            knList.setContent(bean,buryBean);
            tvTip.setText(bean.getPrompt_text());
            // A null or empty scheme gives false, which hides the button, so the listener below is
            // only reachable when a scheme exists.
            boolean isLoadTv = !TextUtils.isEmpty(bean.getJump_scheme());
            setTvMRBotton(tvBt,isLoadTv,bean.getJump_title());
            sendBuryMap(SHOW_BURY,buryBean);
            llBt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBuryMap(CLICK_BURY,buryBean);
                    Uri uri=Uri.parse(bean.getJump_scheme());
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                }
            });
        }
    }

    /**
     * The text is set in both branches, but the white text, arrow icon and rounded background are
     * applied only when the button is shown. The hidden branch leaves the earlier styling as it
     * was.
     */
    public void setTvMRBotton(TextView tv,boolean isLoadTv,String name) {
        tv.setText(name);
        if(isLoadTv){
            llBt.setVisibility(VISIBLE);
            tv.setTextColor(context.getResources().getColor(R.color.white));
            ivRow.setVisibility(View.VISIBLE);
            ivRow.setImageResource(R.drawable.icon_arrow_right_white);
            llBt.setBackground(context.getResources().getDrawable(R.drawable.shape_rc_e02727_14dp));
        }else{
            llBt.setVisibility(GONE);
        }
    }
    /**
     * Any exception while building or sending the event, such as a NullPointerException from a
     * null buryBean, is caught and printed, so display and navigation go on regardless.
     */
    public void sendBuryMap(String id, KnowledgeNebulaBuryBean buryBean) {
        try {
            Map<String,String> hashMap=new HashMap<>();
            hashMap.put("item_id",buryBean.getItem_id());
            hashMap.put("con_type",buryBean.getCon_type());
            hashMap.put("creator_id",buryBean.getCreator_id());
            XrsBury.clickBury4id(id,hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
