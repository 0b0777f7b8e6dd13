/*
 * Handlers registered on AppServer look up the signed-in account's orders in the shared
 * "mall-orders" list and change those JsonObjects in place, so a later call sees the new status,
 * payCode or refund. Some handlers read plain parameters and others read the Base64 JSON of
 * idEncode. A new order's number is "M" plus 10001 more than the count of orders already listed,
 * so the first one is M10001. Each product's stuProductId is rebuilt on every read from the order
 * number and the course's place in courseIds, so "M10001-1" is the second course. Paying and
 * cancelling need a waiting order, and refund steps need a paid one. Most failures throw
 * AppServer.Refusal, but a refused add instead answers with status 0 and a verifyResult.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

/**
 * Stand-in for the course mall's order and payment endpoints (modules.xesmall), over the courses of
 * mall-courses and the orders of mall-orders (each with its user_id, courses "courseId-classId",
 * status: 1 waiting for payment, 3 paid, 4 cancelled by the user). Orders the app adds are kept
 * until the server stops.
 * The order parameters the app signs (idEncode: Base64 of a JSON object with the student's id and an
 * MD5 key, OrderConfirmBll/OrderPayBll) are read as sent.
 * Sign-up check (/app/Course/dialog: type 4 "already bought" for a course of a paid order, else 0),
 * the confirm page (/trade/App/Order/confirm: the courses, their price, the account's default
 * address, or the number of an unpaid order that holds the same courses; isSend when a course sends
 * materials), adding the order (/trade/App/Order/add; a course that sends materials needs the chosen
 * or the default address, else it is refused), the pay page (/trade/App/Order/show: the price, the account's balance of
 * mine-balance and the pay ways), a pay way's request (/trade/App/Order/pay), the pay state
 * (/trade/App/Order/getOrderPayStatus, /cart/complete), my orders by tab (/ocenter/App/MyOrderData/
 * getOrderList), an order's detail (getOrderDetail) and cancelling a waiting order (/ocenter/App/Order/cancel).
 * No money moves here: every pay way answers with what its pay SDK or cashier page needs and the
 * order stays unpaid (the balance pay is refused as not enough); only a test that sets an order's
 * status to 3 itself makes it paid.
 * Refunds of a paid order's products (stuProductId "orderNum-index"): whether one may be asked for
 * (/App/CheckRefund/index), the service choice (/App/AdjCourse/index), what may be refunded, with the
 * reasons and notices of mall-refund (/ocenter/App/RefundInfo/index), the request, kept on the order as its
 * refund (/App/SubmitRefund/index, status 3 while it waits), its progress (/App/RefundedProcess/index),
 * the result page (/refund/success) and cancelling it (/App/Refund/cancelReturnProduct).
 */
final class MallOrderRoutes {

    static final int WAIT = 1;
    static final int PAID = 3;
    static final int CANCELLED = 4;

    private static final int BALANCE_PAY = 301000;
    private static final int[] ONLINE_PAY = {401002, 806000, 401004, 200003, 110003};
    private static final String[] ONLINE_PAY_NAMES = {"支付宝", "微信支付", "支付宝客户端", "招商银行", "京东支付"};

    private MallOrderRoutes() {
    }

    static void register(AppServer server) {
        server.route("/app/Course/dialog", MallOrderRoutes::signUpDialog);
        server.route("/trade/App/Order/confirm", MallOrderRoutes::confirm);
        server.route("/trade/App/Order/add", MallOrderRoutes::add);
        server.route("/trade/App/Order/show", MallOrderRoutes::show);
        server.route("/trade/App/Order/pay", MallOrderRoutes::pay);
        server.route("/trade/App/Order/getOrderPayStatus", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("orderStatus", status(ownOrder(call, call.param("orderNum"))) == PAID);
            return answer;
        });
        server.route("/trade/App/Order/cashier", call -> new AppServer.Raw(200,
                ("<html><body>订单 " + call.param("orderNum") + " 待支付</body></html>").getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8"));
        server.route("/cart/complete", MallOrderRoutes::complete);
        server.route("/ocenter/App/MyOrderData/getOrderList", MallOrderRoutes::orderList);
        server.route("/ocenter/App/MyOrderData/getOrderDetail", MallOrderRoutes::orderDetail);
        server.route("/ocenter/App/Order/cancel", MallOrderRoutes::cancel);
        server.route("/ocenter/App/CheckRefund/index", MallOrderRoutes::checkRefund);
        server.route("/ocenter/App/AdjCourse/index", MallOrderRoutes::chooseService);
        server.route("/ocenter/App/RefundInfo/index", MallOrderRoutes::refundInfo);
        server.route("/ocenter/App/SubmitRefund/index", MallOrderRoutes::submitRefund);
        server.route("/ocenter/App/RefundedProcess/index", MallOrderRoutes::refundProcess);
        server.route("/refund/success", MallOrderRoutes::refundResult);
        server.route("/ocenter/App/Refund/cancelReturnProduct", call -> {
            JsonObject order = ownOrder(call, call.param("stuProductIds").split(",")[0].split("-")[0]);
            if (!order.has("refund")) {
                throw new AppServer.Refusal("没有待处理的退款");
            }
            order.remove("refund");
            return new JsonObject();
        });
    }

    /** The signed parameters of idEncode. */
    static JsonObject signed(AppServer.Call call) {
        String text = new String(Base64.getMimeDecoder().decode(call.param("idEncode")), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject course(AppServer.Call call, String courseId) {
        for (JsonElement e : call.data.object("mall-courses").getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("课程不存在");
    }

    /** The courses of "courseId-classId,..." . */
    static JsonArray courses(AppServer.Call call, String courseIds) {
        JsonArray list = new JsonArray();
        for (String id : courseIds.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(course(call, id.trim().split("-")[0]));
            }
        }
        if (list.size() == 0) {
            throw new AppServer.Refusal("请选择课程");
        }
        return list;
    }

    static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    static String userId(AppServer.Call call) {
        return call.requireUser().get("user_id").getAsString();
    }

    /** The signed-in account's order, else refused. */
    static JsonObject ownOrder(AppServer.Call call, String orderNum) {
        String userId = userId(call);
        for (JsonElement e : call.data.list("mall-orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("orderNum").getAsString().equals(orderNum) && order.get("user_id").getAsString().equals(userId)) {
                return order;
            }
        }
        throw new AppServer.Refusal("订单不存在");
    }

    static int price(AppServer.Call call, JsonObject order) {
        int sum = 0;
        for (JsonElement e : courses(call, order.get("courseIds").getAsString())) {
            sum += e.getAsJsonObject().get("price").getAsInt();
        }
        return sum;
    }

    private static boolean holds(JsonObject order, String courseId) {
        for (String id : order.get("courseIds").getAsString().split(",")) {
            if (id.split("-")[0].equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    private static Object signUpDialog(AppServer.Call call) {
        String userId = userId(call);
        String courseId = course(call, call.param("courseId")).get("courseId").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("type", 0);
        answer.add("popInfo", new JsonArray());
        for (JsonElement e : call.data.list("mall-orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("user_id").getAsString().equals(userId) && status(order) == PAID && holds(order, courseId)) {
                answer.addProperty("type", 4);
                answer.addProperty("title", "您已报名该课程");
                answer.addProperty("content", "可以在学习中心上课");
                answer.addProperty("description", "去上课");
            }
        }
        return answer;
    }

    /** The account's default address (else its first one) as the confirm page's stuAdd, or null. */
    private static JsonObject defaultAddress(AppServer.Call call, String userId) {
        JsonObject found = null;
        for (JsonElement e : call.data.list("addresses")) {
            JsonObject address = e.getAsJsonObject();
            if (address.get("user_id").getAsString().equals(userId)
                    && (found == null || "1".equals(address.get("is_default").getAsString()))) {
                found = address;
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject stuAdd = new JsonObject();
        stuAdd.add("id", found.get("addr_id"));
        stuAdd.add("name", found.get("name"));
        stuAdd.add("phone", found.get("phone"));
        stuAdd.add("detail", found.get("detail"));
        for (String level : new String[]{"province", "city", "county"}) {
            stuAdd.add(level + "_id", found.get(level));
            stuAdd.add(level + "_name", found.get(level + "_name"));
        }
        stuAdd.addProperty("is_default", "1".equals(found.get("is_default").getAsString()) ? 1 : 0);
        return stuAdd;
    }

    private static JsonObject teacherOf(AppServer.Call call, String teacherId) {
        for (JsonElement e : call.data.object("mall-courses").getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(teacherId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Refusal("老师不存在");
    }

    private static String subjectName(AppServer.Call call, JsonObject course) {
        for (JsonElement e : call.data.object("mall-courses").getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("id").equals(course.get("subjectId"))) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private static Object confirm(AppServer.Call call) {
        String userId = userId(call);
        String courseIds = signed(call).get("courseIds").getAsString();
        JsonArray courses = courses(call, courseIds);
        JsonObject answer = new JsonObject();
        for (JsonElement e : call.data.list("mall-orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("user_id").getAsString().equals(userId) && status(order) == WAIT
                    && order.get("courseIds").getAsString().equals(courseIds)) {
                answer.addProperty("oldOrderNum", order.get("orderNum").getAsString());
            }
        }
        JsonArray group = new JsonArray();
        int sum = 0;
        for (JsonElement e : courses) {
            JsonObject course = e.getAsJsonObject();
            JsonObject product = new JsonObject();
            product.addProperty("product_type", 100);
            product.add("course_id", course.get("courseId"));
            product.add("course_name", course.get("courseName"));
            product.addProperty("subject_id", course.get("subjectId").getAsInt());
            product.addProperty("subject_name", subjectName(call, course));
            product.add("price", course.get("price"));
            product.addProperty("realPrice", course.get("price").getAsString());
            product.add("schooltime_name", course.get("schoolTimeName"));
            product.addProperty("total_sections", course.getAsJsonArray("outline").size());
            product.addProperty("is_live", 1);
            JsonArray teachers = new JsonArray();
            for (JsonElement id : course.getAsJsonArray("teacherIds")) {
                JsonObject teacher = new JsonObject();
                teacher.add("teacher_name", teacherOf(call, id.getAsString()).get("name"));
                teacher.addProperty("teacher_type", "1");
                teacher.addProperty("title", "主讲");
                teachers.add(teacher);
            }
            product.add("main_teacher", teachers);
            group.add(product);
            sum += course.get("price").getAsInt();
        }
        JsonArray productInfo = new JsonArray();
        productInfo.add(group);
        answer.add("productInfo", productInfo);
        answer.addProperty("productType", 100);
        answer.addProperty("totalProduct", courses.size());
        // the materials of a course that sends them go to an address
        boolean send = false;
        for (JsonElement e : courses) {
            send |= e.getAsJsonObject().has("sendMaterial");
        }
        answer.addProperty("isSend", send ? 1 : 0);
        JsonArray priceShow = new JsonArray();
        JsonObject total = new JsonObject();
        total.addProperty("title", "商品总价");
        total.addProperty("price", String.valueOf(sum));
        total.addProperty("type", 1);
        priceShow.add(total);
        answer.add("priceShowInfo", priceShow);
        answer.addProperty("payPrice", String.valueOf(sum));
        answer.addProperty("realPayPrice", String.valueOf(sum));
        answer.addProperty("realPayPriceNum", sum);
        JsonObject contract = new JsonObject();
        contract.addProperty("isShow", 1);
        contract.addProperty("isDefault", 0);
        contract.addProperty("constractDesc", "我已阅读并同意");
        contract.addProperty("constractBtn", "《培训服务协议》");
        answer.add("constractInfo", contract);
        // no prepaid cards are sold here: the card row stays off
        JsonObject prepaidCard = new JsonObject();
        prepaidCard.addProperty("repaidCardSwitch", 0);
        prepaidCard.addProperty("repaidCardStatus", 0);
        answer.add("prepaidCardInfo", prepaidCard);
        JsonObject address = defaultAddress(call, userId);
        if (address != null) {
            answer.add("stuAdd", address);
        }
        return answer;
    }

    private static Object add(AppServer.Call call) {
        String userId = userId(call);
        JsonObject params = signed(call);
        String courseIds = params.get("courseIds").getAsString();
        JsonObject answer = new JsonObject();
        for (JsonElement e : courses(call, courseIds)) {
            if (e.getAsJsonObject().get("leftNum").getAsInt() <= 0) {
                return refused(e.getAsJsonObject().get("courseName").getAsString() + "已报满");
            }
        }
        // materials go to the chosen address, else to the default one the confirm page showed
        JsonObject shown = params.has("addressId") ? null : defaultAddress(call, userId);
        for (JsonElement e : courses(call, courseIds)) {
            if (e.getAsJsonObject().has("sendMaterial") && !params.has("addressId") && shown == null) {
                return refused("请选择收货地址");
            }
        }
        JsonObject order = new JsonObject();
        String orderNum = "M" + (10000 + call.data.list("mall-orders").size() + 1);
        order.addProperty("orderNum", orderNum);
        order.addProperty("user_id", userId);
        order.addProperty("courseIds", courseIds);
        order.addProperty("status", WAIT);
        order.addProperty("createTime", System.currentTimeMillis() / 1000);
        if (params.has("addressId")) {
            order.add("addressId", params.get("addressId"));
        } else if (shown != null) {
            order.add("addressId", shown.get("id"));
        }
        call.data.list("mall-orders").add(order);
        answer.addProperty("status", 1);
        answer.addProperty("orderNum", orderNum);
        return answer;
    }

    /** An order that is not made: the page shows verifyResult's reason in its dialog. */
    private static JsonObject refused(String msg) {
        JsonObject verify = new JsonObject();
        verify.addProperty("status", 1);
        verify.addProperty("title", "无法下单");
        verify.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", msg);
        answer.add("verifyResult", verify);
        return answer;
    }

    private static String balance(AppServer.Call call, String userId) {
        JsonElement account = call.data.object("mine-balance").get(userId);
        return account == null ? "0" : account.getAsJsonObject().get("balance").getAsString();
    }

    private static JsonObject payWay(int id, String name) {
        JsonObject way = new JsonObject();
        way.addProperty("payTypeID", id);
        way.addProperty("payTypeName", name);
        return way;
    }

    private static Object show(AppServer.Call call) {
        String userId = userId(call);
        JsonObject order = ownOrder(call, call.param("orderNum"));
        if (status(order) != WAIT) {
            throw new AppServer.Refusal("订单不是待支付状态");
        }
        int price = price(call, order);
        double balance = Double.parseDouble(balance(call, userId));
        JsonObject answer = new JsonObject();
        answer.addProperty("realPrice", String.valueOf(price));
        answer.addProperty("balance", balance(call, userId));
        answer.addProperty("balanceAvailable", balance > 0 ? 1 : 0);
        answer.addProperty("finalRealPrice", String.format("%.2f", Math.max(0, price - balance)));
        answer.addProperty("expireTime", String.valueOf(order.get("createTime").getAsLong() + 15 * 60));
        answer.addProperty("nowTime", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject payType = new JsonObject();
        JsonArray balancePay = new JsonArray();
        balancePay.add(payWay(BALANCE_PAY, "账户余额"));
        payType.add("balancePay", balancePay);
        JsonArray onlinePay = new JsonArray();
        for (int i = 0; i < ONLINE_PAY.length; i++) {
            onlinePay.add(payWay(ONLINE_PAY[i], ONLINE_PAY_NAMES[i]));
        }
        payType.add("onlinePay", onlinePay);
        answer.add("payType", payType);
        return answer;
    }

    /** What the pay way needs to start (its SDK's order or the cashier page); the order stays unpaid. */
    private static Object pay(AppServer.Call call) {
        JsonObject params = signed(call);
        JsonObject order = ownOrder(call, params.get("orderNum").getAsString());
        if (status(order) != WAIT) {
            throw new AppServer.Refusal("订单不是待支付状态");
        }
        String orderNum = order.get("orderNum").getAsString();
        int payCode = params.get("payCode").getAsInt();
        int price = price(call, order);
        JsonObject payData = new JsonObject();
        String data;
        switch (payCode) {
            case BALANCE_PAY:
                // the balance pays nothing here: refused as not enough
                data = "1";
                break;
            case 401002:
                data = "http://" + call.header("Host") + "/trade/App/Order/cashier?orderNum=" + orderNum;
                break;
            case 401004:
                data = "out_trade_no=" + orderNum + "&total_amount=" + price + "&subject=" + orderNum;
                break;
            case 806000:
                payData.addProperty("appid", "");
                payData.addProperty("partnerid", "");
                payData.addProperty("prepayid", orderNum);
                payData.addProperty("noncestr", orderNum);
                payData.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                payData.addProperty("package", "Sign=WXPay");
                payData.addProperty("sign", "");
                data = payData.toString();
                break;
            case 110003:
                payData.addProperty("orderId", orderNum);
                payData.addProperty("merchant", "");
                payData.addProperty("signData", "");
                data = payData.toString();
                break;
            case 200003:
                payData.addProperty("orderNum", orderNum);
                payData.addProperty("amount", price);
                data = payData.toString();
                break;
            default:
                throw new AppServer.Refusal("不支持的支付方式");
        }
        order.addProperty("payCode", payCode);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("orderNum", orderNum);
        answer.addProperty("payCode", payCode);
        answer.addProperty("payData", data);
        answer.addProperty("Referer", "http://" + call.header("Host"));
        return answer;
    }

    private static Object complete(AppServer.Call call) {
        JsonObject order = ownOrder(call, call.param("orderNum"));
        JsonObject info = new JsonObject();
        info.addProperty("orderNumber", order.get("orderNum").getAsString());
        info.addProperty("status", status(order));
        info.addProperty("type", 1);
        info.addProperty("price", String.valueOf(price(call, order)));
        info.addProperty("payType", order.has("payCode") ? order.get("payCode").getAsInt() : 0);
        info.addProperty("productType", 100);
        JsonArray courses = new JsonArray();
        for (JsonElement e : courses(call, order.get("courseIds").getAsString())) {
            JsonObject course = new JsonObject();
            course.addProperty("id", e.getAsJsonObject().get("courseId").getAsInt());
            course.add("gradeIds", e.getAsJsonObject().get("gradeId"));
            course.add("subjectIds", e.getAsJsonObject().get("subjectId"));
            course.add("courseType", e.getAsJsonObject().get("courseType"));
            courses.add(course);
        }
        JsonObject answer = new JsonObject();
        answer.add("orderInfo", info);
        answer.add("courses", courses);
        return answer;
    }

    private static String statusDesc(int status) {
        return status == WAIT ? "待支付" : status == PAID ? "已支付" : "已取消";
    }

    /** My orders' tabs: 0 all, 1 paid, 2 waiting, 3 cancelled, 4 unfinished (none here). */
    private static boolean inTab(int status, String type) {
        switch (type) {
            case "1":
                return status == PAID;
            case "2":
                return status == WAIT;
            case "3":
                return status == CANCELLED;
            case "4":
                return false;
            default:
                return true;
        }
    }

    private static JsonArray products(AppServer.Call call, JsonObject order) {
        JsonArray products = new JsonArray();
        int index = 0;
        for (JsonElement e : courses(call, order.get("courseIds").getAsString())) {
            JsonObject course = e.getAsJsonObject();
            JsonObject product = new JsonObject();
            product.addProperty("productType", 100);
            String stuProductId = order.get("orderNum").getAsString() + "-" + index++;
            product.addProperty("stuProductId", stuProductId);
            product.addProperty("productId", course.get("courseId").getAsInt());
            product.add("productName", course.get("courseName"));
            product.add("showName", course.get("courseName"));
            product.addProperty("subjectName", subjectName(call, course));
            product.add("termName", course.get("schoolTimeName"));
            product.addProperty("totalSections", String.valueOf(course.getAsJsonArray("outline").size()));
            product.addProperty("origPrice", course.get("originPrice").getAsString());
            product.addProperty("currPrice", course.get("price").getAsString());
            // a product whose refund is asked for carries the refund's status (3: waiting), else 0
            JsonObject refund = order.has("refund") ? order.getAsJsonObject("refund") : null;
            product.addProperty("productStatus", refund != null
                    && Arrays.asList(refund.get("stuProductIds").getAsString().split(",")).contains(stuProductId)
                    ? refund.get("status").getAsInt() : 0);
            product.addProperty("canReturn", status(order) == PAID && !order.has("refund") ? 1 : 0);
            JsonArray teachers = new JsonArray();
            for (JsonElement id : course.getAsJsonArray("teacherIds")) {
                JsonObject teacher = new JsonObject();
                teacher.add("teacherName", teacherOf(call, id.getAsString()).get("name"));
                teacher.addProperty("teacherType", "1");
                teachers.add(teacher);
            }
            product.add("teacherInfos", teachers);
            products.add(product);
        }
        return products;
    }

    private static JsonObject orderInfo(AppServer.Call call, JsonObject order) {
        JsonObject info = new JsonObject();
        info.add("orderNum", order.get("orderNum"));
        info.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.get("createTime").getAsLong() * 1000)));
        info.addProperty("status", status(order));
        info.addProperty("payStatus", status(order));
        info.addProperty("orderType", 1);
        info.addProperty("realPrice", String.valueOf(price(call, order)));
        info.addProperty("statusDesc", statusDesc(status(order)));
        info.addProperty("orderHint", status(order) == WAIT ? "未支付订单15分钟后取消" : "");
        return info;
    }

    private static JsonObject operate(JsonObject order) {
        JsonObject operate = new JsonObject();
        operate.addProperty("operateStatus", status(order) == WAIT ? 2 : 0);
        operate.addProperty("operateText", status(order) == WAIT ? "立即支付" : "");
        operate.addProperty("operateParam", order.get("orderNum").getAsString());
        return operate;
    }

    private static Object orderList(AppServer.Call call) {
        String userId = userId(call);
        JsonArray all = new JsonArray();
        JsonArray orders = call.data.list("mall-orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (order.get("user_id").getAsString().equals(userId) && inTab(status(order), call.param("type"))) {
                JsonObject item = new JsonObject();
                item.add("orderInfo", orderInfo(call, order));
                item.add("operateInfo", operate(order));
                item.add("productInfos", products(call, order));
                all.add(item);
            }
        }
        int page = call.param("curPage").isEmpty() ? 1 : Integer.parseInt(call.param("curPage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            list.add(all.get(i));
        }
        JsonArray filters = new JsonArray();
        JsonObject year = new JsonObject();
        year.addProperty("displayName", "近一年");
        year.addProperty("filterNum", 1);
        filters.add(year);
        JsonObject answer = new JsonObject();
        answer.add("orderListFilter", filters);
        answer.add("list", list);
        answer.addProperty("total", all.size());
        return answer;
    }

    private static Object orderDetail(AppServer.Call call) {
        String userId = userId(call);
        JsonObject order = ownOrder(call, call.param("orderNum"));
        JsonObject answer = new JsonObject();
        JsonObject info = orderInfo(call, order);
        info.addProperty("payTypeName", order.has("payCode") && status(order) == PAID ? "在线支付" : "");
        answer.add("orderInfo", info);
        answer.add("productInfo", products(call, order));
        JsonObject price = new JsonObject();
        price.addProperty("originalPrice", String.valueOf(price(call, order)));
        price.addProperty("realPrice", String.valueOf(price(call, order)));
        answer.add("price", price);
        answer.add("operateInfo", operate(order));
        if (order.has("addressId")) {
            JsonObject address = call.data.find("addresses", "addr_id", order.get("addressId").getAsString());
            if (address != null && address.get("user_id").getAsString().equals(userId)) {
                JsonObject receiver = new JsonObject();
                receiver.add("name", address.get("name"));
                receiver.add("phone", address.get("phone"));
                receiver.add("province", address.get("province_name"));
                receiver.add("city", address.get("city_name"));
                receiver.add("region", address.get("county_name"));
                receiver.add("address", address.get("detail"));
                answer.add("receiver", receiver);
            }
        }
        return answer;
    }

    private static Object cancel(AppServer.Call call) {
        JsonObject order = ownOrder(call, call.param("orderNum"));
        if (status(order) != WAIT) {
            throw new AppServer.Refusal("该订单不能取消");
        }
        order.addProperty("status", CANCELLED);
        return new JsonObject();
    }

    /** The paid order of the products "orderNum-index,...", else refused. */
    private static JsonObject refundOrder(AppServer.Call call, String stuProductIds) {
        JsonObject order = ownOrder(call, stuProductIds.split(",")[0].split("-")[0]);
        if (status(order) != PAID) {
            throw new AppServer.Refusal("该订单不能退课");
        }
        return order;
    }

    private static Object refundInfo(AppServer.Call call) {
        JsonObject order = refundOrder(call, call.param("stuProductIds"));
        JsonObject data = call.data.object("mall-refund");
        JsonArray returnInfo = new JsonArray();
        int total = 0;
        for (JsonElement e : products(call, order)) {
            JsonObject product = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("stuProductId", product.get("stuProductId"));
            info.add("productName", product.get("productName"));
            info.add("showName", product.get("termName"));
            info.add("subjectName", product.get("subjectName"));
            info.add("termName", product.get("termName"));
            info.addProperty("canRefund", order.has("refund") ? "0" : "1");
            info.add("returnPrice", product.get("currPrice"));
            JsonArray teachers = new JsonArray();
            for (JsonElement t : product.getAsJsonArray("teacherInfos")) {
                JsonObject teacher = new JsonObject();
                teacher.add("teacherName", t.getAsJsonObject().get("teacherName"));
                teacher.addProperty("teacherType", 1);
                teachers.add(teacher);
            }
            info.add("teacherInfos", teachers);
            JsonObject priceDetail = new JsonObject();
            priceDetail.add("productPrice", product.get("currPrice"));
            priceDetail.add("realPrice", product.get("currPrice"));
            info.add("priceDetail", priceDetail);
            JsonObject chapterInfo = new JsonObject();
            chapterInfo.add("totalCnt", product.get("totalSections"));
            chapterInfo.addProperty("learnCnt", "0");
            chapterInfo.addProperty("chapterTotalPrice", "0");
            info.add("chapterInfo", chapterInfo);
            info.addProperty("gongbenfei", "0");
            returnInfo.add(info);
            total += product.get("currPrice").getAsInt();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("productType", "100");
        answer.add("returnReason", data.get("reasons"));
        answer.add("warning", data.get("warning"));
        answer.add("productInfo", returnInfo);
        answer.addProperty("totalRefund", String.valueOf(total));
        JsonObject opInfo = new JsonObject();
        opInfo.addProperty("canOp", order.has("refund") ? 0 : 1);
        opInfo.addProperty("opDesc", order.has("refund") ? "退款处理中" : "提交申请");
        answer.add("opInfo", opInfo);
        return answer;
    }

    /** RefundCheckEntity: status 1 (the refund may be asked for) while the paid order's product has no refund yet. */
    private static Object checkRefund(AppServer.Call call) {
        JsonObject order = refundOrder(call, call.param("stuProductIds"));
        if (order.has("refund")) {
            throw new AppServer.Refusal("退款申请已提交");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        return answer;
    }

    /** OrderChooseServiceEntity: the chosen products of a paid order, the first one's card. */
    private static Object chooseService(AppServer.Call call) {
        JsonObject order = refundOrder(call, call.param("stuProductIds"));
        JsonArray ids = new JsonArray();
        JsonObject chosen = null;
        for (String id : call.param("stuProductIds").split(",")) {
            ids.add(id);
            for (JsonElement e : products(call, order)) {
                if (chosen == null && e.getAsJsonObject().get("stuProductId").getAsString().equals(id)) {
                    chosen = e.getAsJsonObject();
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("productType", 100);
        answer.add("stuProductIds", ids);
        answer.add("productInfo", chosen);
        JsonObject refund = new JsonObject();
        refund.addProperty("text", "");
        refund.addProperty("url", "");
        answer.add("refund", refund);
        return answer;
    }

    private static Object submitRefund(AppServer.Call call) {
        JsonObject order = refundOrder(call, call.param("stuProductIds"));
        if (order.has("refund")) {
            throw new AppServer.Refusal("退款申请已提交");
        }
        if (call.param("returnReasonId").isEmpty()) {
            throw new AppServer.Refusal("请选择退课原因");
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("stuProductIds", call.param("stuProductIds"));
        refund.addProperty("returnReasonId", call.param("returnReasonId"));
        refund.addProperty("suggestion", call.param("suggestion"));
        refund.addProperty("status", 3);
        refund.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.add("refund", refund);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("type", 2);
        answer.addProperty("msg", "退课申请已提交");
        answer.addProperty("totalPrice", String.valueOf(price(call, order)));
        return answer;
    }

    private static String reasonDesc(AppServer.Call call, String reasonId) {
        for (JsonElement title : call.data.object("mall-refund").getAsJsonArray("reasons")) {
            for (JsonElement reason : title.getAsJsonObject().getAsJsonArray("reasonInfo")) {
                if (reason.getAsJsonObject().get("reasonId").getAsString().equals(reasonId)) {
                    return reason.getAsJsonObject().get("reasonDesc").getAsString();
                }
            }
        }
        return "";
    }

    private static Object refundProcess(AppServer.Call call) {
        JsonObject order = ownOrder(call, call.param("orderNum"));
        if (!order.has("refund")) {
            throw new AppServer.Refusal("没有退款记录");
        }
        JsonObject refund = order.getAsJsonObject("refund");
        JsonObject product = null;
        for (JsonElement e : products(call, order)) {
            if (e.getAsJsonObject().get("stuProductId").getAsString().equals(call.param("stuProductId"))) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new AppServer.Refusal("没有退款记录");
        }
        JsonObject answer = new JsonObject();
        answer.add("status", refund.get("status"));
        answer.addProperty("statusName", refund.get("status").getAsInt() == 3 ? "退款处理中" : "退款成功");
        answer.addProperty("refundTimeDesc", "申请时间：" + refund.get("time").getAsString());
        answer.add("price", product.get("currPrice"));
        JsonObject productInfo = new JsonObject();
        productInfo.add("productName", product.get("productName"));
        productInfo.add("subjectName", product.get("subjectName"));
        answer.add("productInfoEntity", productInfo);
        JsonArray reasons = new JsonArray();
        for (String id : refund.get("returnReasonId").getAsString().split(",")) {
            JsonObject reason = new JsonObject();
            reason.addProperty("name", "退课原因");
            reason.addProperty("desc", reasonDesc(call, id));
            reasons.add(reason);
        }
        answer.add("reasonEntityList", reasons);
        JsonArray tips = new JsonArray();
        tips.add("原路退回");
        answer.add("refundTipEntityList", tips);
        return answer;
    }

    private static Object refundResult(AppServer.Call call) {
        JsonObject order = ownOrder(call, call.param("orderNum"));
        if (!order.has("refund")) {
            throw new AppServer.Refusal("没有退款记录");
        }
        JsonObject status = new JsonObject();
        status.addProperty("title", "退课申请已提交");
        status.addProperty("subTitle", "退款将原路退回");
        status.addProperty("type", 2);
        JsonObject item = new JsonObject();
        item.addProperty("title", "退款金额");
        item.addProperty("content", "¥" + price(call, order));
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject answer = new JsonObject();
        answer.add("statusEntity", status);
        answer.add("refundItemEntityList", items);
        return answer;
    }
}
