/*
 * Base screen for the app's activities. It keeps every created screen in a static list so
 * clearAllAct can finish them all. It also keeps a second static Vector of screens that the title
 * bar's close button finishes together. Subclasses call setContentView with a layout holding the
 * shared title bar views, then call onBack, onClose, setTitleText and the showTitleRight methods
 * to fill that bar; each of these looks its views up by id, so it must come after setContentView.
 * onStop and onResume share AppManager.TASK_TO_BACK_TIME to refresh the session once after the app
 * returns from the background.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class BaseActivity extends FragmentActivity {
	
	public static final int CLOSE_ALL = -999;

	/**
	 * Intent extra keys shared between screens; in the screens below, INFO_KEY carries a Device
	 * and STRING_KEY carries an image URL.
	 */
	public static final String INFO_KEY = "info";
	public static final String USER_KEY = "user";
	public static final String LIST_KEY = "list";	

	public static final String START_TIME_KEY = "start_time_key";
	public static final String END_TIME_KEY = "end_time_key";
	public static final String ID_KEY = "id";
	
	public static final String STRING_KEY = "string";
	
	public static final String TYPE_KEY = "type";	

	public static final String ACTION_KEY = "action";

	public Context mContext;
	
	public Handler iHandler;

	private boolean mNeedSecurity = true;
	
	public TextView mTitleLeft;
	
	/**
	 * Default back action. onBack(listener, icon) replaces it, and onKeyDown calls whichever
	 * listener is current, so the hardware back key and the title button act the same.
	 */
	public View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	public View.OnClickListener mCloseAllClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This only finishes activities registered through onClose or onCloseFirst, not the
			// whole activityList. onCloseFirst resets this Vector, and onDestroy removes a screen.
			for (Enumeration<Activity> en = activityVector.elements(); en.hasMoreElements();) {
				Activity activity = en.nextElement();
				activity.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which subclasses call after super.onCreate; the title
		// bar comes from the layout rather than the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = this;
		// Each screen joins activityList here and leaves it in onDestroy.
		addActivity(this);
	}

	/**
	 * 设置title背景颜色
	 * 
	 * @param res
	 */
	public void setTitleBackground(int res) {
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleLayout.setBackgroundColor(getResources().getColor(res));
	}
	
	public void onBack() {
		onBack(R.drawable.common_title_back_btn_b);
	}
	
	public void onBack(int icon) {
		onBack(mBackClickListener, icon);
	}

	public void onBack(View.OnClickListener backListener) {
		onBack(backListener, R.drawable.common_title_back_btn_b);
	}
	
	/**
	 * Shows the left title button with the given icon. Bounds are set from the drawable's minimum
	 * size because setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	public void onBack(View.OnClickListener backListener, int icon) {
		// Storing the listener lets onKeyDown route the back key to it. Until some onBack call
		// sets mTitleLeft, it stays null and the back key keeps its default behaviour.
		mBackClickListener = backListener;
		mTitleLeft = (TextView) findViewById(R.id.title_left_btn);
		Drawable drawable = getResources().getDrawable(icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTitleLeft.setCompoundDrawables(drawable, null, null, null);
		mTitleLeft.setOnClickListener(backListener);
		mTitleLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts a new close-all group holding only this activity and drops screens registered
	 * earlier; unlike onClose, it does not show the close button.
	 */
	public void onCloseFirst(Activity activity) {
			activityVector.clear();
			activityVector.add(activity);
	}
	
	/**
	 * Shows the close button and adds the activity to the group. Calling it twice for one activity
	 * puts it in the Vector twice, which onDestroy allows for.
	 */
	public void onClose(Activity activity) {
		TextView mTitleClose = (TextView) findViewById(R.id.title_close_btn);
		mTitleClose.setOnClickListener(mCloseAllClickListener);
		mTitleClose.setVisibility(View.VISIBLE);
		activityVector.add(activity);
	}
	
	public void showTitleRightTextBtn(View.OnClickListener rightClickListener) {
		showTitleRightTextBtn(rightClickListener, R.string.title_right_btn_confirm);
	}
	
	public void hideTitleRightBtn() {
		TextView mTitleRight = (TextView) findViewById(R.id.title_right_btn);
		mTitleRight.setVisibility(View.INVISIBLE);
	}
	
	public void showTitleRightDrableButton(View.OnClickListener rightClickListener,int drawableRes) {
		TextView mTitleRight = (TextView) findViewById(R.id.title_right_btn);
		Drawable drawable = getResources().getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTitleRight.setCompoundDrawables(null, null, drawable, null);
		mTitleRight.setOnClickListener(rightClickListener);
		mTitleRight.setVisibility(View.VISIBLE);
	}
	
	public void showTitleRightTextBtn(View.OnClickListener rightClickListener,int resId) {
		TextView mTitleRight = (TextView) findViewById(R.id.title_right_btn);
		// Clears any icon left by showTitleRightDrableButton, since both methods use the same
		// view.
		mTitleRight.setCompoundDrawables(null, null, null, null);
		mTitleRight.setText(resId);
		mTitleRight.setOnClickListener(rightClickListener);
		mTitleRight.setVisibility(View.VISIBLE);
	}
	
	public void showTitleRightTextBtn(View.OnClickListener rightClickListener,int resId,int colorRes) {
		TextView mTitleRight = (TextView) findViewById(R.id.title_right_btn);
		mTitleRight.setCompoundDrawables(null, null, null, null);
		mTitleRight.setText(resId);
		mTitleRight.setTextColor(getResources().getColor(colorRes));
		mTitleRight.setOnClickListener(rightClickListener);
		mTitleRight.setVisibility(View.VISIBLE);
	}
	
	public void setTitleText(String titlename) {
		TextView mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setVisibility(View.VISIBLE);
	    mTitleText.setText(titlename);
	}
	
	public void setTitleText(int titlename) {
		TextView mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setVisibility(View.VISIBLE);
	    mTitleText.setText(titlename);
	}
	
	public void showActivity(Class<?> cls){
    	Intent intent = new Intent();
    	intent.setClass(this, cls);
    	showActivity(intent);
    }

    public void showActivity(Class<?> cls,int requestCode){
    	Intent intent = new Intent();
    	intent.setClass(this, cls);
    	showActivity(intent, requestCode);    	
    }
    
    /**
     * Always goes through startActivityForResult, here with request code 0, so a started screen
     * can report back through onActivityResult, as the image and fingerprint screens do.
     */
    public void showActivity(Intent intent) {
		showActivity(intent, 0);	
    }

    public void showActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);	
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		// The time is recorded only when no screen of the app is in front; onResume reads it.
		if (!AndroidUtil.isAppOnForeground(mContext)) {
			AppManager.TASK_TO_BACK_TIME = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A nonzero time means the app went to the background since the last resume, so the
		// session is signed again and the mainframe list is reloaded. Resetting to 0 makes this
		// happen once per return.
		if(AppManager.TASK_TO_BACK_TIME != 0) {
			AppManager.sign(mContext);
	    	AppManager.getUserMainframes(mContext);
		}
		AppManager.TASK_TO_BACK_TIME = 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		delActivity(this);
		// remove drops one occurrence per call, so the loop repeats until every copy added by
		// onClose is gone.
		while (activityVector.remove(this)) {
		}
	}

	public void setNeedSecurity(boolean mNeedSecurity) {
		this.mNeedSecurity = mNeedSecurity;
	}
	
	public static void addActivity(Activity act){

		activityList.add(act);
	}

	public static void delActivity(Activity act){
		activityList.remove(act);
	}
	
	public static void clearAllAct(){
		Iterator<Activity> it = activityList.iterator();
		while(it.hasNext()){
			Activity act = it.next();
			// finish only requests the close; entries leave the list later, in onDestroy through
			// delActivity, not during this loop.
			if(!act.isFinishing()){
				act.finish();
			}
		}
	}
	
	private static List<Activity> activityList = new LinkedList<Activity>();
	
	private static Vector<Activity> activityVector = new Vector<Activity>();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over only after onBack has set up the title button. Returning true
		// stops the system from also finishing the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mTitleLeft != null){
				mBackClickListener.onClick(mTitleLeft);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static final int RC_CALL_PHONE_PERM = 124;
	
	private static final int RC_CAMERA_PERM = 123;
}
