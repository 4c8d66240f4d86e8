/*
 * Holds one trap's record as Gson fills it from server JSON; only the name can be changed after
 * parsing. The id comes from the "_id" key, and all values, coordinates included, stay as the
 * strings the server sent.
 */
package com.jalmelix.moskeet.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * A trap as the server describes it.
 */
public class DeviceData {

    @SerializedName("_id")
    private String id;
    private String name;
    private String imei;
    private String status;
    private String irSensorStatus;
    /**
     * Latitude and longitude are kept as strings, so any number parsing is up to the caller.
     */
    private String mappedLat;
    private String mappedLng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImei() {
        return imei;
    }

    public String getStatus() {
        return status;
    }

    public String getIrSensorStatus() {
        return irSensorStatus;
    }

    public String getMappedLat() {
        return mappedLat;
    }

    public String getMappedLng() {
        return mappedLng;
    }
}
