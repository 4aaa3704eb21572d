/*
 * Shows advanced playback controls for one device in a dialog anchored to the bottom of the
 * screen. The controls sit on two screen-wide pages inside a horizontal scroll view, with one
 * indicator dot per page. onCreate sizes the window to the screen width and then builds both
 * pages. It wires the fixed buttons and the number keys to onClick, and fills custom buttons from
 * the ability list after dropping its first mOffset entries. Each click vibrates and sends a
 * command string for mDevice through ICSControl.ctrlDevice. When scrolling ends, onLastScroll
 * snaps to the nearest page and moves the highlighted dot.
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
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.ProHoriScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：DVD高级
 */
public class VideoProPlayerSeniroDialog extends Dialog implements ProHoriScrollView.OnScrollListener, View.OnClickListener {
    private Context mContext;
    private TextView mOption, mTrack, mTitle, mFastbackBtn, mFastgoBtn, mBounceBtn, mJumpBtn, m2D, m3D;
    /**
     * Its device id goes with every command sent from onClick.
     */
    private Device mDevice;

    private ProHoriScrollView mScrollView;
    private LinearLayout mLayout, mDotLayout;
    /**
     * Index of the page whose dot is highlighted. It starts at 0, so the first dot is selected
     * when the dialog is built, and only onLastScroll changes it.
     */
    private int mCurrentPage;
    /**
     * One dot per child page of mLayout; a dot's index matches its page number.
     */
    private View[] mDots;
    /**
     * Only the custom TextViews that were actually found and shown, in ability order;
     * setCustomStatus walks this list.
     */
    private List<TextView> mCustomViews;
    /**
     * This is the caller's list object, and initViewAndListenerAndData removes entries from it in
     * place, so the caller sees the removal too.
     */
    private List<Ability> mCustomAbilities;
    /**
     * Maps "custom" plus a number to a button label; a missing or empty label falls back to a
     * default text.
     */
    private HashMap<String, String> mCustomConstAbilities;

    // 从自定义能力列表开头移除的个数
    private int mOffset;

    // 数字键
    private TextView num0, num1, num2, num3, num4, num5, num6, num7, num8, num9;

    // 平滑滚动到目标位置的动画
    private static class SlidingAnimation extends Animation {
        private int startX;
        private int delta;
        private HorizontalScrollView hsv;

        /**
         * Stores the distance rather than the end point. For example, startX 500 and endX 1080
         * give a delta of 580.
         */
        private SlidingAnimation(HorizontalScrollView hsv, int startX, int endX) {
            this.startX = startX;
            this.delta = endX - startX;
            this.hsv = hsv;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            int x;
            // Before the end, the position is interpolated; with delta 580 and time 0.5, x = 500 +
            // 290 = 790. The last frame sets startX + delta exactly, so truncating the float
            // cannot leave the view short of the target.
            if (interpolatedTime < 1.0f) {
                x = startX + (int) (delta * interpolatedTime);
            } else {
                x = startX + delta;
            }
            // Moves the scroll position itself on each frame instead of transforming the view; the
            // vertical offset stays 0.
            hsv.scrollTo(x, 0);
        }
    }

    /**
     * offset is how many leading abilities are dropped before custom buttons are filled; it must
     * not exceed the list size, or remove(0) throws.
     */
    public VideoProPlayerSeniroDialog(Context context, int themeResId, Device device, List<Ability> customAbilities, HashMap<String, String> customConstAbilities, int offset) {
        super(context, themeResId);
        mContext = context;
        mDevice = device;
        mCustomAbilities = customAbilities;
        mCustomConstAbilities = customConstAbilities;
        this.mOffset = offset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_view_pager_scroll_view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window takes the full screen width, so each screen-wide page fills the dialog
        // exactly.
        params.width = ScreenUtil.getScreenWidth();
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after setContentView, because the findViewById lookups need the content view to
        // exist.
        initViewAndListenerAndData();
    }

    @SuppressLint("InflateParams")
    private void initViewAndListenerAndData() {
        mScrollView = (ProHoriScrollView) this.findViewById(R.id.dialog_video_senior_scrollview_layout);
        mLayout = (LinearLayout) this.findViewById(R.id.dialog_video_senior_layout);
        // 每一页是一个布局，按屏幕宽度依次添加到横向滚动布局中
        View viewGroup = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_pro_player_senior, null);
        // Each page is exactly one screen wide, which onLastScroll relies on when it divides the
        // scroll offset by the screen width to get a page. The height is 290dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.dip2px(290));
        viewGroup.setLayoutParams(params);
        View viewGroup1 = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item_video_player_num, null);
        viewGroup1.setLayoutParams(params);
        // The order of adding sets the page indices: page 0 holds the playback controls and page 1
        // holds the number pad.
        mLayout.addView(viewGroup);
        mLayout.addView(viewGroup1);

        mDotLayout = (LinearLayout) findViewById(R.id.dialog_video_senior_dot_layout);
        // 动态向布局中添加小点
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
        dotParams.leftMargin = ScreenUtil.dip2px(1);
        dotParams.rightMargin = ScreenUtil.dip2px(1);
        // The dot count comes from the pages just added, so the dots always match the number of
        // pages.
        mDots = new View[mLayout.getChildCount()];
        for (int i = 0; i < mDots.length; i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.room_air_mode_dot_bg);
            view.setLayoutParams(dotParams);
            mDotLayout.addView(view);
            mDots[i] = view;
        }
        mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
        // Only the end-of-scroll callback does any work; it snaps the page and updates the dots.
        mScrollView.setOnScrollListener(this);

        // 第一页的控件
        mOption = (TextView) viewGroup.findViewById(R.id.video_dvd_senior_option);
        mTrack = (TextView) viewGroup.findViewById(R.id.video_dvd_senior_track);
        mTitle = (TextView) viewGroup.findViewById(R.id.video_dvd_senior_title);
        mFastbackBtn = (TextView) viewGroup.findViewById(R.id.video_fastback_btn);
        mFastgoBtn = (TextView) viewGroup.findViewById(R.id.video_fastgo_btn);
        mBounceBtn = (TextView) viewGroup.findViewById(R.id.video_bounce_btn);
        mJumpBtn = (TextView) viewGroup.findViewById(R.id.video_jump_btn);
        m2D = (TextView) viewGroup.findViewById(R.id.video_player_2d);
        m3D = (TextView) viewGroup.findViewById(R.id.video_player_3d);
        mOption.setOnClickListener(this);
        mTrack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mFastbackBtn.setOnClickListener(this);
        mFastgoBtn.setOnClickListener(this);
        mBounceBtn.setOnClickListener(this);
        mJumpBtn.setOnClickListener(this);
        m2D.setOnClickListener(this);
        m3D.setOnClickListener(this);
        // 第二页的控件
        num0 = (TextView) viewGroup1.findViewById(R.id.num_0);
        num1 = (TextView) viewGroup1.findViewById(R.id.num_1);
        num2 = (TextView) viewGroup1.findViewById(R.id.num_2);
        num3 = (TextView) viewGroup1.findViewById(R.id.num_3);
        num4 = (TextView) viewGroup1.findViewById(R.id.num_4);
        num5 = (TextView) viewGroup1.findViewById(R.id.num_5);
        num6 = (TextView) viewGroup1.findViewById(R.id.num_6);
        num7 = (TextView) viewGroup1.findViewById(R.id.num_7);
        num8 = (TextView) viewGroup1.findViewById(R.id.num_8);
        num9 = (TextView) viewGroup1.findViewById(R.id.num_9);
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

        // 自定义按钮
        mCustomViews = new ArrayList<>();
        // Drops leading abilities so the next one fills video_custom1. For example, offset 2 on a
        // list of 5 leaves 3 buttons.
        for (int i = 0; i < mOffset; i++) {
            mCustomAbilities.remove(0);
        }
        for (int i = 0; i < mCustomAbilities.size(); i++) {
            View viewParent = null;
            // Abilities 0–6 are looked up on the first page and later ones on the number page.
            // Index i maps to id video_custom(i+1), so i = 7 looks for video_custom8 on page two.
            if (i >= 7) {
                viewParent = viewGroup1;
            } else {
                viewParent = viewGroup;
            }
            Ability ability = mCustomAbilities.get(i);
            String s = ability.getKeyword();
            // The number parsed from the keyword, not the loop index, picks the label key "custom"
            // + index and the default label suffix.
            int index = JavaUtil.getNumberByString(s);
            int res = AndroidUtil.getId(mContext, "video_custom" + (i + 1));
            TextView textView = (TextView) viewParent.findViewById(res);
            // If the chosen page has no such view, the ability is skipped. It is not added to
            // mCustomViews, so setCustomStatus never touches it.
            if (textView == null) continue;
            textView.setVisibility(View.VISIBLE);
            // The keyword tag is the command that onClick sends, and the key that setCustomStatus
            // matches against.
            textView.setTag(ability.getKeyword());
            String name = mCustomConstAbilities.get("custom" + index);
            // Fallback label: with index 3 and no stored name, the button shows the default button
            // string followed by "3".
            if (TextUtils.isEmpty(name)) {
                name = mContext.getString(R.string.room_video_custom_btn_text) + index;
            }
            textView.setText(name);
            textView.setOnClickListener(this);
            mCustomViews.add(textView);
        }
    }

    // 根据状态更新自定义按钮的背景和文字颜色
    public void setCustomStatus(HashMap<String, Integer> status) {
        // A status of 1 gives the selected background and white text. Any other value restores the
        // selector styles. Buttons whose keyword is missing from the map, or that have no tag,
        // keep their current look.
        for (int i = 0; i < mCustomViews.size(); i++) {
            TextView textView = mCustomViews.get(i);
            String tag = (String) textView.getTag();
            if (TextUtils.isEmpty(tag)) continue;
            if (!status.containsKey(tag)) continue;
            int isEnable = status.get(tag);
            if (isEnable == 1) {
                textView.setBackgroundResource(R.drawable.video_ctrl_option_small_btn_sel);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_small_selector);
                textView.setTextColor(mContext.getResources().getColorStateList(R.color.video_ctrl_senior_option_text_color_selector));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Vibrates on every click before dispatch, including ids that fall through to the default
        // branch.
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

            case R.id.video_player_2d:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "2d");
                break;

            case R.id.video_player_3d:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "3d");
                break;

            case R.id.num_1:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "1");
                break;

            case R.id.num_2:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "2");
                break;

            case R.id.num_3:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "3");
                break;

            case R.id.num_4:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "4");
                break;

            case R.id.num_5:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "5");
                break;

            case R.id.num_6:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "6");
                break;

            case R.id.num_7:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "7");
                break;

            case R.id.num_8:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "8");
                break;

            case R.id.num_9:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "9");
                break;

            case R.id.num_0:
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "0");
                break;

            // All custom buttons share one branch, because the command is read from the view's tag
            // and not from its id.
            case R.id.video_custom1:
            case R.id.video_custom2:
            case R.id.video_custom3:
            case R.id.video_custom4:
            case R.id.video_custom5:
            case R.id.video_custom6:
            case R.id.video_custom7:
            case R.id.video_custom8:
            case R.id.video_custom9:
                String keyword = (String) v.getTag();
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), keyword);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLastScroll(final int scrollX, int scrollY) {
        // Posted to the scroll view's message queue, so the snap runs after the current scroll
        // callback returns rather than inside it.
        this.mScrollView.post(new Runnable() {
            @Override
            public void run() {
                int lastX = scrollX;
                int currentX;
                // Picks the nearest page. With a screen width of 1080, scrollX 600 is page 0 with
                // remainder 600 > 540, so it becomes page 1 at target 1080. scrollX 500 stays at
                // page 0, and a remainder of exactly 540 also stays.
                int page = lastX / ScreenUtil.getScreenWidth();
                if (lastX % ScreenUtil.getScreenWidth() > ScreenUtil.getScreenWidth() / 2) {
                    page = page + 1;
                }
                currentX = page * ScreenUtil.getScreenWidth();
                SlidingAnimation animation = new SlidingAnimation(mScrollView, lastX, currentX);
                animation.setDuration(300);
                // Keeps the final frame's state once the 300 ms slide finishes.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The flag is raised on the scroll view for the length of the slide and
                        // cleared when the slide ends.
                        mScrollView.setIsOtherSliding(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mScrollView.setIsOtherSliding(false);
                        // Detaches the finished animation from the scroll view.
                        mScrollView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setInterpolator(new DecelerateInterpolator());
                mScrollView.startAnimation(animation);
                // Resets the old dot before highlighting the new one. If the page is unchanged,
                // the same dot is reset and then selected again, so it ends up highlighted.
                mDots[mCurrentPage].setBackgroundResource(R.drawable.room_air_mode_dot_bg);
                mDots[page].setBackgroundResource(R.drawable.room_air_mode_dot_bg_select);
                mCurrentPage = page;
            }
        });
    }

    /**
     * Intermediate scroll positions and the start of a scroll are ignored; only onLastScroll acts.
     */
    @Override
    public void onScroll(int scrollX, int scrollY) {

    }

    @Override
    public void onFirstScroll(int scrollX, int scrollY) {

    }
}
