/*
 * Lists the areas of the scene being edited, taken from
 * SceneEditActivity.INSTANCE.mSceneinfoTemp.getSceneEditArea(). A tap on a row asks the activity
 * to open the delay-time editor for that position. getAdapter exposes the adapter to other code
 * and returns null when the view was built without an activity instance.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.adapter.SceneEditDlytimeAdapter;

public class SceneEditDlytimeFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    ListView mListview;
    private SceneEditDlytimeAdapter mAdapter;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mMainView = inflater.inflate(R.layout.fram_scene_edit_dlytime,
                null);
        if (SceneEditActivity.INSTANCE != null) {
            mListview = (ListView) mMainView.findViewById(R.id.list_view);
            if (SceneEditActivity.INSTANCE == null
                    || SceneEditActivity.INSTANCE.mSceneinfoTemp
                    .getSceneEditArea() == null) {
                // With no scene area list the host activity is asked to finish.
                getActivity().finish();
            }
            mAdapter = new SceneEditDlytimeAdapter(getActivity(),
                    SceneEditActivity.INSTANCE.mSceneinfoTemp
                            .getSceneEditArea());
            mListview.setAdapter(mAdapter);
            mListview.setOnItemClickListener(this);
        }
        return mMainView;
    }

    public SceneEditDlytimeAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is passed as-is, so it indexes the same area list the adapter was built
        // from.
        SceneEditActivity.INSTANCE.startDeviceDlytime(position);

    }

}
