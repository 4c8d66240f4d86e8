/*
 * Wraps the device count answer: a success flag, a status string and the per-trap entries, which
 * Gson reads from the "result" key into deviceModel.
 */
package com.jalmelix.moskeet.model.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of /devices/device_mosquito_count: one DeviceModel per trap under "result".
 */
public class DeviceWiseData {

    private boolean success;
    private String status;
    @SerializedName("result")
    private List<DeviceModel> deviceModel;

    public boolean getSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public List<DeviceModel> getDeviceModel() {
        return deviceModel;
    }
}
