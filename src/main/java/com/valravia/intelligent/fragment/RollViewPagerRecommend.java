/*
 * A LinearLayout that shows one banner image from Banner.BannerInfo, loaded through the
 * application's shared ImageLoader with its roll-view-pager display options; a click anywhere on
 * it logs the banner id.
 */
package com.valravia.intelligent.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Banner;
import com.valravia.intelligent.utils.MyAppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RollViewPagerRecommend extends LinearLayout implements View.OnClickListener {

    private ImageLoader mImageLoader;
    private ImageView mPic;
    private Banner.BannerInfo mRecommend;
    private DisplayImageOptions options;

    public RollViewPagerRecommend(Context context, Banner.BannerInfo object) {
        super(context);
        this.mRecommend = object;
        // Must run before initView, which passes mImageLoader and options to displayImage.
        initLoadImg();
        initView(context);
        setOnClickListener(this);
    }

    private void initView(Context context) {
        // The item layout is inflated without a parent and then added as this layout's only child.
        View view = inflate(context, R.layout.view_pager_item_my_room, null);
        mPic = (ImageView) view.findViewById(R.id.view_pager_pic);
        MyAppUtil.displayImage(mImageLoader, mRecommend.getPic(), mPic, options);
        addView(view);
    }

    private void initLoadImg() {
        mImageLoader = ApplicationContext.getInstance().getImageLoader();
        options = ApplicationContext.getInstance().rollViewPagerOptions;
    }

    @Override
    public void onClick(View v) {
        Log.i("RollView---onClick", mRecommend.getId() + "");
    }

}
