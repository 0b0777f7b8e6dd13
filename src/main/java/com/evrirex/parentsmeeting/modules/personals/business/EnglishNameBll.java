/*
 * Loads the English names for one sex from the server, drops entries without a name, sorts the
 * rest case-insensitively and links them with the letter index bar. The caller passes in the index
 * bar list. getNameList writes row positions into that list as a side effect before handing the
 * sorted names to the callback, so the bar is already filled when the names arrive.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.entity.EngLishNameEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选英文名：按性别取可选的英文名，按字母排好，标出每个字母的第一行并和索引栏互相定位
 */
public class EnglishNameBll extends BaseBll {
    private BaseHttpBusiness httpBusiness;

    public EnglishNameBll(Context context) {
        super(context);
        httpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 回调名字行的列表。listIndex 是索引栏（0 推荐，之后 A-Z），它的每个字母项记下该字母第一行的位置；
     * 页面会在列表最前面插入推荐行，所以位置从1算起
     */
    public void getNameList(final List<EngLishNameEntity> listIndex, int sex, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("sex", String.valueOf(sex));
        httpBusiness.sendPost(PersonalsConfig.URL_GET_ENGLISH_NAME_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response body must be a JSON array; a null body leaves the loop unrun and
                // yields an empty list.
                JSONArray array = (JSONArray) responseEntity.getJsonObject();
                List<EngLishNameEntity> names = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Empty names are skipped, which also ensures that substring(0, 1) below
                    // always has a character to take.
                    if (TextUtils.isEmpty(item.optString("name"))) {
                        continue;
                    }
                    EngLishNameEntity entity = new EngLishNameEntity();
                    entity.setName(item.optString("name"));
                    entity.setAudioPath(item.optString("audioPath"));
                    names.add(entity);
                }
                // The comparison ignores case, so "ann" sorts between "Amy" and "bob".
                Collections.sort(names, new Comparator<EngLishNameEntity>() {
                    @Override
                    public int compare(EngLishNameEntity o1, EngLishNameEntity o2) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });
                // letter is the current first-letter group. indexPosition holds that group's bar
                // slot and carries over unchanged to a letter the bar does not contain.
                String letter = null;
                int indexPosition = 0;
                for (int i = 0; i < names.size(); i++) {
                    EngLishNameEntity entity = names.get(i);
                    String first = entity.getName().substring(0, 1).toUpperCase(Locale.ENGLISH);
                    // Worked case: sorted names Amy, ann, bob with the bar [recommend, A, B]. Amy
                    // starts group A, so bar[1] gets row 1, Amy's wordIndex is "A" and Amy gets
                    // slot 1. ann keeps slot 1 and gets no wordIndex. bob starts group B, so
                    // bar[2] gets row 3 and bob gets slot 2.
                    if (!first.equals(letter)) {
                        letter = first;
                        entity.setWordIndex(first);
                        for (int j = 0; j < listIndex.size(); j++) {
                            if (first.equals(listIndex.get(j).getWordIndex())) {
                                indexPosition = j;
                                listIndex.get(j).setIndexPostion(i + 1);
                            }
                        }
                    }
                    entity.setIndexPostion(indexPosition);
                }
                callBack.onDataSucess(names);
            }

            // A transport failure reports code 0 with its message, and a server error reports code
            // 1 with the server's message.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }
}
