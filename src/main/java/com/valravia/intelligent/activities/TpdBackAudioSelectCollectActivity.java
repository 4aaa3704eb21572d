/*
 * Lists the favourites reported by one device and lets the user pick one as a scene's
 * background-audio input. onCreate reads a title and a serialized TpdExtend from the intent, binds
 * mList to a ChooseBackAudioFileAdapter and calls getData. getData sends the "getfavlist" command
 * for extend's device. Its success callback rebuilds mList from a JSON array of names and ticks
 * the name equal to the stored detail. onItemClick moves the tick to the tapped row and, when a
 * SceneEditBackAudioFragment instance exists, writes that name into extend and passes extend to
 * the fragment.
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
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 收藏
 *
 */
public class TpdBackAudioSelectCollectActivity extends BaseActivity
        implements OnItemClickListener {

    /**
     * Backing list handed to mAdapter in onCreate. It is only ever cleared, refilled and
     * re-flagged in place, followed by notifyDataSetChanged, so the adapter keeps showing this
     * same object.
     */
    private List<ChooseBackAudioFile> mList = new ArrayList<ChooseBackAudioFile>();
    private ChooseBackAudioFileAdapter mAdapter;
    private ListView mListView;
    /**
     * Extend received under the "info" key. It supplies the device id for the request and the
     * stored input detail used to pre-tick a row, and onItemClick overwrites that detail. It must
     * be set before getData runs, because getData dereferences it at once.
     */
    private TpdExtend extend;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_backaudio_select_file);
        onBack();
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("string");
        extend = (TpdExtend) intent.getSerializableExtra("info");
        setTitleText(title);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ChooseBackAudioFileAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The request is made once per creation, so the list stays empty until the success
        // callback fills it.
        getData();
    }

    private void getData() {
        ICSControl.getTpdStatus(mContext, extend.getTpdId(),
                new ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object object) {
                        // Clearing first makes each response replace the rows instead of appending
                        // to earlier ones.
                        mList.clear();
                        final ICSTpdStatus status = (ICSTpdStatus) object;
                        final List<ICSTpdDevStatus> devstatusList = status
                                .getInfo();
                        if (!ListUtils.isEmpty(devstatusList)) {
                            int size = devstatusList.size();
                            for (int index = 0; index < size; index++) {
                                final ICSTpdDevStatus devStatus = devstatusList
                                        .get(index);
                                // Only status entries whose device id equals the extend's id are
                                // read. If several entries match, their rows are appended one
                                // after another.
                                if (devStatus.getDevid() == extend.getTpdId()) {
                                    final List<ICSTpdInfo> tpdinfoList = devStatus
                                            .getQueryinfo();
                                    if (!ListUtils.isEmpty(tpdinfoList)) {
                                        int tpdsize = tpdinfoList.size();
                                        for (int tpdindex = 0; tpdindex < tpdsize; tpdindex++) {
                                            final ICSTpdInfo tpdinfo = tpdinfoList
                                                    .get(tpdindex);
                                            // The null and emptiness checks come before equals, so
                                            // an entry with no command is skipped rather than
                                            // throwing. Only "getfavlist" answers are parsed.
                                            if (null != tpdinfo
                                                    && !TextUtils.isEmpty(tpdinfo
                                                            .getCmd())
                                                    && tpdinfo.getCmd().equals(
                                                            "getfavlist")) {
                                                final String info = tpdinfo
                                                        .getTpdinfo();
                                                if (!TextUtils.isEmpty(info)) {
                                                    try {
                                                        // The payload must be a JSON array of strings. For
                                                        // example, ["a","b"] with a stored detail of "b"
                                                        // yields two rows, and only the second is ticked. If
                                                        // parsing throws part way, the rows added before the
                                                        // failure stay in mList and the exception is only
                                                        // printed.
                                                        final JSONArray array = new JSONArray(
                                                                info);
                                                        int length = array
                                                                .length();
                                                        for (int i = 0; i < length; i++) {
                                                            final ChooseBackAudioFile file = new ChooseBackAudioFile();
                                                            final BackAudioFile audioFile = new BackAudioFile();
                                                            audioFile.setName(array.getString(i));
                                                            // The match is exact and case-sensitive. If the same
                                                            // name appears twice, both rows start ticked.
                                                            if (audioFile.getName().equals(extend.getBgmInputDetail())) {
                                                                file.setCheck(true);
                                                            }
                                                            file.setFile(audioFile);
                                                            mList.add(file);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // This runs even when nothing matched, so a stale list is redrawn as
                        // empty.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(Object object) {

                    }
                }, "getfavlist", null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions past the last row are ignored, which covers a tap arriving while the list is
        // empty.
        if (pos > mList.size() - 1) {
            return;
        }
        // Every flag is cleared before one is set, so after a tap exactly one row is ticked.
        int size = mList.size();
        for (int index = 0; index < size; index++) {
            mList.get(index).setCheck(false);
        }
        mList.get(pos).setCheck(true);
        // The tick changes on screen even when no fragment instance exists. In that case extend
        // keeps its old detail and nothing is forwarded.
        if (SceneEditBackAudioFragment.getInstance() != null) {
            extend.setBgmInputDetail(mList.get(pos).getFile().getName());
            SceneEditBackAudioFragment.getInstance()
                    .changeBackAudioInputDetail(extend);
        }
        mAdapter.notifyDataSetChanged();
    }
}
