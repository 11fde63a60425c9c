// Stand-in for Google Play services base (not served): Play services need a user action (update,
// enable). Nothing in the stand-ins raises it; callers only catch it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
