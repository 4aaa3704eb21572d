/*
 * Lets the user pick one mainframe from the ChooseMf entries handed in, shown in a full-width,
 * centred dialog that back presses and outside taps cannot close. Row taps keep exactly one entry
 * checked by clearing the flags on the shared list and then setting the tapped one. OK dismisses
 * the dialog and then passes the first checked entry to OnConfirmListener.onConfirm. Cancel
 * dismisses it and calls onCancel. The listener is optional and is checked for null before each
 * call.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseMainframeAdapter;
import com.valravia.intelligent.adapter.ChooseMainframeAdapter.ChooseMf;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

/**
 * 选择主机：用户有多台主机时，登录后从列表中选一台
 */
public class ChooseMainframeDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;

	private ListView mListView;

	private ChooseMainframeAdapter mAdapter;

	private TextView mOKBtn, mCancelBtn;

	private List<ChooseMf> mList;

	private OnConfirmListener listener;

	public interface OnConfirmListener {
		/**
		 * Receives the checked ChooseMf entry itself, which compiles only because ChooseMf is
		 * assignable to Mainframe.MainframeInfo.
		 */
		void onConfirm(Mainframe.MainframeInfo info);

		/**
		 * Runs after the dialog is already dismissed. Because setCancelable(false) blocks back and
		 * outside taps, this and onConfirm are the only ways the dialog ends from its own buttons.
		 */
		void onCancel();
	}

	public ChooseMainframeDialog(Context context, List<ChooseMf> list) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_mainframe);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtil.getScreenWidth();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 只能通过确定或取消关闭
		setCancelable(false);

		initViewAndListenerAndData();
	}

	private void initViewAndListenerAndData() {
		((TextView) findViewById(R.id.dialog_title)).setText(R.string.choose_mainframe_title);
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ChooseMainframeAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
		mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		mOKBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_ok_btn:
			// 确定：返回勾选的主机；未勾选时对话框保持打开
			if (!ListUtils.isEmpty(mList)) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isCheck()) {
						// The dialog is dismissed before the callback, so it is already closed
						// when the listener runs.
						dismiss();
						if (listener != null) {
							listener.onConfirm(mList.get(i));
						}
						return;
					}
				}
			}
			// With no entry checked, or an empty or null list, OK falls through here and the
			// dialog stays open.
			break;
		case R.id.dialog_cancel_btn:
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end are ignored: with 2 entries, position 2 fails because 2 > 1.
		if (mList == null || position > mList.size() - 1) {
			return;
		}
		// 单选
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		mList.get(position).setCheck(true);
		mAdapter.notifyDataSetChanged();
	}
}
