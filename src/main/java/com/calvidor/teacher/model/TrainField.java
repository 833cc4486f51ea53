package com.calvidor.teacher.model;

/**
 * TrainField data model: a training ground.
 */
public class TrainField extends Model {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
