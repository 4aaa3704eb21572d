/*
 * Lets the user choose a song from a device's local music as the background-audio input of a
 * scene. onCreate loads a title and a TpdExtend from the intent, binds mList to a
 * ChooseBackAudioFileAdapter and calls getData. getData sends "searchlocalmusic" with three
 * parameters for extend's device. The callback builds one row per JSON object and ticks the row
 * whose name, or whose Gson form, equals the stored detail. onItemClick keeps a single tick and,
 * when SceneEditBackAudioFragment has an instance, stores the Gson form of the whole chosen song
 * in extend and hands extend to the fragment. The stored form is what the second comparison
 * matches when the screen is opened again.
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
import com.valravia.intelligent.adapter.ChooseBackAudioFileAdapter;
import com.valravia.intelligent.adapter.ChooseBackAudioFileAdapter.BackAudioFile;
import com.valravia.intelligent.adapter.ChooseBackAudioFileAdapter.ChooseBackAudioFile;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.fragment.SceneEditBackAudioFragment;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TpdBackAudioSelectLocalMusicActivity extends BaseActivity
        implements OnItemClickListener {

    /**
     * Rows shared with mAdapter. They are only cleared, filled and re-flagged in place, and the
     * adapter is told to refresh after each change.
     */
    private List<ChooseBackAudioFile> mList = new ArrayList<ChooseBackAudioFile>();
    private ChooseBackAudioFileAdapter mAdapter;
    private ListView mListView;
    /**
     * Extend from the "info" extra. It is read for the device id and the stored selection, and
     * written by onItemClick.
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
        mAdapter = new ChooseBackAudioFileAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        // These values are passed unchanged to ICSControl.getTpdStatus together with the
        // "searchlocalmusic" command.
        final List<Object> params = new ArrayList<Object>();
        params.add(0);
        params.add(999);
        params.add("");
        ICSControl.getTpdStatus(mContext, extend.getTpdId(),
                new ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object object) {
                        // Each response replaces the previous rows instead of adding to them.
                        mList.clear();
                        final ICSTpdStatus status = (ICSTpdStatus) object;
                        final List<ICSTpdDevStatus> devStatusList = status
                                .getInfo();
                        if (!ListUtils.isEmpty(devStatusList)) {
                            int size = devStatusList.size();
                            for (int index = 0; index < size; index++) {
                                final ICSTpdDevStatus devStatus = devStatusList
                                        .get(index);
                                // Only status entries for this device id are read. Rows from every
                                // matching entry are appended.
                                if (devStatus.getDevid() == extend.getTpdId()) {
                                    final List<ICSTpdInfo> tpdinfoList = devStatus
                                            .getQueryinfo();
                                    if (!ListUtils.isEmpty(tpdinfoList)) {
                                        int infosize = tpdinfoList.size();
                                        for (int infoindex = 0; infoindex < infosize; infoindex++) {
                                            final ICSTpdInfo tpdinfo = tpdinfoList
                                                    .get(infoindex);
                                            // A null or empty command is rejected before equals is
                                            // called. Only "searchlocalmusic" answers are parsed.
                                            if (null != tpdinfo
                                                    && !TextUtils.isEmpty(tpdinfo
                                                    .getCmd())
                                                    && tpdinfo.getCmd().equals(
                                                    "searchlocalmusic")) {
                                                final String info = tpdinfo
                                                        .getTpdinfo();
                                                if (!TextUtils.isEmpty(info)) {
                                                    try {
                                                        // Here the payload is an array of objects, not of
                                                        // strings. getJSONObject throws for any element that
                                                        // is not an object, which ends the loop and leaves
                                                        // the earlier rows in place.
                                                        final JSONArray array = new JSONArray(info);
                                                        int length = array
                                                                .length();
                                                        for (int i = 0; i < length; i++) {
                                                            final ChooseBackAudioFile file = new ChooseBackAudioFile();
                                                            JSONObject json = array.getJSONObject(i);
                                                            final BackAudioFile audioFile = new BackAudioFile();
                                                            // org.json's isNull is true both for a missing key
                                                            // and for an explicit null, so each field is set
                                                            // only when a value is present. For example,
                                                            // {"name":"x"} yields a song with only its name set.
                                                            if (!json.isNull("songid")) {
                                                                audioFile
                                                                        .setSongid(json
                                                                                .getString("songid"));
                                                            }
                                                            if (!json.isNull("name")) {
                                                                audioFile
                                                                        .setName(json
                                                                                .getString("name"));
                                                            }
                                                            if (!json.isNull("path")) {
                                                                audioFile
                                                                        .setPath(json
                                                                                .getString("path"));
                                                            }
                                                            if (!json.isNull("singer")) {
                                                                audioFile
                                                                        .setSinger(json
                                                                                .getString("singer"));
                                                            }
                                                            if (!json.isNull("picurl")) {
                                                                // Only picurl goes through JavaUtil.decode2Str
                                                                // before being stored. The other fields are kept
                                                                // exactly as received.
                                                                audioFile
                                                                        .setPicurl(JavaUtil.decode2Str(json.getString("picurl")));
                                                            }
                                                            // The file is attached before the selection test.
                                                            // Its fields must all be set first, because the Gson
                                                            // comparison serializes the finished object.
                                                            file.setFile(audioFile);
                                                            // The name may be unset when the key is absent,
                                                            // hence the null check before comparing. The row
                                                            // counts as selected when its name equals the stored
                                                            // detail or its JSON form equals the stored detail.
                                                            if ((audioFile.getName() != null
                                                                    && audioFile.getName().equals(extend.getBgmInputDetail()))
                                                                    || new Gson().toJson(audioFile).equals(extend.getBgmInputDetail())) {
                                                                file.setCheck(true);
                                                            }
                                                            // Rows are added whether or not they match, so the
                                                            // list order follows the array order.
                                                            mList.add(file);
                                                        }
                                                    } catch (JSONException e) {
                                                        // Only JSONException is caught, and it is just
                                                        // printed.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The list is redrawn even when nothing was parsed, so an empty result
                        // shows an empty list.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(Object object) {

                    }
                }, "searchlocalmusic", params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Taps past the last row are ignored.
        if (pos > mList.size() - 1) {
            return;
        }
        int size = mList.size();
        // All rows are unticked before the tapped one is ticked, so exactly one row stays
        // selected.
        for (int i = 0; i < size; i++) {
            mList.get(i).setCheck(false);
        }
        mList.get(pos).setCheck(true);
        // Without a fragment instance, the tick changes on screen but extend keeps its earlier
        // detail.
        if (SceneEditBackAudioFragment.getInstance() != null) {
            final Gson gson = new Gson();
            // The whole song object is stored as JSON rather than just its name. On reload this
            // string equals the Gson form of an identically parsed song, which is why the
            // selection test also compares JSON.
            extend.setBgmInputDetail(gson.toJson(mList.get(pos).getFile()));
            SceneEditBackAudioFragment.getInstance()
                    .changeBackAudioInputDetail(extend);
        }
        // The adapter is notified last, after both the flags and extend have been updated.
        mAdapter.notifyDataSetChanged();
    }
}
