/*
 * Serializable holder for one trap device's data: identifiers, status, location, disease, counts
 * and its list of species records. It has only field storage, getters and setters, with no
 * validation or derived values. Coordinates and total are kept as strings exactly as set. The male
 * and female totals are ints that read 0 until set.
 */
package com.jalmelix.moskeet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceModel implements Serializable{

    private String companyID;
    private String deviceStatus;
    private String deviceLocation;
    private String disease;
    private String _id;
    private String total;
    private String locationName;
    private String longitude;
    private String latitude;
    /**
     * SpeciesModel does not implement Serializable, so Java serialization of this object fails
     * with NotSerializableException unless this list is null or empty.
     */
    private ArrayList<SpeciesModel> speciesModelArrayList;
    private String trapName;
    private String trapIMEI;
    private String highestSpecies;
    private String highestGenera;
    private int totalMcount;
    private int totalFcount;

    /**
     * The highest genera and species are stored as given and are not computed from the species
     * list.
     */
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

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public int getTotalFcount() {
        return totalFcount;
    }

    public void setTotalFcount(int totalFcount) {
        this.totalFcount = totalFcount;
    }

    public int getTotalMcount() {
        return totalMcount;
    }

    public void setTotalMcount(int totalMcount) {
        this.totalMcount = totalMcount;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this model.
     */
    public ArrayList<SpeciesModel> getSpeciesModelArrayList() {
        return speciesModelArrayList;
    }

    /**
     * Keeps the caller's reference; no copy is made.
     */
    public void setSpeciesModelArrayList(ArrayList<SpeciesModel> speciesModelArrayList) {
        this.speciesModelArrayList = speciesModelArrayList;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Nothing here keeps this string in step with totalMcount and totalFcount.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Latitude and longitude are raw strings that callers must parse, and they are null if never
     * set.
     */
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

    public String getTrapName() {
        return trapName;
    }

    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }

    public String getTrapIMEI() {
        return trapIMEI;
    }

    public void setTrapIMEI(String trapIMEI) {
        this.trapIMEI = trapIMEI;
    }
}
