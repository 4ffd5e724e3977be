/*
 * Plain holder for one law list entry: a numeric id plus title and time kept as text, with no
 * logic.
 */
package com.bribetia.shiantong.law;

/**
 * 法规列表项
 */
public class StandardList {
    private int id;
    private String title;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
