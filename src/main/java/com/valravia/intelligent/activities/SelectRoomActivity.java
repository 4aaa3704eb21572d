/*
 * Lets the user pick a single room from all areas of the last-connected mainframe and returns it
 * to the caller. init flattens the areas into one list of AreaRole rows, with a floor header row
 * before the rooms of each floor. Taps toggle one room and clear every other check. The title save
 * button walks the list to find the checked room and the header above it, then finishes with
 * RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter.AreaRole;
import com.valravia.intelligent.adapter.TpdSelectGallreyAdapter;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.model.ics.ICSTpdAccess;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectRoomActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TpdSelectGallreyAdapter mAdapter;
    private List<AreaRole> mList;
    private ListView mListView;
    private String floorName;
    private AreaRole mAreaRole;
    private TpdAccess mTpdAccess;
    private ICSTpdAccess.ICSTpdAccessList tpdAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);

        onBack();
        setTitleText(R.string.title_tpd_select_gallrey);
        showTitleRightTextBtn(this, R.string.title_right_btn_save);

        tpdAccess = (ICSTpdAccess.ICSTpdAccessList) getIntent().getSerializableExtra("id");
        mTpdAccess=(TpdAccess) getIntent().getSerializableExtra("info");
        mListView = (ListView) findViewById(R.id.gallrey_listview);
        mListView.setOnItemClickListener(this);
        init();
    }

    private void init() {
        mList = new ArrayList<AreaRole>();
        AreaDB areaDB = new AreaDB();
        List<Area> areas = areaDB.getAllArea(ConnMfManager.getLastMainframeCode());
        areaDB.dispose();

        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            // a header row before the first room of each floor
            if(i == 0 || area.getFloor() != areas.get(i - 1).getFloor()){
                AreaRole role = new AreaRole();
                role.setFloor(true);
                role.setCheck(false);
                role.setFloor(MyAppUtil.getFloor(area.getAreaId()));
                role.setAreaName(getString(R.string.room_floor, area.getFloor()));
                mList.add(role);
            }

            AreaRole role = new AreaRole();
            role.setFloor(MyAppUtil.getFloor(area.getAreaId()));
            role.setAreaId(area.getAreaId());
            role.setAreaName(area.getAreaName());
            mList.add(role);
        }

        mAdapter = new TpdSelectGallreyAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_right_btn:
            saveData();
            break;
        }
    }

    private void saveData() {
        floorName = null;
        mAreaRole = null;

        // Scanning in order, floorName always holds the most recent header, so when the loop
        // breaks on the first checked room it names that room's floor. If no room is checked,
        // mAreaRole stays null and floorName ends as the last header in the list (null for an
        // empty list), and both are still returned with RESULT_OK.
        for (int i = 0; i < mList.size(); i++) {
            AreaRole role = mList.get(i);
            if(role.isFloor()){
                floorName = role.getAreaName();
                continue;
            }

            if(role.isCheck()){
                mAreaRole = mList.get(i);
                break;
            }
        }

        if (mAreaRole != null) {
            Log.i("---", "---mAreaRole--floorName--:"+floorName+"------" + mAreaRole.getAreaName() + "---"
                    + mAreaRole.getAreaId());
        } else {
            Log.i("---", "---mAreaRole--null--:");
        }


        Intent intent = new Intent();
        intent.putExtra("info", mAreaRole);
        intent.putExtra("string", floorName);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of mList are ignored, as are taps on header rows.
        if (position >= mList.size()) {
            return;
        }
        AreaRole role = mList.get(position);
        if(role.isFloor()){
            return;
        }
        // Toggling this row and then clearing every other row keeps at most one room checked, and
        // tapping the checked room again unchecks it.
        role.setCheck(!role.isCheck());
        for (int i = 0; i < mList.size(); i++) {
            if(i != position){
                mList.get(i).setCheck(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
