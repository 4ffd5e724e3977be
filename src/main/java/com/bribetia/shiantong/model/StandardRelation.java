/*
 * Carries a standard's STANDARD_ID, STANDARD_NO, CN_TITLE, CODE, status fields and PDFFILE_PATH as
 * strings. Because it is Serializable, it can be written with CacheManager.saveObject and read
 * back with readObject.
 */
package com.bribetia.shiantong.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields makes older cached copies throw InvalidClassException, which CacheManager.readObject
 * handles by deleting them.
 */
public class StandardRelation implements Serializable {

	private String STANDARD_ID;
	private String STANDARD_NO;
	private String CN_TITLE;
	private String CODE;
	private String STANDARD_STATUS;
	private String PDFFILE_PATH;
	private String STA_STATUS_NAME;

	public String getSTA_STATUS_NAME() {
		return STA_STATUS_NAME;
	}

	public void setSTA_STATUS_NAME(String staStatusName) {
		STA_STATUS_NAME = staStatusName;
	}

	public String getPDFFILE_PATH() {
		return PDFFILE_PATH;
	}

	public void setPDFFILE_PATH(String pdfFilePath) {
		PDFFILE_PATH = pdfFilePath;
	}

	public String getSTANDARD_STATUS() {
		return STANDARD_STATUS;
	}

	public void setSTANDARD_STATUS(String standardStatus) {
		STANDARD_STATUS = standardStatus;
	}

	public String getSTANDARD_ID() {
		return STANDARD_ID;
	}

	public void setSTANDARD_ID(String standardId) {
		STANDARD_ID = standardId;
	}

	public String getSTANDARD_NO() {
		return STANDARD_NO;
	}

	public void setSTANDARD_NO(String standardNo) {
		STANDARD_NO = standardNo;
	}

	public String getCN_TITLE() {
		return CN_TITLE;
	}

	public void setCN_TITLE(String cnTitle) {
		CN_TITLE = cnTitle;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String code) {
		CODE = code;
	}

}
