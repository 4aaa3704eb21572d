/*
 * Fills a list view with rows that each show a name and an image for one item of a mixed list of
 * BCategory and EglSong objects. getView inflates a row or reuses a recycled one. It caches the
 * row's child views in a ViewHolder stored as the row's tag. bind then sets the text and starts an
 * asynchronous image load through the shared ImageLoader. The expected URL is also stored as the
 * image view's tag, so a load that finishes after the row was recycled for another item is not
 * drawn into it.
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

public class ShengbikeCategoryAdapter extends BaseAdapter {
    private List<Object> mDatas;
    private Context mContext;
    /**
     * When true, a category with no image path gets a built-in drawable chosen by its exact name.
     */
    private boolean mFirst;

    public ShengbikeCategoryAdapter(Context context, List<Object> datas) {
        this(context, datas, false);
    }

    public ShengbikeCategoryAdapter(Context context, List<Object> datas, boolean first) {
        mContext = context;
        mDatas = datas;
        mFirst = first;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // convertView is null when the list has no recycled row to offer. Passing parent with
        // false takes layout params from the parent without attaching the row, which the list view
        // attaches itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shengbike_category, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bind(holder, position);
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    private void bind(final ViewHolder holder, int position) {
        // Reads mDatas directly, so it relies on getView being called only for positions below
        // getCount.
        Object object = mDatas.get(position);
        String url = null;
        if (object instanceof BCategory) {
            BCategory Category = (BCategory) object;
            holder.categoryName.setText(Category.getName());
            url = Category.getImagePath();
            // Applies only when the category has no path and mFirst is set. Any name outside the
            // five listed leaves url null, so the default image below is used.
            if (url == null && mFirst) {
                if (Category.getName().equals("主机本地歌曲")) {
                    url = "drawable://2131231009";
                } else if (Category.getName().equals("音乐")) {
                    url = "drawable://2131231010";
                } else if (Category.getName().equals("电台")) {
                    url = "drawable://2131231011";
                } else if (Category.getName().equals("广播")) {
                    url = "drawable://2131231007";
                } else if (Category.getName().equals("儿童")) {
                    url = "drawable://2131231008";
                }
            }
        } else if (object instanceof EglSong) {
            EglSong song = (EglSong) object;
            holder.categoryName.setText(song.getName());
            url = song.getImgPath();
        }
        // Catches both null and empty paths, so every row always requests some image.
        if (TextUtils.isEmpty(url)) {
            url = "drawable://2131231020";
        }
        // Records which URL this row now expects; the completion callback compares against it.
        holder.categoryImg.setTag(url);
        ImageLoader.getInstance().displayImage(url, holder.categoryImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // If the row was rebound meanwhile, its tag holds a newer URL, so a late bitmap
                // for the old URL is dropped instead of overwriting the current image.
                if (!TextUtils.isEmpty(s) && s.equals(holder.categoryImg.getTag())) {
                    holder.categoryImg.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Looks up the row's child views once at inflation so later binds skip findViewById; next is
     * looked up but bind never touches it.
     */
    static class ViewHolder {
        public ImageView categoryImg;
        public TextView categoryName;
        public ImageView next;

        public ViewHolder(View convertView) {
            categoryName = (TextView) convertView.findViewById(R.id.category_name);
            categoryImg = (ImageView) convertView.findViewById(R.id.category_img);
            next = (ImageView) convertView.findViewById(R.id.next);
        }
    }
}
