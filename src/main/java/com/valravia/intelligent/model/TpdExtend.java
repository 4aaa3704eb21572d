/*
 * Extends Tpd with state used for HMD players and background audio (BGM) devices: HMD mode and APK
 * choice, a list of TpdHmdApk options, power status, BGM input lists and current input, volume,
 * play state and a radio object. Public constants give the string and int values for HMD modes,
 * power states, BGM input sources and play states, plus default song and singer labels in Chinese
 * and English. No method checks that a field holds one of those constant values; every accessor
 * simply stores or returns its field.
 */
package com.valravia.intelligent.model;

import com.valravia.intelligent.adapter.BackAudioRadioAdapter;

import java.io.Serializable;
import java.util.List;

public class TpdExtend extends Tpd implements Serializable{

	private static final long serialVersionUID = 1L;

	/** Sharpen: HMD功能模式 开机运行*/
	public static final String HMD_STARTAPK = "startapk";
	/** Sharpen: HMD功能模式 播放广告*/
	public static final String HMD_PLAYRECORD = "playrecord";
	/** Sharpen: HMD功能模式 播放大片*/
	public static final String HMD_PLAYBIGFILM = "playbigfilm";
	
	/** Sharpen: TPD设备状态 开机*/
	public static final int TPD_STAT_POWER_ON = 1;
	/** Sharpen: TPD设备状态 关机*/
	public static final int TPD_STAT_POWER_OFF = 0;
	
	/** Sharpen: TPD_BGM广播输入 MUSIC来源 本地*/
	public static final String BACKAUDIO_INPUT_LOCAL_MUSIC = "localmusic";
	/** Sharpen: TPD_BGM广播输入 MUSIC来源 云端*/
	public static final String BACKAUDIO_INPUT_CLOUD_MUSIC = "cloudmusic";
	/** Sharpen: TPD_BGM广播输入 FM收音机*/
	public static final String BACKAUDIO_INPUT_FM = "fm";
	/** Sharpen: TPD_BGM广播输入 AUX*/
	public static final String BACKAUDIO_INPUT_AUX = "aux";
	/** Sharpen: TPD_BGM广播输入 空（未定义）*/
	public static final String BACKAUDIO_INPUT_NONE = "none";
	
	/** Sharpen: TPD_BGM MUSIC 加载歌曲数量*/
	public static final int BACKAUDIO_MUSIC_LOAD_NUM = 900;
	
	/** Sharpen: TPD_BGM播放状态*/
	public static final String TPD_MUSIC_SATE_PAUSE = "pause";
	/**
	 * A String, so compare it with equals against bgmMusicSate rather than with ==.
	 */
	public static final String TPD_MUSIC_SATE_PLAYING = "playing";
	/** Sharpen: TPD_BGM默认歌曲信息*/
	public static final String TPD_MUSIC_DEFAULT_MUSIC = "歌曲名";
	/**
	 * Each default label has an English twin with the _EN suffix; nothing here chooses between
	 * them.
	 */
	public static final String TPD_MUSIC_DEFAULT_MUSIC_EN = "Song";
	public static final String TPD_MUSIC_DEFAULT_SINGER = "歌手名";
	public static final String TPD_MUSIC_DEFAULT_SINGER_EN = "Singer";
	
	/** Sharpen: TPD_BGM默认音量大小*/
	public static final int BACKAUDIO_VOLUME_DEFAULT = 50;
	
	/**
	 * Separate from the check flag below. This one is exposed as the bean property checked through
	 * isChecked and setChecked, while check uses isCheck and setCheck, so the two flags can
	 * disagree.
	 */
	private boolean isChecked;
	private List<TpdHmdApk> tpdHmdApks;
	private String hmdMode;
	private String apkName;
	private String apkPackage;
	private int playTimes;
	
	/** Sharpen: BGM 检测标识*/
	private boolean check;
	/** Sharpen: BGM 存储当前搜索列表*/
	private List<String> bgmlist;
	private String fm;
	private String bgmpresent;
	/** Sharpen: BGM 设备状态（开启/关闭）*/
	private int setdevstat;
	/**
	 * The input list and the input protocol list are not linked; code that pairs their entries by
	 * index must keep their sizes equal itself.
	 */
	private List<String> bgmInputList;
	private List<String> bgmInputProtocolList;
	private String bgmInput;
	private String hmdTpdName;
	/**
	 * A String, unlike the int setdevstat, so the int constants TPD_STAT_POWER_ON and
	 * TPD_STAT_POWER_OFF cannot be compared with it directly.
	 */
	private String hmdSetdevstat;
	/** Sharpen: BGM 音量*/
	private int bgmVol;
	/** Sharpen: BGM 输入模式详情*/
	private String bgmInputDetail;
	/** Sharpen: BGM 音乐播放状态*/
	private String bgmMusicSate;
	/** Sharpen: BGM 收音机*/
	private BackAudioRadioAdapter.BackAudioRadio backAudioRadio;
	
	
	
	
	public List<TpdHmdApk> getTpdHmdApks() {
		return tpdHmdApks;
	}
	public void setTpdHmdApks(List<TpdHmdApk> tpdHmdApks) {
		this.tpdHmdApks = tpdHmdApks;
	}
	/**
	 * BackAudioRadio comes from the adapter package. When this field is non-null it must be
	 * Serializable too, or serializing a TpdExtend throws NotSerializableException.
	 */
	public BackAudioRadioAdapter.BackAudioRadio getBackAudioRadio() {
		return backAudioRadio;
	}
	public void setBackAudioRadio(BackAudioRadioAdapter.BackAudioRadio backAudioRadio) {
		this.backAudioRadio = backAudioRadio;
	}
	public String getFm() {
		return fm;
	}
	public void setFm(String fm) {
		this.fm = fm;
	}
	public List<String> getBgmlist() {
		return bgmlist;
	}
	public void setBgmlist(List<String> bgmlist) {
		this.bgmlist = bgmlist;
	}
	public String getBgmpresent() {
		return bgmpresent;
	}
	public void setBgmpresent(String bgmpresent) {
		this.bgmpresent = bgmpresent;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	/**
	 * An int status that fits the int constants TPD_STAT_POWER_ON (1) and TPD_STAT_POWER_OFF (0);
	 * a new object reads 0, equal to TPD_STAT_POWER_OFF, until set.
	 */
	public int getSetdevstat() {
		return setdevstat;
	}
	public void setSetdevstat(int setdevstat) {
		this.setdevstat = setdevstat;
	}
	public List<String> getBgmInputList() {
		return bgmInputList;
	}
	public void setBgmInputList(List<String> bgmInputList) {
		this.bgmInputList = bgmInputList;
	}
	public List<String> getBgmInputProtocolList() {
		return bgmInputProtocolList;
	}
	public void setBgmInputProtocolList(List<String> bgmInputProtocolList) {
		this.bgmInputProtocolList = bgmInputProtocolList;
	}
	public String getHmdMode() {
		return hmdMode;
	}
	public void setHmdMode(String hmdMode) {
		this.hmdMode = hmdMode;
	}
	public String getBgmInput() {
		return bgmInput;
	}
	public void setBgmInput(String bgmInput) {
		this.bgmInput = bgmInput;
	}
	/**
	 * bgmVol is not initialised to BACKAUDIO_VOLUME_DEFAULT, so a fresh object reports 0 until
	 * setBgmVol is called; no range is enforced.
	 */
	public int getBgmVol() {
		return bgmVol;
	}
	public void setBgmVol(int bgmVol) {
		this.bgmVol = bgmVol;
	}
	public String getBgmInputDetail() {
		return bgmInputDetail;
	}
	public void setBgmInputDetail(String bgmInputDetail) {
		this.bgmInputDetail = bgmInputDetail;
	}
	public String getBgmMusicSate() {
		return bgmMusicSate;
	}
	public void setBgmMusicSate(String bgmMusicSate) {
		this.bgmMusicSate = bgmMusicSate;
	}
	public String getHmdTpdName() {
		return hmdTpdName;
	}
	public void setHmdTpdName(String hmdTpdName) {
		this.hmdTpdName = hmdTpdName;
	}
	public String getHmdSetdevstat() {
		return hmdSetdevstat;
	}
	public void setHmdSetdevstat(String hmdSetdevstat) {
		this.hmdSetdevstat = hmdSetdevstat;
	}
	public String getApkPackage() {
		return apkPackage;
	}
	public void setApkPackage(String apkPackage) {
		this.apkPackage = apkPackage;
	}
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public int getPlayTimes() {
		return playTimes;
	}
	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}
}
