/*
 * Shows device search results as rows with a description and an icon that is visible only when the
 * model reports isAlreadySet(). getView inflates a row or reuses a recycled one through its tagged
 * ViewHolder. bing then writes both the text and the icon visibility on every call, so a recycled
 * row never keeps the previous device's state.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.AuthorizeUdpModel;

import java.util.List;

@SuppressWarnings("unused")
public class AuthorityDeviceSearchAdapter extends BaseAdapter{
	private Context mContext;
	private List<AuthorizeUdpModel> mList;
	/**
	 * 构造方法
	 * @param mContext
	 * @param mList
	 */
	public AuthorityDeviceSearchAdapter(Context mContext,
			List<AuthorizeUdpModel> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		if(mList == null)return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mList == null)return null;
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_authority_device_search_list, parent, false);
			holder = new ViewHolder();
			holder.tv_authority_device_name = (TextView) convertView.findViewById(R.id.tv_authority_device_name);
			holder.iv_is_configuared = (ImageView) convertView.findViewById(R.id.iv_is_configuared);
			// The holder is stored on the row so a recycled convertView can skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bing(holder, position);
		return convertView;
	}
	
	private void bing(ViewHolder holder, int position){
		// Positions past the end of the list leave the row unchanged.
		if(position >= mList.size()) return;
		AuthorizeUdpModel model = mList.get(position);
		String man_name = model.getDesc();
		boolean isSetting = model.isAlreadySet();
		// Text is only set when the description is non-empty; otherwise the row's text is
		// cleared.
		if(!TextUtils.isEmpty(man_name)){
			holder.tv_authority_device_name.setText(man_name);
		}else{
			holder.tv_authority_device_name.setText("");
		}
		// Visibility is set in both branches because a recycled row may still show the icon from
		// another device; GONE also frees the icon's space.
		if(isSetting){
			holder.iv_is_configuared.setVisibility(View.VISIBLE);
		}else{
			holder.iv_is_configuared.setVisibility(View.GONE);
		}
	}
	/** viewHolder */
	static class ViewHolder{
		TextView tv_authority_device_name;
		ImageView iv_is_configuared;
	}
}
