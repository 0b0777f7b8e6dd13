/*
 * Turns hot-word JSON into data for the search page. hotwordsParser returns plain strings with the
 * default word first. hotWordsIndexParser builds a SearchKeyWordEntity from the default word, the
 * hot words with the recommended words appended, and the optional search history, numbering each
 * list item from 1 by its position. localCourseSearch parses a stored JSON string and sends it
 * down the same path, so online and cached data come out in the same shape.
 */
package com.evrirex.common.speech.bll;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.speech.entity.HotWordEntity;
import com.evrirex.common.speech.entity.SearchKeyWordEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSearchResponseParser {

    private String TAG = "CourseSearchResponseParser";

    /**
     * 热门关键字解析
     */
    public ArrayList<String> hotwordsParser(ResponseEntity responseEntity) {
        // If a key is missing or has the wrong type, the catch below keeps what was already added:
        // a present default with no hotwords array gives a one-element list.
        ArrayList<String> data = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            String defaultHotString = jsonObject.getString("default");
            data.add(defaultHotString);
            JSONArray hotwords = jsonObject.getJSONArray("hotwords");
            for (int i = 0; i < hotwords.length(); i++) {
                String hotword = hotwords.getString(i);
                data.add(hotword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Returns an empty list for null or empty input; otherwise ids start at 1, so the array
     * ["a","b"] gives entities 1:a and 2:b.
     */
    private List<HotWordEntity> parserKeyWords(JSONArray arrHotWords) {
        List<HotWordEntity> lstHotWord = new ArrayList<>();
        if (arrHotWords == null || arrHotWords.length() == 0) {
            return lstHotWord;
        }
        for (int i = 0; i < arrHotWords.length(); i++) {
            HotWordEntity hotWordEntity = new HotWordEntity();
            hotWordEntity.setId(i + 1);
            hotWordEntity.setName(arrHotWords.optString(i));
            lstHotWord.add(hotWordEntity);
        }
        return lstHotWord;
    }

    /**
     * Does the same mapping as parserKeyWords; only null is checked, because an empty array just
     * skips the loop.
     */
    private List<HotWordEntity> parserRecommendWords(JSONArray arrayRecommendWord) {
        List<HotWordEntity> lstHotWord = new ArrayList<>();
        if (arrayRecommendWord != null) {
            for (int i = 0; i < arrayRecommendWord.length(); i++) {
                HotWordEntity hotWordEntity = new HotWordEntity();
                hotWordEntity.setId(i + 1);
                hotWordEntity.setName(arrayRecommendWord.optString(i));
                lstHotWord.add(hotWordEntity);
            }
        }
        return lstHotWord;
    }


    /**
     * 首页热门关键字检索(热词、历史记录)
     */
    public SearchKeyWordEntity hotWordsIndexParser(JSONObject jsonObj) throws Exception {
        SearchKeyWordEntity myHotWord = new SearchKeyWordEntity();

        // optString does not throw when "default" is absent, unlike getString in hotwordsParser.
        myHotWord.setDefaultWord(jsonObj.optString("default"));//默认词

        List<HotWordEntity> arrHotWords = parserKeyWords(jsonObj.optJSONArray("hotwords"));
        List<HotWordEntity> arrRecommendWord = parserRecommendWords(jsonObj.optJSONArray("recommendWord"));

        // With no hot words, the recommend list, possibly empty, is used whole; otherwise it is
        // appended and its ids restart at 1, so hot [a,b] plus recommend [c] gives ids 1, 2, 1.
        if (arrHotWords == null || arrHotWords.isEmpty()) {
            arrHotWords = arrRecommendWord;
        } else {
            if (arrRecommendWord != null && !arrRecommendWord.isEmpty())
                arrHotWords.addAll(arrRecommendWord);
        }

        myHotWord.setLstHotWord(arrHotWords);

        // History is set only when the key exists; otherwise the entity keeps its own initial
        // empty list.
        if (jsonObj.has("searchHistory")) {
            List<HotWordEntity> lstHistory = parserKeyWords(jsonObj.optJSONArray("searchHistory"));
            myHotWord.setLstHistoryWord(lstHistory);
        }
        return myHotWord;
    }



    /**
     * 解析本地热门关键字
     */
    public SearchKeyWordEntity localCourseSearch(String strData) throws Exception {
        // Throws if the stored text is not a JSON object; VoiceSearchBll catches this and still
        // goes online.
        JSONObject jsonObj = new JSONObject(strData);
        return hotWordsIndexParser(jsonObj);
    }
}
