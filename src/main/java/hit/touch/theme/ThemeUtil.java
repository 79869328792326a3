/*
 * Paints the floating button and its settings panel, either with a colour given as a string or
 * with a bitmap. Each of the four updateTheme overloads builds fresh drawables and sets the
 * background with setBackground from Jelly Bean on and with setBackgroundDrawable before it. The
 * colour overloads pass the string to Color.parseColor, which throws IllegalArgumentException if
 * it cannot parse it.
 */
package hit.touch.theme;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import hit.widgets.HITApp;

public class ThemeUtil {

	/**
	 * Alpha values for GradientDrawable.setAlpha, on its 0 to 255 scale.
	 */
	public static final int OPACITY_BACKGROUND = 204;
	public static final int OPACITY_BACKGROUND_SETTING = 230;
	public static final int OPACITY_BACKGROUND_SETTING_CUSTOM = 39;

	@SuppressWarnings("deprecation")
	public static void updateTheme(View wrap_image, ImageView image,
			String color_code) {
		final GradientDrawable d1 = new GradientDrawable();
		d1.setColor(Color.parseColor(color_code));
		d1.setShape(GradientDrawable.OVAL);
		image.setImageDrawable(d1);

		final GradientDrawable d2 = new GradientDrawable();
		d2.setColor(Color.parseColor(color_code));
		d2.setAlpha(OPACITY_BACKGROUND);
		d2.setShape(GradientDrawable.OVAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wrap_image.setBackground(d2);
		} else {
			wrap_image.setBackgroundDrawable(d2);
		}
	}

	@SuppressWarnings("deprecation")
	public static void updateTheme(View settings, String color_code) {

		int radius;
		// The corner radius comes from the resource dimension when HITApp.context is set and falls
		// back to 10 pixels when it is null.
		if (HITApp.context != null) {
			radius = HITApp.context.getResources().getDimensionPixelOffset(
					R.dimen.bg_easy_touch_radius);
		} else {
			radius = 10;
		}
		final GradientDrawable d1 = new GradientDrawable();
		d1.setColor(Color.parseColor(color_code));
		d1.setShape(GradientDrawable.RECTANGLE);
		d1.setCornerRadius(radius);
		d1.setAlpha(OPACITY_BACKGROUND_SETTING);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setBackground(d1);
		} else {
			settings.setBackgroundDrawable(d1);
		}
	}

	@SuppressWarnings("deprecation")
	public static void updateTheme(Context context, ImageView settings,
			Bitmap image, String color_code) {

		// Custom panel: the bitmap becomes the background, and a black rounded rectangle at the
		// low OPACITY_BACKGROUND_SETTING_CUSTOM alpha is set as the image content, which an
		// ImageView draws over its background.
		BitmapDrawable bg = new BitmapDrawable(context.getResources(), image);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setBackground(bg);
		} else {
			settings.setBackgroundDrawable(bg);
		}

		int radius;
		if (HITApp.context != null) {
			radius = HITApp.context.getResources().getDimensionPixelOffset(
					R.dimen.bg_easy_touch_radius);
		} else {
			radius = 10;
		}

		final GradientDrawable d1 = new GradientDrawable();
		d1.setColor(Color.parseColor("#000000")); 
		d1.setShape(GradientDrawable.RECTANGLE);
		d1.setCornerRadius(radius);
		d1.setAlpha(OPACITY_BACKGROUND_SETTING_CUSTOM);
		settings.setImageDrawable(d1);
	}

	@SuppressWarnings("deprecation")
	public static void updateTheme(Context context, View wrap_image,
			ImageView image, Bitmap bitmap) {

		BitmapDrawable bg = new BitmapDrawable(context.getResources(), bitmap);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wrap_image.setBackground(bg);
		} else {
			wrap_image.setBackgroundDrawable(bg);
		}

		// The image content is cleared, so only the bitmap behind it on the wrapper stays visible.
		image.setImageBitmap(null);

	}
}
