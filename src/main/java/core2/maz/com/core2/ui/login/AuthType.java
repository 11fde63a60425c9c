/*
 * Declares two authentication modes, each constructed with a string label.
 */
package core2.maz.com.core2.ui.login;

public enum AuthType {
    AUTH_WEBSITE("website"), AUTH_ONSCREEN("OnScreen");



    AuthType(String s) {
    }
}
