/*
 * Feeds a list of device models to an AdapterView, one row per model, and shows each model's
 * device name in a TextView. Rows are inflated once and then reused through a ViewHolder stored as
 * the view's tag, so rebinding a row only resets its text.
 */
package com.lannevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.EzDevice;

import java.util.ArrayList;

public class EzIpcAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<EzDevice.EzDeviceModel> datas;
	LayoutInflater layoutInflater;
	static class ViewHolder {
		TextView ipc_name;
	}
	public EzIpcAdapter(Context context, ArrayList<EzDevice.EzDeviceModel> datas) {
		layoutInflater=LayoutInflater.from(context);
		this.mContext = context;
		this.datas=datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled row already carries its holder in the tag, so findViewById runs only once for
		// each inflated row.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.list_item_ez_ipc, null);
			viewHolder=new ViewHolder();
			viewHolder.ipc_name=(TextView)convertView.findViewById(R.id.ipc_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Positions past the end of the list are skipped, and the recycled row then keeps whatever
		// text it had before.
		if(position<datas.size()){
			final EzDevice.EzDeviceModel model=datas.get(position);
			viewHolder.ipc_name.setText(model.getDeviceName());
		}
		return convertView;
	}

}
