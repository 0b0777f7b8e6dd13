/*
 * Binds one package in the logistics center list: its status, promised arrival, full address, and
 * the joined names of the goods inside. The product ids collected while building the goods text
 * are reused by all three click paths. The package button and the revise-address link both report
 * to OnExpressItemClickListener, while a tap on the row itself opens the logistics detail module
 * through the router. Only entities with item type 0 use this item; footer and empty-state
 * entities go to the sibling items.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.express.ExpressLogisticsDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PackageItemEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 物流中心的一个包裹：状态、预计送达、收货地址、包裹内的商品；点击查看物流详情，
 * 包裹的按钮（评价）打开它的链接，待发货的包裹可以修改地址
 */
public class ExpressInfoItem implements RItemViewInterface<PackageItemEntity> {

    /** 待发货 */
    private static final int DELIVERY_STATUS_WAIT = 1;

    private int pageType;
    private Context mContext;
    /**
     * Receives the button and revise-address clicks; it is called without a null check, so a
     * listener must be passed in.
     */
    private OnExpressItemClickListener onExpressItemClickListener;

    public ExpressInfoItem(int pageType, Context context, OnExpressItemClickListener listener) {
        this.pageType = pageType;
        this.mContext = context;
        this.onExpressItemClickListener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_express_info;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final PackageItemEntity entity, final int position) {
        holder.setText(R.id.tv_express_package_status, entity.getDeliveryStatusName());
        holder.setText(R.id.tv_expected_arrive_time, entity.getPromiseMsg());
        // Province, city and street are concatenated directly with no separator between them.
        holder.setText(R.id.tv_express_package_address, entity.getProvinceName() + entity.getCityName() + entity.getRecipientAdds());
        StringBuilder goods = new StringBuilder();
        // Fills goods with the product names and returns the joined ids; both are captured as
        // finals so all click listeners below report the same ids.
        final String productId = getProductIds(entity.getGoodsInfoList(), goods);
        holder.setText(R.id.tv_express_package_goods, goods.toString());

        TextView tvComment = holder.getView(R.id.tv_comment_package);
        final PackageItemEntity.ClickButton button = entity.getClickButton();
        // The button is shown only when it exists and carries a link, and it is hidden otherwise;
        // both branches are needed because holders are reused, and a previous package's button
        // would stay visible.
        if (button != null && !TextUtils.isEmpty(button.getLinkUrl())) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(button.getName());
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Passes the clicked view's id so the listener can tell the button from the
                    // revise link, along with the link, the product ids and the order number,
                    // which fills the listener's deliveryNum parameter.
                    onExpressItemClickListener.onExpressItemClick(v.getId(), position, button.getLinkUrl(), productId, entity.getOrderNum());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            tvComment.setVisibility(View.GONE);
        }
        TextView tvRevise = holder.getView(R.id.tv_revise_package_address);
        // Revise address is offered only while the package waits for shipping (status 1); the
        // listener is attached regardless, but a GONE view gets no clicks.
        tvRevise.setVisibility(entity.getDeliveryStatus() == DELIVERY_STATUS_WAIT ? View.VISIBLE : View.GONE);
        tvRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The empty redirect url separates this path from the button click, which always
                // carries a non-empty link.
                onExpressItemClickListener.onExpressItemClick(v.getId(), position, "", productId, entity.getOrderNum());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap anywhere else on the row skips the listener and opens the logistics detail
        // directly.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openLogisticsDetail(entity, productId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 商品名以"、"连接写入names，返回以"_"连接的商品id
     */
    private String getProductIds(List<PackageItemEntity.GoodsInfo> goodsInfoList, StringBuilder names) {
        StringBuilder ids = new StringBuilder();
        if (goodsInfoList != null) {
            for (PackageItemEntity.GoodsInfo goodsInfo : goodsInfoList) {
                // Null entries are skipped entirely, so they add neither a separator nor a name.
                if (goodsInfo == null) {
                    continue;
                }
                // The separator goes before every name except the first, judged by what names
                // already holds; callers pass an empty builder.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(goodsInfo.getProductName());
                // Goods without an id still add a name but no id, so the two lists can differ; for
                // example, A (id 11), B (no id) and C (id 13) give the names "A、B、C" and the ids
                // "11_13".
                if (!TextUtils.isEmpty(goodsInfo.getProductId())) {
                    if (ids.length() > 0) {
                        ids.append("_");
                    }
                    ids.append(goodsInfo.getProductId());
                }
            }
        }
        return ids.toString();
    }

    private void openLogisticsDetail(PackageItemEntity entity, String productId) {
        // The order number and source marker travel as a JSON string under extrakey_jsonparam; a
        // JSONException is only printed, and the keys put before it are kept.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNum", entity.getOrderNum());
            jsonObject.put("from", ExpressLogisticsDetailActivity.FROM_EXPRESS_INQUERY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", jsonObject.toString());
        bundle.putString("deliveryStatusDesc", entity.getDeliveryStatusName());
        // The joined product ids go out as courseId, for example "11_13" for two goods that both
        // have ids.
        bundle.putString("courseId", productId);
        EvriRexRouter.startModule(mContext, "/pcenter/expressDetail/xrsmodule", bundle);
    }

    @Override
    public boolean isShowView(PackageItemEntity entity, int position) {
        // Item type 0 marks a real package; types 1 and 2 belong to the footer and empty-state
        // items.
        return entity.getItemType() == 0;
    }

    /**
     * viewId tells which view was clicked; redirectUrl is empty for the revise-address link and
     * holds the button link otherwise.
     */
    public interface OnExpressItemClickListener {
        void onExpressItemClick(int viewId, int position, String redirectUrl, String productId, String deliveryNum);
    }
}
