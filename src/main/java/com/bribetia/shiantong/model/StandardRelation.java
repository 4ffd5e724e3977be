package com.bribetia.shiantong.model;

import java.io.Serializable;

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

	public void setSTA_STATUS_NAME(String sTA_STATUS_NAME) {
		STA_STATUS_NAME = sTA_STATUS_NAME;
	}

	public String getPDFFILE_PATH() {
		return PDFFILE_PATH;
	}

	public void setPDFFILE_PATH(String pDFFILE_PATH) {
		PDFFILE_PATH = pDFFILE_PATH;
	}

	public String getSTANDARD_STATUS() {
		return STANDARD_STATUS;
	}

	public void setSTANDARD_STATUS(String sTANDARD_STATUS) {
		STANDARD_STATUS = sTANDARD_STATUS;
	}

	public String getSTANDARD_ID() {
		return STANDARD_ID;
	}

	public void setSTANDARD_ID(String sTANDARD_ID) {
		STANDARD_ID = sTANDARD_ID;
	}

	public String getSTANDARD_NO() {
		return STANDARD_NO;
	}

	public void setSTANDARD_NO(String sTANDARD_NO) {
		STANDARD_NO = sTANDARD_NO;
	}

	public String getCN_TITLE() {
		return CN_TITLE;
	}

	public void setCN_TITLE(String cN_TITLE) {
		CN_TITLE = cN_TITLE;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

}
