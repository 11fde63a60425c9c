/*
 * Removes one saved item from a caller's list while the device is online, then undoes its traces
 * everywhere else. Those traces are the global player entry, the analytics log, the server-side
 * saved record, the local saved record and any downloaded audio or video file. The four removal
 * overloads share that sequence and differ only in how they refresh the screen: a grid adapter
 * plus SaveFragment, a carousel adapter, or a local broadcast. When the list becomes empty, the
 * player is also cleared and an unauthenticated user with sync on is sent to login. setSaveStatus
 * chooses which icon a save button shows.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragmentAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Every member is static, so callers own the list and adapters; each overload mutates the list
 * passed in rather than a copy.
 */
public class SaveDeleteUtils {

    /**
     * ACTION_UPDATE_UI, EXTRA_VIEW_IDENTIFIER and EXTRA_MENUS make up the local broadcast sent by
     * the Activity overload.
     */
    public static final String ACTION_UPDATE_UI = "update_ui";
    public static final String ACTION_UPDATE_SAVE_UI = "update_save_ui";
    public static final String EXTRA_MENUS = "menu";
    public static final String EXTRA_VIEW_IDENTIFIER = "view_identifier";

    /**
     * Takes a mixed ItemNAd list but casts the chosen element to Menu. It returns the same list
     * instance it was given. Offline, the list comes back unchanged and a toast is shown. An
     * exception partway stops the remaining steps, but any removal already done stays in the list.
     */
    public static ArrayList<ItemNAd> onSavedIconClickEvent(int position, Context context, Fragment fragment, ArrayList<ItemNAd> menus, RecyclerView.Adapter gridViewAdaptor) {

        if (AppUtils.isInternetAvailableOnDevice()) {

            try {
                Menu removedMenu = (Menu) menus.get(position);
                // The item is taken out before notifyDataSetChanged so the adapter redraws with
                // the new size.
                menus.remove(position);
                GlobalPlayerManager.sendRemovePlayer(context,removedMenu.getIdentifier());
                gridViewAdaptor.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",removedMenu.getTitle(),removedMenu.getContentUrl());
                // The platform string sent with the delete request depends only on
                // AppConstants.isAmazon.
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), removedMenu.getIdentifier(), AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken());
                AppUtils.removeSaveitem(removedMenu);
                deleteAudioFile(removedMenu);
                deleteVideoFile(removedMenu);
                // Reaching zero means the last saved item is gone. An empty identifier is then
                // sent to the player in addition to the removed item's own identifier.
                if(menus.size() == 0)
                {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    // The login branch casts the context to MainActivity, so callers must pass
                    // that activity when this path can be reached.
                    if (PersistentManager.isUserAuthenticationDone()==false && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    }
                    else {
                        ((SaveFragment) fragment).refreshAdapter();
                    }
                }

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
        return menus;
    }


    /**
     * Same steps as the ItemNAd version for a Menu list. Context comes first because
     * ArrayList<ItemNAd> and ArrayList<Menu> erase to the same type, so only the parameter order
     * keeps the two signatures distinct.
     */
    public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, Fragment fragment, ArrayList<Menu> menus, RecyclerView.Adapter gridViewAdaptor) {
        if (AppUtils.isInternetAvailableOnDevice()) {

            try {
                Menu removedMenu = menus.get(position);
                menus.remove(position);
                GlobalPlayerManager.sendRemovePlayer(context,removedMenu.getIdentifier());
                gridViewAdaptor.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",removedMenu.getTitle(),removedMenu.getContentUrl());
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), removedMenu.getIdentifier(), AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken());
                AppUtils.removeSaveitem(removedMenu);
                deleteAudioFile(removedMenu);
                deleteVideoFile(removedMenu);
                if(menus.size() == 0)
                {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    if (PersistentManager.isUserAuthenticationDone()==false && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    }
                    else {
                        ((SaveFragment) fragment).refreshAdapter();
                    }
                }

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
        return menus;
    }


    /**
     * Carousel variant: the carousel adapter is notified after removal. When the list empties it
     * also receives the now-empty list through notifyAdapter.
     */
    public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, ArrayList<Menu> menus, CarouselFragmentAdapter carouselFragmentAdapter) {
        if (AppUtils.isInternetAvailableOnDevice()) {

            try {
                Menu removedMenu = menus.get(position);
                menus.remove(position);
                GlobalPlayerManager.sendRemovePlayer(context,removedMenu.getIdentifier());
                carouselFragmentAdapter.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",removedMenu.getTitle(),removedMenu.getContentUrl());
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), removedMenu.getIdentifier(), AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken());
                AppUtils.removeSaveitem(removedMenu);
                deleteAudioFile(removedMenu);
                deleteVideoFile(removedMenu);
                if(menus.size() == 0)
                {
                    GlobalPlayerManager.sendRemovePlayer(context,"");
                    if (PersistentManager.isUserAuthenticationDone()==false && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) context, true, false);
                    }
                    else {
                        carouselFragmentAdapter.notifyAdapter(menus);
                        SaveFragment saveFragment = new core2.maz.com.core2.ui.fragments.SaveFragment();
                        saveFragment.refreshAdapter();
                    }
                }

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(context, "You are offline now", Toast.LENGTH_SHORT).show();
        }
        return menus;
    }


    /**
     * When isComingFromSave is true, a tick is shown and tinted with MULTIPLY: black for Bloomberg
     * builds, otherwise the secondary theme colour. The menu is not consulted in that branch.
     */
    public static void setSaveStatus(Menu menu, ImageView imageViewEdgeItemSave, Context context, boolean isComingFromSave) {

        if (isComingFromSave) {

            if (AppConstants.isBloomberg()) {
                imageViewEdgeItemSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                imageViewEdgeItemSave.setColorFilter(context.getResources()
                        .getColor(R.color.kSecondaryAppThemeColor), PorterDuff.Mode.MULTIPLY);
            }

            imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_tick_transparent));
        } else {

            // The hollow icon is set as the default before SaveUtils.handleSaveStatus runs for
            // this menu.
            imageViewEdgeItemSave.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.saved_hollow_icon_white));
            SaveUtils.handleSaveStatus(menu, imageViewEdgeItemSave, context);
        }

    }


    /**
     * Variant with no adapter. The identifier argument names the view to update, not the removed
     * item, whose identifier comes from the list. The screen learns of the change only through the
     * broadcast at the end, so an exception earlier in the block means no broadcast is sent.
     */
    public static void onSavedIconClickEvent(String identifier, Activity activity, ArrayList<Menu> menus, int position) {

        if (AppUtils.isInternetAvailableOnDevice()) {

            try {
                Menu removedMenu = menus.get(position);
                menus.remove(position);
                GlobalPlayerManager.sendRemovePlayer(activity,removedMenu.getIdentifier());
                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue",removedMenu.getTitle(),removedMenu.getContentUrl());
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), removedMenu.getIdentifier(), AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken());
                AppUtils.removeSaveitem(removedMenu);
                deleteAudioFile(removedMenu);
                deleteVideoFile(removedMenu);
                if(menus.size() == 0)
                {
                    GlobalPlayerManager.sendRemovePlayer(activity,"");
                    if (PersistentManager.isUserAuthenticationDone()==false && AppUtils.isUserSyncOn()) {
                        AppUtils.launchLoginActivity((MainActivity) activity, true, false);
                    }

                }

                // The broadcast goes out after every removal, not only when the list empties, and
                // carries the list as it stands after removal.
                Intent intent = new Intent();
                intent.setAction(ACTION_UPDATE_UI);
                intent.putExtra(EXTRA_VIEW_IDENTIFIER, identifier);
                // ArrayList matches the Serializable overload of putExtra, so the remaining items
                // travel as a Serializable extra.
                intent.putExtra(EXTRA_MENUS, menus);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            } catch (Exception e) {
            }
        } else {
            Toast.makeText(activity, "You are offline now", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only on items whose type is "audio", compared ignoring case; other types return without
     * touching storage.
     */
    public static void deleteAudioFile(Menu menu)
    {
        if("audio".equalsIgnoreCase(menu.getType())){

            String musicURL;
            // A missing content URL falls back to the source URL. If both are null, substring
            // throws and no file is deleted.
            if(AppUtils.isEmpty(menu.getContentUrl())){
                musicURL=menu.getSourceUrl();
            }else{
                musicURL=menu.getContentUrl();
            }

            // Everything after the last dot becomes the extension. For example, ".../track.mp3"
            // gives "mp3" and the file Audios/<identifier>.mp3. A URL with no dot gives
            // lastIndexOf -1, so the whole URL is used.
            String musicExtension=musicURL.substring(musicURL.lastIndexOf(".")+1);

            AudioUtil.deleteFile(FileManager.getFileOnExternalDirectory("Audios"+ File.separator +menu.getIdentifier()+"."+musicExtension));

        }
    }

    /**
     * Acts only on "vid" items. It clears the item's entry in AppFeedManager.progressMap before
     * deleting the stored file.
     */
    public static void deleteVideoFile(Menu menu)
    {
        if("vid".equalsIgnoreCase(menu.getType())){

            AppFeedManager.progressMap.remove(menu.getIdentifier());

            String videoURL;
            if(AppUtils.isEmpty(menu.getContentUrl())){
                videoURL=menu.getSourceUrl();
            }else{
                videoURL=menu.getContentUrl();
            }

            String videoExtension=videoURL.substring(videoURL.lastIndexOf(".")+1);
            // A query string after the extension is dropped. For example, "clip.mp4?t=1" first
            // yields "mp4?t=1" and then "mp4". The "?" is escaped because split takes a regular
            // expression.
            if(!AppUtils.isEmpty(videoExtension) && videoExtension.contains("?")){
                String[] splitExtension=videoExtension.split("\\?");
                videoExtension=splitExtension[0];
            }

            // Videos are looked up under the ".Videos" folder, not "Videos", with the same
            // identifier-plus-extension naming as audio.
            AudioUtil.deleteFile(FileManager.getFileOnExternalDirectory(".Videos"+ File.separator +menu.getIdentifier()+"."+videoExtension));

        }
    }


}
