/*
 * Holds one speech-evaluation result (status, error codes, overall and per-part scores, per-word
 * phoneme scores, current text and position). It moves the result between processes as an Android
 * Parcelable or renders it as a JSON string. Values are filled through setters and flattened by
 * writeToParcel. CREATOR rebuilds them through the private Parcel constructor, and readFromParcel
 * refills an existing instance; both readers must consume fields in exactly the order
 * writeToParcel writes them. contScore, lastOut and soketErrorExtra are left out of both the
 * parcel and the JSON, so they are lost on either path.
 */
package com.garrora.speech.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrora.speechonline.speechrecognizer.ParcelableAnno;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultEntityDelegate implements Parcelable {
    public static final int SUCCESS = 0;
    public static final int EVALUATOR_ING = 1; //评测中
    public static final int PAUSE = 2; //暂停或马上结束
    /**
     * Shares the value 2 with PAUSE, so a status of 2 alone cannot tell a pause from a finished
     * evaluation.
     */
    public static final int EVALUATOR_OK = PAUSE; //评测结束
    public static final int ERROR = -100;

    @ParcelableAnno(name = "status")
    private int status;
    @ParcelableAnno(name = "multRef")
    private boolean multRef;

    @ParcelableAnno(name = "mSid")
    private UUID mSid;
    @ParcelableAnno(name = "pid")
    private int pid;
    @ParcelableAnno(name = "score")
    private int score;
    @ParcelableAnno(name = "scores")
    private int[] scores;
    @ParcelableAnno(name = "errorNo")
    private int errorNo;
    @ParcelableAnno(name = "errorSubNo")
    private int errorSubNo;
    @ParcelableAnno(name = "resultNo")
    private int resultNo;

    @ParcelableAnno(name = "lstPhonemeScore")
    private List<PhoneScoreDelegate> lstPhonemeScore;
    @ParcelableAnno(name = "contScore")
    private int contScore;
    @ParcelableAnno(name = "fluencyScore")
    private int fluencyScore;
    @ParcelableAnno(name = "pronScore")
    private int pronScore;
    @ParcelableAnno(name = "partScore")
    private int partScore;
    @ParcelableAnno(name = "level")
    private int level;
    @ParcelableAnno(name = "speechDuration")
    private double speechDuration;//speech的长度
    @ParcelableAnno(name = "newSenIdx")
    private int newSenIdx;
    @ParcelableAnno(name = "curString")
    private String curString;
    @ParcelableAnno(name = "curPos")
    private String curPos;
    @ParcelableAnno(name = "curStatus")
    private int curStatus;
    @ParcelableAnno(name = "result")
    private int result;
    /**
     * Public even though it also has a getter and setter; it is written to the parcel and included
     * in the JSON.
     */
    public long differenceTime;


    /**
     * Starts with an empty phoneme list so callers can add to it before any setter runs; a parcel
     * round trip of a null list brings back null instead.
     */
    public ResultEntityDelegate() {
        lstPhonemeScore = new ArrayList<>();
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

    public void setSid(UUID sid) {
        this.mSid = sid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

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

    public int getErrorSubNo() {
        return errorSubNo;
    }

    public void setErrorSubNo(int errorSubNo) {
        this.errorSubNo = errorSubNo;
    }

    public void setResultNo(int resultNo) {
        this.resultNo = resultNo;
    }

    public void setLstPhonemeScore(List<PhoneScoreDelegate> lstPhonemeScore) {
        this.lstPhonemeScore = lstPhonemeScore;
    }

    public List<PhoneScoreDelegate> getLstPhonemeScore() {
        return lstPhonemeScore;
    }


    public int getFluencyScore() {

        // A stored fluency of 0 is treated as unset and replaced by contScore, and the field
        // itself is overwritten. writeToParcel and jsonString read the field directly, so they see
        // the fallback value only after this getter has run.
        if (fluencyScore == 0) {
            fluencyScore = contScore;
        }

        return fluencyScore;
    }

    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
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

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        // This write order is the wire format: the private constructor and readFromParcel read the
        // same fields in the same order. Adding, removing or reordering a field here needs the
        // same change in both readers, or every later read shifts.
        dest.writeInt(status);
        dest.writeInt(multRef ? 1 : 0);
        // A null mSid is written as the text "null", which UUID.fromString rejects on the reading
        // side, so the sid stays unset there.
        dest.writeString(mSid + "");
        dest.writeInt(pid);
        dest.writeInt(score);
        // Android writes a null array as length -1 and createIntArray turns that back into null,
        // so a null scores survives the trip.
        dest.writeIntArray(scores);
        dest.writeInt(errorNo);
        dest.writeInt(errorSubNo);
        dest.writeInt(resultNo);
        dest.writeInt(fluencyScore);
        dest.writeInt(level);
        dest.writeInt(pronScore);
        dest.writeInt(partScore);
        dest.writeDouble(speechDuration);
        dest.writeInt(newSenIdx);
        // Each PhoneScoreDelegate writes itself through its own writeToParcel; a null list is read
        // back as null by createTypedArrayList.
        dest.writeTypedList(lstPhonemeScore);
        dest.writeString(curString);
        dest.writeString(curPos);
        dest.writeInt(curStatus);
        dest.writeInt(result);
        dest.writeLong(differenceTime);
    }

    /**
     * createFromParcel builds instances through the private Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ResultEntityDelegate> CREATOR = new Creator<ResultEntityDelegate>() {

        @Override
        public ResultEntityDelegate[] newArray(int size) {
            return new ResultEntityDelegate[size];
        }

        @Override
        public ResultEntityDelegate createFromParcel(Parcel source) {
            return new ResultEntityDelegate(source);
        }
    };

    /**
     * Overwrites this instance in place with the same read sequence as the private constructor;
     * when the sid cannot be parsed, the previous mSid is kept rather than cleared.
     */
    public void readFromParcel(Parcel source) {
        status = source.readInt();
        multRef = source.readInt() == 0 ? false : true;
        try {
            // Any parse failure, including the "null" text, is swallowed and reading continues
            // with the next field, so one bad sid does not break the rest of the parcel.
            mSid = UUID.fromString(source.readString());
        } catch (Exception e) {
        }
        pid = source.readInt();
        score = source.readInt();
        scores = source.createIntArray();
        errorNo = source.readInt();
        errorSubNo = source.readInt();
        resultNo = source.readInt();
        fluencyScore = source.readInt();
        level = source.readInt();
        pronScore = source.readInt();
        partScore = source.readInt();
        speechDuration = source.readDouble();
        newSenIdx = source.readInt();
        lstPhonemeScore = source.createTypedArrayList(PhoneScoreDelegate.CREATOR);
        curString = source.readString();
        curPos = source.readString();
        curStatus = source.readInt();
        result = source.readInt();
        differenceTime = source.readLong();
    }

    /**
     * Used by CREATOR; it must mirror writeToParcel field for field, since a skipped read would
     * shift every value after it.
     */
    private ResultEntityDelegate(Parcel in) {
        status = in.readInt();
        multRef = in.readInt() == 0 ? false : true;
        try {
            mSid = UUID.fromString(in.readString());
        } catch (Exception e) {
        }
        pid = in.readInt();
        score = in.readInt();
        scores = in.createIntArray();
        errorNo = in.readInt();
        errorSubNo = in.readInt();
        resultNo = in.readInt();
        fluencyScore = in.readInt();
        level = in.readInt();
        pronScore = in.readInt();
        partScore = in.readInt();
        speechDuration = in.readDouble();
        newSenIdx = in.readInt();
        lstPhonemeScore = in.createTypedArrayList(PhoneScoreDelegate.CREATOR);
        curString = in.readString();
        curPos = in.readString();
        curStatus = in.readInt();
        result = in.readInt();
        differenceTime = in.readLong();
    }

    /**
     * Builds a JSON view of the parceled fields; if a put throws, the stack trace is printed and
     * the object built so far is still returned.
     */
    public String jsonString() {
        JSONObject js = new JSONObject();
        try {
            js.put("status", status);
            js.put("multRef", multRef);
            // Android's JSONObject.put with a null value removes the key, so a missing sid simply
            // leaves "mSid" out.
            js.put("mSid", mSid);
            js.put("pid", pid);
            js.put("score", score);
            js.put("multRef", multRef);
            // A null scores is omitted rather than written as an empty array.
            if (scores != null) {
                js.put("scores", new JSONArray(scores));
            }
            js.put("errorNo", errorNo);
            js.put("errorSubNo", errorSubNo);
            js.put("resultNo", resultNo);
            js.put("fluencyScore", fluencyScore);
            js.put("level", level);
            js.put("pronScore", pronScore);
            js.put("partScore", partScore);
            js.put("speechDuration", speechDuration);
            js.put("newSenIdx", newSenIdx);
            js.put("curString", curString);
            js.put("curPos", curPos);
            js.put("curStatus", curStatus);
            js.put("result", result);
            js.put("differenceTime", differenceTime);

            // Phonemes become one object keyed by word, so a later entry with the same word
            // replaces the earlier score, e.g. ("cat",80) then ("cat",60) gives {"cat":60}; a null
            // or empty list leaves the key out.
            if (lstPhonemeScore != null && lstPhonemeScore.size() > 0) {
                JSONObject ll = new JSONObject();
                for (int i = 0; i < lstPhonemeScore.size(); i++) {
                    ll.put(lstPhonemeScore.get(i).getWord(), lstPhonemeScore.get(i).getScore());
                }
                js.put("lstPhonemeScore", ll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    /**
     * Kept only in memory: it is neither parceled nor serialized, and an instance rebuilt from a
     * parcel starts with an empty list.
     */
    private ArrayList<TimeSpeechOut> lastOut = new ArrayList<>();

    public void setLastOut(ArrayList<TimeSpeechOut> lastOut) {
        this.lastOut = lastOut;
    }

    public ArrayList<TimeSpeechOut> getLastOut() {
        return lastOut;
    }

    private SoketErrorExtra soketErrorExtra;

    /**
     * Plain holder with public fields; it is never written to the parcel or the JSON, so an
     * instance rebuilt from a parcel has a null soketErrorExtra.
     */
    public static class SoketErrorExtra {
        public boolean remote;
        public int code;
        public String reason;
        public Exception e;
    }

    public SoketErrorExtra getSoketErrorExtra() {
        return soketErrorExtra;
    }

    public void setSoketErrorExtra(SoketErrorExtra soketErrorExtra) {
        this.soketErrorExtra = soketErrorExtra;
    }


    public long getDifferenceTime() {
        return differenceTime;
    }

    public void setDifferenceTime(long differenceTime) {
        this.differenceTime = differenceTime;
    }
}
