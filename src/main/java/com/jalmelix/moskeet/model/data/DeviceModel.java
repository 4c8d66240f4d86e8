/*
 * Pairs a trap's server record with its catch totals as one entry of the device count answer.
 * Counts arrive as strings. The static comparator sorts these entries by trap name, ignoring case.
 */
package com.jalmelix.moskeet.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.List;

/**
 * One trap with its catch total and the count per species.
 */
public class DeviceModel {

    /**
     * Orders traps by name, ignoring case.
     */
    public static final Comparator<DeviceModel> comparator = (first, second) ->
            first.getDeviceData().getName().compareToIgnoreCase(second.getDeviceData().getName());

    @SerializedName("_id")
    private String id;
    private String totalCount;
    private List<NameWiseDatum> nameWiseData;
    /**
     * The comparator reads this object's name, so sorting needs it and its name to be non-null.
     */
    private DeviceData deviceData;

    public String getId() {
        return id;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public List<NameWiseDatum> getNameWiseData() {
        return nameWiseData;
    }

    public DeviceData getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(DeviceData deviceData) {
        this.deviceData = deviceData;
    }
}
