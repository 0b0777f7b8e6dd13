/*
 * Shows a gold total and three tappable entries, each opening a browser page whose address comes
 * from shared configuration, or showing a toast when none is configured. The constructor inflates
 * the layout and then wires the click handlers. Each handler reads a stored URL and falls back to
 * a configured or default toast when it is empty. Otherwise it passes the URL to enterH5, which
 * routes to the browser module.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;

public class MineGoldMallView extends ConstraintLayout{
    private View view;
    private Context context;
    /**
     * Looked up in initView; setGoldSum writes the formatted total here.
     */
    private TextView tvGoldSum;

    public MineGoldMallView(@NonNull Context context) {
        this(context,null);
    }

    public MineGoldMallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineGoldMallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // initView must run first, because initListener looks up its click targets through the
        // view field that initView assigns.
        initView();
        initListener();
    }

    /**
     * Appends a fixed currency suffix to the given text, so "120" is shown as "120 金币"; no number
     * formatting is done.
     */
    public void setGoldSum(String sum){
        tvGoldSum.setText(sum+" 金币");
    }

    void initView(){
        // Attaching to this layout puts the inflated children inside this view, and the returned
        // root is this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_mine_goldmall,this,true);
        tvGoldSum = view.findViewById(R.id.tv_mall_glod);
    }

    void initListener(){
        view.findViewById(R.id.mall_cl_gold).setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                String url;
                // The gold-mall entry reads a separate test URL key when the account SDK's config
                // reports debug mode, and the production key otherwise.
                if (Boolean.valueOf(TalAccSdk.getInstance().getConfig().isDebug())){
                    //测试
                    url = ShareDataManager.getInstance().getString("mineGoldMallUrlTest", "",2);
                }else {
                    //正式
                    url = ShareDataManager.getInstance().getString("mineGoldMallUrl", "",2);
                }
                // An empty value, which is also the default passed to getString above, means the
                // entry is not available yet. A toast is shown instead of navigating, and its text
                // is itself read from shared data with a built-in fallback message.
                if (url.equals("")){
                    XesToastUtils.showToastAtCenter(ShareDataManager.getInstance().getString("mineGoldMallUrlToast", "尚未开放",2));
                }else {
                    enterH5(url);
                }
            }
        });
        // The card-centre and skin entries follow the same pattern, each with a single URL key and
        // no debug switch.
        view.findViewById(R.id.card_cl_center).setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                String url = ShareDataManager.getInstance().getString("mineCardCenterUrl", "",2);
                if (url.equals("")){
                    XesToastUtils.showToastAtCenter(ShareDataManager.getInstance().getString("mineCardCenterUrlToast", "尚未开放",2));
                }else {
                    enterH5(url);
                }
            }
        });
        view.findViewById(R.id.skin_cl_gold).setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                String url = ShareDataManager.getInstance().getString("XWXMineSkinUrl", "",2);
                if (url.equals("")){
                    XesToastUtils.showToastAtCenter(ShareDataManager.getInstance().getString("mineSkinUrlToast", "尚未开放",2));
                }else {
                    enterH5(url);
                }
            }
        });
    }

    /**
     * Opens the browser module through the router, passing the URL in a bundle under the "url"
     * key.
     */
    @SuppressLint("WrongConstant")
    public void enterH5(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        EvriRexRouter.startModule("/module/Browser",bundle);
    }
}
