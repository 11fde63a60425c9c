// Stand-in for the Localytics SDK (not served): records nothing remote. Each call is written to
// logcat (tag "Localytics") and nowhere else.
package com.localytics.android;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Each call here only writes a debug line to logcat, unlike the Localytics SDK, which records
 * these events, customer data and profile attributes and uploads them to its servers.
 */
public class Localytics {
    private static final String TAG = "Localytics";

    private Localytics() {
    }

    public enum ProfileScope {
        APPLICATION,
        ORGANIZATION
    }

    public static void autoIntegrate(Application application) {
        Log.d(TAG, "autoIntegrate " + application.getPackageName());
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventName + " " + attributes);
    }

    public static void setProfileAttribute(String attribute, String value, ProfileScope scope) {
        Log.d(TAG, "profile " + scope + " " + attribute + "=" + value);
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
        Log.d(TAG, "logged in " + customer + " via " + methodName + " " + attributes);
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
        Log.d(TAG, "registered " + customer + " via " + methodName + " " + attributes);
    }

    public static void tagPurchased(String itemName, String itemId, String itemType, Long itemPrice, Map<String, String> attributes) {
        Log.d(TAG, "purchased " + itemName + " (" + itemId + ", " + itemType + ") price " + itemPrice + " " + attributes);
    }

    public static void setPushRegistrationId(String registrationId) {
        Log.d(TAG, "push registration id " + (registrationId == null ? "cleared" : "set"));
    }
}
