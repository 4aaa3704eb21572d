/*
 * Shows every area of one mainframe grouped under floor headers and lets the user tick the areas a
 * user may use. The IDs passed in as "list" decide the first ticks, and a header stays ticked only
 * while every area on its floor is ticked. The title button returns the ticked area IDs as "list"
 * with RESULT_OK. Header rows never reach the result, and neither do input IDs that match no area.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter.AreaRole;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户权限
 */
public class MainframeUserRoleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private MainframeUserRoleAdapter mAdapter;
	private List<AreaRole> mList;

	/**
	 * Incoming role IDs, used only to set the first ticks; they may include IDs that match no
	 * area.
	 */
	private List<Integer> mRole;
	private String mMainframeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mainframe_user_role);

		this.onBack();
		this.onClose(this);
		this.setTitleText(getResources().getString(R.string.title_user_role));

		this.showTitleRightTextBtn(this);

		mListView = (ListView) this.findViewById(R.id.list_view);

		mRole = this.getIntent().getIntegerArrayListExtra("list");
		mMainframeCode = this.getIntent().getStringExtra("string");
		if (mRole == null)
			mRole = new ArrayList<>();
		// Without a mainframe code no areas can be loaded, so the screen closes.
		if(TextUtils.isEmpty(mMainframeCode)){
			this.finish();
			return;
		}
		this.setValue();
	}

	private void setValue() {
		mList = new ArrayList<>();
		AreaDB db = new AreaDB();
		List<Area> areaList = db.getAllArea(mMainframeCode);
		db.dispose();
		for (int i = 0; i < areaList.size(); i++) {
			Area area = areaList.get(i);
			// A header is inserted whenever the floor differs from the previous area's, so each
			// floor gets a single header only when the database returns its areas together.
			if (i == 0 || area.getFloor() != areaList.get(i - 1).getFloor()) {
				AreaRole item = new AreaRole();
				item.setFloor(true);
				// Headers start ticked and are cleared below once an unticked area of their floor
				// is met. setFloor is called twice on a header: once with the header flag and once
				// with the floor number taken from the area ID.
				item.setCheck(true);
				item.setFloor(MyAppUtil.getFloor(area.getAreaId()));
				item.setAreaName(getString(R.string.room_floor,
						area.getFloor()));
				mList.add(item);
			}
			AreaRole item = new AreaRole();
			item.setFloor(MyAppUtil.getFloor(area.getAreaId()));
			item.setAreaId(area.getAreaId());
			item.setAreaName(area.getAreaName());
			for (int j = 0; j < mRole.size(); j++) {
				if (item.getAreaId() == mRole.get(j)) {
					item.setCheck(true);
					break;
				}
			}

			// An unticked area unticks the first header of its floor.
			if (!item.isCheck()) {
				for (int k = 0; k < mList.size(); k++) {
					if (mList.get(k).isFloor()
							&& mList.get(k).getFloor() == item.getFloor()) {
						mList.get(k).setCheck(false);
						break;
					}
				}
			}
			mList.add(item);
		}
		mAdapter = new MainframeUserRoleAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			Intent intent = new Intent();
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < mList.size(); i++) {
				// Only ticked area rows are returned; header ticks carry no ID.
				if (mList.get(i).isFloor() == false && mList.get(i).isCheck()) {
					list.add(mList.get(i).getAreaId());
				}
			}
			intent.putIntegerArrayListExtra("list", list);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the data rows are ignored.
		if (position > mList.size() - 1)
			return;

		boolean allCheck = true;
		AreaRole item = mList.get(position);
		// Header rows do not toggle; only area rows change a floor's tick.
		if (item.isFloor())
			return;
		item.setCheck(item.isCheck() ? false : true);
		// After the toggle, the floor's header is ticked only if every area row on that floor is
		// ticked. For example, unticking one of three areas unticks the header, and ticking it
		// again restores the header.
		for (int i = 0; i < mList.size(); i++) {
			AreaRole _item = mList.get(i);
			if (item.getFloor() == _item.getFloor() && _item.isFloor() == false) {
				if (!_item.isCheck())
					allCheck = false;
			}
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isFloor()
					&& mList.get(i).getFloor() == item.getFloor()) {
				mList.get(i).setCheck(allCheck);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
