package com.calvidor.teacher.model;

import java.util.ArrayList;

/**
 * ReceiveOrder data model: weekdays (0 is Sunday) and the start and end hours for taking orders.
 */
public class ReceiveOrder extends Model {

    private ArrayList<Integer> week;
    private ArrayList<Integer> time;

    public ArrayList<Integer> getWeek() {
        return week;
    }

    public void setWeek(ArrayList<Integer> week) {
        this.week = week;
    }

    public ArrayList<Integer> getTime() {
        return time;
    }

    public void setTime(ArrayList<Integer> time) {
        this.time = time;
    }
}
