/*
 * Screen for picking the floating button's look: a three-page pager hosts the solid-colour, icon
 * and background fragments, and a radio group mirrors the current page in both directions.
 * onGetView binds the views and listeners, then onSetUpView reloads SettingHelper, paints the two
 * previews and attaches the adapter. Tapping a preview jumps to its page, the public update
 * methods repaint the previews from saved settings, and the StartAppAd object receives back,
 * resume and pause events.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.startapp.android.publish.StartAppAd;

import hit.touch.theme.ChangeBackgroundFragment;
import hit.touch.theme.ChangeIconFragment;
import hit.touch.theme.ChangeSolidThemeFragment;
import hit.widgets.HITViewPager;

public class ThemeActivity extends BaseActivity {

    // CONST
    public static final int PICK_FROM_CAMERA_BACKGROUND = 1;
    public static final int PICK_FROM_GALLERY_BACKGROUND = 2;
    public static final int CROP_FROM_BACKGROUND = 3;
    public static final int PICK_FROM_CAMERA_ICON = 4;
    public static final int PICK_FROM_GALLERY_ICON = 5;
    public static final int CROP_FROM_ICON = 6;

    // VIEW
    private HITViewPager pager;
    private RadioGroup group;
    /**
     * wrap_setting is declared as ImageView, so SettingHelper.updateTheme resolves to the overload
     * that checks for a custom background.
     */
    private ImageView image_touch, wrap_setting;
    private View touch;

    @Override
    public int getLayout() {
        return R.layout.activity_theme;
    }

    // LISTENER

    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The settings preview opens page 2 (background) and the button preview opens page
                // 1 (icon), matching Adapter.getItem.
                case R.id.wrap_settings: {
                    if (null != pager) {
                        pager.setCurrentItem(2, true);
                    }

                }
                break;

                case R.id.wrap_image: {
                    pager.setCurrentItem(1, true);
                }

            }
        }
    };

    private final ViewPager.OnPageChangeListener onPagerSelected = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Maps a page to its radio button; a position above 2 returns without touching the
            // group.
            int id = R.id.todo;
            switch (position) {
                case 0: {
                    id = R.id.todo;
                    break;
                }
                case 1: {
                    id = R.id.all;
                    break;
                }
                case 2: {
                    id = R.id.done;
                    break;
                }
                default:
                    return;
            }
            // The listener is detached while checking so the group change does not call
            // onCheckChange, which would move the pager again and loop back here.
            group.setOnCheckedChangeListener(null);
            group.check(id);
            group.setOnCheckedChangeListener(onCheckChange);
        }
    };

    private final RadioGroup.OnCheckedChangeListener onCheckChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unmatched ID, such as -1 when no button is checked, falls back to page 0.
            int position = 0;
            switch (checkedId) {
                case R.id.todo: {
                    position = 0;
                    break;
                }
                case R.id.all: {
                    position = 1;
                    break;
                }
                case R.id.done: {
                    position = 2;
                    break;
                }
            }
            // Detached for the same reason, so moving the pager here does not re-check the group.
            pager.setOnPageChangeListener(null);
            pager.setCurrentItem(position, true);
            pager.setOnPageChangeListener(onPagerSelected);
        }
    };

    @Override
    public void onGetView() {
        enter_anim_in = R.anim.in_from_left;
        enter_anim_out = R.anim.out_to_right;

        exit_anim_in = R.anim.in_from_right;
        exit_anim_out = R.anim.out_to_left;
        super.onGetView();
        touch = findView(R.id.wrap_image);
        wrap_setting = findView(R.id.wrap_settings);
        image_touch = findView(R.id.image);

        pager  = findView(R.id.pager);
        group = findView(R.id.group);

        pager.setOnPageChangeListener(onPagerSelected);
        group.setOnCheckedChangeListener(onCheckChange);
        wrap_setting.setOnClickListener(onClickListener);
        touch.setOnClickListener(onClickListener);

    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        super.onSetUpView(savedInstanceState);
        // init replaces the in-memory settings with the saved ones before the previews are painted
        // from them.
        SettingHelper.getInstance().init(getApplicationContext());
        SettingHelper.getInstance().updateTheme(getApplicationContext(), touch, image_touch);
        SettingHelper.getInstance().updateTheme(getApplicationContext(), wrap_setting);

        adapter = new Adapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Calling the listener directly aligns the pager with whichever button the layout checks
        // at start, since no change event fires for that initial state.
        onCheckChange.onCheckedChanged(group, group.getCheckedRadioButtonId());

    }

    private Adapter adapter;

    private class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 must keep the same order as the radio mapping above; any
            // position above 1 yields the background page.
            Fragment fragment;
            Bundle args = new Bundle();
            if (position == 0) {
                fragment = new ChangeSolidThemeFragment();
            } else if (position == 1) {
                fragment = new ChangeIconFragment();
            } else {
                fragment = new ChangeBackgroundFragment();
            }
            fragment.setArguments(args);

            return fragment;
        }

    }

    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onBackPressed() {
        // The ad object receives back, resume and pause events alongside the activity's own
        // handling.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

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

    public void updateBackground(boolean isCustom) {
        SettingHelper.getInstance().setUpBackground(getApplicationContext(), wrap_setting);
    }

    /**
     * Saves and broadcasts the colour, then repaints both previews; a custom icon or background
     * still takes precedence over the colour on those previews.
     */
    public void useSolidTheme(String color_code) {
        SettingHelper sh = SettingHelper.getInstance();
        sh.setTheme_color(color_code);
        sh.updateTheme(getApplicationContext(), touch, image_touch);
        sh.updateTheme(getApplicationContext(), wrap_setting);
    }

    public void updateIcon(boolean isCustom) {
        SettingHelper.getInstance().setUpIcon(getApplicationContext(), touch, image_touch);
    }

}
