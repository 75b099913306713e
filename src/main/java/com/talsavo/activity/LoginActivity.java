/*
 * Signs a user in from a form with a username, a password and two checkboxes, then stores the
 * chosen login preferences. onCreate inflates the layout, and initView binds the widgets, prefills
 * them from PreferencesUtils and routes the button to doLogin. doLogin checks the fields, shows a
 * loading dialog and hands the credentials to BaseApp.requestLogin. The callbacks report problems
 * by toast, save the preferences on success and close the screen with a slide-down animation.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.jalnorio.talsavo.R;

import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText loginUsername;
	private EditText loginPassword;
	private CheckBox loginSavePassword;
	private CheckBox loginAutoLogin;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.login_name));
			actionBar.showBackButton();
		}
		loginUsername = (EditText) findViewById(R.id.login_username);
		loginPassword = (EditText) findViewById(R.id.login_password);
		loginSavePassword = (CheckBox) findViewById(R.id.login_save_password);
		loginAutoLogin = (CheckBox) findViewById(R.id.login_auto_login);
		loginButton = (Button) findViewById(R.id.login_button);

		// 预填已保存的用户名，选择了记住密码时预填密码
		PreferencesUtils preferences = PreferencesUtils.from(this);
		// The username is prefilled whether or not the password was remembered, so only the
		// password field depends on isPasswordSaved.
		loginUsername.setText(preferences.getUsername());
		if (preferences.isPasswordSaved()) {
			loginPassword.setText(preferences.getPassword());
			loginSavePassword.setChecked(true);
		}
		loginAutoLogin.setChecked(preferences.isAutoLogin());

		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			doLogin();
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		// Only the username is trimmed: "  " counts as empty and shows the username tip, while any
		// spaces in the password are sent as typed.
		final String username = loginUsername.getText().toString().trim();
		final String password = loginPassword.getText().toString();
		if (username.length() == 0) {
			Toast.makeText(this, R.string.login_username_empty_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() == 0) {
			Toast.makeText(this, R.string.login_password_empty_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		// Both checkbox states are read now and captured as finals, so toggling them while the
		// request runs doesn't change what onSuccess saves.
		final boolean savePassword = loginSavePassword.isChecked();
		final boolean autoLogin = loginAutoLogin.isChecked();

		final CustomOptionDialog optionDialog = CustomOptionDialog.showLoadingDialog(this,
				getString(R.string.login_sending_tip), false, null);
		optionDialog.show();
		// The dialog is closed only from onReturn, so it stays up until requestLogin forwards that
		// callback.
		BaseApp.getInstance().requestLogin(username, password, new HttpRequestResult() {

			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				// 离线用户信息与登录状态已由BaseApp保存
				PreferencesUtils preferences = PreferencesUtils.from(LoginActivity.this);
				preferences.saveUsername(username);
				if (savePassword) {
					preferences.savePassword(password);
				} else {
					// Removing the password when the box is unchecked stops one remembered from an
					// earlier login from being prefilled next time.
					preferences.removePassword();
				}
				preferences.setPasswordSaved(savePassword);
				preferences.setAutoLogin(autoLogin);

				handleToBack();
			}

			@Override
			public void onFailure(String message) {
				// onFailure shows the server's message, while onError and onException below show
				// fixed strings.
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String message) {
				Toast.makeText(LoginActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				Toast.makeText(LoginActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onReturn() {
				optionDialog.dismiss();
			}
		});
	}

	@Override
	protected void handleToBack() {
		super.handleToBack();
		// Runs straight after the base back handling so that the slide-down animation replaces the
		// default transition for leaving this screen.
		overridePendingTransition(R.anim.anim_slide_down_behind, R.anim.anim_slide_down);
	}
}
