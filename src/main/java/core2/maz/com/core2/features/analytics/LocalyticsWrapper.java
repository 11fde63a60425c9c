/*
 * Forwards screens, events, registrations, timed events, purchases and the push token to the
 * Localytics SDK through static methods, with no instance state. Every public method returns at
 * once when the Localytics app key is empty. The tagging methods build an attribute map that
 * always includes PlatformName. When both the staging build flag and the stored staging-log
 * setting are on, they also format a readable record, log it at error level and append it to a
 * local file through FileManager.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.localytics.android.Customer;
import com.localytics.android.Localytics;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsWrapper {
  public static final String TAG = "Localytics-screen";


  /**
   * Chosen only by AppConstants.isAmazon.
   */
  private static String getPlatformType() {
    return AppConstants.isAmazon ? "Amazon-Mobile" : "Android-Mobile";


  }

  /**
   * All screens are tagged under the single event name "ScreenName", with the title held as an
   * attribute.
   */
  public static void sendScreenName(String titleName) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    Map<String, String> screenInfo = new HashMap<>();
    screenInfo.put("PlatformName", getPlatformType());
    screenInfo.put("ScreenName", titleName);
    Localytics.tagEvent("ScreenName", screenInfo);
    if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
      String time = DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss");
      String logString = "[ TimeStamp : " + time + "]," + "\n" +
              "[ Method Name : sendScreenName ]," + "\n" + "[ ScreenName: " + titleName + " ]," + "\n" + "[ PlatformType : " + getPlatformType() + " ] \n\n";
      Log.e(TAG, logString);
      FileManager.appendTextInLocalyticsFile(logString);
    }


  }

  /**
   * isRegToLogin decides whether the customer is tagged as logged in or as newly registered.
   * Either way, the same attribute map and customer are sent.
   */
  public static void sendRegistrationEventToLocalytics(String category, String eventName, String labelName, boolean isRegToLogin) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    Map<String, String> attributes = new HashMap<>();
    attributes.put("Category", category);
    attributes.put("Label", labelName);
    attributes.put("PlatformName", getPlatformType());
    // Missing or empty stored values become "" so the builder and profile attribute never receive
    // null.
    String firstName = TextUtils.isEmpty(PersistentManager.getFBFirstName()) ? "" : PersistentManager.getFBFirstName();
    String userEmail = TextUtils.isEmpty(PersistentManager.getFBEmail()) ? "" : PersistentManager.getFBEmail();
    // The customer id is the stored user id turned into a string by concatenation. The last name
    // is always empty.
    Customer customer = new Customer.Builder().
            setCustomerId(PersistentManager.getUserId() + "").
            setFirstName(firstName).
            setLastName("").
            setEmailAddress(userEmail).
            build();
    // Sets the email as an application-scoped profile attribute before the login or registration
    // tag.
    Localytics.setProfileAttribute("Email", userEmail, Localytics.ProfileScope.APPLICATION);

    if (isRegToLogin) {
      Localytics.tagCustomerLoggedIn(customer, eventName, attributes);
    } else {
      Localytics.tagCustomerRegistered(customer, eventName, attributes);
    }

    if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
      String time = DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss");
      String logString = "[ TimeStamp : " + time + "]," + "\n" +
              " [ Method Name : sendRegistrationEventToLocalytics ]," + "\n" + "[ Category Name : " + category + " ]," + "\n" + "[ action : " + eventName + " ],"
              + "\n" + ",[ PlatformType : " + getPlatformType() + " ]" + "\n\n" + ",[ Label : " + labelName + " ]";
      Log.e(TAG, logString);
      FileManager.appendTextInLocalyticsFile(logString);
    }
  }

  /**
   * Tags without a label. Use the three-argument overload when a label is needed.
   */
  public static void logEventToLocalytics(String category, String eventName) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    Map<String, String> eventsInfo = new HashMap<>();
    eventsInfo.put("Category", category);
    eventsInfo.put("PlatformName", getPlatformType());
    Localytics.tagEvent(eventName, eventsInfo);
    if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
      String time = DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss");
      String logString = "[ TimeStamp : " + time + "]," + "\n" +
              " [ Method Name : logEventToLocalytics ]," + "\n" + "[ Category Name : " + category + " ]," + "\n" + "[ action : " + eventName + " ],"
              + "\n" + ",[ PlatformType : " + getPlatformType() + " ]" + "\n\n";
      Log.e(TAG, logString);
      FileManager.appendTextInLocalyticsFile(logString);
    }
  }

  public static void logEventToLocalytics(String category, String eventName, String labelName) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    Map<String, String> eventsInfo = new HashMap<>();
    eventsInfo.put("Category", category);
    eventsInfo.put("Label", labelName);
    eventsInfo.put("PlatformName", getPlatformType());
    Localytics.tagEvent(eventName, eventsInfo);
    if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
      // Unlike the other staging records, this one has no timestamp.
      String logString ="[ Method Name : logEventToLocalytics ]," + "\n" +
              "[ Category Name : " + category + " ]," + "\n" + "[ action : " + eventName + " ],\n[ label :  " + labelName + " ],"
              + "\n" + "[ PlatformType : " + getPlatformType() + " ] \n\n";
      Log.e(TAG, logString);
      FileManager.appendTextInLocalyticsFile(logString);
    }
  }

  /**
   * Reads the "Category", "Action" and "Label" keys from eventEndInfo, so the map must be
   * non-null. A missing key yields a null value, and Action becomes the event name. EventLength
   * stores difference as given, while the log shows difference/1000. For example, 65400 is stored
   * as "65400" and logged as "65".
   */
  public static void sendEndTimeEventToLocalytics(Map<String, String> eventEndInfo, long difference, long startTime, long endTime) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    String category = eventEndInfo.get("Category");
    String action = eventEndInfo.get("Action");
    String labelName = eventEndInfo.get("Label");
    Map<String, String> attributes = new HashMap<>();
    attributes.put("Category", category);
    attributes.put("Label", labelName);
    attributes.put("EventLength", String.valueOf(difference));
    attributes.put("PlatformName", getPlatformType());
    Localytics.tagEvent(action, attributes);
    if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
      String time = DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss");
      String logString = "[ TimeStamp : " + time + "]," + "\n" +
              "[ Method Name : sendEndTimeEventToLocalytics ]," + "\n" + "[ eventName : " + action + " ],"
              + "\n" + "[ Start Time : " + DateUtils.convertLongToDate(startTime, "dd/MM/yyyy hh:mm:ss") + " ]," + "\n" + "[ End Time : " + DateUtils.convertLongToDate(endTime, "dd/MM/yyyy hh:mm:ss") + " ],"
              + "\n" + "[ label : " + eventEndInfo.get("Label") + " ]," + "\n" + "[ Difference Time : " + (difference / 1000) + " ]," + "\n" + "[ PlatformType : " + getPlatformType() + " ]" + " \n\n";
      Log.e(TAG, logString);
      FileManager.appendTextInLocalyticsFile(logString);
    }

  }

  public static void transactionEvent(String title, String skuCode, float price) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    Map<String, String> purchaseInfo = new HashMap<>();
    purchaseInfo.put("PlatformName", getPlatformType());
    // The float price is cast to long, which drops the fraction: 4.99 becomes 4. The item type is
    // always empty.
    Localytics.tagPurchased(title, skuCode, "", (long) (price), purchaseInfo);
    if (PersistentManager.isLocalyticsLogsEnableOnStaging() && AppConfig.IS_STAGING) {
      String time = DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss");
      String logString = "[ TimeStamp : " + time + "]," + "\n" +
              "[ Method Name : purchaseEvent ]," + " [ Sku Code : " + skuCode + " ],"
              + "[ PlatformType : " + getPlatformType() + " "
              + "," + " [ Quantity : " + 1 + " ] "
              + ",[ TransactionRevenue : " + price + " ]," + "\n" + " [ Path : " + title + " ]" + " \n\n";
      Log.e(TAG, logString);
      FileManager.appendTextInLocalyticsFile(logString);
    }
  }

  /**
   * The token is forwarded only when a Localytics app key is configured.
   */
  public static void setPushRegistrationId(String token) {
    if (TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
      return;
    }
    Localytics.setPushRegistrationId(token);
  }

}
