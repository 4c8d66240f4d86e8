package com.jalmelix.moskeet.model.recommendations;

import java.util.List;

/**
 * One day's catch at a trap: the count, the genera by count and the suggested actions.
 */
public class RecommendationModel {

    private String createdOn;
    private String count;
    private List<Suggestion> suggestions;
    private List<String> consolidateSuggestions;

    public String getCreatedOn() {
        return createdOn;
    }

    public String getCount() {
        return count;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public List<String> getConsolidateSuggestions() {
        return consolidateSuggestions;
    }

    public static class Suggestion {

        private String genera;

        public String getGenera() {
            return genera;
        }
    }
}
