/*
 * Settings screen for the floating touch button. It loads the current values from the
 * SettingHelper singleton into a start-up checkbox, size and opacity seek bars and a two-page
 * pager, and listeners write each later change straight back to SettingHelper. onGetView binds the
 * views and onSetUpView then fills them; listeners are attached only after the initial values are
 * set. Lifecycle and back events are forwarded to a StartApp ad object, and the uninstall button
 * removes the device-admin grant before opening the system uninstall screen.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.startapp.android.publish.StartAppAd;

import hit.touch.setting.ItemSettingActionFragment;
import hit.util.DebugLog;
import hit.widgets.HITApp;
import hit.widgets.HITIndicator;
import hit.widgets.HITViewPager;

public class SettingActivity extends BaseActivity {
    /**
     * Bounds of the size mapping: maxSize is MAX_SIZE_RATIO/50 times the default size, and
     * progress 0 maps to MIN_SIZE_RATIO/MAX_SIZE_RATIO of maxSize, which is half of it.
     */
    public static final int MIN_SIZE_RATIO = 40;
    public static final int MAX_SIZE_RATIO = 80;

    private StartAppAd startAppAd = new StartAppAd(this);

    private ImageView backgroundSetting;
    private View uninstall;
    private CheckBox start_up;
    private SeekBar size, opacity;

    private HITViewPager pager;
    private HITIndicator indicator;

    private Adapter adapter;

    /**
     * Largest touch size, 1.6 times HITApp.DEFAULT_TOUCH_SIZE. It is computed in onSetUpView and
     * read by the size listener, so it has to be set before that listener is attached.
     */
    private int maxSize;

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onGetView() {
        // Entering slides in from the right and out to the left; exiting uses the reverse pair.
        // The fields are assigned before super.onGetView() is called.
        enter_anim_in = R.anim.in_from_right;
        enter_anim_out = R.anim.out_to_left;
        exit_anim_in = R.anim.in_from_left;
        exit_anim_out = R.anim.out_to_right;

        super.onGetView();

        backgroundSetting = findView(R.id.background);

        start_up = findView(R.id.start_up);
        uninstall = findView(R.id.uninstall);

        pager = findView(R.id.pager);
        indicator = findView(R.id.indicator);

        size = findView(R.id.size);
        opacity = findView(R.id.opacity);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        super.onSetUpView(savedInstanceState);
        SettingHelper sh = SettingHelper.getInstance();
        start_up.setChecked(sh.isStart_up());

        sh.updateTheme(getApplicationContext(), backgroundSetting);

        // The indicator gets its dot count from the adapter, so both always show the same two
        // pages.
        adapter = new Adapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setCount(adapter.getCount());

        // The multiplication comes before the division so integer math does not round
        // DEFAULT_TOUCH_SIZE/50 down first.
        maxSize = HITApp.DEFAULT_TOUCH_SIZE * MAX_SIZE_RATIO / 50;

        // Seek bar progress 0 corresponds to MIN_SIZE_RATIO of the maximum size
        int sizeRatio = sh.getTouchSize() * MAX_SIZE_RATIO / maxSize - MIN_SIZE_RATIO;
        DebugLog.i("set size %d, max size: %d", sizeRatio, maxSize);
        // With maxSize 160 and a stored size of 120: 120 * 80 / 160 - 40 gives progress 20.
        // Remainders are truncated toward zero.
        size.setProgress(sizeRatio);

        // Opacity is stored as 0..1, the seek bar is offset by 3 tenths
        int opa = (int) (sh.getTouchOpacity() * 10) - 3;
        // A stored opacity of 0.5 gives 5 - 3 = progress 2. The listener maps this back to (2 + 3)
        // / 10 = 0.5.
        opacity.setProgress(opa);

        // Listeners are attached only after the initial setChecked and setProgress calls, so
        // loading the saved values does not write them back.
        uninstall.setOnClickListener(onClickListener);
        start_up.setOnCheckedChangeListener(onCheckedChangeListener);
        pager.setOnPageChangeListener(onPagerSelected);
        size.setOnSeekBarChangeListener(seekChangeListener);
        opacity.setOnSeekBarChangeListener(seekChangeListener);
    }

    @Override
    public void onBackPressed() {
        // The ad object sees the back press before the normal back handling runs.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.uninstall:
                    uninstall();
                    break;
                default:
                    break;
            }
        }
    };
    final SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
                                      final boolean fromUser) {

            // Both seek bars share this listener and are told apart by view id; any other id is
            // ignored. fromUser is not checked, so any progress change is saved.
            switch (seekBar.getId()) {
                case R.id.size:
                    // Maps progress back to pixels relative to maxSize. With maxSize 160, progress
                    // 0 gives 80 and progress 40 gives 160. This must stay the inverse of the
                    // calculation in onSetUpView.
                    final int touchSize = (progress + MIN_SIZE_RATIO) * maxSize / MAX_SIZE_RATIO;

                    DebugLog.i("progress: %d, size: %d", progress, touchSize);
                    new Thread() {
                        @Override
                        public void run() {
                            SettingHelper.getInstance().setTouchSize(touchSize);
                        }

                    }.run();
                    break;
                case R.id.opacity:
                    // pro is a float so that pro / 10 is a fractional division; for example,
                    // progress 4 stores 0.7.
                    final float pro = progress + 3;
                    new Thread() {
                        @Override
                        public void run() {
                            SettingHelper.getInstance().setTouchOpacity(pro / 10);
                        }

                    }.run();
                    break;
            }

        }
    };

    private final ViewPager.OnPageChangeListener onPagerSelected = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            // Keeps the indicator's highlighted dot on the page currently shown by the pager.
            indicator.setSelectedIndex(position);
        }
    };

    final CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    SettingHelper.getInstance().setStart_up(isChecked);
                }
            };

    /**
     * Runs on the UI thread. ACTION_DELETE with a package: URI for this app's own package opens
     * the system uninstall prompt.
     */
    private void uninstall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An active device admin has to be removed before the app can be uninstalled
                DevicePolicyManager deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName compName = new ComponentName(getApplicationContext(),
                        DeviceAdmin.class);
                boolean active = deviceManger.isAdminActive(compName);
                if (active) {
                    deviceManger.removeActiveAdmin(compName);
                }
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                startActivity(intent);
            }
        });

    }

    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is fixed at two, and both the pager and the indicator use it.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new ItemSettingActionFragment that receives its page index, 0 or 1,
            // under ConstainKey.DATA in its arguments.
            Bundle args = new Bundle();
            args.putInt(ConstainKey.DATA, position);

            Fragment fragment = new ItemSettingActionFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
