/*
 * Builds the settings page: user and mainframe summaries, links to other screens, a
 * fingerprint-unlock switch and a logout flow. The labels and the switch are reloaded from
 * SharedUserManager and ConnMfManager on every resume. mMainframeCode holds the mainframe code
 * seen when the list screen was opened. If that screen returns RESULT_OK with a different,
 * non-empty code, the host activity is finished and MainActivity is started again. Logout asks for
 * confirmation, sends an exit request to the server and then clears local state however the
 * request ends.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.AboutUsActivity;
import com.valravia.intelligent.activities.AuthorityDeviceListActivity;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.activities.FeedbackActivity;
import com.valravia.intelligent.activities.LoginActivity;
import com.valravia.intelligent.activities.MainActivity;
import com.valravia.intelligent.activities.MainframeListActivity;
import com.valravia.intelligent.activities.MainframeMsgActivity;
import com.valravia.intelligent.activities.PrivacyActivity;
import com.valravia.intelligent.activities.UserSettingActivity;
import com.valravia.intelligent.activities.VoiceActivity;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.FingerprintUtil;
import com.valravia.intelligent.utils.MyAppUtil;

/**
 * 设置页：个人信息、主机管理、消息、授权设备、语音、隐私、指纹解锁、意见反馈、关于我们、退出登录
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/** MainActivity forwards RESULT_OK of the current page to this fragment */
	private static final int REQUEST_MAINFRAME_LIST = 1;

	private TextView mNickname;
	private TextView mPhone;
	private TextView mMainframeName;
	private CompoundButton mFingerLogin;
	/**
	 * Built on the first logout tap and reused for later taps.
	 */
	private ConfirmDialog mExitDialog;

	// 打开主机列表时的主机，返回时比较是否切换了主机
	private String mMainframeCode;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_setting, null);
		setTitleText(view, getString(R.string.title_setting));
		// Settings is a top-level page, so the title's left button is hidden; INVISIBLE rather
		// than GONE keeps the button's space in the title layout.
		view.findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);

		mNickname = (TextView) view.findViewById(R.id.setting_user_nickname);
		mPhone = (TextView) view.findViewById(R.id.setting_user_phone);
		mMainframeName = (TextView) view.findViewById(R.id.setting_mainframe_name);
		mFingerLogin = (CompoundButton) view.findViewById(R.id.setting_finger_login);

		view.findViewById(R.id.setting_user_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_mainframe_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_message_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_authority_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_voice_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_privacy_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_feedback_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_about_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_exit_btn).setOnClickListener(this);

		// Starting value for the comparison in onActivityResult; onClick overwrites it just before
		// the mainframe list opens.
		mMainframeCode = ConnMfManager.getLastMainframeCode();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made in the user or mainframe screens show up when the
		// user comes back.
		setDefault();
	}

	private void setDefault() {
		// ConnMfManager.getLast never returns null, so before any login the mainframe label gets
		// the name of an empty info.
		mNickname.setText(SharedUserManager.getUser().getNickname());
		mPhone.setText(SharedUserManager.getUser().getPhone());
		mMainframeName.setText(ConnMfManager.getLast().getMainframeName());
		// The listener is removed while the stored value is shown, so only a tap is saved.
		mFingerLogin.setOnCheckedChangeListener(null);
		mFingerLogin.setChecked(ConnMfManager.getFingerLogin());
		mFingerLogin.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_user_layout:
			showActivity(UserSettingActivity.class);
			break;
		case R.id.setting_mainframe_layout: {
			// Snapshot taken before leaving, so a mainframe switch made in the list can be
			// detected on return.
			mMainframeCode = ConnMfManager.getLastMainframeCode();
			Intent intent = new Intent(mContext, MainframeListActivity.class);
			// Started on the host activity rather than on the fragment, so the request code is not
			// rewritten by the fragment machinery and arrives as REQUEST_MAINFRAME_LIST.
			mContext.startActivityForResult(intent, REQUEST_MAINFRAME_LIST);
		}
			break;
		case R.id.setting_message_layout:
			showActivity(MainframeMsgActivity.class);
			break;
		case R.id.setting_authority_layout:
			showActivity(AuthorityDeviceListActivity.class);
			break;
		case R.id.setting_voice_layout:
			showActivity(VoiceActivity.class);
			break;
		case R.id.setting_privacy_layout:
			showActivity(PrivacyActivity.class);
			break;
		case R.id.setting_feedback_layout:
			showActivity(FeedbackActivity.class);
			break;
		case R.id.setting_about_layout:
			showActivity(AboutUsActivity.class);
			break;
		case R.id.setting_exit_btn:
			showExitDialog();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 指纹解锁需要手机支持并已录入指纹
		if (isChecked && !FingerprintUtil.getInstance().isBiometricPromptEnable(mContext)) {
			// Turning the switch on is refused when the device cannot show a biometric prompt. The
			// switch is reset to off with the listener detached, so the reset does not re-enter
			// this method, and nothing is saved.
			AndroidUtil.showToast(mContext, R.string.setting_finger_login_unsupported);
			buttonView.setOnCheckedChangeListener(null);
			buttonView.setChecked(false);
			buttonView.setOnCheckedChangeListener(this);
			return;
		}
		// Reached for every change to off, and for a change to on when supported; the value goes
		// straight to preferences.
		ConnMfManager.setFingerLogin(isChecked);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MAINFRAME_LIST) {
			String code = ConnMfManager.getLastMainframeCode();
			// 切换了主机：重新打开主界面，各页按新主机读取
			if (!TextUtils.isEmpty(code) && !code.equals(mMainframeCode)) {
				// Example: the list was opened with code A and returns after B was saved. B is
				// non-empty and differs from A, so the activity is finished and MainActivity is
				// started anew. If the code is still A or is empty, only the labels are refreshed.
				mMainframeCode = code;
				mContext.finish();
				Intent intent = new Intent(mContext, MainActivity.class);
				mContext.startActivity(intent);
			} else {
				setDefault();
			}
		}
	}

	private void showActivity(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		mContext.startActivity(intent);
	}

	private void showExitDialog() {
		// The listener is created once together with the dialog and stays bound to this fragment.
		if (mExitDialog == null) {
			mExitDialog = new ConfirmDialog(mContext);
			mExitDialog.setTitleText(R.string.setting_exit_hint);
			mExitDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
				@Override
				public void onOKBtnClick(Dialog dialog) {
					dialog.dismiss();
					exit();
				}

				@Override
				public void onCancelBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
		}
		mExitDialog.show();
	}

	/**
	 * 退出登录：服务器失败也在本地退出，然后回到登录界面
	 */
	private void exit() {
		// The current user's id is the task argument; success and failure both go to exitSuccess.
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.EXIT, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						exitSuccess();
					}

					@Override
					public void onFailListener(BaseModel result) {
						exitSuccess();
					}
				}, SharedUserManager.getUser().getId());
	}

	private void exitSuccess() {
		MyAppUtil.userExit(mContext);
		// Local user data is cleared first, then every tracked activity is closed, then the login
		// screen is started.
		BaseActivity.clearAllAct();
		Intent intent = new Intent(mContext, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the top instead
		// of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
}
