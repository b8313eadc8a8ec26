/*
 * Stand-in for Google Play services' exception, thrown when the services are missing. The map
 * stand-in never throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
