/*
 * Lets the user pick the alarm sound for a third-party background-audio device from its built-in
 * media. The TpdExtend passed as "info" supplies the device id and the saved selection. getData
 * asks ICSControl for the device's "getbuiltinmediainfo" status, parses the JSON array of files
 * from the matching device entry into mList, and checks the file that was saved. onItemClick moves
 * the check to the tapped row. When SceneEditBackAudioFragment exists, it also writes the choice
 * back into mExtend and hands it to that fragment.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.TpdBackAudioSelectAlarmSoundAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.fragment.SceneEditBackAudioFragment;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TpdBackAudioSelectAlarmSoundActivity extends BaseActivity
    implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private List<TpdBackAudioSelectAlarmSoundAdapter.AlarmSoundFile> mList = new ArrayList<>();
    private TpdBackAudioSelectAlarmSoundAdapter mAdapter;

    private TpdExtend mExtend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_back_audio_select_alarm_sound);
        onBack();

        Intent intent = getIntent();
        // The title comes from the caller through the "string" extra.
        setTitleText(intent.getStringExtra("string"));
        // getData needs mExtend right away, because its tpd id selects which status entry to read.
        mExtend = (TpdExtend) intent.getSerializableExtra("info");

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        mAdapter = new TpdBackAudioSelectAlarmSoundAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        getData();
    }

    private void getData() {
        ICSControl.getTpdStatus(mContext, mExtend.getTpdId(),
            new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override public void onSuccessListener(Object result) {
                    // The list is cleared at the start of each success, so repeated loads don't
                    // duplicate rows. A response with no matching data leaves the list empty.
                    mList.clear();
                    ICSTpdStatus data = (ICSTpdStatus) result;
                    List<ICSTpdStatus.ICSTpdDevStatus> infos = data.getInfo();
                    if (!ListUtils.isEmpty(infos)) {
                        for (int i = 0; i < infos.size(); i++) {
                            // The status can cover several devices, so only entries whose devid
                            // equals mExtend's tpd id are read.
                            if (infos.get(i).getDevid() == mExtend.getTpdId()) {
                                List<ICSTpdStatus.ICSTpdInfo> tpdInfos = infos.get(i).getQueryinfo();
                                if (!ListUtils.isEmpty(tpdInfos)) {
                                    for (int x = 0; x < tpdInfos.size(); x++) {
                                        ICSTpdStatus.ICSTpdInfo info = tpdInfos.get(x);
                                        if (info != null) {
                                            if (!TextUtils.isEmpty(info.getCmd())) {
                                                // Only queries with this command carry the file
                                                // list; all others are skipped.
                                                if (info.getCmd().equals("getbuiltinmediainfo")) {
                                                    String strAudioFiles = info.getTpdinfo();
                                                    if (!TextUtils.isEmpty(strAudioFiles)) {
                                                        try {
                                                            // tpdinfo holds a JSON array of objects with
                                                            // optional type, songname and songpath keys.
                                                            JSONArray audioFiles =
                                                                new JSONArray(strAudioFiles);
                                                            for (int k = 0;
                                                                 k < audioFiles.length(); k++) {
                                                                TpdBackAudioSelectAlarmSoundAdapter.AlarmSoundFile
                                                                    alarmSoundFile =
                                                                    new TpdBackAudioSelectAlarmSoundAdapter.AlarmSoundFile();
                                                                TpdBackAudioSelectAlarmSoundAdapter.BackAudioFile
                                                                    file =
                                                                    new TpdBackAudioSelectAlarmSoundAdapter.BackAudioFile();
                                                                JSONObject audioFile =
                                                                    audioFiles.getJSONObject(k);
                                                                // Keys that are absent or JSON null are skipped,
                                                                // leaving that field at the BackAudioFile default.
                                                                if (!audioFile.isNull("type")) {
                                                                    file.setType(
                                                                        audioFile.getString("type"));
                                                                }
                                                                if (!audioFile.isNull("songname")) {
                                                                    file.setSongName(
                                                                        audioFile.getString("songname"));
                                                                }
                                                                if (!audioFile.isNull("songpath")) {
                                                                    file.setSongPath(
                                                                        audioFile.getString("songpath"));
                                                                }
                                                                alarmSoundFile.setAudioFile(file);

                                                                // bgmInputDetail holds "type-songname-songpath" as
                                                                // built in onItemClick. Its "-songname-songpath" ending
                                                                // marks the saved file as
                                                                // checked.
                                                                if (!TextUtils.isEmpty(
                                                                    mExtend.getBgmInputDetail())) {
                                                                    if (mExtend.getBgmInputDetail().endsWith(
                                                                        "-" + file.getSongName() + "-"
                                                                            + file.getSongPath())) {
                                                                        alarmSoundFile.setCheck(
                                                                            true);
                                                                    }
                                                                }
                                                                mList.add(alarmSoundFile);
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
                            }
                        }
                    }
                    // The adapter is notified even when nothing was parsed, so an empty result
                    // shows an empty list.
                    mAdapter.notifyDataSetChanged();
                }

                @Override public void onFailListener(Object error) {
                }
            }, "getbuiltinmediainfo", null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of mList are ignored, so an out-of-range position cannot index
        // the list.
        if (position > mList.size() - 1) {
            return;
        }
        // Enforces single selection: every row is unchecked before the tapped row is checked.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setCheck(false);
        }
        mList.get(position).setCheck(true);

        if (SceneEditBackAudioFragment.getInstance() != null) {
            // For example, type "t", song "s" and path "p" give "t-s-p", whose "-s-p" ending getData
            // matches.
            mExtend.setBgmInputDetail(mList.get(position).getAudioFile().getType() + "-"
                + mList.get(position).getAudioFile().getSongName() + "-"
                + mList.get(position).getAudioFile().getSongPath());
            // Each new selection also sets the play times on mExtend to -1.
            mExtend.setPlayTimes(-1);
            // The fragment receives the same mExtend instance that was just updated.
            SceneEditBackAudioFragment.getInstance().changeBackAudioInputDetail(mExtend);
        }

        // Check marks are redrawn either way. Without the fragment, though, the choice is not
        // written to mExtend.
        mAdapter.notifyDataSetChanged();
    }
}
