/*
 * Wraps file I/O under the app's external files directory, using folders such as "Archive" for
 * downloaded fonts and "tempo" for temporary PNGs. Several writers call
 * getFolderOnExternalDirectory first, so their folder is created on demand before a stream is
 * opened. Images are saved as PNG, fonts are streamed from an OkHttp ResponseBody, and text is
 * written, appended, read back as UTF-8 or truncated. Most failures are logged and swallowed, and
 * two write paths start a ClearAutoCache task on an IOException. Bitmaps read from a stream are
 * downsampled with a two-pass BitmapFactory decode.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Random;

import okhttp3.ResponseBody;

public class FileManager {



    /**
     * Resolves path against getExternalFilesDir(null) and returns true for an existing file as
     * well as an existing directory.
     */
    public static boolean checkIfFolderExistsOnExternalDirectory (String path) {


            File appDir= MyApplication.getAppContext().getExternalFilesDir(null);
            File file=new File(appDir, path);
            if(file.exists())
                return true;


        return false;
    }

    /**
     * Resolves the path the same way, but returns the File, or null when nothing exists there; it
     * never creates anything.
     */
    public static File getFileOnExternalDirectory (String path) {


        File appDir= MyApplication.getAppContext().getExternalFilesDir(null);
        File file=new File(appDir, path);
        if(file.exists())
            return file;


        return null;
    }

    /**
     * Creates the folder on demand: "tempo" gives <externalFilesDir>/tempo, with mkdirs called
     * first if it is missing. When AppUtils.containsData rejects the path or mkdirs fails, the
     * external files root itself is returned, so callers then write into the root.
     */
    public static File getFolderOnExternalDirectory (String path) {


        File appDir= MyApplication.getAppContext().getExternalFilesDir(null);
        if(AppUtils.containsData(path)) {
            File file = new File(appDir, path);

            if (file.exists())
                appDir = file;
            else
                appDir = file.mkdirs() ? file : appDir;
        }

        return appDir;
    }


    /**
     * filePath is used as given, so its directory must already exist; a null bitmap returns null
     * before any stream is opened.
     */
    public static File getImage(Bitmap image, String fileName, String filePath)
    {
        File  file=new File(filePath+ File.separator+fileName);
        if (image == null) {
            return null;
        }

        try{
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        }
        catch (IOException exception){
            exception.printStackTrace();
            // After a failed write a ClearAutoCache task is started, and the File is still
            // returned.
            new ClearAutoCache(null,false).execute();
        }

        return file;
    }


    /**
     * Streams a downloaded font body into Archive/fileName, the folder FontManger.getTypeface
     * reads from. Both streams are closed in finally, and any failure is only logged.
     */
    public static void saveFont(ResponseBody body, String fileName){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = body.byteStream();

            outputStream = null;

                File parent = getFolderOnExternalDirectory("Archive");

            File fontfile = new File(parent, fileName);

            outputStream = new FileOutputStream(fontfile);
            copyFile(inputStream, outputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
     * owns closing.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Buffers the whole stream in memory because the bytes are decoded twice: once for bounds
     * only, then with an inSampleSize from getBitmapOptions. Returns null if reading fails.
     */
    public static Bitmap getScaledDownBitmapFromUri(InputStream fileInputStream, int requiredWidth, int requiredHeight)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            copyFile(fileInputStream, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] imageBytes = stream.toByteArray();

        BitmapFactory.Options unscaledBitmapOptions = getBitmapOptions();
        // With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth and
        // outHeight; for undecodable data these are -1, so the scale stays 1 and the second decode
        // returns null.
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, unscaledBitmapOptions);
        int heightOfImage = unscaledBitmapOptions.outHeight;
        int widthOfImage = unscaledBitmapOptions.outWidth;

        BitmapFactory.Options scaledBitmapOptions = getBitmapOptions(heightOfImage, widthOfImage, requiredHeight, requiredWidth);

        Bitmap resizedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, scaledBitmapOptions);

        return resizedBitmap;
    }

    private static BitmapFactory.Options getBitmapOptions(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Picks the smallest power-of-two sample size that fits the image inside the bounds. Example:
     * a 4000 wide, 3000 high image with a required width of 1080 and height of 1920 is landscape,
     * so the bounds become 1920 wide and 1080 high. Factor 2 gives 1500 high, still over 1080,
     * while factor 4 gives 750 by 1000, which fits, so inSampleSize is 4.
     */
    private static BitmapFactory.Options getBitmapOptions(int heightOfImage, int widthOfImage, int requiredHeight, int requiredWidth){
        // Landscape images swap the required bounds
        if(heightOfImage < widthOfImage){
            int temp = requiredWidth;
            requiredWidth = requiredHeight;
            requiredHeight = temp;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        int scaleFactor = 1;
        for(int factor = 1; heightOfImage / factor > requiredHeight || widthOfImage / factor > requiredWidth;){
            factor *= 2;
            scaleFactor = factor;
        }

        options.inSampleSize = scaleFactor;
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * Overwrites tempo/<name>.png and returns null on any exception, including a null bitmap.
     * Quality 100 has no effect because PNG is lossless.
     */
    public static File saveImageInTempFile(Bitmap bmp, String name) {
        File file_name = null;
        try {
            String file_path = FileManager.getFolderOnExternalDirectory("tempo").toString();
            String image_name = name;
            String file_image = file_path + "/" + image_name + ".png";
            file_name = new File(file_image);

            FileOutputStream out = new FileOutputStream(file_name);

            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return file_name;
    }

    /**
     * This saves the image in specified Folder in the name of app
     */
    public static void saveCropImageInGallery(Context context) {
        try {
            // Expects tempo/screenshot.png, the path saveImageInTempFile writes for the name
            // "screenshot", and moves it into DCIM/<app name> under a name built from
            // getRandomNotificationId.
            File oldPath = getCropedImageFileName("screenshot");
            String path;
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + context.getString(R.string.kAppName);
            File storagePath = new File(path);
            if (!storagePath.exists()) {
                storagePath.mkdirs();
            }
            File newPath = new File(storagePath.toString() + File.separator + "article" + getRandomNotificationId() + ".png");

            oldPath.renameTo(newPath);

            // API 19 and later scan only the new file so it appears in the gallery; older versions
            // broadcast ACTION_MEDIA_MOUNTED for all external storage.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(newPath.toString()));
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            Toast.makeText(context, "Saved successfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Only builds tempo/<name>.png, the same naming saveImageInTempFile and deleteImageInTempFile
     * use; the tempo folder is created if missing, but the file is not.
     */
    public static File getCropedImageFileName(String name) {
        String file_path = FileManager.getFolderOnExternalDirectory("tempo").toString();
        String image_name = name;
        String file_image = file_path + "/" + image_name + ".png";
        return new File(file_image);
    }

    /**
     * Returns 1000 plus a random int modulo 8001; a draw of 16005 gives 16005 % 8001 = 3, so the
     * result is 1003.
     */
    public static int getRandomNotificationId() {
        Random rand = new Random();

        int n = rand.nextInt() % (9001 - 1000) + 1000;
        return n;
    }

    /**
     * A missing file is ignored, because delete just returns false.
     */
    public static void deleteImageInTempFile(String name) {
        try {
            String file_path = FileManager.getFolderOnExternalDirectory("tempo").toString();
            String image_name = name;
            String file_image = file_path + "/" + image_name + ".png";
            File tempFile = new File(file_image);
            tempFile.delete();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Overwrites the file at fileName, used as given, with content; null or empty content returns
     * before the file is touched. For names containing ".html", each "offline-default.css"
     * reference gets a prefix, so folderName "news" yields "news-offline-default.css".
     */
    public static void writeSavedFile(String fileName, String content, String folderName){
        try {


            if(TextUtils.isEmpty(content))return;
            String temp = content;
            if(fileName.contains(".html")){
                content = temp.replace("offline-default.css", folderName + "-offline-default.css");
            }

            File file = new File(fileName);
            FileWriter fileWriter = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.close();
        }  catch (IOException ex) {
            ex.printStackTrace();
            new ClearAutoCache(null,false).execute();
        }
    }

    /**
     * Saves the bitmap as PNG in the given folder and returns its file
     */
    public static File getImagePath(Bitmap bitmap, String imageNameToSaveWith, String folderPath) {

        File fileName=null;

        File dirName = getFolderOnExternalDirectory(folderPath);
        if (dirName != null) {
            fileName = new File(dirName, imageNameToSaveWith);
        }

        // The folder has already been created by this point, so a null bitmap still leaves it
        // behind.
        if(bitmap == null)return null;
        try{
            FileOutputStream out = new FileOutputStream(fileName);
            // An IOException here is not logged, and the File is still returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        }
        catch (IOException exception){

        }

        return fileName;
    }


    /**
     * Only builds the path: the folder is created if missing, but the image file is not. Returns
     * null when AppUtils.isEmpty reports the folder File as empty.
     */
    public static File getFileImagePath(String dirName, String imageNameToSaveWith) {

        File dirPathName = getFolderOnExternalDirectory(dirName);

        if (!AppUtils.isEmpty(dirPathName)) {
            return new File(dirPathName.getAbsolutePath() + File.separator + imageNameToSaveWith);
        }

        return null;
    }

    /**
     * It will allow us to append the log of localytics
     */
    public static void appendTextInLocalyticsFile(String strLog) {
        // Null or empty entries are skipped, so no blank write creates the log file.
        if(TextUtils.isEmpty(strLog))return;
        writeContentInFile(DirectoryUtils.getLocalyticsDirectoryFileObject(), DirectoryUtils.getLocalyticsLogFileObject(), strLog);
    }

    public static void appendTextInAnalyticsFile(String strLog) {
        // Same as the Localytics variant, but with the analytics folder and log file from
        // DirectoryUtils.
        if(TextUtils.isEmpty(strLog))return;
        writeContentInFile(DirectoryUtils.getAnalyticsDirectoryFileObject(), DirectoryUtils.getAnalyticsLogFileObject(), strLog);
    }

    /**
     * Content is written as platform-default-charset bytes and added after any existing text;
     * failures are only logged.
     */
    public static void writeContentInFile(File flogDirectory, File fLogFile, String content) {
        FileOutputStream out = null;
        try {
            // Create the log directory if missing
            if (!flogDirectory.isDirectory()) {
                flogDirectory.mkdirs();
            }

            // Append the content to the log file
            if (fLogFile.exists())
                out = new FileOutputStream(fLogFile, true);
            else {
                out = new FileOutputStream(fLogFile);
            }
            out.write(content.getBytes());
            out.flush();
            // Closing here and again in finally is harmless, because a second close on a
            // FileOutputStream does nothing.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException ioe) {

                }
        }
    }

    /**
     * Decodes the file as UTF-8, one char at a time; any IOException, including a missing file, is
     * rethrown unchecked, unlike the methods above that swallow errors.
     */
    public static String readStream(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            Reader reader = new InputStreamReader(fileInputStream, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                stringBuilder.append((char) c);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return stringBuilder.toString();
    }

    /**
     * Truncates the file to zero length, creating it if absent, by opening a PrintWriter and
     * writing nothing; failures such as a missing parent folder are only logged.
     */
    public static void restFileContent(File file){
        PrintWriter printWriter = null;

        try {
            printWriter = new PrintWriter(file);
            printWriter.print("");
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
}
