/*
 * Keeps one recognition record as JSON text in saved.txt, inside the app's private "dt" directory.
 * saveLastRecord replaces the file with RecognizeFlow.jsonString(). getLastRecord rebuilds a
 * RecognizeFlow from the file. hasSavedRecord checks whether the stored record matches a given
 * test id, live id and the logged-in student's id. Because each save overwrites the file, only the
 * latest record is kept.
 */
package com.evrirex.parentsmeeting.share.business.dctx;

import android.content.Context;

import com.evrirex.common.business.UserBll;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 查询
 */
public class DictationQuery {
    final static String DAT_NAME = "dt";
    final static String DAT_FILE = "saved.txt";

    public static boolean hasSavedRecord(Context context, String testid, String liveid){
        boolean result = false;

        // getDir with mode 0 (private) creates the directory when it is missing.
        String targetDatFile = context.getDir(DAT_NAME, 0).getAbsolutePath() + "/" + DAT_FILE;
        String content = DictationFunctions.getFileContent(targetDatFile);

        try{
            // A missing or unreadable file gives null content, and any parse failure leaves the
            // result false.
            JSONObject jsonObject = new JSONObject(content);
            // optString returns "" for an absent key, so a missing field fails to match any
            // non-empty id.
            String testId = jsonObject.optString("testid");
            String liveId = jsonObject.optString("liveId");
            String stuId = jsonObject.optString("stuId");
            // Ties the record to the current user: a record saved by another student does not
            // count.
            if (testId.equals(testid) && liveId.equals(liveid) && stuId.equals(UserBll.getInstance().getMyUserInfoEntity().getStuId())){
                result = true;
            }
        }catch (Exception e){

        }

        return result;
    }

    public static boolean saveLastRecord(Context context, RecognizeFlow recognizeFlow){
        boolean result = true;


        String targetDatFile = context.getDir(DAT_NAME, 0).getAbsolutePath() + "/" + DAT_FILE;

        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates the existing file, so the previous record is replaced.
            fileOutputStream = new FileOutputStream(targetDatFile);
            String jsonString = recognizeFlow.jsonString();
            // getBytes uses the default charset, the same one getFileContent reads with.
            fileOutputStream.write(jsonString.getBytes());

        }catch (Exception e){
            result = false;
        }
        finally {
            CloseUtils.closeIO(fileOutputStream);
        }

        return result;
    }

    public static RecognizeFlow getLastRecord(Context context){
        RecognizeFlow recognizeFlow = null;


        String targetDatFile = context.getDir(DAT_NAME, 0).getAbsolutePath() + "/" + DAT_FILE;
        String content = DictationFunctions.getFileContent(targetDatFile);

        try{
            JSONObject jsonObject = new JSONObject(content);
            // Absent keys become empty strings rather than null.
            String testid = jsonObject.optString("testid");
            String liveid = jsonObject.optString("liveId");
            String pagetype = jsonObject.optString("pagetype");
            String counselorId = jsonObject.optString("counselorId");
            String rightAnswer = jsonObject.optString("rightAnswer");
            String stuId = jsonObject.optString("stuId");

            recognizeFlow = new RecognizeFlow(testid,liveid,pagetype,counselorId,rightAnswer,stuId);
            recognizeFlow.stuAnswer = jsonObject.optString("stuAnswer");
            recognizeFlow.srcFilePath = jsonObject.optString("srcFilePath");
            recognizeFlow.ocrFilePath = jsonObject.optString("ocrFilePath");
        }catch (Exception e){
            // A missing or unparsable file returns null instead of a partly filled flow.
            recognizeFlow = null;
        }

        return recognizeFlow;
    }
}
