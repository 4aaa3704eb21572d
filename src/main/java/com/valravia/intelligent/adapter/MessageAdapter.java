/*
 * Shows messages in a list, one row per Message with its sender, its formatted send time and its
 * content. Each row's three TextViews are looked up once and cached in a ViewHolder tag, so
 * recycled rows skip findViewById. Apart from the context and the caller's list, which it reads on
 * every call, the adapter holds no state.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Message;
import com.valravia.intelligent.utils.DateFormatUtil;

import java.util.List;

/**
 * 消息列表: each row shows the sender, the send time and the content of one message.
 */
public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Message> mDatas;

	/**
	 * Keeps the caller's list itself, so clearing it empties the list after notifyDataSetChanged.
	 */
	public MessageAdapter(Context context, List<Message> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		if (mDatas == null)
			return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null)
			return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_message, parent, false);
			holder = new ViewHolder();
			holder.sender = (TextView) convertView.findViewById(R.id.message_sender);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = mDatas.get(position);
		holder.sender.setText(message.getSender());
		// The send time is a long that DateFormatUtil.long2DateString turns into display text; the
		// format comes from that helper, not from this adapter.
		holder.time.setText(DateFormatUtil.long2DateString(message.getSendTime()));
		holder.content.setText(message.getContent());
		// All three fields are set every time, so a recycled row shows only the current message.
		return convertView;
	}

	static class ViewHolder {
		TextView sender;
		TextView time;
		TextView content;
	}
}
