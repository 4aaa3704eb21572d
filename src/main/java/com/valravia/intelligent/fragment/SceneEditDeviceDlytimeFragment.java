/*
 * Shows the delay-time entries passed in through the "list" argument, using
 * SceneEditDeviceDlytimeAdapter. When SceneEditActivity.INSTANCE is null nothing is bound and the
 * inflated view stays empty.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.adapter.SceneEditDeviceDlytimeAdapter;

import java.util.List;

public class SceneEditDeviceDlytimeFragment extends BaseFragment {

    private ListView mListview;

    private SceneEditDeviceDlytimeAdapter mAdapter;

    /**
     * The same list object read from the arguments is handed to the adapter.
     */
    public List<Object> mDlyTimeInfo;
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mMainView = inflater.inflate(R.layout.fram_scene_edit_device_dlytime,
                null);
        if (SceneEditActivity.INSTANCE != null) {
            mListview = (ListView) mMainView.findViewById(R.id.list_view);
            // Unchecked cast: the "list" argument must hold a List for this cast to succeed.
            mDlyTimeInfo = (List<Object>) getArguments().getSerializable("list");
            mAdapter = new SceneEditDeviceDlytimeAdapter(getActivity(), mDlyTimeInfo);
            mListview.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();  
        }
        return mMainView;
    }

}
