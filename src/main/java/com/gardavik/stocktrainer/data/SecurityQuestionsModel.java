/*
 * Holds a list of integer ids, a map from integer id to text, and code, type, message and status
 * values, with success constants that callers can compare code and status against; nothing in this
 * class checks them.
 */
package com.gardavik.stocktrainer.data;

import java.util.ArrayList;
import java.util.HashMap;

public class SecurityQuestionsModel {
	public ArrayList<Integer> questionIds = new ArrayList<Integer>();
	public HashMap<Integer, String> questionMap = new HashMap<Integer, String>();
	/**
	 * code starts at 0, not successCode, so a model whose code was never set does not match the
	 * success value.
	 */
	public int code;
	public int type;
	public String message;
	public String status;
	public static final String successStatus = "success";
	public static final int successCode = 600;
	
	
	public SecurityQuestionsModel(){
		
	}
	
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public ArrayList<Integer> getQuestionIds() {
		return questionIds;
	}
	public HashMap<Integer, String> getQuestionMap() {
		return questionMap;
	}
	public String getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Replaces the list reference, null included, instead of copying into the existing list.
	 */
	public void setQuestionIds(ArrayList<Integer> questionIds) {
		this.questionIds = questionIds;
	}
	public void setQuestionMap(HashMap<Integer, String> questionMap) {
		this.questionMap = questionMap;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
}
