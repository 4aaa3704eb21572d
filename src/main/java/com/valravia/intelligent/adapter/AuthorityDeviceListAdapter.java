/*
 * Supplies authorized devices to a list view and wraps each row in a SlideMenuLayout, which pairs
 * the row content with a sliding delete button. getView builds or recycles that layout, and bind
 * fills the name and attaches a delete listener tied to the row's position. A delete tap passes
 * the position to the listener given to setListener. The constructor keeps the caller's list
 * itself, so changes to that list appear only after the adapter is notified.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.AuthorizeDevice;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

@SuppressWarnings("unused")
public class AuthorityDeviceListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AuthorizeDevice.Device> mDatas;
	/** onMissionSlideMenuClickListener */
	private OnMissionSlideMenuClickListener listener;
	
	public AuthorityDeviceListAdapter(Context mContext, List<AuthorizeDevice.Device> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		if (mDatas == null) return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null) return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SlideMenuLayout slideMenuLayout;

		if (convertView == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_authority_device_list, parent, false);
			// The delete menu is inflated as its own view and handed to SlideMenuLayout next to
			// the row content, not nested in it.
			View rightMenu = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_del, parent, false);
			holder = new ViewHolder();
			holder.authority_name = (TextView) view.findViewById(R.id.tv_authority_name);
			holder.delBtn = rightMenu.findViewById(R.id.slide_menu_del);
			slideMenuLayout = new SlideMenuLayout(view, rightMenu);
			slideMenuLayout.setPosition(position);
			// The holder is tagged on the SlideMenuLayout because that is the view returned and
			// later passed back as convertView.
			slideMenuLayout.setTag(holder);
		} else {
			slideMenuLayout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenuLayout.getTag();
			// A recycled row last showed a different position, so its menu is closed and its
			// position updated before it is rebound.
			slideMenuLayout.closeMenu();
			slideMenuLayout.setPosition(position);
		}

		bind(holder, position);
		return slideMenuLayout;
	}

	@SuppressLint("ResourceAsColor")
	private void bind(ViewHolder holder, int position) {
		// Positions past the end of the list leave the row as it was.
		if (position >= mDatas.size())
			return;

		AuthorizeDevice.Device dev = mDatas.get(position);


		// A non-empty alias is shown; a null or empty alias falls back to getSn().
		if(!TextUtils.isEmpty(dev.getAlias())){
			holder.authority_name.setText(dev.getAlias());
		}else{
			holder.authority_name.setText(dev.getSn());
		}

		// A new listener is attached on every bind, so a recycled button reports the current
		// position and not the one it was built for.
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));

	}
	// ------- viewHolder ----------
	static class ViewHolder {
		TextView authority_name;
		View delBtn;
	}

	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;
		public OnDelBtnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, a delete tap does nothing.
			if (listener != null) {
				listener.OnDelBtnClick(position);
			}
		}
	}

	public static interface OnMissionSlideMenuClickListener {
		void OnDelBtnClick(int position);
	}

	public void setListener(OnMissionSlideMenuClickListener listener) {
		this.listener = listener;
	}
}
