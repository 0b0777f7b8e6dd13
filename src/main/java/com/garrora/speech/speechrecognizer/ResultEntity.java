/*
 * Carries one speech-evaluation result: status, scores, error and result codes, per-phoneme
 * scores, the current text and position, plus two extras kept only in memory. It crosses component
 * or process boundaries as an Android Parcelable. writeToParcel writes the fields in a fixed
 * order, and both the private Parcel constructor and readFromParcel read them back in that same
 * order. CREATOR builds new instances from that stream, and jsonString gives a flat JSON text view
 * of the same fields. SpeechEvaluatorBase reads status and errorNo from these objects to detect
 * one particular error result.
 */
package com.garrora.speech.speechrecognizer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultEntity implements Parcelable {
    /**
     * Values stored in status. SpeechEvaluatorBase compares status against ERROR, together with
     * errorNo.
     */
    public static final int ERROR = -100;
    public static final int EVALUATOR_ING = 1;
    public static final int SUCCESS = 0;
    public static final int PAUSE = 2;
    @ParcelableAnno(name = "status")
    private int status;
    @ParcelableAnno(name = "multRef")
    private boolean multRef;
    @ParcelableAnno(name = "pid")
    private int pid;
    /**
     * Parcelled as its text form, so a null id is written as the text "null" and does not come
     * back as an id when read.
     */
    @ParcelableAnno(name = "mSid")
    private UUID mSid;
    @ParcelableAnno(name = "score")
    private int score;
    /**
     * May be null. The parcel keeps null as null because createIntArray returns null for an array
     * written as null, and jsonString then omits the key.
     */
    @ParcelableAnno(name = "scores")
    private int[] scores;
    @ParcelableAnno(name = "errorNo")
    private int errorNo;
    @ParcelableAnno(name = "resultNo")
    private int resultNo;

    @ParcelableAnno(name = "contScore")
    private int contScore;
    @ParcelableAnno(name = "level")
    private int level;
    @ParcelableAnno(name = "pronScore")
    private int pronScore;
    @ParcelableAnno(name = "partScore")
    private int partScore;
    @ParcelableAnno(name = "speechDuration")
    private double speechDuration;
    @ParcelableAnno(name = "newSenIdx")
    private int newSenIdx;
    /**
     * Non-null after the no-argument constructor, but the full constructor, the setter and parcel
     * reading can leave it null; jsonString tolerates null.
     */
    @ParcelableAnno(name = "lstPhonemeScore")
    private List<PhoneScore> lstPhonemeScore;
    @ParcelableAnno(name = "curString")
    private String curString;
    @ParcelableAnno(name = "curPos")
    private String curPos;
    @ParcelableAnno(name = "curStatus")
    private int curStatus;
    @ParcelableAnno(name = "reciteHint")
    private int reciteHint;
    @ParcelableAnno(name = "result")
    private int result;
    /**
     * Neither lastOut nor soketErrorExtra is written by writeToParcel, read back by readFromParcel
     * or put into jsonString. An instance rebuilt from a Parcel has an empty lastOut, because this
     * initializer runs in every constructor, and a null soketErrorExtra.
     */
    private ArrayList<TimeSpeechOut> lastOut = new ArrayList<>();
    private SoketErrorExtra soketErrorExtra;

    /**
     * Every other field keeps its Java default (0, false or null), so status starts as SUCCESS
     * (0).
     */
    public ResultEntity() {
        lstPhonemeScore = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every later read onto the wrong value.
     */
    private ResultEntity(Parcel in) {
        status = in.readInt();
        multRef = in.readInt() != 0;
        // readString has already consumed the entry before parsing, so a "null" id throws here but
        // the stream stays aligned. The exception is swallowed and mSid stays null.
        try {
            mSid = UUID.fromString(in.readString());
        } catch (Exception e) {
        }
        pid = in.readInt();
        score = in.readInt();
        scores = in.createIntArray();
        errorNo = in.readInt();
        resultNo = in.readInt();

        contScore = in.readInt();
        level = in.readInt();
        pronScore = in.readInt();
        partScore = in.readInt();
        speechDuration = in.readDouble();
        newSenIdx = in.readInt();
        // Gives null if the list was written as null; otherwise each element is rebuilt through
        // PhoneScore.CREATOR.
        lstPhonemeScore = in.createTypedArrayList(PhoneScore.CREATOR);
        curString = in.readString();
        curPos = in.readString();
        curStatus = in.readInt();
        reciteHint = in.readInt();
        result = in.readInt();
    }

    /**
     * Takes multRef before status, unlike the parcel order. Stores the array and the list by
     * reference, so later changes by the caller show through this object; lastOut and
     * soketErrorExtra are not set here.
     */
    public ResultEntity(boolean multRef, int status, int pid, UUID mSid, int score, int[] scores, int errorNo,
                        int resultNo, int contScore, int level, int pronScore, int partScore, double speechDuration,
                        int newSenIdx, List<PhoneScore> lstPhonemeScore, String curString, String curPos,
                        int curStatus, int reciteHint, int result) {
        this.status = status;
        this.multRef = multRef;

        this.pid = pid;
        this.mSid = mSid;
        this.score = score;
        this.scores = scores;
        this.errorNo = errorNo;
        this.resultNo = resultNo;

        this.contScore = contScore;
        this.level = level;
        this.pronScore = pronScore;
        this.partScore = partScore;
        this.speechDuration = speechDuration;
        this.newSenIdx = newSenIdx;
        this.lstPhonemeScore = lstPhonemeScore;
        this.curString = curString;
        this.curPos = curPos;
        this.curStatus = curStatus;
        this.reciteHint = reciteHint;
        this.result = result;
    }

    public int getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(int curStatus) {
        this.curStatus = curStatus;
    }

    public String getCurString() {
        return curString;
    }

    public void setCurString(String curString) {
        this.curString = curString;
    }

    public String getCurPos() {
        return curPos;
    }

    public void setCurPos(String curPos) {
        this.curPos = curPos;
    }

    public boolean isMultRef() {
        return multRef;
    }

    public void setMultRef(boolean multRef) {
        this.multRef = multRef;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public UUID getSid() {
        return mSid;
    }

    public void setSid(UUID mSid) {
        this.mSid = mSid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the internal array itself, so edits by the caller change this entity.
     */
    public int[] getScores() {
        return scores;
    }

    public void setScores(int[] scores) {
        this.scores = scores;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    /**
     * resultNo has no getter; it is visible only through the parcel and jsonString.
     */
    public void setResultNo(int resultNo) {
        this.resultNo = resultNo;
    }


    public void setLstPhonemeScore(List<PhoneScore> lstPhonemeScore) {
        this.lstPhonemeScore = lstPhonemeScore;
    }

    public List<PhoneScore> getLstPhonemeScore() {
        return lstPhonemeScore;
    }

    public int getContScore() {
        return contScore;
    }

    public void setContScore(int contScore) {
        this.contScore = contScore;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPronScore() {
        return pronScore;
    }

    public void setPronScore(int pronScore) {
        this.pronScore = pronScore;
    }

    public double getSpeechDuration() {
        return speechDuration;
    }

    public void setSpeechDuration(double speechDuration) {
        this.speechDuration = speechDuration;
    }

    public int getNewSenIdx() {
        return newSenIdx;
    }

    public void setNewSenIdx(int newSenIdx) {
        this.newSenIdx = newSenIdx;
    }

    public int getPartScore() {
        return partScore;
    }

    public void setPartScore(int partScore) {
        this.partScore = partScore;
    }

    public void setReciteHint(int reciteHint) {
        this.reciteHint = reciteHint;
    }

    public int getReciteHint() {
        return reciteHint;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format shared with the Parcel constructor and readFromParcel. The
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(multRef ? 1 : 0);
        // String concatenation turns a null mSid into the text "null" instead of writing a null
        // string.
        dest.writeString(mSid + "");
        dest.writeInt(pid);
        dest.writeInt(score);
        dest.writeIntArray(scores);

        dest.writeInt(errorNo);
        dest.writeInt(resultNo);

        dest.writeInt(contScore);
        dest.writeInt(level);
        dest.writeInt(pronScore);
        dest.writeInt(partScore);
        dest.writeDouble(speechDuration);
        dest.writeInt(newSenIdx);
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(lstPhonemeScore);
        dest.writeString(curString);
        dest.writeString(curPos);
        dest.writeInt(curStatus);
        dest.writeInt(reciteHint);
        dest.writeInt(result);
    }

    /**
     * Overwrites the parcelled fields in place, in the same order as the Parcel constructor.
     * Unlike that constructor, an unparsable id leaves the previous mSid untouched, and lastOut
     * and soketErrorExtra keep their current values.
     */
    public void readFromParcel(Parcel in) {
        status = in.readInt();
        multRef = in.readInt() != 0;
        try {
            mSid = UUID.fromString(in.readString());
        } catch (Exception e) {
        }
        pid = in.readInt();
        score = in.readInt();
        scores = in.createIntArray();
        errorNo = in.readInt();
        resultNo = in.readInt();

        contScore = in.readInt();
        level = in.readInt();
        pronScore = in.readInt();
        partScore = in.readInt();
        speechDuration = in.readDouble();
        newSenIdx = in.readInt();
        lstPhonemeScore = in.createTypedArrayList(PhoneScore.CREATOR);
        curString = in.readString();
        curPos = in.readString();
        curStatus = in.readInt();
        reciteHint = in.readInt();
        result = in.readInt();
    }

    /**
     * Any exception is printed, and whatever was put before the failure is still returned as JSON
     * text.
     */
    public String jsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("multRef", multRef);
            jsonObject.put("mSid", mSid);
            jsonObject.put("pid", pid);
            jsonObject.put("score", score);
            jsonObject.put("multRef", multRef);
            // In org.json, putting null removes the key, so a null scores array, mSid, curString
            // or curPos produces no key at all.
            jsonObject.put("scores", scores == null ? null : new JSONArray(scores));
            jsonObject.put("errorNo", errorNo);
            jsonObject.put("resultNo", resultNo);
            jsonObject.put("contScore", contScore);
            jsonObject.put("level", level);
            jsonObject.put("pronScore", pronScore);
            jsonObject.put("partScore", partScore);
            // JSONObject.put rejects NaN or infinite doubles. A NaN speechDuration therefore jumps
            // to the catch, and the returned JSON lacks speechDuration and every field after it.
            jsonObject.put("speechDuration", speechDuration);
            jsonObject.put("newSenIdx", newSenIdx);
            jsonObject.put("curString", curString);
            jsonObject.put("curPos", curPos);
            jsonObject.put("curStatus", curStatus);
            jsonObject.put("reciteHint", reciteHint);
            jsonObject.put("result", result);
            // Keys are the words, so repeated words collapse: [("cat",80),("cat",60)] becomes
            // {"cat":60}. A null or empty list omits the key entirely.
            if (lstPhonemeScore != null && lstPhonemeScore.size() > 0) {
                JSONObject pObject = new JSONObject();
                for (int i = 0; i < lstPhonemeScore.size(); i++) {
                    pObject.put(lstPhonemeScore.get(i).getWord(), lstPhonemeScore.get(i).getScore());
                }
                jsonObject.put("lstPhonemeScore", pObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Used by Parcel readers to rebuild instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<ResultEntity> CREATOR = new Parcelable.Creator<ResultEntity>() {
        public ResultEntity createFromParcel(Parcel in) {
            return new ResultEntity(in);
        }

        public ResultEntity[] newArray(int size) {
            return new ResultEntity[size];
        }
    };

    public void setLastOut(ArrayList<TimeSpeechOut> lastOut) {
        this.lastOut = lastOut;
    }

    public ArrayList<TimeSpeechOut> getLastOut() {
        return lastOut;
    }

    public SoketErrorExtra getSoketErrorExtra() {
        return soketErrorExtra;
    }

    public void setSoketErrorExtra(SoketErrorExtra soketErrorExtra) {
        this.soketErrorExtra = soketErrorExtra;
    }

    /**
     * Socket error details attached in memory only. They are never parcelled or written to JSON.
     */
    public static class SoketErrorExtra {
        public String reason;
        public boolean remote;
        public Exception e;
        public int code;
    }
}
