package com.valravia.intelligent.utils;

/**
 * Command strings and key codes for the T71. SETDEV_START_OPEN/CLOSE reuse Protocol's
 * "open"/"close". PLAYCMD_PREV ("prev") differs from Protocol.BGM_CONTROL_PRE ("pre").
 */
public class TpdProtocol {
	public static final String PLAYLOCALMUSIC = "playlocalmusic";//播放本地音乐
	public static final String SWITCHTOFM = "switchtofm";//切换天线收音机
	/**
	 * The value is "longdown" with no "set" prefix. SETLONGUP ("longup") is its release
	 * counterpart.
	 */
	public static final String SETLONGDOWN = "longdown";//长点按下
	public static final String PLAYLONGKEY = "playlongkey";//长按键
	public static final String GETDEVSTAT = "getdevstat"; // 获取设备状态
	public static final String GETAPK = "getapk"; // 查询主面板上的应用列表
	public static final String GETAPKICON = "getapkicon"; // 查询应用图标

	public static final String SETDEVSTAT = "setdevstat"; // 设置设备状态
	public static final String SETDEV_START_OPEN = "open"; // 开机
	public static final String SETDEV_START_CLOSE = "close"; // 关机

	public static final String PLAYRECORD = "playrecord"; // 播放记录
	public static final String GETPOSTERLIST = "getposterlist"; // 海报列表
	
	public static final String PLAYPOSTER = "playposter"; // 播放电影
	public static final String SETKEY = "setkey"; // 发送键值
	/**
	 * Sends "getplayerinfo". It differs from GETPLAYINGINFO ("getplayinginfo") only in "player"
	 * versus "playing", and the two are separate commands.
	 */
	public static final String GETPLAYINFO = "getplayerinfo"; // 获取播放信息
	public static final String GETPLAYINGINFO = "getplayinginfo"; // 获取播放中信息

	public static final String SETLONGUP = "longup"; //长点松开
	
	public static final String SEARCHLOCALMUSIC = "searchlocalmusic"; // 获取本地音乐列表

	public static final String GETPLAYRECORD = "getplayrecord"; // 进入影视界面获取播放记录
	public static final String PLAYBIGFILM = "playbigfilm"; // 播放蓝光原生电影
	public static final String PLAYSTEALSAUDIO = "playstealsaudio"; // 是否支持暗音播放
	public static final String STARTAPK = "startapk"; // 启动应用

	public static final String PLAYTIMES = "playtimes"; // 获取T71当前播放的时间 和总时间

	public static final String GETFAVLIST = "getfavlist"; // 获取收藏音乐列表

	public static final String PLAYFAVLIST = "playfavlist"; // 播放某一首收藏的音乐
	public static final String GETLOCALFMFREQ = "getlocalfmfreq"; // 获取本地收音机频率
	public static final String GETRADIO = "getradio"; // 获取收音机信息
	public static final String GETVOLUME = "getvolume"; // 获取音量

	public static final String PLAYCMD = "playcmd"; // 播放控制
	public static final String PLAYCMD_PREV = "prev"; // 上一首
	public static final String PLAYCMD_NEXT = "next"; // 下一首
	/**
	 * Pause is "pause" here but "suspend" for BGM and "suspeed" for video in Protocol. Resume has
	 * its own value rather than reusing a play string.
	 */
	public static final String PLAYCMD_PAUSE = "pause"; // 暂停
	public static final String PLAYCMD_RESUME = "resume"; // 继续播放

	public static final String PLAYCLOUDRADIO = "playcloudradio"; // 使用T71播音云端音频

	public static final String PLAYLOCALFM = "playlocalfm"; // 启动T71收音机播放

	public static final String GETBUILTINMEDIAINFO = "getbuiltinmediainfo"; // 查询T71内置媒体库信息
	public static final String GETPLAYSTAT = "getplaystat"; // 获取播放器播放状态

	public static final String SWITCHTOAUX = "switchtoaux"; // 切换到音乐模式

	public static final String SETMUTE = "setmute"; // 设置T71静音或者恢复静音
	public static final String GETMUTE = "getmute"; // 获取T71是否静音

	public static final String SETVOLUME = "setvolume"; // 设置音乐音量值
	
	//T71	button key
	    /** Key code constant: Menu key. */
	    public static final int KEYCODE_MENU            = 82;
  
	    /** Key code constant: Home key. */
	    public static final int KEYCODE_HOME            = 3;
	    /** Key code constant: Back key. */
	    public static final int KEYCODE_BACK            = 4;
	    /** Key code constant: Directional Pad Up key. */
	    public static final int KEYCODE_DPAD_UP         = 19;
	    /** Key code constant: Directional Pad Down key. */
	    public static final int KEYCODE_DPAD_DOWN       = 20;
	    /** Key code constant: Directional Pad Left key. */
	    public static final int KEYCODE_DPAD_LEFT       = 21;
	    /** Key code constant: Directional Pad Right key. */
	    public static final int KEYCODE_DPAD_RIGHT      = 22;
	    /** Key code constant: Directional Pad Center key. */
	    public static final int KEYCODE_DPAD_CENTER     = 23;
  
	    /** Key code constant: Volume Up key. */
	    public static final int KEYCODE_VOLUME_UP       = 24;
	    /** Key code constant: Volume Down key. */
	    public static final int KEYCODE_VOLUME_DOWN     = 25;
  
	    /** Key code constant: Power key. */
	    public static final int KEYCODE_POWER           = 26;
  
	    /** Key code constant: '0' key. */
	    public static final int KEYCODE_0               = 7;
	    /** Key code constant: '1' key. */
	    public static final int KEYCODE_1               = 8;
	    /** Key code constant: '2' key. */
	    public static final int KEYCODE_2               = 9;
	    /** Key code constant: '3' key. */
	    public static final int KEYCODE_3               = 10;
	    /** Key code constant: '4' key. */
	    public static final int KEYCODE_4               = 11;
	    /** Key code constant: '5' key. */
	    public static final int KEYCODE_5               = 12;
	    /** Key code constant: '6' key. */
	    public static final int KEYCODE_6               = 13;
	    /** Key code constant: '7' key. */
	    public static final int KEYCODE_7               = 14;
	    /** Key code constant: '8' key. */
	    public static final int KEYCODE_8               = 15;
	    /** Key code constant: '9' key. */
	    public static final int KEYCODE_9               = 16;
 
	 
	    // Key code constant: 音乐的播放或暂停键
	    public static final int KEYCODE_MEDIA_PLAY_PAUSE = 85;
	    /**
	     * Keys above reuse android.view.KeyEvent numbers. Digits follow KEYCODE_n = n + 7, so '5'
	     * is 12. This value and KEYCODE_OUTPUT lie above every other key code here.
	     */
	    public static final int KEYCODE_3D = 1005;
	    
	     /**上一页.*/
	    public static final int KEYCODE_PAGE_UP = 92;
	     /**下一页.*/
	    public static final int KEYCODE_PAGE_DOWN =93;
	    
	    /**
	    * 针对T71
	    * Key code constant: 删除键
	    */
	    public static final int KEYCODE_FORWARD_DEL = 67;
	    
	    /**
	     * 1001 is four below KEYCODE_3D (1005). Both stay clear of the other key codes, the
	     * highest of which is 93.
	     */
	    public static final int KEYCODE_OUTPUT  = 1001; //输入 源切换
}
