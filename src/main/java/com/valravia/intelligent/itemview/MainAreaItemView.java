/*
 * Shows one area tile: after inflation it looks up and caches its child views once and sizes the
 * picture from the screen width, and bind() fills the picture, the name and a light on/off icon
 * from a MainItemArea. A long press on the light icon shows the off icon and sends a command to
 * every light of the bound area through ICSControl. The long-press handler reads mArea, so bind()
 * must run before the user can long-press. onMeasure reads the holder built in onFinishInflate, so
 * the view has to be inflated from a layout.
 */
package com.valravia.intelligent.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.MainItemArea;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainAreaItemView extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {
	public String TAG=MainAreaItemView.class.getSimpleName();
	private Context mContext;
	private MainItemArea mArea;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ViewHolder mHolder;

	public MainAreaItemView(Context context) {
		super(context);
		init(context);
	}

	public MainAreaItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	/**
	 * The loader and options come from the shared ApplicationContext, and the null check means
	 * they are fetched only on the first call.
	 */
	private void init(Context context) {
		if (mImageLoader == null) {
			mImageLoader = ApplicationContext.getInstance().getImageLoader();
			options = ApplicationContext.getInstance().roomBgOptions;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The guard builds the holder only once, even if onFinishInflate runs again.
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.pic = (ImageView) findViewById(R.id.room_pic);
			mHolder.bg = (ImageView) findViewById(R.id.room_bg);
			mHolder.bgm = (ImageView) findViewById(R.id.room_bgm);
			mHolder.temp = (ImageView) findViewById(R.id.room_temp);
			mHolder.light = (ImageView) findViewById(R.id.room_light);
			mHolder.name = (TextView) findViewById(R.id.room_name);
			mHolder.roomLayout = (LinearLayout) findViewById(R.id.room_layout);
			mHolder.bgm.setOnClickListener(this);
			// The music and temperature icons get click listeners but start hidden, so they take
			// no clicks until something makes them visible.
			mHolder.bgm.setVisibility(View.GONE);
			mHolder.temp.setOnClickListener(this);
			mHolder.temp.setVisibility(View.GONE);
			mHolder.light.setOnLongClickListener(this);
			caclImageSize();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The background is sized to the room layout's size from the previous measure pass, before
		// super measures the children. On the very first pass those sizes are still 0.
		mHolder.bg.getLayoutParams().width = mHolder.roomLayout.getMeasuredWidth();
		mHolder.bg.getLayoutParams().height = mHolder.roomLayout.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void caclImageSize() {
		int width = ScreenUtil.getScreenWidth();
		ViewGroup.LayoutParams params = mHolder.pic.getLayoutParams();
		// The picture's width is the screen width minus 10.5 dp, and its height is 30% of that
		// width, so a 1000 px wide picture is 300 px high.
		params.width = width - ScreenUtil.dip2px(10.5f);
		params.height = (int) (params.width * 0.3);
	}

	public void bind(MainItemArea area, int pos) {
		mArea = area;
		// The area's picture path is appended to a fixed base URL.
		mImageLoader.displayImage("https://www.smarthome.example" + mArea.getAreaPic(),
				mHolder.pic, options);
		mHolder.name.setText(mArea.getAreaName());
		if (area.isLightOn()) {
			mImageLoader.displayImage("drawable://" + R.drawable.ic_liteon,
					mHolder.light);
		} else {
			mImageLoader.displayImage("drawable://" + R.drawable.ic_liteoff,
					mHolder.light);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_light:
			break;
		case R.id.room_bgm:
			break;
		case R.id.room_temp:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.room_light:
			// The off icon is shown at once, without waiting for any reply from the devices.
			mImageLoader.displayImage("drawable://" + R.drawable.ic_liteoff,
					mHolder.light);
			for (int i = 0; i < mArea.getLights().size(); i++) {
				Device light = mArea.getLights().get(i);
				// Lights whose sub type is 2 get "dim" with level 0, and all other lights get
				// "poweroff".
				if (light.getSubType() == 2) {
					ICSControl.ctrlDevice(mContext, light.getDeviceId(),
							"dim",0);
				} else {
					ICSControl.ctrlDevice(mContext, light.getDeviceId(),
							"poweroff");
				}
			}
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/**
	 * Caches the child lookups so bind() does not search the layout again.
	 */
	private static class ViewHolder {
		ImageView light, bgm, temp, pic, bg;
		TextView name;
		LinearLayout roomLayout;
	}

}
