/*
 * Wraps ShoppingCartBll so that screens can query the cart count and add items to the cart through
 * one object. Results are reported through up to three optional listeners, which must be
 * registered with the setters before a request is made. A request's callback reads those listener
 * fields when it completes, so changing a listener while a request is in flight affects that
 * request. Adding to the cart also shows and clears a loading state over EventBus. A rejected add
 * can open a dialog or toast chosen by the entity's type.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.AddCartMemoryCheckUtil;
import com.evrirex.parentsmeeting.modules.xesmall.business.ShoppingCartBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingAddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartNumEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartParamEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车的几个可复用方法
 */
public class ShoppingCartMethods {
    /**
     * The context is used for the Bll, dialogs, string resources and navigation; it is held for
     * this object's lifetime.
     */
    private Context context;
    private ShoppingCartBll shoppingCartBll;
    /**
     * Each listener field is optional; every call site checks it for null before use.
     */
    private OnShoppingCartNumListener shoppingCartNumListener;
    private AddShoppingCartListener addShoppingCartListener;
    private AddShoppingCartCallBack addShoppingCartCallBack;

    public ShoppingCartMethods(Context context) {
        this.context = context;
        shoppingCartBll = new ShoppingCartBll(context);
    }

    /**
     * 查询购物车数量
     */
    public void getCartCount() {
        // On success the first result object is cast to ShoppingCartNumEntity. On failure the
        // listener receives null, so it must handle a null count.
        shoppingCartBll.getCartCount(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if (shoppingCartNumListener != null) {
                    shoppingCartNumListener.onShoppingCartNum((ShoppingCartNumEntity) objData[0]);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (shoppingCartNumListener != null) {
                    shoppingCartNumListener.onShoppingCartNum(null);
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    public void addShoppingCart(List<ShoppingCartParamEntity> params, boolean showDialog, String title) {
        // beginLoading is posted before the request and webDataSuccess is posted in both
        // callbacks, so the loading state ends whether the request succeeds or fails.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(context);
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        shoppingCartBll.addShoppingCart(params, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Status 0 means the add was accepted; any other status goes to the dialog path or
                // the plain fail callback, depending on showDialog.
                ShoppingAddCartEntity shoppingAddCartEntity = (ShoppingAddCartEntity) objData[0];
                // On acceptance both listeners are notified, and the returned cart ids are
                // recorded in the in-memory cart check.
                if (shoppingAddCartEntity.getStatus() == 0) {
                    if (addShoppingCartListener != null) {
                        addShoppingCartListener.onAddShoppingCart(shoppingAddCartEntity);
                    }
                    if (addShoppingCartCallBack != null) {
                        addShoppingCartCallBack.onAddShoppingCartSuccess(shoppingAddCartEntity);
                    }
                    //这里加了个课程id到购物车的缓存里面
                    AddCartMemoryCheckUtil.addCartId(shoppingAddCartEntity.getCartIdList());
                } else if (showDialog) {
                    // On this path only addShoppingCartListener hears of the failure;
                    // addShoppingCartCallBack is not called. If the type is 4, showCartDialog has
                    // already called onAddShoppingCart, so the listener gets both calls.
                    showCartDialog(shoppingAddCartEntity, title);
                    if (addShoppingCartListener != null) {
                        addShoppingCartListener.onAddShoppingCartFail(shoppingAddCartEntity);
                    }
                } else {
                    // With showDialog false there is no dialog or toast, and only
                    // addShoppingCartCallBack is told of the failure.
                    if (addShoppingCartCallBack != null) {
                        addShoppingCartCallBack.onAddShoppingCartFail(shoppingAddCartEntity);
                    }
                }
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // A transport failure only shows a toast; neither listener nor callback is
                // notified.
                XesToastUtils.showToast(context.getString(R.string.text_add_cart_failed));
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
            }
        });
    }

    /**
     * 加购失败弹窗
     */
    protected void showCartDialog(ShoppingAddCartEntity shoppingAddCartEntity, String title) {
        // A null entity falls back to the generic failure toast.
        if (shoppingAddCartEntity == null) {
            XesToastUtils.showToast(context.getString(R.string.text_add_cart_failed));
            return;
        }
        // The branch is chosen by getType, not by the getStatus value that addShoppingCart tested.
        int status = shoppingAddCartEntity.getType();
        if (status == 1) {
            // Type 1 shows a dialog naming the course, with a button that opens the cart list.
            ConfirmAlertDialog mDialog = new ConfirmAlertDialog(context, null, false, 2);
            mDialog.initInfo(shoppingAddCartEntity.getTitle(), "课程名称:" + title);
            mDialog.setVerifyShowText("查看购物车");
            mDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The route receives "from" = "1" in its bundle.
                    bundle.putString("from", "1");
                    EvriRexRouter.startModule(context, "/mall/shoppingCartList/xrsmodule", bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mDialog.showDialog();
        } else if (status == 2) {
            // Type 2 uses the server's title and content, with a button that goes to the home
            // study tab.
            ConfirmAlertDialog mDialog = new ConfirmAlertDialog(context, null, false, 2);
            mDialog.initInfo(shoppingAddCartEntity.getTitle(), shoppingAddCartEntity.getContent());
            mDialog.setVerifyShowText("查看课程");
            mDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MainEnter.gotoHomeStudyTab(context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mDialog.showDialog();
        } else if (status == 4) {
            // Type 4 is passed to the success method of addShoppingCartListener instead of showing
            // any UI.
            if (addShoppingCartListener != null) {
                addShoppingCartListener.onAddShoppingCart(shoppingAddCartEntity);
            }
        } else {
            // For any other type a toast is shown.
            String errorStr = shoppingAddCartEntity.getTitle();
            String content = shoppingAddCartEntity.getContent();
            // The content is kept only when the title is empty and the content is not. For
            // example, title "" with content "X" shows "X", while title "T" with content "X" shows
            // "T". If both are empty, the generic failure string is shown.
            if (!TextUtils.isEmpty(errorStr) || TextUtils.isEmpty(content)) {
                content = errorStr;
            }
            XesToastUtils.showToast(TextUtils.isEmpty(content) ? context.getString(R.string.text_add_cart_failed) : content);
        }
    }

    public void setOnShoppingCartNumListener(OnShoppingCartNumListener shoppingCartNumListener) {
        this.shoppingCartNumListener = shoppingCartNumListener;
    }

    public void setAddShoppingCartListener(AddShoppingCartListener addShoppingCartListener) {
        this.addShoppingCartListener = addShoppingCartListener;
    }

    public void setAddShoppingCartCallBack(AddShoppingCartCallBack addShoppingCartCallBack) {
        this.addShoppingCartCallBack = addShoppingCartCallBack;
    }

    public interface AddShoppingCartListener {
        void onAddShoppingCart(ShoppingAddCartEntity shoppingAddCartEntity);

        void onAddShoppingCartFail(ShoppingAddCartEntity shoppingAddCartEntity);
    }

    public interface AddShoppingCartCallBack {
        void onAddShoppingCartSuccess(ShoppingAddCartEntity shoppingAddCartEntity);

        void onAddShoppingCartFail(ShoppingAddCartEntity shoppingAddCartEntity);
    }

    public interface OnShoppingCartNumListener {
        void onShoppingCartNum(ShoppingCartNumEntity shoppingCartNumEntity);
    }
}
