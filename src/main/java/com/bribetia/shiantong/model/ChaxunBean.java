/*
 * Holds one standard search result: a long id, the standard number, the title and a state string
 * that ChaxunAdapter renders as HTML.
 */
package com.bribetia.shiantong.model;

/**
 * 标准查询列表项
 */
public class ChaxunBean {
	private long id;
	private String no;
	private String title;
	private String state;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
