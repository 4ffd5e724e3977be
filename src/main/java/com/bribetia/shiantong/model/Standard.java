/*
 * One industry node with string id, parentId and name; parentId holds another node's id, so a list
 * of these describes a tree.
 */
package com.bribetia.shiantong.model;

/**
 * 适用标准的行业节点（assets/standard.json）
 */
public class Standard {
	private String id;
	private String parentId;
	private String industryName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getIndustryName() {
		return industryName;
	}
	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}
}
