/*
 * Lets the user pick rooms, grouped by floor, and returns the picks to the caller. init reads the
 * current mainframe's areas and flattens them into mList as one header row per floor followed by
 * that floor's rooms. Rooms and headers are pre-checked from the GalleryBean list received under
 * the "mList" extra. Tapping a room toggles it and recomputes its floor header's check. The
 * confirm button walks mList again, regroups the checked rooms into one GalleryBean per floor, and
 * returns them with result code 1.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.AuthoritySelectGalleryAdapter;
import com.valravia.intelligent.adapter.MainframeUserRoleAdapter;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.utils.MyAppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthoritySelectGalleryActivity extends BaseActivity implements
        View.OnClickListener ,  AdapterView.OnItemClickListener{

    /**
     * Previous selection passed in by the caller; read only while init builds the initial check
     * states.
     */
    private List<AuthoritySelectGalleryAdapter.GalleryBean> galleryBeanList;
    private ListView mListView;
    private AuthoritySelectGalleryAdapter mAdapter;
    /**
     * Flat display list: isFloor() rows are headers, the rest rooms. A header takes its int floor
     * from the first room's area id through the same MyAppUtil.getFloor call used for rooms, which
     * is how onItemClick and isAllSelected pair them.
     */
    private List<MainframeUserRoleAdapter.AreaRole> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_select_gallery);
        onBack();
        onClose(this);

        setTitleText(R.string.title_authority_gallery_select);
        showTitleRightTextBtn(this, R.string.title_right_btn_confirm, R.color.color_2e3135);

        if (getIntent() != null) {
            galleryBeanList = (ArrayList<AuthoritySelectGalleryAdapter.GalleryBean>) getIntent().getSerializableExtra("mList");
        }

        mListView = (ListView) findViewById(R.id.gallery_listview);
        mListView.setOnItemClickListener(this);
        // init attaches the adapter, so it must run after mListView has been looked up.
        init();
    }

    private void init(){
        mList = new ArrayList<>();
        // 初始化列表
        AreaDB areaDB = new AreaDB();
        List<Area> areas = areaDB.getAllArea(ConnMfManager.getLastMainframeCode());
        // The DB handle is disposed right after the single read; everything below works on the
        // returned list.
        areaDB.dispose();
        for (int i = 0; i < areas.size(); i ++) {
            Area item = areas.get(i);
            // 添加楼层
            if (i == 0 || item.getFloor() != areas.get(i - 1).getFloor()) {
                String floorName = getString(R.string.room_floor, item.getFloor());
                MainframeUserRoleAdapter.AreaRole bean = new MainframeUserRoleAdapter.AreaRole();
                // setFloor is overloaded: the boolean form marks the row as a header, the int form
                // stores the floor number.
                bean.setFloor(true);
                // The header starts checked only when the previous selection has a bean with this
                // floor name holding exactly as many rooms as the floor has; room names are not
                // compared.
                bean.setCheck(isItemAllChecked(floorName, getFloorRoomsCount(areas, item.getFloor())));
                bean.setFloor(MyAppUtil.getFloor(item.getAreaId()));
                bean.setAreaName(floorName);
                mList.add(bean);
            }
            // 添加房间
            MainframeUserRoleAdapter.AreaRole bean = new MainframeUserRoleAdapter.AreaRole();
            bean.setFloor(MyAppUtil.getFloor(item.getAreaId()));
            bean.setAreaId(item.getAreaId());
            bean.setAreaName(item.getAreaName());
            // Rooms are matched to the previous selection by floor name and room name, not by area
            // id.
            bean.setCheck(isItemChecked(getString(R.string.room_floor, item.getFloor()), item.getAreaName()));
            mList.add(bean);
        }

        mAdapter = new AuthoritySelectGalleryAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                // 组装列表
                List<AuthoritySelectGalleryAdapter.GalleryBean> list = new ArrayList<>();
                AuthoritySelectGalleryAdapter.GalleryBean item = null;
                List<Area> rooms = null;
                for(int i=0;i<mList.size();i++){
                    MainframeUserRoleAdapter.AreaRole areaRole = mList.get(i);
                    if(areaRole.isFloor()){
                        // init always puts a header first, so item and rooms are set before any
                        // room row is reached; each header starts a fresh bean.
                        item = new AuthoritySelectGalleryAdapter.GalleryBean();
                        rooms = new ArrayList<>();
                        item.setFloorName(areaRole.getAreaName());
                    }else{
                        // setRooms is only called once a room is checked, so a non-null getRooms()
                        // means the floor has at least one pick, and floors with none are left
                        // out.
                        if(areaRole.isCheck()){
                            Area area = new Area();
                            area.setAreaName(areaRole.getAreaName());
                            area.setAreaId(areaRole.getAreaId());
                            rooms.add(area);
                            item.setRooms(rooms);
                        }
                        // A floor's bean is emitted when the next row is a header with a different
                        // name, or at the last row. For example, header 1, A checked, B, header 2,
                        // C unchecked yields one bean for floor 1 holding A, added while at B.
                        if(mList.size()>i+1){ //下标越界处理
                            MainframeUserRoleAdapter.AreaRole areaRoleNext = mList.get(i+1);
                            String areaName = areaRoleNext.getAreaName();
                            if(areaRoleNext.isFloor()){
                                if(item!=null){
                                    if(item.getFloorName()!=null){
                                        if(!item.getFloorName().equals(areaName)){
                                            if(item.getRooms()!=null){
                                                list.add(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if(mList.size()==i+1){
                            if(item!=null){
                                if(item.getRooms()!=null){
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                // Result code 1, with the list under "mList", the same key this screen reads its
                // input from.
                intent.putExtra("mList", (Serializable) list);
                setResult(1, intent);
                finish();
                break;

            default: break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the list and header rows are ignored; only room rows toggle.
        if(position>=mList.size()){
            return;
        }

        MainframeUserRoleAdapter.AreaRole item = mList.get(position);
        if(item.isFloor()){
            return;
        }
        item.setCheck(!item.isCheck());
        // Only the first header with the toggled room's int floor is updated, and it becomes
        // checked only when every room of that floor is now checked.
        for(int i=0;i<mList.size();i++){
            MainframeUserRoleAdapter.AreaRole item2 = mList.get(i);
            if(item2.isFloor() && item.getFloor() == item2.getFloor()){
                  //判断是否全选
                if(isAllSelected(mList,item)){
                    item2.setCheck(true);
                }else{
                    item2.setCheck(false);
                }
                mList.set(i,item2);

                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean isAllSelected(List<MainframeUserRoleAdapter.AreaRole> mList,
                                      MainframeUserRoleAdapter.AreaRole item){
        // Scans the whole list, skips headers, and returns false at the first unchecked room on
        // the same int floor; a floor with no rooms counts as all selected.
        for(int i=0;i<mList.size();i++){
            MainframeUserRoleAdapter.AreaRole item2 = mList.get(i);
            if(item.getFloor() == item2.getFloor()){ // 同一楼层
                if(item2.isFloor()){
                    continue;
                }
                if(!item2.isCheck()){
                    return false;
                }
            }
        }
        return true;
    }


    private boolean isItemChecked(String floor, String areaName) {
        for (AuthoritySelectGalleryAdapter.GalleryBean item : galleryBeanList) {
            if (item.getFloorName().equals(floor)) {
                for (Area room : item.getRooms()) {
                    if (room.getAreaName().equals(areaName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isItemAllChecked(String floor, int count) {
        for (AuthoritySelectGalleryAdapter.GalleryBean item : galleryBeanList) {
            if (item.getFloorName().equals(floor) && item.getRooms().size() == count) {
                return true;
            }
        }
        return false;
    }

    private int getFloorRoomsCount(List<Area> mList, int floor) {
        int count = 0;
        // Counts areas by their own floor value, the same value init formats into the floor name,
        // rather than the MyAppUtil floor held by the rows.
        for (int i = 0; i < mList.size(); i++) {
            Area item = mList.get(i);
            if (floor == item.getFloor()) {
                count = count + 1;
            }
        }
        Log.i("--","--getFloorRoomsCount--floorId--"+floor+"--count-"+count);
        return count;
    }
}
