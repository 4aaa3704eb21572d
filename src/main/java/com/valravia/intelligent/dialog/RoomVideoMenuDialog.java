/*
 * Shows a bottom sheet of a room's video input devices (up to eight icons in two rows) and output
 * devices, and also lets the user drag an input onto an output to route a matrix device. Tapping
 * an input or an output reports that device through OnVideoDevChangeListener and closes the sheet.
 * onCreate fills the device lists and the matrix keyword maps in initData, then builds both icon
 * sets from them. show posts selStatusRun, which reads the matrix's current routing into mMatchup
 * and paints the output icons. A drag runs through onTouch, checkInputTouch, actionDown,
 * actionMove and actionUp, all sharing mTouchInputIndex, and a successful drop animates the
 * floating popup onto the target and calls ctrl to send the routing command.
 */
package com.valravia.intelligent.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.PopWindowRoomVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * 视频菜单对话框
 ******************************************************************************/
@SuppressLint("InflateParams")
public class RoomVideoMenuDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Receives the device the user picked; each callback fires just before the dialog dismisses
	 * itself.
	 */
	public interface OnVideoDevChangeListener{
		void onVideoInputDevChanged(Device device);
		void onVideoOutputDevChanged(Device device);
	}

	private Context mContext;
	/**
	 * Area whose devices initData loads; set once in the constructor.
	 */
	private int mAreaId;

	private LinearLayout mMenuLayout;
	private LinearLayout mOutputLayout;
	/** 输入图标 **/
	private LinearLayout mInputLayout1, mInputLayout2, mInputLayout3, mInputLayout4;
	private LinearLayout mInputLayout5, mInputLayout6, mInputLayout7, mInputLayout8;
	/** 输入图标行 **/
	private LinearLayout mInputLayoutLine1, mInputLayoutLine2;
	/** 输入图标背景 **/
	private RelativeLayout mInputIcon1, mInputIcon2, mInputIcon3, mInputIcon4;
	/**
	 * mInputIcon n is the hit area checkInputTouch tests for slot n, and only while mInputLayout n
	 * is VISIBLE.
	 */
	private RelativeLayout mInputIcon5, mInputIcon6, mInputIcon7, mInputIcon8;
	/** 输入设备列表 **/
	private List<Device> mInList;
	/** 当前触摸输入设备索引 **/
	private int mTouchInputIndex;

	/** 输出设备列表 **/
	private List<Device> mOutList;
	
	/** 匹配关系 key：输出索引，value：输入设备 **/
	private Map<Integer, Device> mMatchup = new HashMap<Integer, Device>();
	
	/** 触摸时间 **/
	private long mTouchTime;
	
	/**
	 * Public and also set through setOnVideoDevChangeListener; when null, taps still dismiss the
	 * dialog but report nothing.
	 */
	public OnVideoDevChangeListener listener;
	/** 查询状态 **/
	private Handler mSelStatusHan = new Handler();
	
	/** 矩阵设备 **/
	private Device mMatrix;
	/** 矩阵设备输入 key：设备ID ; value:keyword **/
	private Map<Integer, String> mMatrixIn = new HashMap<Integer, String>();
	/**
	 * Keyword to device for matrix inputs, the reverse of mMatrixIn; selStatusRun looks up keys
	 * built as "in" plus a number.
	 */
	private Map<String, Device> mMatrixInDev = new HashMap<String, Device>();
	/** 矩阵设备输出 key：设备ID ; value:keyword **/
	private Map<Integer, String> mMatrixOut = new HashMap<Integer, String>();
	/**
	 * Keyword to device for matrix outputs, the reverse of mMatrixOut; selStatusRun looks up keys
	 * built as "out" plus a number.
	 */
	private Map<String, Device> mMatrixOutDev = new HashMap<String, Device>();
	
	/** 移动提示框 **/
	private PopWindowRoomVideo mPopWindow;

	/**
	 * Only stores the context and area; the views and data are built later in onCreate.
	 */
	public RoomVideoMenuDialog(Context context, int theme, int areaId) {
		super(context);
		mContext = context;
		mAreaId = areaId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除应用内标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above must come before setContentView, because Android rejects
		// window features once content is set.
		setContentView(R.layout.dialog_room_video_menu);
		
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// 设置对话框底部显示
		window.setGravity(Gravity.BOTTOM);
		// 关联系统的底部动画
		window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 背景变暗
		// 设置对话框的宽高
		layoutParams.width = ScreenUtil.getScreenWidth();
		// The changed width only takes effect once the attributes are written back here.
		window.setAttributes(layoutParams);
		// 设置背景为透明
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.findViewById(R.id.room_video_menu_colse_btn).setOnClickListener(this);
		
		// Created before any touch, so onTouch can read its size on the very first event.
		mPopWindow = new PopWindowRoomVideo(mContext);

		// 菜单布局
		mMenuLayout = (LinearLayout) this.findViewById(R.id.room_video_menu_layout);
		// All drag handling goes through this one listener on the whole menu, so a drag can leave
		// the input icon and travel over the output icons.
		mMenuLayout.setOnTouchListener(this);

		// Order matters: both view builders read mInList and mOutList, which initData fills.
		initData();
		initInputView();
		initOutputView();
	}

	/** 
	 * 获取数据
	 */
	private void initData(){
		mInList = new ArrayList<Device>();
		mOutList = new ArrayList<Device>();
		
		DeviceDB mDeviceDB = new DeviceDB();
		// Loads the area's devices for the last-used mainframe; they are then sorted by subtype.
		List<Device> list = mDeviceDB.getDevice(ConnMfManager.getLastMainframeCode(), mAreaId, 5);
		
		AbilityDB mAbilityDB = new AbilityDB();
		// Subtypes 257 and 258 go to the input list and 513 and 514 to the output list; others are
		// dropped. Each output is asked for a matrix, and every hit overwrites mMatrix, so the
		// last output that has one wins.
		for (int i = 0; i < list.size(); i++) {
			Device device = list.get(i);
			// 输入设备
			if (device.getSubType() == 257 || device.getSubType() == 258) {
				mInList.add(list.get(i));
			}
			// 输出
			else if (device.getSubType() == 513 || device.getSubType() == 514) {
				mOutList.add(list.get(i));
				// 矩阵
				Integer matrixId = mAbilityDB.checkMatrixByDev(ConnMfManager.getLastMainframeCode(), device.getDeviceId());
				if (matrixId != null) {
					mMatrix = mDeviceDB.getDeviceById(ConnMfManager.getLastMainframeCode(), matrixId);
				}
			}
		}
		
		// Without a matrix the matrix maps stay empty, so drags never highlight or route anything;
		// both databases are still disposed before returning.
		if (mMatrix == null) {
			mDeviceDB.dispose();
			mAbilityDB.dispose();
			return;
		}
		
		// 矩阵输入输出值
		List<Ability> mabList = mAbilityDB.getConstAbilities(mMatrix.getMainframeCode(), mMatrix.getDeviceId());
		// Each constant ability of the matrix names one port: its keyword is the port label and
		// its sigtype, parsed as an integer, is the id of the device on that port. A sigtype that
		// is not an integer throws NumberFormatException. "in" is tested first, so a keyword
		// containing both words counts as an input.
		for (int i = 0; i < mabList.size(); i++) {
			// 输入
			if (mabList.get(i).getKeyword().contains("in")) {
				Device device = mDeviceDB.getDeviceById(ConnMfManager.getLastMainframeCode(), Integer.parseInt(mabList.get(i).getSigtype()));
				if (device != null) {
					mMatrixIn.put(Integer.parseInt(mabList.get(i).getSigtype()), mabList.get(i).getKeyword());
					mMatrixInDev.put(mabList.get(i).getKeyword(), device);
					// isExist is cleared when mInList already holds a device with this id, so a
					// device that is both in the area and on a matrix input is listed once. Only
					// unseen devices are appended after the area's own inputs.
					boolean isExist = true;
					for (int j = 0; j < mInList.size(); j++) {
						if (mInList.get(j).getDeviceId() == device.getDeviceId()) {
							isExist = false;
							break;
						}
					}
					if (isExist) {
						mInList.add(device);
					}
				}
			}
			// 输出
			else if (mabList.get(i).getKeyword().contains("out")) {
				// Output ports only fill the maps; mOutList keeps just the area's outputs, so a
				// matrix output with no matching area device never gets an icon.
				Device device = mDeviceDB.getDeviceById(ConnMfManager.getLastMainframeCode(), Integer.parseInt(mabList.get(i).getSigtype()));
				if (device != null) {
					mMatrixOut.put(Integer.parseInt(mabList.get(i).getSigtype()), mabList.get(i).getKeyword());
					mMatrixOutDev.put(mabList.get(i).getKeyword(), device);
				}
			}
		}
		
		// Both databases are disposed on this path as well as on the early return.
		mDeviceDB.dispose();
		mAbilityDB.dispose();
	}
	
	/** 
	 * 初始化输入图标
	 */
	private void initInputView() {
		mInputLayoutLine1 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout_line1);
		mInputLayoutLine2 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout_line2);
		
		mInputLayout1 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout1);
		mInputLayout2 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout2);
		mInputLayout3 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout3);
		mInputLayout4 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout4);
		mInputLayout5 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout5);
		mInputLayout6 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout6);
		mInputLayout7 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout7);
		mInputLayout8 = (LinearLayout) this.findViewById(R.id.room_video_menu_input_layout8);
		// All eight slots start INVISIBLE, which keeps their space, and the loop below reveals one
		// per input.
		mInputLayout1.setVisibility(View.INVISIBLE);
		mInputLayout2.setVisibility(View.INVISIBLE);
		mInputLayout3.setVisibility(View.INVISIBLE);
		mInputLayout4.setVisibility(View.INVISIBLE);
		mInputLayout5.setVisibility(View.INVISIBLE);
		mInputLayout6.setVisibility(View.INVISIBLE);
		mInputLayout7.setVisibility(View.INVISIBLE);
		mInputLayout8.setVisibility(View.INVISIBLE);

		mInputIcon1 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon1);
		mInputIcon2 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon2);
		mInputIcon3 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon3);
		mInputIcon4 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon4);
		mInputIcon5 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon5);
		mInputIcon6 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon6);
		mInputIcon7 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon7);
		mInputIcon8 = (RelativeLayout) this.findViewById(R.id.room_video_menu_input_icon8);
		
		// init Data
		if(!ListUtils.isEmpty(mInList)) {
			// 输入框不超过四个隐藏第二行
			if (mInList.size() < 5) {
				// With four or fewer inputs the second row is removed entirely.
				mInputLayoutLine2.setVisibility(View.GONE);
			}
			// Inputs beyond the eighth are not shown. Example: 6 inputs show slots 1 to 6, keep
			// both rows, and leave slots 7 and 8 invisible but still taking space.
			int size = Math.min(mInList.size(), 8);
			ImageView inLogo = null;
			TextView inName = null;
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					inLogo = (ImageView) mInputLayout1.findViewById(R.id.room_video_menu_input_logo1);
					inName = (TextView) mInputLayout1.findViewById(R.id.room_video_menu_input_name1);
					mInputLayout1.setVisibility(View.VISIBLE);
				}else if (i == 1) {
					inLogo = (ImageView) mInputLayout2.findViewById(R.id.room_video_menu_input_logo2);
					inName = (TextView) mInputLayout2.findViewById(R.id.room_video_menu_input_name2);
					mInputLayout2.setVisibility(View.VISIBLE);
				}else if (i == 2) {
					inLogo = (ImageView) mInputLayout3.findViewById(R.id.room_video_menu_input_logo3);
					inName = (TextView) mInputLayout3.findViewById(R.id.room_video_menu_input_name3);
					mInputLayout3.setVisibility(View.VISIBLE);
				}else if (i == 3) {
					inLogo = (ImageView) mInputLayout4.findViewById(R.id.room_video_menu_input_logo4);
					inName = (TextView) mInputLayout4.findViewById(R.id.room_video_menu_input_name4);
					mInputLayout4.setVisibility(View.VISIBLE);
				}else if (i == 4) {
					inLogo = (ImageView) mInputLayout5.findViewById(R.id.room_video_menu_input_logo5);
					inName = (TextView) mInputLayout5.findViewById(R.id.room_video_menu_input_name5);
					mInputLayout5.setVisibility(View.VISIBLE);
				}else if (i == 5) {
					inLogo = (ImageView) mInputLayout6.findViewById(R.id.room_video_menu_input_logo6);
					inName = (TextView) mInputLayout6.findViewById(R.id.room_video_menu_input_name6);
					mInputLayout6.setVisibility(View.VISIBLE);
				}else if (i == 6) {
					inLogo = (ImageView) mInputLayout7.findViewById(R.id.room_video_menu_input_logo7);
					inName = (TextView) mInputLayout7.findViewById(R.id.room_video_menu_input_name7);
					mInputLayout7.setVisibility(View.VISIBLE);
				}else if (i == 7) {
					inLogo = (ImageView) mInputLayout8.findViewById(R.id.room_video_menu_input_logo8);
					inName = (TextView) mInputLayout8.findViewById(R.id.room_video_menu_input_name8);
					mInputLayout8.setVisibility(View.VISIBLE);
				}
				
				// inLogo and inName always hold slot i's views here, because size is at most 8 and
				// each index 0 to 7 has a branch.
				setInputView(mInList.get(i),inLogo,inName);
			}
		}else {
			// With no inputs both rows are removed, so checkInputTouch finds no visible slot and
			// every touch is ignored.
			mInputLayoutLine1.setVisibility(View.GONE);
			mInputLayoutLine2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes the text after the first comma as the name and the text before it as the logo key.
	 * Example: description "Box A,Lounge" gives name "Lounge" and key "boxa". Without a comma the
	 * name view keeps its layout text.
	 */
	private void setInputView(Device device,ImageView inLogo,TextView inName){
		String[] codes = device.getDeviceDes().split(",");
		if (codes.length > 1) {
			inName.setText(codes[1]);
		}
		// Lower-cases the key and strips all whitespace, so spacing and case in the description do
		// not affect matching.
		String codeStr = codes[0].toLowerCase().replaceAll("\\s*", "");
		// The first resource string found inside the key wins. Only this first resource is
		// lower-cased before the test; the others are compared as stored. If none match, the logo
		// keeps its layout default.
		if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_appletv).toLowerCase())) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_appletv);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_xiaomi))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_xiaomi);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_leshi))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_leshi);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_tianmao))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_tianmao);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_dvd))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_dvd);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_huashu))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_huashu);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_huawei))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_huawei);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_amplifier))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_amplifier);
		} else if (codeStr.contains(mContext.getResources().getString(R.string.room_video_menu_satellite))) {
			inLogo.setImageResource(R.drawable.room_video_menu_input_logo_satellite);
		} 
	}

	/** 
	 * 初始化输出图标
	 */
	private void initOutputView() {

		mOutputLayout = (LinearLayout) this.findViewById(R.id.room_video_menu_output_layout);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view;
		// One inflated view per output, added in mOutList order, so child i of mOutputLayout
		// always belongs to mOutList entry i; the touch and status code rely on this.
		for (int i = 0; i < mOutList.size(); i++) {
			// 加载所需布局
			view = mInflater.inflate(R.layout.view_room_video_menu_output, null);
			// data
			View outputView = view.findViewById(R.id.room_video_menu_output_icon);
			// The icon's tag is the list position, which onClick reads back to pick the device.
			outputView.setTag(i);
			TextView textView = (TextView) view.findViewById(R.id.room_video_menu_output_name);
			
			Device device = mOutList.get(i);
			String[] codes = device.getDeviceDes().split(",");
			if (codes.length > 1) {
				textView.setText(codes[1]);
			}
			outputView.setOnClickListener(this);

			// The root's tag is the device id, which selStatusRun compares to find the child for a
			// matrix output.
			view.setTag(device.getDeviceId());
			
			// 添加到输出布局
			mOutputLayout.addView(view);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Input icons are not clickable views; taps on them are detected in onTouch instead.
		switch (view.getId()) {
		case R.id.room_video_menu_colse_btn:
			this.dismiss();
			break;
		case R.id.room_video_menu_output_icon:
			if (listener != null) {
				// The tag set in initOutputView is the position in mOutList.
				listener.onVideoOutputDevChanged(mOutList.get((Integer)view.getTag()));
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * index is zero-based; an index at or past the list size does nothing and leaves the dialog
	 * open.
	 */
	public void inputIconOnClick(int index){
		if (index < mInList.size()) {
			Device inDev = mInList.get(index);
			if (listener != null) {
				listener.onVideoInputDevChanged(inDev);
			}
			this.dismiss();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// w and h place the popup's top-left so that its centre sits under the finger. Example: a
		// touch at x 300 with a popup 120 wide gives w 240.
		int w = (int) event.getX() - mPopWindow.getWidth() / 2;
		int h = (int) event.getY() - mPopWindow.getHeight() / 2;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN
				if (checkInputTouch((int)event.getX(), (int)event.getY())) {
					// The press time marks a possible tap, judged on release.
					mTouchTime = System.currentTimeMillis();
					
					actionDown(w, h, event);

					// Consuming the down event is what lets this view keep receiving the gesture's
					// move and up events; touches outside an input icon return false and are left
					// alone.
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				// MOVE
				actionMove(w, h, event);

				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP
				actionUp(event);
				
				// A release within 200 ms of the press counts as a tap on the input.
				// mTouchInputIndex is one-based, hence the minus one.
				if (mTouchTime != 0 && (System.currentTimeMillis() - mTouchTime) < 200) {
					inputIconOnClick(mTouchInputIndex - 1);
				}
				// Resetting to 0 stops a later up or cancel without a fresh press from counting as
				// a tap.
				mTouchTime = 0;
				// Up and cancel share this path, so a cancelled gesture can still complete a drop
				// or a tap.
				return false;
		}
		return false;
	}
	
	/** 
	 * 按下动作
	 * @param w 提示框左上角x坐标
	 * @param h 提示框左上角y坐标
	 * @param event
	 */
	private void actionDown(int w, int h, MotionEvent event){
		// Only an input that sits on a matrix input shows the floating popup and lights up
		// targets; other inputs can only be tapped.
		String in = checkInputInMatrix(mInList.get(mTouchInputIndex - 1).getDeviceId());
		if (!TextUtils.isEmpty(in)) {
			View outputView;
			mPopWindow.setImage(mInList.get(mTouchInputIndex - 1).getDeviceDes());
			mPopWindow.showAtLocation(mMenuLayout, Gravity.TOP | Gravity.START, w, h);

			// 选择
			for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
				// Output icons that are matrix outputs get the activation look to mark them as
				// drop targets; the others keep their current look.
				String out = checkOutputInMatrix(mOutList.get(i).getDeviceId());
				if (!TextUtils.isEmpty(out)) {
					LinearLayout outputLayout = (LinearLayout) mOutputLayout.getChildAt(i);
					outputView = outputLayout.findViewById(R.id.room_video_menu_output_icon);
					final View outputTray = outputLayout.findViewById(R.id.room_video_menu_output_tray);

					// 图标、托盘激活
					outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_activation);
					outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_activation);
				}
			}
		}
	}
	
	/** 
	 * 移动动作
	 * @param w 提示框左上角x坐标
	 * @param h 提示框左上角y坐标
	 * @param event
	 */
	private void actionMove(int w, int h, MotionEvent event){
		// Moves the popup with the finger, then re-tests each matrix output: the one under the
		// touch point gets the hover look and the rest the activation look.
		String in = checkInputInMatrix(mInList.get(mTouchInputIndex - 1).getDeviceId());
		if (!TextUtils.isEmpty(in)) {
			mPopWindow.update(w, h, mPopWindow.getWidth(), mPopWindow.getHeight());
			
			View outputView;
			int[] location;
			int top, bottom, left, right;
			// 碰撞检测
			for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
				String out = checkOutputInMatrix(mOutList.get(i).getDeviceId());
				if (!TextUtils.isEmpty(out)) {
					LinearLayout outputLayout = (LinearLayout) mOutputLayout.getChildAt(i);
					outputView = outputLayout.findViewById(R.id.room_video_menu_output_icon);
					final View outputTray = outputLayout.findViewById(R.id.room_video_menu_output_tray);

					// Bounds are the icon's window position plus its size; the test is strict, so
					// a point on an edge counts as outside.
					location = new int[2];
					outputView.getLocationInWindow(location);
					top = location[1];
					bottom = top + outputView.getHeight();
					left = location[0];
					right = left + outputView.getWidth();
					if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
						// 图标、托盘悬停
						outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_hover);
						outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
					} else {
						// 图标、托盘激活
						outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_activation);
						outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_activation);
					}
				}
			}
		}
	}
	
	/** 
	 * 释放动作
	 * @param event
	 */
	private void actionUp(MotionEvent event){
		// hasFit records whether any output took the drop. Without one the popup is dismissed at
		// the end of this method; with one the animation dismisses it when it finishes.
		boolean hasFit = false;
		// 匹配
		for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
			LinearLayout outputLayout = (LinearLayout) mOutputLayout.getChildAt(i);
			final View outputView = outputLayout.findViewById(R.id.room_video_menu_output_icon);
			final View outputTray = outputLayout.findViewById(R.id.room_video_menu_output_tray);
			// 图标、托盘常态
			outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_normal);
			outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_normal);

			int[] location = new int[2];
			outputView.getLocationInWindow(location);
			int top = location[1];
			int bottom = top + outputView.getHeight();
			int left = location[0];
			int right = left + outputView.getWidth();
			// Checked for every child: a drop needs the dragged input and this output both to be
			// matrix ports and the point to be inside this icon.
			String in = checkInputInMatrix(mInList.get(mTouchInputIndex - 1).getDeviceId());
			String out = checkOutputInMatrix(mOutList.get(i).getDeviceId());
			if (!TextUtils.isEmpty(in) && event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom && !TextUtils.isEmpty(out)) {
				hasFit = true;
				// Clearing any running animation lets a new drop on the same output restart it.
				outputLayout.clearAnimation();

				// 图标、托盘悬停
				outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_hover);
				outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);

				// 动画
				MoveAnimation anim = new MoveAnimation(outputLayout, mPopWindow, (int) event.getX(), (int) event.getY(), left + outputView.getWidth() / 2,
						top + outputView.getHeight() / 2);
				// The popup slides from the release point to the icon's centre over 100 ms.
				anim.setDuration(100);
				outputLayout.startAnimation(anim);
				
				// The matchup is recorded before ctrl sends the command, so the output shows the
				// input whether or not the command later succeeds.
				mMatchup.put(i, mInList.get(mTouchInputIndex - 1));
				
				ctrl(mTouchInputIndex - 1, i);
			}else if(mMatchup.get(i) != null){
				// 图标、托盘选择
				outputView.setBackgroundResource(R.drawable.room_video_menu_output_select_bg);
				outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
			}else {
				// 图标、托盘常态
				outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_normal);
				outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_normal);
			}

		}

		if (!hasFit && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}
	
	/** 
	 * 控制
	 * @param inPosition
	 * @param outPsition
	 */
	private void ctrl(int inPosition, int outPsition) {
		// Returns at once when initData found no matrix.
		if (mMatrix == null) {
			return;
		}
		
		Device inDev = mInList.get(inPosition);
		Device outDev = mOutList.get(outPsition);
		
		// Both lookups go by device id; the keywords are turned into port numbers by
		// JavaUtil.getNumberByString before sending.
		String in = mMatrixIn.get(inDev.getDeviceId());
		String out = mMatrixOut.get(outDev.getDeviceId());
		
		int inIndex = JavaUtil.getNumberByString(in);
		int outIndex = JavaUtil.getNumberByString(out);
		
		// The command runs asynchronously; success is ignored and failure only shows a toast,
		// leaving mMatchup as already set.
		ICSControl.ctrlMatrix(mContext, mMatrix.getDeviceId(), inIndex, outIndex, new ICSAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(Object results) {}
			
			@Override
			public void onFailListener(Object results) {
				
				AndroidUtil.showToast(mContext, R.string.room_video_matrix_ctrl_failed);
			}
		});
	}
	
	/** 
	 * 移动动画
	 */
	private static class MoveAnimation extends Animation {
		/**
		 * output is the layout the animation runs on and is restyled when it ends; window is the
		 * popup that is actually moved each frame.
		 */
		private LinearLayout output;
		private PopWindowRoomVideo window;

		// 开始位置的坐标
		private float startX;
		private float startY;

		// 拖动的距离
		private float dx;
		private float dy;

		private MoveAnimation(LinearLayout output, PopWindowRoomVideo window, int startX, int startY, int x, int y) {
			this.output = output;
			this.window = window;
			this.startX = startX;
			this.startY = startY;
			// dx and dy are the distance from the release point to the target centre. Example:
			// start 100,400 and target 300,600 give dx 200 and dy 200.
			dx = x - startX;
			dy = y - startY;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			super.applyTransformation(interpolatedTime, transformation);
			float x, y;
			// Before the end, the point moves linearly with interpolatedTime, truncated to whole
			// pixels; at 0.5 the example gives 200,500.
			if (interpolatedTime < 1.0f) {
				x = startX + (int) (dx * interpolatedTime);
				y = startY + (int) (dy * interpolatedTime);
			} else {
				// The last frame lands exactly on the target, shows the output as selected with
				// the popup's image as its logo, and dismisses the popup.
				x = startX + dx;
				y = startY + dy;

				View outputView = output.findViewById(R.id.room_video_menu_output_icon);
				final View outputTray = output.findViewById(R.id.room_video_menu_output_tray);
				ImageView outputLogo = (ImageView) output.findViewById(R.id.room_video_menu_output_logo);
				// 图标、托盘选择
				outputView.setBackgroundResource(R.drawable.room_video_menu_output_select_bg);
				outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
				outputLogo.setImageResource(window.getImage());
				
				window.dismiss();
			}
			// As in onTouch, the popup is centred on the computed point; this update also runs
			// after the dismiss on the final frame.
			int w = (int) x - window.getWidth() / 2;
			int h = (int) y - window.getHeight() / 2;
			window.update(w, h, window.getWidth(), window.getHeight());
		}
	}
	
	/**
	 * Resets mTouchInputIndex to 0, then tests visible slots 1 to 8 in order against their icon
	 * bounds in window coordinates, strict on every edge. The first hit stores its one-based
	 * number and returns true. Example: a touch inside icon 3 sets the index to 3, which maps to
	 * mInList entry 2.
	 */
	private boolean checkInputTouch(int x, int y) {
		mTouchInputIndex = 0;
		int[] location; 
		int top, bottom, left, right;
		if (mInputLayout1.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon1.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon1.getHeight();
			left = location[0];
			right = left + mInputIcon1.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 1;
				return true;
			}
		}
		if (mInputLayout2.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon2.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon2.getHeight();
			left = location[0];
			right = left + mInputIcon2.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 2;
				return true;
			}
		}
		if (mInputLayout3.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon3.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon3.getHeight();
			left = location[0];
			right = left + mInputIcon3.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 3;
				return true;
			}
		}
		if (mInputLayout4.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon4.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon4.getHeight();
			left = location[0];
			right = left + mInputIcon4.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 4;
				return true;
			}
		}
		if (mInputLayout5.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon5.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon5.getHeight();
			left = location[0];
			right = left + mInputIcon5.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 5;
				return true;
			}
		}
		if (mInputLayout6.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon6.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon6.getHeight();
			left = location[0];
			right = left + mInputIcon6.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 6;
				return true;
			}
		}
		if (mInputLayout7.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon7.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon7.getHeight();
			left = location[0];
			right = left + mInputIcon7.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 7;
				return true;
			}
		}
		if (mInputLayout8.getVisibility() == View.VISIBLE) {
			location = new int[2];
			mInputIcon8.getLocationInWindow(location);
			top = location[1];
			bottom = top + mInputIcon8.getHeight();
			left = location[0];
			right = left + mInputIcon8.getWidth();
			if (x > left && x < right && y > top && y < bottom) {
				mTouchInputIndex = 8;
				return true;
			}
		}
		
		return false;
	}
	
	/** 
	 * 检查输入
	 * @param deviceId
	 * @return 矩阵输入keyword
	 */
	private String checkInputInMatrix(int deviceId) {
		// Gives the matrix input keyword for the device, or null when it is on no matrix input;
		// callers test the result with TextUtils.isEmpty.
		return mMatrixIn.get(deviceId);
	}
	
	/** 
	 * 检查输出
	 * @param deviceId
	 * @return 矩阵输出keyword
	 */
	private String checkOutputInMatrix(int deviceId) {
		// Gives the matrix output keyword for the device, or null when it is on no matrix output.
		return mMatrixOut.get(deviceId);
	}

	/** 
	 * 设置视频变化监听器
	 * @param listener
	 */
	public void setOnVideoDevChangeListener(OnVideoDevChangeListener listener) {
		// Replaces any earlier listener; null turns the callbacks off.
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		
		// Each show posts one status query, so the routing shown is refreshed every time the
		// dialog opens.
		mSelStatusHan.post(selStatusRun);
	}
	
	/** 
	 * 查询矩阵状态
	 */
	Runnable selStatusRun = new Runnable() {
		
		@Override
		public void run() {
			// There is nothing to query without a matrix.
			if (mMatrix == null) {
				return;
			}
			
			final int[] devIDs = new int[]{mMatrix.getDeviceId()};
			// Asks for the status of the matrix device alone; only the first device entry of the
			// result is read.
			ICSAsyncTaskManager.getInstance().executeTask(7, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
				
				@Override
				public void onSuccessListener(Object results) {
					ICSDevicesStatus status = (ICSDevicesStatus) results;
					List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
					if (!ListUtils.isEmpty(devstatus)) {
						List<ICSStatus> list = devstatus.get(0).getStatus();
						if (!ListUtils.isEmpty(list)) {
							for (int i = 0; i < list.size(); i++) {
								// Each ability starting with "output" carries the input number
								// routed to that output as its value, parsed as an integer; a
								// non-numeric value throws NumberFormatException. The keys built
								// as "in" and "out" plus those numbers must match keywords loaded
								// in initData for anything to show.
								if (list.get(i).getAbility().startsWith("output")) {
									int inIndex = Integer.parseInt(list.get(i).getValue());
									int outIndex = JavaUtil.getNumberByString(list.get(i).getAbility());
									if (mMatrixInDev.containsKey("in" + inIndex)) {
										Device inDev = mMatrixInDev.get("in" + inIndex);
										if (mMatrixOutDev.containsKey("out" + outIndex)) {
											Device outDev = mMatrixOutDev.get("out" + outIndex);
											
											// 设置状态
											for (int j = 0; j < mOutputLayout.getChildCount(); j++) {
												// Finds the output child by the device id in its
												// root tag; the map key is that child's position,
												// the same key actionUp uses.
												int deviceId = (Integer) mOutputLayout.getChildAt(j).getTag();
												if (deviceId == outDev.getDeviceId()) {
													mMatchup.put(j, inDev);
													// Redraws every output after each match found.
													showOutPutView();
													break;
												}
											}
											
										}
									}
								}
							}
						}
					}
				}
				
				@Override
				public void onFailListener(Object results) {}
			}, new Object[]{devIDs});
			
		}
	};

	/** 
	 * 显示输出组
	 */
	private void showOutPutView(){
		
		// Paints each output from mMatchup: a matched one gets the selected look and a logo chosen
		// from the input device's description, an unmatched one the normal look with its logo
		// cleared by resource 0.
		View outputView;
		for (int i = 0; i < mOutputLayout.getChildCount(); i++) {
			View view = mOutputLayout.getChildAt(i);
			if (view != null) {
				outputView = view.findViewById(R.id.room_video_menu_output_icon);
				final View outputTray = view.findViewById(R.id.room_video_menu_output_tray);
				ImageView outputLogo = (ImageView) view.findViewById(R.id.room_video_menu_output_logo);
				
				if (mMatchup.get(i) != null) {
					// 图标、托盘选择
					outputView.setBackgroundResource(R.drawable.room_video_menu_output_select_bg);
					outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_hover);
					outputLogo.setImageResource(MyAppUtil.getVideoImage(mContext, mMatchup.get(i).getDeviceDes()));
				}else {
					// 图标、托盘常态
					outputTray.setBackgroundResource(R.drawable.room_video_menu_output_tray_normal);
					outputView.setBackgroundResource(R.drawable.room_video_menu_output_dashed_normal);
					outputLogo.setImageResource(0);
				}
			}
		}
	}
}
