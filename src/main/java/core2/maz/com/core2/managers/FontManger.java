/*
 * Resolves the primary, secondary and header font names and the header styling, preferring values
 * stored in PersistentManager and falling back to string or bool resources. Font keys are
 * translated through CachingManager's font map. getTypeface loads a named font from the "Archive"
 * folder that FileManager.saveFont fills.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.HashMap;

public class FontManger {

    /**
     * Returns "" when the font map is empty, and null when the key has no entry, since HashMap.get
     * yields null for an absent key.
     */
    public static String getPrimaryFontName(Context context) {
        String fontNsme = "";
        String temp =  !AppUtils.isEmpty(PersistentManager.getPrimaryFont()) ? PersistentManager.getPrimaryFont() :  context.getResources().getString(R.string.kPrimaryAppFontName);
        HashMap<String, String> fontMap = CachingManager.getFontsMap();
        if(!AppUtils.isEmpty(fontMap))
            fontNsme = fontMap.get(temp);
        return fontNsme;
    }

    /**
     * With no secondary font stored, this falls back to the same resource that getHeaderFontName
     * uses.
     */
    public static String getSecondaryFontName(Context context) {
        String fontNsme = "";
        String temp =  !AppUtils.isEmpty(PersistentManager.getSecondaryFont()) ? PersistentManager.getSecondaryFont() :  context.getResources().getString(R.string.kFeedItemHeaderFontName);
        HashMap<String, String> fontMap = CachingManager.getFontsMap();
        if(!AppUtils.isEmpty(fontMap))
            fontNsme = fontMap.get(temp);
        return fontNsme;
    }

    public static String getHeaderFontName(Context context) {
        String fontNsme = "";
        String temp =  !AppUtils.isEmpty(PersistentManager.getHeaderFont()) ? PersistentManager.getHeaderFont() :  context.getResources().getString(R.string.kFeedItemHeaderFontName);
        HashMap<String, String> fontMap = CachingManager.getFontsMap();
        if(!AppUtils.isEmpty(fontMap))
            fontNsme = fontMap.get(temp);
        return fontNsme;
    }

    public static String getHeaderColor(Context context) {
        return !AppUtils.isEmpty(PersistentManager.getHeaderColor()) ? PersistentManager.getHeaderColor() : context.getResources().getString(R.string.kFeedItemHeaderColor);
    }

    /**
     * Uses the persisted caps flag only when a header font is persisted; otherwise the bool
     * resource decides.
     */
    public static boolean isHeaderCaps(Context context) {
        return !AppUtils.isEmpty(PersistentManager.getHeaderFont()) ? PersistentManager.isHeaderCaps() : context.getResources().getBoolean(R.bool.kFeedItemHeaderAllCaps);
    }

    /**
     * Returns null for an empty name or when Archive/<fontName> does not exist; when it exists,
     * getFolderOnExternalDirectory returns that path unchanged.
     */
    public static Typeface getTypeface(String fontName){
        if(!AppUtils.isEmpty(fontName)){
            if(FileManager.checkIfFolderExistsOnExternalDirectory("Archive" +"/"+fontName))
                return Typeface.createFromFile(FileManager.getFolderOnExternalDirectory("Archive" +"/"+fontName));
        }
        return null;
    }
}
