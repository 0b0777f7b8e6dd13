/*
 * Holds one speech-evaluation result and turns it into a Parcel or JSON text. writeToParcel writes
 * the fields; the private constructor, reached through CREATOR, or readFromParcel on an existing
 * object reads them back. All three walk the same fixed field sequence, so a field that is added,
 * removed or reordered must change in all three together, and in jsonString too if it should
 * appear in text. The socket-error extra and the lastOut list stay in memory: neither is parcelled
 * nor put into JSON.
 */
package com.garrora.speechonline.speechrecognizer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.garrora.speech.speechrecognizer.TimeSpeechOut;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields tagged with ParcelableAnno carry their own field names; differenceTime and the six string
 * scores at the end are parcelled and put into JSON without that tag.
 */
public class ResultOnlineEntity implements Parcelable {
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
    /**
     * Stored by reference: the constructor and setter keep the caller's array and getScores hands
     * out that same array, so edits on either side are seen by this object.
     */
    @ParcelableAnno(name = "scores")
    private int[] scores;

    @ParcelableAnno(name = "errorNo")
    private int errorNo;
    @ParcelableAnno(name = "errorSubNo")
    private int errorSubNo;

    @ParcelableAnno(name = "resultNo")
    private int resultNo;
    @ParcelableAnno(name = "fluencyScore")
    private int fluencyScore;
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
    @ParcelableAnno(name = "lstPhonemeScore")
    private List<PhoneScoreOnline> lstPhonemeScore;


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
     * Public and untagged, yet written as a long after result and before the six string scores, in
     * both the parcel and the JSON.
     */
    public long differenceTime;

    /**
     * Never parcelled: an object rebuilt from a Parcel starts with an empty list here, and
     * readFromParcel leaves the current list untouched.
     */
    private ArrayList<TimeSpeechOut> lastOut = new ArrayList<>();

    /**
     * Starts with an empty phoneme list, so writeTypedList writes a zero-length list and
     * jsonString omits the key; every other field keeps its Java default.
     */
    public ResultOnlineEntity() {
        lstPhonemeScore = new ArrayList<PhoneScoreOnline>();
    }

    /**
     * PAUSE and EVALUATOR_OK both equal 2, so one int field compared against both cannot tell them
     * apart.
     */
    public static final int PAUSE = 2;

    public static final int SUCCESS = 0;

    public static final int EVALUATOR_ING = 1;
    public static final int EVALUATOR_OK = 2;
    public static final int ERROR = -100;

    /**
     * Takes no errorSubNo, so it stays 0, differenceTime stays 0 and the six string scores stay
     * null. A null phoneme list passed in is kept, which jsonString tolerates.
     */
    public ResultOnlineEntity(boolean multRef, int status, int pid, UUID mSid, int score, int[] scores, int errorNo, int resultNo, int fluencyScore, int level, int pronScore, int partScore, double speechDuration, int newSenIdx, List<PhoneScoreOnline> lstPhonemeScore, String curString, String curPos, int curStatus, int reciteHint, int result) {
        this.status = status;
        this.multRef = multRef;
        this.pid = pid;
        this.mSid = mSid;
        this.score = score;
        this.scores = scores;
        this.errorNo = errorNo;
        this.resultNo = resultNo;
        this.fluencyScore = fluencyScore;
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

    /**
     * Plain holder kept only in memory; it is neither parcelled nor written to JSON, so an object
     * built from a Parcel has none.
     */
    public static class SoketErrorExtra {
        public int code;
        public String reason;
        public boolean remote;
        public Exception e;
    }

    private SoketErrorExtra soketErrorExtra;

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

    /**
     * Returns null when no session id was set or when a parcelled id could not be parsed into a
     * new object.
     */
    public UUID getSid() {
        return this.mSid;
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

    public void setLstPhonemeScore(List<PhoneScoreOnline> lstPhonemeScore) {
        this.lstPhonemeScore = lstPhonemeScore;
    }

    public List<PhoneScoreOnline> getLstPhonemeScore() {
        return this.lstPhonemeScore;
    }

    public int getFluencyScore() {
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

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }


    /**
     * This order is the wire format: each write must match the read at the same position in the
     * private constructor and readFromParcel, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(multRef ? 1 : 0);
        // Concatenation turns a null mSid into the text "null" instead of a null string, so the
        // reader always gets text to parse.
        dest.writeString(mSid + "");
        dest.writeInt(pid);
        dest.writeInt(score);
        // A null array is written with length -1 and comes back as null from createIntArray.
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
        // A null list is recorded as such and createTypedArrayList returns null for it; an empty
        // list comes back empty.
        dest.writeTypedList(lstPhonemeScore);
        dest.writeString(curString);
        dest.writeString(curPos);
        dest.writeInt(curStatus);
        dest.writeInt(reciteHint);
        dest.writeInt(result);


        dest.writeLong(differenceTime);
        dest.writeString(ContentProbability);
        dest.writeString(LogicProbability);
        dest.writeString( FluentProbabilit);
        dest.writeString(FluentScore);
        dest.writeString(PronounceScore);
        dest.writeString(ThemeScore);
    }

    /**
     * Entry point Parcelable uses to rebuild instances; it goes through the private Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<ResultOnlineEntity> CREATOR = new Parcelable.Creator<ResultOnlineEntity>() {
        @Override
        public ResultOnlineEntity createFromParcel(Parcel source) {
            return new ResultOnlineEntity(source);
        }

        @Override
        public ResultOnlineEntity[] newArray(int size) {
            return new ResultOnlineEntity[size];
        }
    };

    /**
     * Reads in exactly the writeToParcel order; being a new object, mSid is still null whenever
     * the parse is skipped.
     */
    private ResultOnlineEntity(Parcel in) {
        status = in.readInt();
        multRef = in.readInt() != 0;
        // a missing session id is written as "null" and is skipped here
        try {
            mSid = UUID.fromString(in.readString());
        } catch (Exception e) {}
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
        lstPhonemeScore = in.createTypedArrayList(PhoneScoreOnline.CREATOR);
        curString = in.readString();
        curPos = in.readString();
        curStatus = in.readInt();
        reciteHint = in.readInt();
        result = in.readInt();

        differenceTime = in.readLong();
        ContentProbability = in.readString();
        LogicProbability = in.readString();
        FluentProbabilit = in.readString();
        FluentScore = in.readString();
        PronounceScore = in.readString();
        ThemeScore = in.readString();
    }

    /**
     * Refills this object from the same sequence as the constructor. Unlike it, a failed
     * session-id parse leaves the earlier mSid in place rather than null, and lastOut and the
     * socket-error extra keep their current values.
     */
    public void readFromParcel(Parcel in) {
        status = in.readInt();
        multRef = in.readInt() != 0;
        try {
            mSid = UUID.fromString(in.readString());
        } catch (Exception e) {}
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
        lstPhonemeScore = in.createTypedArrayList(PhoneScoreOnline.CREATOR);
        curString = in.readString();
        curPos = in.readString();
        curStatus = in.readInt();
        reciteHint = in.readInt();
        result = in.readInt();


        differenceTime = in.readLong();
        ContentProbability = in.readString();
        LogicProbability = in.readString();
        FluentProbabilit = in.readString();
        FluentScore = in.readString();
        PronounceScore = in.readString();
        ThemeScore = in.readString();
    }

    /**
     * Builds one JSON object from every parcelled field plus a phoneme map and returns its text.
     * In org.json a put with a null value removes the key, so null scores, strings or session id
     * leave their keys out.
     */
    public String jsonString() {
        JSONObject jsonObject = new JSONObject();
        // One try covers every put: the first exception, such as the one put throws for a NaN or
        // infinite speechDuration, is printed and stops the filling, so every later key is missing
        // from the returned text.
        try {
            jsonObject.put("status", status);
            jsonObject.put("multRef", multRef);
            jsonObject.put("mSid", mSid);
            jsonObject.put("pid", pid);
            jsonObject.put("score", score);
            jsonObject.put("multRef", multRef);
            jsonObject.put("scores", scores != null ? new JSONArray(scores) : null);
            jsonObject.put("errorNo", errorNo);
            jsonObject.put("errorSubNo", errorSubNo);
            jsonObject.put("resultNo", resultNo);
            jsonObject.put("fluencyScore", fluencyScore);
            jsonObject.put("level", level);
            jsonObject.put("pronScore", pronScore);
            jsonObject.put("partScore", partScore);
            jsonObject.put("speechDuration", speechDuration);
            jsonObject.put("newSenIdx", newSenIdx);
            jsonObject.put("curString", curString);
            jsonObject.put("curPos", curPos);
            jsonObject.put("curStatus", curStatus);
            jsonObject.put("reciteHint", reciteHint);
            jsonObject.put("result", result);

            jsonObject.put("differenceTime", differenceTime);
            jsonObject.put("ContentProbability", ContentProbability);
            jsonObject.put("LogicProbability", LogicProbability);
            jsonObject.put("FluentProbabilit", FluentProbabilit);
            jsonObject.put("FluentScore", FluentScore);
            jsonObject.put("PronounceScore", PronounceScore);
            jsonObject.put("ThemeScore", ThemeScore);
            // Phonemes become an object keyed by word, not an array, so a repeated word keeps only
            // its last score: words a, b, a with scores 80, 70, 60 give {"a":60,"b":70}. A null or
            // empty list adds no key.
            if (lstPhonemeScore != null && lstPhonemeScore.size() > 0) {
                JSONObject phoneScores = new JSONObject();
                for(int i=0;i<lstPhonemeScore.size();i++){
                    phoneScores.put(lstPhonemeScore.get(i).getWord(),lstPhonemeScore.get(i).getScore());
                }
                jsonObject.put("lstPhonemeScore", phoneScores);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Stores the given list by reference; passing null here makes getLastOut return null.
     */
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

    public long getDifferenceTime() {
        return differenceTime;
    }

    public void setDifferenceTime(long differenceTime) {
        this.differenceTime = differenceTime;
    }



    /**
     * Scores kept as text; written and read as the last six strings of the parcel in this order,
     * and put into JSON under these exact names, including the spelling FluentProbabilit.
     */
    private String ContentProbability;
    private String LogicProbability;
    private String FluentProbabilit;
    private String FluentScore;
    private String PronounceScore;
    private String ThemeScore;

    public String getContentProbability() {
        return ContentProbability;
    }

    public void setContentProbability(String contentProbability) {
        ContentProbability = contentProbability;
    }

    public String getLogicProbability() {
        return LogicProbability;
    }

    public void setLogicProbability(String logicProbability) {
        LogicProbability = logicProbability;
    }

    public String getFluentProbabilit() {
        return FluentProbabilit;
    }

    public void setFluentProbabilit(String fluentProbabilit) {
        FluentProbabilit = fluentProbabilit;
    }

    public String getFluentScore() {
        return FluentScore;
    }

    public void setFluentScore(String fluentScore) {
        FluentScore = fluentScore;
    }

    public String getPronounceScore() {
        return PronounceScore;
    }

    public void setPronounceScore(String pronounceScore) {
        PronounceScore = pronounceScore;
    }

    public String getThemeScore() {
        return ThemeScore;
    }

    public void setThemeScore(String themeScore) {
        ThemeScore = themeScore;
    }
}
