/*
 * Lets the user view and edit the API base URL kept by SharedPreferenceUtil. The field is filled
 * from the stored value on creation, and its current text is written back when leaving by back or
 * up. The reset button only changes the text field; the default is stored only on leaving.
 */
package com.miteria.hsw.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.util.SharedPreferenceUtil;

import roboguice.inject.InjectView;

public class SecretScreenActivity extends HSWBaseActivity {

  @InjectView(R.id.reset_default) private Button resetDefaultButton;
  @InjectView(R.id.base_url) private EditText baseUrlEditText;
  @Inject private SharedPreferenceUtil sharedPreferenceUtil;
  @InjectView(R.id.tool_bar) private Toolbar toolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.secret_settings_layout);

    resetDefaultButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing is stored here. The value is saved only when the screen is left.
        baseUrlEditText.setText("http://api.mobile.example");
      }
    });

    baseUrlEditText.setText(sharedPreferenceUtil.getBaseUrl());

    initToolBar();
  }

  protected void initToolBar() {
    setSupportActionBar(toolbar);
    initActionBar();
  }

  protected void initActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.configure_base_url);
  }

  @Override
  public void onBackPressed() {
    // The text is stored exactly as typed, including an empty string.
    sharedPreferenceUtil.setBaseUrl(baseUrlEditText.getText().toString());
    super.onBackPressed();
  }

  @Override public boolean onSupportNavigateUp() {
    sharedPreferenceUtil.setBaseUrl(baseUrlEditText.getText().toString());
    // Calls the parent's back handling, not this class's override, so the URL is stored once
    // rather than twice.
    super.onBackPressed();
    return true;
  }
}
