/*
 * Backs a list in which each row shows up to two system background images, taken from a map keyed
 * "image1" and "image2". getView inflates a row or reuses one and keeps its two ImageViews in a
 * ViewHolder. bind then clears what the row showed before, tags each view with its URL and starts
 * a load through MyAppUtil.displayImage, using the shared ImageLoader and options from
 * ApplicationContext. Tapping an image starts ChooseSysImageCheckActivity for a result and passes
 * that image's URL, so mContext must be an Activity.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.ChooseSysImageCheckActivity;
import com.valravia.intelligent.model.RoomBg;
import com.valravia.intelligent.utils.MyAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class ChooseSysImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each map is one row. bind reads "image1" with no null check, so every map must hold it;
	 * "image2" may be absent, which leaves the second slot empty.
	 */
	private List<HashMap<String, RoomBg.RoomBgInfo>> mDatas;	
	private ImageLoader mImageLoader;
	
	private DisplayImageOptions mOptions;
	
	public ChooseSysImageAdapter(Context mContext, List<HashMap<String, RoomBg.RoomBgInfo>> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		
		// The loader and display options come from the application singleton, so every row shares
		// one loader and one set of options.
		mImageLoader = ApplicationContext.getInstance().getImageLoader();
		mOptions = ApplicationContext.getInstance().roomBgOptions;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose_sys_image, parent, false);
			holder = new ViewHolder();
			holder.image1 = (ImageView) convertView.findViewById(R.id.choose_sys_image_1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.choose_sys_image_2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		
		return convertView;
	}
	
	
	@SuppressLint("ResourceAsColor")
	private void bind(final ViewHolder holder, int position) {
		// A reused row still holds the previous position's bitmaps and listeners, so they are
		// cleared first; otherwise the old image could show, or be tapped, until the new load
		// finishes.
		holder.image1.setImageBitmap(null);
		holder.image2.setImageBitmap(null);
		holder.image1.setOnClickListener(null);
		holder.image2.setOnClickListener(null);
		
		HashMap<String, RoomBg.RoomBgInfo> map = mDatas.get(position);
		
		// The second slot is hidden by default and shown again only when the map has "image2".
		// INVISIBLE, unlike GONE, keeps the slot's space in the row.
		holder.image2.setVisibility(View.INVISIBLE);
		
		final String imageUrl = map.get("image1").getImage();
		// The tag records which URL this view now expects. onLoadingComplete compares against it
		// and drops any result meant for an earlier binding of a reused row.
		holder.image1.setTag(imageUrl);
		holder.image1.setOnClickListener(new OnImageClickListener(imageUrl));
		
		MyAppUtil.displayImage(mImageLoader, imageUrl, holder.image1, mOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				holder.image1.setImageResource(0);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				holder.image1.setImageResource(0);
			}
			
			@Override
			public void onLoadingComplete(String imageUrl, View arg1, Bitmap bitmap) {
				// For example, a row bound to position 3 is reused for position 7 while image 3 is
				// still loading. The tag now holds image 7's URL, so the late bitmap for 3 is
				// ignored and never overwrites image 7.
				if(holder.image1.getTag().equals(imageUrl)){
					holder.image1.setImageBitmap(bitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				holder.image1.setImageResource(0);
			}
		});
		
		// The second image is bound only when present, with the same tag check as the first.
		if(map.get("image2") != null){
			holder.image2.setVisibility(View.VISIBLE);
			
			final String imageUrl2 = map.get("image2").getImage();
			holder.image2.setTag(imageUrl2);
			holder.image2.setOnClickListener(new OnImageClickListener(imageUrl2));
			
			MyAppUtil.displayImage(mImageLoader, imageUrl2, holder.image2, mOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					holder.image2.setImageResource(0);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					holder.image2.setImageResource(0);
				}
				
				@Override
				public void onLoadingComplete(String imageUrl2, View arg1, Bitmap bitmap) {
					if(holder.image2.getTag().equals(imageUrl2)){
						holder.image2.setImageBitmap(bitmap);
					}
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					holder.image2.setImageResource(0);
				}
			});
			
		}
		
	}

	/**
	 * Each bind creates a new listener that holds the URL shown at that moment, so a reused row
	 * opens the image it now displays.
	 */
	private class OnImageClickListener implements View.OnClickListener {

		private String imageUrl;
				
		public OnImageClickListener(String imageUrl) {
			super();
			this.imageUrl = imageUrl;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, ChooseSysImageCheckActivity.class);
			// The URL travels in the "string" extra. Request code 4374 is what the activity
			// receives in onActivityResult, and the cast below fails unless mContext is an
			// Activity.
			intent.putExtra("string", imageUrl);
			((Activity) mContext).startActivityForResult(intent, 4374);
		}
		
	}
	
	/**
	 * Stored as the row view's tag, so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView image1;
		ImageView image2;
	}
}
