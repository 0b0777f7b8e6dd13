/*
 * Holds one role-play result: an integer status, a nested content object with scores, and two
 * strings. The nested RolePlayResponseContent keeps three integer scores plus word scores in both
 * a map and a list. The two word collections are set separately, and nothing keeps them in step.
 */
package com.garrora.speech.aiteacher.entity;

import java.util.List;
import java.util.Map;

public class RolePlayerResultEntity {
	
    /**
     * Starts at -30 rather than 0, so an object whose status was never set still reads -30.
     */
    private int response_status = -30;

    private RolePlayResponseContent response_content;

    private String last_command_id;

    private String evaluate_content;

	public int getResponse_status() {
		return response_status;
	}

	public void setResponse_status(int response_status) {
		this.response_status = response_status;
	}

	public RolePlayResponseContent getResponse_content() {
		return response_content;
	}

	public void setResponse_content(RolePlayResponseContent response_content) {
		this.response_content = response_content;
	}

	public String getLast_command_id() {
		return last_command_id;
	}

	public void setLast_command_id(String last_command_id) {
		this.last_command_id = last_command_id;
	}

	public String getEvaluate_content() {
		return evaluate_content;
	}

	public void setEvaluate_content(String evaluate_content) {
		this.evaluate_content = evaluate_content;
	}
	
	public static class RolePlayResponseContent {
	    
	    /**
	     * Scores are plain ints that read 0 until set.
	     */
	    private int pron_score;
	    
	    private int cont_score;
	    
	    private int total_score;
	    
	    /**
	     * The map and the list are stored by reference, and the getters return the same objects,
	     * so edits by callers change this result.
	     */
	    private Map<String,Integer> word_score;
	    
	    private List<String> word_score_array;

		public int getPron_score() {
			return pron_score;
		}

		public void setPron_score(int pron_score) {
			this.pron_score = pron_score;
		}

		public int getCont_score() {
			return cont_score;
		}

		public void setCont_score(int cont_score) {
			this.cont_score = cont_score;
		}

		public int getTotal_score() {
			return total_score;
		}

		public void setTotal_score(int total_score) {
			this.total_score = total_score;
		}

		public Map<String, Integer> getWord_score() {
			return word_score;
		}

		public void setWord_score(Map<String, Integer> word_score) {
			this.word_score = word_score;
		}

		public List<String> getWord_score_array() {
			return word_score_array;
		}

		public void setWord_score_array(List<String> word_score_array) {
			this.word_score_array = word_score_array;
		}
	    
	    
    }
}
