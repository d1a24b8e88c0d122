/*
 * Shared static flag; the charger receiver skips launching while it is true.
 */
package com.garviren.easyalarmclock.commonfunctions;

public class StateVariables {
    public static boolean isAppInForground = false;

}
