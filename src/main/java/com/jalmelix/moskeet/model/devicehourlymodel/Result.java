/*
 * One species' series: its name and Datum points, each pairing an hour with that hour's count.
 * Both fields can be set as well as read.
 */
package com.jalmelix.moskeet.model.devicehourlymodel;

import java.util.List;

/**
 * A species and its count for each hour.
 */
public class Result {

    private String name;
    private List<Datum> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }
}
