/*
 * One intervention target with its methods, the middle level under a time of day.
 */
package com.jalmelix.moskeet.model.interventions;

import java.util.List;

public class Target {

    private String name;
    private List<Method> method;

    public String getName() {
        return name;
    }

    public List<Method> getMethod() {
        return method;
    }
}
