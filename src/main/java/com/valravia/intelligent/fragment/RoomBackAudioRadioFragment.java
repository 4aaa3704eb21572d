/*
 * Shows one group of radio items in a grid, taken from the "list" argument. A single
 * BackAudioRadio object carries the group title as its singer; each click copies the chosen item's
 * name and picture URL into it. The object is then passed to the static
 * RoomBackAudioFragment.mTpdExtend and BackAudioRadioActivity is told to playPower. Clicks do
 * nothing when no BackAudioRadioActivity instance exists.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BackAudioRadioActivity;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter;
import com.valravia.intelligent.adapter.RoomBackAudioRadioAdapter;

import java.util.List;

public class RoomBackAudioRadioFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	private GridView gv;
	private RoomBackAudioRadioAdapter mAdapter;
	private BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio;
	private List<BackAudioRadioAdapter.BackAudioRadio> mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_room_back_audio_hot, null);
		gv = (GridView) view.findViewById(R.id.gv);

		// This local variable shadows the mList field, which is filled from it two lines below.
		BackAudioRadioAdapter.BackAudioRadioGroup mList = (BackAudioRadioAdapter.BackAudioRadioGroup) getArguments().getSerializable("list");
		gv.setOnItemClickListener(this);
		// One object is reused for every click; each click overwrites only its name and picture
		// URL.
		mBackAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
		this.mList = mList.getList();
		mBackAudioRadio.setSinger(mList.getTitle());
		mAdapter = new RoomBackAudioRadioAdapter(mContext, this.mList);
		gv.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mBackAudioRadio.setName(mList.get(position).getName());
		mBackAudioRadio.setPicurl(mList.get(position).getPicurl());
		if(BackAudioRadioActivity.getInstance() != null)
		{
			RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mBackAudioRadio);
			BackAudioRadioActivity.getInstance().playPower();
		}
	}
}
