/*
 * Shows one level of a music resource tree as a pull-to-refresh list, and either opens a deeper
 * level or starts playback when a row is tapped. onCreate reads an optional BCategory from the
 * "id" bundle extra. onRefresh and onLoadMore ask JdMusicResourcePresenter for the first or a
 * further page, and the presenter answers through setMusicResource or onOperationFail. mObjects is
 * the same list the adapter draws, so it is changed in place and then followed by
 * notifyDataSetChanged. Taps on a level that is not the last open a new instance of this activity,
 * so each level sits on the back stack.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ShengbikeCategoryAdapter;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdMusicResourceContract;
import com.garrafen.support.jdplay.sdk.JdMusicResourcePresenter;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdCategoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, JdMusicResourceContract.View,
		PullToRefreshLayout.OnRefreshListener {

	private static final String TAG = "CategoryFragment";

	private Bundle mArgs;
	private BCategory mBCategory;
	private ListView mListView;
	private ShengbikeCategoryAdapter mCategoryAdpter;
	private List<Object> mObjects;
	private boolean mLastLevel;
	private JdPlayControlPresenter mPresenter;
	protected JdMusicResourcePresenter mResourcePresenter;
	private PullToRefreshLayout ptrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_category);
		mArgs = getIntent().getBundleExtra("id");
		mBCategory = (mArgs == null) ? null : (BCategory) mArgs
                .getParcelable("BCategory");
		
		onBack();
		setTitleText(R.string.room_pager_title_shengbike);
		// With no bundle the generic title stays; a nested level shows its category name in its
		// place.
		setTitleText(mArgs == null ? getString(R.string.room_pager_title_shengbike) : mBCategory.getName());
		mObjects = new ArrayList<Object>();
		mCategoryAdpter = new ShengbikeCategoryAdapter(mContext, mObjects);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(mCategoryAdpter);
		mListView.setOnItemClickListener(this);
		mPresenter = JdPlayControlPresenter.getInstance(ApplicationContext
				.getInstance());
		mResourcePresenter = new JdMusicResourcePresenter(mContext, this);
		// Starts the first load as soon as the screen is created instead of waiting for the user
		// to pull.
		ptrl.autoRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = mObjects.get(position);
		// mLastLevel comes from the last non-empty page that setMusicResource accepted.
		if (mLastLevel) {
			if (object instanceof EglSong) {
				List<EglSong> mPlayList = new ArrayList<EglSong>();
				// The double cast through the raw List lets the Object list be read as songs, so
				// the whole level becomes the play list and id is passed as the start index.
				for (EglSong song : (List<EglSong>) (List) mObjects) {
					mPlayList.add(song);
				}
				mPresenter.play(mPlayList, (int) id);
			} else if (object instanceof BCategory) {
				BCategory category = (BCategory) object;
				mPresenter.play(category);
			}
			// On the last level the player screen opens after every tap, whichever branch ran
			// above.
			Intent intent = new Intent();
			intent.setClass(mContext, JdPlayControlActivity.class);
			startActivity(intent);
		} else {
			if (object instanceof BCategory) {
				BCategory category = (BCategory) object;
				Bundle bundle = new Bundle();
                // The category is wrapped in a Bundle under the "id" extra, the same shape
                // onCreate reads back.
                bundle.putParcelable("BCategory", category);
                Intent intent = new Intent();
                intent.putExtra("id", bundle);
                intent.setClass(mContext, JdCategoryActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void setMusicResource(List<?> list, boolean isLastLevel,
			boolean isAppend) {
		// The indicator is stopped before the result is checked, so an empty page still ends it.
		// The failure path uses 1 instead of 0. A further page ends the load-more indicator.
		if (isAppend) {
			ptrl.loadmoreFinish(0);
		} else {
			ptrl.refreshFinish(0);
		}
		if (list == null || list.size() == 0) {
			return;
		}
		// A null or empty page has already returned, so mLastLevel and the rows keep their
		// previous values in that case.
		mLastLevel = isLastLevel;
		// A refresh replaces the rows, while a further page is added after them.
		if (!isAppend) {
			mObjects.clear();
		}
		mObjects.addAll(list);
		mCategoryAdpter.notifyDataSetChanged();
	}

	@Override
	public void onOperationFail(int result, String resultDesc) {
		// Both indicators are ended, since the callback does not say which request failed.
		ptrl.refreshFinish(1);
		ptrl.loadmoreFinish(1);
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// Passes null when the activity was opened without a bundle.
		mResourcePresenter.getMusicResource(mArgs == null ? null : mBCategory);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// No category is passed; paging continues from the presenter's own state.
		mResourcePresenter.getMusicResourceMore();
	}

}
