/*
 * Lists the server's preset room backgrounds two per row. onCreate binds the adapter to mList, and
 * getData fills that same list from task 51 and then refreshes the adapter. A confirmed choice
 * from a launched screen is passed back to this screen's caller.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseSysImageAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.RoomBg;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseSysImageActivity extends BaseActivity {

	private ListView mListView;
	
	/**
	 * Each map is one row with key "image1" and, unless it holds an odd last item, key "image2";
	 * the adapter reads this shared list.
	 */
	private List<HashMap<String, RoomBg.RoomBgInfo>> mList = new ArrayList<HashMap<String, RoomBg.RoomBgInfo>>();

	private ChooseSysImageAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sys_image);
		setTitleBackground(R.color.white);
		setTitleText(R.string.title_choose_image);
		onBack();
		mListView = (ListView)findViewById(R.id.list_view);
		mAdapter = new ChooseSysImageAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		getData();
	}
	
	private void getData(){
		// 51: room background list
		ServerAsyncTaskManager.getInstance().executeTask(
				51, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel result) {
						RoomBg roombg = (RoomBg) result;
						mList.clear();
						// two images per row
						HashMap<String, RoomBg.RoomBgInfo> map = new HashMap<String, RoomBg.RoomBgInfo>();
						// With 5 backgrounds: i=0 starts row A and i=1 completes and adds it; i=2
						// and i=3 do the same for row B. i=4 starts row C, and because the last
						// index is even it is added with image1 only, giving 3 rows. An empty list
						// leaves mList empty.
						for(int i=0;i<roombg.getInfos().size();i++){
							if(i%2 == 0){
								map = new HashMap<String, RoomBg.RoomBgInfo>();
								map.put("image1", roombg.getInfos().get(i));
							}else if(i%2 == 1){
								map.put("image2", roombg.getInfos().get(i));
								mList.add(map);
							}
							if(i==roombg.getInfos().size()-1 && i%2 != 1){
								mList.add(map);
							}
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailListener(BaseModel result) {
						AndroidUtil.showToast(mContext, R.string.my_room_get_room_bg_list_err);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the returned data, such as the chosen image URL, goes back unchanged to
		// this screen's caller and this list closes too; other results keep it open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
