/*
 * Shows a list of strings, each in a row with a label and a check box. getView reuses recycled
 * rows through the ViewHolder stored as the view tag, then calls bind. bind sets the text, clears
 * the check box and attaches a new click listener that holds that row's holder. Check state is
 * kept only in the widgets, so it is lost whenever a row is rebound.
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

import java.util.ArrayList;
import java.util.List;

public class VoiceEditAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDate = new ArrayList<String>();
	LayoutInflater layoutInflater;
	private int count = 0;

	public VoiceEditAdapter(Context context, List<String> data) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		mDate = data;
	}

	public int getCount() {
		if (mDate == null) {
			return 0;
		}
		return mDate.size();
	}

	public Object getItem(int position) {
		if (mDate == null) {
			return null;
		}
		return mDate.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops any layout parameters set on the root of
			// item_voice_edit, so the row gets the list's default ones.
			convertView = layoutInflater.inflate(R.layout.item_voice_edit, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.voice_edit_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.voice_edit_check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(position, holder);
		return convertView;
	}

	@SuppressLint("ResourceAsColor") 
	private void bind(int position, ViewHolder holder) {
		// A new listener is made on every bind, so the listener on a recycled check box is
		// replaced and refers to the holder of the row now shown.
		OnVoiceEditCheckChangeListener listener = new OnVoiceEditCheckChangeListener(holder);
		
		holder.name.setText(mDate.get(position).toString());
		// Unchecking on every bind stops a recycled row from carrying over the checked state of
		// the string it showed before.
		holder.checkBox.setChecked(false);
		holder.checkBox.setOnClickListener(listener);

	}

	private class OnVoiceEditCheckChangeListener implements View.OnClickListener {

		ViewHolder holder;

		public OnVoiceEditCheckChangeListener(ViewHolder holder) {
			this.holder = holder;
		}


		@Override
		public void onClick(View v) {
			v.getId();
		}

	}

	static class ViewHolder {

		public TextView name;
		public CheckBox checkBox;

	}
}
