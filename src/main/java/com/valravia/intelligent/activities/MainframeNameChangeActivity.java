/*
 * Edits the name of the mainframe passed as the "info" extra. The input is checked first for
 * emptiness, then by AndroidUtil.checkEditTextInput. A valid name is sent with server task 10
 * together with the user id and the mainframe code. On success the object and its MainframeDB row
 * are updated, and the object is returned as "info" with RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.db.MainframeDB;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe.MainframeInfo;
import com.valravia.intelligent.utils.AndroidUtil;

public class MainframeNameChangeActivity extends BaseActivity
		implements OnClickListener {
	
	private EditText mName;
	
	private Button mConfirm;
	
	private MainframeInfo mMainframe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainframe_change_name);
        onBack();
        onClose(this);
        setTitleText(getResources().getString(R.string.setting_mainframe_setting));
        // A missing extra closes the screen at once, since there would be nothing to rename.
        mMainframe = (MainframeInfo) getIntent().getSerializableExtra("info");
        if (mMainframe == null) {
        	finish();
        	return;
        }
        mName = (EditText) findViewById(R.id.mainframe_name);
        // The field starts with the current name so the user edits it rather than retyping it.
        mName.setText(mMainframe.getMainframeName());
        mConfirm = (Button) findViewById(R.id.mainframe_confirm_btn);
        mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mainframe_confirm_btn:
			if (checkInput())
				changeName();
			break;
		}
	}

	/**
	 * The empty check runs first so that blank input gets its own message. A false return stops
	 * changeName from being called.
	 */
	private boolean checkInput() {
		if (AndroidUtil.editIsEmpty(mName)) {
			AndroidUtil.showToast(mContext, R.string.mainframe_setting_change_name_empty_error);
			return false;
		}
		
		if (!AndroidUtil.checkEditTextInput(mName)) {
			AndroidUtil.showToast(mContext, R.string.mainframe_setting_change_name_error);
			return false;
		}
		
		return true;
	}
	
	private void changeName() {
		ServerAsyncTaskManager.getInstance().executeTask(
				10,
				mContext,
				new AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel result) {
						// The local copy changes only after the server accepts the name, so a
						// failed request leaves both the object and the database untouched.
						mMainframe.setMainframeName(mName.getText().toString().trim());
						MainframeDB db = new MainframeDB();
						db.update(mMainframe);
						db.dispose();
						AndroidUtil.showToast(mContext,
								R.string.mainframe_setting_change_name_success);
						Intent intent = new Intent();
						// The caller gets the updated object back under the same "info" key it
						// used to pass it in.
						intent.putExtra("info", mMainframe);
						setResult(RESULT_OK, intent);
						finish();
					}
					
					@Override
					public void onFailListener(BaseModel result) {
						// A null result means no server reply and shows the connection-failure
						// toast; otherwise the server's error code is shown.
						if (result != null)
							AndroidUtil.showErrorToast(mContext, result.getCode());
						else
							AndroidUtil.showToast(mContext, R.string.server_connection_failure);
					}
				}, SharedUserManager.getUser().getId(),
				mMainframe.getMainframeCode(), mName.getText().toString().trim());
	}

}
