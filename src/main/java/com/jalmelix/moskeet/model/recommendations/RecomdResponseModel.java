/*
 * Suggestions answer: a success flag and one RecommendationModel per day's catch under "result".
 */
package com.jalmelix.moskeet.model.recommendations;

import java.util.List;

/**
 * Answer of /interventions/suggestions/list.
 */
public class RecomdResponseModel {

    private boolean success;
    private List<RecommendationModel> result;

    public boolean getSuccess() {
        return success;
    }

    public List<RecommendationModel> getResult() {
        return result;
    }
}
