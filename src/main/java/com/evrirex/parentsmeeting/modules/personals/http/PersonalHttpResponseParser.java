/*
 * Turns the JSON bodies of personal-centre responses into entity objects for the user profile,
 * balance, help centre, coupons, city tree, gift exchange records, likes, task progress and
 * logistics. Each public method reads the JSONObject held by a ResponseEntity, or a raw JSON
 * string for cities, and fills fresh entities or a list that the caller passes in. Methods differ
 * in how they fail: some catch errors, report them through MobAgent.httpResponseParserError and
 * return null or a partly filled object, while others declare throws Exception and let errors
 * reach the caller. Private helpers handle nested arrays: help-centre item lists and the recursive
 * city tree.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import android.text.TextUtils;

import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.toast.entity.NewTaskSnackbarEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.personals.entity.CityEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.CouponEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterIndexEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceTotalEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeParserResult;
import com.evrirex.parentsmeeting.modules.personals.entity.MyUdcEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.RecommendInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.StuNumberAndPassShowStatusEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.gold.AddressEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.gold.GiftEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.gold.GoldShopEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.LogisticsBoxEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心数据解析
 */
public class PersonalHttpResponseParser extends HttpResponseParser {

    /**
     * Used only by parseRecommend and parserUdc, which log through it instead of reporting through
     * MobAgent like the other catching methods.
     */
    Logger logger = LoggerFactory.getLogger("PersonalHttpResponseParser");

    /**
     * Fills the caller's entity in place and returns that same instance, or null after a
     * JSONException. Only JSONException is caught here, so a null JSON object from the response
     * ends in a NullPointerException that reaches the caller.
     */
    public MyUserInfoEntity userInfoParser(ResponseEntity responseEntity, MyUserInfoEntity myUserInfoEntity) {
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // Any required key missing in the helper throws, so the caller gets null even if
            // earlier setters already changed its entity.
            return myUserInfoParser(jsonObject, myUserInfoEntity);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "userInfoParser", e.getMessage());
        }
        return null;
    }

    /**
     * The keys nickname, gradename, cityname, himg, type, area, city, grade and stuId are
     * required: getString and getInt throw JSONException when they are missing. getString also
     * turns a non-string value into its text, so a numeric grade of 3 is stored as "3".
     */
    private MyUserInfoEntity myUserInfoParser(JSONObject jsonObject, MyUserInfoEntity myUserInfoEntity) throws JSONException {
        myUserInfoEntity.setNickName(jsonObject.getString("nickname"));
        myUserInfoEntity.setGradeName(jsonObject.getString("gradename"));
        myUserInfoEntity.setCityName(jsonObject.getString("cityname"));
        myUserInfoEntity.setHeadImg(jsonObject.getString("himg"));

        myUserInfoEntity.setUserType(jsonObject.getInt("type"));

        myUserInfoEntity.setAreaCode(jsonObject.getString("area"));
        myUserInfoEntity.setCityCode(jsonObject.getString("city"));
        myUserInfoEntity.setGradeCode(jsonObject.getString("grade"));
        myUserInfoEntity.setStuId(jsonObject.getString("stuId"));
        // grade_tips and enstuId are optional; when absent, the entity keeps whatever value it
        // already held.
        if (jsonObject.has("grade_tips")) {
            myUserInfoEntity.setGradeTips(jsonObject.getInt("grade_tips"));
        }
        if (jsonObject.has("enstuId")) {
            myUserInfoEntity.setEnstuId(jsonObject.getString("enstuId"));
        }
        // optString gives "" for a missing username instead of throwing.
        myUserInfoEntity.setUserName(jsonObject.optString("username"));


        return myUserInfoEntity;
    }

    /**
     * 余额及明细
     */
    public MyBalanceTotalEntity myBalanceParser(ResponseEntity responseEntity) {
        // The list is attached only after the loop and header fields succeed, so an exception
        // leaves the returned total entity without a list or totals.
        List<MyBalanceEntity> myBalanceEntityList = new ArrayList<MyBalanceEntity>();
        MyBalanceTotalEntity myBalanceTotalEntity = new MyBalanceTotalEntity();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // optJSONArray gives null when detailLists is missing or is not an array, and in that
            // case the method still fills the header fields.
            JSONArray jsonArray = jsonObject.optJSONArray("detailLists");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object; the catch below then
                    // returns the partly built total entity, never null.
                    JSONObject object = jsonArray.getJSONObject(i);
                    MyBalanceEntity entity = new MyBalanceEntity();

                    entity.setPrepaidPhoneNumber(object.optString("desc"));
                    entity.setPayType(object.optString("type"));
                    entity.setBalanceMoney(object.optString("count"));
                    entity.setPrepaidTime(object.optString("time"));

                    myBalanceEntityList.add(entity);
                }

            }
            // optString returns "" for missing keys, so a response without balance yields "" here,
            // not "0".
            myBalanceTotalEntity.setMyBalanceNum(jsonObject.optString("balance"));
            myBalanceTotalEntity.setMyPrepaidTotalNum(jsonObject.optString("total"));
            myBalanceTotalEntity.setMyPrepaidCardBalance(jsonObject.optString("prepaidcard_balance"));
            myBalanceTotalEntity.setMyPrepaidCardUrl(jsonObject.optString("prepaidcard_page_url"));
            myBalanceTotalEntity.setNotice(jsonObject.optString("notice"));

            myBalanceTotalEntity.setMyBalanceEntityList(myBalanceEntityList);

        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "myBalanceParser", e.getMessage());
        }

        return myBalanceTotalEntity;
    }


    public String myAccountParser(ResponseEntity responseEntity) {
        // "0" survives only when the JSON object is null or an exception occurs; an object without
        // a balance key gives "", because optString defaults to the empty string.
        String balance = "0";
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            if (jsonObject != null) {
                balance = jsonObject.optString("balance");
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "myAccountParser", e.getMessage());
        }

        return balance;
    }

    /**
     * Returns null when parsing fails, for example when the response holds no JSON object.
     * Otherwise it returns the entity, whose index list may be empty.
     */
    public HelpCenterEntity parseHelpCenter(ResponseEntity responseEntity) {
        HelpCenterEntity entity = new HelpCenterEntity();

        JSONObject jsonObject;
        JSONArray entranceArray;
        JSONArray helpIndexArray;
        try {
            jsonObject = (JSONObject) responseEntity.getJsonObject();
            entity.setNewMsg(jsonObject.optInt("newMsg"));
            entity.setFeedbackUrl(jsonObject.optString("feedbackUrl"));
            entranceArray = jsonObject.optJSONArray("entrance");
            helpIndexArray = jsonObject.optJSONArray("helpIndex");

            // parseHelpCenterItem returns an empty list for a missing entrance array, so the
            // entrance list is never null.
            entity.setEntranceList(parseHelpCenterItem(entranceArray));
            if (helpIndexArray != null && helpIndexArray.length() > 0) {
                for (int i = 0; i < helpIndexArray.length(); i++) {
                    HelpCenterIndexEntity indexEntity = new HelpCenterIndexEntity();
                    // getJSONObject throws for a non-object element, which aborts the whole parse
                    // and gives null, not just a skipped entry.
                    indexEntity.setTypeId(helpIndexArray.getJSONObject(i).optInt("id"));
                    indexEntity.setText(helpIndexArray.getJSONObject(i).optString("name"));
                    // A group without a lists array gets an empty item list.
                    indexEntity.setItemList(parseHelpCenterItem(helpIndexArray.optJSONObject(i).optJSONArray("lists")));
                    // Appends to the list the entity already holds, so the entity's own
                    // constructor must create that list or this line throws.
                    entity.getIndexList().add(indexEntity);
                }
            }
            return entity;
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseHelpCenter", e.getMessage());
        }
        return null;
    }

    /**
     * On any error the items parsed so far are kept and returned, so the caller may get a shorter
     * list but never null.
     */
    private List<HelpCenterItemEntity> parseHelpCenterItem(JSONArray Array) {
        List<HelpCenterItemEntity> entityList = new ArrayList<HelpCenterItemEntity>();
        try {
            if (Array != null && Array.length() > 0) {
                for (int i = 0; i < Array.length(); i++) {
                    HelpCenterItemEntity entity = new HelpCenterItemEntity();
                    entity.setId(Array.getJSONObject(i).optInt("id"));
                    entity.setName(Array.getJSONObject(i).optString("name"));
                    entity.setImg(Array.getJSONObject(i).optString("img"));
                    entity.setLink(Array.getJSONObject(i).optString("link"));
                    entity.setKey(Array.getJSONObject(i).optString("key"));
                    entityList.add(entity);
                }

                return entityList;
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseHelpCenterItem", e.getMessage());
        }

        return entityList;
    }

    /**
     * Errors such as a failed cast propagate to the caller. Both a null JSON object and a missing
     * url key give "".
     */
    public String parseExchangeCourse(ResponseEntity responseEntity) throws Exception {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        return jsonObject != null ? jsonObject.optString("url") : "";
    }

    /**
     * Appends parsed coupons to the caller's list without clearing it. It returns the server's
     * total field, which can differ from how many entries were added; with a list of 10 and total
     * 35, the caller gains 10 entries and gets 35.
     */
    public int parseCashCoupon(ResponseEntity responseEntity, List<CouponEntity> couponEntityList) throws Exception {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        int total = 0;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    // optJSONObject gives null for a non-object element, and the next field read
                    // then throws NullPointerException out of this method.
                    JSONObject couponObject = jsonArray.optJSONObject(i);
                    CouponEntity couponEntity = new CouponEntity();
                    couponEntity.setCouponID(couponObject.optString("id"));
                    couponEntity.setRealCouponId(couponObject.optString("coupon_id"));
                    couponEntity.setCouponName(couponObject.optString("name"));
                    couponEntity.setCouponPrice(couponObject.optString("face_value"));
                    couponEntity.setExpireDate(couponObject.optString("valid_end_date"));
                    couponEntity.setPriceLimitTip(couponObject.optString("order_full_price"));
                    couponEntity.setDiscount(couponObject.optString("discount"));
                    couponEntity.setReduceType(couponObject.optInt("reduce_type"));
                    couponEntity.setType(couponObject.optString("type"));

                    // Only status 1 marks a coupon used; a missing status defaults to 0 and leaves
                    // the flag unset.
                    if (couponObject.optInt("status", 0) == 1) {
                        couponEntity.setUsedFlag(true);
                    }
                    // An is_expire of 0, or a missing key, which defaults to 0, sets the
                    // out-of-date flag; any other value leaves it unset.
                    if (couponObject.optInt("is_expire", 0) == 0) {
                        couponEntity.setOutDateFlag(true);
                    }

                    couponEntityList.add(couponEntity);
                }
            }

            total = jsonObject.optInt("total", 0);
        }
        return total;
    }

    public RecommendInfoEntity parseRecommend(ResponseEntity responseEntity) {
        // Null is returned for a null response, a missing recommend key or any parse error; the
        // error is only logged.
        if (responseEntity == null) {
            return null;
        }
        RecommendInfoEntity result = null;
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            if (jsonObject.has("recommend")) {
                JSONObject object = jsonObject.getJSONObject("recommend");
                // The org.json object is turned back into text so fastjson can bind its fields to
                // RecommendInfoEntity by name.
                result = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), RecommendInfoEntity.class);
            }
        } catch (Exception e) {
            logger.e("parseRecommed erro", e);
        }
        return result;
    }

    public MyUdcEntity parserUdc(ResponseEntity responseEntity) {
        // The entity is built before the null check, but a null response still returns null. A
        // response without udc returns this default entity.
        MyUdcEntity myUdcEntity = new MyUdcEntity();
        if (responseEntity == null) {
            return null;
        }
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            if (jsonObject.has("udc")) {
                JSONObject object = jsonObject.getJSONObject("udc");
                // Only an integer 1 shows the entry; a missing key defaults to 0, so it is hidden.
                myUdcEntity.setShow(object.optInt("is_show") == 1);
                myUdcEntity.setUrl(object.optString("url"));

            }
        } catch (Exception e) {
            logger.e("parserUdc erro", e);
        }
        return myUdcEntity;
    }

    /**
     * No error handling: a null JSON object throws NullPointerException to the caller.
     */
    public StuNumberAndPassShowStatusEntity parseStuNumberAndPassShowStatus(ResponseEntity responseEntity){
        JSONObject jsonObject=( JSONObject)responseEntity.getJsonObject();
        String stuNumberShowStatus=jsonObject.optString("isshow_stuno");
        String passShowStatus=jsonObject.optString("isshow_talname");
        StuNumberAndPassShowStatusEntity result=new StuNumberAndPassShowStatusEntity();
        // Only the exact string "1" turns display on; an empty string, a missing key (optString
        // gives ""), "0" or "true" all give false.
        if(!TextUtils.isEmpty(stuNumberShowStatus)){
            if(stuNumberShowStatus.equals("1")){
                result.setShowStuid(true);
            }else{
                result.setShowStuid(false);
            }
        }else{
            result.setShowStuid(false);
        }

        // Same rule for isshow_talname: only "1" gives true.
        if(!TextUtils.isEmpty(passShowStatus)){
            if(passShowStatus.equals("1")){
                result.setShowPass(true);
            }else{
                result.setShowPass(false);
            }
        }else{
            result.setShowPass(false);
        }
        return result;
    }

    /**
     * Parses the top level of a JSON array string; each element's nested list becomes its
     * children. It returns null when the string is not a valid JSON array or an element is not an
     * object.
     */
    public List<CityEntity> getCityLst(String areaJson)  {

        List<CityEntity> cityEntityList = new ArrayList<CityEntity>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(areaJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                CityEntity cityEntity = new CityEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing id defaults to 0 and is stored as the string "0"; missing name or
                // areacode become "".
                int _id = jsonObject.optInt("id", 0);
                String _name = jsonObject.optString("name", "");
                String _code = jsonObject.optString("areacode", "");

                cityEntity.setAreacode(_code);
                cityEntity.setName(_name);
                cityEntity.setId(String.valueOf(_id));
                // Child errors are caught inside parseCityLst, so a bad child only shortens that
                // child list and never discards the top-level result.
                cityEntity.setChildLst(parseCityLst(jsonObject));
                cityEntityList.add(cityEntity);
            }
            return cityEntityList;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "getCityLst", e.getMessage());
        }
        return null;
    }

    /**
     * Recurses through nested list arrays to any depth, for example province, then city, then
     * county. A node without list gets an empty child list, which ends the recursion.
     */
    private List<CityEntity> parseCityLst(JSONObject json) {
        List<CityEntity> cityEntityList = new ArrayList<CityEntity>();
        try {
            if (json.has("list")) {
                // getJSONArray throws if list exists but is not an array; the catch then returns
                // the children parsed so far.
                JSONArray jsonArray = json.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int _id = jsonObject.optInt("id", 0);
                    String _name = jsonObject.optString("name", "");
                    String _code = jsonObject.optString("areacode", "");
                    CityEntity cityEntity = new CityEntity();
                    cityEntity.setAreacode(_code);
                    cityEntity.setName(_name);
                    cityEntity.setId(String.valueOf(_id));
                    cityEntity.setChildLst(parseCityLst(jsonObject));
                    cityEntityList.add(cityEntity);
                }
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseCityLst", e.getMessage());
        }
        return cityEntityList;
    }
    /**
     * Errors propagate to the caller. When lists is missing or empty, parserGift returns null, so
     * the material list is set to null, not to an empty list.
     */
    public GoldShopEntity parserExchangeRecord(ResponseEntity responseEntity) throws Exception {
        GoldShopEntity differentStyleEntity = new GoldShopEntity();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // optJSONArray gives null when lists is absent, which parserGift turns into a null result.
        List<GiftEntity> materialEntityList = parserGift(jsonObject.optJSONArray("lists"));
        differentStyleEntity.setMaterialList(materialEntityList);
        differentStyleEntity.setTotalCount(jsonObject.optInt("total"));

        return differentStyleEntity;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. A non-object element makes
     * optJSONObject return null, and the following read throws NullPointerException to the caller.
     */
    public List<GiftEntity> parserGift(JSONArray jsonArray) throws Exception {

        if (jsonArray != null && jsonArray.length() > 0) {
            List<GiftEntity> materialList = new ArrayList<GiftEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject giftObject = jsonArray.optJSONObject(i);
                GiftEntity gift = new GiftEntity();
                // award_id becomes the gift id, while the record's own id is used both as order
                // number and as the address id below.
                gift.setId(giftObject.optString("award_id"));
                gift.setOrderNumber(giftObject.optString("id"));
                gift.setName(giftObject.optString("award_name"));
                gift.setDescription(giftObject.optString("description"));
                // A missing unit price defaults to "0", unlike the other text fields, which
                // default to "".
                gift.setPrice(giftObject.optString("award_unit_price", "0"));
                gift.setBigImage(giftObject.optString("imageBig"));
                gift.setTotalPrice(giftObject.optString("gold_num"));
                gift.setSmallImage(giftObject.optString("image_small"));
                gift.setExchangeTime(giftObject.optString("create_time"));
                gift.setBuyCount(giftObject.optString("num"));
                gift.setThirdDetailUrl(giftObject.optString("third_detail_url"));
                // Status 1 shows the delivery status name; any other status, including a missing
                // one read as 0, shows the order status name.
                if (1 == giftObject.optInt("status")) {
                    gift.setSendStatus(giftObject.optString("delivery_status_name"));
                } else {
                    gift.setSendStatus(giftObject.optString("order_status_name"));
                }
                gift.setUseStatus(giftObject.optInt("status"));

                // Each exchange record carries its own address built from flat fields of the same
                // JSON object.
                AddressEntity addressEntity = new AddressEntity();
                addressEntity.setAddressId(giftObject.optString("id"));
                addressEntity.setName(giftObject.optString("addressee_name"));
                addressEntity.setPhone(giftObject.optString("phone"));
                addressEntity.setAddressDetail(giftObject.optString("address"));

                addressEntity.setProvinceName(giftObject.optString("province_name"));
                addressEntity.setCityName(giftObject.optString("city_name"));
                addressEntity.setTownName(giftObject.optString("county_name"));

                addressEntity.setProvinceId(giftObject.optString("province_id"));
                addressEntity.setTownId(giftObject.optString("county_id"));
                addressEntity.setCityId(giftObject.optString("city_id"));
                gift.setAddressEntity(addressEntity);
                materialList.add(gift);
            }
            return materialList;
        }
        return null;
    }

    /**
     * Always returns a result object. If total is missing, the JSONException is printed and the
     * result keeps its initial total and an empty list.
     */
    public MyLikeParserResult parseLikeList(ResponseEntity responseEntity) {
        MyLikeParserResult parserResult = new MyLikeParserResult();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            parserResult.setTotal(jsonObject.getInt("total"));
            // opt returns the raw value, so the list is parsed only when it really is an array; a
            // null or object value leaves the list empty.
            Object object = jsonObject.opt("list");
            // Entries are added straight into the result's own list field, which must already
            // exist.
            ArrayList<MyLikeEntity> myLikeEntities = parserResult.myLikeEntities;
            if (object instanceof JSONArray) {
                JSONArray likeArray = (JSONArray) object;
                for (int i = 0; i < likeArray.length(); i++) {
                    JSONObject jsonObject1 = likeArray.getJSONObject(i);
                    MyLikeEntity myLikeEntity = new MyLikeEntity();
                    // type, itemId, coverImgUrl, title and jumpSchema are required. A missing one
                    // stops the loop, keeping the entries added before it. For example, a bad
                    // third item leaves two entries.
                    myLikeEntity.setType(jsonObject1.getString("type"));
                    myLikeEntity.setItemId(jsonObject1.getString("itemId"));
                    myLikeEntity.setCoverImgUrl(jsonObject1.getString("coverImgUrl"));
                    myLikeEntity.setTitle(jsonObject1.getString("title"));
                    // A missing duration becomes "0", and a missing momentType becomes "".
                    myLikeEntity.setDuration(jsonObject1.optString("duration", "0"));
                    myLikeEntity.setJumpSchema(jsonObject1.getString("jumpSchema"));
                    myLikeEntity.setMomentType(jsonObject1.optString("momentType"));
                    myLikeEntities.add(myLikeEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parserResult;
    }

    /**
     * Returns null when the response holds no JSON object. Missing keys become 0 or "", so a
     * non-null result can still be empty.
     */
    public NewTaskSnackbarEntity parseProgressEntity(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        NewTaskSnackbarEntity progress;
        if (jsonObject != null) {
            progress = new NewTaskSnackbarEntity();
            progress.setProgress(jsonObject.optInt("progress"));
            progress.setRewardText(jsonObject.optString("reward_text"));
            progress.setRewardValue(jsonObject.optString("reward_value"));
            progress.setLevelText(jsonObject.optString("level_text"));
            progress.setRedirect(jsonObject.optString("redirect"));
            progress.setProgressRewardText(jsonObject.optString("progress_reward_text"));
            progress.setProgressRewardValue(jsonObject.optString("progress_reward_value"));
            return progress;
        }
        return null;
    }

    /**
     * 解析物流信息
     */
    public LogisticsBoxEntity parseLogisticsBoxEntity(ResponseEntity responseEntity) {
        // A null JSON object gives null. A missing exists key reads as false through optBoolean,
        // and a missing h5_url reads as "".
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        LogisticsBoxEntity boxEntity;
        if (jsonObject != null) {
            boxEntity = new LogisticsBoxEntity();
            boxEntity.setExists(jsonObject.optBoolean("exists"));
            boxEntity.setH5_url(jsonObject.optString("h5_url"));
            return boxEntity;
        }
        return null;
    }

}
