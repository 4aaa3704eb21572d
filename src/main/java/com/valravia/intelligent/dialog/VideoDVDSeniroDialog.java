/*
 * Shows a full-width dialog anchored to the bottom of the screen with two horizontally paged
 * screens for one device. The first screen has fixed playback buttons. The second has up to six
 * custom buttons built from an ability list. Every tap vibrates and sends a command string for the
 * device through ICSControl.ctrlDevice. Fixed buttons send literal strings, and custom buttons
 * send the keyword stored as their view tag. When the finger lifts, the scroll view reports the
 * position, and the dialog snaps to the nearest page with a decelerating animation and moves the
 * selected dot. Views and listeners exist only after onCreate has run.
 */
package com.valravia.intelligent.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
 * One instance serves as both the scroll listener of the pager and the click listener of every
 * button, so all input is routed through this class.
 */
public class VideoDVDSeniroDialog extends Dialog implements ProHoriScrollView.OnScrollListener,
        View.OnClickListener {

    // 显示ViewPage 的Layout
    private ProHoriScrollView mScrollView;
    // ViewPage 的ItemView
    private LinearLayout mLayout;
    // 圆点的LayOut
    private LinearLayout mDotLayout;
    /**
     * Holds one dot per page child of mLayout, at the same index as its page, so a page index can
     * select its dot directly.
     */
    private View[] mDots;
    /**
     * Starts at 0, so the first page and dot are selected on creation. onLastScroll updates it
     * after each snap and reads it to unselect the previous dot.
     */
    private int mCurrentPage;
    private Context mContext;
    private TextView mOption,mTrack,mTitle,mFastbackBtn,
            mFastgoBtn,mBounceBtn,mJumpBtn,mPageUpBtn,mPageDownBtn;
    private Device mDevice;

    private View mCustomEmptyImage;
    private View mCustomLayout;
    private TextView custom1, custom2, custom3, custom4, custom5, custom6;
    /**
     * If this list is null or empty, only the empty image is shown on the custom page.
     */
    private List<Ability> mCustomAbilities;
    /**
     * Maps an ability keyword to its button label. When the ability list is non-empty, this map
     * must not be null, because containsKey is called on it for each ability.
     */
    private HashMap<String, String> mCustomConstAbilities;

    /**
     * Only stores its arguments. No view is touched until onCreate builds the content.
     */
    public VideoDVDSeniroDialog(Context context, int theme, Device device,
                                List<Ability> customAbilities, HashMap<String, String> customConstAbilities) {
        super(context, theme);
        mContext = context;
        mDevice = device;
        mCustomAbilities = customAbilities;
        mCustomConstAbilities = customConstAbilities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // these two calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_view_pager_scroll_view);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // 设置窗口动画
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window width is set to the screen width so that each page, which is also one screen
        // wide, fills the dialog exactly.
        lp.width = ScreenUtil.getScreenWidth();
        window.setAttributes(lp);
        // The transparent background drawable replaces the default dialog frame, so only the
        // layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        initViewAndListenerAndData();
    }

    @SuppressLint("InflateParams")
    private void initViewAndListenerAndData() {
        mScrollView = (ProHoriScrollView) findViewById(R.id.dialog_video_senior_scrollview_layout);
        mLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_layout);
        // 设置ViewPage 的item 的View 的 参数
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The page is inflated without a parent, so its layout params are set explicitly. The
        // width of one screen is also the snap step used in onLastScroll, and the height is fixed
        // at 290dp.
        View mSeniorPage = inflater.inflate(R.layout.dialog_video_dvd_senior, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(), ScreenUtil.dip2px(290));
        mSeniorPage.setLayoutParams(params);

        View mCustomPage = inflater.inflate(R.layout.view_pager_item_video_custom_menu, null);
        // The custom page shares the same params object, so both pages have identical size.
        mCustomPage.setLayoutParams(params);

        mLayout.addView(mSeniorPage);
        mLayout.addView(mCustomPage);

        mDotLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_dot_layout);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5),
                ScreenUtil.dip2px(5));
        mParams.leftMargin = ScreenUtil.dip2px(1);
        mParams.rightMargin = ScreenUtil.dip2px(1);

        // One dot is created for each page added above, which is two here.
        mDots = new View[mLayout.getChildCount()];

        for (int i = 0; i < mDots.length; i++) {
            View mDot = new View(mContext);
            mDot.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
            mDot.setLayoutParams(mParams);
            mDotLayout.addView(mDot);
            mDots[i] = mDot;
        }

        mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);

        mScrollView.setOnScrollListener(this);

        mOption = (TextView) mSeniorPage.findViewById(R.id.video_dvd_senior_option);
        mTrack = (TextView) mSeniorPage.findViewById(R.id.video_dvd_senior_track);
        mTitle = (TextView) mSeniorPage.findViewById(R.id.video_dvd_senior_title);
        mFastbackBtn = (TextView) mSeniorPage.findViewById(R.id.video_fastback_btn);
        mFastgoBtn = (TextView) mSeniorPage.findViewById(R.id.video_fastgo_btn);
        mBounceBtn = (TextView) mSeniorPage.findViewById(R.id.video_bounce_btn);
        mJumpBtn = (TextView) mSeniorPage.findViewById(R.id.video_jump_btn);
        mPageUpBtn = (TextView) mSeniorPage.findViewById(R.id.video_page_up_btn);
        mPageDownBtn = (TextView) mSeniorPage.findViewById(R.id.video_page_down_btn);

        mOption.setOnClickListener(this);
        mTrack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mFastbackBtn.setOnClickListener(this);
        mFastgoBtn.setOnClickListener(this);
        mBounceBtn.setOnClickListener(this);
        mJumpBtn.setOnClickListener(this);
        mPageUpBtn.setOnClickListener(this);
        mPageDownBtn.setOnClickListener(this);

        mCustomEmptyImage = mCustomPage.findViewById(R.id.custom_empty_image);
        mCustomLayout = mCustomPage.findViewById(R.id.custom_layout);
        custom1 = (TextView) mCustomPage.findViewById(R.id.custom1);
        custom2 = (TextView) mCustomPage.findViewById(R.id.custom2);
        custom3 = (TextView) mCustomPage.findViewById(R.id.custom3);
        custom4 = (TextView) mCustomPage.findViewById(R.id.custom4);
        custom5 = (TextView) mCustomPage.findViewById(R.id.custom5);
        custom6 = (TextView) mCustomPage.findViewById(R.id.custom6);

        // The empty image is shown by default and is swapped for the button layout only when there
        // is at least one ability.
        mCustomLayout.setVisibility(View.GONE);
        mCustomEmptyImage.setVisibility(View.VISIBLE);
        if (!ListUtils.isEmpty(mCustomAbilities)) {
            mCustomLayout.setVisibility(View.VISIBLE);
            mCustomEmptyImage.setVisibility(View.GONE);

            // All six slots are hidden first, so only slots filled by the loop appear. For
            // example, with two abilities only custom1 and custom2 become visible.
            custom1.setVisibility(View.GONE);
            custom2.setVisibility(View.GONE);
            custom3.setVisibility(View.GONE);
            custom4.setVisibility(View.GONE);
            custom5.setVisibility(View.GONE);
            custom6.setVisibility(View.GONE);

            // Only indexes 0 to 5 have a matching slot, so any ability past the sixth gets no
            // button.
            for (int i = 0; i < mCustomAbilities.size(); i++) {
                String tagStr = "";
                if (mCustomConstAbilities.containsKey(mCustomAbilities.get(i).getKeyword())) {
                    tagStr = mCustomConstAbilities.get(mCustomAbilities.get(i).getKeyword());
                }
                // A missing or empty label falls back to the resource text followed by the
                // zero-based index. For example, the third ability gets that text with "2"
                // appended.
                if (TextUtils.isEmpty(tagStr)) {
                    tagStr = mContext.getString(R.string.room_video_custom_btn_text) + i;
                }
                if (i == 0) {
                    custom1.setVisibility(View.VISIBLE);
                    // The keyword is stored as the tag so onClick can send it without looking up
                    // the list again.
                    custom1.setTag(mCustomAbilities.get(i).getKeyword());
                    custom1.setText(tagStr);
                } else if (i == 1) {
                    custom2.setVisibility(View.VISIBLE);
                    custom2.setTag(mCustomAbilities.get(i).getKeyword());
                    custom2.setText(tagStr);
                } else if (i == 2) {
                    custom3.setVisibility(View.VISIBLE);
                    custom3.setTag(mCustomAbilities.get(i).getKeyword());
                    custom3.setText(tagStr);
                } else if (i == 3) {
                    custom4.setVisibility(View.VISIBLE);
                    custom4.setTag(mCustomAbilities.get(i).getKeyword());
                    custom4.setText(tagStr);
                } else if (i == 4) {
                    custom5.setVisibility(View.VISIBLE);
                    custom5.setTag(mCustomAbilities.get(i).getKeyword());
                    custom5.setText(tagStr);
                } else if (i == 5) {
                    custom6.setVisibility(View.VISIBLE);
                    custom6.setTag(mCustomAbilities.get(i).getKeyword());
                    custom6.setText(tagStr);
                }
            }
        }
        // Listeners are attached to all six slots. The slots hidden above are gone from the
        // layout, so only filled slots can be tapped.
        custom1.setOnClickListener(this);
        custom2.setOnClickListener(this);
        custom3.setOnClickListener(this);
        custom4.setOnClickListener(this);
        custom5.setOnClickListener(this);
        custom6.setOnClickListener(this);
    }

    /**
     * 实现OnScrollListener接口,当手指离开屏幕的时候做出相应
     */
    @Override
    public void onLastScroll(final int currentX, int currentY) {
        // Posting queues the snap on the UI thread after the current touch handling, instead of
        // running it inside the scroll callback.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Rounds to the nearest page. With a width of 1080 and currentX 700, 700 / 1080
                // gives 0, and the remainder 700 is greater than 540, so posindex becomes 1. With
                // currentX 400, the remainder is not greater than 540, so posindex stays 0.
                int posindex = (currentX / ScreenUtil.getScreenWidth());
                if ((currentX % ScreenUtil.getScreenWidth()) > ScreenUtil.getScreenWidth() / 2) {
                    posindex++;
                }

                // This is the scroll offset of the chosen page, for example 1080 for page 1.
                int moveX = posindex * ScreenUtil.getScreenWidth();

                SlidingAnimation lsa = new SlidingAnimation(mScrollView, currentX, moveX);
                lsa.setDuration(300);
                // fillAfter keeps the final state after the animation. The end listener then
                // clears the animation.
                lsa.setFillAfter(true);

                lsa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The scroll view's flag is set for the duration of the animation and
                        // cleared again in onAnimationEnd.
                        mScrollView.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mScrollView.setIsOtherSliding(false);
                        mScrollView.clearAnimation();
                    }
                });
                lsa.setInterpolator(new DecelerateInterpolator());
                mScrollView.startAnimation(lsa);

                // The dots change as soon as the snap starts, not when it ends. The old dot is
                // cleared before the new one is set, so snapping back to the same page keeps it
                // selected.
                mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg);
                mDots[posindex].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
                mCurrentPage = posindex;
            }
        });
    }

    @Override
    public void onFirstScroll(int currentX, int currentY) {
    }

    @Override
    public void onScroll(int currentX, int currentY) {
    }

    @Override
    public void onClick(View v) {
        // The vibration runs for every click, before the view id is checked, including ids that
        // match no case.
        AndroidUtil.btnVibrate(mContext);
        switch (v.getId()) {
            case R.id.video_dvd_senior_option:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "option");
                break;
            case R.id.video_dvd_senior_track:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "track");
                break;
            case R.id.video_dvd_senior_title:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "title");
                break;
            case R.id.video_fastback_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastback");
                break;
            case R.id.video_fastgo_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "fastgo");
                break;
            case R.id.video_bounce_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "bounce");
                break;
            case R.id.video_jump_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "jump");
                break;
            case R.id.video_page_up_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "pageup");
                break;
            case R.id.video_page_down_btn:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "pagedown");
                break;
            case R.id.custom1:
                // The tag is the ability keyword set during initialisation, so the command sent is
                // that keyword.
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom1.getTag());
                break;
            case R.id.custom2:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom2.getTag());
                break;
            case R.id.custom3:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom3.getTag());
                break;
            case R.id.custom4:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom4.getTag());
                break;
            case R.id.custom5:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom5.getTag());
                break;
            case R.id.custom6:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), (String) custom6.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 自定义的动画类
     */
    private static class SlidingAnimation extends Animation {
        private int startX, delta;
        private HorizontalScrollView hsv;

        private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
            this.startX = startX;
            // delta is negative when snapping back to the left. For example, a start of 700 and an
            // end of 0 give a delta of -700.
            this.delta = endX - startX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            int newX;
            // Intermediate frames scale delta by the interpolated time, so -700 at 0.5 gives 350.
            // The last frame uses the exact end so the int truncation cannot leave the view short
            // of the target.
            if (interpolatedTime < 1) {
                newX = startX + (int) (delta * interpolatedTime);
            } else {
                newX = startX + delta;
            }
            hsv.scrollTo(newX, 0);
        }
    }
}
