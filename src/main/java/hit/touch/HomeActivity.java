/*
 * Main screen with a power toggle for MakeEasyService plus links to the theme and settings
 * screens. On setup it starts the service if the saved enable flag is on, registers for
 * ACTION_UPDATE_SERVICE so the toggle's selected state follows the service, shows a one-time
 * uninstall note, and loads a full-screen ad. Running state is always read live from
 * ActivityManager, so manager must be set in onGetView before any isRunning call.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import hit.util.DebugLog;
import hit.widgets.AdHelper;

public class HomeActivity extends BaseActivity {

    private View enable;
    private View theme;
    private View setting;
    public ActivityManager manager;
    /**
     * Registered in onSetUpView and unregistered in onDestroy; on each update it re-queries the
     * service list instead of trusting the broadcast.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastLib.ACTION_UPDATE_SERVICE.equalsIgnoreCase(action)) {
                if (isRunning()) {
                    checkStatus(true);
                } else {
                    checkStatus(false);
                }
            }

        }
    };
    private StartAppAd startAppAd = new StartAppAd(this);
    private boolean isShowedBackAd = false;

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
        // Cleared before super.onGetView runs and set back to true in onDestroy, so the flag stays
        // false while this screen exists.
        AdHelper.NOT_NEED_TO_LOAD_ADD = false;
        super.onGetView();
        enable = findView(R.id.enable);
        theme = findView(R.id.themes);
        setting = findView(R.id.settings);
        enable.setOnClickListener(onClick);
        setting.setOnClickListener(onClick);
        theme.setOnClickListener(onClick);

        manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        DebugLog.i("start home activity");
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        super.onSetUpView(savedInstanceState);
        exit_anim_in = R.anim.in_from_right;
        exit_anim_out = R.anim.in_from_left;
        // When enabled but stopped, the service is only started here; its onCreate later sends
        // ACTION_UPDATE_SERVICE, which updateReceiver turns into a button refresh.
        if (SettingHelper.getInstance().isEnable()) {
            if (!isRunning()) {
                run();
            } else {
                checkStatus(isRunning());
            }
        } else {
            checkStatus(isRunning());
        }
        registerReceiver(updateReceiver, new IntentFilter(BroadCastLib.ACTION_UPDATE_SERVICE));

        // The flag is set only on OK, so choosing no shows the note again on the next launch.
        if (!SettingHelper.getInstance().isShowedFirstHelp()) {
            new AlertDialog.Builder(this).setTitle(R.string.lbl_note).setMessage(R.string.mess_uninstall_dialog)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SettingHelper.getInstance().setShowedFirstHelp(true);
                        }
                    }).setNegativeButton(android.R.string.no, null).create().show();
        }

        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                DebugLog.i("load ad okay");
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Each failure reloads with the same listener, so loading repeats until an ad
                // arrives.
                DebugLog.i("load ad failse reload");
                startAppAd.loadAd(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        AdHelper.NOT_NEED_TO_LOAD_ADD = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Swaps the exit animations just before leaving, so back-navigation animates differently
        // from other exits.
        exit_anim_in = R.anim.in_from_top;
        exit_anim_out = R.anim.out_to_bottom;
        super.onBackPressed();
    }

    /**
     * Scans every running service, with no count limit, for one whose class name matches
     * MakeEasyService.
     */
    public boolean isRunning() {
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (MakeEasyService.class.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_home;
    }

    private void gotoSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private void gotoTheme() {
        startActivity(new Intent(this, ThemeActivity.class));
    }

    private final View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.enable:
                togglePower();
                break;
            case R.id.themes:
                gotoTheme();
                break;
            case R.id.settings:
                gotoSetting();
                break;
            default:
                break;
            }

        }
    };

    /**
     * The button and saved flag are updated right away rather than waiting for the service
     * broadcast, and the flag is saved so a later launch or a reboot restores the same choice.
     */
    private void togglePower() {
        if (!isRunning()) {
            SettingHelper.getInstance().setEnable(true);
            Toast.makeText(this, getString(R.string.lbl_on, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            run();
            checkStatus(true);
        } else {
            SettingHelper.getInstance().setEnable(false);
            Toast.makeText(this, getString(R.string.lbl_off, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            release();
            checkStatus(false);
        }
    }

    private void checkStatus(boolean isRunning) {
        enable.setSelected(isRunning);
    }

    /**
     * Guarded by isRunning, so repeated calls do not send duplicate start requests.
     */
    public void run() {
        if (!isRunning()) {
            Intent i = new Intent(this, MakeEasyService.class);
            startService(i);
        }
    }

    /**
     * Stops the service only when it is found running, which triggers its onDestroy cleanup.
     */
    public void release() {
        if (isRunning()) {
            Intent stopIntent = new Intent(this, MakeEasyService.class);
            stopService(stopIntent);
        }
    }
}
