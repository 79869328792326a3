/*
 * Robolectric tests of ThemeActivity with native graphics, so pixels can be read back. setUp
 * creates MakeEasyService first and keeps its button and panel windows, then builds the activity
 * through a controller that one test later recreates. page() and list() reach the icon and
 * background pages. picture() writes a three-band image, and pickFromGallery, crop and
 * cropAndReturn take it through the gallery request, the crop screen and the result back to
 * ThemeActivity. saved() then decodes the file the crop wrote, so pixel checks can show what part
 * of the picture was kept.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import hit.touch.theme.ChangeBackgroundFragment;
import hit.touch.theme.ChangeIconFragment;
import hit.widgets.HITViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme screen: solid colour, custom icon and panel background, and the crops that make them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeActivityTest {
    /**
     * The three band colours of picture(). Only the middle band is green, so a centred crop can be
     * told apart from one taken from an edge.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE;
    private Application app;
    private ActivityController<ThemeActivity> controller;
    private ThemeActivity theme;
    private View floatingButton, floatingPanel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service's windows must exist before the activity opens so that theme changes can be
        // checked on them; index 0 is the button and index 1 is the panel.
        Robolectric.buildService(MakeEasyService.class).create();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews();
        floatingButton = windows.get(0);
        floatingPanel = windows.get(1);
        controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        theme = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void page(int position) {
        ((HITViewPager) theme.findViewById(R.id.pager)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
    }

    private AdapterView<?> list(Class<? extends Fragment> page) {
        for (Fragment fragment : theme.getSupportFragmentManager().getFragments()) {
            // Matches the page fragment by its exact class and throws if no such page is attached.
            if (fragment != null && fragment.getClass() == page) {
                return (AdapterView<?>) fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(page + " is not shown");
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static int color(ImageView image) {
        // Reads the solid colour of an image whose drawable is a GradientDrawable.
        return ((GradientDrawable) image.getDrawable()).getColor().getDefaultColor();
    }

    /** A picture in three vertical bands, red, green and blue, 300 by 100. */
    private Uri picture() throws Exception {
        // Columns 0 to 99 stay red, 100 to 199 become green and 200 to 299 become blue. A centred
        // 100 by 100 square is all green.
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        for (int x = 100; x < 300; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, x < 200 ? GREEN : BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a picture from the gallery row and returns the crop screen the app starts. */
    private Intent pickFromGallery(AdapterView<?> list, Uri picture) {
        // Row 2 of a theme list opens the gallery. The result carries the picture URI, and the
        // activity is expected to start a crop screen for a result, which is returned here.
        tap(list, 2);
        ShadowActivity.IntentForResult gallery = shadowOf(theme).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        shadowOf(theme).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return shadowOf(theme).getNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen to its end. */
    private void crop(Class<? extends CropRectangleActivity> screen, Intent intent, int button, int expected) throws Exception {
        CropRectangleActivity crop = Robolectric.buildActivity(screen, intent).setup().get();
        crop.findViewById(button).performClick();
        // The crop finishes off the main thread, so the loop polls up to 250 times, 20 ms apart
        // (about five seconds), idling the main looper until the screen is finishing.
        for (int i = 0; i < 250 && !crop.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, shadowOf(crop).getResultCode());
    }

    private void cropAndReturn(Class<? extends CropRectangleActivity> screen, Intent intent) throws Exception {
        crop(screen, intent, R.id.crop, Activity.RESULT_OK);
        // The crop intent is passed as the request so ThemeActivity matches the result to it. The
        // result data is null because the crop writes its file itself.
        shadowOf(theme).receiveResult(intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    private Bitmap saved(String name) {
        // Returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath());
    }

    @Test
    public void solidColourIsSavedHighlightedAndShownEverywhere() {
        GridView grid = theme.findViewById(R.id.grid);
        String[] colours = app.getResources().getStringArray(R.array.solid_color_themes);
        assertEquals(colours.length, grid.getAdapter().getCount());
        // Picks the fourth colour of solid_color_themes.
        grid.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();

        int chosen = Color.parseColor(colours[3]);
        assertEquals(colours[3], SettingHelper.getInstance().getTheme_color());
        int highlight = app.getResources().getColor(R.color.button_main_n);
        assertEquals(highlight, ((ColorDrawable) grid.getAdapter().getView(3, null, grid).getBackground()).getColor());
        // Items that are not chosen get a fully transparent background.
        assertEquals(0, ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
        assertEquals(chosen, color((ImageView) theme.findViewById(R.id.image)));
        assertEquals(chosen, ((GradientDrawable) theme.findViewById(R.id.wrap_settings).getBackground()).getColor().getDefaultColor());
        assertEquals(chosen, color((ImageView) floatingButton.findViewById(R.id.image)));
        assertEquals(chosen, ((GradientDrawable) floatingPanel.findViewById(R.id.background).getBackground()).getColor().getDefaultColor());

        // The panel window is not laid out in the test, so the indicator is measured and laid out
        // at 90 by 12 by hand before drawing. Its middle pixel must be in the chosen colour.
        View indicator = floatingPanel.findViewById(R.id.indicator);
        indicator.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 90, 12);
        Bitmap dots = Bitmap.createBitmap(90, 12, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        assertEquals(chosen, dots.getPixel(45, 6));
    }

    @Test
    public void radioGroupAndPagerStayInStepAndPreviewsOpenTheirPages() {
        RadioGroup group = theme.findViewById(R.id.group);
        HITViewPager pager = theme.findViewById(R.id.pager);
        group.check(R.id.all);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(R.id.done, group.getCheckedRadioButtonId());
        pager.setCurrentItem(0);
        assertEquals(R.id.todo, group.getCheckedRadioButtonId());

        // Tapping a preview opens its page: the panel preview opens page 2 and the icon preview
        // opens page 1.
        theme.findViewById(R.id.wrap_settings).performClick();
        assertEquals(2, pager.getCurrentItem());
        theme.findViewById(R.id.wrap_image).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void customIconIsACircleCropAtTouchSizeShownOnPreviewAndButtonUntilSolid() throws Exception {
        page(1);
        AdapterView<?> list = list(ChangeIconFragment.class);
        Intent cropIntent = pickFromGallery(list, picture());
        assertEquals(CropCircleActivity.class.getName(), cropIntent.getComponent().getClassName());
        cropAndReturn(CropCircleActivity.class, cropIntent);

        Bitmap icon = saved("icon.png");
        int size = SettingHelper.getInstance().getTouchSize();
        // The icon is saved square, at the current touch size.
        assertEquals(size, icon.getWidth());
        assertEquals(size, icon.getHeight());
        // Both the centre and a point just inside the top edge are green, so the crop took the
        // middle of the picture.
        assertEquals(GREEN, icon.getPixel(size / 2, size / 2));
        assertEquals(GREEN, icon.getPixel(size / 2, 3));
        // The corner lies outside the circle, so it is fully transparent.
        assertEquals(0, Color.alpha(icon.getPixel(1, 1)));
        assertTrue(theme.findViewById(R.id.wrap_image).getBackground() instanceof BitmapDrawable);
        assertTrue(floatingButton.getBackground() instanceof BitmapDrawable);

        // Row 0 goes back to the solid colour. The re-run init below shows the choice was
        // persisted and not just shown.
        tap(list, 0);
        assertFalse(SettingHelper.getInstance().isCustomIcon());
        assertTrue(theme.findViewById(R.id.wrap_image).getBackground() instanceof GradientDrawable);
        assertTrue(floatingButton.getBackground() instanceof GradientDrawable);
        SettingHelper.getInstance().init(app);
        assertFalse(SettingHelper.getInstance().isCustomIcon());
    }

    @Test
    public void cameraRowTakesAPhotoIntoAFileThatGoesToTheCropAlsoAfterTheScreenIsRecreated() {
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so that the camera row has
        // something to resolve to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        page(1);
        tap(list(ChangeIconFragment.class), 1);

        Intent photo = shadowOf(theme).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        Uri output = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen is recreated between starting the camera and getting its result. The crop
        // intent must still carry the same output URI, so that URI has to outlive the recreation.
        theme = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        shadowOf(theme).receiveResult(photo, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(theme).getNextStartedActivityForResult().intent;
        assertEquals(CropCircleActivity.class.getName(), cropIntent.getComponent().getClassName());
        assertEquals(output, cropIntent.getParcelableExtra(ConstainKey.DATA));
    }

    @Test
    public void customBackgroundIsARoundedSquareCropShownOnPreviewAndPanelUntilSolid() throws Exception {
        page(2);
        AdapterView<?> list = list(ChangeBackgroundFragment.class);
        Intent cropIntent = pickFromGallery(list, picture());
        assertEquals(CropRectangleActivity.class.getName(), cropIntent.getComponent().getClassName());
        cropAndReturn(CropRectangleActivity.class, cropIntent);

        Bitmap background = saved("background.png");
        // The background is saved square, at the layout_setting_width_height dimension.
        int size = app.getResources().getDimensionPixelSize(R.dimen.layout_setting_width_height);
        assertEquals(size, background.getWidth());
        assertEquals(size, background.getHeight());
        // Pixels just inside the left and right edges at mid height are green, so the crop is
        // centred on the middle band.
        assertEquals(GREEN, background.getPixel(1, size / 2));
        assertEquals(GREEN, background.getPixel(size - 2, size / 2));
        // The top-left corner is cut away by the rounded corners and is transparent.
        assertEquals(0, Color.alpha(background.getPixel(0, 0)));
        assertTrue(theme.findViewById(R.id.wrap_settings).getBackground() instanceof BitmapDrawable);
        assertTrue(floatingPanel.findViewById(R.id.background).getBackground() instanceof BitmapDrawable);

        tap(list, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(theme.findViewById(R.id.wrap_settings).getBackground() instanceof GradientDrawable);
        assertTrue(floatingPanel.findViewById(R.id.background).getBackground() instanceof GradientDrawable);
        SettingHelper.getInstance().init(app);
        // The custom-background flag is checked through the JSON text that toString gives after a
        // fresh init.
        assertTrue(SettingHelper.getInstance().toString().contains("\"isCustomBackground\":false"));
    }

    @Test
    public void cropCancelSavesNothingAndAnUnreadablePictureCloses() throws Exception {
        // The crop screen is started directly with the picture. Cancel must give RESULT_CANCELED
        // and write no background.png.
        Intent cropIntent = new Intent(app, CropRectangleActivity.class).setData(picture());
        crop(CropRectangleActivity.class, cropIntent, R.id.cancel, Activity.RESULT_CANCELED);
        assertFalse(new File(app.getFilesDir(), "background.png").exists());

        // This file is never written, so the crop screen has no picture to read; it must show the
        // mess_error_crop toast and finish.
        Uri missing = Uri.fromFile(new File(app.getCacheDir(), "missing.png"));
        CropCircleActivity crop = Robolectric.buildActivity(CropCircleActivity.class,
                new Intent(app, CropCircleActivity.class).setData(missing)).setup().get();
        assertEquals(app.getString(R.string.mess_error_crop), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
