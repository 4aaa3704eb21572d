/*
 * Shows, for one area, the tpd devices returned by getTpd together with selectable app and mode
 * entries, so a scene can start an app or a playback mode. onCreateView wraps each device as a
 * TpdExtend and marks those already in the edited scene. It stores that scene's open/close state
 * on the item, while the app package and mode markers go into fragment fields. getApk requests the
 * first device's status with the "getapk" command and rebuilds the shared tpdHmdApks list from the
 * JSON reply plus setMode's two mode entries. It then refreshes the adapter. Pull-to-refresh
 * drives getApk; load-more does nothing.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditHMDAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.TpdHmdApk;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditHMDFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout ptrl;
    private PullableListView mListView;
    private SceneEditHMDAdapter hmdAdapter;
    private List<TpdExtend> mList;
    private int mAreaId;
    /**
     * First device of the query, or null when the area has none; getApk queries only this device
     * and keeps only status entries with its tpd id.
     */
    public Tpd mDevice;
    /**
     * The adapter receives this instance, and getApk clears and refills it in place rather than
     * assigning a new list.
     */
    private List<TpdHmdApk> tpdHmdApks = new ArrayList<>();
    /**
     * Lets onCreateView start an automatic refresh only the first time a view is created for this
     * fragment instance.
     */
    private boolean isFirstIn = true;
    /**
     * Set once any matching scene operation is startapk; together with apkString it decides which
     * parsed app starts checked.
     */
    private boolean setCheck;
    /**
     * Scene settings captured in onCreateView; they start as empty strings so the equals checks in
     * getApk and setMode run before any match.
     */
    private String apkString = "";
    private String bigString = "";
    private String teleString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container without attaching; the fragment framework attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_scene_hmd,container,false);
        mAreaId = getArguments().getInt("id", 0);
        TpdDB tpdDB = new TpdDB();
        // An empty result leaves mDevice null, which makes getApk end the refresh at once.
        List<Tpd> tpdList = tpdDB.getTpd(ConnMfManager.getLastMainframeCode(),mAreaId, 2, 5);
        if (!ListUtils.isEmpty(tpdList)) {
            mDevice = tpdList.get(0);
        }
        tpdDB.dispose();
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.hmd_refresh_view);
        ptrl.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mListView = (PullableListView)view.findViewById(R.id.list_view);
        for (Tpd tpd : tpdList) {
            // All matching scene operations are applied to this item. apkString, setCheck,
            // bigString and teleString are fragment-wide, so with several matching devices the
            // last startapk match decides apkString.
            TpdExtend tpdExtend = (TpdExtend) JavaUtil.extendsObject(new TpdExtend(), tpd);
            mList.add(tpdExtend);
            //点击编辑已有场景，默认子项是选中的
            if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo.getTpdDevInfo())) {
                for (int i = 0;i<SceneEditRoomFragment.INSTANCE.mInfo.getTpdDevInfo().size();i++) {
                    TpdSceneOperation sceneOperation = SceneEditRoomFragment.INSTANCE.mInfo.getTpdDevInfo().get(i);
                    if (tpdExtend.getTpdId() == sceneOperation.getDevId()) {
                        tpdExtend.setCheck(true);
                        List<Object> arg = sceneOperation.getArg();
                        // Only a String first argument counts: "open" stores open, while a number
                        // or an empty argument list stores close.
                        if (sceneOperation.getCmd().equals("setdevstat")) {
                            String hmdSetstatus = "";
                            if (!ListUtils.isEmpty(arg)) {
                                if (arg.get(0) instanceof Double) {
                                    double mode = (double)arg.get(0);
                                    int i_mode = (int)mode;
                                } else if (arg.get(0) instanceof Integer) {
                                    int mode = (int)arg.get(0);
                                } else if (arg.get(0) instanceof  String) {
                                    hmdSetstatus = (String)arg.get(0);
                                }
                            }
                            if (hmdSetstatus.equals("open")) {
                                tpdExtend.setHmdSetdevstat("open");
                            }else
                                tpdExtend.setHmdSetdevstat("close");
                        }else if (sceneOperation.getCmd().equals("startapk")) {//启动应用
                            if (!ListUtils.isEmpty(arg)) {
                                if (arg.get(0) instanceof Double) {
                                    double mode = (double)arg.get(0);
                                    int i_mode = (int)mode;
                                } else if (arg.get(0) instanceof Integer) {
                                    int mode = (int)arg.get(0);
                                } else if (arg.get(0) instanceof  String) {
                                    String hmdStartapk = (String)arg.get(0);
                                }
                            }
                            // Remembers the scene's app package so getApk can pre-check that app
                            // once the app list arrives.
                            if (!ListUtils.isEmpty(arg) && arg.get(0) instanceof String)
                                apkString = (String) arg.get(0);
                            setCheck = true;

                        } else if (sceneOperation.getCmd().equals("playbigfilm")) {
                            bigString = "大片模式";
                        } else if (sceneOperation.getCmd().equals("playrecord")) {
                            teleString = "追剧模式";
                        }


                    }
                }

            }
        }
        // On first creation tpdHmdApks is still empty; rows for apps and modes appear after a
        // refresh.
        hmdAdapter = new SceneEditHMDAdapter(getActivity(),mList,mAreaId,tpdHmdApks);
        mListView.setAdapter(hmdAdapter);
        // This fragment is the layout's refresh listener, so the automatic refresh reaches getApk
        // through onRefresh.
        if (isFirstIn)
            ptrl.autoRefresh();
        isFirstIn = false;
        return  view;
    }

    private void getApk(){
        // With no device there is nothing to query; code 1 is the same one the failure callback
        // passes, 0 the success callback's.
        if (mDevice == null) {
            ptrl.refreshFinish(1);
            return;
        }
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object result) {
                // Rebuilt from scratch on each success. If no status entry for mDevice has a
                // non-empty tpdinfo string, the list stays empty, without even the mode entries.
                tpdHmdApks.clear();
                ICSTpdStatus tpdStatus = (ICSTpdStatus) result;
                List<ICSTpdStatus.ICSTpdDevStatus> devStatusList = tpdStatus.getInfo();
                if (!ListUtils.isEmpty(devStatusList)) {
                    for (int i = 0;i < devStatusList.size();i++) {
                        if (devStatusList.get(i).getDevid() == mDevice.getTpdId()) {
                            List<ICSTpdStatus.ICSTpdInfo>  tpdInfoList = devStatusList.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(tpdInfoList)){
                                for (int j = 0;j<tpdInfoList.size();j++) {
                                    String str = tpdInfoList.get(j).getTpdinfo();
                                    if (!TextUtils.isEmpty(str)) {
                                        // The two mode entries are added ahead of the apps parsed
                                        // from each non-empty info string.
                                        setMode();
                                        try {
                                            // Expects a JSON array of objects with string name and
                                            // package fields. A missing key or malformed JSON
                                            // throws JSONException, which stops this string's
                                            // parsing; entries already added remain. Example:
                                            // [{name A, package p.a}, {name B, package p.b}] with
                                            // apkString p.b and setCheck true yields both modes,
                                            // A, then B checked.
                                            JSONArray josnArray = new JSONArray(str);
                                            for (int ii = 0;ii<josnArray.length();ii++) {
                                                JSONObject obj = josnArray.getJSONObject(ii);
                                                String name = (String) obj.get("name");
                                                String apk = (String) obj.get("package");
                                                TpdHmdApk tpdHmdApkImpl = new TpdHmdApk();
                                                tpdHmdApkImpl.setApkName(name);
                                                tpdHmdApkImpl.setApkPackage(apk);
                                                tpdHmdApkImpl.setChecked(tpdHmdApkImpl.isChecked());
                                                if (apk.equals(apkString) && setCheck){
                                                    tpdHmdApkImpl.setChecked(true);
                                                    apkString = apk;
                                                }
                                                tpdHmdApks.add(tpdHmdApkImpl);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Notifies the adapter so the rebuilt list is drawn, then ends the refresh with
                // the success code 0.
                hmdAdapter.notifyDataSetChanged();
                ptrl.refreshFinish(0);
            }

            @Override
            public void onFailListener(Object result) {
                // On failure the list holds only the two mode entries, so modes stay selectable
                // without the app list.
                tpdHmdApks.clear();
                setMode();
                ptrl.refreshFinish(1);
                hmdAdapter.notifyDataSetChanged();
            }
        },"getapk",null);
    }
                                /**
                                 * Appends the big-film and record mode entries, tagged playbigfilm
                                 * and playrecord. Each is checked only when onCreateView found
                                 * that command in the edited scene and set bigString or
                                 * teleString.
                                 */
                                private void setMode() {
                                    TpdHmdApk bigFilm = new TpdHmdApk();
                                    bigFilm.setApkName("大片模式");
                                    bigFilm.setHmdMode("playbigfilm");
                                    bigFilm.setChecked(bigFilm.isChecked());
                                    if (bigString.equals("大片模式")) {
                                        bigFilm.setChecked(true);
                                    }
                                    tpdHmdApks.add(bigFilm);

                                    TpdHmdApk film = new TpdHmdApk();
                                    film.setApkName("追剧模式");
                                    film.setHmdMode("playrecord");
                                    film.setChecked(film.isChecked());
                                    if (teleString.equals("追剧模式")) {
                                        film.setChecked(true);
                                    }
                                    tpdHmdApks.add(film);
                                }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getApk();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // No paging: load-more finishes at once with code 0.
        ptrl.loadmoreFinish(0);
    }
}
