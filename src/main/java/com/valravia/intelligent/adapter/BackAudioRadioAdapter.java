/*
 * Turns a list of radio groups into pages. Each page is a new RoomBackAudioRadioFragment that gets
 * its whole group as a Serializable argument under the key "list", and each tab shows the group's
 * title. Both nested types are Serializable so they can travel inside that Bundle.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valravia.intelligent.fragment.RoomBackAudioRadioFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 背景音乐-电台门户 pagerAdapter：每个电台分组一页（RoomBackAudioRadioFragment，参数 "list" 为该分组），
 * 标签为分组标题。
 */
public class BackAudioRadioAdapter extends FragmentPagerAdapter {
	private List<BackAudioRadioGroup> mList;

	/**
	 * The context is neither kept nor used; only the fragment manager and the list matter.
	 */
	public BackAudioRadioAdapter(Context context, FragmentManager fm,
			List<BackAudioRadioGroup> list) {
		super(fm);
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when no fragment exists yet for that position,
		// so each page is built once from the group at that index.
		RoomBackAudioRadioFragment fragment = new RoomBackAudioRadioFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", mList.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = mList.get(position).getTitle();
		// A group without a title gets an empty tab label.
		return title == null ? "" : title;
	}

	/**
	 * 电台分组：标题（theme）及其电台列表
	 */
	public static class BackAudioRadioGroup implements Serializable {
		/**
		 * A fixed serialVersionUID keeps instances written as Serializable readable as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;
		/** 分组标题 */
		private String title;
		/** 分组下的电台 */
		private List<BackAudioRadio> list;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<BackAudioRadio> getList() {
			return list;
		}

		public void setList(List<BackAudioRadio> list) {
			this.list = list;
		}
	}

	/**
	 * 电台 / 歌曲：名称、图片地址、歌手（电台为分组标题），本地音乐另有 songid 与路径；
	 * cheked 标记列表中正在播放的一项
	 */
	public static class BackAudioRadio implements Serializable {
		/**
		 * Carries the same fixed serialVersionUID reason as the group class, since items travel
		 * inside the group's list.
		 */
		private static final long serialVersionUID = 1L;
		private String songid;
		private String name;
		private String path;
		private String singer;
		private String picurl;
		private boolean cheked;

		public String getSongid() {
			return songid;
		}

		public void setSongid(String songid) {
			this.songid = songid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getSinger() {
			return singer;
		}

		public void setSinger(String singer) {
			this.singer = singer;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public boolean isCheked() {
			return cheked;
		}

		public void setCheked(boolean cheked) {
			this.cheked = cheked;
		}
	}
}
