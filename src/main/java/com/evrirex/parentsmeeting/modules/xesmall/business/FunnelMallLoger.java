/*
 * Tracks one purchase funnel: a singleton holding a random funnel id and the ordered list of
 * funnel pages visited. Pages call funnelShowLog when entered and init starts a fresh funnel,
 * while getFunelId and getPath supply values for tracking. Every method is synchronized on the one
 * instance, so the id and the path are read and changed consistently across threads.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 商城购买漏斗：一次购买流程一个漏斗 id，途经的页面（筛选、详情、确认订单、支付成功）按顺序记在路径里，
 * 随各页面的埋点一起上报（getFunelId、getPath、FUNNEL_FLAG）。
 */
public class FunnelMallLoger {
    /** 埋点里标明这是漏斗参数 */
    public static final String FUNNEL_FLAG = "funnel";
    /** 课程列表（筛选） */
    public static final String FUNNEL_FILTER = "filter";
    /** 课程详情 */
    public static final String FUNNEL_LDETAIL = "ldetail";
    /** 确认订单 */
    public static final String FUNNEL_GORDER = "gorder";
    /** 支付成功 */
    public static final String FUNNEL_PAYSUCCESS = "paysuccess";

    private static FunnelMallLoger instance;

    private String funelId;
    private final List<String> path = new ArrayList<>();

    private FunnelMallLoger() {
        init();
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance whose constructor has already run init.
     */
    public static synchronized FunnelMallLoger getInstance() {
        if (instance == null) {
            instance = new FunnelMallLoger();
        }
        return instance;
    }

    /**
     * 开始新的漏斗：新的 id，路径清空
     */
    public synchronized void init() {
        funelId = UUID.randomUUID().toString();
        path.clear();
    }

    /**
     * 进入页面：页面加到路径末尾；已在路径里的页面（返回后再进入）把它之后的页面截掉
     */
    public synchronized void funnelShowLog(String page) {
        int index = path.indexOf(page);
        if (index >= 0) {
            // Example: with the path filter, ldetail, gorder and the page ldetail, the path
            // becomes filter, ldetail. The page itself is never appended twice.
            path.subList(index + 1, path.size()).clear();
        } else {
            path.add(page);
        }
    }

    /**
     * 回到页面：路径退回到该页面；不在路径里时加到末尾
     */
    public synchronized void funnelBackShowLog(String page) {
        funnelShowLog(page);
    }

    public synchronized String getFunelId() {
        return funelId;
    }

    /**
     * 途经的页面，用 "_" 连接，例如 "filter_ldetail_gorder"
     */
    public synchronized String getPath() {
        StringBuilder sb = new StringBuilder();
        for (String page : path) {
            if (sb.length() > 0) {
                sb.append("_");
            }
            sb.append(page);
        }
        return sb.toString();
    }
}
