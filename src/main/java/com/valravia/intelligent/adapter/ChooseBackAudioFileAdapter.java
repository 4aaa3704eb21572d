/*
 * Shows a list of music files with a checkbox on each row. Every row is a ChooseBackAudioFile that
 * wraps a BackAudioFile and a check flag. getView reads the text and the tick from that item each
 * time it binds a row. The adapter only displays the flags; keeping one item checked is left to
 * whoever calls setCheck and refreshes the list.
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
 * 情景-背景音乐：选择本地音乐 / 收藏的单选列表
 */
public class ChooseBackAudioFileAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChooseBackAudioFile> mList;
	private LayoutInflater mInflater;

	public ChooseBackAudioFileAdapter(Context context, List<ChooseBackAudioFile> list) {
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
			// Inflated with no parent, so the layout parameters on the row file's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.list_item_choose_back_audio_file, null);
			holder = new ViewHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.chooseCheckbox = (CheckBox) convertView.findViewById(R.id.choose_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChooseBackAudioFile item = mList.get(position);
		BackAudioFile file = item.getFile();
		// 有歌手时显示 "歌名 - 歌手"
		String name = file == null || file.getName() == null ? "" : file.getName();
		// Example: name Song with singer A shows "Song - A"; a null or empty singer shows just
		// "Song", and an item without a file shows an empty row.
		if (file != null && file.getSinger() != null && file.getSinger().length() > 0) {
			name = name + " - " + file.getSinger();
		}
		holder.fileName.setText(name);
		// The tick is set on every bind because a recycled row still holds the state of the item
		// it showed before.
		holder.chooseCheckbox.setChecked(item.isCheck());
		return convertView;
	}

	static class ViewHolder {
		TextView fileName;
		CheckBox chooseCheckbox;
	}

	/**
	 * 列表项：文件及是否选中
	 */
	public static class ChooseBackAudioFile {
		/**
		 * May be null; getView then shows an empty name.
		 */
		private BackAudioFile file;
		private boolean check;

		public BackAudioFile getFile() {
			return file;
		}

		public void setFile(BackAudioFile file) {
			this.file = file;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}

	/**
	 * 背景音乐文件。本地音乐的选择以 Gson JSON 保存，字段名即 JSON 键名（songid, name, path, singer, picurl）
	 */
	public static class BackAudioFile {
		/**
		 * songid, path and picurl have setters only here; they leave this class through the JSON
		 * that the saved selection is written as.
		 */
		private String songid;
		private String name;
		private String path;
		private String singer;
		private String picurl;

		public void setSongid(String songid) {
			this.songid = songid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getSinger() {
			return singer;
		}

		public void setSinger(String singer) {
			this.singer = singer;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}
	}
}
