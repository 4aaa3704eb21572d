/*
 * Feeds a list widget with message rows and groups entries from the same calendar day under one
 * date header. getView reuses row views through a ViewHolder kept in the view's tag, then hands
 * the holder to bind to fill it. bind compares each item's date with the item before it, so
 * entries from one day must sit next to each other in the list for the grouping to hold. The day
 * column shows a today, yesterday or day-before-yesterday label, or else the day of the month.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.MainframeMsg;
import com.valravia.intelligent.utils.DateFormatUtil;

import java.util.Calendar;
import java.util.List;

public class MainframeMsgAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is used directly, not copied; a null list gives zero rows and a null item.
	 */
	private List<MainframeMsg.MainframeMsgInfo> mDatas;

	public MainframeMsgAdapter(Context context, List<MainframeMsg.MainframeMsgInfo> datas) {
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
		// The row index is the id, so ids shift whenever items are inserted or removed ahead of a
		// row.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 用于适配器填充数据的布局
		View taskView;
		// 用于复用的ViewHolder
		ViewHolder viewHolder;
		// Only a missing convertView costs an inflate and the view lookups; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			// 填充布局
			taskView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_door_lock_open_logs, parent, false);
			// 实例化ViewHolder,找到各控件的ID
			viewHolder = new ViewHolder();
			viewHolder.dateLayout = taskView
					.findViewById(R.id.door_lock_open_log_date_layout);
			viewHolder.dayLayout = taskView
					.findViewById(R.id.door_lock_open_log_day_layout);
			viewHolder.date = (TextView) taskView
					.findViewById(R.id.door_lock_open_log_date);
			viewHolder.day = (TextView) taskView
					.findViewById(R.id.door_lock_open_log_day);
			viewHolder.message = (TextView) taskView
					.findViewById(R.id.door_lock_open_log_message);
			// 将viewHolder放在taskView中保存起来
			taskView.setTag(viewHolder);
		} else {
			// 将convertView中的布局拿出来赋值给taskView
			taskView = convertView;
			// 将布局中的ViewHolder拿出来复用，避免全部重头加载
			viewHolder = (ViewHolder) taskView.getTag();
		}
		// 根据数据填充并生成复用的新视图
		bind(viewHolder, position);
		return taskView;
	}

	static class ViewHolder {
		View dateLayout;
		View dayLayout;
		TextView date;
		TextView day;
		TextView message;
	}

	/**
	 * 根据数据填充布局, 根据ViewHolder中的标识复用视图
	 * 
	 * @param position
	 * @param viewHolder
	 */
	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position) {
		// Quietly skips positions past the end of the list instead of throwing.
		if (position >= mDatas.size())
			return;
		MainframeMsg.MainframeMsgInfo lastObj = null;
		String lastDate = "";
		// The first row has no predecessor, so lastObj stays null and that row always shows its
		// header.
		if (position != 0) {
			lastObj = mDatas.get(position - 1);
			lastDate = DateFormatUtil.long2DateString(lastObj.getTime(),
					"yyyy.MM.dd");
		}
		MainframeMsg.MainframeMsgInfo obj = mDatas.get(position);
		String currentDate = DateFormatUtil.long2DateString(obj.getTime(),
				"yyyy.MM.dd");
		String currentDay = DateFormatUtil.long2DateString(obj.getTime(), "dd");
		@SuppressWarnings("unused")
		String currentTime = DateFormatUtil.long2DateString(obj.getTime(),
				"HH:mm");
		// Two entries stamped on the same yyyy.MM.dd collapse under one header: the second row's
		// date layout is GONE and frees its space, while the day layout is INVISIBLE and keeps its
		// width so the message text stays aligned.
		if (lastObj != null && lastDate.equals(currentDate)) {
			viewHolder.dateLayout.setVisibility(View.GONE);
			viewHolder.dayLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.date.setText(currentDate);
			viewHolder.dateLayout.setVisibility(View.VISIBLE);
			viewHolder.dayLayout.setVisibility(View.VISIBLE);
			// Both calendars are cut to local midnight, so whole days compare by exact millisecond
			// equality.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(obj.getTime());
			date.set(Calendar.HOUR_OF_DAY, 0);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
			// If today's midnight is T, a yesterday entry becomes T - 86,400,000 and one from two
			// days ago becomes T - 172,800,000; any other day falls back to the two-digit "dd"
			// value, e.g. "07".
			if (today.getTimeInMillis() == date.getTimeInMillis()) {
				viewHolder.day.setText(R.string.door_lock_open_logs_day_today);
			} else if (today.getTimeInMillis() - 24 * 60 * 60 * 1000 == date
					.getTimeInMillis()) {
				viewHolder.day
						.setText(R.string.door_lock_open_logs_day_yesterday);
			} else if (today.getTimeInMillis() - 24 * 60 * 60 * 1000 * 2 == date
					.getTimeInMillis()) {
				viewHolder.day
						.setText(R.string.door_lock_open_logs_day_before_yesterday);
			} else {
				viewHolder.day.setText(currentDay);
			}
		}
		// The message text is set on every row, whether or not the row shows a header.
		viewHolder.message.setText(obj.getContent());
	}

}
