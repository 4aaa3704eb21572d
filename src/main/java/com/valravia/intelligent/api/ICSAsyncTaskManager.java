/*
 * Runs the app's requests to the ICS mainframe off the calling thread and reports each result to a
 * listener the caller supplies. A caller passes a Task request code, a Context, a listener and
 * positional arguments to executeTask. For an Activity context, executeTask first checks the
 * network, then starts the matching AsyncTask subclass on one of three static executors. Each task
 * may show a LoadDialog in onPreExecute and calls ICSApiParseDao in doInBackground. Several tasks
 * also rewrite local database caches keyed by the current mainframe code. In onPostExecute each
 * task dismisses its dialog and picks the success or fail callback, mostly through isSuccess, so
 * callbacks run where AsyncTask delivers results, on the main thread.
 */
package com.valravia.intelligent.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.SceneOperationDB;
import com.valravia.intelligent.dialog.LoadDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.ics.ICSAddScene;
import com.valravia.intelligent.model.ics.ICSBaseModel;
import com.valravia.intelligent.model.ics.ICSDeviceAbilities;
import com.valravia.intelligent.model.ics.ICSDevices;
import com.valravia.intelligent.model.ics.ICSSceneContexts;
import com.valravia.intelligent.model.ics.ICSSceneDevOperation;
import com.valravia.intelligent.model.ics.ICSSceneInfo;
import com.valravia.intelligent.model.ics.ICSScenes;
import com.valravia.intelligent.model.ics.ICSZones;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Silences lint's advice to use SparseArray instead of an Integer-keyed HashMap, such as the one
 * built in GetDeviceAbilitiesTask.
 */
@SuppressLint("UseSparseArrays")
public class ICSAsyncTaskManager {
    /**
     * Created lazily by getInstance, which takes no lock. Its null checks therefore assume calls
     * come from a single thread, such as the main thread that executeOnExecutor already requires.
     */
    private static ICSAsyncTaskManager mAsyncTaskManager;

    /**
     * Returns the singleton and also creates any executor that is still null. After any call, all
     * three pools exist before executeTask hands work to them. The pools are static and shared by
     * every caller, and nothing in this class shuts them down.
     */
    public static ICSAsyncTaskManager getInstance() {
        if (mAsyncTaskManager == null) mAsyncTaskManager = new ICSAsyncTaskManager();
        if (mDeviceStutasService == null)
            mDeviceStutasService =
                    Executors.newScheduledThreadPool(MAX_DEVICE_STUTAS_SERVICE);
        if (mCtrlService == null)
            mCtrlService = Executors.newScheduledThreadPool(MAX_CTRL_SERVICE);
        if (mOtherService == null)
            mOtherService = Executors.newScheduledThreadPool(MAX_OTHER_SERVICE);
        return mAsyncTaskManager;
    }

    // 设备状态定时请求线程
    private static ExecutorService mDeviceStutasService;
    // 设备指令控制线程
    private static ExecutorService mCtrlService;
    //其他请求线程
    private static ExecutorService mOtherService;

    //**************线程池最大线程数量**************//
    private static final int MAX_DEVICE_STUTAS_SERVICE = 1;
    /**
     * Core thread counts passed to newScheduledThreadPool. The status pool has one thread, so
     * queued status polls run strictly one after another. Control requests and other requests can
     * each run up to three at once on their own pools.
     */
    private static final int MAX_CTRL_SERVICE = 3;
    private static final int MAX_OTHER_SERVICE = 3;
    //**************线程池最大线程数量**************//

    public static interface AsyncTaskListener {
        /**
         * Called with the task's result, or with a value derived from it for some tasks.
         * GET_ZONE_DEVICE passes the device list, GET_ZONE_DEVICE_ABILITY the ability list,
         * ADD_SCENE the new scene id, and GET_MAPPING_STATUS the integer the DAO returned.
         */
        public void onSuccessListener(Object obj);

        /**
         * Receives the failed result object. This may be a model whose status is not success, or
         * an empty or partial list. A null result never arrives here, because the private wrapper
         * drops it.
         */
        public void onFailListener(Object obj);
    }

    /**
     * A task started with a null listener still runs all its work, including database writes, and
     * simply reports to nobody. A null obj is passed through here, so GetMappingStatus can deliver
     * a null Integer as a success.
     */
    private void onSuccessListener(AsyncTaskListener listener, Object obj) {
        if (listener != null) listener.onSuccessListener(obj);
    }

    /**
     * Also requires a non-null obj. A task whose doInBackground returned null therefore ends with
     * neither callback called. Examples are MappingScene after a failed cancel step and
     * GetSceneListTask given an empty area list.
     */
    private void onFailListener(AsyncTaskListener listener, Object obj) {
        if (listener != null && obj != null) listener.onFailListener(obj);
    }

    /**
     * Null counts as failure. Otherwise the model's status is compared with
     * ICSBaseModel.STAUTS_SUCCESS, and most tasks use this result to choose between the two
     * callbacks.
     */
    public static boolean isSuccess(ICSBaseModel model) {
        return model == null ? false : model.getStatus() == ICSBaseModel.STAUTS_SUCCESS;
    }

    /**
     * Request codes accepted by executeTask. The values must stay distinct, because they serve as
     * case labels in its switch and duplicate labels would not compile. GET_TOKEN has no case
     * there, so passing it starts nothing and calls no listener.
     */
    public class Task {
        /**
         * 添加ICS主控
         **/
        public static final int ADD_ICS = 0x01;

        public static final int GET_TOKEN = 0x02;

        /**
         * 获取楼层区域列表
         **/
        public static final int GET_ZONE_LIST = 0x03;
        public static final int GET_ZONE_DEVICE = 0x04;

        public static final int ADD_TPD_SERVICE = 0x1B;

        /**
         * 主机直连相关接口
         **/
        public static final int GET_ZONE_DEVICE_ABILITY = 0x05;
        public static final int CTRL_ZONE_DEVICE = 0x06;
        public static final int GET_ZONE_DEVICE_STATUS = 0x07;
        /**
         * Dispatched to CtrlZoneDeviceDimTask on the control pool. It takes the same List<Devctrl>
         * argument as CTRL_ZONE_DEVICE.
         */
        public static final int CTRL_ZONE_DEVICE_DIM = 0x29A;

        /**
         * 情景模式
         **/
        public static final int GET_SCENE_LIST = 0x08;
        public static final int GET_SCENE_CONTEXT = 0x09;
        public static final int GET_SCENE_CONTEXT_BY_AREA = 0x0F;
        public static final int CHANGE_SCENE = 0x0A;
        public static final int ADD_SCENE = 0x0B;
        public static final int DELETE_SCENE = 0x0C;
        public static final int CTRL_SCENE = 0x0E;

        /**
         * 区域器件操作
         */
        public static final int CLOSE_ZONE_LIGHT = 0x14;
        public static final int CLOSE_FLOOR_LIGHT = 0x15;

        //映射指令
        public static final int GET_MAPPING_STATUS = 0x10;
        public static final int MAPPING_SCENE = 0x11;
        public static final int CANCEL_MAPPING_SCENE = 0x12;

        public static final int GET_ZONE_LIGHT_STATUS = 0x13;

        /**
         * 控制窗帘接口
         **/
        public static final int CTRL_TPD = 0x16;
        public static final int GET_TPD_STATUS = 0x17;
        public static final int Query_TPD_STATUS = 0x18;
        public static final int Query_TPD_STATUS_LIST = 0x19;
        public static final int Query_TPD_SUPPORT = 0x1A;
    }

    /**
     * Starts the task for requestCode and returns at once; the result arrives later through the
     * listener. Each task casts its arguments by position in doInBackground, so callers must pass
     * the exact types and order that task reads. A wrong type throws inside the background thread
     * and reaches no callback. An unknown code does nothing.
     */
    public void executeTask(int requestCode, Context context,
                            AsyncTaskListener listener, Object... objects) {

        // The network checks apply only to an Activity context; an Application or Service context
        // goes straight to dispatch. A finishing Activity gets no toast, no task and no callback.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;

            try {
                //4G情况下是否允许局域网连接
                if (AndroidUtil.isMobileConnected(context) && !ConnMfManager.getLastUseNet()) {
                    AndroidUtil.showToast(context, R.string.setting_local_conn_by_4g);
                    return;
                }
                // With no network at all, the request is dropped after a toast, again without
                // calling the listener.
                if (!AndroidUtil.isNetworkConnected(context)) {
                    AndroidUtil.showToast(context, R.string.no_network_connect);
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Each code is bound to one pool. The polls for GET_ZONE_DEVICE_STATUS,
        // GET_ZONE_LIGHT_STATUS, GET_TPD_STATUS and Query_TPD_STATUS share the one-thread status
        // pool and queue behind each other. Device, scene and curtain commands use the control
        // pool, so they do not wait behind slow configuration or scene-editing requests on the
        // other pool.
        switch (requestCode) {
            //添加主控
            case Task.ADD_ICS:
                // Expects five String arguments, read as params[0] to params[4] and passed to
                // addICS in the same order.
                new AddICSTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 楼层区域列表
            case Task.GET_ZONE_LIST:
                new GetZoneListTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 获取区域设备数据
            case Task.GET_ZONE_DEVICE:
                // Reads params[0] as a String and params[5] as a List<Integer> of area ids. Params
                // 1 to 4 are not read by this task, but they must exist so that index 5 is valid.
                new GetDeviceTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 获取设备能力集
            case Task.GET_ZONE_DEVICE_ABILITY:
                // Same layout as GET_ZONE_DEVICE, except that params[5] is a List<Device> whose
                // ids are queried.
                new GetDeviceAbilitiesTask(context, listener).executeOnExecutor(mOtherService,
                        objects);
                break;
            // 根据区域设置设备状态
            case Task.CTRL_ZONE_DEVICE:
                // params[0] is a List<Devctrl> forwarded to ctrlZoneDevice.
                new CtrlZoneDeviceTask(context, listener).executeOnExecutor(mCtrlService, objects);
                break;
            // 单灯调光
            case Task.CTRL_ZONE_DEVICE_DIM:
                new CtrlZoneDeviceDimTask(context, listener).executeOnExecutor(mCtrlService, objects);
                break;
            // 获取设备状态
            case Task.GET_ZONE_DEVICE_STATUS:
                // params[0] must be an int[] of zone ids, not a List.
                new DeviceStatusTask(context, listener)
                        .executeOnExecutor(mDeviceStutasService, objects);
                break;
            // 获取情景模式列表
            case Task.GET_SCENE_LIST:
                // params[0] is a List<Area>; each area id is requested in turn.
                new GetSceneListTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 获取情景配置
            case Task.GET_SCENE_CONTEXT:
                // Runs GetSceneContextTask2 with params[0] as a List<Area>. That task sends one
                // request per cached scene.
                new GetSceneContextTask2(context, listener)
                        .executeOnExecutor(mOtherService, objects);
                break;
            // 根据区域获取场景内容
            case Task.GET_SCENE_CONTEXT_BY_AREA:
                // params[0] is a single int area id.
                new GetSceneContextByAreaTask(context, listener)
                        .executeOnExecutor(mOtherService, objects);
                break;
            // 修改情景
            case Task.CHANGE_SCENE:
                // The int scene id, int area id, String name and List<SceneEdit.SceneEditArea> are
                // read in that order.
                new ChangeSceneTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 添加情景
            case Task.ADD_SCENE:
                // The int area id, String name and List<SceneEdit.SceneEditArea> are read in that
                // order.
                new AddSceneTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 删除情景
            case Task.DELETE_SCENE:
                // Reads the scene id, then the area id, both as ints; CTRL_SCENE uses the same
                // pair.
                new DelSceneTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 激活情景
            case Task.CTRL_SCENE:
                new CtrlSceneTask(context, listener).executeOnExecutor(mCtrlService, objects);
                break;
            //获取映射状态
            case Task.GET_MAPPING_STATUS:
                // Reads the scene id and a second int, both forwarded to getMappingStatus.
                new GetMappingStatus(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 映射请求
            case Task.MAPPING_SCENE:
                // Reads four ints (scene id, a flag, mapped scene id, map id) and a boolean that
                // asks for the existing mapping to be cancelled first.
                new MappingScene(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 取消映射
            case Task.CANCEL_MAPPING_SCENE:
                // Reads two ints: the scene id and the mapped id.
                new CancelMappingScene(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 获取区域灯照状态
            case Task.GET_ZONE_LIGHT_STATUS:
                // No argument is read; the task runs on the status pool, behind any queued polls.
                new GetZoneLightStutasTask(context, listener).executeOnExecutor(mDeviceStutasService,
                        objects);
                break;
            // 关灯
            case Task.CLOSE_ZONE_LIGHT:
                // params[0] is the area id, a boxed Integer.
                new CloseZoneLightTask(context, listener).executeOnExecutor(mOtherService, objects);
                break;
            // 关楼层灯
            case Task.CLOSE_FLOOR_LIGHT:
                // params[0] is the floor number, a boxed Integer.
                new CloseFloorLightTask(context, listener).executeOnExecutor(mOtherService,
                        objects);
                break;
            // 打开/关闭窗帘
            case Task.CTRL_TPD:
                new CtrlTpdTask(context, listener).executeOnExecutor(mCtrlService, objects);
                break;
            // 获取窗帘状态
            case Task.GET_TPD_STATUS:
                // params[0] is a List<TpdQueryInfo> describing the curtains to poll.
                new GetTpdStutasTask(context, listener).executeOnExecutor(mDeviceStutasService,
                        objects);
                break;
            // 查询窗帘状态
            case Task.Query_TPD_STATUS:
                // params[0] is a List<String> holding the token, ip and code at indices 0, 1 and
                // 2. Query_TPD_STATUS_LIST and Query_TPD_SUPPORT use the same layout.
                new QueryTpdTask(context, listener).executeOnExecutor(mDeviceStutasService,
                        objects);
                break;
            // 查询窗帘列表
            case Task.Query_TPD_STATUS_LIST:
                new QueryTpdListTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.Query_TPD_SUPPORT:
                new QueryTpdSupportTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.ADD_TPD_SERVICE:
                // params[0] is a List<String>, and the list object itself goes to addTpdService.
                new AddTpdServiceTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
        }
    }

    /**
     * 添加ICS
     */
    private class AddICSTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        /**
         * Created and shown in onPreExecute on the thread that called executeTask. It is closed
         * through dismissDialog once the result is back.
         */
        private LoadDialog dialog;

        public AddICSTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Each argument is cast to String; a value of another type throws inside
            // doInBackground before any callback is reached.
            return ICSApiParseDao.getInstance().addICS((String) params[0], (String) params[1],
                    (String) params[2], (String) params[3], (String) params[4]);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissDialog(context, dialog);
            // The result is cast to ICSBaseModel. A null result fails isSuccess and is then
            // dropped by the fail wrapper, so only the dialog is closed.
            if (isSuccess((ICSBaseModel) result)) {
                onSuccessListener(listener, result);
            } else {
                onFailListener(listener, result);
            }
        }
    }

    /**
     * 地板,区域列表
     */
    private class GetZoneListTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetZoneListTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Fetches every zone in one call. Only when the returned status is 0 is this
            // mainframe's cached Area list replaced.
            ICSZones zones = ICSApiParseDao.getInstance().getZoneList();
            if (zones != null && (zones.getStatus() == 0)) {
                List<ICSZones.ICSZone> list = zones.getZones();
                List<Integer> floors = new ArrayList<Integer>();
                // The current mainframe's old rows are deleted before any insert, so the cache is
                // replaced rather than merged with earlier results.
                AreaDB areaDB = new AreaDB();
                //每次请求,则清空上次缓存
                areaDB.deleteByMainframeCode(
                        ConnMfManager.getLast().getMainframeCode());
                // The floor is the high 16 bits of the zone id, read as a signed number. The id is
                // rendered as hex and padded to eight digits, and its first four digits are
                // parsed.
                for (int i = 0; i < list.size(); i++) {
                    //楼层: 区域ID高16位
                    String ix = "00000000" + Integer.toHexString(Integer.valueOf(list.get(i).getZoneid()));
                    // Keeps the last eight hex digits, which is the full 32-bit value with leading
                    // zeros. For example, zone id 131077 (0x20005) gives "0000000020005", trimmed
                    // to "00020005".
                    ix = ix.substring(ix.length() - 8, ix.length());
                    // The first four hex digits are the high half: "00020005" gives 0x0002, so
                    // floor 2.
                    Integer floor = Integer.parseInt(ix.substring(0, 4), 16);
                    // A high half above 32768 is turned negative, as a signed 16-bit value. Zone
                    // id -65535 renders as "ffff0001", its high half is 65535, and 65535 - 65536
                    // gives floor -1.
                    if (floor > 32768) {
                        floor -= 65536;
                    }
                    if (!floors.contains(floor)) floors.add(floor);
                    // Each zone becomes one Area row tagged with the current mainframe code, its
                    // floor, its id and its name.
                    Area area = new Area();
                    area.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
                    area.setFloor(floor);
                    area.setAreaId(list.get(i).getZoneid());
                    area.setAreaName(list.get(i).getZonename());
                    areaDB.add(area);
                }
                // Closes the database helper. areaDB exists only inside this success branch, so a
                // failed response touches no cache.
                areaDB.dispose();
            }
            // The raw model is returned even on failure, so onPostExecute can hand it to the fail
            // callback; a null from the DAO leads to no callback.
            return zones;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            dismissDialog(context, dialog);
            if (isSuccess((ICSBaseModel) obj)) onSuccessListener(listener, obj);
            else
                onFailListener(listener, obj);
        }

    }

    /**
     * 获取区域设备信息
     */
    private class GetDeviceTask extends AsyncTask<Object, Void, Boolean> {
        /**
         * Unlike most configuration tasks here, this one shows no LoadDialog.
         */
        private Context context;
        private AsyncTaskListener listener;
        //最终返回列表
        private List<Device> list = new ArrayList<Device>();

        public GetDeviceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // This local list of area ids hides the field of the same name. The device list that
            // is returned is reached through this.list below.
            List<Integer> list = (List<Integer>) params[5];
            // The device cache for the current mainframe is cleared once, before any area is
            // fetched. If the fetch stops partway, the database holds only the areas already
            // processed.
            DeviceDB deviceDB = new DeviceDB();
            //每次请求,则清空上次缓存
            deviceDB.deleteByMainframeCode(
                    ConnMfManager.getLast().getMainframeCode());
            // One getZoneDevices request is sent per area, in list order. An empty area list still
            // clears the cache and reports success with an empty device list.
            for (int i = 0; i < list.size(); i++) {
                int areaId = list.get(i);
                ICSDevices zoneDevices =
                        ICSApiParseDao.getInstance().getZoneDevices((String) params[0], areaId);

                // The first null or failed area response stops the whole fetch. The helper is
                // closed and false is returned, and onPostExecute then passes the devices gathered
                // so far to the fail callback.
                if (zoneDevices == null || zoneDevices.getStatus() != ICSBaseModel.STAUTS_SUCCESS) {
                    //安全退出
                    deviceDB.dispose();
                    return false;
                }

                List<ICSDevices.ICSDevice> plist = zoneDevices.getDeviceinfo();
                // An area with no devices adds nothing but does not count as a failure.
                if (!ListUtils.isEmpty(plist)) {
                    for (int j = 0; j < plist.size(); j++) {
                        Device device = new Device();
                        device.setMainframeCode(
                                ConnMfManager.getLast().getMainframeCode());
                        // The area id comes from the request rather than from the response, so
                        // each stored device is tied to the area it was fetched for.
                        device.setAreaId(areaId);
                        device.setSubType(plist.get(j).getDevsubtype());
                        device.setDeviceId(plist.get(j).getDeviceid());
                        device.setType(plist.get(j).getDevtype());
                        device.setDeviceDes(plist.get(j).getDevicedes());
                        deviceDB.add(device);
                        //返回
                        this.list.add(device);
                    }
                }
            }
            deviceDB.dispose();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean obj) {
            // obj is never null, because doInBackground only returns true or false. The field list
            // is never null either, so with a listener set, one of the two callbacks is always
            // reached.
            if (obj) {
                onSuccessListener(listener, list);
            } else {
                onFailListener(listener, list);
            }
        }

    }

    /**
     * 获取区域设备功能列表
     */
    private class GetDeviceAbilitiesTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetDeviceAbilitiesTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            Map<Integer, ICSDeviceAbilities> map = new HashMap<Integer, ICSDeviceAbilities>();
            // params[5] holds the devices to query, and params[0] is passed as the first argument
            // of every request.
            List<Device> list = (List<Device>) params[5];
            // This mainframe's ability cache is cleared before any request, so devices whose
            // request fails end up with no stored abilities.
            AbilityDB abilityDB = new AbilityDB();
            //每次请求,则清空上次缓存
            abilityDB.deleteByMainframeCode(
                    ConnMfManager.getLast().getMainframeCode());
            List<Ability> abilityList = new ArrayList<Ability>();
            // Abilities are requested one device at a time, with its id wrapped in a one-element
            // array. A null or failed response for one device is skipped, and the loop goes on
            // with the next.
            for (int i = 0; i < list.size(); i++) {
                int[] abilityArray = new int[] {list.get(i).getDeviceId()};
                ICSDeviceAbilities abilities = ICSApiParseDao.getInstance()
                                                             .getDeviceAbilities(
                                                                     (String) params[0],
                                                                     abilityArray);
                if (abilities != null && abilities.getStatus() == 0) {
                    List<ICSDeviceAbilities.ICSDeviceAbility> plist = abilities.getAbilities();
                    if (!ListUtils.isEmpty(plist)) {
                        for (int j = 0; j < plist.size(); j++) {
                            Ability ability = new Ability();
                            ability.setMainframeCode(
                                    ConnMfManager.getLast().getMainframeCode());
                            ability.setDeviceId(plist.get(j).getDevid());
                            ability.setAttribute(plist.get(j).getAbilityType());
                            ability.setKeyword(plist.get(j).getAbility());
                            ability.setType(plist.get(j).getType());
                            ability.setSigtype(plist.get(j).getSigtype());
                            ability.setInterval(plist.get(j).getInterval());
                            // The device's position i in the input list is passed along with each
                            // ability, so all abilities of one device share the same index.
                            abilityDB.add(ability, i);
                            abilityList.add(ability);
                        }
                    }
                }
            }
            abilityDB.dispose();
            // Returns the flat list of every ability stored, across all devices, in request order.
            return abilityList;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Unlike the other tasks, this one does not call super.onPostExecute before closing
            // its dialog.
            dismissDialog(context, dialog);
            // Success means at least one ability came back. An empty list, from no devices or from
            // every request failing, goes to the fail callback, which receives it because it is
            // not null.
            if (!ListUtils.isEmpty((List) obj)) onSuccessListener(listener, obj);
            else
                onFailListener(listener, obj);
        }

    }

    /**
     * 查询窗帘列表
     */
    private class QueryTpdListTask extends AsyncTask<Object, Void, ICSBaseModel> {
        private Context context;
        private AsyncTaskListener listener;

        public QueryTpdListTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... params) {
            // params[0] must be a List<String> with at least three entries: token, ip and code, in
            // that order. A shorter list makes get throw in the background.
            List<String> list = (List<String>) params[0];
            String token = list.get(0);
            String ip = list.get(1);
            String code = list.get(2);
            return ICSApiParseDao.getInstance().QueryTpdList(token, ip, code);
        }

        @Override
        protected void onPostExecute(ICSBaseModel model) {
            super.onPostExecute(model);
            // No dialog is shown, so the result goes straight to the listener according to its
            // status.
            if (isSuccess(model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 查询单个窗帘状态
     */
    private class QueryTpdTask extends AsyncTask<Object, Void, ICSBaseModel> {
        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public QueryTpdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a dialog while one curtain's status is queried. The task runs on the
            // one-thread status pool, so the dialog stays up while queued polls ahead of it
            // finish.
            dialog = new LoadDialog(context, R.string.loading_get_tpd_seek);
            dialog.show();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... params) {
            List<String> list = (List<String>) params[0];
            String token = list.get(0);
            String ip = list.get(1);
            String code = list.get(2);
            return ICSApiParseDao.getInstance().QueryTpdStutas(token, ip, code);
        }

        @Override
        protected void onPostExecute(ICSBaseModel model) {
            super.onPostExecute(model);
            // This dialog is closed by calling dismiss on it directly, so dismissDialog's
            // finishing-Activity and isShowing checks do not apply here.
            dialog.dismiss();
            if (isSuccess(model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 查询窗帘是否支持
     */
    private class QueryTpdSupportTask extends AsyncTask<Object, Void, ICSBaseModel> {
        private Context context;
        private AsyncTaskListener listener;

        public QueryTpdSupportTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... params) {
            // Uses the same token, ip and code layout as QueryTpdListTask.
            List<String> list = (List<String>) params[0];
            String token = list.get(0);
            String ip = list.get(1);
            String code = list.get(2);
            return ICSApiParseDao.getInstance().QueryTpdSupport(token, ip, code);
        }

        @Override
        protected void onPostExecute(ICSBaseModel model) {
            super.onPostExecute(model);
            if (isSuccess(model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 添加窗帘服务
     */
    private class AddTpdServiceTask extends AsyncTask<Object, Void, ICSBaseModel> {
        private Context context;
        private AsyncTaskListener listener;

        public AddTpdServiceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... params) {
            List<String> list = (List<String>) params[0];
            // The whole list object is passed to addTpdService without being unpacked here.
            return ICSApiParseDao.getInstance().addTpdService(list);
        }

        @Override
        protected void onPostExecute(ICSBaseModel model) {
            super.onPostExecute(model);
            if (isSuccess(model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 控制窗帘
     */
    private class CtrlTpdTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public CtrlTpdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] is the List<TpdSceneDevInfo> that ICSControl.ctrlTpd builds.
            List<com.valravia.intelligent.model.TpdSceneDevInfo> list = (List<com.valravia.intelligent.model.TpdSceneDevInfo>) params[0];
            return ICSApiParseDao.getInstance().ctrlTpd(list);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            // Runs on the control pool with no dialog, so several curtain commands can be in
            // flight at once, up to the pool's three threads.
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 窗帘状态定时更新
     */
    private class GetTpdStutasTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public GetTpdStutasTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // No dialog is shown, and the task runs on the status pool, so repeated polls queue
            // one after another instead of overlapping.
            List<com.valravia.intelligent.model.TpdQueryInfo> list = (List<com.valravia.intelligent.model.TpdQueryInfo>) params[0];
            return ICSApiParseDao.getInstance().getTpdStutas(list);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 关闭楼层灯
     */
    private class CloseFloorLightTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public CloseFloorLightTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Unboxes params[0]; a null or non-Integer argument throws in the background before
            // any callback.
            int floor = (int) params[0];
            return ICSApiParseDao.getInstance().closeFloorLight(floor);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 关闭区域灯
     */
    private class CloseZoneLightTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public CloseZoneLightTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The area id is unboxed from params[0] and sent to closeZoneLight unchanged.
            int areaId = (int) params[0];
            return ICSApiParseDao.getInstance().closeZoneLight(areaId);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 区域灯光状态
     */
    private class GetZoneLightStutasTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public GetZoneLightStutasTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Ignores params entirely; the request takes no arguments from the caller.
            return ICSApiParseDao.getInstance().getZoneLightStutas();
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 取消映射
     */
    private class CancelMappingScene extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public CancelMappingScene(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_cancel_mapping_scene);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The two ints are forwarded in order to cancelMappingScene.
            int sceneId = (int) params[0];
            int sceneId_map = (int) params[1];
            return ICSApiParseDao.getInstance().cancelMappingScene(sceneId, sceneId_map);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            // Closes the dialog before either callback, so the listener runs with the dialog
            // already gone.
            dismissDialog(context, dialog);
            if (isSuccess((ICSBaseModel) model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 执行映射
     */
    private class MappingScene extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;


        public MappingScene(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_mapping_scene);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Five positional arguments are read: four ints, then a boolean at params[4].
            int sceneId = (int) params[0];
            int canncel = (int) params[1];
            int mapSceneId = (int) params[2];
            int mapId = (int) params[3];
            boolean need = (boolean) params[4];
            // When need is true, the mapping identified by mapSceneId and mapId is cancelled
            // first. If that cancel fails, null is returned and the mapping request is never sent.
            if (need) {
                ICSBaseModel model = ICSApiParseDao.getInstance().cancelMappingScene(mapSceneId, mapId);
                if (!isSuccess(model)) return null;
            }
            // The listener sees only this mapping response; the cancel response from the step
            // above is not passed on.
            return ICSApiParseDao.getInstance().mappingScene(sceneId, canncel, mapSceneId, mapId);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            // The null left by a failed cancel step fails isSuccess and is dropped by the fail
            // wrapper, so only the dialog is closed.
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 获取随控情景映射
     */
    private class GetMappingStatus extends AsyncTask<Object, Void, Integer> {
        private Context context;
        private AsyncTaskListener listener;

        public GetMappingStatus(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Both arguments are read as ints and passed to the DAO, which returns a plain Integer
            // rather than a model.
            int sceneId = (int) params[0];
            int canncel = (int) params[1];
            return ICSApiParseDao.getInstance().getMappingStatus(sceneId, canncel);
        }

        @Override
        protected void onPostExecute(Integer model) {
            super.onPostExecute(model);
            // The value is not checked, so the success callback always fires, even with null; the
            // caller must interpret the number itself.
            onSuccessListener(listener, model);
        }
    }

    /**
     * 激活情景
     */
    private class CtrlSceneTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public CtrlSceneTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            int sceneId = (int) params[0];
            int areaId = (int) params[1];
            // Runs on the control pool without a dialog, so the listener is the only sign of
            // completion.
            return ICSApiParseDao.getInstance().ctrlScene(sceneId, areaId);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 删除情景
     */
    private class DelSceneTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public DelSceneTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_del_scene);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            int sceneId = (int) params[0];
            int areaId = (int) params[1];
            // The scene id and the area id are both sent to delScene.
            return ICSApiParseDao.getInstance().delScene(sceneId, areaId);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            // The dialog is closed before either callback, as in the other scene editing tasks.
            dismissDialog(context, dialog);
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 修改情景
     */
    private class ChangeSceneTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public ChangeSceneTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_change_scene);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params are the scene id, area id, new name and list of SceneEdit.SceneEditArea, in
            // that order.
            int sceneId = (int) params[0];
            int areaId = (int) params[1];
            String sceneName = (String) params[2];
            List<com.valravia.intelligent.model.SceneEdit.SceneEditArea> list = (List<com.valravia.intelligent.model.SceneEdit.SceneEditArea>) params[3];
            return ICSApiParseDao.getInstance().changeScene(sceneId, areaId, sceneName, list);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            // The listener gets the whole model on success, unlike AddSceneTask, which passes only
            // the id.
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 添加情景
     */
    private class AddSceneTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public AddSceneTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_add_scene);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params are the area id, the scene name and the list of SceneEdit.SceneEditArea, in
            // that order.
            int areaId = (int) params[0];
            String sceneName = (String) params[1];
            List<com.valravia.intelligent.model.SceneEdit.SceneEditArea> list = (List<com.valravia.intelligent.model.SceneEdit.SceneEditArea>) params[2];
            // The edited areas list object is passed to addScene as given.
            return ICSApiParseDao.getInstance().addScene(areaId, sceneName, list);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            // Casting null yields null, so a null result still reaches isSuccess and is then
            // dropped by the fail wrapper.
            ICSAddScene addScene = (ICSAddScene) model;
            if (isSuccess((ICSBaseModel) model)) {
                // On success the listener receives only the new scene id from the response, not
                // the model.
                onSuccessListener(listener, addScene.getSceneid());
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 获取区域情景模式配置列表
     */
    private class GetSceneContextByAreaTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public GetSceneContextByAreaTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_scene_context);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            ICSSceneContexts sc = null;
            // Scene ids are read from the local SceneDB cache that GetSceneListTask fills, not
            // fetched from the mainframe.
            int areaId = (int) params[0];
            SceneDB sceneDB = new SceneDB();
            List<Scene> sceneIdList =
                    sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), areaId);
            // The scene helper is closed before the network calls begin, so no database handle is
            // held open during them.
            sceneDB.dispose();
            if (!ListUtils.isEmpty(sceneIdList)) {
                // One getSceneContext request is sent per scene, each with a one-element id array.
                // sc is overwritten each time, so the status returned is that of the last scene
                // only.
                for (int n = 0; n < sceneIdList.size(); n++) {
                    int[] i = {sceneIdList.get(n).getSceneId()};
                    sc = ICSApiParseDao.getInstance().getSceneContext(areaId, i);
                    // A failed response is skipped, leaving that scene's stored operations as they
                    // were.
                    if (isSuccess(sc)) {
                        List<ICSSceneContexts.ICSSceneContext> sceneList = sc.getScenearray();
                        SceneOperationDB operationDB = new SceneOperationDB();
                        for (int m = 0; m < sceneList.size(); m++) {
                            // This local variable named context hides the task's Context field for
                            // the rest of the loop body.
                            ICSSceneContexts.ICSSceneContext context = sceneList.get(m);
                            // Each returned scene's operations are deleted before its new ones are
                            // added, so the stored set is replaced per scene rather than appended
                            // to.
                            operationDB.deleteBySceneId(
                                    ConnMfManager.getLast().getMainframeCode(),
                                    context.getSceneid());
                            List<ICSSceneInfo> infoList = context.getSceneinfo();
                            for (int j = 0; j < infoList.size(); j++) {
                                List<ICSSceneDevOperation> list = infoList.get(j).getOperation();
                                // Each device operation becomes one SceneOperation row holding the
                                // scene id, device id, keyword and value, tagged with the current
                                // mainframe code.
                                for (int k = 0; k < list.size(); k++) {
                                    //添加到数据库
                                    SceneOperation so = new SceneOperation();
                                    so.setSceneId(context.getSceneid());
                                    so.setDeviceId(infoList.get(j).getDevid());
                                    so.setMainframeCode(
                                            ConnMfManager.getLast().getMainframeCode());
                                    so.setKeyword(list.get(k).getKeyword());
                                    so.setValue(list.get(k).getValue());
                                    operationDB.add(so);
                                }
                            }
                        }
                        operationDB.dispose();
                    }
                }
            } else {
                // With no cached scenes for the area, a fresh model marked as successful is
                // returned. The caller gets the success callback even though no request was sent.
                sc = new ICSSceneContexts();
                sc.setStatus(ICSBaseModel.STAUTS_SUCCESS);
            }
            return sc;
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            // The cast to ICSSceneContexts matches both return paths.
            if (isSuccess((ICSSceneContexts) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 获取区域情景模式配置列表
     */
    private class GetSceneContextTask2 extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public GetSceneContextTask2(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_scene_context);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // size counts areas with at least one cached scene. It only decides whether the
            // synthetic success model is returned at the end.
            int size = 0;
            ICSSceneContexts sc = null;
            // params[0] is the list of areas whose scene contexts are refreshed.
            List<Area> al = (List<Area>) params[0];
            for (int i = 0; i < al.size(); i++) {
                int areaId = al.get(i).getAreaId();
                //查询当前虚拟主机场景列表,获取id
                SceneDB sceneDB = new SceneDB();
                List<Scene> sceneIdList =
                        sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), areaId);
                sceneDB.dispose();
                if (!ListUtils.isEmpty(sceneIdList)) size++;
                // One request is sent per scene. With areas A (scenes 3 and 7) and B (no scenes),
                // scene 3 and then scene 7 are requested, size becomes 1, and the response for
                // scene 7 is returned.
                for (int n = 0; n < sceneIdList.size(); n++) {
                    int[] j = {sceneIdList.get(n).getSceneId()};
                    sc = ICSApiParseDao.getInstance().getSceneContext(areaId, j);
                    if (isSuccess(sc)) {
                        List<ICSSceneContexts.ICSSceneContext> sceneList = sc.getScenearray();
                        SceneOperationDB operationDB = new SceneOperationDB();
                        for (int m = 0; m < sceneList.size(); m++) {
                            ICSSceneContexts.ICSSceneContext context = sceneList.get(m);
                            operationDB.deleteBySceneId(
                                    ConnMfManager.getLast().getMainframeCode(),
                                    context.getSceneid());
                            List<ICSSceneInfo> infoList = context.getSceneinfo();
                            for (int k = 0; k < infoList.size(); k++) {
                                List<ICSSceneDevOperation> list = infoList.get(k).getOperation();
                                for (int p = 0; p < list.size(); p++) {
                                    //添加到数据库
                                    SceneOperation so = new SceneOperation();
                                    so.setSceneId(context.getSceneid());
                                    so.setDeviceId(infoList.get(k).getDevid());
                                    so.setMainframeCode(
                                            ConnMfManager.getLast().getMainframeCode());
                                    so.setKeyword(list.get(p).getKeyword());
                                    so.setValue(list.get(p).getValue());
                                    operationDB.add(so);
                                }
                            }
                        }
                        operationDB.dispose();
                    }
                }
            }
            // Reached both for an empty area list and when no area had cached scenes. In either
            // case the listener gets success without any request having been sent.
            if (size == 0) {
                sc = new ICSSceneContexts();
                sc.setStatus(ICSBaseModel.STAUTS_SUCCESS);
            }
            return sc;
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            if (isSuccess((ICSSceneContexts) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 获取区域情景模式配置列表
     */
    private class GetSceneContextTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public GetSceneContextTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_scene_context);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            int size = 0;
            ICSSceneContexts sc = null;
            // params[0] is the list of areas, read the same way as in GetSceneContextTask2.
            List<Area> al = (List<Area>) params[0];
            for (int i = 0; i < al.size(); i++) {
                int areaId = al.get(i).getAreaId();
                //查询当前虚拟主机场景列表,获取id
                SceneDB sceneDB = new SceneDB();
                List<Scene> sceneIdList =
                        sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), areaId);
                sceneDB.dispose();
                // All of an area's cached scene ids go out in one request. Scenes 3 and 7 give j =
                // {3, 7}, so there is one call per area rather than one per scene.
                if (!ListUtils.isEmpty(sceneIdList)) {
                    size++;
                    int[] j = new int[sceneIdList.size()];
                    for (int n = 0; n < sceneIdList.size(); n++) {
                        j[n] = sceneIdList.get(n).getSceneId();
                    }
                    // sc is replaced per area, so the returned status reflects the last area that
                    // had cached scenes.
                    sc = ICSApiParseDao.getInstance().getSceneContext(areaId, j);
                    if (isSuccess(sc)) {
                        List<ICSSceneContexts.ICSSceneContext> sceneList = sc.getScenearray();
                        SceneOperationDB operationDB = new SceneOperationDB();
                        // Each scene in the response gets its stored operations replaced, just as
                        // in the per-scene variant.
                        for (int m = 0; m < sceneList.size(); m++) {
                            ICSSceneContexts.ICSSceneContext context = sceneList.get(m);
                            operationDB.deleteBySceneId(
                                    ConnMfManager.getLast().getMainframeCode(),
                                    context.getSceneid());
                            List<ICSSceneInfo> infoList = context.getSceneinfo();
                            for (int k = 0; k < infoList.size(); k++) {
                                List<ICSSceneDevOperation> list = infoList.get(k).getOperation();
                                for (int p = 0; p < list.size(); p++) {
                                    //添加到数据库
                                    SceneOperation so = new SceneOperation();
                                    so.setSceneId(context.getSceneid());
                                    so.setDeviceId(infoList.get(k).getDevid());
                                    so.setMainframeCode(
                                            ConnMfManager.getLast().getMainframeCode());
                                    so.setKeyword(list.get(p).getKeyword());
                                    so.setValue(list.get(p).getValue());
                                    operationDB.add(so);
                                }
                            }
                        }
                        operationDB.dispose();
                    }
                }
            }
            // The synthetic success covers an empty area list and areas without cached scenes
            // alike.
            if (size == 0) {
                sc = new ICSSceneContexts();
                sc.setStatus(ICSBaseModel.STAUTS_SUCCESS);
            }
            return sc;
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            if (isSuccess((ICSSceneContexts) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }
    }

    /**
     * 获取情景列表
     */
    private class GetSceneListTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;
        LoadDialog dialog;

        public GetSceneListTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_scene_list);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            ICSScenes sc = null;
            // params[0] is the list of areas whose scene lists are fetched.
            List<Area> al = (List<Area>) params[0];
            for (int i = 0; i < al.size(); i++) {
                int areaId = al.get(i).getAreaId();
                // One request is sent per area, and sc keeps only the latest response. The status
                // given to the listener is that of the last area, and an empty area list returns
                // null, which yields no callback.
                sc = ICSApiParseDao.getInstance().getSceneList(areaId);
                // A non-null response, whatever its status, clears that area's cached scenes for
                // the current mainframe before any new ones are stored.
                if (sc != null) {
                    List<ICSScenes.ICSScene> list = sc.getSceneinfo();
                    SceneDB sceneDB = new SceneDB();
                    //每次请求,则清空上次缓存
                    sceneDB.deleteByMainframeCode(
                            ConnMfManager.getLast().getMainframeCode(),
                            String.valueOf(areaId));
                    // If the response lists no scenes, the area is left with no cached scenes.
                    if (!ListUtils.isEmpty(list)) {
                        for (int j = 0; j < list.size(); j++) {
                            Scene scene = new Scene();
                            scene.setAreaId(areaId);
                            scene.setMainframeCode(
                                    ConnMfManager.getLast().getMainframeCode());
                            // These stored ids are what GetSceneContextByAreaTask and
                            // GetSceneContextTask2 later read back to request scene contexts.
                            scene.setSceneId(list.get(j).getSceneid());
                            scene.setName(list.get(j).getScenedes());
                            sceneDB.add(scene);
                        }
                    }
                    sceneDB.dispose();
                }
            }
            return sc;
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            dismissDialog(context, dialog);
            // A null sc, from an empty area list or a null last response, fails isSuccess and then
            // gets no callback.
            if (isSuccess((ICSScenes) model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 定时刷新区域设备的状态
     */
    private class DeviceStatusTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public DeviceStatusTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] is cast to int[]; a List of ids would throw here.
            int[] zones = (int[]) params[0];
            return ICSApiParseDao.getInstance().deviceStatus(zones);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            // The task shows no dialog, so repeated polls from the status pool stay silent apart
            // from the listener.
            if (isSuccess((ICSBaseModel) model)) onSuccessListener(listener, model);
            else
                onFailListener(listener, model);
        }
    }

    /**
     * 单灯调光接口
     */
    private class CtrlZoneDeviceDimTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public CtrlZoneDeviceDimTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Takes the same List<Devctrl> argument as CtrlZoneDeviceTask but sends it through
            // ctrlZoneDeviceDim.
            List<com.valravia.intelligent.model.Devctrl> list = (List<com.valravia.intelligent.model.Devctrl>) params[0];
            return ICSApiParseDao.getInstance().ctrlZoneDeviceDim(list);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }

    }

    /**
     * 根据区域设置设备状态
     */
    private class CtrlZoneDeviceTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private AsyncTaskListener listener;

        public CtrlZoneDeviceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // params[0] is the list of device control entries, forwarded unchanged to
            // ctrlZoneDevice.
            List<com.valravia.intelligent.model.Devctrl> list = (List<com.valravia.intelligent.model.Devctrl>) params[0];
            return ICSApiParseDao.getInstance().ctrlZoneDevice(list);
        }

        @Override
        protected void onPostExecute(Object model) {
            super.onPostExecute(model);
            if (isSuccess((ICSBaseModel) model)) {
                onSuccessListener(listener, model);
            } else {
                onFailListener(listener, model);
            }
        }

    }

    /**
     * 隐藏加载等待页面
     */
    private void dismissDialog(Context context, Dialog dialog) {
        // Does nothing when the Activity is finishing; other contexts go straight to the dialog
        // checks.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }
        // A null dialog or one that is not showing is ignored, so tasks without a dialog, or whose
        // dialog is already closed, can call this without effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
