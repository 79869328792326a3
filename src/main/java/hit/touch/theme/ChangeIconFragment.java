/*
 * Reuses the background screen to set the icon instead. The headers and camera-file handling stay
 * the same, but this class uses icon request codes, CropCircleActivity for cropping and the icon
 * bitmap in SettingHelper. The result handler runs the parent's handler first, then follows the
 * icon chain: pick, circle crop, then ThemeActivity.updateIcon.
 */
package hit.touch.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import hit.touch.ConstainKey;
import hit.touch.CropCircleActivity;
import hit.touch.SettingHelper;
import hit.touch.ThemeActivity;
import hit.util.DebugLog;

import java.io.File;

public class ChangeIconFragment extends ChangeBackgroundFragment {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handler only acts on the background request codes, so the icon branches
        // below handle their own codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ThemeActivity.PICK_FROM_GALLERY_ICON && resultCode == Activity.RESULT_OK) {
            DebugLog.i("activity result pick background from gallery: %s", data.getData());
            // Gallery pick: the picked URI is passed to the circle crop screen as the intent data.
            Intent intent = new Intent(activity, CropCircleActivity.class);
            intent.setData(data.getData());
            startActivityForResult(intent, ThemeActivity.CROP_FROM_ICON);
        } else if (requestCode == ThemeActivity.CROP_FROM_ICON && resultCode == Activity.RESULT_OK) {
            ((ThemeActivity) activity).updateIcon(true);
        } else if (requestCode == ThemeActivity.PICK_FROM_CAMERA_ICON && resultCode == Activity.RESULT_OK) {
            // Camera result: crops the file at captureUri, which the parent restores from the
            // saved state.
            DebugLog.i("activity result pick background from camera:");
            activity.getContentResolver().notifyChange(captureUri, null);
            try {
                Intent intent = new Intent(activity, CropCircleActivity.class);
                intent.putExtra(ConstainKey.DATA, captureUri);
                startActivityForResult(intent, ThemeActivity.CROP_FROM_ICON);
            } catch (Exception e) {
                DebugLog.e("error when start activity to crop" + e.getMessage());
            }
        }
    }

    @Override
    protected void chooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, ThemeActivity.PICK_FROM_GALLERY_ICON);

        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = createTemporaryFile("picture", ".jpg");
                captureUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(intent, ThemeActivity.PICK_FROM_CAMERA_ICON);
            }
        } catch (Exception ex) {
            DebugLog.e("error when take photo " + ex.getMessage());
        }
    }

    @Override
    protected void useSolid() {
        SettingHelper.getInstance().setIconBitmap(activity, null);
        ((ThemeActivity) activity).updateIcon(true);
    }

}
