/*
 * Builds a full-width dialog anchored to the bottom of the screen, holding two horizontally
 * scrolling pages with a row of dots under them. The first page sends fixed command strings (num0
 * to num9, source, hdmi1, hdmi2, vga, av). The second page shows up to six custom buttons built
 * from the given abilities and label map. Every tap vibrates and calls ICSControl.ctrlDevice with
 * the device id and the chosen command. When the ProHoriScrollView reports the end of a scroll,
 * the dialog animates to the nearest page and moves the selected dot. Views and listeners exist
 * only after onCreate has run.
 */
package com.valravia.intelligent.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * One instance handles both the button clicks and the page-snapping scroll callbacks, so every
 * listener registered below is this dialog.
 */
public class VideoTVSeniroDialog extends Dialog implements ProHoriScrollView.OnScrollListener,View.OnClickListener{
    private Context mContext;
    /**
     * Index of the page whose dot is selected; starts at 0 and changes only in onLastScroll.
     */
    private int mCurrentPage;
    private LinearLayout mLayout;
    /**
     * One dot per child of mLayout, in the same order as the pages.
     */
    private View[] mDots;
    private LinearLayout mDotLayout;
    private ProHoriScrollView mScrollView;

    private TextView inputSource;
    private TextView inputSource1;
    private TextView inputSource2;
    private TextView inputSource3;
    private TextView inputSource4;
    private View inputSourceLayout;

    private TextView num0;
    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;
    private TextView num5;
    private TextView num6;
    private TextView num7;
    private TextView num8;
    private TextView num9;
    /**
     * Only the first six entries get a button; later entries match no branch in the fill loop and
     * are ignored.
     */
    private List<Ability> mCustomAbilities;
    /**
     * Maps an ability keyword to its button label; it is read whenever mCustomAbilities is
     * non-empty, so it must be non-null then.
     */
    private HashMap<String,String> mCustomConstAbilities;
    private Device mDevice;
    private View mCustomEmptyImage;
    private View mCustomLayout;
    private TextView custom1;
    private TextView custom2;
    private TextView custom3;
    private TextView custom4;
    private TextView custom5;
    private TextView custom6;

    /**
     * Only stores references; nothing is inflated until onCreate.
     */
    public VideoTVSeniroDialog(Context context, int themeResId,Device device,List<Ability> customAbilities,HashMap<String,String> customConstAbilities) {
        super(context, themeResId);
        this.mContext = context;
        this.mDevice = device;
        this.mCustomAbilities = customAbilities;
        this.mCustomConstAbilities = customConstAbilities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_view_pager_scroll_view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_enter_exit); // 添加动画
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // A screen-wide window matches the page width used for paging below.
        lp.width = ScreenUtil.getScreenWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViewAndListenerAndData();
    }

    @SuppressLint("InflateParams")
    private void initViewAndListenerAndData() {

        mScrollView = (ProHoriScrollView) findViewById(R.id.dialog_video_senior_scrollview_layout);
        mLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_layout);

        // Inflating with a null parent drops the root's XML layout params, so explicit params are
        // set.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_tv_menu,null);
        // Both pages share these params: one screen width by 290dp each. The snap math in
        // onLastScroll depends on each page being exactly one screen width.
        LinearLayout.LayoutParams paths1 = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(),ScreenUtil.dip2px(290));
        view1.setLayoutParams(paths1);

        View view2 = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_custom_menu,null);
        view2.setLayoutParams(paths1);

        mLayout.addView(view1);
        mLayout.addView(view2);

        mDotLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_dot_layout);
        LinearLayout.LayoutParams paths2 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5),ScreenUtil.dip2px(5));

        paths2.leftMargin = ScreenUtil.dip2px(1);
        paths2.rightMargin = ScreenUtil.dip2px(1);

        //进行圆点的动态布局
        mDots = new View[mLayout.getChildCount()];
        for(int i=0;i<mDots.length;i++){
            View dot = new View(mContext);
            dot.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
            dot.setLayoutParams(paths2);
            mDotLayout.addView(dot);
            mDots[i] = dot;
        }
        // mCurrentPage is still 0 here, so the first dot starts selected.
        mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);

        mScrollView.setOnScrollListener(this);

        num0 = (TextView) view1.findViewById(R.id.num_0);
        num1 = (TextView) view1.findViewById(R.id.num_1);
        num2 = (TextView) view1.findViewById(R.id.num_2);
        num3 = (TextView) view1.findViewById(R.id.num_3);
        num4 = (TextView) view1.findViewById(R.id.num_4);
        num5 = (TextView) view1.findViewById(R.id.num_5);
        num6 = (TextView) view1.findViewById(R.id.num_6);
        num7 = (TextView) view1.findViewById(R.id.num_7);
        num8 = (TextView) view1.findViewById(R.id.num_8);
        num9 = (TextView) view1.findViewById(R.id.num_9);
        inputSource = (TextView) view1.findViewById(R.id.video_tv_senior_input_source);
        inputSource1 = (TextView) view1.findViewById(R.id.video_tv_senior_input_source1);
        inputSource2 = (TextView) view1.findViewById(R.id.video_tv_senior_input_source2);
        inputSource3 = (TextView) view1.findViewById(R.id.video_tv_senior_input_source3);
        inputSource4 = (TextView) view1.findViewById(R.id.video_tv_senior_input_source4);
        inputSourceLayout = view1.findViewById(R.id.video_tv_senior_input_source_layout);
        num0.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        inputSource.setOnClickListener(this);
        inputSource1.setOnClickListener(this);
        inputSource2.setOnClickListener(this);
        inputSource3.setOnClickListener(this);
        inputSource4.setOnClickListener(this);

        mCustomEmptyImage = view2.findViewById(R.id.custom_empty_image);
        mCustomLayout = view2.findViewById(R.id.custom_layout);
        custom1 = (TextView) view2.findViewById(R.id.custom1);
        custom2 = (TextView) view2.findViewById(R.id.custom2);
        custom3 = (TextView) view2.findViewById(R.id.custom3);
        custom4 = (TextView) view2.findViewById(R.id.custom4);
        custom5 = (TextView) view2.findViewById(R.id.custom5);
        custom6 = (TextView) view2.findViewById(R.id.custom6);

        // The empty image is the default and is swapped for the button grid only when abilities
        // exist.
        mCustomLayout.setVisibility(View.GONE);
        mCustomEmptyImage.setVisibility(View.VISIBLE);
        if(!ListUtils.isEmpty(mCustomAbilities)){
            mCustomLayout.setVisibility(View.VISIBLE);
            mCustomEmptyImage.setVisibility(View.GONE);
            // All six buttons are hidden first, so only buttons that receive an ability become
            // visible.
            custom1.setVisibility(View.GONE);
            custom2.setVisibility(View.GONE);
            custom3.setVisibility(View.GONE);
            custom4.setVisibility(View.GONE);
            custom5.setVisibility(View.GONE);
            custom6.setVisibility(View.GONE);
            for(int i = 0;i<mCustomAbilities.size();i++){
                // The label comes from the map by keyword. If it is missing or empty, the fallback
                // is the resource text plus the zero-based index, so the third ability gets the
                // resource text followed by 2.
                String customText = "";
                if (mCustomConstAbilities.containsKey(mCustomAbilities.get(i).getKeyword())) {
                    customText = mCustomConstAbilities.get(mCustomAbilities.get(i).getKeyword());
                }
                if(TextUtils.isEmpty(customText)){
                    customText = mContext.getString(R.string.room_video_custom_btn_text)+i;
                }
                // The index picks the button. The keyword stored as the tag is what onClick sends
                // later.
                if(i == 0){
                    custom1.setVisibility(View.VISIBLE);
                    custom1.setTag(mCustomAbilities.get(i).getKeyword());
                    custom1.setText(customText);
                }else if(i == 1){
                    custom2.setVisibility(View.VISIBLE);
                    custom2.setTag(mCustomAbilities.get(i).getKeyword());
                    custom2.setText(customText);
                }else if(i == 2){
                    custom3.setVisibility(View.VISIBLE);
                    custom3.setTag(mCustomAbilities.get(i).getKeyword());
                    custom3.setText(customText);
                }else if(i == 3){
                    custom4.setVisibility(View.VISIBLE);
                    custom4.setTag(mCustomAbilities.get(i).getKeyword());
                    custom4.setText(customText);
                }else if(i == 4){
                    custom5.setVisibility(View.VISIBLE);
                    custom5.setTag(mCustomAbilities.get(i).getKeyword());
                    custom5.setText(customText);
                }else if(i == 5){
                    custom6.setVisibility(View.VISIBLE);
                    custom6.setTag(mCustomAbilities.get(i).getKeyword());
                    custom6.setText(customText);
                }
            }
        }

        // Listeners go on all six buttons, but the hidden ones cannot receive taps.
        custom1.setOnClickListener(this);
        custom2.setOnClickListener(this);
        custom3.setOnClickListener(this);
        custom4.setOnClickListener(this);
        custom5.setOnClickListener(this);
        custom6.setOnClickListener(this);

        // The individual source buttons start hidden while the single general source button is
        // shown.
        inputSourceLayout.setVisibility(View.GONE);
        inputSource.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The vibration runs before the switch, so it happens for every click, including ids that
        // reach default.
        AndroidUtil.btnVibrate(mContext);
        switch(v.getId()){
            case R.id.custom1:
                // Sends the ability keyword that was stored as this button's tag during setup.
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),(String)custom1.getTag());
                break;
            case R.id.custom2:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),(String)custom2.getTag());
                break;
            case R.id.custom3:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),(String)custom3.getTag());
                break;
            case R.id.custom4:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),(String)custom4.getTag());
                break;
            case R.id.custom5:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),(String)custom5.getTag());
                break;
            case R.id.custom6:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),(String)custom6.getTag());
                break;

            case R.id.num_0:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num0");
                break;
            case R.id.num_1:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num1");
                break;
            case R.id.num_2:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num2");
                break;
            case R.id.num_3:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num3");
                break;
            case R.id.num_4:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num4");
                break;
            case R.id.num_5:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num5");
                break;
            case R.id.num_6:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num6");
                break;
            case R.id.num_7:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num7");
                break;
            case R.id.num_8:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num8");
                break;
            case R.id.num_9:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"num9");
                break;
            case R.id.video_tv_senior_input_source:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"source");
                break;

            case R.id.video_tv_senior_input_source1:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"hdmi1");
                break;
            case R.id.video_tv_senior_input_source2:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"hdmi2");
                break;
            case R.id.video_tv_senior_input_source3:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"vga");
                break;
            case R.id.video_tv_senior_input_source4:
                ICSControl.ctrlDevice(mContext,mDevice.getDeviceId(),"av");
                break;
            default:
                break;
        }
    }

    /**
     * Only the end of a scroll matters for paging, so this callback and onFirstScroll do nothing.
     */
    @Override
    public void onScroll(int scrollX, int scrollY) {

    }

    @Override
    public void onLastScroll(final int scrollX, int scrollY) {
        // The snap is posted to the scroll view's queue, so it runs after the current scroll
        // callback returns.
        mScrollView.post(new Runnable() {

            @Override
            public void run() {
                // This rounds to the nearest page, with exactly half rounding down. With a width
                // of 1080, scrollX 600 gives page 0 and remainder 600 > 540, so page 1 and dX
                // 1080. scrollX 540 stays on page 0.
                int page = scrollX/ScreenUtil.getScreenWidth();
                if(((scrollX % ScreenUtil.getScreenWidth()) > (ScreenUtil.getScreenWidth()/2))){
                    page = page+1;
                }
                int dX = page*ScreenUtil.getScreenWidth();
                //动画
                SlidingAnimation animation = new SlidingAnimation(mScrollView,scrollX,dX);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The scroll view is flagged for the whole animation, and the flag is
                        // cleared in onAnimationEnd.
                        mScrollView.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mScrollView.setIsOtherSliding(false);
                        // Clearing the animation at the end releases the fill-after state once the
                        // final scrollTo has been applied.
                        mScrollView.clearAnimation();
                    }
                });
                animation.setInterpolator(new DecelerateInterpolator());
                mScrollView.startAnimation(animation);

                //圆点的切换
                mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg);
                mDots[page].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
                mCurrentPage = page;
            }
        });
    }

    @Override
    public void onFirstScroll(int scrollX, int scrollY) {

    }

    /**
     * Animates by calling scrollTo on every frame instead of changing the Transformation, so it
     * moves the scroll position rather than the drawn view.
     */
    private static class SlidingAnimation extends Animation{
        private HorizontalScrollView scrollView;
        private int startX;
        private int delta;

        private SlidingAnimation(HorizontalScrollView scrollView, int startX, int endX){
            this.startX = startX;
            // delta is negative when snapping back to an earlier page.
            delta = endX - startX;
            this.scrollView = scrollView;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int x;
            // The final frame uses the exact end position to avoid int truncation. With startX 600
            // and delta 480, time 0.5 gives 840 and time 1.0 gives 1080.
            if((interpolatedTime)<1.0f){
                x = startX+(int)(delta*interpolatedTime);
            }else{
                x = startX+delta;
            }

            scrollView.scrollTo(x, 0);
        }
    }

}
