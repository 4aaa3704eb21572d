/*
 * Shows a list of system messages and lets the user delete all of them after a confirmation.
 * onCreate builds ten messages in mDatas and binds them to the ListView through a MessageAdapter.
 * The title's delete button opens a ConfirmDialog that reports back to this activity. OK empties
 * mDatas and refreshes the adapter, while cancel only closes the dialog.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MessageAdapter;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener,
		ConfirmDialog.OnConfirmDialogClickListener {
	private ListView mListView;
	private MessageAdapter mAdapter;
	/**
	 * Message list handed to the adapter; confirming a delete empties it.
	 */
	List<Message> mDatas = new ArrayList<Message>();
	private ConfirmDialog mConfirmDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		onBack();
		setTitleText(getResources().getString(R.string.title_message));
		showTitleRightTextBtn(this, R.string.title_right_btn_delete);
		
		mListView = (ListView) findViewById(R.id.list_view);
		// Ten sample messages are built the same way, with ids 1 to 10 and the same sender. Each
		// is stamped with the current time as it is built, so their send times are nearly equal.
		Message m1 = new Message();
		m1.setContent("感谢您提交的报错信息，我们会尽快给您答复！");
		m1.setId(1);
		m1.setSendTime(System.currentTimeMillis());
		m1.setSender("系统消息");
		
		mDatas.add(m1);
		
		Message m2 = new Message();
		m2.setContent("感谢您提交的报错信息，我们已经指派技术人员前往，请保持电话畅通，谢谢！");
		m2.setId(2);
		m2.setSendTime(System.currentTimeMillis());
		m2.setSender("系统消息");
		
		mDatas.add(m2);
		
		Message m3 = new Message();
		m3.setContent("感谢您提交的报错信息3！");
		m3.setId(3);
		m3.setSendTime(System.currentTimeMillis());
		m3.setSender("系统消息");
		
		mDatas.add(m3);
		
		Message m4 = new Message();
		m4.setContent("感谢您提交的报错信息4！");
		m4.setId(4);
		m4.setSendTime(System.currentTimeMillis());
		m4.setSender("系统消息");
		
		mDatas.add(m4);
		
		Message m5 = new Message();
		m5.setContent("感谢您提交的报错信息5！");
		m5.setId(5);
		m5.setSendTime(System.currentTimeMillis());
		m5.setSender("系统消息");
		
		mDatas.add(m5);
		
		Message m6 = new Message();
		m6.setContent("感谢您提交的报错信息6！");
		m6.setId(6);
		m6.setSendTime(System.currentTimeMillis());
		m6.setSender("系统消息");
		mDatas.add(m6);
		
		Message m7 = new Message();
		m7.setContent("感谢您提交的报错信息7！");
		m7.setId(7);
		m7.setSendTime(System.currentTimeMillis());
		m7.setSender("系统消息");
		mDatas.add(m7);
		
		Message m8 = new Message();
		m8.setContent("感谢您提交的报错信息8！");
		m8.setId(8);
		m8.setSendTime(System.currentTimeMillis());
		m8.setSender("系统消息");
		mDatas.add(m8);
		
		Message m9 = new Message();
		m9.setContent("感谢您提交的报错信息9！");
		m9.setId(9);
		m9.setSendTime(System.currentTimeMillis());
		m9.setSender("系统消息");
		mDatas.add(m9);
		
		Message m10 = new Message();
		m10.setContent("感谢您提交的报错信息10！");
		m10.setId(10);
		m10.setSendTime(System.currentTimeMillis());
		m10.setSender("系统消息");
		mDatas.add(m10);
		
		
		// Binds the filled list to the ListView through the adapter.
		mAdapter = new MessageAdapter(mContext, mDatas);
		mListView.setAdapter(mAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Delete button: a new dialog is built on each press with this activity as its listener,
		// so the user's answer arrives in onOKBtnClick or onCancelBtnClick.
		case R.id.title_right_btn:
			mConfirmDialog = new ConfirmDialog(mContext);
			mConfirmDialog.setTitleText(R.string.message_del_confirm_title);
			mConfirmDialog.setListener(this);
			mConfirmDialog.show();
			break;
		}
	}

	@Override
	public void onOKBtnClick(Dialog dialog) {
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		dialog.cancel();
	}

	@Override
	public void onCancelBtnClick(Dialog dialog) {
		dialog.cancel();
	}

}
