/*
 * Holds one species record: its name, generic name, date-time string, male, female and total
 * counts, a color int, and lists for totals, spinner entries and detail rows. Apart from
 * accessors, it offers a static comparator that orders records by the calendar date in dateTime,
 * with later dates first.
 */
package com.jalmelix.moskeet.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SpeciesModel {

    private String dateTime;
    private String generic;
    /**
     * speciestotal, a string list, and speciesTotal, an int, are separate fields that differ only
     * in letter case, as do their accessors.
     */
    private ArrayList<String> speciestotal;
    private ArrayList<String> spinnerlist;
    private ArrayList<SpeciesDetailModel> speciesDetailModelArrayList;
    private int color;
    private String speciesName;
    private int speciesTotal;
    private int maleCount;
    private int femaleCount;
    private int count;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getGeneric() {
        return generic;
    }

    public void setGeneric(String generic) {
        this.generic = generic;
    }

    public ArrayList<String> getSpeciestotal() {
        return speciestotal;
    }

    public void setSpeciestotal(ArrayList<String> speciestotal) {
        this.speciestotal = speciestotal;
    }

    public ArrayList<String> getSpinnerlist() {
        return spinnerlist;
    }

    public void setSpinnerlist(ArrayList<String> spinnerlist) {
        this.spinnerlist = spinnerlist;
    }

    public ArrayList<SpeciesDetailModel> getSpeciesDetailModelArrayList() {
        return speciesDetailModelArrayList;
    }

    public void setSpeciesDetailModelArrayList(ArrayList<SpeciesDetailModel> speciesDetailModelArrayList) {
        this.speciesDetailModelArrayList = speciesDetailModelArrayList;
    }

    public String getSpeciesName() {
        return speciesName;
    }

    public void setSpeciesName(String speciesName) {
        this.speciesName = speciesName;
    }

    public int getSpeciesTotal() {
        return speciesTotal;
    }

    public void setSpeciesTotal(int speciesTotal) {
        this.speciesTotal = speciesTotal;
    }

    public int getMaleCount() {
        return maleCount;
    }

    public void setMaleCount(int maleCount) {
        this.maleCount = maleCount;
    }

    public int getFemaleCount() {
        return femaleCount;
    }

    public void setFemaleCount(int femaleCount) {
        this.femaleCount = femaleCount;
    }


    // Sorts newest first by the date part of dateTime
    public static Comparator<SpeciesModel> compareTo =  new Comparator<SpeciesModel>() {
        @Override
        public int compare(SpeciesModel o1, SpeciesModel o2) {
            try {
                String dateInString1 = o1.getDateTime();
                // o1's string needs at least 19 characters, or substring throws
                // StringIndexOutOfBoundsException, which the catch does not handle. The time part
                // appended here is dropped by toDate.
                dateInString1 = dateInString1.substring(0,10) +" "+
                        dateInString1.substring(12,19);
                Date oldDate = toDate(dateInString1);
                String dateInString2 = o2.getDateTime();
                // o2 needs at least 10 characters for this cut.
                dateInString2 = dateInString2.substring(0,10);
                Date newDate = toDate(dateInString2);
                // Comparing o2 against o1 reverses the natural order. When o2's date is later, the
                // result is positive and o2 sorts first. Two records on the same day give 0,
                // whatever their times.
                return  newDate.compareTo(oldDate) ;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // After a parse failure the result is -1, which places o1 before o2.
            return -1;
        }
    };
    /**
     * A new formatter is built on each call. parse(String) reads from the start and ignores
     * trailing text, so "yyyy-MM-dd" yields midnight of the date and discards any time.
     */
    private static Date toDate(String s) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return f.parse(s);
    }
}
