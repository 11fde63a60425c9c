/*
 * Stores each item's reading or playback progress in a private "RememberSpot" preferences file and
 * keeps it in step with a server. Keys are built from the item identifier: the bare identifier
 * holds the progress value, and the suffixes "duration", "contentId" and "type" hold the related
 * values. setRememberSpotForItem writes locally, updates the MazIdUtils history and progress
 * lists, then posts the progress through ApiManager. syncData fetches the server's progress and
 * overwrites the local keys, routing pdf and apdf pages to a separate preferences file. The
 * getters parse the stored strings back into floats, and mapOldData converts older stored
 * fractions into positions.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RememberSpot {
    private SharedPreferences rememberSpot;
    private static RememberSpot mInstance = null;
    private Context context;

    /**
     * Created lazily on first call; the context given then is kept, and the argument of every
     * later call is ignored.
     */
    public static RememberSpot getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RememberSpot(context);
        }
        return mInstance;
    }

    public RememberSpot(Context context) {
        this.context = context;
        rememberSpot = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
    }

    /**
     * Returns a fraction from 0 to 1. For gallery, article, web, video and hpub the stored value
     * is read as the fraction itself. Other types divide the stored position by the stored
     * duration: 30 and 120 give 0.25. The gallery, video and hpub types match case-sensitively,
     * while article and web ignore case. Float.parseFloat throws if a stored string is not
     * numeric.
     */
    public float getPercentage(Menu item) {
        float percent = 0;
        if (!AppUtils.isEmpty(item)) {
            if (!AppUtils.isEmpty(item.getType()) && (item.getType().equals("gallery") ||
                    item.getType().equalsIgnoreCase("article") ||
                    item.getType().equalsIgnoreCase("web") ||
                    item.getType().equals("video") ||
                    item.getType().equals("hpub"))) {
                percent = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
            } else {
                float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "0"));
                float p = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
                // Without this guard a zero duration would give Infinity or NaN instead of the
                // default 0.
                if (duration != 0) {
                    percent = p / duration;
                }
            }
            // Stored positions past the duration, such as 130 of 120, are capped so the result is
            // 1.
            if (percent > 1)
                percent = 1;
        }
        return percent;
    }

    /**
     * Returns the raw value stored under the identifier, or 0 when the item is empty or nothing is
     * stored.
     */
    public float getCurrentTimeInSeconds(Menu item) {
        if (!AppUtils.isEmpty(item))
            return Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
        return 0;
    }

    /**
     * Finds the stored contentId in menuList. A missing key, an empty item or no match all return
     * 0, the same as a match at the first index.
     */
    public int getCurrentItemPosition(List<Menu> menuList, Menu item) {
        if (!AppUtils.isEmpty(item)) {
            int position = getPositionFromList(menuList, rememberSpot.getString(item.getIdentifier() + "contentId", "0"));
            return position;
        }
        return 0;
    }

    /**
     * Removes all four keys for the item. commit writes synchronously and runs even when the item
     * is empty and nothing was removed.
     */
    public void clearRememeberedData(Menu item) {
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(item)) {
            editor.remove(item.getIdentifier());
            editor.remove(item.getIdentifier() + "duration");
            editor.remove(item.getIdentifier() + "contentId");
            editor.remove(item.getIdentifier() + "type");
        }
        editor.commit();
    }

    /**
     * p is the position and t the total. The local write happens first and stores p unclamped.
     * History and progress lists, the audio broadcast and the server request follow in that order.
     */
    public void setRememberSpotForItem(Menu item, float p, float t, String contentId) {
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(item)) {
            editor.putString(item.getIdentifier(), String.valueOf(p));
            editor.putString(item.getIdentifier() + "duration", String.valueOf(t));
            editor.putString(item.getIdentifier() + "type", item.getType());
            // Only "fake" items record which child content was open; getCurrentItemPosition and
            // getRememberSpotData read this key back.
            if (item.getType() != null && item.getType().equals("fake")) {
                editor.putString(item.getIdentifier() + "contentId", contentId);
            }
        }
        editor.commit();
        if (!"fake".equalsIgnoreCase(item.getType())) {
            MazIdUtils.addHistoryItem(item);
            // An unfinished item (p < t) goes into the in-progress list. One at or past its total
            // is removed from it.
            if (Float.compare(p, t) < 0) {
                MazIdUtils.addProgressItem(item);
            } else if (Float.compare(p, t) >= 0) {
                MazIdUtils.removeProgressItem(item);
            }
        }
        // Listeners of "Audio_Maz_Id_Feed" are told to refresh after audio progress changes.
        if ("audio".equalsIgnoreCase(item.getType())) {
            Intent intent = new Intent("Audio_Maz_Id_Feed");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        }
        // The capped value only reaches the server: p=130 with t=120 sends 120, while 130 stays
        // stored locally.
        if (p > t) {
            p = t;
        }
        sendUserSyncRequestForItem(item, p, t, contentId);
    }

    /**
     * Nothing is sent when p is 0 or less, so untouched items never create server records.
     */
    private void sendUserSyncRequestForItem(Menu item, float p, float t, String contentId) {
        if (p > 0 && !AppUtils.isEmpty(item)) {
            String userId = Utils.getUserId();
            String progress = String.valueOf(p);
            String timeSpent = String.valueOf(t);
            String identifier = item.getIdentifier();
            String type;
            // Maps the local type to the server's label. Web and article both become "article",
            // and any unlisted type, such as video, gallery or hpub, becomes "vid".
            switch (item.getType()) {
                case "web":
                case "article":
                    type = "article";
                    break;
                case "pdf":
                    type = "pdf";
                    break;
                case "apdf":
                    type = "apdf";
                    break;
                case "audio":
                    type = "audio";
                    break;
                case "fake":
                    type = "fake";
                    break;
                default:
                    type = "vid";
                    break;
            }
            ArticleProgressItem progressItem = new ArticleProgressItem(progress, timeSpent, type, identifier, contentId);
            HashMap<String, ArticleProgressItem> progressMap = new HashMap<>();
            progressMap.put(identifier, progressItem);
            // The client id is "amazon_mobile" or "android_mobile" depending on
            // AppConstants.isAmazon; the same choice is made in syncData.
            ArticleProgressRequestModel articleProgressRequestModel = new ArticleProgressRequestModel(AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken(), progressMap);
            // The request carries a single-entry map keyed by the item identifier.
            ApiManager.callSaveArticlesProgressApi(userId, articleProgressRequestModel, false);
        }
    }

    /**
     * Fetches only when both the user id and the auth token are non-empty strings.
     */
    public void syncData() {
        String userId = Utils.getUserId();
        String authToken = Utils.getAuthToken();
        if (!userId.equals("") && !authToken.equals("")) {
            callGetArticlesProgressApi(userId, AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", authToken);
        }
    }

    public void callGetArticlesProgressApi(String userId, String clientId, String authToken) {
        // The request is enqueued, so local preferences change later on the callback, not before
        // this method returns.
        MazConnectAPIClient.getRequest().getArticlesProgressApi(userId, clientId, authToken).enqueue(new MazConnectAPICallback<ArticlesProgressResponseModel>() {

            @Override
            public void onSuccess(ArticlesProgressResponseModel response) {
                Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response.getProgress())) {
                    // A raw Iterator is used so entries can be removed from the response map while
                    // looping.
                    Iterator myVeryOwnIterator = response.getProgress().entrySet().iterator();
                    SharedPreferences.Editor editor = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE).edit();
                    while (myVeryOwnIterator.hasNext()) {
                        Map.Entry<String, ArticleProgressItem> progressItem = (Map.Entry<String, ArticleProgressItem>) myVeryOwnIterator.next();
                        String key = progressItem.getKey();
                        ArticleProgressItem value = progressItem.getValue();

                        // PDF progress is stored as a page number in the PDF preferences file, not
                        // in RememberSpot. The value is truncated, so "12.7" becomes page 12 under
                        // the key "page"+key+".pdf".
                        if ("pdf".equalsIgnoreCase(value.getType())
                                || "apdf".equalsIgnoreCase(value.getType())) {
                            SharedPreferences.Editor editPDF;
                            editPDF = context.getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE).edit();
                            String progress = value.getP();
                            int i = (int) Double.parseDouble(progress);
                            editPDF.putInt("page" + key + ".pdf", i);
                            editPDF.commit();
                        } else {
                            // As in local saves, only "fake" entries carry a contentId. The "type"
                            // key is not written during sync.
                            if (value.getType() != null && value.getType().equals("fake"))
                                editor.putString(key + "contentId", value.getContentId());
                            editor.putString(key, value.getP());
                            editor.putString(key + "duration", value.getT());
                            // Non-PDF entries are dropped from the response map once copied, so
                            // only pdf and apdf entries remain in it.
                            myVeryOwnIterator.remove();
                        }
                    }
                    // All non-PDF values are committed together. The "sync-complete" broadcast is
                    // sent only when the response had progress entries.
                    editor.commit();
                    Intent intent = new Intent("sync-complete");
                    intent.putExtra("message", "syncDone");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.e(this.getClass().getSimpleName(), "onError");
            }
        });
    }

    /**
     * Collects the stored position, duration, type and identifier into one holder. Unlike the
     * other getters it does not check for an empty item. contentId stays null except for "fake"
     * items, where it defaults to "0".
     */
    public RememberSpotData getRememberSpotData(Menu item) {
        RememberSpotData data = new RememberSpotData();
        float p = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
        float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "0"));
        String type = item.getType();
        String contentId = null;
        if (type.equals("fake"))
            contentId = rememberSpot.getString(item.getIdentifier() + "contentId", "0");
        data.setRememberSpotData(p, duration, type, item.getIdentifier(), contentId);
        return data;
    }

    /**
     * Linear search by identifier; returns 0 when nothing matches.
     */
    private int getPositionFromList(List<Menu> menuList, String identifier) {
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getIdentifier().equals(identifier)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Converts base entries, skipping keys ending in "duration", "contentId" or "type", from a
     * stored fraction into a whole position. A fraction of 1 or more is reset to 0. A missing
     * duration defaults to 10, and "vid" durations are divided by 1000. For example, 0.5 with a
     * vid duration of 120000 becomes duration 120 and position 60. Web items and identifiers not
     * found in AppFeedManager are left untouched.
     */
    public void mapOldData() {
        Map<String, ?> allEntries = rememberSpot.getAll();
        SharedPreferences.Editor editor = rememberSpot.edit();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (!entry.getKey().endsWith("duration") && !entry.getKey().endsWith("contentId") && !entry.getKey().endsWith("type")) {
                Item item = AppFeedManager.getItem(entry.getKey());
                if (item != null) {
                    String type = item.getType();
                    if (type != null && !type.equals("web")) {
                        float percent = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
                        if (percent >= 1)
                            percent = 0;
                        int p = 0;
                        float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "10"));
                        if (type.equals("vid"))
                            duration /= 1000;
                        if (duration > 0)
                            p = (int) (percent * duration);

                        editor.putString(item.getIdentifier(), String.valueOf(p));
                        editor.putString(item.getIdentifier() + "duration", String.valueOf(duration));
                        editor.putString(item.getIdentifier() + "type", item.getType());
                        // Committed once per converted item, inside the loop.
                        editor.commit();
                    }

                }
            }
        }
    }

    /**
     * Plain holder filled by getRememberSpotData; p is the position and t the duration, both as
     * stored.
     */
    class RememberSpotData {
        float p;
        float t;
        String type;
        String identifer;
        String contentId;

        void setRememberSpotData(float p, float t, String type, String identifer, String contentId) {
            this.contentId = contentId;
            this.identifer = identifer;
            this.p = p;
            this.t = t;
            this.type = type;
        }
    }
}
