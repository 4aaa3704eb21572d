/*
 * Shows the app version and four tappable rows. One places a support call behind a confirmation
 * dialog, one opens the website in an external browser, and two open the user agreement and
 * privacy policy pages in WebViewActivity. The activity itself listens both for the row clicks and
 * for the dialog's buttons.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.utils.AndroidUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener,
		ConfirmDialog.OnConfirmDialogClickListener {

	private TextView mAppVersion;

	private View mTelLayout;
	private View mWebsiteLayout;
	private View mProtocolLayout;
	private View mPrivacyPolicyLayout;

	private ConfirmDialog mCallDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_us);

		setTitleBackground(R.color.white);
		setTitleText(R.string.title_about_us);
		onBack();

		mAppVersion = (TextView) findViewById(R.id.app_version);
		
		// The version text is the app's version name with a V prefix, so 1.2.0 becomes V1.2.0.
		String version = "V" + AndroidUtil.getAppVersionName(mContext);
				
		mAppVersion.setText(version);
		// The beta label stays hidden unless this URL literal contains the text test.
		if("https://www.app-user.example".contains("test")){
			findViewById(R.id.beta_version).setVisibility(View.VISIBLE);
		}
		
		mTelLayout = findViewById(R.id.about_us_tel_layout);
		mWebsiteLayout = findViewById(R.id.about_us_website_layout);
		mProtocolLayout = findViewById(R.id.about_us_protocol_layout);
		mPrivacyPolicyLayout = findViewById(R.id.about_us_privacy_policy_layout);
		
		mTelLayout.setOnClickListener(this);
		mWebsiteLayout.setOnClickListener(this);
		mWebsiteLayout.setOnClickListener(this);
		mProtocolLayout.setOnClickListener(this);
		mPrivacyPolicyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two WebView cases use this intent; they pass the page address under the info
		// key.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about_us_tel_layout:
			// The call starts only after the user confirms it in onOKBtnClick.
			if (mCallDialog == null) {
				// The dialog is built on the first tap and reused on later taps.
				mCallDialog = new ConfirmDialog(mContext);
				mCallDialog.setTitleText(R.string.about_us_tel_hint);
				mCallDialog.setListener(this);
			}
			mCallDialog.show();
			break;
		case R.id.about_us_website_layout:
			// When no app can open web links, a toast is shown instead of launching one.
			if (AndroidUtil.checkBrowser(mContext)) {
				AndroidUtil.startWeb(mContext, "http://www.app.example");
			} else {
				AndroidUtil.showToast(mContext, R.string.no_browser);
			}
			break;
		case R.id.about_us_protocol_layout:
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("info", "https://download.app.example/static/xy/app_agreement.html");
			showActivity(intent);
			break;
		case R.id.about_us_privacy_policy_layout:
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("info", "https://download.app.example/static/xy/app_privacy.html");
			showActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOKBtnClick(Dialog dialog) {
		// The dialog is closed before the call starts; the cancel button only closes it.
		dialog.dismiss();
		AndroidUtil.startCall(mContext, "400-000-0000");
	}

	@Override
	public void onCancelBtnClick(Dialog dialog) {
		dialog.dismiss();
	}
}
