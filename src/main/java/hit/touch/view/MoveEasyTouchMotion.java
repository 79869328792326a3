/*
 * Drags a floating button window with the finger, springs it to a screen edge with Rebound, dims
 * it after idle time and stops the service on a long press. MotionListener receives the raw touch
 * events of the wrap_image view, moves params directly while dragging, and on release queues a
 * delayed snap to the nearer side that a tap or fling can replace. The two translate springs write
 * their current value into params.x and params.y and push it through the WindowManager on each
 * update, while the scale spring shrinks the image during a press. The instance initializer
 * creates the hide and long-press handlers before the constructor body runs, so hide() works as
 * soon as construction ends.
 */
package hit.touch.view;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.touch.BroadCastLib;
import hit.touch.MakeEasyService;
import hit.touch.NotifyLib;
import hit.touch.SettingHelper;
import hit.util.DebugLog;
import hit.util.ViewUtil;
import hit.widgets.HITApp;

public class MoveEasyTouchMotion extends EasyTouchMotion {

    /**
     * Tension and friction shared by all three springs through one SpringConfig built in the
     * constructor; being static and non-final, a change affects only springs configured
     * afterwards.
     */
    protected static double TENSION = 1000;

    protected static double DAMPER = 25;

    /**
     * Delay in milliseconds between a release and the queued edge snap, which leaves room for
     * onSingleTapUp or onFling to remove it.
     */
    protected static int TIME_UPDATE_UP = 100;

    private SpringSystem springSystem;
    private Spring scaleSpring;
    private Spring translateXSpring;
    private Spring translateYSpring;
    final SimpleSpringListener translateXSpringListener;
    final SimpleSpringListener translateYSpringListener;
    final SimpleSpringListener scaleSpringListener;
    private GestureDetector gestureDetector;
    /**
     * Horizontal fling travel in pixels above which the fling direction, rather than the nearer
     * half of the screen, picks the edge.
     */
    private int min_distance_x;
    /**
     * Idle time after a release before the window alpha drops to the configured opacity.
     */
    private final int DELAY_MILLIS = 5000;
    private Handler hideHandler;
    private Runnable hideRunnable;
    private Handler longPressHandler;
    private Runnable longPressedRunnable;
    /**
     * A press held this long without the finger moving more than 15 pixels fades the button out
     * and stops the service.
     */
    private final int TIME_LONG_PRESS = 2000;
    private float opacity = 0.7f;
    /**
     * Invoked from onSingleTapUp without a null check, so it must be set before the first tap.
     */
    private View.OnClickListener onClickListener;

    public MoveEasyTouchMotion(Context context, WindowManager windowManager,
            WindowManager.LayoutParams params, View button, View image, int width, int height) {
        super(context, windowManager, params, button, image, width, height);

        // Each spring step is cast to int and written into the window layout params, so the whole
        // overlay window moves rather than a view inside it; any exception from the update is
        // printed and not propagated out of the spring callback.
        translateXSpringListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                try {
                    int xSize = (int) spring.getCurrentValue();
                    MoveEasyTouchMotion.this.params.x = xSize;
                    MoveEasyTouchMotion.this.windowManager.updateViewLayout(
                            MoveEasyTouchMotion.this.button, MoveEasyTouchMotion.this.params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        translateYSpringListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                try {
                    int ySize = (int) spring.getCurrentValue();
                    MoveEasyTouchMotion.this.params.y = ySize;
                    MoveEasyTouchMotion.this.windowManager.updateViewLayout(
                            MoveEasyTouchMotion.this.button, MoveEasyTouchMotion.this.params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The scale spring runs between 0 when released and 1 when pressed, so the image scale
        // goes from 1.0 down to 0.9, e.g. a value of 0.5 gives 0.95.
        scaleSpringListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                try {
                    float mappedValue = (float) spring.getCurrentValue();
                    float scale = 1f - (mappedValue * 0.1f);
                    ViewHelper.setScaleX(MoveEasyTouchMotion.this.image, scale);
                    ViewHelper.setScaleY(MoveEasyTouchMotion.this.image, scale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.context = context;
        this.windowManager = windowManager;
        this.params = params;
        this.button = button;
        this.image = image;
        this.width = width;
        this.height = height;
        min_distance_x = context.getResources()
                .getDimensionPixelOffset(R.dimen.min_distance_x);

        // Touches come from the wrap_image child inside button, and the same MotionListener feeds
        // both the manual drag code and the gesture detector.
        wrap_image = ViewUtil.findView(button, R.id.wrap_image);
        MotionListener motion = new MotionListener();
        wrap_image.setOnTouchListener(motion);
        gestureDetector = new GestureDetector(context, motion);

        springSystem = SpringSystem.create();
        scaleSpring = springSystem.createSpring();
        translateXSpring = springSystem.createSpring();
        translateYSpring = springSystem.createSpring();

        scaleSpring.addListener(scaleSpringListener);
        translateXSpring.addListener(translateXSpringListener);
        translateYSpring.addListener(translateYSpringListener);
        SpringConfig springConfig = new SpringConfig(TENSION, DAMPER);
        translateXSpring.setSpringConfig(springConfig);
        translateYSpring.setSpringConfig(springConfig);
        scaleSpring.setSpringConfig(springConfig);
        // Reading the settings here also resizes the window and pins params.x to an edge before
        // the first touch.
        updateOpacity();
        updateSize();
    }

    public void setOnclickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void updateOpacity() {
        opacity = SettingHelper.getInstance().getTouchOpacity();
    }

    /**
     * imageSize keeps the image in the same proportion to the button as the defaults, e.g. size
     * 120 with default image 60 and default touch 100 gives 72. Integer division truncates.
     */
    public void updateSize() {
        int size = SettingHelper.getInstance().getTouchSize();
        int imageSize = size * HITApp.DEFAULT_IMAGE_TOUCH_SIZE
                / HITApp.DEFAULT_TOUCH_SIZE;
        width = size;
        height = size;
        params.width = size;
        params.height = size;
        // The window is placed flush with the nearer edge using the new width, e.g. screen width
        // 1080, size 120 and x 700 give 960.
        params.x = params.x < HITApp.SCREEN_DEFAULT_WIDTH / 2 ? 0
                : HITApp.SCREEN_DEFAULT_WIDTH - width;
        windowManager.updateViewLayout(button, params);
        image.getLayoutParams().width = imageSize;
        image.getLayoutParams().height = imageSize;
    }

    public void hide() {
        // Removing the pending fade first means repeated calls keep only one countdown, measured
        // from the last call.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, DELAY_MILLIS);
    }

    /**
     * Targets the nearest corner on both axes; only end values are set, so the springs move from
     * their last current value, and a position exactly at half the screen goes to 0.
     */
    public void updateCurrentPosition() {
        int half_width = HITApp.SCREEN_DEFAULT_WIDTH / 2;
        int half_height = HITApp.SCREEN_DEFAULT_HEIGTH / 2;
        int currentMoveX = params.x > half_width ? HITApp.SCREEN_DEFAULT_WIDTH
                - width : 0;
        int currentMoveY = params.y > half_height ? HITApp.SCREEN_DEFAULT_HEIGTH
                - height : 0;
        translateXSpring.setEndValue(currentMoveX);
        translateYSpring.setEndValue(currentMoveY);

    }

    {
        // The no-argument Handler binds to the looper of the constructing thread, so both
        // runnables run on that thread.
        hideHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the window alpha is lowered; a new press sets it back to 1 in onTouch.
                    params.alpha = opacity;
                    DebugLog.i("alpha %f ", params.alpha);
                    windowManager.updateViewLayout(button, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        longPressHandler = new Handler();
        longPressedRunnable = new Runnable() {
            @Override
            public void run() {
                // The view fades to transparent and the service is stopped only once that fade
                // ends.
                ViewPropertyAnimator.animate(button).alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                stopTouch();
                            }
                        });
            }
        };
    }

    /**
     * Stops MakeEasyService, posts a notification built from lbl_turn_on with the app name,
     * initialising NotifyLib first, and broadcasts the stop through BroadCastLib.
     */
    private void stopTouch() {
        context.stopService(new Intent(context, MakeEasyService.class));
        NotifyLib.getInstance().init(context);
        NotifyLib.getInstance().show(
                context,
                context.getString(R.string.lbl_turn_on,
                        context.getString(R.string.app_name)));
        BroadCastLib.getInstance().notifyStopService(context);
    }

    /**
     * Keeps the drag anchor captured on down, the window position plus the raw touch point, so
     * each move places the window at the anchor plus the finger's offset.
     */
    private class MotionListener extends GestureDetector.SimpleOnGestureListener
            implements View.OnTouchListener {
        /**
         * Last raw point seen on move or release; onFling moves the window by the distance from it
         * to the fling's end event.
         */
        private float lastMoveX;
        private float lastMoveY;
        private float initialTouchX;
        private float initialTouchY;
        private int initialY;
        private int initialX;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isFunction = true;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                downTime = System.currentTimeMillis();
                // Press enlarges the scale spring to shrink the image, marks the window opaque for
                // the next layout update, cancels a pending fade and starts the long-press timer.
                scaleSpring.setEndValue(1);
                params.alpha = 1f;
                hideHandler.removeCallbacks(hideRunnable);
                longPressHandler.postDelayed(longPressedRunnable,
                        TIME_LONG_PRESS);
                break;
            case MotionEvent.ACTION_UP:
                // Release restores the image scale, records the final drag position, queues the
                // edge snap, restarts the fade and cancels the long press.
                scaleSpring.setEndValue(0);

                updatePositionUp(event);
                hide();
                longPressHandler.removeCallbacks(longPressedRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike release, cancel does not restart the fade timer, so the window keeps full
                // opacity until a later call to hide.
                scaleSpring.setEndValue(0);
                updatePositionUp(event);
                longPressHandler.removeCallbacks(longPressedRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // Springs are synced to the window position before it moves, so a later snap
                // starts from where the finger left the window rather than from an old spring
                // value.
                translateXSpring.setCurrentValue(params.x);
                translateYSpring.setCurrentValue(params.y);
                int xDiff = (int) (event.getRawX() - initialTouchX);
                int yDiff = (int) (event.getRawY() - initialTouchY);
                params.x = initialX + xDiff;
                params.y = initialY + yDiff;
                lastMoveX = event.getRawX();
                lastMoveY = event.getRawY();
                params.alpha = 1f;
                try {
                    windowManager.updateViewLayout(button, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Distance is measured from the press point, e.g. an offset of 9 by 12 gives
                // exactly 15 and keeps the long press, while 12 by 12 gives about 17 and cancels
                // it.
                float distance = (float) Math.sqrt(xDiff * xDiff + yDiff
                        * yDiff);

                if (distance > 15) {
                    longPressHandler.removeCallbacks(longPressedRunnable);
                }
                break;
            default:
                // Other actions return false but still reach the gesture detector below.
                isFunction = false;
                break;
            }
            // The gesture detector sees every event after the manual drag handling above, so a
            // tap or fling on release cancels the snap that the up branch has just queued.
            gestureDetector.onTouchEvent(event);
            return isFunction;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap cancels the pending edge snap so the button does not move after being
            // clicked.
            updateEasyTouchHandler.removeCallbacks(updateEasyTouchRunnable);
            onClickListener.onClick(button);
            return true;
        }

        private Handler updateEasyTouchHandler = new Handler();

        private Runnable updateEasyTouchRunnable = new Runnable() {
            @Override
            public void run() {
                // Snaps only horizontally, to 0 when the window's left edge is left of centre,
                // otherwise to screen width minus button width; y stays where the release left it.
                int currentMoveX = params.x < HITApp.SCREEN_DEFAULT_WIDTH / 2 ? 0
                        : HITApp.SCREEN_DEFAULT_WIDTH - width;
                translateXSpring.setEndValue(currentMoveX);
                // The button is shown in full while it snaps; the window fades later.
                ViewHelper.setAlpha(button, 1f);
            }
        };

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            updateEasyTouchHandler.removeCallbacks(updateEasyTouchRunnable);
            // The window first jumps by the distance between the last recorded raw point and the
            // fling's end event, and the springs then start from that position.
            int nowX = params.x + (int) (e2.getRawX() - lastMoveX);
            int nowY = params.y + (int) (e2.getRawY() - lastMoveY);
            int half_width = HITApp.SCREEN_DEFAULT_WIDTH / 2;
            params.x = nowX;
            params.y = nowY;
            try {
                windowManager.updateViewLayout(button, params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int distanceX = (int) (e2.getRawX() - e1.getRawX());
            int distanceY = (int) (e2.getRawY() - e1.getRawY());
            int currentMoveX = 0;
            // The vertical target extrapolates twice the fling's vertical travel from the
            // press-time y, e.g. initialY 400 and travel 300 give 1000; a negative result becomes
            // 0 and one above the screen height becomes screen height minus button height.
            int currentMoveY = initialY + 2 * distanceY;
            currentMoveY = currentMoveY < 0 ? 0
                    : currentMoveY > HITApp.SCREEN_DEFAULT_HEIGTH ? HITApp.SCREEN_DEFAULT_HEIGTH
                            - height
                            : currentMoveY;
            // A long horizontal fling goes to the edge in the direction of its velocity, while a
            // short one goes to the nearer half, e.g. with min_distance_x 100 a 150 pixel leftward
            // fling goes to 0 even from the right half.
            if (Math.abs(distanceX) > min_distance_x) {
                currentMoveX = velocityX < 0 ? 0 : HITApp.SCREEN_DEFAULT_WIDTH
                        - width;
            } else {
                currentMoveX = params.x < half_width ? 0 : HITApp.SCREEN_DEFAULT_WIDTH
                                - width;
            }
            // Current values are set before end values so the springs animate from the fling
            // position, not from where they last rested.
            translateXSpring.setCurrentValue(nowX);
            translateYSpring.setCurrentValue(nowY);
            translateXSpring.setEndValue(currentMoveX);
            translateYSpring.setEndValue(currentMoveY);
            return true;

        }

        /**
         * Uses the same anchor arithmetic as move so the release point fixes the final drag
         * position, then replaces any pending snap with one due 100 ms later.
         */
        private void updatePositionUp(MotionEvent event) {
            params.x = initialX + (int) (event.getRawX() - initialTouchX);
            params.y = initialY + (int) (event.getRawY() - initialTouchY);
            lastMoveX = event.getRawX();
            lastMoveY = event.getRawY();
            updateEasyTouchHandler.removeCallbacks(updateEasyTouchRunnable);
            updateEasyTouchHandler.postDelayed(updateEasyTouchRunnable,
                    TIME_UPDATE_UP);
        }
    }
}
