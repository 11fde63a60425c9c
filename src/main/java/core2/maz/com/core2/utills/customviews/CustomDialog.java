package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.managers.FileManager;

/**
 * Shows an article clipping (the cropped screenshot in the temp folder) with the article's title
 * and link, and offers to save it to the gallery or share it. Closing the dialog without saving
 * removes the temporary image.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * The same name is used to load the clipping and to delete it on Cancel.
     */
    private static final String CLIPPING_NAME = "screenshot";

    private final Activity activity;
    private final String filePath;
    private final Menu menu;
    private final String title;
    private final OnSaveCroppedImage onSaveCroppedImage;

    /**
     * @param filePath the article's link, shown under its title
     */
    public CustomDialog(Activity activity, String filePath, Menu menu, String title, OnSaveCroppedImage onSaveCroppedImage) {
        // The activity is kept for sharing.
        super(activity);
        this.activity = activity;
        this.filePath = filePath;
        this.menu = menu;
        this.title = title;
        this.onSaveCroppedImage = onSaveCroppedImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clipping);

        ImageView clippingImage = findViewById(R.id.imageViewClipping);
        TextView titleText = findViewById(R.id.textViewClippingTitle);
        TextView linkText = findViewById(R.id.textViewClippingLink);
        Button saveButton = findViewById(R.id.buttonClippingSave);
        Button shareButton = findViewById(R.id.buttonClippingShare);
        Button cancelButton = findViewById(R.id.buttonClippingCancel);

        // A missing or unreadable file leaves the image view empty instead of failing.
        File clipping = FileManager.getCropedImageFileName(CLIPPING_NAME);
        if (clipping.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(clipping.getAbsolutePath());
            if (bitmap != null) {
                clippingImage.setImageBitmap(bitmap);
            }
        }
        titleText.setText(title);
        // An empty title or link hides its row.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        linkText.setText(filePath);
        linkText.setVisibility(TextUtils.isEmpty(filePath) ? View.GONE : View.VISIBLE);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonClippingSave) {
            // the listener moves the clipping to the gallery, asking for permission first if needed
            if (onSaveCroppedImage != null) {
                onSaveCroppedImage.saveImage();
            }
            // The dialog closes right away, and the listener finishes the save on its own.
            dismiss();
        } else if (id == R.id.buttonClippingShare) {
            // Sharing leaves the temporary image in place.
            ShareUtils.shareImage(activity, menu);
            dismiss();
        } else if (id == R.id.buttonClippingCancel) {
            // Only the Cancel button deletes the temporary image here.
            FileManager.deleteImageInTempFile(CLIPPING_NAME);
            dismiss();
        }
    }

    /**
     * Implemented by the screen that made the clipping: saves it to the gallery.
     */
    public interface OnSaveCroppedImage {
        void saveImage();
    }
}
