package com.jalmelix.moskeet.model.interventions;

import java.util.List;

/**
 * The targets for one time of day ("Day" or "Night"), read from assets/Interventions.json.
 */
public class Intervention {

    private String time;
    private List<Target> target;

    public String getTime() {
        return time;
    }

    public List<Target> getTarget() {
        return target;
    }
}
