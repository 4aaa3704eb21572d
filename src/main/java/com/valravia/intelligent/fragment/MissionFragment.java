/*
 * Lists the missions stored locally for the last connected mainframe and lets the user add, edit
 * or delete them. The list is reloaded from MissionDB when the view is built and whenever the
 * fragment becomes visible. Adding or editing opens MissionEditActivity, and the returned mission
 * is written to the database and to mList in onActivityResult. Deleting first asks the server and
 * changes local data only on success. mList is shared with MissionAdapter, so each change ends
 * with notifyDataSetChanged.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.MissionEditActivity;
import com.valravia.intelligent.adapter.MissionAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.MissionDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MissionFragment extends BaseFragment implements View.OnClickListener, MissionAdapter.OnMissionSlideMenuClickListener {

    /**
     * Public static reference assigned in each onCreateView; nothing in this class clears it.
     */
    public static MissionFragment INSTANCE;
    /**
     * These request codes let onActivityResult tell an added mission from an edited one.
     */
    private final int ADD_MISSION_REQUEST_CODE = 1;
    private final int CHANGE_MISSION_REQUEST_CODE = 2;
    private List<Mission> mList;
    private SlideMenuListView mListView;
    private MissionAdapter mAdapter;
    private Button mMissionAddBtn;
    private View mEmptyLayout;

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fram_mission, null);
        TextView txtView = (TextView) view.findViewById(R.id.title_text);
        txtView.setVisibility(View.VISIBLE);
        txtView.setText(R.string.title_mission);
        INSTANCE = this;

        mMissionAddBtn = (Button) view.findViewById(R.id.mission_add_btn);
        mListView = (SlideMenuListView) view.findViewById(R.id.list_view);
        mEmptyLayout = view.findViewById(R.id.mission_empty_layout);

        mMissionAddBtn.setOnClickListener(this);

        mList = new ArrayList<Mission>();
        mAdapter = new MissionAdapter(mContext, mList);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);

        // Loads the list before initView so the empty layout reflects the stored missions.
        refreshList();
        initView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh is skipped until the view exists, because refreshList uses mList and
        // mAdapter, which are created in onCreateView.
        if (isVisibleToUser) {
            if (mIsCreated) {
                refreshList();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList();
        }
    }

    /**
     * Replaces mList with every mission stored for the last connected mainframe and disposes the
     * MissionDB right after the read; it does not toggle the empty layout.
     */
    private void refreshList() {
        mList.clear();
        MissionDB db = new MissionDB();
        mList.addAll(db.getAll(ConnMfManager.getLast().getMainframeCode()));
        db.dispose();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the list, or the empty layout when there are no missions.
     */
    private void initView() {
        if (ListUtils.isEmpty(mList)) {
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_add_btn:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MissionEditActivity.class);
                // Started through mContext, so Android delivers the result to that activity; this
                // fragment's onActivityResult runs only when the result is passed on to it.
                mContext.startActivityForResult(intent, ADD_MISSION_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    private void delMission(final Mission mission) {
        ServerAsyncTaskManager.getInstance().executeTask(19, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(BaseModel baseModel) {
                // The local row and list entry are removed only after the server confirms; on
                // failure both stay and a toast is shown.
                MissionDB db = new MissionDB();
                db.deleteById(mission.getMissionId());
                db.dispose();
                mList.remove(mission);
                initView();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                AndroidUtil.showToast(mContext, R.string.mission_del_failed);
            }
        }, mission);
    }

    @Override
    public void OnEditBtnClick(int position) {
        Intent intent = new Intent();
        // The edited copy comes back under the same "info" key and is matched by mission id.
        intent.putExtra("info", mList.get(position));
        intent.setClass(mContext, MissionEditActivity.class);
        mContext.startActivityForResult(intent, CHANGE_MISSION_REQUEST_CODE);
    }

    @Override
    public void OnDelBtnClick(int position) {
        delMission(mList.get(position));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == ADD_MISSION_REQUEST_CODE) {
                // New missions are stored locally and appended, then initView hides the empty
                // layout if it was showing.
                Mission mission = (Mission) data.getSerializableExtra("info");
                MissionDB db = new MissionDB();
                db.add(mission);
                db.dispose();
                mList.add(mission);
                initView();
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == CHANGE_MISSION_REQUEST_CODE) {
                Mission mission = (Mission) data.getSerializableExtra("info");
                MissionDB db = new MissionDB();

                db.update(mission);
                db.dispose();
                for (int i = 0; i < mList.size(); i++) {
                    // intValue compares the numbers rather than Integer references, which can
                    // differ for boxed values outside the small cached range. Only the first match
                    // is replaced, and with no match the list stays as it is.
                    if (mList.get(i).getMissionId().intValue() == mission.getMissionId().intValue()) {
                        mList.set(i, mission);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
