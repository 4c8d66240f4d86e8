/*
 * One intervention record as the server lists it, read-only once Gson fills it: the trap, company,
 * date and time strings, and the chosen target, method and activity with remarks. Every field
 * carries @Expose, so a Gson set to skip unannotated fields still fills them all. The nested trap
 * reference is Serializable too, so the whole record can travel in an intent extra.
 */
package com.jalmelix.moskeet.model.intervention;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One recorded intervention. Serializable, as the list hands it to the edit form in an intent.
 */
public class Result implements Serializable {

    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * This is a nested object, not an id string, so it must stay Serializable or serializing the
     * record fails.
     */
    @Expose
    private DeviceID deviceID;
    @Expose
    private String companyID;
    @Expose
    private String date;
    @Expose
    private String time;
    @Expose
    private String target;
    @Expose
    private String method;
    @Expose
    private String activity;
    @Expose
    private String remarks;

    public String getId() {
        return id;
    }

    public DeviceID getDeviceID() {
        return deviceID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTarget() {
        return target;
    }

    public String getMethod() {
        return method;
    }

    public String getActivity() {
        return activity;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * The trap the intervention was made at.
     */
    public static class DeviceID implements Serializable {

        @Expose
        @SerializedName("_id")
        private String id;
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
