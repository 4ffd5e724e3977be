/*
 * Holds a product type's ID and TYPE_NAME as strings behind plain accessors.
 */
package com.bribetia.shiantong.model;

public class ProductType {
	private String ID;
	private String TYPE_NAME;
	public String getTYPE_NAME() {
		return TYPE_NAME;
	}
	public void setTYPE_NAME(String typeName) {
		TYPE_NAME = typeName;
	}
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
}
