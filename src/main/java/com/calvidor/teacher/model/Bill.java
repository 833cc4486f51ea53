package com.calvidor.teacher.model;

/**
 * Bill data model.
 *
 */

public class Bill {

}
