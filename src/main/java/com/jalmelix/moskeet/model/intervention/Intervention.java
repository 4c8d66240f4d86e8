/*
 * Intervention list answer. @Expose marks both fields for a Gson instance configured to read only
 * exposed fields.
 */
package com.jalmelix.moskeet.model.intervention;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Answer of /interventions/list.
 */
public class Intervention {

    @Expose
    private boolean success;
    @Expose
    private List<Result> result;

    public boolean getSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }
}
