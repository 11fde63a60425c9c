/*
 * Connects Facebook login to LoginActivity through static state. initializeFacebookCallback must
 * run first: it stores the activity, initializes the SDK, creates the shared CallbackManager once
 * and registers the login callback. getCallbackManager hands that manager out so login results can
 * be routed to it. On success the token is saved, a Graph "me" request fetches first name and
 * email, and the id, first name and email are stored before the presenter continues. Each failure
 * path dismisses the progress dialog.
 */
package core2.maz.com.core2.managers;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import core2.maz.com.core2.ui.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
    private static CallbackManager callbackManager;

    /**
     * Replaced on every initializeFacebookCallback; all callbacks reach the presenter through
     * whichever activity was stored last.
     */
    private static LoginActivity loginActivityContext;

    public static void initializeFacebookCallback(LoginActivity loginActivity) {
        loginActivityContext = loginActivity;
        FacebookSdk.sdkInitialize(loginActivityContext.getApplicationContext());
        initializeCallbackManager();
        registerCallBackForFacebook();
    }

    public static void registerCallBackForFacebook() {
        // Logs out any existing session first, so each registration starts from a signed-out state
        // before the callback is attached.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Save the token
                PersistentManager.setFBToken(AccessToken.getCurrentAccessToken().getToken());
                // The dialog shown here stays up until the Graph request below finishes or fails.
                loginActivityContext.loginPresenter.showProgressDialog();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (response != null && object != null) {
                                    try {
                                        Log.e("response", response.toString());
                                        Log.e("Object", object.toString());
                                        String id = "";
                                        // Absent fields are stored as empty strings; a user who
                                        // withheld email ends up with "" rather than a stale
                                        // value.
                                        if (object.has("id"))
                                            id = object.getString("id");
                                        String first_name = "";
                                        if (object.has("first_name"))
                                            first_name = object.getString("first_name");
                                        String email = "";
                                        if (object.has("email"))
                                            email = object.getString("email");
                                        PersistentManager.setFBid(id);
                                        PersistentManager.setFBFirstName(first_name);
                                        PersistentManager.setFBEmail(email);
                                        // Called only after all three values are persisted, so the
                                        // presenter can read them from PersistentManager.
                                        loginActivityContext.loginPresenter.handleFaceBookApiCall();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loginActivityContext.loginPresenter.dismissProgressDialog(false);
                                    }
                                } else {
                                    loginActivityContext.loginPresenter.dismissProgressDialog(false);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph response to the fields this callback reads besides the id.
                parameters.putString("fields", "first_name,email");
                request.setParameters(parameters);
                // Runs off the caller; onCompleted fires later with the result.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                loginActivityContext.loginPresenter.dismissProgressDialog(false);
            }

            @Override
            public void onError(FacebookException error) {
                loginActivityContext.loginPresenter.dismissProgressDialog(false);
                error.printStackTrace();
            }
        });
    }

    /**
     * Repeated initialization reuses one manager, so every registered callback is tied to the same
     * instance.
     */
    public static void initializeCallbackManager() {
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns null until initializeCallbackManager has run.
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
