/*
 * Runs a step-by-step scene editor: one activity swaps fragments for choosing rooms, editing one
 * room's device and panel operations, setting attributes and setting delays, then saves the scene
 * to the server and to the local database. onCreate reads a SceneEdit from the intent, rebuilds
 * its room list from the area table with floor header rows, and in change mode fills each room
 * with the operations already stored for the scene. mSceneinfo holds confirmed choices, while
 * mSceneinfoTemp is a clone that the room and delay screens edit through the public change, delete
 * and delay methods. The title buttons and the back key both route through onClick and back(),
 * which pick the next step from the type of the fragment last shown by addContentLayout.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.SceneOperationDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.db.TpdSceneOperationDB;
import com.valravia.intelligent.fragment.RoomSceneFragment;
import com.valravia.intelligent.fragment.SceneEditAttribute;
import com.valravia.intelligent.fragment.SceneEditChooseAreaFragment;
import com.valravia.intelligent.fragment.SceneEditChooseShareFragment;
import com.valravia.intelligent.fragment.SceneEditDeviceDlytimeFragment;
import com.valravia.intelligent.fragment.SceneEditDlytimeFragment;
import com.valravia.intelligent.fragment.SceneEditRoomFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneEdit.SceneEditArea;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 情景编辑界面
 */
public class SceneEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scene being edited; its room list is what checkContent tests, what editScene sends to the
     * server and what it writes into the operation tables.
     */
    public SceneEdit mSceneinfo;// 编辑的情景
    /**
     * Working copy cloned in startRoom and startDlytime, or lazily by the change and delete
     * methods when still null; room edits land here and reach mSceneinfo only when the room screen
     * is confirmed in onClick.
     */
    public SceneEdit mSceneinfoTemp;// 临时情景（实现返回）
    /**
     * Set to this activity in onCreate; startDeviceDlytime reads the working copy through it.
     */
    public static SceneEditActivity INSTANCE;
    /**
     * Fragment most recently passed to addContentLayout; onClick and back() choose the next step
     * from its type.
     */
    private Fragment mOldFragment;
    /**
     * Created once and reused, unlike the choose-area fragment, which startChooseArea builds anew
     * on every call.
     */
    private SceneEditChooseShareFragment mSceneEditChooseShareFragment;
    private SceneEditChooseAreaFragment mSceneEditChooseAreaFragment;
    public SceneEditDlytimeFragment mSceneEditDlytimeFragment;
    public SceneEditDeviceDlytimeFragment mSceneEditDeviceDlytimeFragment;
    private SceneEditRoomFragment mSceneEditRoomFragment;
    private SceneEditAttribute mSceneEditAttribute;
    /**
     * Index into mSceneinfoTemp's room list saved by startDeviceDlytime; changeDlytime and
     * changeTpdDlytime use it to find the room whose delays they change.
     */
    private int mSceneDevInfoIndex;
    /**
     * One of the LAUNCH_TYPE constants below, read from the "action" extra, defaulting to a global
     * add.
     */
    private int mLaunchType;

    /**
     * Launch modes; every mode except quick save rebuilds the room list from the database, and
     * only the two change modes load stored operations.
     */
    public static final int LAUNCH_TYPE_GLOBAL_ADD = 1;// 全局添加情景
    public static final int LAUNCH_TYPE_GLOBAL_CHANGE = 2;// 全局更改情景
    public static final int LAUNCH_TYPE_AREA_ADD = 3;// 区域添加情景
    public static final int LAUNCH_TYPE_AREA_CHANGE = 4;// 区域更改情景
    public static final int LAUNCH_TYPE_QUICK_SAVE = 5;// 快捷保存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any fragment is shown.
        INSTANCE = this;
        setContentView(R.layout.activity_scene_edit);
        onBack(this);
        showTitleRightTextBtn(this, R.string.confirm_btn, R.color.black);
        if (getIntent() != null) {
            // The "info" extra must hold a SceneEdit; every branch below dereferences it.
            mSceneinfo = (SceneEdit) getIntent().getSerializableExtra("info");
            mLaunchType = getIntent().getIntExtra("action",
                    LAUNCH_TYPE_GLOBAL_ADD);
            // Quick save keeps the room list that arrived in the intent; every other mode replaces
            // it with one built from the area table.
            if (mLaunchType != LAUNCH_TYPE_QUICK_SAVE) {// 无需初始化
                getInitByDB();
            }
            switch (mLaunchType) {
                case LAUNCH_TYPE_GLOBAL_ADD:
                    setTitleText(R.string.title_new_scene);
                    startChooseArea();
                    break;
                case LAUNCH_TYPE_GLOBAL_CHANGE:
                    setTitleText(R.string.title_change_scene);
                    // Must run after getInitByDB, because it walks the room list built there and
                    // fills each room with the scene's stored operations.
                    getSceneOperationByDB(mSceneinfo.getSceneId());
                    startChooseArea();
                    break;
                case LAUNCH_TYPE_AREA_ADD:
                    setTitleText(R.string.title_new_scene);
                    // Area add skips the room list and opens the room screen directly for the
                    // scene's own area, wrapped in a new SceneEditArea whose operation lists are
                    // not set.
                    SceneEditArea sceneEditArea = new SceneEditArea();
                    sceneEditArea.setArea(mSceneinfo.getArea());
                    startRoom(sceneEditArea);
                    break;
                case LAUNCH_TYPE_AREA_CHANGE:
                    setTitleText(R.string.title_change_scene);
                    getSceneOperationByDB(mSceneinfo.getSceneId());
                    startChooseArea();
                    break;
                case LAUNCH_TYPE_QUICK_SAVE:
                    startAttribute();
                    break;
            }
        } else {
            // Without an intent there is no scene to edit, so the activity closes.
            finish();
        }
    }

    /**
     * 在mainframe的房间列表中获取区域预设及楼层
     */
    private void getInitByDB() {
        // Areas of the last connected mainframe; the helper is disposed as soon as the list has
        // been read.
        AreaDB adb = new AreaDB();
        List<Area> areaList = adb.getAllArea(ConnMfManager
                .getLastMainframeCode());
        adb.dispose();

        List<SceneEditArea> sceneEditAreaList = new ArrayList<SceneEditArea>();
        for (int i = 0; i < areaList.size(); i++) {
            Area temp = areaList.get(i);
            String areaName = temp.getAreaName();
            int areaId = temp.getAreaId();
            // A floor header row goes before the first area and before every area whose floor
            // differs from the previous one, so the result is only grouped correctly if the query
            // returns areas ordered by floor; for areas on floors 1, 1, 2 the list becomes [floor
            // 1, area, area, floor 2, area].
            if (i == 0 || temp.getFloor() != areaList.get(i - 1).getFloor()) {// 显示楼层
                SceneEditArea floorArea = new SceneEditArea();
                floorArea.setFloor(true);
                // The header reuses the Area object read from the database, renaming it and giving
                // it the floor number as its id, which is why name and id were saved above and a
                // fresh Area is built for the room row.
                temp.setAreaName(getString(R.string.room_floor,
                        temp.getFloor() + ""));
                temp.setAreaId(temp.getFloor());
                floorArea.setArea(temp);
                // Headers get empty lists too, so later loops over every row can read them without
                // null checks.
                floorArea.setDevInfo(new ArrayList<SceneOperation>());
                floorArea.setTpdDevInfo(new ArrayList<TpdSceneOperation>());
                sceneEditAreaList.add(floorArea);
            }
            // Room row with empty operation lists, holding a copy of the area's fields made before
            // the header code changed them.
            SceneEditArea sceneEditArea = new SceneEditArea();
            sceneEditArea.setDevInfo(new ArrayList<SceneOperation>());
            sceneEditArea.setTpdDevInfo(new ArrayList<TpdSceneOperation>());
            Area area = new Area();
            area.setAreaName(areaName);
            area.setAreaId(areaId);
            area.setAreaPic(temp.getAreaPic());
            area.setFloor(temp.getFloor());
            area.setMainframeCode(temp.getMainframeCode());
            area.setCode(temp.getCode());
            area.setListCount(temp.getListCount());
            area.setTotalCount(temp.getTotalCount());
            sceneEditArea.setArea(area);
            sceneEditAreaList.add(sceneEditArea);
        }
        // Replaces any room list the intent carried.
        mSceneinfo.setSceneEditArea(sceneEditAreaList);
    }

    /**
     * Loads every stored device and panel operation for the scene, then gives each non-floor room
     * only the operations whose device belongs to that room.
     */
    private void getSceneOperationByDB(int sceneId) {
        SceneOperationDB sodb = new SceneOperationDB();
        List<SceneOperation> list = sodb.getSceneOperBySceneId(
                ConnMfManager.getLastMainframeCode(), sceneId);
        sodb.dispose();

        TpdSceneOperationDB soTpddb = new TpdSceneOperationDB();
        List<TpdSceneOperation> tpdlist = soTpddb.getSceneOperBySceneId(
                ConnMfManager.getLastMainframeCode(), sceneId);
        soTpddb.dispose();

        DeviceDB ddb = new DeviceDB();
        AbilityDB adb = new AbilityDB();
        TpdDB tdb = new TpdDB();
        // Floor rows are skipped because their area id is a floor number, not a room.
        for (int i = 0; i < mSceneinfo.getSceneEditArea().size(); i++) {
            SceneEditArea sceneEditArea = mSceneinfo.getSceneEditArea().get(i);
            if (sceneEditArea.isFloor()) {
                continue;// 跳过楼层
            }
            // 普通设备操作页面数据
            List<SceneOperation> temp = new ArrayList<SceneOperation>();
            List<Device> devices = ddb.getDevice(
                    ConnMfManager.getLastMainframeCode(), sceneEditArea
                            .getArea().getAreaId());
            // Pairs each device in the room with every stored operation carrying the same device
            // id, so a device with three saved operations contributes all three.
            for (int j = 0; j < devices.size(); j++) {
                Device dev = devices.get(j);
                for (int m = 0; m < list.size(); m++) {
                    SceneOperation operation = list.get(m);
                    if (operation.getDeviceId() == dev.getDeviceId()) {
                        // For devices with type 6 and subtype 1, an operation is kept only if its
                        // keyword ends with the number JavaUtil.getNumberByString returns for the
                        // matching ability's keyword; if that number is 2, a keyword ending in "2"
                        // is kept and one ending in "3" is dropped, and when no ability is found
                        // the device contributes nothing.
                        if (dev.getType() == 6
                                && dev.getSubType() == 1) {// 只保留与该设备能力编号一致的操作
                            Ability ability = adb.checkBgmByDev(
                                    ConnMfManager.getLastMainframeCode(),
                                    dev.getDeviceId(), sceneEditArea.getArea()
                                            .getAreaId());
                            if (ability != null) {
                                int type = JavaUtil.getNumberByString(ability
                                        .getKeyword());
                                if (operation.getKeyword().endsWith(type + "")) {
                                    temp.add(operation);
                                }
                            }
                        } else {
                            temp.add(operation);
                        }
                    }
                }
            }
            // Every room's list is replaced, with an empty list when nothing matched.
            sceneEditArea.setDevInfo(temp);
            // 情景面板设备操作页面数据
            List<TpdSceneOperation> tpdTemp = new ArrayList<TpdSceneOperation>();
            List<Tpd> tpds = tdb.getTpd(ConnMfManager.getLastMainframeCode(),
                    sceneEditArea.getArea().getAreaId());
            for (int j = 0; j < tpds.size(); j++) {
                Tpd tpd = tpds.get(j);
                for (int m = 0; m < tpdlist.size(); m++) {
                    TpdSceneOperation operation = tpdlist.get(m);
                    // Panel operations match on the panel's tpdId instead of a device id.
                    if (operation.getDevId() == tpd.getTpdId()) {
                        tpdTemp.add(operation);
                    }
                }
            }
            sceneEditArea.setTpdDevInfo(tpdTemp);
        }
        // The three helpers are shared across all rooms and disposed only after the loop.
        tdb.dispose();
        adb.dispose();
        ddb.dispose();
    }

    /**
     * Shows the single shared-room fragment, creating it on first use.
     */
    public void startChooseShare() {// 跳转共享房间
        showTitleRightTextBtn(this, R.string.confirm_btn, R.color.black);
        if (mSceneEditChooseShareFragment == null) {
            mSceneEditChooseShareFragment = new SceneEditChooseShareFragment();
        }
        addContentLayout(mSceneEditChooseShareFragment);
        setTitleText(R.string.title_scene);
    }

    /**
     * Builds a new choose-area fragment on each call, so it is created from the current state of
     * mSceneinfo.
     */
    public void startChooseArea() {// 跳转选择房间
        showTitleRightTextBtn(this, R.string.confirm_btn, R.color.black);
        mSceneEditChooseAreaFragment = new SceneEditChooseAreaFragment();
        addContentLayout(mSceneEditChooseAreaFragment);
        // Quick save has no case here, so the current title stays.
        switch (mLaunchType) {
            case LAUNCH_TYPE_GLOBAL_ADD:
                setTitleText(R.string.title_new_scene);
                break;
            case LAUNCH_TYPE_GLOBAL_CHANGE:
                setTitleText(R.string.title_change_scene);
                break;
            case LAUNCH_TYPE_AREA_ADD:
                setTitleText(R.string.title_new_scene);
                break;
            case LAUNCH_TYPE_AREA_CHANGE:
                setTitleText(R.string.title_change_scene);
                break;
        }
    }

    /**
     * Clones the scene first so edits made on the room screen can be dropped by back() and applied
     * by the confirm button in onClick.
     */
    public void startRoom(SceneEditArea info) {
        showTitleRightTextBtn(this, R.string.confirm_btn, R.color.black);
        mSceneinfoTemp = mSceneinfo.clone();
        mSceneEditRoomFragment = new SceneEditRoomFragment();
        Bundle bundle = new Bundle();
        // The room row is handed to the fragment as a serialized argument.
        bundle.putSerializable("info", info);
        mSceneEditRoomFragment.setArguments(bundle);
        addContentLayout(mSceneEditRoomFragment);
        setTitleText(info.getArea().getAreaName());
    }

    /**
     * Reuses one attribute fragment, so a name typed earlier is still there when the user comes
     * back.
     */
    public void startAttribute() {
        showTitleRightTextBtn(this, R.string.confirm_btn, R.color.black);
        if (mSceneEditAttribute == null) {
            mSceneEditAttribute = new SceneEditAttribute();
        }
        addContentLayout(mSceneEditAttribute);
        setTitleText(R.string.title_new_scene_attribute);
    }

    /**
     * Replaces the working copy with a fresh clone, discarding any unconfirmed edits, then drops
     * rooms with no operations of either kind so the delay screen lists only rooms that act.
     */
    public void startDlytime() {
        hideTitleRightBtn();
        mSceneinfoTemp = mSceneinfo.clone();
        for (int i = 0; i < mSceneinfoTemp.getSceneEditArea().size(); i++) {
            if (ListUtils.isEmpty(mSceneinfoTemp.getSceneEditArea().get(i)
                    .getDevInfo())
                    && ListUtils.isEmpty(mSceneinfoTemp.getSceneEditArea()
                    .get(i).getTpdDevInfo())) {
                // Stepping i back after a removal re-checks the row that shifted into slot i;
                // rooms [A empty, B empty, C with operations] end up as [C], and the indices later
                // given to startDeviceDlytime refer to this shortened list.
                mSceneinfoTemp.getSceneEditArea().remove(i);
                i--;
            }
        }
        mSceneEditDlytimeFragment = new SceneEditDlytimeFragment();
        addContentLayout(mSceneEditDlytimeFragment);
        setTitleText(R.string.title_new_scene_dlytime);
    }

    /**
     * Shows the existing delay fragment without cloning again, so the filtered working copy and
     * any delays set on it are kept.
     */
    public void returnDlytime() {
        hideTitleRightBtn();
        if (mSceneEditDlytimeFragment == null) {
            mSceneEditDlytimeFragment = new SceneEditDlytimeFragment();
        }
        addContentLayout(mSceneEditDlytimeFragment);
        setTitleText(R.string.title_new_scene_dlytime);
    }

    /**
     * Opens the per-device delay screen for one room of the filtered working copy; an index past
     * the end only stores the index and shows nothing.
     */
    public void startDeviceDlytime(int index) {
        hideTitleRightBtn();
        // Kept so the delay change methods can find this room again.
        mSceneDevInfoIndex = index;// 设置情景中界面位置（便于修改或读取情景延时）
        if (index < INSTANCE.mSceneinfoTemp.getSceneEditArea().size()) {
            List<SceneOperation> devInfo = INSTANCE.mSceneinfoTemp
                    .getSceneEditArea().get(index).getDevInfo();
            for (int i = 0; i < devInfo.size(); i++) {
                // Keeps only operations whose keyword starts with one of these prefixes or is
                // exactly "level"; any one match keeps the item, so the order of the tests does
                // not matter.
                if (devInfo.get(i).getKeyword().startsWith("poweron")
                        || devInfo.get(i).getKeyword().startsWith("poweroff")
                        || devInfo.get(i).getKeyword().startsWith("close")
                        || devInfo.get(i).getKeyword().startsWith("stop")
                        || devInfo.get(i).getKeyword().startsWith("open")
                        || devInfo.get(i).getKeyword().startsWith("power")
                        || devInfo.get(i).getKeyword().startsWith("lock")
                        || devInfo.get(i).getKeyword().startsWith("unlock")
                        || devInfo.get(i).getKeyword().startsWith("dim")
                        || devInfo.get(i).getKeyword().equals("level")) {
                    continue;
                }
                // The working copy's list is trimmed in place, and i is stepped back so the
                // element that shifted into slot i is tested too.
                devInfo.remove(i);// 去掉非开关量
                i--;
            }
            List<SceneOperation> mList = new ArrayList<SceneOperation>();
            List<TpdSceneOperation> tpdDevInfo = INSTANCE.mSceneinfoTemp
                    .getSceneEditArea().get(index).getTpdDevInfo();
            if (tpdDevInfo != null) {
                for (int i = 0; i < tpdDevInfo.size(); i++) {
                    // Panel operations are kept only when their command is "setdevstat".
                    if (tpdDevInfo.get(i).getCmd().equals("setdevstat")) {// 暂定只接受setdevstat
                        continue;
                    }
                    tpdDevInfo.remove(i);// 去掉非开关量
                    i--;
                }
                // The raw cast lets panel operations enter the SceneOperation list, so the list
                // carries both types, panel entries first and device entries after.
                mList.addAll((List) tpdDevInfo);
            }
            mList.addAll(devInfo);

            mSceneEditDeviceDlytimeFragment = new SceneEditDeviceDlytimeFragment();
            Bundle bundle = new Bundle();
            // Passed as Serializable, which ArrayList satisfies.
            bundle.putSerializable("list", (Serializable) mList);
            mSceneEditDeviceDlytimeFragment.setArguments(bundle);
            addContentLayout(mSceneEditDeviceDlytimeFragment);
            setTitleText(R.string.title_new_scene_dlytime);
        }
    }

    /**
     * 更改延时
     */
    public void changeDlytime(SceneOperation operation) {
        // Sets the given delay on every operation with the same device id, first in the selected
        // room of the working copy and then in the room of mSceneinfo with the same area id, so
        // the saved scene carries the delay without another confirm; a device with poweron and
        // level entries gets the delay on both.
        int dlytime = operation.getDlytime();
        SceneEditArea temp = mSceneinfoTemp.getSceneEditArea().get(
                mSceneDevInfoIndex);
        if (temp != null && !ListUtils.isEmpty(temp.getDevInfo())) {
            for (int i = 0; i < temp.getDevInfo().size(); i++) {
                SceneOperation item = temp.getDevInfo().get(i);
                if (item.getDeviceId() == operation.getDeviceId()) {
                    item.setDlytime(dlytime);
                }
            }
        }
        for (int i = 0; i < mSceneinfo.getSceneEditArea().size(); i++) {
            SceneEditArea temp1 = mSceneinfo.getSceneEditArea().get(i);
            // Rooms in the two copies are matched by area id, since startDlytime removed rows from
            // the working copy and positions no longer line up.
            if (temp1.getArea().getAreaId() == temp.getArea().getAreaId()) {
                List<SceneOperation> devInfo = temp1.getDevInfo();
                if (!ListUtils.isEmpty(devInfo)) {
                    for (int j = 0; j < devInfo.size(); j++) {
                        SceneOperation item = devInfo.get(j);
                        if (item.getDeviceId() == operation.getDeviceId()) {
                            item.setDlytime(dlytime);
                        }

                    }
                }
            }
        }
    }

    /**
     * 更改延时
     */
    public void changeTpdDlytime(TpdSceneOperation tpdOperation) {
        // Same two-step update as changeDlytime, for panel operations matched by devId.
        int dlytime = tpdOperation.getDlytime();
        SceneEditArea temp = mSceneinfoTemp.getSceneEditArea().get(
                mSceneDevInfoIndex);
        if (temp != null && !ListUtils.isEmpty(temp.getTpdDevInfo())) {
            for (int i = 0; i < temp.getTpdDevInfo().size(); i++) {
                TpdSceneOperation item = temp.getTpdDevInfo().get(i);
                if (item.getDevId() == tpdOperation.getDevId()) {
                    item.setDlytime(dlytime);
                }
            }
        }
        for (int i = 0; i < mSceneinfo.getSceneEditArea().size(); i++) {
            SceneEditArea temp1 = mSceneinfo.getSceneEditArea().get(i);
            if (temp1.getArea().getAreaId() == temp.getArea().getAreaId()) {
                List<TpdSceneOperation> tpdDevInfo = temp1.getTpdDevInfo();
                if (!ListUtils.isEmpty(tpdDevInfo)) {
                    for (int j = 0; j < tpdDevInfo.size(); j++) {
                        TpdSceneOperation item = tpdDevInfo.get(j);
                        if (item.getDevId() == tpdOperation.getDevId()) {
                            item.setDlytime(dlytime);
                        }

                    }
                }
            }
        }
    }

    /**
     * Replaces all operations of one device in one room of the working copy: entries of other
     * devices are kept and the new list is appended, so a room holding devices 3, 5, 5 becomes [3,
     * new entries] after changeInfo(room, 5, new entries), and an empty list removes the device.
     */
    public void changeInfo(int areaId, int devId,
                           List<SceneOperation> deviceInfo) {
        // Clones on first use so these edits never touch mSceneinfo directly.
        if (mSceneinfoTemp == null) {
            mSceneinfoTemp = mSceneinfo.clone();
        }
        for (int i = 0; i < mSceneinfoTemp.getSceneEditArea().size(); i++) {
            int roomId = mSceneinfoTemp.getSceneEditArea().get(i).getArea()
                    .getAreaId();
            // Floor rows are excluded because their ids are floor numbers that could equal a room
            // id; only the first matching room is changed.
            if (areaId == roomId
                    && !mSceneinfoTemp.getSceneEditArea().get(i).isFloor()) {
                List<SceneOperation> temp = mSceneinfoTemp.getSceneEditArea()
                        .get(i).getDevInfo();
                if (temp == null) {
                    temp = new ArrayList<SceneOperation>();
                }
                // A new list is built and set, so the list object the room held before is left
                // unchanged.
                List<SceneOperation> finalTemp = new ArrayList<SceneOperation>();
                for (int j = 0; j < temp.size(); j++) {
                    int mDevId = temp.get(j).getDeviceId();
                    if (mDevId != devId) {// 旧设备信息删除 (必须重新添加，不可简单删减)
                        finalTemp.add(temp.get(j));
                    }
                }
                finalTemp.addAll(deviceInfo);
                mSceneinfoTemp.getSceneEditArea().get(i)
                        .setDevInfo(finalTemp);
                break;
            }
        }
    }

    /**
     * Same replacement as changeInfo, for panel operations keyed by devId.
     */
    public void changeInfoByTpd(int areaId, int devId,
                                List<TpdSceneOperation> tpdDeviceInfo) {
        if (mSceneinfoTemp == null) {
            mSceneinfoTemp = mSceneinfo.clone();
        }
        for (int i = 0; i < mSceneinfoTemp.getSceneEditArea().size(); i++) {
            int roomId = mSceneinfoTemp.getSceneEditArea().get(i).getArea()
                    .getAreaId();
            if (areaId == roomId
                    && !mSceneinfoTemp.getSceneEditArea().get(i).isFloor()) {
                List<TpdSceneOperation> temp = mSceneinfoTemp
                        .getSceneEditArea().get(i).getTpdDevInfo();
                if (temp == null) {
                    temp = new ArrayList<TpdSceneOperation>();
                }
                List<TpdSceneOperation> finalTemp = new ArrayList<TpdSceneOperation>();
                for (int j = 0; j < temp.size(); j++) {
                    int mDevId = temp.get(j).getDevId();
                    if (mDevId != devId) {// 旧设备信息删除 (必须重新添加，不可简单删减)
                        finalTemp.add(temp.get(j));
                    }
                }
                finalTemp.addAll(tpdDeviceInfo);
                mSceneinfoTemp.getSceneEditArea().get(i)
                        .setTpdDevInfo(finalTemp);
                break;
            }
        }
    }

    /**
     * Removes every operation of one device from one room of the working copy, keeping the others
     * in their order, and replaces the room's list with the new one.
     */
    public void deleteInfo(int areaId, int devId) {
        if (mSceneinfoTemp == null) {
            mSceneinfoTemp = mSceneinfo.clone();
        }
        for (int i = 0; i < mSceneinfoTemp.getSceneEditArea().size(); i++) {
            int roomId = mSceneinfoTemp.getSceneEditArea().get(i).getArea()
                    .getAreaId();
            if (areaId == roomId
                    && !mSceneinfoTemp.getSceneEditArea().get(i).isFloor()) {
                List<SceneOperation> temp = mSceneinfoTemp.getSceneEditArea()
                        .get(i).getDevInfo();
                if (temp == null) {
                    temp = new ArrayList<SceneOperation>();
                }
                List<SceneOperation> finalTemp = new ArrayList<SceneOperation>();
                for (int j = 0; j < temp.size(); j++) {
                    int mDevId = temp.get(j).getDeviceId();
                    if (mDevId != devId) {// 删除该设备信息
                        finalTemp.add(temp.get(j));
                    }
                }
                mSceneinfoTemp.getSceneEditArea().get(i)
                        .setDevInfo(finalTemp);
                break;
            }
        }
    }

    /**
     * Same removal as deleteInfo, for panel operations keyed by devId.
     */
    public void deleteInfoByTpd(int areaId, int devId) {
        if (mSceneinfoTemp == null) {
            mSceneinfoTemp = mSceneinfo.clone();
        }
        for (int i = 0; i < mSceneinfoTemp.getSceneEditArea().size(); i++) {
            int roomId = mSceneinfoTemp.getSceneEditArea().get(i).getArea()
                    .getAreaId();
            if (areaId == roomId
                    && !mSceneinfoTemp.getSceneEditArea().get(i).isFloor()) {
                List<TpdSceneOperation> temp = mSceneinfoTemp.getSceneEditArea()
                        .get(i).getTpdDevInfo();
                if (temp == null) {
                    temp = new ArrayList<TpdSceneOperation>();
                }
                List<TpdSceneOperation> finalTemp = new ArrayList<TpdSceneOperation>();
                for (int j = 0; j < temp.size(); j++) {
                    int mDevId = temp.get(j).getDevId();
                    if (mDevId != devId) {// 删除该设备信息
                        finalTemp.add(temp.get(j));
                    }
                }
                mSceneinfoTemp.getSceneEditArea().get(i)
                        .setTpdDevInfo(finalTemp);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard before leaving a screen that may have focused text input.
            case R.id.title_left_btn:
                AndroidUtil.hideSoftInput(mContext, v);
                back();
                break;
            case R.id.title_right_btn:
                // The right button confirms the current step; the delay screens hide that button,
                // so their branches here do nothing.
                if (mOldFragment instanceof SceneEditRoomFragment) {
                    // Confirming the room screen copies the working copy's room rows into
                    // mSceneinfo, after which both lists hold references to the same row objects
                    // until the next clone.
                    mSceneinfo.getSceneEditArea().clear();
                    mSceneinfo.getSceneEditArea().addAll(
                            mSceneinfoTemp.getSceneEditArea());

                    // Returns to the room list and refreshes its adapter when one exists, so the
                    // new selections appear.
                    startChooseArea();
                    if (mSceneEditChooseAreaFragment != null
                            && mSceneEditChooseAreaFragment.mAdapter != null) {
                        mSceneEditChooseAreaFragment.mAdapter
                                .notifyDataSetChanged();
                    }
                } else if (mOldFragment instanceof SceneEditChooseAreaFragment) {
                    // Moving on to attributes needs at least one room with an operation.
                    if (checkContent()) {
                        startAttribute();
                    }
                } else if (mOldFragment instanceof SceneEditAttribute) {
                    // The trimmed name must be non-empty and pass
                    // AndroidUtil.checkEditTextInputString before the scene is saved; each failure
                    // shows its own toast and stays on the screen.
                    mSceneinfo.setSceneName(mSceneEditAttribute.mSceneName
                            .getText().toString().trim());
                    if (TextUtils.isEmpty(mSceneinfo.getSceneName())) {
                        AndroidUtil.showToast(mContext,
                                R.string.scene_add_scene_empty_name);
                        return;
                    }
                    if (!AndroidUtil.checkEditTextInputString(mSceneinfo
                            .getSceneName())) {
                        AndroidUtil.showToast(mContext,
                                R.string.scene_add_scene_name_errer);
                        return;
                    }
                    editScene();
                } else if (mOldFragment instanceof SceneEditDeviceDlytimeFragment) {
                } else if (mOldFragment instanceof SceneEditDlytimeFragment) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the current step to the previous one: share or area list closes the activity; the room
     * screen goes back to the list without applying the working copy; attributes close on quick
     * save and otherwise return to the list; delays return to attributes; and device delays return
     * through startDlytime, which clones and filters again.
     */
    private void back() {
        if (mOldFragment instanceof SceneEditChooseShareFragment) {
            finish();
        } else if (mOldFragment instanceof SceneEditChooseAreaFragment) {
            finish();
        } else if (mOldFragment instanceof SceneEditRoomFragment) {
            startChooseArea();
        } else if (mOldFragment instanceof SceneEditAttribute) {
            if (mLaunchType == LAUNCH_TYPE_QUICK_SAVE) {
                finish();
            } else {
                startChooseArea();
            }
        } else if (mOldFragment instanceof SceneEditDlytimeFragment) {
            startAttribute();
        } else if (mOldFragment instanceof SceneEditDeviceDlytimeFragment) {
            startDlytime();
        }
    }

    /**
     * Returns true as soon as any row has a device or panel operation; floor rows carry empty
     * lists and never count, and when nothing is chosen a toast is shown and false is returned.
     */
    private boolean checkContent() {
        boolean flag = false;
        for (int i = 0; i < mSceneinfo.getSceneEditArea().size(); i++) {
            if (!ListUtils.isEmpty(mSceneinfo.getSceneEditArea().get(i)
                    .getDevInfo())
                    || !ListUtils.isEmpty(mSceneinfo.getSceneEditArea()
                    .get(i).getTpdDevInfo())) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            AndroidUtil.showToast(mContext,
                    R.string.scene_add_scene_not_choose);
        }
        return flag;
    }

    /**
     * Hides the current fragment instead of removing it, so every screen keeps its view and state,
     * then shows the target if it is already added or adds it to R.id.content.
     */
    private void addContentLayout(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        if (mOldFragment != null && mOldFragment.isAdded()) {
            transaction.hide(mOldFragment);
        }
        // Recorded before commit, and commit only schedules the transaction, so onClick and back()
        // see the new step immediately.
        mOldFragment = fragment;
        if (fragment.isAdded()) {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            } else {
                transaction.show(fragment);
            }
        } else {
            transaction.add(R.id.content, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.commit();
    }

    // 保存情景
    private void editScene() {
        // A null or -1 scene id means a new scene and runs task 20; any other id updates the
        // existing scene with task 21; both send the user id, the scene and the full room list.
        if (mSceneinfo.getSceneId() == null
                || mSceneinfo.getSceneId() == -1) {// 无sceneId或sceneId为-1为新创建
            // Placeholder id -1, replaced on success by the id the server returns.
            final Scene scene = new Scene();
            scene.setSceneId(-1);
            scene.setAreaId(mSceneinfo.getArea().getAreaId());
            scene.setEntity(false);
            scene.setName(mSceneinfo.getSceneName());
            scene.setPic(mSceneinfo.getIcon());
            // Mainframe code comes from the last connection, the same source used to load areas
            // and operations.
            scene.setMainframeCode(ConnMfManager.getLast().getMainframeCode());

            ServerAsyncTaskManager.getInstance().executeTask(
                    20, mContext,
                    new ServerAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(BaseModel result) {
                            // The server's Scene supplies the new id and creation time that the
                            // local row needs.
                            Scene entity = (Scene) result;
                            SceneDB sd = new SceneDB();
                            scene.setSceneId(entity.getSceneId());
                            scene.setCreateTime(entity.getCreateTime());
                            sd.add(scene);
                            sd.dispose();

                            SceneOperationDB sodb = new SceneOperationDB();
                            // Old operations for this id are deleted before the new ones are
                            // added, so saving again replaces rather than duplicates.
                            sodb.deleteBySceneId(scene.getMainframeCode(),
                                    scene.getSceneId());
                            List<SceneOperation> list = new ArrayList<SceneOperation>();
                            // All rooms' operations are flattened into one list; floor rows add
                            // nothing because their lists are empty.
                            for (int i = 0; i < mSceneinfo.getSceneEditArea()
                                    .size(); i++) {
                                if (!ListUtils.isEmpty(mSceneinfo
                                        .getSceneEditArea().get(i).getDevInfo())) {
                                    list.addAll(mSceneinfo.getSceneEditArea()
                                            .get(i).getDevInfo());
                                }
                            }
                            sodb.addSceneContext(scene.getSceneId(),
                                    scene.getMainframeCode(), list);
                            sodb.dispose();

                            TpdSceneOperationDB soTpddb = new TpdSceneOperationDB();
                            soTpddb.deleteBySceneId(scene.getMainframeCode(),
                                    scene.getSceneId());
                            List<TpdSceneOperation> tpdList = new ArrayList<TpdSceneOperation>();
                            for (int i = 0; i < mSceneinfo.getSceneEditArea()
                                    .size(); i++) {
                                if (!ListUtils.isEmpty(mSceneinfo
                                        .getSceneEditArea().get(i)
                                        .getTpdDevInfo())) {
                                    tpdList.addAll(mSceneinfo.getSceneEditArea()
                                            .get(i).getTpdDevInfo());
                                }
                            }
                            soTpddb.addSceneContext(scene.getSceneId(),
                                    scene.getMainframeCode(), tpdList);
                            soTpddb.dispose();
                            // Refreshes the room scene list if that fragment has an instance, then
                            // returns RESULT_OK and closes.
                            if (RoomSceneFragment.INSTANCE != null) {
                                RoomSceneFragment.INSTANCE.refreshList();
                            }
                            AndroidUtil.showToast(mContext,
                                    R.string.scene_add_scene_success);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailListener(BaseModel result) {
                            // A failure shows the server's error code when a result came back,
                            // otherwise a generic failure message.
                            if (result != null) {
                                AndroidUtil.showErrorToast(mContext,
                                        result.getCode());
                            } else {
                                AndroidUtil.showToast(mContext,
                                        R.string.scene_add_scene_failed);
                            }
                        }
                    }, SharedUserManager.getUser().getId(), scene,
                    mSceneinfo.getSceneEditArea());
        } else {// 有sceneId为编辑
            // Editing keeps the existing id and creation time, so the local row is updated in
            // place.
            final Scene scene = new Scene();
            scene.setSceneId(mSceneinfo.getSceneId());
            scene.setAreaId(mSceneinfo.getArea().getAreaId());
            scene.setEntity(false);
            scene.setName(mSceneinfo.getSceneName());
            scene.setCreateTime(mSceneinfo.getCreateTime());
            scene.setPic(mSceneinfo.getIcon());
            scene.setMainframeCode(ConnMfManager.getLast().getMainframeCode());

            ServerAsyncTaskManager.getInstance().executeTask(
                    21, mContext,
                    new ServerAsyncTaskManager.AsyncTaskListener() {

                        @Override
                        public void onSuccessListener(BaseModel result) {
                            SceneDB sd = new SceneDB();
                            sd.update(scene);
                            sd.dispose();

                            SceneOperationDB sodb = new SceneOperationDB();
                            // Same replace-all write of operations as in the create branch, keyed
                            // by the existing scene id.
                            sodb.deleteBySceneId(scene.getMainframeCode(),
                                    scene.getSceneId());
                            List<SceneOperation> list = new ArrayList<SceneOperation>();
                            for (int i = 0; i < mSceneinfo.getSceneEditArea()
                                    .size(); i++) {
                                if (!ListUtils.isEmpty(mSceneinfo
                                        .getSceneEditArea().get(i).getDevInfo())) {
                                    list.addAll(mSceneinfo.getSceneEditArea()
                                            .get(i).getDevInfo());
                                }
                            }
                            sodb.addSceneContext(scene.getSceneId(),
                                    scene.getMainframeCode(), list);
                            sodb.dispose();

                            TpdSceneOperationDB soTpddb = new TpdSceneOperationDB();
                            soTpddb.deleteBySceneId(scene.getMainframeCode(),
                                    scene.getSceneId());
                            List<TpdSceneOperation> tpdList = new ArrayList<TpdSceneOperation>();
                            for (int i = 0; i < mSceneinfo.getSceneEditArea()
                                    .size(); i++) {
                                if (!ListUtils.isEmpty(mSceneinfo
                                        .getSceneEditArea().get(i)
                                        .getTpdDevInfo())) {
                                    tpdList.addAll(mSceneinfo.getSceneEditArea()
                                            .get(i).getTpdDevInfo());
                                }
                            }
                            soTpddb.addSceneContext(scene.getSceneId(),
                                    scene.getMainframeCode(), tpdList);
                            soTpddb.dispose();
                            AndroidUtil.showToast(mContext,
                                    R.string.scene_edit_scene_success);
                            if (RoomSceneFragment.INSTANCE != null) {
                                RoomSceneFragment.INSTANCE.refreshList();
                            }
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailListener(BaseModel result) {
                            if (result != null) {
                                AndroidUtil.showErrorToast(mContext,
                                        result.getCode());
                            } else {
                                AndroidUtil.showToast(mContext,
                                        R.string.scene_edit_scene_failed);
                            }
                        }
                    }, SharedUserManager.getUser().getId(), scene,
                    mSceneinfo.getSceneEditArea());
        }
    }

    /**
     * The back key is always consumed and handed to back(), so the activity closes only where
     * back() calls finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
