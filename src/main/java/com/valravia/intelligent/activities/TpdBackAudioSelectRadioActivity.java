/*
 * Shows a device's radio stations grouped by theme in an expandable list, for choosing a scene's
 * background audio. onCreate reads a title and a TpdExtend from the intent, finds the
 * ExpandableListView and calls getData. getData clears the group list and child map, then sends
 * the "getradio" command for the extend's device. The success callback parses each group and its
 * stations into mGroup and mChildren and only then creates a ChooseBackAudioRadioAdapter over them
 * and extend. This activity sets no click handling of its own.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter.BackAudioRadio;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter.BackAudioRadioGroup;
import com.valravia.intelligent.adapter.ChooseBackAudioRadioAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TpdBackAudioSelectRadioActivity extends BaseActivity {

    /**
     * Groups in the order they appear in the response. Each group's title is the key into
     * mChildren.
     */
    private List<BackAudioRadioGroup> mGroup = new ArrayList<BackAudioRadioGroup>();
    /**
     * Station lists keyed by group title. Two groups with the same title share one key, so the
     * list put later replaces the earlier one.
     */
    private Map<String, List<BackAudioRadio>> mChildren = new HashMap<String, List<BackAudioRadio>>();
    private ChooseBackAudioRadioAdapter mAdapter;
    private ExpandableListView mListView;
    /**
     * Extend from the "info" extra. It supplies the device id and is passed to the adapter.
     */
    private TpdExtend extend;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_backaudio_select_radio);
        onBack();
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("string");
        setTitleText(title);
        extend = (TpdExtend) intent.getSerializableExtra("info");
        mListView = (ExpandableListView) findViewById(R.id.list_view);
        // Unlike the other pickers, no adapter is set here; the list has none until a response
        // arrives.
        getData();
    }

    private void getData() {
        // Both collections are emptied when the request is sent, not when its answer arrives.
        mGroup.clear();
        mChildren.clear();
        ICSControl.getTpdStatus(mContext, extend.getTpdId(),
                new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object object) {
                        final ICSTpdStatus status = (ICSTpdStatus) object;
                        final List<ICSTpdDevStatus> devstatusList = status
                                .getInfo();
                        if (!ListUtils.isEmpty(devstatusList)) {
                            int size = devstatusList.size();
                            for (int index = 0; index < size; index++) {
                                final ICSTpdDevStatus devStatus = devstatusList
                                        .get(index);
                                // Entries for other device ids are ignored. Groups from every
                                // matching entry are appended.
                                if (devStatus.getDevid() == extend.getTpdId()) {
                                    final List<ICSTpdInfo> tpdinfoList = devStatus
                                            .getQueryinfo();
                                    if (!ListUtils.isEmpty(tpdinfoList)) {
                                        int tpdsize = tpdinfoList.size();
                                        for (int tpdindex = 0; tpdindex < tpdsize; tpdindex++) {
                                            final ICSTpdInfo tpdinfo = tpdinfoList
                                                    .get(tpdindex);
                                            // The command is checked for null and emptiness before
                                            // comparing, and only "getradio" answers are parsed.
                                            if (null != tpdinfo
                                                    && !TextUtils.isEmpty(tpdinfo
                                                            .getCmd())
                                                    && tpdinfo.getCmd()
                                                            .equals("getradio")) {
                                                final String info = tpdinfo
                                                        .getTpdinfo();
                                                if (!TextUtils.isEmpty(info)) {
                                                    try {
                                                        // Expected shape: an array of objects with "theme"
                                                        // and "list". For example,
                                                        // [{"theme":"News","list":[{"name":"A"}]}] gives one
                                                        // group "News" with one station "A".
                                                        final JSONArray array = new JSONArray(
                                                                info);
                                                        int length = array
                                                                .length();
                                                        for (int i = 0; i < length; i++) {
                                                            final BackAudioRadioGroup group = new BackAudioRadioGroup();
                                                            JSONObject json = array.getJSONObject(i);
                                                            // When "theme" is missing or null, the title is left
                                                            // unset, and that unset title is the key used in
                                                            // mChildren.
                                                            if (!json.isNull("theme")) {
                                                                group.setTitle(json.getString("theme"));
                                                            }
                                                            // A group without a station list is still added to
                                                            // mGroup but gets no entry in mChildren.
                                                            if (!json.isNull("list")) {
                                                                final List<BackAudioRadio> childrenlist = new ArrayList<BackAudioRadio>();
                                                                final JSONArray childrenArray = json
                                                                        .getJSONArray("list");
                                                                int infoLength = childrenArray.length();
                                                                for (int j = 0; j < infoLength; j++) {
                                                                    JSONObject info1 = childrenArray.getJSONObject(j);
                                                                    final BackAudioRadio radio = new BackAudioRadio();
                                                                    if (!info1.isNull("name")) {
                                                                        radio.setName(info1.getString("name"));
                                                                    }
                                                                    if (!info1.isNull("picurl")) {
                                                                        // The picture URL is decoded through
                                                                        // JavaUtil.decode2Str, while the name is stored as
                                                                        // received.
                                                                        radio.setPicurl(JavaUtil.decode2Str(info1.getString("picurl")));
                                                                    }
                                                                    childrenlist.add(radio);
                                                                }
                                                                // The map entry is written only after every station
                                                                // parsed. If a station fails, the exception skips
                                                                // this put and the group's add, so that group is
                                                                // dropped entirely.
                                                                mChildren.put(group.getTitle(), childrenlist);
                                                            }
                                                            mGroup.add(group);
                                                        }
                                                    } catch (Exception e) {
                                                        // Any exception ends parsing of this payload. Groups
                                                        // completed before it stay in place.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A new adapter is built on every successful response and shares the same
                        // collections and extend. It exists only from this point on.
                        mAdapter = new ChooseBackAudioRadioAdapter(
                                TpdBackAudioSelectRadioActivity.this, mGroup,
                                mChildren, extend);
                        mListView.setAdapter(mAdapter);
                        // This call follows setAdapter immediately on the freshly built adapter.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(Object object) {

                    }
                }, "getradio", null);
    }
}
