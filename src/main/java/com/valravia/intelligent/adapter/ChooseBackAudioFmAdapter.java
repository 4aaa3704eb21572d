/*
 * Shows a list of FM frequencies with a checkbox on each row. It takes the text and tick from one
 * ChooseBackAudioFm item per row. It reuses the file chooser's row layout, so the frequency goes
 * into the file_name view.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;

import java.util.List;

/**
 * 情景-背景音乐：选择本地调频频率的单选列表
 */
public class ChooseBackAudioFmAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChooseBackAudioFm> mList;
	private LayoutInflater mInflater;

	public ChooseBackAudioFmAdapter(Context context, List<ChooseBackAudioFm> list) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Same layout as ChooseBackAudioFileAdapter, inflated without a parent, so the root's
			// layout parameters from the file are dropped.
			convertView = mInflater.inflate(R.layout.list_item_choose_back_audio_file, null);
			holder = new ViewHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.chooseCheckbox = (CheckBox) convertView.findViewById(R.id.choose_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseBackAudioFm item = mList.get(position);
		// The text is shown exactly as stored, with no unit or formatting added.
		holder.fileName.setText(item.getFileName());
		// The tick is set on every bind so a recycled row never keeps another item's state;
		// checking one item and clearing the others is up to the caller.
		holder.chooseCheckbox.setChecked(item.isCheck());
		return convertView;
	}

	static class ViewHolder {
		TextView fileName;
		CheckBox chooseCheckbox;
	}

	/**
	 * 列表项：频率及是否选中
	 */
	public static class ChooseBackAudioFm {
		/**
		 * The frequency text as shown in the row.
		 */
		private String fileName;
		private boolean check;

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
