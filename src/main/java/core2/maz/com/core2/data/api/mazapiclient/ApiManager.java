/*
 * Static helpers over the Maz API client: the account calls read the user id and auth token from
 * Utils, enqueue a MazConnectAPICallback, and on an answer rewrite the in-memory caches
 * (CachingManager, ApplicationCache) before the preferences (PersistentManager). The fetches end
 * through finish, which tells an optional listener and ends an optional feed refresh whether the
 * call worked or not. Saved, progress and history entries become Menu items through toMenu, and an
 * identifier list is kept next to each item list in the same order. Logout empties those same
 * stores, so the fetch and clear paths have to change together.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.MazReportingRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.Utils;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The Maz API calls that several screens share: the user's saved articles, progress and history,
 * logout, the secret unlock code, usage reports, and plain downloads of images.
 */
public class ApiManager {

    private static final String TAG = "ApiManager";

    /**
     * Platform value sent with the saved-list and feed fetches; isAmazon picks the value for the
     * Amazon build.
     */
    private static String platform() {
        return AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    }

    // ---- downloads ----

    /**
     * Downloads an image and decodes it; waits for the answer, so call it off the main thread.
     */
    public static Bitmap getBitmap(String url) throws IOException {
        // Runs synchronously on the current thread; a non-2xx status or a missing body becomes an
        // IOException, so callers handle one kind of failure.
        Response<ResponseBody> response = MazConnectAPIClient.getRequest().downloadFile(url).execute();
        if (!response.isSuccessful() || response.body() == null)
            throw new IOException("Image download failed: " + response.code() + " " + url);
        InputStream inputStream = response.body().byteStream();
        try {
            // BitmapFactory returns null rather than throwing for bytes it cannot decode, so
            // callers must check the result.
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Downloads an image (sponsor, article or cover image) in the background into folder/fileName;
     * an empty folder takes fileName as the full path.
     */
    public static void downloadAndSaveSponsorImage(final String url, final String fileName, final String folder) {
        // With no URL or no file name it returns before starting any thread.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null folder is treated like an empty one.
                File file = new File(folder == null ? "" : folder, fileName);
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    Response<ResponseBody> response = MazConnectAPIClient.getRequest().downloadFile(url).execute();
                    // A failed answer is only logged: no file is opened, so an older copy at that
                    // path stays in place.
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.d(TAG, "downloadAndSaveSponsorImage: " + response.code() + " " + url);
                        return;
                    }
                    // Missing folders are created first, because FileOutputStream cannot open a
                    // file under a parent that does not exist.
                    if (file.getParentFile() != null && !file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(file);
                    // Copies in 8 KB chunks until read returns -1 at the end of the body.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Log.d(TAG, "downloadAndSaveSponsorImage: " + url + " " + e);
                    // A read or write failure deletes the partial file, so no truncated image is
                    // left for later readers.
                    file.delete();
                } finally {
                    // Both streams are closed whether or not the copy worked; errors while closing
                    // are dropped.
                    try {
                        if (outputStream != null)
                            outputStream.close();
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).start();
    }

    // ---- saved articles ----

    /**
     * Fetches the user's saved articles, makes them the saved list (kept in the preferences too)
     * and tells the saved section.
     */
    public static void getSaveArticlesFromServer(final OnApiSuccessListener listener, final RefreshMazIdFeed refreshMazIdFeed) {
        // With no user of any kind, no request is made: the listener hears onError and the refresh
        // still ends.
        if (!Utils.isAnyTypeUserExist()) {
            finish(listener, refreshMazIdFeed, false);
            return;
        }
        MazConnectAPIClient.getRequest().getSavedArticles(Utils.getUserId(), Utils.getAuthToken(), platform())
                .enqueue(new MazConnectAPICallback<List<SaveArticleResponseModel>>() {
                    @Override
                    public void onSuccess(List<SaveArticleResponseModel> response) {
                        // Items and identifiers are built side by side; savedIds both removes
                        // duplicates and becomes the saved-id list.
                        ArrayList<Menu> savedItems = new ArrayList<>();
                        ArrayList<String> savedIds = new ArrayList<>();
                        if (response != null) {
                            for (SaveArticleResponseModel saved : response) {
                                if (saved == null)
                                    continue;
                                // Example: entries A (with children x and y) followed by x again
                                // give savedIds [A, x, y] and items [x, y]. The parent's id is
                                // marked as saved but only its children become items, and the
                                // second x is skipped.
                                if (saved.getContents() != null && !saved.getContents().isEmpty()) {
                                    // a menu saved with all its items
                                    savedIds.add(saved.getIdentifier());
                                    for (SaveArticleResponseModel child : saved.getContents()) {
                                        if (child != null && !savedIds.contains(child.getIdentifier())) {
                                            savedItems.add(toMenu(child));
                                            savedIds.add(child.getIdentifier());
                                        }
                                    }
                                } else if (!savedIds.contains(saved.getIdentifier())) {
                                    savedItems.add(toMenu(saved));
                                    savedIds.add(saved.getIdentifier());
                                }
                            }
                        }
                        // The saved state is replaced, not merged: memory lists first, then the
                        // preferences. An empty answer clears it.
                        CachingManager.setSaveItemList(savedItems);
                        CachingManager.setSaveList(savedIds);
                        PersistentManager.saveItems(savedItems);
                        // Marks the saved feed as loaded, then broadcasts ACTION_UPDATE_SAVE_UI so
                        // the saved screens redraw from the new lists.
                        MazIdUtils.isMazIdFeedSaved = true;
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                                .sendBroadcast(new Intent(SaveDeleteUtils.ACTION_UPDATE_SAVE_UI));
                        finish(listener, refreshMazIdFeed, true);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "getSaveArticlesFromServer: " + errorMessage);
                        // On error the cached saved list is left as it was.
                        finish(listener, refreshMazIdFeed, false);
                    }
                });
    }

    public static void callSaveArticleApi(String identifier) {
        saveArticle(identifier, false);
    }

    /**
     * Saves a menu with all its items.
     */
    public static void callSaveAllArticlesApi(String identifier) {
        saveArticle(identifier, true);
    }

    /**
     * identifier and all go to the client as call arguments; the body is a bare BaseModel.
     */
    private static void saveArticle(final String identifier, boolean all) {
        // With no user the save is dropped without a request.
        if (!Utils.isAnyTypeUserExist())
            return;
        retrofit2.Call<ResponseModel> call = MazConnectAPIClient.getRequest().saveArticle(Utils.getUserId(), identifier, all, new BaseModel());
        MazConnectAPICallback<ResponseModel> callback = new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.d(TAG, "saveArticle: " + identifier);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "saveArticle: " + identifier + " " + errorMessage);
                    }
                };
        // Off the main thread (a notification's Save) the saved list is fetched right after, so
        // the save is made first.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            call.enqueue(callback);
            return;
        }
        // Calling onResponse and onFailure directly keeps the same logging as the queued path, but
        // they run on this thread rather than through the main-thread executor.
        try {
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }

    public static void callDeleteSavedArticleApi(String userId, final String identifier, String platform, String authToken) {
        // A missing user id or identifier sends nothing. Unlike the fetches, the caller supplies
        // the platform and token.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(identifier))
            return;
        MazConnectAPIClient.getRequest().deleteSavedArticle(userId, identifier, platform, authToken)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.d(TAG, "deleteSavedArticle: " + identifier);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "deleteSavedArticle: " + identifier + " " + errorMessage);
                    }
                });
    }

    // ---- progress and history ----

    /**
     * Sends where the user stopped; with refreshProgressFeed the progress list is fetched again
     * afterwards.
     */
    public static void callSaveArticlesProgressApi(String userId, ArticleProgressRequestModel requestModel, final boolean refreshProgressFeed) {
        if (TextUtils.isEmpty(userId))
            return;
        MazConnectAPIClient.getRequest().saveArticlesProgress(userId, requestModel)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        // The progress list is fetched again only after the server accepted the
                        // save, so the new list includes it; no refresh callback is passed.
                        if (refreshProgressFeed)
                            getProgressHistoryFromServer(true, null);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "saveArticlesProgress: " + errorMessage);
                    }
                });
    }

    /**
     * Fetches the user's progress list (items started) or history list (items opened) and keeps
     * it, in memory and in the preferences.
     */
    public static void getProgressHistoryFromServer(final boolean isProgress, final RefreshMazIdFeed refreshMazIdFeed) {
        if (!Utils.isAnyTypeUserExist()) {
            // With no listener, finish only ends the refresh.
            finish(null, refreshMazIdFeed, false);
            return;
        }
        // One request serves both lists; isProgress picks the feed name "progress" or "history".
        MazConnectAPIClient.getRequest().getMazIdFeed(Utils.getUserId(), isProgress ? "progress" : "history", Utils.getAuthToken(), platform())
                .enqueue(new MazConnectAPICallback<List<SaveArticleResponseModel>>() {
                    @Override
                    public void onSuccess(List<SaveArticleResponseModel> response) {
                        // Null entries are skipped; unlike the saved list, duplicates are kept and
                        // nested contents are not expanded.
                        LinkedList<Menu> items = new LinkedList<>();
                        if (response != null) {
                            for (SaveArticleResponseModel item : response) {
                                if (item != null)
                                    items.add(toMenu(item));
                            }
                        }
                        // Memory first, then the preferences, so preCacheProgressHistoryItems can
                        // later put back the same list.
                        keepProgressHistory(isProgress, items);
                        if (isProgress)
                            PersistentManager.progressItems(items);
                        else
                            PersistentManager.historyItems(items);
                        finish(null, refreshMazIdFeed, true);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "getProgressHistoryFromServer: " + errorMessage);
                        finish(null, refreshMazIdFeed, false);
                    }
                });
    }

    /**
     * Puts the progress or history list kept in the preferences back in memory.
     */
    public static void preCacheProgressHistoryItems(boolean isProgress) {
        // A null from the store leaves the memory lists as they are; the copy into a LinkedList
        // matches the type keepProgressHistory takes.
        List<Menu> stored = isProgress ? PersistentManager.getProgressItemList() : PersistentManager.getHistoryItemList();
        if (stored != null)
            keepProgressHistory(isProgress, new LinkedList<>(stored));
    }

    /**
     * Ids are collected in the same order as the items, so position i of each list names the same
     * entry. Example: items [m1, m2] with identifiers a and b give ids [a, b].
     */
    private static void keepProgressHistory(boolean isProgress, LinkedList<Menu> items) {
        LinkedList<String> ids = new LinkedList<>();
        for (Menu item : items) {
            ids.add(item.getIdentifier());
        }
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        if (isProgress) {
            applicationCache.setProgressItemList(items);
            applicationCache.setProgressList(ids);
        } else {
            applicationCache.setHistoryItemList(items);
            applicationCache.setHistoryList(ids);
        }
    }

    /**
     * A saved, progress or history entry as the item the screens show: cover as image, access
     * rules as menu access.
     */
    private static Menu toMenu(SaveArticleResponseModel saved) {
        // The round trip through a Gson tree copies fields with matching JSON names onto Menu.
        // contents is removed first so nested entries are not carried into the Menu.
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(saved).getAsJsonObject();
        json.remove("contents");
        Menu menu = gson.fromJson(json, Menu.class);
        // Cover fields are copied by hand onto the flat image fields; without a cover those fields
        // stay as Gson set them.
        if (saved.getCover() != null) {
            menu.setImage(saved.getCover().getUrl());
            menu.setSizes(saved.getCover().getSizes());
            menu.setWidth(saved.getCover().getWidth());
            menu.setHeight(saved.getCover().getHeight());
            menu.setImageAltTag(saved.getCover().getImageAltTag());
        }
        menu.setMenuAccess(saved.getMenuAccessModel());
        menu.setShowDownload(saved.isShowDownLoad());
        return menu;
    }

    /**
     * listener and refreshMazIdFeed may each be null. The refresh is ended on success and on
     * failure alike.
     */
    private static void finish(OnApiSuccessListener listener, RefreshMazIdFeed refreshMazIdFeed, boolean success) {
        if (listener != null) {
            if (success)
                listener.onSuccess();
            else
                listener.onError();
        }
        if (refreshMazIdFeed != null)
            refreshMazIdFeed.finishMazIdFeedRefresh();
    }

    // ---- account ----

    /**
     * Logs the user out on the server; once it agrees, the user's data on the device goes: login,
     * Facebook session, saved, progress and history lists, BConnect login.
     */
    public static void logoutFromApp(final Context context, final OnApiSuccessListener listener) {
        if (TextUtils.isEmpty(Utils.getUserId())) {
            // no account on the server: only the device's data goes
            clearUserData(context);
            if (listener != null)
                listener.onSuccess();
            return;
        }
        // Device data is cleared only after the server agrees; on error it all stays and the
        // listener hears onError.
        MazConnectAPIClient.getRequest().logoutUser(Utils.getUserId(), new BaseModel())
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        clearUserData(context);
                        if (listener != null)
                            listener.onSuccess();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "logoutFromApp: " + errorMessage);
                        if (listener != null)
                            listener.onError();
                    }
                });
    }

    private static void clearUserData(Context context) {
        // Account identity goes first: Facebook data, user id set to 0, empty display name, then
        // the Facebook session and, when AppConstants.isBloomberg() holds, the BConnect
        // preferences.
        PersistentManager.clearFBData();
        PersistentManager.setUserId(0L);
        PersistentManager.setDisplayName("");
        // LoginManager is used only once the Facebook SDK has been initialized.
        if (FacebookSdk.isInitialized())
            LoginManager.getInstance().logOut();
        if (AppConstants.isBloomberg())
            BConnectPreference.get().clear();

        // The lists are cleared in place, so any holder of the same list objects also sees them
        // empty.
        if (CachingManager.getSaveItemList() != null)
            CachingManager.getSaveItemList().clear();
        if (CachingManager.getSaveList() != null)
            CachingManager.getSaveList().clear();
        PersistentManager.saveItems(new ArrayList<Menu>());
        // Also removes the app's private file named "Save" followed by the app id.
        context.deleteFile("Save" + AppConfig.AppId);
        // Empties progress and history in memory (items and ids), then in the preferences.
        keepProgressHistory(true, new LinkedList<Menu>());
        keepProgressHistory(false, new LinkedList<Menu>());
        PersistentManager.progressItems(new ArrayList<Menu>());
        PersistentManager.historyItems(new ArrayList<Menu>());
        MazIdUtils.resetMazIdFeedValues();
        // The broadcast comes last, after every store is empty, so the saved screens redraw with
        // nothing.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(new Intent(SaveDeleteUtils.ACTION_UPDATE_SAVE_UI));
    }

    /**
     * Asks the server whether a secret unlock code is good. Only an accepted code is kept (see
     * SecretUnlock); then the locks are checked again ("purchase-success").
     */
    public static void makeSecretUnlockCall(final String code, final boolean showMessage, final OnApiSuccessListener listener, final boolean isFromReact) {
        MazConnectAPIClient.getRequest().secretUnlock(AppConfig.AppId, code)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        // An HTTP success may still carry isSuccess false. That case goes to this
                        // callback's own onError, so the toast and listener.onError fire just as
                        // for a network failure. Example: a body with success false and error
                        // "Expired" shows "Expired"; with no error text it shows "Invalid code".
                        if (response != null && response.isSuccess()) {
                            new SecretUnlock(MyApplication.getAppContext()).saveAcceptedCode(code);
                            // Resets the purchase-checked flag and the metering CTA cache so the
                            // locks are worked out again from scratch.
                            AppConstants.isSubscritpionPurchasedChecked = false;
                            MeteringManager.clearCtaCahce();
                            Intent intent = new Intent("purchase-success");
                            intent.putExtra("message", "Secret code accepted");
                            intent.putExtra("isSub", true);
                            intent.putExtra("request_from_react", isFromReact);
                            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
                            message("Code accepted");
                            if (listener != null)
                                listener.onSuccess();
                        } else {
                            onError(response != null && !TextUtils.isEmpty(response.getError()) ? response.getError() : "Invalid code");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        message(TextUtils.isEmpty(errorMessage) ? "Invalid code" : errorMessage);
                        if (listener != null)
                            listener.onError();
                    }

                    // Toasts only when the caller asked for messages; otherwise results reach the
                    // caller only through the listener.
                    private void message(String text) {
                        if (showMessage)
                            Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // ---- reporting ----

    /**
     * Sends a usage report: app sessions go to "sessions", everything else to "events".
     */
    public static void sendMazReports(MazReportingRequestModel requestModel, boolean isSession) {
        // isSession picks the report path segment; success and failure are only logged.
        MazConnectAPIClient.getRequest().sendMazReport(isSession ? "sessions" : "events", requestModel)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.d(TAG, "sendMazReports: sent");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d(TAG, "sendMazReports: " + errorMessage);
                    }
                });
    }
}
