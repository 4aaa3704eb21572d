/*
 * Shows and controls the background-music device of one room: power, online radio, local music,
 * local FM stations, play and pause, track and station skipping, and volume. onCreateView takes
 * the first device stored for the area, and selStatusRun polls five status commands about every 10
 * seconds while the page is visible. Replies are written into the static mTpdExtend, and setStauts
 * redraws the buttons and song info from it. Each click updates mTpdExtend and the views at once,
 * sends a control command through ICSControl, and usually pushes the next poll 10 seconds out so
 * the new state shows right away.
 */
package com.valravia.intelligent.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BackAudioLocalActivity;
import com.valravia.intelligent.activities.BackAudioRadioActivity;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.dialog.ChangeVolumeDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 寝室背景音乐界面
 * 
 */
public class RoomBackAudioFragment extends BaseFragment implements
		View.OnClickListener, ChangeVolumeDialog.OnVerticalSeekBarChangeListener {

	/**
	 * Static cache of the device state shared by the poll, getMusic, the click handlers and
	 * setStauts. Setdevstat is 1 for power on and 0 for off, and bgmpresent names the active
	 * source: "cloudmusic", "localmusic", "fm", "aux" or "none". Because the field is static, it
	 * outlives this fragment and starts from the last known state when a new instance is created.
	 */
	public static TpdExtend mTpdExtend = new TpdExtend();

	private LinearLayout radio, music, fm;
	private View openRadio, openMusic, openFm, bgmFmClose, bgmFmOpen;
	private ImageView prev, stop, next, vol, openNext, openPrev, openStop,
			openVol;
	private TextView off, name, singer, fmNum;
	private ImageView musicPic;
	/**
	 * 当前电台下标
	 */
	public static int fmSum;
	/**
	 * Cleared and refilled from each getlocalfmfreq reply, and cleared when a poll fails, then
	 * handed to mTpdExtend.setBgmlist.
	 */
	private List<String> fmList;
	/**
	 * Stays null when the database returns no device for the area; selStatusRun then returns
	 * without querying or rescheduling.
	 */
	private Tpd mDevice;
	private Area mArea;
	private ChangeVolumeDialog changeVolumeDialog;
	/**
	 * Schedules selStatusRun. Every path that posts it removes pending callbacks first, so at most
	 * one poll is queued at a time.
	 */
	private Handler mSelStatusHan = new Handler();

	private ImageLoader mImageLoager = ApplicationContext.getInstance()
			.getImageLoader();

	/**
	 * Set once an initial query has been posted from setUserVisibleHint or onViewCreated; onResume
	 * redraws and re-queries only after that.
	 */
	private boolean flag = false;// 是否已开始查询状态
	/**
	 * Assigned in onCreateView, so getInstance returns the most recently created fragment, or null
	 * before any view was created.
	 */
	public static RoomBackAudioFragment instance;

	public static RoomBackAudioFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// 初始化整体界面
		View view = inflater.inflate(R.layout.fragment_room_background_music,
				null);
		// The arguments must carry an Area under "info"; its id is used at once in the database
		// query below.
		mArea = (Area) getArguments().getSerializable("info");
		instance = this;
		// 存放电台列表
		fmList = new ArrayList<String>();
		// 获取本地设备
		TpdDB tpdDB = new TpdDB();
		// Only the first device the query returns is controlled by this screen; an empty result
		// leaves mDevice null.
		List<Tpd> lists = tpdDB.getTpd(ConnMfManager.getLastMainframeCode(),
				mArea.getAreaId(), 1, 6);
		if (!ListUtils.isEmpty(lists)) {
			mDevice = lists.get(0);
		}
		// The database helper is released right after the single query, because the device is kept
		// in mDevice.
		tpdDB.dispose();
		init(view);
		return view;
	}

	/**
	 * Most controls exist twice: a "closed" view (ll_radio, ll_music, ll_fm, stop_music) and an
	 * "open" view whose id ends in 1. The open* and allClose methods swap their visibility to show
	 * the active source and play state. Every view is routed to onClick.
	 */
	private void init(View v) {

		off = (TextView) v.findViewById(R.id.tv_off);
		name = (TextView) v.findViewById(R.id.name_music);
		singer = (TextView) v.findViewById(R.id.singer_music);
		musicPic = (ImageView) v.findViewById(R.id.iv_music);
		radio = (LinearLayout) v.findViewById(R.id.ll_radio);
		openRadio = v.findViewById(R.id.ll_radio1);
		music = (LinearLayout) v.findViewById(R.id.ll_music);
		openMusic = v.findViewById(R.id.ll_music1);
		fm = (LinearLayout) v.findViewById(R.id.ll_fm);
		openFm = v.findViewById(R.id.ll_fm1);
		bgmFmClose = v.findViewById(R.id.ll_backaudio);
		bgmFmOpen = v.findViewById(R.id.ll_backaudio1);
		prev = (ImageView) v.findViewById(R.id.prev_music);
		stop = (ImageView) v.findViewById(R.id.stop_music);
		next = (ImageView) v.findViewById(R.id.next_music);
		vol = (ImageView) v.findViewById(R.id.vol_music);
		openPrev = (ImageView) v.findViewById(R.id.prev1_music);
		openStop = (ImageView) v.findViewById(R.id.stop1_music);
		openNext = (ImageView) v.findViewById(R.id.next1_music);
		openVol = (ImageView) v.findViewById(R.id.vol1_music);
		fmNum = (TextView) v.findViewById(R.id.tv_fm);
		radio.setOnClickListener(this);
		music.setOnClickListener(this);
		fm.setOnClickListener(this);
		openRadio.setOnClickListener(this);
		openMusic.setOnClickListener(this);
		openFm.setOnClickListener(this);
		off.setOnClickListener(this);
		prev.setOnClickListener(this);
		stop.setOnClickListener(this);
		next.setOnClickListener(this);
		vol.setOnClickListener(this);
		openPrev.setOnClickListener(this);
		openStop.setOnClickListener(this);
		openNext.setOnClickListener(this);
		openVol.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		// ll_radio* and ll_music* open another screen and pass mDevice under "info"; ll_fm* starts
		// FM playback. All three require power on (setdevstat 1) and otherwise only show a toast.
		switch (v.getId()) {
		case R.id.ll_radio:
		case R.id.ll_radio1:
			if (mTpdExtend.getSetdevstat() == 1) {
				// 跳转至在线电台界面
				intent.setClass(mContext, BackAudioRadioActivity.class);
				intent.putExtra("info", mDevice);
				startActivity(intent);
			} else {
				AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
			}
			break;
		case R.id.ll_music:
		case R.id.ll_music1:
			if (mTpdExtend.getSetdevstat() == 1) {
				// 跳转至本地音乐界面
				intent.setClass(mContext, BackAudioLocalActivity.class);
				intent.putExtra("info", mDevice);
				startActivity(intent);
			} else {
				AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
			}
			break;
		case R.id.ll_fm:
		case R.id.ll_fm1:
			// 是否打开电源 true时点击选择频率
			if (mTpdExtend.getSetdevstat() == 1) {
				fmPower();
			} else {
				AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
			}
			break;
		// prev_music and next_music skip tracks, while prev1_music and next1_music step through FM
		// stations. stop_music is visible while playing, so it pauses; stop1_music is visible
		// while paused, so it resumes.
		case R.id.prev_music:
			// 上一首
			musicPrev();
			break;
		case R.id.stop_music:
			// 暂停
			stopPower();
			break;
		case R.id.stop1_music:
			// 播放
			playPower();
			break;
		case R.id.next_music:
			// 下一曲
			musicNext();
			break;
		case R.id.prev1_music:
			// 上一频率
			fmPrev();
			break;
		case R.id.next1_music:
			// 下一频率
			fmNext();
			break;
		case R.id.vol_music:
		case R.id.vol1_music:
			// 音量调节
			volDialog();
			break;
		// Toggles power from the cached value: 0 turns the device on, and any other value, not
		// only 1, turns it off.
		case R.id.tv_off:
			if (mTpdExtend.getSetdevstat() == 0) {
				openPower();
			} else {
				closePower();
			}
			// 关闭和打开背景音乐的电源

			break;
		}
	}

	/**
	 * 上一首音乐
	 */
	private void musicPrev() {
		// The play button state is switched before the command goes out. When the device accepts
		// the command, getMusic fetches the new track's info, and the next poll is pushed 10
		// seconds out.
		if (mTpdExtend.getSetdevstat() == 1) {
			musicPlay();
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object returnObj) {
							// 改变图片
							getMusic();
						}

						@Override
						public void onFailListener(Object returnObj) {

						}
					}, "playcmd", "prev");
			// 重新定义更新相关数值
			refreshSelStatusRun();
		} else {
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}

	}

	/**
	 * 下一首音乐
	 */
	private void musicNext() {
		// Works like musicPrev but sends "next".
		if (mTpdExtend.getSetdevstat() == 1) {
			musicPlay();
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object returnObj) {
							// 改变图片
							getMusic();
						}

						@Override
						public void onFailListener(Object returnObj) {

						}
					}, "playcmd", "next");
			// 重新定义更新相关数值
			refreshSelStatusRun();
		} else {
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}
	}

	/**
	 * 下一电台
	 */
	private void fmNext() {
		// Runs without a power check and does not set bgmpresent. The index wraps at the end; with
		// 3 stations, fmSum 2 becomes 3, which equals the size, so it resets to 0.
		refreshSelStatusRun();
		fmSum++;
		if (fmSum == mTpdExtend.getBgmlist().size()) {
			fmSum = 0;
		}
		// This check stops the send when the list is empty or has shrunk below the index. With an
		// empty list, fmSum goes from 0 to 1, fails 1 < 0, and nothing happens.
		if (fmSum >= 0 && fmSum < mTpdExtend.getBgmlist().size()) {
			fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t"
					+ mTpdExtend.getBgmlist().get(fmSum));
			// 存储当前的电台
			mTpdExtend.setFm(mTpdExtend.getBgmlist().get(fmSum));
			// 发送当前电台名称
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
					"playlocalfm", mTpdExtend.getBgmlist().get(fmSum));
		}
	}

	/**
	 * 上一电台
	 */
	private void fmPrev() {
		// The mirror of fmNext. With 3 stations, fmSum 0 becomes -1 and wraps to 2. With an empty
		// list it wraps to -1, which fails the range check, so nothing is sent.
		refreshSelStatusRun();
		fmSum--;
		if (fmSum == -1) {
			fmSum = mTpdExtend.getBgmlist().size() - 1;
		}
		if (fmSum >= 0 && fmSum < mTpdExtend.getBgmlist().size()) {
			fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t"
					+ mTpdExtend.getBgmlist().get(fmSum));
			// 存储当前的电台
			mTpdExtend.setFm(mTpdExtend.getBgmlist().get(fmSum));
			// 发送当前电台名称
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
					"playlocalfm", mTpdExtend.getBgmlist().get(fmSum));
		}
	}

	/**
	 * 选中电台
	 */
	private void fmPower() {
		// 首先判断是否有电台 没有时提示
		if (!ListUtils.isEmpty(mTpdExtend.getBgmlist())) {
			// Acts only when the FM panel is closed; a second click while FM is showing does
			// nothing.
			if (bgmFmOpen.getVisibility() == View.GONE) {
				refreshSelStatusRun();
				// 电台列表变化后下标可能越界
				if (fmSum < 0 || fmSum >= mTpdExtend.getBgmlist().size()) {
					fmSum = 0;
				}
				// 调用方法电台开
				openFm();
				fmNum.setText(getString(R.string.room_backaudio_input_fm)
						+ "\t" + mTpdExtend.getBgmlist().get(fmSum));
				// 存储当前的电台
				mTpdExtend.setFm(mTpdExtend.getBgmlist().get(fmSum));
				// Marking the source as "fm" keeps the FM panel open the next time setStauts
				// redraws.
				mTpdExtend.setBgmpresent("fm");
				// 发送当前电台名称
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
						"playlocalfm", mTpdExtend.getBgmlist().get(fmSum));
			}
		} else {
			AndroidUtil.showToast(mContext, R.string.tpd_fm_empty);
		}
	}

	/**
	 * Skips redraws while the page is hidden or its activity is finishing, so poll replies that
	 * arrive late do not touch the views.
	 */
	private void setStauts() {
		if (!mIsVisible) {
			return;
		}

		if (mContext == null || mContext.isFinishing()) {
			return;
		}

		// 根据电源判断的部分
		if (mTpdExtend.getSetdevstat() == 1) {
			// 显示电源打开状态
			openPowerState();
			if (!TextUtils.isEmpty(mTpdExtend.getBgmpresent())) {
				// 检测是电台
				if (mTpdExtend.getBgmpresent().equals("cloudmusic")) {
					openRadio();
					setData();
				} else if (mTpdExtend.getBgmpresent().equals("localmusic")) {
					// 检测是本地音乐
					openMusic();
					setData();
				} else if (mTpdExtend.getBgmpresent().equals("fm")) {
					// 检测是fm
					openFm();
					fmNum.setText(getString(R.string.room_backaudio_input_fm)
							+ "\t" + mTpdExtend.getFm());
				} else {
					allClose();
				}
			} else {
				allClose();
			}
			// 检测当前音乐是暂停还是播放
			if (!TextUtils.isEmpty(mTpdExtend.getBgmMusicSate())) {
				String music = mTpdExtend.getBgmMusicSate();
				if (music.equals("playing")) {
					// 是否播放
					musicPlay();
				} else {
					// 暂停
					musicPause();
				}
			}
		} else {
			closePowerState();
		}
	}

	/**
	 * 获取当前播放的音乐信息
	 */
	public void getMusic() {
		// Asks only for getplayinginfo and reads the reply of the entry whose devid equals
		// mDevice's id. Unlike the poll, it has no "fm" case, so it refreshes song info for radio,
		// local music and aux only.
		ICSControl.getTpdStatus(mContext, mDevice.getTpdId(),
				new ICSAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(Object returnObj) {
						List<ICSTpdStatus.ICSTpdDevStatus> info = ((ICSTpdStatus) returnObj)
								.getInfo();
						if (!ListUtils.isEmpty(info)) {
							for (int j = 0; j < info.size(); j++) {
								ICSTpdStatus.ICSTpdDevStatus mTpdDevStatus = info
										.get(j);
								if (mTpdDevStatus.getDevid() == mDevice
										.getTpdId()) {
									List<ICSTpdStatus.ICSTpdInfo> queryinfo = mTpdDevStatus
											.getQueryinfo();
									if (!ListUtils.isEmpty(queryinfo)) {
										for (int i = 0; i < queryinfo.size(); i++) {
											ICSTpdStatus.ICSTpdInfo mTpdInfo = queryinfo
													.get(i);
											if (mTpdInfo != null
													&& !TextUtils.isEmpty(mTpdInfo
															.getCmd())) {

												if (mTpdInfo.getCmd().equals(
														"getplayinginfo")) {
													String tpdInfo = mTpdInfo
															.getTpdinfo();
													try {
														if (!TextUtils
																.isEmpty(tpdInfo)) {
															// The reply is a JSON array: element 0 names the
															// source, and element 1 is an array of details. For
															// cloudmusic that is name, encoded picture URL and
															// singer, for example
															// ["cloudmusic",["Song","…","Singer"]].
															JSONArray jsonArray = new JSONArray(
																	tpdInfo);
															if (jsonArray
																	.length() > 0) {
																// 判断是那种背景音乐 是否是在线电台
																String musicType = (String) jsonArray
																		.get(0);
																if (musicType
																		.equals("cloudmusic")) {
																	JSONArray jsonArray1 = jsonArray
																			.getJSONArray(1);
																	// Replies with fewer than three detail items are
																	// ignored, leaving the cached song and source
																	// unchanged.
																	if (jsonArray1
																			.length() > 2) {
																		BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
																		mBackAudioRadio
																				.setName((String) jsonArray1
																						.get(0));
																		mBackAudioRadio
																				.setPicurl(JavaUtil
																						.decode2Str((String) jsonArray1
																								.get(1)));
																		mBackAudioRadio
																				.setSinger((String) jsonArray1
																						.get(2));
																		// 存入缓存中
																		mTpdExtend
																				.setBackAudioRadio(mBackAudioRadio);
																		// 改变显示状态
																		mTpdExtend
																				.setBgmpresent("cloudmusic");
																	}
																}
																if (musicType
																		.equals("localmusic")) {
																	JSONArray jsonArray1 = jsonArray
																			.getJSONArray(1);
																	// Two items are enough for a title; the singer is
																	// read only from a third item, and index 1 is
																	// skipped.
																	if (jsonArray1
																			.length() > 1) {
																		BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
																		mBackAudioRadio
																				.setName((String) jsonArray1
																						.get(0));
																		// 本地文件摘要没有PicUrl
																		if (jsonArray1.length() > 2)
																		mBackAudioRadio
																				.setSinger((String) jsonArray1
																						.get(2));
																		// 存入缓存中
																		mTpdExtend
																				.setBackAudioRadio(mBackAudioRadio);
																		mTpdExtend
																				.setBgmpresent("localmusic");
																	}
																}
																if (musicType
																		.equals("aux")) {
																	mTpdExtend
																			.setBgmpresent("aux");
																}
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

											}
										}
										// Redraws once after every queryinfo entry is parsed, but
										// only when the matching device returned at least one
										// entry.
										setStauts();
									}
								}
							}
						}
					}

					@Override
					public void onFailListener(Object returnObj) {
						// On failure only the cached play state changes; the views are not redrawn
						// until setStauts runs next.
						mTpdExtend.setBgmMusicSate("pause");
					}
				}, "getplayinginfo", null);
	}

	/**
	 * 显示当前歌曲名称、歌手和图片
	 */
	private void setData() {
		// Returns without changes when nothing is cached, which leaves the previous labels and
		// image in place.
		BackAudioRadioAdapter.BackAudioRadio backAudioRadio = mTpdExtend.getBackAudioRadio();
		if (backAudioRadio == null) {
			return;
		}
		name.setText(backAudioRadio.getName());
		singer.setText(backAudioRadio.getSinger());
		mImageLoager.displayImage(backAudioRadio.getPicurl(), musicPic,
				ApplicationContext.getInstance().tpdBgOptions);
	}

	/**
	 * 音量调节对话框
	 */
	private void volDialog() {
		// The dialog starts at the cached volume, and this fragment receives its seek bar events,
		// so the volume is sent in onStopTrackingTouch.
		if (mTpdExtend.getSetdevstat() == 1) {
			changeVolumeDialog = new ChangeVolumeDialog(mContext,
					R.style.ConfirmDialog);
			changeVolumeDialog.setOnSeekBarChangeListener(this);
			changeVolumeDialog.pro = mTpdExtend.getBgmVol();
			changeVolumeDialog.setLoaction(0, 180);
			changeVolumeDialog.show();
		} else {
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}

	}

	/**
	 * Drops the queued poll first. If the activity is gone, it returns with no poll rescheduled.
	 */
	private void openPower() {
		// 重新定义更新相关数值
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		// 状态隐藏控件显示
		openPowerState();
		// 全部关闭
		allClose();
		// 初始音量为50
		mTpdExtend.setBgmVol(50);
		// 开启电源
		mTpdExtend.setSetdevstat(1);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
				new ICSAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object returnObj) {
						getMusic();
					}

					@Override
					public void onFailListener(Object returnObj) {

					}
				}, "setdevstat", 1);
		refreshSelStatusRun();
	}

	/**
	 * setCompoundDrawables draws a drawable with its own bounds, so the bounds are set from its
	 * minimum size first; without that the icon would have zero size.
	 */
	private void openPowerState() {

		Drawable drawable = getResources().getDrawable(
				R.drawable.backaudio_music_power_selector1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		off.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Same order as openPower. The cache is reset to off, paused and no source before the command,
	 * and no listener handles a failed command.
	 */
	private void closePower() {
		// 重新定义更新相关数值
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		// 隐藏关闭控件显示
		closePowerState();
		// 清空音乐相关数据
		mTpdExtend.setBgmMusicSate("pause");
		// 当前打开的音乐清空
		mTpdExtend.setBgmpresent("none");
		// 关闭电源
		mTpdExtend.setSetdevstat(0);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setdevstat", 0);
		refreshSelStatusRun();
	}

	/**
	 * Shows the power-off icon and resets all panels and the song labels through allClose.
	 */
	private void closePowerState() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.backaudio_music_power_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		off.setCompoundDrawables(null, drawable, null, null);
		allClose();
	}

	/**
	 * 暂停播放
	 */
	public void stopPower() {
		musicPause();
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd",
				"pause");
		refreshSelStatusRun();
	}

	/**
	 * 重新播放音乐
	 */
	public void playPower() {

		if (mTpdExtend.getSetdevstat() == 1) {
			musicPlay();
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object returnObj) {
							// 获取音乐名称或电台 当然不用检测是否有返回值 有就更新数值
							getMusic();
						}

						@Override
						public void onFailListener(Object returnObj) {

						}
					}, "playcmd", "resume");
			// 重新定义更新相关数值
			refreshSelStatusRun();
		} else {
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}
	}

	/**
	 * 在线电台开
	 */
	private void openRadio() {

		radio.setVisibility(View.GONE);
		openRadio.setVisibility(View.VISIBLE);
		openMusic.setVisibility(View.GONE);
		music.setVisibility(View.VISIBLE);
		openFm.setVisibility(View.GONE);
		fm.setVisibility(View.VISIBLE);
		bgmFmOpen.setVisibility(View.GONE);
		bgmFmClose.setVisibility(View.VISIBLE);

	}

	/**
	 * 本地音乐开
	 */
	private void openMusic() {
		openRadio.setVisibility(View.GONE);
		radio.setVisibility(View.VISIBLE);
		music.setVisibility(View.GONE);
		openMusic.setVisibility(View.VISIBLE);
		openFm.setVisibility(View.GONE);
		fm.setVisibility(View.VISIBLE);
		bgmFmOpen.setVisibility(View.GONE);
		bgmFmClose.setVisibility(View.VISIBLE);
	}

	/**
	 * 本地FM开
	 */
	private void openFm() {
		fm.setVisibility(View.GONE);
		openFm.setVisibility(View.VISIBLE);
		bgmFmClose.setVisibility(View.GONE);
		bgmFmOpen.setVisibility(View.VISIBLE);
		openRadio.setVisibility(View.GONE);
		radio.setVisibility(View.VISIBLE);
		openMusic.setVisibility(View.GONE);
		music.setVisibility(View.VISIBLE);
	}

	/**
	 * 音乐开
	 */
	private void musicPlay() {
		// 显示暂停按钮，隐藏播放按钮
		openStop.setVisibility(View.GONE);
		stop.setVisibility(View.VISIBLE);
		mTpdExtend.setBgmMusicSate("playing");
	}

	/**
	 * 音乐暂停
	 */
	private void musicPause() {
		// 显示播放按钮，隐藏暂停按钮
		stop.setVisibility(View.GONE);
		openStop.setVisibility(View.VISIBLE);
		mTpdExtend.setBgmMusicSate("pause");
	}

	/**
	 * 全部关闭
	 */
	private void allClose() {
		// The locale language chooses which placeholder labels are used below.
		String language = mContext.getResources().getConfiguration().locale
				.getLanguage();
		// 最初状态是音乐停止
		stop.setVisibility(View.GONE);
		openStop.setVisibility(View.VISIBLE);
		bgmFmOpen.setVisibility(View.GONE);
		bgmFmClose.setVisibility(View.VISIBLE);
		openMusic.setVisibility(View.GONE);
		music.setVisibility(View.VISIBLE);
		openRadio.setVisibility(View.GONE);
		radio.setVisibility(View.VISIBLE);
		openFm.setVisibility(View.GONE);
		fm.setVisibility(View.VISIBLE);
		// 设置默认的歌曲信息
		BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
		if (mTpdExtend.getBgmpresent() == "aux") {
			mBackAudioRadio.setName("aux");
			mBackAudioRadio.setSinger("aux");

		} else if (language.endsWith("zh")) {
			mBackAudioRadio.setSinger("歌手名");
			mBackAudioRadio.setName("歌曲名");
		} else if (language.endsWith("en")) {
			mBackAudioRadio.setSinger("Singer");
			mBackAudioRadio.setName("Song");
		}
		mTpdExtend.setBackAudioRadio(mBackAudioRadio);
		setData();
	}

	/**
	 * 页面可见时立即查询设备状态
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Needs mIsCreated, because the views must exist before a poll reply is redrawn. An
		// immediate query is posted, and from then on each successful reply reschedules the next
		// one.
		if (isVisibleToUser && mIsCreated) {
			// 重新定义更新相关数值
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.post(selStatusRun);
			flag = true;
		}

	}

	// 视图创建后若页面可见则查询状态
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Covers the case where the page was already visible before its view existed, which
		// setUserVisibleHint could not handle then.
		if (mIsCreated && mIsVisible) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.post(selStatusRun);
			flag = true;
		}
	}

	// 从其他界面返回时调用 可以立刻获取当前状态 不用等待设备返回
	@Override
	public void onResume() {
		super.onResume();
		// Redraws at once from the static cache on return from another screen, then queries now
		// instead of waiting for the queued delay.
		if (flag) {
			setStauts();
			// 重新定义更新相关数值
			straightRefreshSelStatusRun();
		}
	}

	/**
	 * 重新获取状态
	 */
	public void refreshSelStatus() {
		// Unlike straightRefreshSelStatusRun, this checks only for a null context, not visibility
		// or a finishing activity.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (mContext == null) {
			return;
		}
		mSelStatusHan.post(selStatusRun);
	}

	/**
	 * 轮询查询设备状态
	 * 
	 */
	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			if (mDevice == null) {
				return;
			}
			// All five queries go in one request, and each reply entry is matched to its command
			// by getCmd.
			List<String> cmds = new ArrayList<String>();
			cmds.add("getdevstat");
			cmds.add("getvolume");
			cmds.add("getlocalfmfreq");
			cmds.add("getplayinginfo");
			cmds.add("getplaystat");

			ICSControl.getTpdStatus(mContext, mDevice.getTpdId(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object returnObj) {
							// 每隔10秒查询一次
							refreshSelStatusRun();
							List<ICSTpdStatus.ICSTpdDevStatus> info = ((ICSTpdStatus) returnObj)
									.getInfo();
							if (!ListUtils.isEmpty(info)) {
								for (int j = 0; j < info.size(); j++) {
									ICSTpdStatus.ICSTpdDevStatus mTpdDevStatus = info
											.get(j);
									if (mTpdDevStatus.getDevid() == mDevice
											.getTpdId()) {
										List<ICSTpdStatus.ICSTpdInfo> queryinfo = mTpdDevStatus
												.getQueryinfo();
										if (!ListUtils.isEmpty(queryinfo)) {
											for (int i = 0; i < queryinfo
													.size(); i++) {
												ICSTpdStatus.ICSTpdInfo mTpdInfo = queryinfo
														.get(i);
												if (mTpdInfo != null
														&& !TextUtils.isEmpty(mTpdInfo
																.getCmd())) {
													// 电源
													if (mTpdInfo
															.getCmd()
															.equals("getdevstat")) {

														String tpdInfo = mTpdInfo
																.getTpdinfo();
														try {
															if (!TextUtils
																	.isEmpty(tpdInfo)) {
																JSONArray jsonArray = new JSONArray(
																		tpdInfo);
																// When the array holds several values, each
																// overwrites the last, so the final element wins;
																// [1] means power on. The volume and play-state
																// loops below work the same way.
																for (int b = 0; b < jsonArray
																		.length(); b++) {
																	mTpdExtend
																			.setSetdevstat(jsonArray
																					.getInt(b));
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													// 音量
													if (mTpdInfo
															.getCmd()
															.equals("getvolume")) {
														String tpdInfo = mTpdInfo
																.getTpdinfo();
														try {
															if (!TextUtils
																	.isEmpty(tpdInfo)) {
																JSONArray jsonArray = new JSONArray(
																		tpdInfo);
																for (int b = 0; b < jsonArray
																		.length(); b++) {
																	mTpdExtend
																			.setBgmVol(jsonArray
																					.getInt(b));
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													// 本地电台
													if (mTpdInfo
															.getCmd()
															.equals("getlocalfmfreq")) {
														// 清空值
														fmList.clear();
														String tpdInfo = mTpdInfo
																.getTpdinfo();
														try {
															if (!TextUtils.isEmpty(tpdInfo)) {
																JSONArray jsonArray = new JSONArray(
																		tpdInfo);
																for (int a = 0; a < jsonArray
																		.length(); a++) {
																	fmList.add(jsonArray
																			.getString(a));
																}
																mTpdExtend
																		.setBgmlist(fmList);
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													// 当前播放的信息
													if (mTpdInfo
															.getCmd()
															.equals("getplayinginfo")) {
														String tpdInfo = mTpdInfo
																.getTpdinfo();
														try {
															if (!TextUtils
																	.isEmpty(tpdInfo)) {
																JSONArray jsonArray = new JSONArray(
																		tpdInfo);
																if (jsonArray
																		.length() > 0) {
																	// 判断是那种背景音乐
																	String musicType = (String) jsonArray
																			.get(0);
																	// Only the poll reads the FM case. For
																	// ["fm",["station"]] it stores the station name and
																	// makes FM the active source.
																	if (musicType
																			.equals("fm")) {
																		JSONArray jsonArray1 = jsonArray
																				.getJSONArray(1);
																		if (jsonArray1
																				.length() > 0) {
																			// 当前播放的电台名称
																			mTpdExtend
																					.setFm(jsonArray1
																							.getString(0));
																			// 改变显示状态
																			mTpdExtend
																					.setBgmpresent("fm");
																		}
																	}
																	// 外部音乐
																	if (musicType
																			.equals("aux")) {
																		mTpdExtend
																				.setBgmpresent("aux");
																	}
																	// 如果存在且在播放在线电台需设置图片
																	if (musicType
																			.equals("cloudmusic")) {
																		JSONArray jsonArray1 = jsonArray
																				.getJSONArray(1);
																		if (jsonArray1
																				.length() > 2) {
																			// 如果是在线电台
																			BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
																			mBackAudioRadio
																					.setName((String) jsonArray1
																							.get(0));
																			mBackAudioRadio
																					.setPicurl(JavaUtil
																							.decode2Str((String) jsonArray1
																									.get(1)));
																			mBackAudioRadio
																					.setSinger((String) jsonArray1
																							.get(2));
																			// 存入缓存中
																			mTpdExtend
																					.setBackAudioRadio(mBackAudioRadio);
																			// 改变显示状态
																			mTpdExtend
																					.setBgmpresent("cloudmusic");
																		}
																	}
																	// 如果存在且在播放本地音乐需
																	// 设置名称
																	// 本地音乐
																	if (musicType
																			.equals("localmusic")) {
																		JSONArray jsonArray1 = jsonArray
																				.getJSONArray(1);
																		if (jsonArray1
																				.length() > 1) {
																			// 如果是本地音乐
																			BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
																			mBackAudioRadio
																					.setName((String) jsonArray1
																							.get(0));
																			if (jsonArray1.length() > 2)
																			mBackAudioRadio
																					.setSinger((String) jsonArray1
																							.get(2));
																			// 存入缓存中
																			mTpdExtend
																					.setBackAudioRadio(mBackAudioRadio);
																			// 改变显示状态
																			mTpdExtend
																					.setBgmpresent("localmusic");
																		}
																	}
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													// 状态
													if (mTpdInfo
															.getCmd()
															.equals("getplaystat")) {
														String tpdInfo = mTpdInfo
																.getTpdinfo();
														try {
															if (!TextUtils
																	.isEmpty(tpdInfo)) {
																JSONArray jsonArray = new JSONArray(
																		tpdInfo);
																for (int b = 0; b < jsonArray
																		.length(); b++) {
																	mTpdExtend
																			.setBgmMusicSate(jsonArray
																					.getString(b));
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											}
											// A single redraw runs after every command has been
											// parsed, so the power, source and play state are
											// applied together.
											setStauts();
										}
									}
								}
							}
						}

						// With no reply, the cache is reset to the powered-off defaults (volume
						// 50, no source, paused, no stations) and the screen is redrawn. Another
						// attempt follows after 10 seconds while the page stays visible.
						@Override
						public void onFailListener(Object returnObj) {
							// 数据返回失败设置的默认值
							// 关闭电源
							mTpdExtend.setSetdevstat(0);
							// 当前打开的音乐清空
							mTpdExtend.setBgmpresent("none");
							// 清空音乐相关数据
							mTpdExtend.setBgmMusicSate("pause");
							// 音乐音量改变
							mTpdExtend.setBgmVol(50);
							fmList.clear();
							mTpdExtend.setBgmlist(fmList);
							// 刷新界面
							setStauts();
							// 10秒后重新查询
							refreshSelStatusRun();
						}
					}, cmds, null);

		}
	};

	/**
	 * 10秒后重新查询状态
	 */
	public void refreshSelStatusRun() {
		// Removes the queued poll and schedules the next one 10000 ms later. When the page is
		// hidden or the activity is finishing, it only removes the poll, so polling stops until
		// the page becomes visible again.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible) {
			return;
		}
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		mSelStatusHan.postDelayed(selStatusRun, 10000);
	}

	/**
	 * 立刻查询状态
	 */
	public void straightRefreshSelStatusRun() {
		// Same checks as refreshSelStatusRun, but the query is posted with no delay.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible) {
			return;
		}
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		mSelStatusHan.post(selStatusRun);
	}

	/**
	 * 开始拖动时调用
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Removes the queued poll while the volume is being dragged; onStopTrackingTouch schedules
		// the next one.
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	/**
	 * 进度改变时调用
	 * */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * 结束拖动时调用
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The released position is cached and sent with setvolume, and the poll resumes 10 seconds
		// later.
		int progress = seekBar.getProgress();

		mTpdExtend.setBgmVol(progress);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setvolume",
				progress);
		refreshSelStatusRun();
	}
}
