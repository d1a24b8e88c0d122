/*
 * Stand-in for the MobFox mediation adapter's extras, which the app passes with each ad request.
 */
package com.mobfox.adapter;

public class MobFoxExtras {
}
