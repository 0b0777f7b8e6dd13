/*
 * Shows a gold-coin deduction description in a popup: the title and a scrolling list of text lines
 * from a GoldCoinEntity.DeductionDsc. The constructor fills the views straight away. show then
 * wraps the inflated view in a BlurPopupWindow placed against a given view, and the close button
 * dismisses that popup. The content area is sized to three eighths of a screen height taken from
 * the window.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GoldCoinEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class GoldCoinDescPager extends BasePager {
    private GoldCoinEntity.DeductionDsc deductionDsc;
    private TextView tvTitle;
    private RelativeLayout rlContent;
    private RecyclerView rvGoldDesc;
    private TextView tvBack;
    private BlurPopupWindow mPopup;
    private RCommonAdapter adapter;

    /**
     * initData reads tvTitle and rvGoldDesc, so the views must already be inflated when the
     * constructor calls it.
     */
    public GoldCoinDescPager(Context context, GoldCoinEntity.DeductionDsc deductionDesc) {
        super(context);
        this.deductionDsc = deductionDesc;
        initData();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_gold_coin_desc, null);
        tvTitle = view.findViewById(R.id.tv_title);
        rlContent = view.findViewById(R.id.rl_xesmall_gold_coin_desc);
        rvGoldDesc = view.findViewById(R.id.rl_desc_container);
        tvBack = view.findViewById(R.id.tv_close);
        tvBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // Example: a height of 2340 gives 2340 * 3 / 8 = 877 after integer division.
        layoutParams.height = getSceenHeight(mContext) * 3 / 8;
        rlContent.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void initData() {
        tvTitle.setText(deductionDsc.title);
        adapter = new RCommonAdapter<String>(mContext, deductionDsc.content);
        adapter.addItemViewDelegate(new GoldCoinDesc());
        rvGoldDesc.setLayoutManager(new LinearLayoutManager(mContext));
        rvGoldDesc.setAdapter(adapter);
    }

    /**
     * Keeps the popup so the close button can dismiss it; until show is called the close button
     * does nothing.
     */
    public void show(View seat) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(seat);
    }

    /**
     * Adds the visible frame's top to its height, which equals the frame's bottom edge. For a
     * frame from 72 to 2340 that is 2268 + 72 = 2340. Any exception, such as a context that is not
     * an Activity, keeps the XesScreenUtils value.
     */
    private int getSceenHeight(Context context) {
        int screenHeight = XesScreenUtils.getScreenHeight();
        try {
            Rect rectangle = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight = rectangle.top;

            Rect r = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(r);
            screenHeight = r.height() + statusBarHeight;
        } catch (Exception e) {

        }
        return screenHeight;
    }

    /**
     * Row delegate that accepts every string: initView looks up the text view and convert sets the
     * line's text on it.
     */
    class GoldCoinDesc implements RItemViewInterface<String> {
        private TextView goldCoinDesc;

        public GoldCoinDesc() {
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_gold_coin_desc;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            goldCoinDesc = holder.getConvertView().findViewById(R.id.tv_gold_coin_desc);
        }

        @Override
        public void convert(ViewHolder holder, String s, int position) {
            goldCoinDesc.setText(s);
        }

        @Override
        public boolean isShowView(String s, int position) {
            return true;
        }
    }
}
