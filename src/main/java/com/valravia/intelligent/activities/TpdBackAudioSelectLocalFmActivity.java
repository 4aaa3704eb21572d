/*
 * Shows the local FM frequencies reported by one device and lets the user choose one as the
 * background-audio input detail. onCreate takes a title and a TpdExtend from the intent, attaches
 * mList to a ChooseBackAudioFmAdapter and calls getData. getData issues the "getlocalfmfreq"
 * command for the extend's device. The callback turns the returned string array into rows and
 * pre-ticks the one equal to the stored detail. A tap keeps a single tick and, if the scene-edit
 * fragment instance exists, stores the tapped string in extend and hands extend to that fragment.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseBackAudioFmAdapter;
import com.valravia.intelligent.adapter.ChooseBackAudioFmAdapter.ChooseBackAudioFm;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.fragment.SceneEditBackAudioFragment;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本地调频
 */
public class TpdBackAudioSelectLocalFmActivity extends BaseActivity
        implements OnItemClickListener {

    /**
     * Rows shared with mAdapter. They are mutated in place and followed by notifyDataSetChanged,
     * and the field is never reassigned.
     */
    private List<ChooseBackAudioFm> mList = new ArrayList<ChooseBackAudioFm>();
    private ChooseBackAudioFmAdapter mAdapter;
    private ListView mListView;

    /**
     * Device and scene data from the "info" extra. It provides the device id, the preselected
     * detail and the object the chosen frequency is written into.
     */
    private TpdExtend extend;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_backaudio_select_file);
        onBack();
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("string");
        setTitleText(title);
        extend = (TpdExtend) intent.getSerializableExtra("info");
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ChooseBackAudioFmAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // getData needs extend, so it is called only after extend has been read from the intent.
        getData();
    }

    private void getData() {
        ICSControl.getTpdStatus(mContext, extend.getTpdId(),
                new ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object object) {
                        // Emptied on every successful response, so earlier results never
                        // accumulate.
                        mList.clear();
                        final ICSTpdStatus status = (ICSTpdStatus) object;
                        final List<ICSTpdDevStatus> devstatusList = status
                                .getInfo();
                        if (!ListUtils.isEmpty(devstatusList)) {
                            int size = devstatusList.size();
                            for (int index = 0; index < size; index++) {
                                final ICSTpdDevStatus devStatus = devstatusList
                                        .get(index);
                                // Status entries for other device ids are skipped. Rows from every
                                // matching entry are added.
                                if (devStatus.getDevid() == extend.getTpdId()) {
                                    final List<ICSTpdInfo> tpdinfoList = devStatus
                                            .getQueryinfo();
                                    if (!ListUtils.isEmpty(tpdinfoList)) {
                                        int tpdsize = tpdinfoList.size();
                                        for (int tpdindex = 0; tpdindex < tpdsize; tpdindex++) {
                                            final ICSTpdInfo tpdinfo = tpdinfoList
                                                    .get(tpdindex);
                                            // The command is checked for null and emptiness before
                                            // equals. Entries answering anything other than
                                            // "getlocalfmfreq" are ignored.
                                            if (null != tpdinfo
                                                    && !TextUtils.isEmpty(tpdinfo
                                                    .getCmd())
                                                    && tpdinfo.getCmd().equals(
                                                    "getlocalfmfreq")) {
                                                final String info = tpdinfo
                                                        .getTpdinfo();
                                                if (!TextUtils.isEmpty(info)) {
                                                    try {
                                                        // The payload is read as an array of strings, one
                                                        // row per element. For example, ["87.5","101.1"]
                                                        // with a stored detail of "101.1" gives two rows
                                                        // with the second ticked.
                                                        final JSONArray array = new JSONArray(info);
                                                        int length = array
                                                                .length();
                                                        for (int i = 0; i < length; i++) {
                                                            final ChooseBackAudioFm fm = new ChooseBackAudioFm();
                                                            fm.setFileName(array.getString(i));
                                                            // The comparison is an exact string match, so
                                                            // duplicates of the stored value all start ticked.
                                                            if (fm.getFileName().equals(extend.getBgmInputDetail())) {
                                                                fm.setCheck(true);
                                                            }
                                                            mList.add(fm);
                                                        }
                                                    } catch (JSONException e) {
                                                        // Only JSONException is caught. Rows parsed before a
                                                        // bad element remain in mList.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The list is redrawn even if no matching entry was found, which shows an
                        // empty list.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(Object object) {

                    }
                }, "getlocalfmfreq", null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions beyond the last row are ignored.
        if (pos > mList.size() - 1) {
            return;
        }
        int size = mList.size();
        // All rows are unticked first, so the tapped row ends up as the only one ticked.
        for (int i = 0; i < size; i++) {
            mList.get(i).setCheck(false);
        }
        mList.get(pos).setCheck(true);
        // Without a fragment instance, only the on-screen tick changes and extend is left
        // untouched.
        if (SceneEditBackAudioFragment.getInstance() != null) {
            extend.setBgmInputDetail(mList.get(pos).getFileName());
            SceneEditBackAudioFragment.getInstance()
                    .changeBackAudioInputDetail(extend);
        }
        mAdapter.notifyDataSetChanged();
    }
}
