/*
 * Shows the cameras passed in as a single-choice list in a full-width, centred dialog with a
 * transparent background. The checked state lives on each ChooseIpc entry of the caller's own
 * list, not in the dialog. A row tap rewrites those flags and redraws the adapter, and OK scans
 * them in index order for the entry to hand to OnChooseIpcListener.onConfirm together with this
 * dialog. The list and adapter are wired in onCreate, so the list must be given at construction.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseIpcAdapter;
import com.valravia.intelligent.adapter.ChooseIpcAdapter.ChooseIpc;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

/**
 * 选择摄像头: single choice among the cameras handed in. OK reports the checked camera to the
 * listener and leaves the dialog open; closing it after a choice is the listener's job. Cancel
 * closes it.
 */
public class ChooseIpcDialog extends Dialog implements OnClickListener, OnItemClickListener {
	private Context mContext;

	private ListView mListView;

	private ChooseIpcAdapter mAdapter;

	private TextView mOKBtn, mCancelBtn;

	/**
	 * This is the caller's list itself, so every setCheck made here is seen by the caller and by
	 * mAdapter.
	 */
	private List<ChooseIpc> mList;

	private OnChooseIpcListener listener;

	public interface OnChooseIpcListener {
		void onConfirm(ChooseIpcDialog dialog, ChooseIpc ipc);
	}

	public ChooseIpcDialog(Context context, List<ChooseIpc> list) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_ipc);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtil.getScreenWidth();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ChooseIpcAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
		mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		mOKBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	public void setListener(OnChooseIpcListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_ok_btn:
			// With nothing checked the dialog just stays open.
			if (mList != null && listener != null) {
				// Index order decides: if more than one entry was already checked when the dialog
				// opened, only the first is reported.
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isCheck()) {
						listener.onConfirm(this, mList.get(i));
						return;
					}
				}
			}
			break;
		case R.id.dialog_cancel_btn:
			// cancel() also runs any OnCancelListener set on the Dialog, then dismisses.
			cancel();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps past the end are ignored: with 3 entries, position 3 fails because 3 > 2.
		if (mList == null || position > mList.size() - 1) {
			return;
		}
		// 单选: every entry is cleared before the tapped one is checked.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		mList.get(position).setCheck(true);
		mAdapter.notifyDataSetChanged();
	}
}
