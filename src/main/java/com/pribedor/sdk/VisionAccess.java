/*
 * Builds QR code bitmaps for door access, either from a dynamic URL fetched through LibHVAccess or
 * from a visitor URL that encodes chosen doors and a validity window. The single instance from
 * getInstance holds the visitor settings. The constructor preselects the doors the native side
 * reports and sets a window from now until the same time next day. setTime and setbSelectDoor
 * change these settings, and GetVisitorQRcode turns them into a URL and then into an image via
 * createBitmap.
 */
package com.pribedor.sdk;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.pribedor.visionint.jni.LibHVAccess;
import com.pribedor.visionint.jni.LibHVSysSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisionAccess {
	private static final String TAG = "VSDK_Access";
	private LibHVAccess mlibHVAccess = LibHVAccess.getInstance();
	private LibHVSysSetting mLibHVSysSetting = LibHVSysSetting.getInstance();
	private static VisionAccess sInstance = null;
	private static Vision mVision = null;
	
	/**
	 * One flag per door slot; getDoorInfoString reads exactly the first ten, so slot i becomes
	 * character i of the door string.
	 */
	private boolean[] bSelectDoor = new boolean[10];
	private List<String>	mDoorList = new ArrayList<String>();

	private int gmCount ;


  	/**
  	 * Start of the visitor validity window; months are zero-based as in Calendar and DatePicker,
  	 * and getDateString adds one when formatting.
  	 */
  	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mStartHour;
	private int mStartMinute;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	private int mEndHour;
	private int mEndMinute;

	
	private VisionAccess(Vision api) {
		Log.d(TAG,"VisionAccess");
		mVision = api;
		
		gmCount = mlibHVAccess.AccessGetQRCodeDoorCount();
		Calendar right_now = Calendar.getInstance();
		mStartYear=right_now.get(Calendar.YEAR);
		mStartMonth=right_now.get(Calendar.MONTH);
		mStartDay=right_now.get(Calendar.DAY_OF_MONTH);
		mStartHour=right_now.get(Calendar.HOUR_OF_DAY);
		mStartMinute=right_now.get(Calendar.MINUTE);
		// visitor code is valid for one day by default
		right_now.add(Calendar.DAY_OF_MONTH, 1);

		mEndYear=right_now.get(Calendar.YEAR);
		mEndMonth=right_now.get(Calendar.MONTH);
		mEndDay=right_now.get(Calendar.DAY_OF_MONTH);
		mEndHour=right_now.get(Calendar.HOUR_OF_DAY);
		mEndMinute=right_now.get(Calendar.MINUTE);
		// Preselects slots below the reported door count, so a count of 3 gives 1110000000 and any
		// count above ten selects all ten.
		for(int i=0; i<10 ; i++){
			if(i<gmCount){
				bSelectDoor[i]=true;
			}else{
				bSelectDoor[i]=false;
			}
		}
	}
	
	public static VisionAccess getInstance() {
		if (sInstance == null) {
			mVision = Vision.getInstance();
			sInstance = new VisionAccess(mVision);
		}
		return sInstance;
	}
	
	public int GetQRcodeEnable(){		
		return mlibHVAccess.AccessGetQRCodeEnable();
	}

	/**
	 * Type 2 yields the visitor code from the current settings; any other value uses the dynamic
	 * URL for argument 1, and an empty URL leaves the result null.
	 */
	public Bitmap GetDefaultQRcode(int show_type){
		String tmpstr;
		Bitmap bmTmp=null;
		if(show_type==2){
			bmTmp = GetVisitorQRcode();
		}else{
			tmpstr = mlibHVAccess.AccessGetDynamicURL(1);
			Log.d(TAG,"VisionAccess"+tmpstr+tmpstr.length());
			if(!tmpstr.isEmpty()){
				bmTmp = createBitmap(tmpstr);
			}
		}
		return bmTmp;
	}

	private Bitmap createBitmap(String url) {
		try {
			// 图像数据转换，使用了矩阵转换
			MultiFormatWriter writer = new MultiFormatWriter();
			// Encodes at 800 by 800; set modules become opaque black and the rest opaque white,
			// stored row by row at y * width + x, and a WriterException makes the method return
			// null.
			BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, 800, 800);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<String> getmDoorList(){
		// Names are loaded from the native side only while the cached list is null or empty, so
		// later calls return the same list.
		if(mDoorList==null || mDoorList.isEmpty()){
			mDoorList = mlibHVAccess.AccessGetQRCodeDoorName();
		}
		return mDoorList;
	}


	/**
	 * Returns the live array, so a caller's edits change the door string of the next visitor code.
	 */
	public boolean[] getbSelectDoor() {
		return bSelectDoor;
	}

	public void setbSelectDoor(boolean[] bSelectDoor) {
		this.bSelectDoor = bSelectDoor;
	}
	
	private String getDoorInfoString(){
		String tmpstr="";
		for(int i=0;i<10;i++){
			if(bSelectDoor[i]){
				tmpstr+="1";
			}else{
				tmpstr+="0";
			}
		}
		return tmpstr;
	}
	
	private String getDateString(int year, int month,int day, int hour,int minute){
		String mYear= String.valueOf(year);
		// Month is zero-based, hence the plus one; parts under ten get a leading zero, so month
		// index 0, hour 9 and minute 7 become 01, 09 and 07.
		String mMonth= String.valueOf(1+month);
		String mDay=  String.valueOf(day);
		String mHour = String.valueOf(hour);
		String mMinute = String.valueOf(minute);
		if(mMonth.length()==1){
			mMonth="0"+mMonth;
		}
		if(mDay.length()==1){
			mDay="0"+mDay;
		}
		if(mHour.length()==1){
			mHour="0"+mHour;
		}
		if(mMinute.length()==1){
			mMinute="0"+mMinute;
		}
		return mYear+"/"+mMonth+"/"+mDay+" "+mHour+":"+mMinute;
	}
	
	
	/**
	 * Type 1 sets the window start and type 2 the end; any other type changes nothing.
	 */
	public void setTime(DatePicker mDatePicker, TimePicker mTimePicker, int iType) {
		if (iType == 1) {
			Log.d(TAG, "set start time ");
			mStartYear=mDatePicker.getYear();
			mStartMonth=mDatePicker.getMonth();
			mStartDay=mDatePicker.getDayOfMonth();
			mStartHour=mTimePicker.getCurrentHour();
			mStartMinute=mTimePicker.getCurrentMinute();
		}else if(iType ==2){
			Log.d(TAG, "set end time ");			
			mEndYear=mDatePicker.getYear();
			mEndMonth=mDatePicker.getMonth();
			mEndDay=mDatePicker.getDayOfMonth();
			mEndHour=mTimePicker.getCurrentHour();
			mEndMinute=mTimePicker.getCurrentMinute();
		}
	}
	public Bitmap GetVisitorQRcode(){
		String tmpstr ;
		String tmpStart,tmpEnd;
		Bitmap bmTmp=null;
		tmpstr = getDoorInfoString();
		tmpStart= getDateString(mStartYear,mStartMonth,mStartDay,mStartHour,mStartMinute);
		tmpEnd= getDateString(mEndYear,mEndMonth,mEndDay,mEndHour,mEndMinute);
		// Receives the ten-character door string plus formatted start and end and returns the URL;
		// an empty result gives a null bitmap.
		tmpstr=mlibHVAccess.AccessGetVistorDynamicURL(tmpstr,tmpStart,tmpEnd);
		if(!tmpstr.isEmpty()){
			bmTmp = createBitmap(tmpstr);			
		}
		Log.d(TAG,tmpstr);
		return bmTmp;
	}
	

}
