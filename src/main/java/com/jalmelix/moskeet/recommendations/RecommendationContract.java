/*
 * Declares the two sides of the recommendations screen: the view methods the activity implements
 * to show or hide its widgets, and the presenter methods that load devices and recommendations and
 * fill those widgets.
 */
package com.jalmelix.moskeet.recommendations;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendationContract {

    interface view {
        void bindViews();
        void hideRecyclerView();
        void loadRecyclerView();
        void loadSpinnerView();
        void showEmptyText();
        void showOrHideProgressBar();
        void showErrorMessage();
    }
    interface presenter {
        void initViews();
        void setRecyclerView(RecyclerView recyclerView);
        void setSpinnerData(Spinner spinner);
        void getDevicesList();
        void getDeviceRecommendations(String deviceID);

    }
}
