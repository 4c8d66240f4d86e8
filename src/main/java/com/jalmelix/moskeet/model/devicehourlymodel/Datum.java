package com.jalmelix.moskeet.model.devicehourlymodel;

/**
 * The count y caught in hour x (0..23).
 */
public class Datum {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
