/*
 * Binds a list of mixed BCategory and EglSong items to rows that show a name and an image. getView
 * reuses each row's ViewHolder through the view tag, and bind chooses an image path from the item,
 * falling back to built-in drawable URIs. The image is then loaded with Universal Image Loader.
 * The path is also stored as the ImageView's tag, so a load that finishes after the row has been
 * recycled is dropped.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class JdCategoryAdapter extends BaseAdapter {

	private Context mContext;

	private List<Object> mDatas;

	/**
	 * Turns on name-based default icons; only the three-argument constructor can set it, and the
	 * two-argument one passes false.
	 */
	private boolean mFirst;
	
	public JdCategoryAdapter(Context mContext, List<Object> data) {
		this(mContext, data, false);
	}

	public JdCategoryAdapter(Context mContext, List<Object> data, boolean first) {
		this.mContext = mContext;
		this.mDatas = data;
		mFirst = first;
	}

	@Override
	public int getCount() {
		// A null list reports no rows, and getItem then returns null.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_jd_category, parent, false);
			// The holder looks up its views once for each inflated row.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}

	static class ViewHolder {
		public TextView categoryName;
		public ImageView categoryImg;
		public ImageView next;
		public ViewHolder(View view) {
			categoryName = (TextView)view.findViewById(R.id.category_name);
			categoryImg = (ImageView)view.findViewById(R.id.category_img);
			next = (ImageView)view.findViewById(R.id.next);
		}
		
	}

	@SuppressLint("ResourceAsColor")
	private void bind(final ViewHolder holder, int position) {
		// An item that is neither type gets the default image and keeps whatever name text the
		// recycled row had.
		Object object = mDatas.get(position);
		String imgPath = null;
		if (object instanceof BCategory) {
			final BCategory category = (BCategory) object;
			holder.categoryName.setText(category.getName());
			imgPath = category.getImagePath();
			// Name-based icons apply only when the category has no image of its own and mFirst is
			// set; a name not matched below falls through to the default.
			if (imgPath == null && mFirst) {
				if (category.getName().equals("主机本地歌曲")) {
					imgPath = "drawable://2131231009";
				} else if (category.getName().equals("音乐")) {
					imgPath = "drawable://2131231010";
				} else if (category.getName().equals("电台")) {
					imgPath = "drawable://2131231011";
				} else if (category.getName().equals("广播")) {
					imgPath = "drawable://2131231007";
				} else if (category.getName().equals("儿童")) {
					imgPath = "drawable://2131231008";
				}
				
			}
		} else if (object instanceof EglSong) {
			final EglSong song = (EglSong) object;
			holder.categoryName.setText(song.getName());
			imgPath = song.getImgPath();
		}

		// Catches both null and empty paths, so every row ends up with some URI to load.
		if (TextUtils.isEmpty(imgPath)) {
			imgPath = "drawable://2131231020";
		}
		// The tag is set before loading starts, and onLoadingComplete compares the finished URI
		// against it.
		holder.categoryImg.setTag(imgPath);
		ImageLoader.getInstance().displayImage(imgPath, holder.categoryImg, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The holder may have been recycled for another row meanwhile
				if (!TextUtils.isEmpty(imageUri) && imageUri.equals(holder.categoryImg.getTag())) {
					holder.categoryImg.setImageBitmap(loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}

}
