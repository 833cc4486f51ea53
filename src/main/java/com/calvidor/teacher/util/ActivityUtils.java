package com.calvidor.teacher.util;

/**
 * The app's name for the library's activity helpers: the same calls, one implementation.
 */
public class ActivityUtils extends cn.ixrira.util.ActivityUtils {
}
