/*
 * Pans a downloaded picture back and forth inside a fixed-size ImageView. The constructor starts
 * an asynchronous image load. On completion the listener scales the bitmap to the view height,
 * resizes the ImageView and, if startMove was already called, starts the timer. Each timer tick
 * posts viewPicMove to the UI thread; it picks the next direction from moveDirection and picMove
 * runs one translation animation lasting the timer period. moveStatus and loadStatus tie these
 * together, so a startMove call made before the image arrives is deferred rather than lost.
 */
package com.valravia.intelligent.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valravia.intelligent.ApplicationContext;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片滚动Util类  自动滚动
 */
public class AndroidPicMoveUtil {
    /**
     * 移动方向常量，左右移动
     */
    public static final int MOVE_DIRECTION_LEFT_RIGHT = 1;
    /**
     * 移动方向常量，上下移动
     */
    public static final int MOVE_DIRECTION_TOP_BOTTOM = 2;
    /**
     * 移动方向常量，包含四个方向上下左右斜着移动
     */
    public static final int MOVE_DIRECTION_ALL = 3;

    //左往右
    private static final int LEFT_2_RIGHT = 1;
    //左下往右上
    private static final int LEFT_BOTTOM_2_RIGHT_TOP = 2;
    //下往上
    private static final int BOTTOM_2_TOP = 3;
    //右下往左上
    private static final int RIGHT_BOTTOM_2_LEFT_TOP = 4;
    //右往左
    private static final int RIGHT_2_LEFT = 5;
    //右上往左下
    private static final int RIGHT_TOP_2_LEFT_BOTTOM = 6;
    //上往下
    private static final int TOP_2_BOTTOM = 7;
    //左上往右下
    private static final int LEFT_TOP_2_RIGHT_BOTTOM = 8;

    /**
     * 随机数生成器，用于随机选择移动方向
     */
    private Random mRandom = new Random();
    /**
     * 定时器，用于设定播放定时任务
     */
    private Timer timer = new Timer();
    /**
     * 滚动状态，使用MoveStatus.MOVEING 和 MoveStatus.STOP
     */
    private MoveStatus moveStatus = MoveStatus.STOP;
    /**
     * 加载状态，使用 LoadStatus.COMPLETE 和 LoadStatus.LOADING
     */
    private LoadStatus loadStatus = LoadStatus.LOADING;

    /**
     * 需要在哪个页面滚动，以便结束时停止timer
     */
    private Activity activity;
    /**
     * 显示图片移动的imageView
     */
    private ImageView imageView;
    /**
     * 移动方向，使用上面定义的静态变量
     */
    private int moveDirection;
    /**
     * 图片宽度，显示在ImageView里，使用像素。 ImageView的宽度
     */
    private int layoutWidth;
    /**
     * 图片高度，显示在ImageView里，使用像素。 ImageView的高度
     */
    private int layoutHeight;
    /**
     * 图片宽度，需要截取后显示在ImageView里，使用像素。 由于imageView无法加载过长的图片，所以将图片的宽度在指定高度下进行缩放显示
     */
    private int picWidth;
    /**
     * 图片高度，需要截取后显示在ImageView里，使用像素。 由于imageView无法加载过长的图片，所以将图片的宽度在指定高度下进行缩放显示
     */
    private int picHeight;
    /**
     * 移动时间间隔，单位毫秒
     */
    private long duration;
    /**
     * 当前移动的方向，或上，或下，或左上，或右下，等8个方向，解释请见代码顶部
     */
    private int currentDirection;
    /**
     * 图片的Url，会进行线上加载图片
     */
    private String imageUrl;

    /**
     * 构造方法
     *
     * @param activity        需要在哪个页面滚动，以便结束时停止timer
     * @param moveDirection   移动方向，使用上面定义的静态变量
     * @param imageView       显示图片移动的imageView
     * @param duration        移动时间间隔，单位毫秒
     * @param layoutWidth     图片宽度，显示在ImageView里，使用像素。 ImageView的宽度
     * @param layoutHeight    图片高度，显示在ImageView里，使用像素。 ImageView的高度
     * @param imageUrl        图片的Url，会进行线上加载图片
     */
    public AndroidPicMoveUtil(Activity activity, int moveDirection, ImageView imageView, long duration, int layoutWidth, int layoutHeight,
                              String imageUrl) {
        this.activity = activity;
        this.moveDirection = moveDirection;
        this.imageView = imageView;
        this.duration = duration;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.imageUrl = imageUrl;
       // The load runs asynchronously, so all fields are assigned first; the listener later reads
       // layoutHeight and moveStatus.
       ApplicationContext.getInstance().getImageLoader().loadImage(imageUrl, ApplicationContext.getInstance().localImageOptions, new OnImageLoadingListener());
    }

    /**
     * 开始滚动
     */
    public void startMove() {
        // The status is recorded even while loading, so onLoadingComplete can start the motion
        // once the bitmap arrives.
        moveStatus = MoveStatus.MOVEING;
        if (loadStatus == LoadStatus.COMPLETE) {
            // A cancelled Timer cannot be scheduled again, and stopMove nulls it. A fresh Timer is
            // made each time, and any running one is cancelled so two tasks never tick at once.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // There is no initial delay, and the period equals the animation duration, so each
            // animation begins as the previous one ends.
            timer.scheduleAtFixedRate(new PicMoveTask(), 0, duration);
        }
    }

    /**
     * 停止滚动,并停止定时器
     */
    public void stopMove() {
        moveStatus = MoveStatus.STOP;
        if (timer != null) {
            timer.cancel();
            // Nulling the timer leaves startMove to build a new one.
            timer = null;
        }
    }

    /**
     * 确定移动方向后，开始当前移动
     */
    private void picMove() {
        // Offsets are negative amounts of overflow. For example, with picWidth 1500 and
        // layoutWidth 1000, translationX runs between -500 (right edge of the picture in view) and
        // 0 (left edge in view).
        AnimatorSet animatorSet = new AnimatorSet();

        switch (currentDirection) {
            case LEFT_2_RIGHT:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", -(picWidth - layoutWidth), 0));
                // The centring offset uses integer division: with the sizes above it would be
                // -250. onLoadingComplete sets picHeight equal to layoutHeight, so every vertical
                // offset in this switch works out to 0.
                imageView.setTranslationY(-(picHeight - layoutHeight) / 2);
                break;
            case LEFT_BOTTOM_2_RIGHT_TOP:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", -(picWidth - layoutWidth), 0));
                // The two playTogether calls add independent animators with no ordering between
                // them, so both start together when the set starts.
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", 0, -(picHeight - layoutHeight)));
                break;
            case BOTTOM_2_TOP:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", 0, -(picHeight - layoutHeight)));
                imageView.setTranslationX(-(picWidth - layoutWidth) / 2);
                break;
            case RIGHT_BOTTOM_2_LEFT_TOP:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", 0, -(picWidth - layoutWidth)));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", 0, -(picHeight - layoutHeight)));
                break;
            case RIGHT_2_LEFT:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", 0, -(picWidth - layoutWidth)));
                imageView.setTranslationY(-(picHeight - layoutHeight) / 2);
                break;
            case RIGHT_TOP_2_LEFT_BOTTOM:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", 0, -(picWidth - layoutWidth)));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", -(picHeight - layoutHeight), 0));
                break;
            case TOP_2_BOTTOM:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", -(picHeight - layoutHeight), 0));
                imageView.setTranslationX(-(picWidth - layoutWidth) / 2);
                break;
            case LEFT_TOP_2_RIGHT_BOTTOM:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", -(picWidth - layoutWidth), 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", -(picHeight - layoutHeight), 0));
                break;
            // This branch is reached only for a value outside 1..8 and behaves like
            // LEFT_TOP_2_RIGHT_BOTTOM.
            default:
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationX", -(picWidth - layoutWidth), 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "translationY", -(picHeight - layoutHeight), 0));
                break;
        }

        // The set duration equals the timer period, so with easing in and out the picture briefly
        // comes to rest before the next move.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(duration);
        animatorSet.start();

    }

    /**
     * 对图片滚动方向上的判断
     */
    private void viewPicMove() {
        // currentDirection starts at 0, so the first tick picks LEFT_2_RIGHT (or TOP_2_BOTTOM),
        // then it alternates. LEFT_2_RIGHT ends at translationX 0, where RIGHT_2_LEFT starts, so
        // the back-and-forth motion has no jump.
        switch (moveDirection) {
            case MOVE_DIRECTION_LEFT_RIGHT:
                if (currentDirection == LEFT_2_RIGHT) {
                    currentDirection = RIGHT_2_LEFT;
                } else {
                    currentDirection = LEFT_2_RIGHT;
                }
                break;
            case MOVE_DIRECTION_TOP_BOTTOM:
                if (currentDirection == TOP_2_BOTTOM) {
                    currentDirection = BOTTOM_2_TOP;
                } else {
                    currentDirection = TOP_2_BOTTOM;
                }
                break;
            default:
                // nextInt(8) returns 0..7, and adding 1 maps it onto the eight direction codes
                // 1..8; each random move starts from its own start offset, not from where the last
                // one stopped.
                currentDirection = mRandom.nextInt(8);
                currentDirection += 1;
                break;
        }

        picMove();
    }

    /**
     * 移动状态
     */
    public enum MoveStatus {
        MOVEING, STOP
    }

    /**
     * 图片加载状态
     */
    public enum LoadStatus {
        LOADING, COMPLETE
    }

    /**
     * Runs on the Timer's background thread, so view work is posted to the UI thread. Ticks
     * arriving while the activity is finishing are skipped, but the timer itself keeps running
     * until stopMove cancels it.
     */
    private class PicMoveTask extends TimerTask {
        public void run() {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        viewPicMove();
                    }
                });
            }
        }
    }

    /**
     * Only completion is handled: after a failure or cancel, loadStatus stays LOADING and
     * startMove never schedules the timer.
     */
    private class OnImageLoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String ImageUri, View imageView) {

        }

        @Override
        public void onLoadingFailed(String ImageUri, View imageView, FailReason failCause) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            loadStatus = LoadStatus.COMPLETE;
            picHeight = layoutHeight;
            // The width keeps the bitmap's aspect ratio at the view height. For example, a
            // 2000x500 bitmap with layoutHeight 400 gives picWidth 400*2000/500 = 1600; the
            // multiplication comes first so integer division doesn't lose the ratio.
            picWidth = picHeight * loadedImage.getWidth() / loadedImage.getHeight();
            // RelativeLayout.LayoutParams assumes the ImageView's parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
            imageView.setLayoutParams(layoutParams);

            Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, picWidth, picHeight, true);
            // Only the scaled copy is kept and displayed; the loaded bitmap is recycled to free
            // its memory.
            loadedImage.recycle();
            imageView.setImageBitmap(bitmap);

            // This starts the motion that startMove deferred while the image was still loading.
            if (moveStatus == MoveStatus.MOVEING) {
                startMove();
            }
        }

        @Override
        public void onLoadingCancelled(String ImageUri, View imageView) {

        }

    }
}
