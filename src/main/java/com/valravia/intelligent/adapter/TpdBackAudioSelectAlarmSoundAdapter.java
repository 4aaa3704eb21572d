/*
 * Backs a list of built-in alert sounds. Each row wraps a BackAudioFile in an AlarmSoundFile that
 * adds a check flag. getView shows the file's song name and mirrors the flag in a check box but
 * never changes the flag itself. Selection therefore belongs to whoever owns the list, which must
 * update the flags and call notifyDataSetChanged.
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
 * 情景-背景音乐：选择设备内置提示音（getbuiltinmediainfo）的单选列表
 */
public class TpdBackAudioSelectAlarmSoundAdapter extends BaseAdapter {
	private Context mContext;
	private List<AlarmSoundFile> mList;
	/**
	 * Built once in the constructor from the given context and reused for every row inflation.
	 */
	private LayoutInflater mInflater;

	public TpdBackAudioSelectAlarmSoundAdapter(Context context, List<AlarmSoundFile> list) {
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
			convertView = mInflater.inflate(R.layout.list_item_choose_back_audio_file, null);
			holder = new ViewHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.chooseCheckbox = (CheckBox) convertView.findViewById(R.id.choose_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlarmSoundFile item = mList.get(position);
		BackAudioFile file = item.getAudioFile();
		// A row whose AlarmSoundFile has no file gets empty text instead of failing.
		holder.fileName.setText(file == null ? "" : file.getSongName());
		// Set on each bind, so a recycled row's box matches the current item rather than the
		// previous one.
		holder.chooseCheckbox.setChecked(item.isCheck());
		return convertView;
	}

	static class ViewHolder {
		TextView fileName;
		CheckBox chooseCheckbox;
	}

	/**
	 * 列表项：提示音文件及是否选中
	 */
	public static class AlarmSoundFile {
		private BackAudioFile audioFile;
		private boolean check;

		public BackAudioFile getAudioFile() {
			return audioFile;
		}

		public void setAudioFile(BackAudioFile audioFile) {
			this.audioFile = audioFile;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}

	/**
	 * 内置提示音：类型、名称、路径
	 */
	public static class BackAudioFile {
		/**
		 * Plain holder of the type, name and path values; this adapter reads only songName.
		 */
		private String type;
		private String songName;
		private String songPath;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSongName() {
			return songName;
		}

		public void setSongName(String songName) {
			this.songName = songName;
		}

		public String getSongPath() {
			return songPath;
		}

		public void setSongPath(String songPath) {
			this.songPath = songPath;
		}
	}
}
