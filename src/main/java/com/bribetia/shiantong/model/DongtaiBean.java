/*
 * Holds one standard news item for DongtaiAdapter: a long id, a title and a date kept as
 * preformatted text.
 */
package com.bribetia.shiantong.model;

/**
 * 标准动态列表项
 */
public class DongtaiBean {
	private long id;
	private String title;
	private String date;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
