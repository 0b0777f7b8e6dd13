/*
 * Static helpers that record analytics events for the video detail screen. Each method looks up
 * its event key from a string resource through getString. It then hands that key and its String
 * arguments, in declared order, to XrsBury.clickBury for click_ methods or XrsBury.showBury for
 * show_ methods. The numeric part of each method name matches the resource it reads. The class
 * keeps no state, so the calls have no required order.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtDetailStrLog {
	
	
	  /**
	   * Forwards all six arguments unchanged after the resolved key. Every parameter is a String,
	   * so swapping two at a call site still compiles but puts values in the wrong positions.
	   */
	  public static void click_12_03_009(String subject_id, String subid, String p_id, String p_stage, String p_actid, String p_type) {
        XrsBury.clickBury(getString(R.string.click_12_03_009), subject_id, subid, p_id, p_stage, p_actid, p_type);
    }
    
    /**
     * Only four values come from the caller. The literal "4" is always appended as the last field,
     * so every event from this method carries that same trailing value whatever the input.
     */
    public static void click_12_03_001(String subject_id, String subid, String p_id, String p_actid) {
        XrsBury.clickBury(getString(R.string.click_12_03_001), subject_id, subid, p_id, p_actid, "4");
    }
    
	   /**
	    * Location arrives as two separate Strings placed after mode, latitude before longitude. No
	    * conversion happens here, so callers pass text that is already formatted.
	    */
	   public static void click_12_03_010(String stuId,  String subject_id, String subid, String mode,String latitude, String longitude) {
	        XrsBury.clickBury(getString(R.string.click_12_03_010), stuId, subject_id, subid, mode, latitude, longitude);
	    }
	    
	    /**
	     * Uses the same field layout as click_12_03_035 below: stuId, subject_id, subid, the two
	     * location strings, then p_title.
	     */
	    public static void click_12_03_011(String stuId, String subject_id, String subid, String latitude, String longitude, String p_title) {
	        XrsBury.clickBury(getString(R.string.click_12_03_011), stuId, subject_id, subid,latitude,longitude, p_title);
	    }
	    
	    /**
	     * The short click methods from here to click_12_03_018 differ only in their key and in how
	     * many identifiers they pass. stuId always comes first among them.
	     */
	    public static void click_12_03_012(String stuId, String subject_id, String subid) {
	        XrsBury.clickBury(getString(R.string.click_12_03_012), stuId, subject_id, subid);
	    }
	    public static void click_12_03_013(String stuId,String subject_id, String subid) {
	        XrsBury.clickBury(getString(R.string.click_12_03_013), stuId, subject_id, subid);
	    }
	    public static void click_12_03_014(String stuId,String subject_id) {
	        XrsBury.clickBury(getString(R.string.click_12_03_014), stuId, subject_id);
	    }
	    public static void click_12_03_015(String stuId,String subject_id) {
	        XrsBury.clickBury(getString(R.string.click_12_03_015), stuId, subject_id);
	    }
	    public static void click_12_03_017(String stuId,String subject_id) {
	        XrsBury.clickBury(getString(R.string.click_12_03_017), stuId, subject_id);
	    }
	    public static void click_12_03_018(String stuId, String subject_id, String action) {
	        XrsBury.clickBury(getString(R.string.click_12_03_018), stuId, subject_id, action);
	    }
	    /**
	     * show_12_03_002 and show_12_03_011 send the same six-field shape (stuId, subject_id,
	     * subid, p_glearn, latitude, longitude) under different keys.
	     */
	    public static void show_12_03_002(String stuId,  String subject_id,String subid, String p_glearn,String latitude, String longitude) {
	    	XrsBury.showBury(getString(R.string.show_12_03_002), stuId, subject_id,subid,p_glearn,latitude,longitude);
	    }
	    
	    public static void show_12_03_003(String stuId,  String subject_id, String subid,String latitude, String longitude) {
	    	XrsBury.showBury(getString(R.string.show_12_03_003), stuId, subject_id, subid, latitude,longitude);
	    }
	    public static void show_12_03_004(String stuId, String subject_id, String subid, String p_sub) {
	    	XrsBury.showBury(getString(R.string.show_12_03_004), stuId, subject_id, subid, p_sub);
	    }
	    public static void show_12_03_005(String stuId, String subject_id, String subid) {
	    	XrsBury.showBury(getString(R.string.show_12_03_005), stuId, subject_id, subid);
	    }
	    public static void show_12_03_011(String stuId, String subject_id, String subid, String p_glearn,String latitude, String longitude) {
	    	XrsBury.showBury(getString(R.string.show_12_03_011), stuId, subject_id, subid, p_glearn,latitude,longitude);
	    }
	    
	    public static void show_12_03_012(String stuId, String subject_id,String subid) {
	    	XrsBury.showBury(getString(R.string.show_12_03_012), stuId, subject_id,subid);
	    }
	    public static void show_12_03_007(String stuId, String subject_id) {
	    	XrsBury.showBury(getString(R.string.show_12_03_007), stuId, subject_id);
	    }
	    public static void show_12_03_008(String stuId,String subject_id) {
	    	XrsBury.showBury(getString(R.string.show_12_03_008), stuId, subject_id);
	    }
	    /**
	     * The smallest event here: only stuId follows the key. click_12_03_025 sends the same
	     * single field under its own key.
	     */
	    public static void show_12_03_025(String stuId) {
	    	XrsBury.showBury(getString(R.string.show_12_03_025), stuId);
	    }
	    /**
	     * Two overloads share the show_12_03_010 key. This one ends at latitude, so a caller that
	     * picks it by argument count sends five fields instead of six.
	     */
	    public static void show_12_03_010(String stuId, String subject_id, String subid, String mode, String latitude) {
	    	XrsBury.showBury(getString(R.string.show_12_03_010), stuId, subject_id, subid, mode, latitude);
	    }
	    /**
	     * Java picks this six-argument overload when longitude is supplied, and that field is
	     * appended after latitude.
	     */
	    public static void show_12_03_010(String stuId,  String subject_id, String subid, String mode,String latitude, String longitude) {
	    	XrsBury.showBury(getString(R.string.show_12_03_010), stuId, subject_id, subid, mode, latitude, longitude);
	    }
    /**
     * Reads the show_07_01_016 resource even though it sits with the 12_03 events. It sends no
     * stuId and starts with p_id.
     */
    public static void show_07_01_016(String p_id,String p_stage,String p_category,String subid,String p_chapterid) {
        XrsBury.showBury(getString(R.string.show_07_01_016), p_id,p_stage,p_category,subid,p_chapterid);
    }

    /**
     * The literal "5" is inserted between p_at_num and p_type_no. The forwarded list therefore has
     * seven values, although the method takes six.
     */
    public static void click_07_01_018(String stuId,String subject_id,String p_id,String p_title,String p_at_num,String p_type_no) {
        XrsBury.clickBury(getString(R.string.click_07_01_018), stuId,subject_id,p_id,p_title,p_at_num, "5",p_type_no);
    }


    public static void show_12_03_019(String p_id,String p_num) {
        XrsBury.showBury(getString(R.string.show_12_03_019), p_id,p_num);
    }

    /**
     * Sends eight fields in this order: stuId, subject_id, p_reply_id, p_type, subid, p_title,
     * p_id, p_chapter. Here subid sits after p_type, while the earlier methods place it right
     * after subject_id.
     */
    public static void click_12_03_023(String stuId, String subject_id, String p_reply_id, String p_type, String subid, String p_title, String p_id, String p_chapter) {
        XrsBury.clickBury(getString(R.string.click_12_03_023), stuId ,subject_id,p_reply_id,p_type,subid,p_title,p_id,p_chapter);
    }

    /**
     * Sends the same leading six fields as click_12_03_023, without p_id and p_chapter.
     */
    public static void click_12_03_028(String stuId, String subject_id, String p_reply_id, String p_type, String subid, String p_title) {
        XrsBury.clickBury(getString(R.string.click_12_03_028), stuId ,subject_id,p_reply_id,p_type,subid,p_title);
    }
    public static void click_12_03_024(String stuId, String subject_id, String subid, String p_type, String p_title) {
        XrsBury.clickBury(getString(R.string.click_12_03_024), stuId ,subject_id,subid,p_type,p_title);
    }
    public static void click_12_03_025(String stuId) {
        XrsBury.clickBury(getString(R.string.click_12_03_025), stuId);
    }
    /**
     * p_commentid takes the third slot, where the reply methods put p_reply_id. p_flag is appended
     * last.
     */
    public static void show_12_03_020(String stuId, String subject_id, String p_commentid, String p_type, String subid, String p_title, String p_flag) {
        XrsBury.showBury(getString(R.string.show_12_03_020), stuId ,subject_id,p_commentid,p_type,subid,p_title,p_flag);
    }
    public static void show_12_03_021(String stuId,String subject_id,String subid, String p_bain,String p_type,String p_chapter) {
        XrsBury.showBury(getString(R.string.show_12_03_021), stuId , subject_id,subid,p_bain,p_type,p_chapter);
    }
    /**
     * The first forwarded field is p_ptype rather than stuId, followed by subject_id and subid.
     */
    public static void show_12_03_033(String p_ptype,  String subject_id, String subid) {
        XrsBury.showBury(getString(R.string.show_12_03_033), p_ptype,  subject_id, subid);
    }
    public static void click_12_03_033(String stuId,String subject_id, String subid) {
        XrsBury.clickBury(getString(R.string.click_12_03_033), stuId,subject_id, subid);
    }
    public static void click_12_03_035(String stuId, String subject_id, String subid, String latitude, String longitude, String p_title) {
        XrsBury.clickBury(getString(R.string.click_12_03_035), stuId , subject_id, subid,latitude,longitude,p_title);
    }
    public static void show_12_03_035(String stuId, String subject_id,String subid,String p_actid,String p_chater,String p_type) {
        XrsBury.showBury(getString(R.string.show_12_03_035), stuId ,subject_id ,subid,p_actid,p_chater,p_type);
    }



    /**
     * From here to the last event method, each call sends the same three fields: subject_id,
     * subid, then p_chapterid or p_liveid. None of them sends stuId.
     */
    public static void show_07_18_001(String subject_id,String subid,String p_chapterid) {
        XrsBury.showBury(getString(R.string.show_07_18_001), subject_id,subid,p_chapterid);
    }
    public static void click_07_18_001(String subject_id,String subid,String p_chapterid) {
        XrsBury.clickBury(getString(R.string.click_07_18_001), subject_id,subid,p_chapterid);
    }
    public static void click_07_18_002(String subject_id,String subid,String p_chapterid) {
        XrsBury.clickBury(getString(R.string.click_07_18_002), subject_id,subid,p_chapterid);
    }
    /**
     * show_12_03_038, 040 and 043 and the click_12_03_036 to 045 methods all pass p_liveid as the
     * third field. In the recorded data, only the key tells these events apart.
     */
    public static void show_12_03_038(String subject_id,String subid,String p_liveid) {
        XrsBury.showBury(getString(R.string.show_12_03_038), subject_id,subid,p_liveid);
    }
    public static void show_12_03_040(String subject_id,String subid,String p_liveid) {
        XrsBury.showBury(getString(R.string.show_12_03_040), subject_id,subid,p_liveid);
    }
    public static void show_12_03_043(String subject_id,String subid,String p_liveid) {
        XrsBury.showBury(getString(R.string.show_12_03_043), subject_id,subid,p_liveid);
    }
    public static void click_12_03_036(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_036), subject_id,subid,p_liveid);
    }
    public static void click_12_03_037(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_037), subject_id,subid,p_liveid);
    }
    public static void click_12_03_039(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_039), subject_id,subid,p_liveid);
    }
    public static void click_12_03_040(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_040), subject_id,subid,p_liveid);
    }
    public static void click_12_03_042(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_042), subject_id,subid,p_liveid);
    }
    public static void click_12_03_043(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_043), subject_id,subid,p_liveid);
    }
    public static void click_12_03_044(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_044), subject_id,subid,p_liveid);
    }
    public static void click_12_03_045(String subject_id,String subid,String p_liveid) {
        XrsBury.clickBury(getString(R.string.click_12_03_045), subject_id,subid,p_liveid);
    }

    /**
     * Every event method routes its key lookup through here, so changing how keys are resolved
     * needs only this one method. The lookup itself is delegated to PlayerLog.getString.
     */
    public static String getString(@StringRes int resId) {
        return PlayerLog.getString(resId);
    }

}
