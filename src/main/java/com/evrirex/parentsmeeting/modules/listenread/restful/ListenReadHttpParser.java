/*
 * Turns server responses for the listen-and-read module into entity objects. Most methods take the
 * JSON object held by a ResponseEntity, turn it back into text and let fastjson bind it to one
 * entity class, giving null when anything on that path throws. Several also log the raw JSON
 * first. lisChoAnsResPageParser also calls wordTestJsonArray to turn an embedded string of word
 * scores into a list, and choSubmitParser skips binding and returns the raw text. The class holds
 * no state, so the methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.listenread.restful;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.CommonSubmitEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.ImproveMoreEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoTestWordEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadAnswerAgainEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.MainPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.MainPageEntityNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  listen read http返回结果解析类。
 */

public class ListenReadHttpParser extends HttpResponseParser {

    /**
     * Binds the whole response object to MainPageEntityNew. A null payload fails at toString
     * inside the try, so it gives null just like a binding error.
     */
    public MainPageEntityNew mainPageParserNew(ResponseEntity responseEntity) {
        MainPageEntityNew mainPageEntityNew = null;
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            mainPageEntityNew = JSON.parseObject(jsonObject.toString(), MainPageEntityNew.class);
        }catch (Exception e){
            return mainPageEntityNew;
        }
        return mainPageEntityNew;
    }

    /**
     * Reads only the taskList array and binds each of its elements to MainPageEntity. If taskList
     * is absent, optJSONArray gives null and the following toString throws, so the result is null
     * rather than an empty list.
     */
    public List<MainPageEntity> mainPageParser(ResponseEntity responseEntity) {
        List<MainPageEntity> mainPageEntities = null;
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            JSONArray jsonArray = jsonObject.optJSONArray("taskList");
            mainPageEntities = JSON.parseArray(jsonArray.toString(), MainPageEntity.class);
        } catch (Exception e) {
            return mainPageEntities;
        }
        return mainPageEntities;
    }

    /**
     * 上拉刷新，下拉加载更多的listPage接口（传老师解说或答案）返回参数解析
     *
     * @param responseEntity
     * @return
     */
    public LisReadListPageEntity lisReadListPageParser(ResponseEntity responseEntity) {
        LisReadListPageEntity lisReadListPageEntity = null;
        // The cast sits before the try, so a payload that is not a JSONObject throws
        // ClassCastException to the caller. A null payload still fails inside the try and yields
        // null.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            lisReadListPageEntity = JSON.parseObject(jsonObject.toString(), LisReadListPageEntity.class);
        } catch (Exception e) {
            // Failures are logged only at info level, and callers see them only as a null result.
            ListenReadConfig.logger.i("e:" + e.toString());
            return lisReadListPageEntity;
        }
        return lisReadListPageEntity;
    }

    /**
     * 点击列表item进入答题页的接口返回参数解析
     *
     * @param responseEntity
     * @return
     */
    public LisReadItemPageEntity listenChooseItemLockParser(ResponseEntity responseEntity) {
        LisReadItemPageEntity lisReadItemPageEntity = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            // Follows the list-page steps: the whole object is bound to LisReadItemPageEntity, and
            // any binding error gives null.
            lisReadItemPageEntity = JSON.parseObject(jsonObject.toString(), LisReadItemPageEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.i("e:" + e.toString());
            return lisReadItemPageEntity;
        }
        return lisReadItemPageEntity;
    }

    /**
     * 获取selctanswerPage的集合.
     *
     * @param responseEntity
     * @return
     */
    public LisChoAnsPagesEntity lisChoAnsPagesParser(ResponseEntity responseEntity) {
        LisChoAnsPagesEntity lisChoAnsPagesEntity = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            // The raw JSON is logged before binding, so the payload can be inspected even when
            // parsing then fails.
            ListenReadConfig.logger.i("lisChoAnsPagesParser : " + jsonObject.toString());
            lisChoAnsPagesEntity = JSON.parseObject(jsonObject.toString(), LisChoAnsPagesEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.i("e:" + e.toString());
            return lisChoAnsPagesEntity;
        }
        return lisChoAnsPagesEntity;
    }

    /**
     * 获取写完后可以完整跟读的集合.
     *
     * @param responseEntity
     * @return
     */
    public LisWriRepPageEntity lisWriRepPagesParser(ResponseEntity responseEntity) {
        LisWriRepPageEntity lisWriRepPageEntity = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            // The log text reuses the name of the choice-answer parser, so lines from this method
            // and from lisChoAnsPagesParser look alike in the log.
            ListenReadConfig.logger.i("lisChoAnsPagesParser : " + jsonObject.toString());
            lisWriRepPageEntity = JSON.parseObject(jsonObject.toString(), LisWriRepPageEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.i("e:" + e.toString());
            return lisWriRepPageEntity;
        }
        return lisWriRepPageEntity;
    }


    /**
     * 答案批页面.
     * @param responseEntity
     * @return
     */
    public LisChoAnsPagesEntity praRecPageParser(ResponseEntity responseEntity) {
        // Binds the same LisChoAnsPagesEntity type as lisChoAnsPagesParser with identical steps,
        // so both pages receive data of the same shape.
        LisChoAnsPagesEntity lisChoAnsPagesEntity = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            ListenReadConfig.logger.i("lisChoAnsPagesParser : " + jsonObject.toString());
            lisChoAnsPagesEntity = JSON.parseObject(jsonObject.toString(), LisChoAnsPagesEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.i("e:" + e.toString());
            return lisChoAnsPagesEntity;
        }
        return lisChoAnsPagesEntity;
    }

    /**
     * 获取LisAnswerPageEntity的集合.
     *
     * @param responseEntity
     * @return
     */
    public LisAnswerPageEntity lisAnswerAnsPagesParser(ResponseEntity responseEntity) {
        // Despite the local variable's name, the result is a LisAnswerPageEntity bound from the
        // whole object.
        LisAnswerPageEntity lisChoAnsPagesEntity = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            ListenReadConfig.logger.i("lisAnswerAnsPagesParser : " + jsonObject.toString());
            lisChoAnsPagesEntity = JSON.parseObject(jsonObject.toString(), LisAnswerPageEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.i("e:" + e.toString());
            return lisChoAnsPagesEntity;
        }
        return lisChoAnsPagesEntity;
    }

    /**
     * 选词练习提交后的数据返回
     *
     * @param responseEntity
     * @return
     */
    public String choSubmitParser(ResponseEntity responseEntity) {
        // There is no binding and no try here: the payload's text is returned unchanged, and a
        // null payload throws NullPointerException to the caller.
        String lisChoAnsResPageEntity = responseEntity.getJsonObject().toString();
        return lisChoAnsResPageEntity;
    }

    /**
     * 选词评测接口返回对象解析
     *
     * @param responseEntity
     */
    public LisChoResPageEntity lisChoAnsResPageParser(ResponseEntity responseEntity) {
        LisChoResPageEntity lisChoAnsResPageEntity = null;
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            ListenReadConfig.logger.i("lisChoAnsResPageParser = " + jsonObject.toString());
            lisChoAnsResPageEntity = JSON.parseObject(jsonObject.toString(), LisChoResPageEntity.class);
            // After binding, the word scores come from the message string of the first
            // questionInfo of the first detail entry and are parsed by wordTestJsonArray. If
            // detail or questionInfo is null or empty, that chain throws and the whole result
            // becomes null, even though binding succeeded.
            if (lisChoAnsResPageEntity != null) {
                lisChoAnsResPageEntity.lisChoTestWordEntities =
                        wordTestJsonArray(lisChoAnsResPageEntity.detail.get(0).questionInfo.get(0).message);
            }
        } catch (Exception e) {
            // This parser logs at error level and returns null explicitly, discarding any entity
            // that was partly built.
            ListenReadConfig.logger.e("print_error:" + e.toString());
            return null;
        }
        return lisChoAnsResPageEntity;
    }


    /**
     * 中文词写完后跟读结果.
     *
     * @param responseEntity
     */
    public LisWriRepResPageEntity lisWriRepResPageParser(ResponseEntity responseEntity) {
        LisWriRepResPageEntity lisWriRepResPageEntity = null;
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            ListenReadConfig.logger.i("lisChoAnsResPageParser = " + jsonObject.toString());
            lisWriRepResPageEntity = JSON.parseObject(jsonObject.toString(), LisWriRepResPageEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.e("print_error:" + e.toString());
            return lisWriRepResPageEntity;
        }
        return lisWriRepResPageEntity;
    }

    /**
     * 解析评测单词得分的JSON数组.
     *
     * @param responseEntity
     */
    public List<LisChoTestWordEntity> wordTestJsonArray(String responseEntity) {
        // Never returns null, because the list is created before parsing starts. For example, the
        // text [{"score":80,"word":"cat"},{"word":"dog"}] gives two entries: cat with score 80,
        // and dog with score 0, since optInt falls back to 0 when the key is missing.
        List<LisChoTestWordEntity> lisChoTestWordEntities = new ArrayList<LisChoTestWordEntity>();
        try {
            // Empty or malformed text makes this constructor throw, and the silent catch then
            // returns an empty list. If a later element is not an object, getJSONObject throws and
            // only the entries added before it are kept.
            JSONArray jsonArray = new JSONArray(responseEntity);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LisChoTestWordEntity lisChoTestWordEntity = new LisChoTestWordEntity();
                lisChoTestWordEntity.score = jsonObject.optInt("score");
                lisChoTestWordEntity.word = jsonObject.optString("word");
                lisChoTestWordEntities.add(lisChoTestWordEntity);
            }
        } catch (Exception e) {
        }
        return lisChoTestWordEntities;
    }

    /**
     * 提高更多页面接口数据解析
     * @param object
     * @return
     */
    public ImproveMoreEntity lisReadImprMorePageParser(ResponseEntity object) {
        ImproveMoreEntity improveMoreEntity = null;
        JSONObject jsonObject = (JSONObject) object.getJsonObject();
        try {
            // Binds the whole response to ImproveMoreEntity. Errors are swallowed without logging
            // and give null.
            improveMoreEntity = JSON.parseObject(jsonObject.toString(), ImproveMoreEntity.class);
        } catch (Exception e) {
            return improveMoreEntity;
        }
        return improveMoreEntity;
    }

    public LisReadAnswerAgainEntity lisChoAnsResPageAnswerAgain(ResponseEntity object) {
        LisReadAnswerAgainEntity lisReadAnswerAgainEntity = null;
        JSONObject jsonObject = (JSONObject) object.getJsonObject();
        try {
            // The answer-again result follows the same silent pattern: null on any binding error.
            lisReadAnswerAgainEntity = JSON.parseObject(jsonObject.toString(), LisReadAnswerAgainEntity.class);
        } catch (Exception e) {
            return lisReadAnswerAgainEntity;
        }
        return lisReadAnswerAgainEntity;
    }

    /**
     * 回答或举报页面点击确定提交后的数据返回
     * @param responseEntity
     * @return
     */
    public CommonSubmitEntity answerOrReportingSubmit(ResponseEntity responseEntity) {
        CommonSubmitEntity commonSubmitEntity = null;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            // Binds the submit result for the answer and report pages to CommonSubmitEntity, with
            // null on failure.
            commonSubmitEntity = JSON.parseObject(jsonObject.toString(), CommonSubmitEntity.class);
        } catch (Exception e) {
            return commonSubmitEntity;
        }
        return commonSubmitEntity;
    }


    /**
     * 离线引导答题页.
     * @param responseEntity
     * @return
     */
    public AnswerResEntity lisAnswerAnsResPageParser(ResponseEntity responseEntity) {
        AnswerResEntity answerResEntity = null;
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            ListenReadConfig.logger.i("lisChoAnsResPageParser = " + jsonObject.toString());
            // Binds the offline guided-answer result to AnswerResEntity and logs the raw JSON
            // before binding. A failure is logged at error level and gives null.
            answerResEntity = JSON.parseObject(jsonObject.toString(), AnswerResEntity.class);
        } catch (Exception e) {
            ListenReadConfig.logger.e("print_error:" + e.toString());
            return answerResEntity;
        }
        return answerResEntity;
    }

}
