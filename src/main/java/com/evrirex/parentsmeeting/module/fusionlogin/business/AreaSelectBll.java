/*
 * Builds a flat, alphabetically indexed list of selectable areas from a province/city/town JSON
 * hierarchy, and resolves a city from GPS coordinates over HTTP. getCityList does its work on a
 * background task in a fixed order: read the JSON text, flatten it into CityEntity rows, sort them
 * by pinyin, derive letter ranges, then collect the letters. The ranges hold positions in the
 * sorted list, so sorting must finish before indexing. The JSON comes from a file under the module
 * download path when one exists; otherwise it comes from the bundled asset, and a server load of
 * that file is started.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.util.LoadFileCallBack;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaIndexEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LocationCityInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectBll extends BaseBll {

    /**
     * Used only by getCityByLocation; the area list is built without HTTP.
     */
    private LoginHttpManager mHttpManager;

    public AreaSelectBll(Context context) {
        super(context);
        mHttpManager = new LoginHttpManager(context);
    }

    /**
     * Posts a loading event before the background work and a success event after it, even when
     * parsing failed; failure reaches the caller only through callBack.onDataFail. A null callBack
     * still lets the load events run.
     */
    public void getCityList(final DataLoadEntity mDataLoadEntityMain, final AbstractBusinessDataCallBack callBack) {
        new XSAsykTask() {
            // Written by doInBack and read by postTask, so the results cross from the background
            // step to the completion step through these fields.
            boolean success = false;
            List<CityEntity> areaList;
            List<String> areaIndexStrList;
            List<AreaIndexEntity> areaIndexEntityList;

            @Override
            public void preTask() {
                postDataLoadEvent(mDataLoadEntityMain.beginLoading());
            }

            @Override
            public void postTask() {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                if (callBack != null) {
                    if (success) {
                        callBack.onDataSucess(areaList, areaIndexEntityList, areaIndexStrList);
                    } else {
                        callBack.onDataFail(0, "地区数据获取失败");
                    }
                }
            }

            @Override
            public void doInBack() {
                String areatext = getAreaText();
                // getAreaText can return null or "" on a read error; both skip parsing, leave the
                // lists null and end in onDataFail.
                if (!TextUtils.isEmpty(areatext)) {
                    areaList = getCityLst(areatext);
                    // Sorting happens in place and must come before initIndexData, whose start and
                    // end indexes point into this exact ordering.
                    sortAreaList(areaList);
                    areaIndexEntityList = initIndexData(areaList);
                    areaIndexStrList = initAreaIndexStr(areaIndexEntityList);
                    // getCityLst returns null on malformed JSON and an empty list when no province
                    // yields rows; both leave success false.
                    if (areaList != null && areaList.size() > 0) {
                        success = true;
                    }
                }
            }
        }.execute(true);
    }

    /**
     * Copies each entry's letter in the same order as the ranges, so position n in both lists
     * describes the same group. Returns null, not an empty list, for null or empty input.
     */
    private List<String> initAreaIndexStr(List<AreaIndexEntity> areaIndexEntityList) {
        List<String> list = null;
        if (areaIndexEntityList != null && areaIndexEntityList.size() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < areaIndexEntityList.size(); i++) {
                list.add(areaIndexEntityList.get(i).getIndexStr());
            }
        }
        return list;
    }

    /**
     * Walks the sorted list and emits a range each time the first pinyin letter changes; the run
     * still open at the end is added by the last-element check. Example: sorted pinyin anqing,
     * baoding, beijing, changsha give A[0,0] when B appears at i=1, B[1,2] when C appears at i=3,
     * then C[3,3] from the final check.
     */
    private List<AreaIndexEntity> initIndexData(List<CityEntity> areaList) {
        List<AreaIndexEntity> list = null;
        if (areaList != null && areaList.size() > 0) {
            list = new ArrayList<>();

            String lastChar = "";
            String currentChar = "";
            int startIndex = 0;
            for (int i = 0; i < areaList.size(); i++) {
                CityEntity cityEntity = areaList.get(i);
                String strPinyin;
                // Town rows are keyed by the town's pinyin and other rows by the city's pinyin,
                // matching the key used by sortAreaList.
                if (cityEntity.isDirTown()) {
                    strPinyin = cityEntity.getTownPronuciation();
                } else {
                    strPinyin = cityEntity.getCityPronunciation();
                }
                // Pinyin that is empty or one character long leaves currentChar at the previous
                // row's letter, so that row joins the run before it.
                if (!TextUtils.isEmpty(strPinyin) && strPinyin.length() > 1) {
                    currentChar = strPinyin.substring(0, 1).toUpperCase();
                }
                // lastChar starts as "", so the first row only opens a run and emits nothing.
                if (!lastChar.equals(currentChar)) {
                    if (!TextUtils.isEmpty(lastChar)) {
                        AreaIndexEntity areaIndexEntity = new AreaIndexEntity();
                        areaIndexEntity.setIndexStr(lastChar);
                        int endIndex;
                        if (i > 0) {
                            endIndex = i - 1;
                        } else {
                            endIndex = 0;
                        }
                        areaIndexEntity.setStartIndex(startIndex);
                        areaIndexEntity.setEndIndex(endIndex);
                        list.add(areaIndexEntity);
                    }
                    startIndex = i;
                    lastChar = currentChar;
                }
                // Only this branch records the last run; it skips the add when the most recent
                // entry already carries the same letter.
                if (i == areaList.size() - 1) {
                    AreaIndexEntity areaIndexEntity = list.size() > 0 ? list.get(list.size() - 1) : null;
                    if (areaIndexEntity == null || !areaIndexEntity.getIndexStr().equals(currentChar)) {
                        areaIndexEntity = new AreaIndexEntity();
                        areaIndexEntity.setStartIndex(startIndex);
                        areaIndexEntity.setEndIndex(i);
                        areaIndexEntity.setIndexStr(currentChar);
                        list.add(areaIndexEntity);
                    }
                }

            }

        }
        return list;
    }

    /**
     * Orders rows by town pinyin for town rows and city pinyin otherwise, using case-sensitive
     * String.compareTo. Any row whose city pinyin is empty compares equal to every other row. Null
     * or empty lists are left untouched.
     */
    private void sortAreaList(List<CityEntity> areaList) {
        if (areaList != null && areaList.size() > 0) {
            Collections.sort(areaList, new Comparator<CityEntity>() {
                @Override
                public int compare(CityEntity lhs, CityEntity rhs) {
                    if (TextUtils.isEmpty(lhs.getCityPronunciation())) {
                        return 0;
                    }
                    if (TextUtils.isEmpty(rhs.getCityPronunciation())) {
                        return 0;
                    }
                    String lhsPronunciation, rhsPronunciation;
                    if (lhs.isDirTown()) {
                        lhsPronunciation = lhs.getTownPronuciation();
                    } else {
                        lhsPronunciation = lhs.getCityPronunciation();
                    }
                    if (rhs.isDirTown()) {
                        rhsPronunciation = rhs.getTownPronuciation();
                    } else {
                        rhsPronunciation = rhs.getCityPronunciation();
                    }
                    return lhsPronunciation.compareTo(rhsPronunciation);
                }
            });
        }
    }

    /**
     * Expects a JSON array of provinces with id, name, areacode, pinyin and a nested list. A
     * province whose code is in dirCitys becomes one row. A city whose code is in dirTown is
     * replaced by one row per town. Every other city becomes one row. Missing string fields become
     * "".
     */
    public List<CityEntity> getCityLst(String areaStr) {
        List<CityEntity> list = new ArrayList<>();
        try {
            JSONArray provinces = new JSONArray(areaStr);
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject provinceObject = provinces.getJSONObject(i);
                String provinceId = provinceObject.optString("id", "");
                String provinceName = provinceObject.optString("name", "");
                String areacode = provinceObject.optString("areacode", "");
                String provincePronunciation = provinceObject.optString("pinyin", "");
                // The single row reuses the province name and pinyin as the city name and pinyin,
                // so it sorts and indexes like an ordinary city.
                if (isDirCity(areacode)) {
                    CityEntity cityEntity = new CityEntity();
                    cityEntity.setProvinceId(provinceId);
                    cityEntity.setProvinceAreacode(areacode);
                    cityEntity.setProvinceName(provinceName);
                    cityEntity.setProvincePronunciation(provincePronunciation);
                    cityEntity.setCityName(provinceName);
                    cityEntity.setCityPronunciation(provincePronunciation);
                    cityEntity.setDirCity(true);
                    JSONArray citys = provinceObject.optJSONArray("list");
                    // Only the first child supplies the city id and area code; later children are
                    // not read.
                    if (citys != null && citys.length() > 0) {
                        JSONObject cityObject = citys.getJSONObject(0);
                        cityEntity.setCityId(cityObject.optString("id", ""));
                        cityEntity.setCityAreacode(cityObject.optString("areacode", ""));
                    }
                    list.add(cityEntity);
                } else {
                    JSONArray citys = provinceObject.optJSONArray("list");
                    // A non-matching province with no city list adds no rows.
                    if (citys != null && citys.length() > 0) {
                        List<CityEntity> cityList = new ArrayList<>();
                        for (int j = 0; j < citys.length(); j++) {
                            CityEntity cityEntity = new CityEntity();
                            JSONObject cityObject = citys.getJSONObject(j);
                            String id = cityObject.optString("id", "");
                            String cityName = cityObject.optString("name", "");
                            String cityAreaCode = cityObject.optString("areacode", "");
                            String pinyin = cityObject.optString("pinyin", "");
                            if (isDirTown(cityAreaCode)) {
                                JSONArray towns = cityObject.optJSONArray("list");
                                // A town-group city with an empty town list adds no rows at all,
                                // not even one for the city itself.
                                if (towns != null && towns.length() > 0) {
                                    List<CityEntity> townList = new ArrayList<>();
                                    for (int k = 0; k < towns.length(); k++) {
                                        JSONObject townObject = towns.getJSONObject(k);
                                        CityEntity town = new CityEntity();
                                        town.setProvinceId(provinceId);
                                        town.setProvinceAreacode(areacode);
                                        town.setProvinceName(provinceName);

                                        town.setCityId(id);
                                        town.setCityAreacode(cityAreaCode);
                                        town.setCityName(cityName);
                                        town.setCityPronunciation(pinyin);
                                        town.setTownId(townObject.optString("id", ""));
                                        town.setTownName(townObject.optString("name", ""));
                                        town.setTownAreacode(townObject.optString("areacode", ""));
                                        town.setTownPronuciation(townObject.optString("pinyin", ""));
                                        town.setDirTown(true);

                                        townList.add(town);
                                    }
                                    cityList.addAll(townList);
                                }
                            } else {
                                cityEntity.setProvinceName(provinceName);
                                cityEntity.setProvinceAreacode(areacode);
                                cityEntity.setProvinceId(provinceId);
                                cityEntity.setCityId(id);
                                cityEntity.setCityPronunciation(pinyin);
                                cityEntity.setCityName(cityName);
                                cityEntity.setCityAreacode(cityAreaCode);
                                cityList.add(cityEntity);
                            }
                        }
                        list.addAll(cityList);
                    }
                }
            }
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "getCityLst", e.getMessage());
            list = null;
        }
        return list;
    }

    /**
     * Province area codes that getCityLst collapses into a single row.
     */
    private String[] dirCitys = {"110000", "120000", "500000", "310000"};

    /**
     * Exact string match over the array; a null areacode never matches, because equals(null) is
     * false.
     */
    private boolean isDirCity(String areacode) {
        boolean isDirCity = false;
        for (int i = 0; i < dirCitys.length; i++) {
            if (dirCitys[i].equals(areacode)) {
                isDirCity = true;
                break;
            }
        }
        return isDirCity;
    }

    /**
     * City area codes whose towns getCityLst lists as separate rows in place of the city.
     */
    private String[] dirTown = {"419000", "429000", "469000", "659000"};

    private boolean isDirTown(String areacode) {
        boolean isDirCity = false;
        for (int i = 0; i < dirTown.length; i++) {
            if (dirTown[i].equals(areacode)) {
                isDirCity = true;
                break;
            }
        }
        return isDirCity;
    }

    /**
     * Prefers the local file and falls back to the asset. The asset text is returned at once,
     * without waiting for the server load started alongside it.
     */
    public String getAreaText() {
        String areaPath = XesFilePathProvider.getModulePath("xuesersi/download") + "area_data.json";
        String areaStr;
        if (isFileExists(areaPath)) {
            areaStr = getStringFromFile(areaPath);
        } else {
            areaStr = getStringFromAssets("area_data.json");
            loadServerAreaFile();
        }
        return areaStr;
    }

    /**
     * Does nothing when AppBll has no download entry under this name. Each callback is empty, so
     * the outcome of the load is not observed here.
     */
    private void loadServerAreaFile() {
        DownLoadFileInfo downLoadFileInfo = AppBll.getInstance().getDownLoadFileByFileName("area_data.json");
        if (downLoadFileInfo != null) {
            LoadFileUtils.loadFileFromServer(mContext, downLoadFileInfo, new LoadFileCallBack() {
                @Override
                public void start() {

                }

                @Override
                public void progress(float p, int alreadysize_int) {

                }

                @Override
                public void success() {
                }

                @Override
                public void fail(int errMsg, String failMsg) {

                }
            });
        }
    }

    /**
     * A zero-length file or a directory counts as absent, so getAreaText falls back to the asset.
     */
    private boolean isFileExists(String strFile) {
        File f = new File(strFile);
        if (!f.exists() || f.length() <= 0 || f.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * Lines are joined with no separator, which keeps the JSON valid only while no string value
     * spans a line break. It returns null on failure, while getStringFromFile returns "". The
     * reader uses the platform default charset.
     */
    private String getStringFromAssets(String fileName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            CloseUtils.closeIO(bufReader);
        }
        return result;
    }

    /**
     * Same reading loop as getStringFromAssets, but a failure yields "", which getCityList treats
     * the same as missing data.
     */
    private String getStringFromFile(String fileName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            CloseUtils.closeIO(bufReader);
        }
        return result;
    }

    /**
     * 根据GPS坐标获取城市信息
     *
     * @param callBack
     */
    public void getCityByLocation(double longitude, double latitude, final LoginProcessCallback<LocationCityInfo, String> callBack) {
        // Both values keep six decimal places and are sent as "latitude,longitude". Example:
        // longitude 116.4 and latitude 39.9 give "39.900000,116.400000".
        DecimalFormat df = new DecimalFormat("0.000000");
        String temp = df.format(longitude);
        String strLocation = df.format(latitude) + "," + temp;

        OtherUtils.log("getCityByLocation strLocation: " + strLocation);
        mHttpManager.requestCityInfoByLocation(strLocation,
                new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity entity) {
                        // The response JSON is turned back into text and mapped onto
                        // LocationCityInfo with fastjson. A null payload is reported as a failure
                        // with an empty message.
                        Object obj = entity.getJsonObject();

                        if (obj != null) {
                            String srt = obj.toString();
                            OtherUtils.log("getCityByLocation :" + srt);
                            LocationCityInfo cityInfo = JSON.parseObject(srt, LocationCityInfo.class);
                            callBack.onSuccess(cityInfo);
                        } else {
                            callBack.onFailure("");
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        callBack.onFailure(msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        callBack.onFailure(responseEntity.getErrorMsg());
                    }

                });
    }

}
