/*
 * Shows a settings screen with one switch that mirrors a stored boolean. onCreate inflates the
 * layout and installs the toolbar with an up arrow. It then loads the saved value into the switch
 * and attaches a listener that saves each toggle under the same key.
 */
package com.miteria.hsw.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.miteria.hsw.R;
import com.miteria.hsw.util.SharedPreferenceUtil;

import roboguice.inject.InjectView;

/**
 * Opened from the carousel's overflow menu. One switch: the daily notifications, stored at once.
 */
public class SettingsActivity extends HSWBaseActivity {

  private static final String DAILY_NOTIFICATION_KEY = "daily_notification_service";

  @InjectView(R.id.tool_bar) private Toolbar toolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    initToolBar();

    // Not injected: the annotation database lists only the toolbar for this class.
    final SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil();
    SwitchCompat dailyNotificationSwitch = (SwitchCompat) findViewById(R.id.daily_notification_switch);
    // The value is set before the listener exists, so loading it does not write it straight back.
    // False applies when nothing is stored yet.
    dailyNotificationSwitch.setChecked(sharedPreferenceUtil.isDailyNotificationServiceEnabled(DAILY_NOTIFICATION_KEY, false));
    dailyNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sharedPreferenceUtil.setDailyNotificationService(isChecked, DAILY_NOTIFICATION_KEY);
      }
    });
  }

  protected void initToolBar() {
    setSupportActionBar(toolbar);
    initActionBar();
  }

  protected void initActionBar() {
    // This is non-null only because initToolBar has just installed the toolbar; called before
    // setSupportActionBar, it would be null.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.settings);
  }

  @Override public boolean onSupportNavigateUp() {
    // Back to the carousel that opened it.
    finish();
    // Returning true tells the framework that up was handled, so it does no navigation of its own.
    return true;
  }
}
