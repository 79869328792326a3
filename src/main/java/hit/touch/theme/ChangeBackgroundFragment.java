/*
 * Offers three ways to set the theme background: a solid color, a camera photo or a gallery image.
 * Each option is a list header above an adapter of theme color codes. A tap on a header starts the
 * matching flow, and onActivityResult chains pick, then CropRectangleActivity, then
 * ThemeActivity.updateBackground. captureUri carries the camera file across that round trip and is
 * kept in the saved instance state. A receiver, registered in onSetUpView and removed in
 * onDestroy, repaints the solid-color header when a theme-change broadcast arrives, and
 * ChangeIconFragment overrides the three actions and the result handling to reuse this screen.
 */
package hit.touch.theme;

import aba.assistive.touch.assistivetouch.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hit.touch.BroadCastLib;
import hit.touch.ConstainKey;
import hit.touch.CropRectangleActivity;
import hit.touch.SettingHelper;
import hit.touch.ThemeActivity;
import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeBackgroundFragment extends HITFragment {
    private ListView list;
    private Adapter adapter;
    /**
     * Backing list for the adapter; init empties it on every setup before the adapter is built.
     */
    private List<String> themes = new ArrayList<>();
    /**
     * Header rows are created once, and the null checks in init keep a repeated setup from adding
     * them twice.
     */
    private View headerSolid, headerIcon, headerBackground;
    /**
     * Kept in a field, and in the saved state, because the camera result carries no image URI; the
     * crop step reads it from here.
     */
    protected Uri captureUri;


    /**
     * Builds the three headers in a fixed order (solid, camera, gallery) that onItemClickListener
     * relies on for positions 0, 1 and 2. It must run after onGetView has found the list.
     */
    private void init() {
        if (headerSolid == null) {
            headerSolid = LayoutInflater.from(activity).inflate(R.layout.item_header_solid_theme, null);
            // The solid header's swatch is painted with the current theme color, and the receiver
            // repaints it on later changes.
            ThemeUtil.updateTheme(
                    ViewUtil.findView(headerSolid, R.id.wrap_image),
                    (ImageView) ViewUtil.findView(headerSolid, R.id.image),
                    SettingHelper.getInstance().getTheme_color()
            );
            TextView text = ViewUtil.findView(headerSolid, R.id.text);
            text.setText(R.string.lbl_use_solid);

            list.addHeaderView(headerSolid);
        }

        if (headerIcon == null) {
            headerIcon = LayoutInflater.from(activity).inflate(R.layout.item_change_theme_type, null);
            ((ImageView) ViewUtil.findView(headerIcon, R.id.image)).setImageResource(R.drawable.ic_camera);
            ((TextView) ViewUtil.findView(headerIcon, R.id.text)).setText(R.string.lbl_take_photo);

            list.addHeaderView(headerIcon);
        }

        if (headerBackground == null) {
            headerBackground = LayoutInflater.from(activity).inflate(R.layout.item_change_theme_type, null);
            ((ImageView) ViewUtil.findView(headerBackground, R.id.image)).setImageResource(R.drawable.ic_galery);
            ((TextView) ViewUtil.findView(headerBackground, R.id.text)).setText(R.string.lbl_choose_galery);

            list.addHeaderView(headerBackground);
        }

        if (themes == null) {
            themes = new ArrayList<>();
        } else {
            themes.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the picked content URI is passed to the rectangle crop screen as the
        // intent data.
        if (requestCode == ThemeActivity.PICK_FROM_GALLERY_BACKGROUND && resultCode == Activity.RESULT_OK) {
            DebugLog.i("activity result pick background from gallery: %s", data.getData());

            Intent intent = new Intent(activity, CropRectangleActivity.class);
            intent.setData(data.getData());
            startActivityForResult(intent, ThemeActivity.CROP_FROM_BACKGROUND);
        } else if (requestCode == ThemeActivity.CROP_FROM_BACKGROUND && resultCode == Activity.RESULT_OK) {
            ((ThemeActivity) activity).updateBackground(true);
        } else if (requestCode == ThemeActivity.PICK_FROM_CAMERA_BACKGROUND && resultCode == Activity.RESULT_OK) {
            // Camera result: the capture wrote to captureUri, so that URI is what gets cropped,
            // sent as an extra under ConstainKey.DATA rather than as the intent data.
            DebugLog.i("activity result pick background from camera:");

            // Notifies content observers that the file at captureUri has changed.
            activity.getContentResolver().notifyChange(captureUri, null);
            // If the crop screen cannot start, the failure is logged and the result is dropped.
            try {
                Intent intent = new Intent(activity, CropRectangleActivity.class);
                intent.putExtra(ConstainKey.DATA, captureUri);
                startActivityForResult(intent, ThemeActivity.CROP_FROM_BACKGROUND);
            } catch (Exception e) {
                DebugLog.e("error when start activity to crop" + e.getMessage());
            }
        }
    }

    @Override
    public void onGetView() {
        super.onGetView();

        // The list must be found here, before onSetUpView adds the headers and sets the adapter.
        list = findView(R.id.list);
    }

    @Override
    public void onSetUpView(Bundle bundle) {
        super.onSetUpView(bundle);
        // Restores the camera URI after the fragment is recreated, so a camera result that arrives
        // later still finds its file.
        if (bundle != null) {
            captureUri = bundle.getParcelable("captureUri");
        }
        // SettingHelper is set up before init reads the theme color for the solid header.
        SettingHelper.getInstance().init(getActivity());
        init();

        // The adapter is built after init, so it binds the cleared list.
        adapter = new Adapter(activity, themes);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClickListener);

        activity.registerReceiver(receiver, new IntentFilter(BroadCastLib.ACTION_CHANGE_THEME));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The header null check covers a broadcast that arrives before init has created the
            // header.
            if (BroadCastLib.ACTION_CHANGE_THEME.equalsIgnoreCase(action)
                    && headerSolid != null) {
                ThemeUtil.updateTheme(
                        ViewUtil.findView(headerSolid, R.id.wrap_image),
                        (ImageView) ViewUtil.findView(headerSolid, R.id.image),
                        SettingHelper.getInstance().getTheme_color()
                );
            }
        }
    };

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In a ListView the header rows come first in the positions, so 0, 1 and 2 are the
            // headers in the order init added them. A tap on an adapter row matches no case and
            // does nothing.
            switch (position) {
                case 0:
                    useSolid();
                    break;

                case 1:
                    takePhoto();
                    break;

                case 2:
                    chooseFromGallery();
                    break;
            }
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onSetUpView under the same key.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onSetUpView.
        if (activity != null && receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Asks any app that serves image content to pick one, and the result comes back under the
     * background gallery request code. If no app handles the intent, the tap does nothing.
     */
    protected void chooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, ThemeActivity.PICK_FROM_GALLERY_BACKGROUND);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Points the camera at a fresh file and remembers its URI. Nothing starts when no camera app
     * resolves, and any exception, including a failed file setup, is only logged.
     */
    protected void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = createTemporaryFile("picture", ".jpg");
                captureUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(intent, ThemeActivity.PICK_FROM_CAMERA_BACKGROUND);
            }
        } catch (Exception ex) {
            DebugLog.e("error when take photo " + ex.getMessage());
        }
    }

    /**
     * Builds a path in the public Pictures directory, subfolder MyCameraApp, named IMG_ plus a
     * yyyyMMdd_HHmmss timestamp and .jpg. The file itself is not created here, and null is
     * returned when the folder cannot be made. Two calls within the same second give the same
     * name.
     */
    protected File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        tempDir = new File(tempDir, "MyCameraApp");
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                DebugLog.d("failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(tempDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Clearing the stored background bitmap leaves the solid color in use; false is passed on to
     * updateBackground.
     */
    protected void useSolid() {
        SettingHelper.getInstance().setBackgroundBitmap(activity, null);
        ((ThemeActivity) activity).updateBackground(false);
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_custom;
    }


    /**
     * Rows of theme color codes; the row whose code equals the current theme color, ignoring case,
     * is highlighted.
     */
    private class Adapter extends HitAdapter<String> {


        public Adapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Holder hd;
            if (v == null) {
                v = LayoutInflater.from(activity).inflate(R.layout.item_change_theme_type, null);

                hd = new Holder();
                hd.image = ViewUtil.findView(v, R.id.image);
                hd.wrap_image = ViewUtil.findView(v, R.id.wrap_image);

                v.setTag(hd);
            } else {
                hd = (Holder) v.getTag();
            }
            String color_code = (String) getItem(position);
            // A recycled row is set back to transparent when its code no longer matches.
            v.setBackgroundResource(SettingHelper.getInstance().getTheme_color().equalsIgnoreCase(color_code)
                    ? R.color.button_main_n
                    : android.R.color.transparent);
            // Paints the swatch with this row's color code.
            ThemeUtil.updateTheme(hd.wrap_image, hd.image, color_code);

            return v;
        }
    }

    private final class Holder {
        private ImageView image;
        private View wrap_image;
    }

}
