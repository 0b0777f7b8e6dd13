/*
 * Records steps of the order payment flow as system-log events. A caller builds a PayLog with
 * PayLogBuilder, sets one of the PAY_LOG_TYPE_* values as its type and adds optional error,
 * pay-type and order data. It then passes the record to paySystemLog. That method flattens the
 * fields into a string map and sends it through UmsAgentManager under the single event id
 * order_trade_confirm. The PayLog fields are private and have no setters, so build() is the only
 * code that fills them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.trade;

import android.content.Context;
import android.util.Log;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

public class PayLog {
    /**
     * 点击下单
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_START = "order_pay_start";
    /**
     * 获取付款参数
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SIGN_START = "order_pay_sign_start";
    /**
     * 获取付款是否成功
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SIGN_SUCC = "order_pay_sign_succ";
    /**
     * 获取付款失败
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SIGN_ERROR = "order_pay_sign_error";
    /**
     * 查询支付成功状态起始时间
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_QUERY = "order_pay_succ_query";
    /**
     * 支付结果弹窗起始事件
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SHOW_START = "order_pay_show_start";
    /**
     * tradeResult验证成功事件
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SUCC = "order_pay_succ";
    /**
     * 显示支付成功
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SHOW_SUCC = "order_pay_show_succ";
    /**
     * 显示支付失败
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_SHOW_ERROR = "order_pay_show_error";
    /**
     * 支付报错
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_ERROR = "order_pay_error";
    /**
     * 微信未安装
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_NOT_INSTALL_WX = "order_pay_not_install_wx";
    /**
     * 微信回调返回为false
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_H5_STATUS_FALSE = "order_pay_h5_status_false";
    /**
     * 微信回调成功的状态码
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_H5_STATUS = "order_pay_h5_status";
    /**
     * 订单号为空
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_ORDERNUM_EMPTY = "order_pay_ordernum_empty";
    /**
     * 点击支付
     */
    public final static String PAY_LOG_TYPE_ORDER_PAY_CLICK = "order_pay_click";


    /**
     * Every record shares this event id. The "type" entry in the map, not the event id, tells the
     * payment steps apart.
     */
    private final static String ORDER_TRADE_CONFIRM_EVENT_ID = "order_trade_confirm";
    private String type;
    private String errorStatus;
    private String errorMsg;
    private String payType;
    private String orderNum;
    /**
     * Passed straight to UmsAgentManager.systemLog. It stays null unless withContext was called on
     * the builder.
     */
    private Context context;


    /**
     * A null record is ignored. Any exception from building the map or sending it is caught and
     * printed, so a logging problem does not reach the payment code that calls this.
     */
    public static void paySystemLog(PayLog payLog) {
        if (payLog == null) {
            return;
        }
        try {
            // All five keys are written on every call. A field left unset on the builder goes in
            // as a null value, which HashMap accepts.
            Map<String, String> map = new HashMap<>();
            map.put("type", payLog.type);
            map.put("errorStatus", payLog.errorStatus);
            map.put("errorMsg", payLog.errorMsg);
            map.put("payType", payLog.payType);
            map.put("orderNum", payLog.orderNum);
            UmsAgentManager.systemLog(payLog.context, ORDER_TRADE_CONFIRM_EVENT_ID, map);
            // In debug builds the same map is also written to logcat under the event id, so the
            // values sent can be checked on the device.
            if (AppConfig.DEBUG) {
                Log.d(ORDER_TRADE_CONFIRM_EVENT_ID, "paySystemLog: " + map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the fields one call at a time. Each with* method stores its argument and returns
     * this same builder, so calls chain. Calling one twice keeps the last value.
     */
    public static final class PayLogBuilder {
        private String type;
        private String errorStatus;
        private String errorMsg;
        private String payType;
        private String orderNum;
        private Context context;

        /**
         * Private, so newPayLogBuilder is the only way to get a builder.
         */
        private PayLogBuilder() {
        }

        public static PayLogBuilder newPayLogBuilder() {
            return new PayLogBuilder();
        }

        public PayLogBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public PayLogBuilder withErrorStatus(String errorStatus) {
            this.errorStatus = errorStatus;
            return this;
        }

        public PayLogBuilder withErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public PayLogBuilder withPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public PayLogBuilder withOrderNum(String orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public PayLogBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Copies the builder's current values into a new PayLog. Later with* calls change only
         * records built after them, so one builder can produce several records that differ in a
         * field or two.
         */
        public PayLog build() {
            PayLog payLog = new PayLog();
            payLog.payType = this.payType;
            payLog.errorStatus = this.errorStatus;
            payLog.orderNum = this.orderNum;
            payLog.context = this.context;
            payLog.type = this.type;
            payLog.errorMsg = this.errorMsg;
            return payLog;
        }
    }
}
