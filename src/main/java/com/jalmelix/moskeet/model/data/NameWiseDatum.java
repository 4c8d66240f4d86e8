package com.jalmelix.moskeet.model.data;

/**
 * A species and how many of it a trap caught.
 */
public class NameWiseDatum {

    private String name;
    private String nameWiseCount;

    public String getName() {
        return name;
    }

    public String getNameWiseCount() {
        return nameWiseCount;
    }
}
