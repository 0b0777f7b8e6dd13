/*
 * Turns the server responses for experiment info and answer results into entity objects. Each
 * parser creates its entity first and then fills it from the response's JSON object. Any exception
 * is printed, not rethrown, so callers always get a non-null entity, holding only the fields set
 * before the failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NbHttpParser extends HttpResponseParser{

    public static NbExperimentEntity parseNbTestInfo(ResponseEntity responseEntity) {
        NbExperimentEntity nbExperimentEntity = new NbExperimentEntity();
        try {
            // The cast expects getJsonObject to hold a JSONObject. Any other type throws
            // ClassCastException, which is caught below, and the entity is returned without its
            // experiment fields.
            JSONObject testInfoObj = (JSONObject) responseEntity.getJsonObject();
            nbExperimentEntity.setIsAnswer(testInfoObj.optInt("isAnswer"));
            JSONArray experimentArr = testInfoObj.optJSONArray("pageList");
            // Only the first entry of pageList is read, and any later entries are ignored. An
            // absent or empty list leaves the experiment id, name and URL unset.
            if (experimentArr != null && experimentArr.length() > 0) {
                JSONObject experimentObj = experimentArr.getJSONObject(0);
                nbExperimentEntity.setExperimentId(experimentObj.optInt("experimentId"));
                nbExperimentEntity.setExperimentName(experimentObj.optString("experimentName"));
                // The URL is taken from the key experimentPlayUrl, not experimentUrl.
                nbExperimentEntity.setExperimentUrl(experimentObj.optString("experimentPlayUrl"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbExperimentEntity;
    }

    public static NbAnswerResult pareNbAnswerResult(ResponseEntity responseEntity) {
        NbAnswerResult nbAnswerResult = new NbAnswerResult();
        try {
            JSONObject answerObj = (JSONObject) responseEntity.getJsonObject();
            nbAnswerResult.setExpGold(answerObj.optInt("expGold"));
            nbAnswerResult.setConGold(answerObj.optInt("conGold"));
            // Total gold is worked out here rather than read from the response: expGold 3 and
            // conGold 2 give 5. optInt returns 0 for a missing key, so a missing part adds nothing
            // to the total.
            nbAnswerResult.setTotalGold(nbAnswerResult.getConGold() + nbAnswerResult.getExpGold());
            nbAnswerResult.setRightStep(answerObj.optInt("rightStep"));
            nbAnswerResult.setContiRightStep(answerObj.optInt("contiRightStep"));
            nbAnswerResult.setTotalStep(answerObj.optInt("totalStep"));

            // Streak details sit in a nested contiRight object. When that object is missing, these
            // three fields are left unset.
            JSONObject contiRightObj = answerObj.optJSONObject("contiRight");
            if (contiRightObj != null) {
                nbAnswerResult.setContRights(contiRightObj.optInt("contiRights"));
                nbAnswerResult.setEffectLevel(contiRightObj.optInt("effectLevel"));
                nbAnswerResult.setRightLabel(contiRightObj.optInt("rightLabel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbAnswerResult;
    }



}
