/*
 * Converts address and region data from several sources into AddressEntity and CityEntity objects.
 * stuAddressParser reads a JSON object's "list" array and builds each entry through the JSONObject
 * overload of parserAddressDetail. It then marks one entry as selected and announces it on the
 * default EventBus. parserAddressList does the same mapping for already-typed TalAccAddressEntity
 * objects through the other overload, without any selection. getCityLst parses a top-level JSON
 * array of regions and hands each one to parseCityLst, which recurses through nested "list" arrays
 * to build a tree of any depth.
 */
package com.evrirex.parentsmeeting.address.http;

import android.text.TextUtils;

import com.garrora.user.fusion.entity.TalAccAddressEntity;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.parentsmeeting.address.event.AddressEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressHttpResponseParser extends HttpResponseParser {
    private String TAG = "AddressHttpResponseParser";

    public List<AddressEntity> stuAddressParser(ResponseEntity responseEntity, String addressId) {
        List<AddressEntity> stuAddressLst = new ArrayList<AddressEntity>();
        try {
            // A bare array response is treated as having no addresses and yields an empty list
            // without logging.
            if (responseEntity.getJsonObject() instanceof JSONArray) {
                return stuAddressLst;
            }
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            if (jsonObject != null) {
                JSONArray listArray = jsonObject.optJSONArray("list");
                if (listArray != null) {
                    // Stays true until some entry's id equals addressId; afterwards it decides
                    // whether the first entry is selected as a fallback.
                    boolean isGetFirst = true;
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject addJo = listArray.getJSONObject(i);
                        AddressEntity entity = parserAddressDetail(addJo);
                        if (entity != null){
                            // Every entry whose id matches is marked and posted, so duplicate ids
                            // produce more than one event.
                            if (TextUtils.equals(addressId,entity.getAddressId())){
                                entity.setSelected(true);
                                isGetFirst = false;
                                EventBus.getDefault().post(new AddressEvent.OnSelectedAddressEvent(entity));
                            }
                            stuAddressLst.add(entity);
                        }
                    }
                    if (isGetFirst){
                        // With a non-empty addressId that matched nothing, the first parsed entry
                        // is selected and posted; with an empty or null addressId nothing is
                        // selected. For example, addressId "9" against ids "3" and "5" selects
                        // "3".
                        if (!TextUtils.isEmpty(addressId)&&stuAddressLst.size()!=0){
                            stuAddressLst.get(0).setSelected(true);
                            EventBus.getDefault().post(new AddressEvent.OnSelectedAddressEvent(stuAddressLst.get(0)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading entries is logged, and the entries parsed before it are
            // still returned.
            MobAgent.httpResponseParserError(TAG, "stuAddressParser", responseEntity.getJsonObject().toString() + "$$" + e.getMessage());
        }
        return stuAddressLst;
    }

    /**
     * Returns null only for a null input; missing keys become empty strings via optString, and an
     * is_default value other than "1" leaves the default flag untouched.
     */
    public AddressEntity parserAddressDetail(JSONObject itemJo) {
        AddressEntity addressEntity = null;
        if (itemJo != null) {
            addressEntity = new AddressEntity();
            addressEntity.setAddressId(itemJo.optString("id"));
            addressEntity.setName(itemJo.optString("name"));
            addressEntity.setPhone(itemJo.optString("phone"));
            addressEntity.setAddressDetail(itemJo.optString("detail"));
            addressEntity.setProvinceName(itemJo.optString("province_name"));
            addressEntity.setCityName(itemJo.optString("city_name"));
            addressEntity.setTownName(itemJo.optString("county_name"));
            addressEntity.setProvinceId(itemJo.optString("province_id"));
            addressEntity.setTownId(itemJo.optString("county_id"));
            addressEntity.setCityId(itemJo.optString("city_id"));
            if ("1".equals(itemJo.optString("is_default"))) {
                addressEntity.setIsDefault(true);
            }
        }
        return addressEntity;
    }

    /**
     * Null or empty input yields an empty list, never null; entries that map to null are skipped.
     */
    public List<AddressEntity> parserAddressList(List<TalAccAddressEntity> talAddrEntities) {
        List<AddressEntity> addressEntities = new ArrayList<>();
        if (talAddrEntities != null && !talAddrEntities.isEmpty()) {
            for (TalAccAddressEntity talAddrEntity : talAddrEntities) {
                AddressEntity addressEntity = parserAddressDetail(talAddrEntity);
                if (addressEntity == null) continue;
                addressEntities.add(addressEntity);
            }
        }
        return addressEntities;
    }

    /**
     * Mirrors the JSON overload but also copies the phone code, which the JSON path never sets.
     */
    public AddressEntity parserAddressDetail(TalAccAddressEntity talAddrEntity) {
        AddressEntity addressEntity = null;
        if (talAddrEntity != null) {
            addressEntity = new AddressEntity();
            addressEntity.setAddressId(talAddrEntity.getAddr_id());
            addressEntity.setName(talAddrEntity.getName());
            addressEntity.setPhone(talAddrEntity.getPhone());
            addressEntity.setAddressDetail(talAddrEntity.getDetail());
            addressEntity.setProvinceName(talAddrEntity.getProvince_name());
            addressEntity.setCityName(talAddrEntity.getCity_name());
            addressEntity.setTownName(talAddrEntity.getCounty_name());
            addressEntity.setProvinceId(talAddrEntity.getProvince());
            addressEntity.setTownId(talAddrEntity.getCounty());
            addressEntity.setCityId(talAddrEntity.getCity());
            addressEntity.setPhoneCode(talAddrEntity.getPhone_code());
            if ("1".equals(talAddrEntity.getIs_default())) {
                addressEntity.setIsDefault(true);
            }
        }
        return addressEntity;
    }

    /**
     * 获取城市文件(省)
     */
    public List<CityEntity> getCityLst(String response) {
        List<CityEntity> cityProvinceList = new ArrayList<>();
        try {
            JSONArray provinceJsonArray = new JSONArray(response);
            for (int i = 0; i < provinceJsonArray.length(); i++) {
                CityEntity cityProvinceBean = new CityEntity();
                JSONObject provinceJb = provinceJsonArray.getJSONObject(i);
                // A missing id becomes 0, so the entity's id is the string "0"; ids are stored as
                // decimal strings.
                int id = provinceJb.optInt("id", 0);
                String name = provinceJb.optString("name", "");
                String areacode = provinceJb.optString("areacode", "");
                cityProvinceBean.setName(name);
                cityProvinceBean.setAreacode(areacode);
                cityProvinceBean.setId(String.valueOf(id));
                // Each province's children come from its own "list" array through parseCityLst.
                List<CityEntity> listCitys = parseCityLst(provinceJb);
                cityProvinceBean.setChildLst(listCitys);
                cityProvinceList.add(cityProvinceBean);
            }
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "getCityLst", e.getMessage());
            // Malformed JSON at this level returns null rather than a partial list, so callers
            // must check for null; errors inside parseCityLst are caught there and never reach
            // this handler.
            return null;
        }
        return cityProvinceList;
    }

    /**
     * Builds children from a node's "list" array and calls itself on each child; a node without
     * that key gets an empty list, which ends the recursion, so one method serves every level and
     * the depth follows the JSON.
     */
    private List<CityEntity> parseCityLst(JSONObject provinceJb) {
        List<CityEntity> cityBeanList = new ArrayList<>();
        try {
            if (provinceJb.has("list")) {
                JSONArray cityJsonArray = provinceJb.getJSONArray("list");
                for (int j = 0; j < cityJsonArray.length(); j++) {
                    JSONObject cityJb = cityJsonArray.getJSONObject(j);
                    String cityId = String.valueOf(cityJb.optInt("id", 0));
                    String cityName = cityJb.optString("name", "");
                    String areacode = cityJb.optString("areacode", "");
                    CityEntity cityBeanChild = new CityEntity();
                    cityBeanChild.setName(cityName);
                    cityBeanChild.setId(cityId);
                    cityBeanChild.setAreacode(areacode);
                    List<CityEntity> listTowns = parseCityLst(cityJb);
                    cityBeanChild.setChildLst(listTowns);
                    cityBeanList.add(cityBeanChild);
                }
            }
        } catch (Exception e) {
            // A failure here is logged and the children parsed so far are returned, so one bad
            // node cuts short only its own sibling list.
            MobAgent.httpResponseParserError(TAG, "parseCityLst", e.getMessage());
        }
        return cityBeanList;
    }
}
