/*
 * Holds one law category; StandardTypesActivity fills id and industry_name from each treedata
 * item, while parent_id keeps its default of 0 there.
 */
package com.bribetia.shiantong.law;

/**
 * 法规类别（nationallaw/national 的 treedata）
 */
public class StandardTypes {
    private int id;
    private String industry_name;
    private int parent_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
