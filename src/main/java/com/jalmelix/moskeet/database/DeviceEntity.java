/*
 * Room entity for the "devices" table. Each instance holds one trap row of a summary report. Every
 * report value, the total and coordinates included, is stored as a String and used as text. Only
 * isDaily is numeric, and the DAO filters on it.
 */
package com.jalmelix.moskeet.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One trap row of a summary report; isDaily is 1 for the daily report and 0 for the weekly one.
 */
@Entity(tableName = "devices")
public class DeviceEntity {

    /**
     * The primary key is shared by both report kinds. Under the DAO's REPLACE strategy, a later
     * insert with the same _id overwrites the earlier row, whichever report it came from.
     */
    @PrimaryKey
    @NonNull
    private String _id = "";
    private String companyID;
    /**
     * Shown as it is by the adapters: alone in the summary rows, and after "Avg: " in the trap
     * list.
     */
    private String total;
    private String deviceLocation;
    private String trapIMEI;
    private String trapName;
    /**
     * Expected as "#rrggbb". The count adapter colours only values that start with "#".
     */
    private String color;
    private String deviceStatus;
    /**
     * Shown for weekly rows. highestSpecies below is shown for daily rows.
     */
    private String highestGenera;
    private String highestSpecies;
    /**
     * Latitude and longitude are stored as text and must be parsed before any numeric use.
     */
    private String latitude;
    private String longitude;
    /**
     * The count adapter treats every value other than 1 as weekly.
     */
    private int isDaily;

    /**
     * Room reads and writes these private fields through matching getter and setter pairs, so each
     * stored field needs both.
     */
    @NonNull
    public String get_id() {
        return _id;
    }

    public void set_id(@NonNull String _id) {
        this._id = _id;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public String getTrapIMEI() {
        return trapIMEI;
    }

    public void setTrapIMEI(String trapIMEI) {
        this.trapIMEI = trapIMEI;
    }

    public String getTrapName() {
        return trapName;
    }

    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getHighestGenera() {
        return highestGenera;
    }

    public void setHighestGenera(String highestGenera) {
        this.highestGenera = highestGenera;
    }

    public String getHighestSpecies() {
        return highestSpecies;
    }

    public void setHighestSpecies(String highestSpecies) {
        this.highestSpecies = highestSpecies;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getIsDaily() {
        return isDaily;
    }

    public void setIsDaily(int isDaily) {
        this.isDaily = isDaily;
    }
}
