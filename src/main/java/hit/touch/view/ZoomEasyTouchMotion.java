/*
 * Expands the floating button into a centred settings panel and collapses it back with
 * NineOldAndroids property animations. show() places the settings view at the button's window
 * position, scaled down to the button's size, and animates it to the screen centre at full scale
 * while the button image shrinks away; hide() runs the reverse and then restores the button
 * window. The animation length scales with the distance between the button and the screen centre,
 * so a button near the centre animates briefly. setMoveMotion must be called before a hide
 * animation ends, because that end restarts the move motion's fade timer.
 */
package hit.touch.view;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.ViewUtil;
import hit.widgets.HITApp;
import hit.widgets.HITIndicator;

public class ZoomEasyTouchMotion extends EasyTouchMotion {
    /**
     * settings is the wrap_settings panel inside parent; empty is the view whose clicks close the
     * panel, but only while the panel is fully open.
     */
    private View settings;
    private View empty;
    private boolean isShowSetting = false;
    /**
     * Longest animation in milliseconds, reached when the button sits a full half-diagonal away
     * from the screen centre.
     */
    private final int DURATION = 300;
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hide();
        }
    };
    private final View.OnClickListener onEmptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private MoveEasyTouchMotion moveMotion;
    private int widthSetting;
    private int heightSetting;
    private HITIndicator indicator;
    private View parent;

    public ZoomEasyTouchMotion(Context context, WindowManager windowManager,
            WindowManager.LayoutParams params, View button, View image, View parent,
            HITIndicator indicator, int height, int width) {
        super(context, windowManager, params, button, image, width, height);
        this.context = context;
        this.windowManager = windowManager;
        this.params = params;
        this.button = button;
        this.image = image;
        this.indicator = indicator;
        this.width = width;
        this.height = height;
        this.parent = parent;
        this.settings = ViewUtil.findView(parent, R.id.wrap_settings);
        this.empty = ViewUtil.findView(parent, R.id.empty);
        // The panel is square, one dimension serving both sides, and show and hide scale it
        // against the button's width and height.
        widthSetting = context.getResources().getDimensionPixelOffset(
                R.dimen.layout_setting_width_height);
        heightSetting = widthSetting;
    }

    public void setMoveMotion(MoveEasyTouchMotion moveMotion) {
        this.moveMotion = moveMotion;
    }

    public void show() {
        parent.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);

        // Top-left position that centres the panel, e.g. a 1080 pixel wide screen and a 600 pixel
        // panel give x 240.
        int full_width_setting = (HITApp.SCREEN_DEFAULT_WIDTH - widthSetting) / 2;
        int full_height_setting = (HITApp.SCREEN_DEFAULT_HEIGTH - heightSetting) / 2;
        int half_width = HITApp.SCREEN_DEFAULT_WIDTH / 2;
        int half_height = HITApp.SCREEN_DEFAULT_HEIGTH / 2;
        int currentX = params.x;
        int currentY = params.y;
        int x_screen = HITApp.SCREEN_DEFAULT_WIDTH / 2;
        int y_screen = HITApp.SCREEN_DEFAULT_HEIGTH / 2;
        // Duration is proportional to the button's distance from the centre, e.g. on a 1080 by
        // 1920 screen, x 0 and y 960 give length 540 of a maximum of about 1101, so about 147 ms.
        double lengh = Math.sqrt((Math.abs(x_screen) - Math.abs(currentX))
                * (Math.abs(x_screen) - Math.abs(currentX))
                + (Math.abs(y_screen) - Math.abs(params.y))
                * (Math.abs(y_screen) - Math.abs(params.y)));
        double maxLengh = Math.sqrt(x_screen * x_screen + y_screen * y_screen);
        int duration = (int) (DURATION * lengh / maxLengh);
        Interpolator overShotInterpolator = new OvershootInterpolator();
        Interpolator anticipateInterpolator = new AnticipateInterpolator();

        ViewHelper.setX(settings, currentX);
        ViewHelper.setY(settings, currentY);

        ViewPropertyAnimator.animate(settings).x(full_width_setting)
                .y(full_height_setting).setDuration(duration);

        // Scales that shrink the panel to the button's size, e.g. a 100 pixel button and a 600
        // pixel panel give about 0.167; the panel then grows from there to full scale.
        float scaleX = Float.valueOf(width) / Float.valueOf(widthSetting);
        float scaleY = Float.valueOf(height) / Float.valueOf(heightSetting);

        float pivotX = params.x > half_width ? 1f : 0f;
        float pivotY = params.y > half_height ? 1f : 0f;

        // The indicator starts one button height above its place and drops in only after the panel
        // has finished growing.
        ViewHelper.setTranslationY(indicator, -height);
        ViewHelper.setScaleX(settings, scaleX);
        ViewHelper.setScaleY(settings, scaleY);

        ViewHelper.setPivotX(settings, pivotX);
        ViewHelper.setPivotY(settings, pivotY);

        ViewPropertyAnimator.animate(image).scaleX(0f).scaleY(0f)
                .setDuration(duration).setInterpolator(anticipateInterpolator);

        ViewPropertyAnimator.animate(settings).scaleX(1f).scaleY(1f)
                .setDuration(duration).setInterpolator(overShotInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        indicator.setVisibility(View.VISIBLE);
                        ViewPropertyAnimator.animate(indicator)
                                .translationY(0).setDuration(200)
                                .setInterpolator(overShotInterpolator);
                        // Tapping empty closes the panel only once the open animation has ended,
                        // and hide clears this listener first, so a tap cannot start hide while
                        // the panel is still opening.
                        empty.setOnClickListener(onClickListener);
                    }
                });
    }

    public void hide() {
        empty.setOnClickListener(null);
        int full_width_setting = (HITApp.SCREEN_DEFAULT_WIDTH - widthSetting) / 2;
        int full_height_setting = (HITApp.SCREEN_DEFAULT_HEIGTH - heightSetting) / 2;
        int half_width = HITApp.SCREEN_DEFAULT_WIDTH / 2;
        int half_height = HITApp.SCREEN_DEFAULT_HEIGTH / 2;
        int currentX = params.x;
        int currentY = params.y;
        int x_screen = HITApp.SCREEN_DEFAULT_WIDTH / 2;
        int y_screen = HITApp.SCREEN_DEFAULT_HEIGTH / 2;
        indicator.setVisibility(View.GONE);
        double lengh = Math.sqrt((Math.abs(x_screen) - Math.abs(currentX))
                * (Math.abs(x_screen) - Math.abs(currentX))
                + (Math.abs(y_screen) - Math.abs(params.y))
                * (Math.abs(y_screen) - Math.abs(params.y)));
        double maxLengh = Math.sqrt(x_screen * x_screen + y_screen * y_screen);
        int duration = (int) (DURATION * lengh / maxLengh);
        Interpolator overShotInterpolator = new OvershootInterpolator();
        Interpolator oversIterpolator = new DecelerateInterpolator();
        Interpolator anticipateInterpolator = new AnticipateInterpolator();

        // The panel travels back to the button's current window position over the same
        // distance-based duration.
        ViewPropertyAnimator.animate(settings).x(currentX).y(currentY)
                .setDuration(duration).setListener(null);

        float scaleX = Float.valueOf(width) / Float.valueOf(widthSetting);
        float scaleY = Float.valueOf(height) / Float.valueOf(heightSetting);

        float pivotX = currentX > half_width ? 1f : 0f;
        float pivotY = currentY > half_height ? 1f : 0f;

        // The indicator rises out of view while the panel shrinks back toward the button's size.
        ViewPropertyAnimator.animate(indicator).translationY(-height)
                .setDuration(duration).setInterpolator(anticipateInterpolator);
        ViewPropertyAnimator.animate(settings).scaleX(scaleX).scaleY(scaleY)
                .setDuration(duration).setInterpolator(anticipateInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the panel has shrunk, the button reappears with its image regrown,
                        // the panel container is hidden, the window is made fully opaque, and
                        // moveMotion restarts its fade timer so the button dims again after its
                        // delay.
                        button.setVisibility(View.VISIBLE);
                        ViewPropertyAnimator.animate(image).scaleY(1).scaleX(1)
                                .setDuration(100)
                                .setInterpolator(new OvershootInterpolator());
                        parent.setVisibility(View.GONE);
                        params.alpha = 1f;
                        windowManager.updateViewLayout(button, params);
                        moveMotion.hide();
                    }
                });
    }
}
