/*
 * Disease case list answer: a success flag, the cases under "result" and the server's error
 * messages as strings.
 */
package com.jalmelix.moskeet.model.dieasemodel;

import java.util.List;

/**
 * Answer of /diseasespoints/list.
 */
public class DiseaseModel {

    private boolean success;
    private List<Result> result;
    private List<String> errors;

    public boolean getSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }

    public List<String> getErrors() {
        return errors;
    }
}
