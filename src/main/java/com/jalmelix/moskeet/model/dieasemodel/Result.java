/*
 * One disease case as Gson reads it: location, disease name, patient details and year. All are
 * kept as strings with no parsing or checks, so callers must parse numeric fields such as
 * coordinates and age themselves.
 */
package com.jalmelix.moskeet.model.dieasemodel;

/**
 * One disease case with where it occurred.
 */
public class Result {

    private String lat;
    private String lng;
    private String disease;
    private String patientName;
    private String sex;
    private String age;
    private String address;
    private String year;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDisease() {
        return disease;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getYear() {
        return year;
    }
}
