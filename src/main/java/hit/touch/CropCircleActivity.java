/*
 * Crops a picked image to a square and stores it as the floating button's icon, reusing the
 * rectangle crop screen's button wiring and cancel path. It swaps in a circle cropper layout, sets
 * the output size from the touch size, and saves through setIconBitmap instead of
 * setBackgroundBitmap. The image comes from the DATA Uri extra or the intent's data, and is turned
 * upright using the orientation the parent's getOrientation reads.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.edmodo.cropper.CropCircleImageView;

import hit.util.DebugLog;
import hit.util.SimpleProgressDialog;

import java.io.InputStream;

public class CropCircleActivity extends CropRectangleActivity {
    /**
     * Its own field, because the parent's image is private; since setUpCustomView is overridden,
     * the parent's field stays unassigned, which is why onSetUpView and doCrop are overridden too.
     */
    private CropCircleImageView image;
    private SimpleProgressDialog progressDialog;
    private int size_output;

    @Override
    public int getLayout() {
        return R.layout.activity_crop_circle;
    }

    @Override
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
            if (intent.hasExtra(ConstainKey.DATA)) {
                Uri uri = getIntent().getParcelableExtra(ConstainKey.DATA);
                DebugLog.i("receiver uri: %s", uri);
                ContentResolver cr = getContentResolver();
                orient = getOrientation(uri);
                bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
            } else {
                Uri selectedImageUri = intent.getData();
                InputStream image_stream = getContentResolver().openInputStream(intent.getData());
                orient = getOrientation(selectedImageUri);
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();

            }

            if (bitmap != null) {
                DebugLog.i("orient: %d", orient);
                if (orient != 0) {
                    // Rotating around the centre with a filtered createBitmap yields an upright
                    // image; for example, a 4000x3000 photo with orientation 90 becomes 3000x4000.
                    matrix.postRotate(orient, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // Width and height are both the touch size, so with the 1:1 fixed ratio the saved
                // icon is a square of exactly that many pixels.
                size_output = SettingHelper.getInstance().getTouchSize();
                image.setImageBitmap(bitmap);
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

    @Override
    protected void doCrop() {
        // As in the parent, the dialog is reused across taps, and show is skipped if it is
        // already visible.
        if (progressDialog == null) {
            progressDialog = SimpleProgressDialog.newInstance(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        new Thread() {
            @Override
            public void run() {
                // Cropping and saving run off the UI thread; the dialog dismissal, result and
                // finish are posted back with runOnUiThread because they touch views.
                final Bitmap resultBitmap = image.getCroppedImage();
                SettingHelper.getInstance().setIconBitmap(getApplicationContext(), resultBitmap);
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
}
