package com.calvidor.teacher.model;

/**
 * Photo data model.
 *
 */

public class Photo {

}
