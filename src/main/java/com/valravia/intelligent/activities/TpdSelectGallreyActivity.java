/*
 * Lets the user pick one area for a third-party device and registers the device there. init builds
 * a list of floor header rows and area rows from the local area table. onItemClick keeps at most
 * one area checked and records it in mAreaRole. Saving sends the device details from both intent
 * extras, plus the chosen area, as task 75. On success it stores a Tpd row locally with the ids
 * the server returned, sets result 1 with the area name and finishes.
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
import com.valravia.intelligent.adapter.TpdSelectGallreyAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.AddTpdId;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.model.ics.ICSTpdAccess;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tpd选择区域页面
 */
public class TpdSelectGallreyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TpdSelectGallreyAdapter mAdapter;
    /**
     * Header rows and area rows share this list; the boolean setFloor marks headers, and
     * onItemClick skips them.
     */
    private List<MainframeUserRoleAdapter.AreaRole> mList;
    private ListView mListView;
    /**
     * The selected area, or null; saveData does nothing while it is null.
     */
    private MainframeUserRoleAdapter.AreaRole mAreaRole;
    /**
     * One discovered device from the config list, read from the id extra.
     */
    private ICSTpdAccess.ICSTpdAccessList tpdAccess;
    /**
     * The access entry from the info extra; it supplies the vendor, access and protocol ids and
     * the device type.
     */
    private TpdAccess mTpdAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_select_gallrey);

        onBack();
        onClose(this);
        setTitleText(R.string.title_tpd_select_gallrey);
        showTitleRightTextBtn(this, R.string.title_right_btn_save);

        tpdAccess = (ICSTpdAccess.ICSTpdAccessList)getIntent().getSerializableExtra("id");
        mTpdAccess = (TpdAccess)getIntent().getSerializableExtra("info");

        mListView = (ListView)findViewById(R.id.gallrey_listview);
        mListView.setOnItemClickListener(this);
        init();

    }

    private void init() {
        mList = new ArrayList<MainframeUserRoleAdapter.AreaRole>();
        AreaDB db = new AreaDB();
        // Rows are used in the order the table returns them; the headers rely on areas of the same
        // floor being adjacent.
        List<Area> list = db.getAllArea(ConnMfManager.getLastMainframeCode());
        db.dispose();
        for (int i = 0; i < list.size(); i++) {
            Area item = list.get(i);
            // A header goes before the first area and wherever the floor differs from the previous
            // area. For example, floors 1, 1, 2 give headers before the first and third areas, and
            // a floor that appears again later gets another header.
            if (i == 0 || item.getFloor() != list.get(i - 1).getFloor()) {
                MainframeUserRoleAdapter.AreaRole areaRole = new MainframeUserRoleAdapter.AreaRole();
                areaRole.setFloor(true);
                areaRole.setCheck(false);
                // The boolean overload marks the row as a header; this call sets its floor value,
                // derived from the area id.
                areaRole.setFloor(MyAppUtil.getFloor(item.getAreaId()));
                // The header label formats the floor number into the room_floor string; the
                // header's area id is never set.
                areaRole.setAreaName(getString(R.string.room_floor, item.getFloor()));
                mList.add(areaRole);
            }
            MainframeUserRoleAdapter.AreaRole areaRole = new MainframeUserRoleAdapter.AreaRole();
            areaRole.setFloor(MyAppUtil.getFloor(item.getAreaId()));
            areaRole.setAreaId(item.getAreaId());
            areaRole.setAreaName(item.getAreaName());
            mList.add(areaRole);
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

            default:
                break;
        }
    }

    private void saveData() {
        // If any input is missing, the save tap does nothing and shows no message.
        if ( mTpdAccess == null ||mAreaRole==null ||tpdAccess == null) {
            return;
        }
        int areaId = mAreaRole.getAreaId();

        // All values are sent as strings, with the numeric ids converted by String.valueOf.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mainframeCode", ConnMfManager.getLastMainframeCode());
        map.put("areaId", String.valueOf(areaId));
        map.put("vendorId", String.valueOf(mTpdAccess.getVendorId()));
        map.put("tpdAccId", String.valueOf(mTpdAccess.getId()));
        map.put("tpdProId", String.valueOf(mTpdAccess.getProtocolId()));
        map.put("tpdNo", tpdAccess.getAttr().getTpdno());
        map.put("tpdType", String.valueOf(mTpdAccess.getTpdType()));
        map.put("tpdName", tpdAccess.getAttr().getDevName());
        // The device's tmpid is sent as tpdId; the tpdId and id stored locally come from the reply
        // instead (see setData).
        map.put("tpdId", String.valueOf(tpdAccess.getTmpid()));
        map.put("vendor", tpdAccess.getVendor());
        map.put("protocol", tpdAccess.getProtocol());
        map.put("libVer", tpdAccess.getLibVer());

        ServerAsyncTaskManager.getInstance().executeTask(
                75, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel model) {                   
                        AndroidUtil.showToast(mContext, R.string.loading_add_tpd_save_succeed);
                        // The task 75 reply is cast to AddTpdId to get the ids stored below.
                        AddTpdId addTpdId = (AddTpdId)model;
                        int tpdId = addTpdId.getTpdId();
                        int id = addTpdId.getId();
                        // setData runs before finish so the result is already set when the
                        // activity closes.
                        setData(tpdId,id);
                        finish();
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        AndroidUtil.showErrorToast(mContext, model);
                    }
                }, map);

    }

    private void setData(int tpdId,int id) {

        // Built from the same sources as the request map, but with the tpdId returned by the
        // server in place of tmpid.
        Tpd tpd = new Tpd();
        // id 由后台返回
        tpd.setId(id);
        tpd.setMainframeCode(ConnMfManager.getLastMainframeCode());
        tpd.setAreaId(mAreaRole.getAreaId());
        tpd.setVendorId(mTpdAccess.getVendorId());
        tpd.setTpdId(tpdId);
        tpd.setTpdAccId(mTpdAccess.getId());
        tpd.setTpdProId(mTpdAccess.getProtocolId());
        tpd.setTpdType(mTpdAccess.getTpdType());
        tpd.setTpdNo(tpdAccess.getAttr().getTpdno());
        tpd.setTpdName(tpdAccess.getAttr().getDevName());

        TpdDB db = new TpdDB();
        db.add(tpd);
        db.dispose();
        // With an empty area name no result is set, so TpdDeviceConfigActivity gets a result code
        // other than 1 and leaves its row unchanged.
        if (!TextUtils.isEmpty(mAreaRole.getAreaName())) {
            Intent in = new Intent();
            in.putExtra("name", mAreaRole.getAreaName());
            setResult(1, in);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions beyond the list.
        if (position >= mList.size()) {
            return;
        }

        MainframeUserRoleAdapter.AreaRole areaRole = mList.get(position);
        if (areaRole.isFloor()) {
            return;
        }

        // Toggle, then clear all the others: tapping the checked area unchecks it, and tapping
        // another area moves the check there.
        areaRole.setCheck(!areaRole.isCheck());
        for (int i = 0; i < mList.size(); i++) {
            if (i != position) {
                mList.get(i).setCheck(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        // A row with area id 0 toggles visually but does not change mAreaRole.
        if (mList.get(position).getAreaId() != 0) {
            mAreaRole = areaRole.isCheck() ? areaRole : null;
        }
    }
}
