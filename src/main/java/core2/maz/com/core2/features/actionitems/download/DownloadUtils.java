/*
 * Decides which share, save, download, offline and progress views a content row shows, starts and
 * deletes offline downloads, and extracts downloaded zip archives. Download progress is shared
 * through the static AppFeedManager.progressMap, keyed by menu identifier. handleDownloadIcon and
 * handleDownloadProgress read that map: a stored value of 404 removes the entry, and 99 or more is
 * treated as done. handleDownLoadAction checks connectivity, lock state and the map size, then
 * starts DownloadZipCoroutines or DownloadAudio. Offline copies are looked up under the "Hpubs",
 * "Pdfs" and "Audios" folders from FileManager's external directory, and deleteDownloadedFile
 * removes them once the user confirms.
 */
package core2.maz.com.core2.features.actionitems.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadUtils {
    /**
     * Picks view visibility by menu type. Deeplink rows hide every control, including share. Live
     * and fake rows hide all controls except share, which is left unchanged. Rows with no hpub or
     * download URL that are not pdf or apdf (and not audio under the podcast theme) get share and
     * save. Any other row shows download, offline or progress state only when it is podcast audio
     * or isShowDownload is true.
     */
    public static void handleDownloadIcon(Menu menu, ProgressBar progressBar, ImageView shareImage, ImageView imageviewSaveCC, ImageView imageViewDownload, LinearLayout offlineContainer, TextView downloadingForOffline, Activity activity, boolean isPodCastTheme) {

        if (!isPodCastTheme) {
            // The secondary feed colour is applied only outside the podcast theme, so podcast
            // layouts keep their own text colour.
            downloadingForOffline.setTextColor((CachingManager.getSecondaryColor(CachingManager.getAppFeed(), activity)));
        }


        Book book;
        if ("deeplink".equalsIgnoreCase(menu.getType())) {
            if (shareImage != null) {
                shareImage.setVisibility(View.GONE);
            }
            imageviewSaveCC.setVisibility(View.GONE);
            imageViewDownload.setVisibility(View.GONE);
            offlineContainer.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);
        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equalsIgnoreCase(menu.getType())) {
            imageviewSaveCC.setVisibility(View.GONE);
            imageViewDownload.setVisibility(View.GONE);
            offlineContainer.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);
        } else if (menu.getHpubUrl() == null
                && (!isPodCastTheme || (!("audio".equalsIgnoreCase(menu.getType()))))
                && !"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType())
                && menu.getDownloadUrl() == null) {

            // shareImage may be null, so every use of it is guarded.
            if (shareImage != null)
                shareImage.setVisibility(View.VISIBLE);
            imageviewSaveCC.setVisibility(View.GONE);
            imageViewDownload.setVisibility(View.GONE);
            offlineContainer.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);
            // Save is hidden just above and then shown again for every type except "menu".
            if (!"menu".equalsIgnoreCase(menu.getType()))
                imageviewSaveCC.setVisibility(View.VISIBLE);

            // Video rows only toggle the progress bar itself. They never show the offline or
            // downloading views.
            if ("vid".equalsIgnoreCase(menu.getType())) {
                handleDownloadProgress(menu, progressBar);
            }
        } else {
            if ((isPodCastTheme && ("audio".equalsIgnoreCase(menu.getType()))) || menu.isShowDownload()) {
                if (shareImage != null) {
                    shareImage.setVisibility(View.INVISIBLE);
                }
                imageviewSaveCC.setVisibility(View.GONE);
                imageViewDownload.setVisibility(View.VISIBLE);
                // folder is one file whose existence marks the item as downloaded, while files is
                // a directory listing used for plain download URLs. Both stay null when neither
                // applies.
                File folder = null;
                File[] files = null;
                // For hpub items the book is parsed from the already extracted folder. Its first
                // chapter page is the marker file checked below.
                if (menu.getHpubUrl() != null) {
                    String dir = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                    book = AppUtils.getBookforSingle(dir);
                } else if (!TextUtils.isEmpty(menu.getDownloadUrl())) {
                    // listFiles returns null when the folder does not exist, and the check further
                    // down handles that case.
                    files = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).listFiles();
                    book = null;
                } else {
                    book = null;
                }
                // pdf and apdf items are marked by Pdfs/<id>.pdf. Otherwise an hpub book's marker
                // is its first chapter page inside Hpubs/<id>.
                if ("pdf".equalsIgnoreCase(menu.getType()) || ("apdf".equalsIgnoreCase(menu.getType()))) {
                    String pdfFolder = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                    folder = new File(pdfFolder, "/" + menu.getIdentifier() + ".pdf");
                } else if (book != null) {
                    // Assumes the parsed book has at least one chapter.
                    String pageName = book.getChapters().get(0).getUrl();
                    String dir = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                    folder = new File(dir + "/" + pageName);
                }
                boolean isAudioFileDownload = false;
                if ("audio".equalsIgnoreCase(menu.getType())) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String audioContentUrl = menu.getContentUrl();
                        String audioHpubId = menu.getIdentifier();
                        // The extension is the text after the last dot: ".../ep1.mp3" gives "mp3",
                        // so the file checked is Audios/<id>.mp3. A URL with no dot gives index -1
                        // + 1 = 0, so the whole URL becomes the extension.
                        String extension = audioContentUrl.substring(audioContentUrl.lastIndexOf(".") + 1);
                        isAudioFileDownload = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + audioHpubId + "." + extension);

                    }
                }
                // Any one of the three signals (marker file, non-empty Hpubs listing, or existing
                // audio file) counts as downloaded.
                if ((folder != null && folder.exists()) || ((files != null) && (files.length > 0)) || isAudioFileDownload) {
                    offlineContainer.setVisibility(View.VISIBLE);
                    imageViewDownload.setVisibility(View.GONE);
                    imageviewSaveCC.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                } else {
                    imageviewSaveCC.setVisibility(View.GONE);
                    imageViewDownload.setVisibility(View.VISIBLE);
                    offlineContainer.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                }

                // This runs after the file check, so an entry still present in progressMap
                // overrides the offline or download state set above.
                if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                    // The map value is an Integer that is unboxed for this comparison. Checking
                    // containsKey first keeps the unboxing from meeting a null.
                    if (AppFeedManager.progressMap.get(menu.getIdentifier()) == 404) {
                        AppFeedManager.progressMap.remove(menu.getIdentifier());
                        imageviewSaveCC.setVisibility(View.GONE);
                        imageViewDownload.setVisibility(View.VISIBLE);
                        offlineContainer.setVisibility(View.GONE);
                        downloadingForOffline.setVisibility(View.GONE);

                    } else {
                        imageviewSaveCC.setVisibility(View.GONE);
                        imageViewDownload.setVisibility(View.GONE);
                        offlineContainer.setVisibility(View.GONE);
                        downloadingForOffline.setVisibility(View.VISIBLE);
                        progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                        // Progress of 99 or more is treated as complete. The bar is reset, the
                        // entry is dropped and the offline view is shown, so a stored 99 flips the
                        // row to offline on this same call.
                        if (progressBar.getProgress() >= 99) {
                            progressBar.setProgress(0);
                            AppFeedManager.progressMap.remove(menu.getIdentifier());
                            imageviewSaveCC.setVisibility(View.GONE);
                            imageViewDownload.setVisibility(View.GONE);
                            offlineContainer.setVisibility(View.VISIBLE);
                            downloadingForOffline.setVisibility(View.GONE);

                        }
                    }
                } else {
                    // With no map entry the bar is reset to zero, so it never shows a stale value.
                    progressBar.setProgress(0);
                }
            } else {
                // Download is not offered for this item, so only share stays visible.
                if (shareImage != null)
                    shareImage.setVisibility(View.VISIBLE);
                imageviewSaveCC.setVisibility(View.GONE);
                imageViewDownload.setVisibility(View.GONE);
                offlineContainer.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same progressMap rules as handleDownloadIcon, but only to the progress bar. A
     * 404 entry or a finished entry (99 or more) is removed from the shared map as a side effect.
     */
    public static void handleDownloadProgress(Menu menu, ProgressBar progressBar) {
        if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
            if (AppFeedManager.progressMap.get(menu.getIdentifier()) == 404) {
                progressBar.setVisibility(View.GONE);
                AppFeedManager.progressMap.remove(menu.getIdentifier());
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                if (progressBar.getProgress() >= 99) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    AppFeedManager.progressMap.remove(menu.getIdentifier());
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    /**
     * Returns true only when a download was started. It returns false with no internet, when the
     * item is locked, or when the download limit is reached.
     */
    public static boolean handleDownLoadAction(Menu menu, Context context, boolean isPodCastTheme) {
        boolean lockStatus = false;
        if (AppUtils.isInternetAvailableOnDevice()) {

            // The context must be a MainActivity; any other context fails this cast.
            MainActivity mainActivity = ((MainActivity) context);
            boolean isChapterLocked = mainActivity.isLocked(menu);
            boolean isMenuLocked = ((MainActivity) context).isLocked(AppFeedManager.getParent(menu.getIdentifier()));
            // Outside the podcast theme the item's own lock decides. Under the podcast theme the
            // parent menu's lock decides.
            if ((!isPodCastTheme && isChapterLocked) || (isPodCastTheme && isMenuLocked)) {
                UiUtil.showAlertDialog(((MainActivity) context), context.getString(R.string.feed_locked_download_msg), false);
                lockStatus = false;
            } else {
                // At most five identifiers may sit in progressMap. With five already present, a
                // new request only shows a toast and returns false without starting anything.
                if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.txt_download_count), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (!isPodCastTheme || !("audio".equalsIgnoreCase(menu.getType()))) {
                    String url = null;
                    // URL priority is hpub URL, then the content URL for pdf or apdf, then the
                    // download URL, each with the signature appended. If building it throws, url
                    // stays null and is still passed on.
                    try {
                        if (menu.getHpubUrl() != null) {
                            url = (menu.getHpubUrl()) + (AppFeedManager.getSignature());
                        } else if ("pdf".equalsIgnoreCase(menu.getType()) || ("apdf".equalsIgnoreCase(menu.getType()))) {
                            url = (menu.getContentUrl()) + (AppFeedManager.getSignature());
                        } else {
                            url = (menu.getDownloadUrl()) + (AppFeedManager.getSignature());
                        }
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }
                    // The identifier links the download to its progressMap entry and to its
                    // Hpubs/<id> destination.
                    DownloadZipCoroutines downloadZipCoroutines = new DownloadZipCoroutines(url, menu.getIdentifier());
                    downloadZipCoroutines.execute();
                } else {
                    DownloadUtils.downloadAudioFile(menu);
                }
                GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle(), menu.getContentUrl());
                lockStatus = true;
            }
        } else {
            UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false);
        }

        return lockStatus;
    }

    /**
     * Starts an audio download only when a content URL exists and Audios/<id>.<ext> is not already
     * on disk. The extension is derived the same way as in handleDownloadIcon.
     */
    public static void downloadAudioFile(Menu menu) {
        if (!AppUtils.isEmpty(menu.getContentUrl())) {
            String audioContentUrl = menu.getContentUrl();
            String audioHpubId = menu.getIdentifier();
            String extension = audioContentUrl.substring(audioContentUrl.lastIndexOf(".") + 1);
            boolean isAudioAlreadyExist = FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + audioHpubId + "." + extension);
            if (!isAudioAlreadyExist) {
                DownloadAudio downloadAudio = new DownloadAudio(audioHpubId, audioContentUrl, true, AppLifecycleObserver.context);
                downloadAudio.execute();
            }
        }
    }

    /**
     * Chooses what to delete: the audio file, the Pdfs/<id>.pdf file, or the whole Hpubs/<id>
     * folder. An audio item without a content URL passes null.
     */
    public static void deleteDownloadedFile(Menu menu, LinearLayout offlineContainer, ImageView imageViewDownload, Context context) {
        File folder;
        if ("audio".equalsIgnoreCase(menu.getType())) {
            if (!AppUtils.isEmpty(menu.getContentUrl())) {
                String audioContentUrl = menu.getContentUrl();
                String audioHpubId = menu.getIdentifier();
                String extension = audioContentUrl.substring(audioContentUrl.lastIndexOf(".") + 1);
                folder = FileManager.getFolderOnExternalDirectory("Audios" + File.separator + audioHpubId + "." + extension);
            } else {
                folder = null;
            }
        } else {
            if ("pdf".equalsIgnoreCase(menu.getType()) || ("apdf".equalsIgnoreCase(menu.getType()))) {
                folder = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf");
            } else {
                folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());
            }
        }
        showDialog(folder, offlineContainer, imageViewDownload, menu.getTitle(), context);
    }

    /**
     * Nothing is deleted unless Ok is pressed. Deleting and then switching the row back to the
     * download button happen together in the click handler, and Cancel just closes the dialog.
     */
    private static void showDialog(final File path, final View offlineContainer, final View download, final String title, Context context) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.confirm_offline_title))
                .setMessage(context.getString(R.string.confirm_offline_message))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.deleteRecursive(path);
                        offlineContainer.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", title, "");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Extracts Hpubs/<id>.zip, the sibling file of the target folder, into Hpubs/<id>. For id "42"
     * that reads Hpubs/42.zip and writes under Hpubs/42/. Errors inside are printed rather than
     * thrown.
     */
    public static void unzip(String id) throws IOException {
        File file = FileManager.getFolderOnExternalDirectory("Hpubs/" + id);
        String targetFileName = file.getAbsolutePath();
        String zipFileName = file + ".zip";
        try {
            int BUFFER_SIZE = 10 * 1024;
            // The trailing separator keeps a sibling such as Hpubs/42x from passing the prefix
            // check for target Hpubs/42.
            String targetCanonicalPath = new File(targetFileName).getCanonicalPath() + File.separator;

            //create a zipinputstream to read the zip file
            BufferedOutputStream dest;
            FileInputStream fis = new FileInputStream(zipFileName);
            ZipInputStream zis = new ZipInputStream(fis);

            ZipEntry ze;

            //read one entry
            while ((ze = zis.getNextEntry()) != null) {
                //create a new file
                File unzipFile = new File(targetFileName, "/" + ze.getName());

                // skip entries that would be written outside the target folder
                if (!unzipFile.getCanonicalPath().startsWith(targetCanonicalPath)) {
                    // An entry whose canonical path falls outside the target folder, for example
                    // one containing "../", is skipped.
                    continue;
                }

                if (ze.isDirectory()) {
                    unzipFile.mkdirs();
                } else {
                    //if the file's parent directory does not exist, create them
                    unzipFile.getParentFile().mkdirs();


                    //open an output stream
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    dest = new BufferedOutputStream(fout);

                    int b;
                    byte data[] = new byte[BUFFER_SIZE];

                    // Copies the current entry in chunks of up to 10 KB until the zip stream
                    // reports the end of that entry.
                    while ((b = zis.read(data)) != -1) {
                        dest.write(data, 0, b);
                    }

                    zis.closeEntry();

                    //flush the output stream and close
                    dest.close();
                    fout.close();

                }
            }

            zis.close();
        } catch (Exception exe) {
            System.out.println(exe.getMessage());
        }
    }

    /**
     * Returns false only when the user-enabled flag is set and the download-video flag is off.
     * When the user-enabled flag is not set, it returns true whatever the other flag holds.
     */
    public static boolean isDownloadVideoEnabledInSettings() {

        if (PersistentManager.isDownloadVideoUserEnabled()) {
            if (PersistentManager.isDownloadVideoEnabled()) {
                return true;
            } else {
                return false;
            }

        } else {
            return true;

        }
    }
}
