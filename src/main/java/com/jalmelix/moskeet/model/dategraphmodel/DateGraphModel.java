package com.jalmelix.moskeet.model.dategraphmodel;

import java.util.List;

/**
 * Counts per day: each pair is [epoch milliseconds of the day, count], both as strings.
 */
public class DateGraphModel {

    private List<List<String>> mosquito;

    public List<List<String>> getMosquito() {
        return mosquito;
    }
}
