/*
 * Lets the user crop a picked image into a square with rounded corners and saves it as the
 * floating button's background. The image is loaded from a DATA Uri extra or from the intent's
 * data, then rotated upright using the MediaStore orientation column. The crop button saves the
 * result on a worker thread, then returns RESULT_OK; cancel returns RESULT_CANCELED. Subclasses
 * change the cropper view through setUpCustomView and override onSetUpView and doCrop.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import hit.util.DebugLog;
import hit.util.SimpleProgressDialog;
import hit.widgets.HITActivity;

import java.io.InputStream;

public class CropRectangleActivity extends HITActivity {
    private CropImageView image;
    private View crop;
    private View cancel;
    private int size_output;
    private SimpleProgressDialog progressDialog;
    /**
     * One listener serves both buttons, branching on the view id; cancel sets its result before
     * finish so the caller sees it.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    doCancel();
                    finish();
                    break;
                case R.id.crop:
                    doCrop();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_crop;
    }

    @Override
    public void onGetView() {
        // Enter animations slide in from the right, and exit animations reverse the direction.
        enter_anim_in = R.anim.in_from_right;
        enter_anim_out = R.anim.out_to_left;

        exit_anim_in = R.anim.in_from_left;
        exit_anim_out = R.anim.out_to_right;
        // Called before the buttons are bound, so a subclass can bind its own cropper view from a
        // different layout while the crop and cancel ids stay shared.
        setUpCustomView();
        crop = findView(R.id.crop);
        cancel = findView(R.id.cancel);
        crop.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

    }

    protected void setUpCustomView() {
        image = findView(R.id.image);

    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        Intent intent = getIntent();

        try {
            Bitmap bitmap = null;
            int orient = 0;
            Matrix matrix = new Matrix();
            // A Uri sent as a parcelable DATA extra wins; otherwise the Uri is taken from the
            // intent's data, as when the activity is started with a picked content Uri.
            if (intent.hasExtra(ConstainKey.DATA)) {
                Uri uri = getIntent().getParcelableExtra(ConstainKey.DATA);
                DebugLog.i("receiver uri: %s", uri);
                ContentResolver cr = getContentResolver();
                orient = getOrientation(uri);
                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            } else {
                Uri selectedImageUri = intent.getData();
                // The stream is closed only after decoding succeeds; if decoding throws, the catch
                // below runs without closing it.
                InputStream image_stream = getContentResolver().openInputStream(intent.getData());
                orient = getOrientation(selectedImageUri);
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();

            }

            // A null bitmap leaves the cropper empty and the activity open, with no error shown.
            if (bitmap != null) {
                DebugLog.i("orient: %d", orient);
                if (orient != 0) {
                    matrix.postRotate(orient, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // The output size comes from a fixed dimension resource, not the touch size as in
                // the circle subclass, so backgrounds keep one pixel size.
                size_output = getResources().getDimensionPixelSize(R.dimen.layout_setting_width_height);
                image.setImageBitmap(bitmap);
                // The rounding radius comes from the same dimension the background uses, so the
                // crop preview matches the drawn corners.
                image.setRoundPx(getResources().getDimensionPixelOffset(R.dimen.bg_easy_touch_radius));
                image.setSizeOutput(size_output, size_output);
                image.setAspectRatio(1, 1);
                image.setFixedAspectRatio(true);

            }
        } catch (Exception e) {
            DebugLog.e("error when get data " + e);
            Toast.makeText(getApplicationContext(), R.string.mess_error_crop, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Returns the rotation in degrees, such as 90, from the media store row for the Uri; a null
     * cursor, an empty result or a null column value all give 0, meaning no rotation.
     */
    public int getOrientation(Uri selectedImage) {
        int orientation = 0;
        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);
        if (cursor != null) {
            final int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            if (cursor.moveToFirst()) {
                if (cursor.isNull(orientationColumnIndex)) {
                    orientation = 0;
                } else {
                    orientation = cursor.getInt(orientationColumnIndex);
                }
            }
            // Closed only inside the non-null branch, since a null cursor has nothing to release.
            cursor.close();
        }
        return orientation;
    }

    /**
     * The dialog is created once and reused, and shown only if it is not already visible, so
     * repeated taps do not stack dialogs.
     */
    protected void doCrop() {
        if (progressDialog == null) {
            progressDialog = SimpleProgressDialog.newInstance(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        new Thread() {
            @Override
            public void run() {
                final Bitmap resultBitmap = image.getCroppedImage();
                // The cropped bitmap is handed to SettingHelper with the application context,
                // which stays valid even if this activity is finishing.
                SettingHelper.getInstance().setBackgroundBitmap(getApplicationContext(), resultBitmap);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }.start();

    }

    /**
     * Sets RESULT_CANCELED explicitly; the click handler calls finish right after.
     */
    private void doCancel() {
        setResult(RESULT_CANCELED);
    }
}
