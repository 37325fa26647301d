/*
 * Stand-in for Google Play services' Google+ Person (com.google.android.gms.plus.model.people):
 * the profile of the signed-in account, of which there is none here.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
}
