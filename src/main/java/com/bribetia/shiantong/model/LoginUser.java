/*
 * Holds five string fields, success, checkCodeError, repeatMobileNumber, userid and telNum, each
 * behind a plain getter and setter.
 */
package com.bribetia.shiantong.model;

public class LoginUser {
	
	/**
	 * Kept as text, so callers convert it themselves, e.g. Boolean.valueOf("true") gives true.
	 */
	private String success;
	private String checkCodeError;
	private String repeatMobileNumber;
	private String userid;
	private String telNum;
	
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getCheckCodeError() {
		return checkCodeError;
	}
	public void setCheckCodeError(String checkCodeError) {
		this.checkCodeError = checkCodeError;
	}
	public String getRepeatMobileNumber() {
		return repeatMobileNumber;
	}
	public void setRepeatMobileNumber(String repeatMobileNumber) {
		this.repeatMobileNumber = repeatMobileNumber;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTelNum() {
		return telNum;
	}
	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
}
