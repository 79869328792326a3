/*
 * Holds the state that the button's motion helpers share: context, window manager, the button's
 * window params, the button and image views, and the size. It also finds wrap_image inside the
 * button for subclasses.
 */
package hit.touch.view;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import hit.util.ViewUtil;

public class EasyTouchMotion {

	protected Context context;
	protected WindowManager.LayoutParams params;
	protected WindowManager windowManager;
	protected View wrap_image, button, image;
	protected int width, height;

	public EasyTouchMotion(Context context, WindowManager windowManager,
			WindowManager.LayoutParams params, View button, View image,
			int width, int height) {
		this.context = context;
		this.windowManager = windowManager;
		this.params = params;
		this.button = button;
		this.image = image;
		this.width = width;
		this.height = height;
		this.wrap_image = ViewUtil.findView(button, R.id.wrap_image);
	}
}
