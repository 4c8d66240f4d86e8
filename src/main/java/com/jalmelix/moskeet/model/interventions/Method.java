/*
 * One method of an intervention target, with the activities that can carry it out.
 */
package com.jalmelix.moskeet.model.interventions;

import java.util.List;

public class Method {

    private String name;
    private List<String> activity;

    public String getName() {
        return name;
    }

    public List<String> getActivity() {
        return activity;
    }
}
