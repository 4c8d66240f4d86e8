/*
 * Top-level hourly answer: a list of per-species series, each holding hour and count points.
 */
package com.jalmelix.moskeet.model.devicehourlymodel;

import java.util.List;

/**
 * Hourly counts, one Result per species.
 */
public class DeviceHourlyModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }
}
