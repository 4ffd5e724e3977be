/*
 * Serializable id-and-name pair for a product, both held as strings under upper-case field and
 * accessor names, so it can travel in an Intent or Bundle.
 */
package com.bribetia.shiantong.model;

import java.io.Serializable;

/**
 * 产品（行业下的产品列表）
 */
public class Products implements Serializable {
	private String ID;
	private String NAME;

	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String name) {
		NAME = name;
	}
}
