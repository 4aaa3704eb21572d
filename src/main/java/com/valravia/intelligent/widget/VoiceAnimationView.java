/*
 * Draws a round voice button bitmap centred along the bottom edge of the view and claims touch
 * gestures that start inside it. init decodes the button artwork once and scales it to a square of
 * 2 * iconRadius. draw places the idle image and stores its bounds in btnLeft, btnTop, btnRight
 * and btnBottom, and onTouchEvent reads those bounds for hit testing, so a draw must happen before
 * touches can hit the button. setDisposeDone sets mDisposeDoneFlag after a delay on a worker
 * thread. requestPermissions shows an explanation dialog before asking the hosting Activity for
 * microphone and storage permissions.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceAnimationView extends View {
    private int btnLeft;
    private int btnRight;
    private int btnTop;
    private int btnBottom;
    private int mVolume;
    private int mLoadingAngle;
    private int mWidth;
    private int mHeight;

    /**
     * Half the 75dp button diameter, in pixels; if dip2px(75) returns 150 this is 75, and each
     * scaled icon becomes 150 x 150.
     */
    private int iconRadius = ScreenUtil.dip2px(75) / 2;

    private Bitmap mVoiceNotSelBitmap;
    private Bitmap mVoiceSelBitmap;
    private Bitmap mVoiceLoadingBitmap;
    private Bitmap mVoiceArrowBitmap;

    /**
     * Created with no looper argument, so it binds to the thread that constructs the view,
     * normally the UI thread, and runnables posted to it run there.
     */
    private Handler mSelStatusHan = new Handler();

    private Paint volumePaint;
    private Paint paint;
    private Paint bitmapPaint;
    private Paint textPaint;

    /**
     * Wraps invalidate() so that a redraw can be posted or delayed through a Handler such as
     * mSelStatusHan.
     */
    Runnable invalidateRun = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };


    public VoiceAnimationView(Context context) {
        this(context, null);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private List<Arc> arcList = new ArrayList<Arc>();

    /**
     * Bounds and alpha of one ring; arcList holds a list of these.
     */
    private class Arc {
        private int top;
        private int right;
        private int bottom;
        private int left;
        private int alpha;
    }

    /**
     * 设置控件处理完成
     */
    private boolean mDisposeDoneFlag = true;

    /**
     * Returns at once; a new thread sleeps 2000 ms and then sets mDisposeDoneFlag to true. The
     * assignment sits in finally, so an interrupted sleep still sets the flag, only sooner.
     */
    public void setDisposeDone() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                } finally {
                    mDisposeDoneFlag = true;
                }
            }
        }).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An EXACTLY spec supplies the size directly; for AT_MOST or UNSPECIFIED the view keeps
        // whatever getMeasuredWidth returns from the previous measure, which is 0 before the first
        // setMeasuredDimension.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = (int) getMeasuredWidth();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = (int) getMeasuredHeight();
        }

        // mWidth and mHeight are kept because draw positions the button from them rather than from
        // getWidth() and getHeight().
        setMeasuredDimension(mWidth, mHeight);
    }

    private Matrix mMatrix = new Matrix();

    /**
     * Runs once from the constructor chain, so every bitmap and paint exists before the first
     * measure or draw.
     */
    private void init() {
        Bitmap originNotSelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_not_listening);
        Bitmap originSelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_listening);
        Bitmap originLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_loading);
        // The arrow bitmap keeps its decoded size; no matrix is applied to it.
        mVoiceArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_down_arrow);

        Matrix matrix = new Matrix();
        // The scale factors come from the not-selected source image and are reused for the
        // selected and loading images, so those two are exactly 2 * iconRadius only when their
        // sources have the same size. Example: a 300 px wide source with iconRadius 75 gives 150 /
        // 300 = 0.5.
        matrix.postScale((float) (2 * iconRadius * 1.0 / originNotSelBitmap.getWidth()), (float) (2 * iconRadius * 1.0 / originNotSelBitmap.getHeight()));
        mMatrix.postScale((float) (2 * iconRadius * 1.0 / originNotSelBitmap.getWidth()), (float) (2 * iconRadius * 1.0 / originNotSelBitmap.getHeight()));

        // Passing true for filter smooths the scaled pixels; the decoded originals are not kept in
        // fields.
        mVoiceNotSelBitmap = Bitmap.createBitmap(originNotSelBitmap, 0, 0, originNotSelBitmap.getWidth(), originNotSelBitmap.getHeight(), matrix, true);
        mVoiceSelBitmap = Bitmap.createBitmap(originSelBitmap, 0, 0, originSelBitmap.getWidth(), originSelBitmap.getHeight(), matrix, true);
        mVoiceLoadingBitmap = Bitmap.createBitmap(originLoadingBitmap, 0, 0, originLoadingBitmap.getWidth(), originLoadingBitmap.getHeight(), matrix, true);

        // paint draws 1dp outlines only (STROKE style), while volumePaint keeps the default fill
        // style.
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_d61238));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ScreenUtil.dip2px(1));
        paint.setStyle(Paint.Style.STROKE);

        volumePaint = new Paint();
        volumePaint.setColor(getResources().getColor(R.color.color_ffb2b2));
        volumePaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        // Centre alignment makes the x passed to drawText the middle of the text rather than its
        // left edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.dip2px(13));
        textPaint.setColor(getResources().getColor(R.color.color_2e3135));
        textPaint.setAntiAlias(true);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        int centerX = mWidth / 2;
        // The button centre sits iconRadius above the bottom edge, pushed down 6dp. Example:
        // mHeight 300, iconRadius 75 and dip2px(6) = 12 give centerY 237, so btnTop is 162 and
        // btnBottom is 312, 12 px past the view's bottom edge.
        int centerY = mHeight - iconRadius + ScreenUtil.dip2px(6);

        // The bounds are recomputed on every draw and are the only hit area onTouchEvent uses;
        // before the first draw all four are 0.
        btnTop = centerY - iconRadius;
        btnLeft = centerX - iconRadius;
        btnRight = centerX + iconRadius;
        btnBottom = centerY + iconRadius;
        canvas.drawBitmap(mVoiceNotSelBitmap, btnLeft, btnTop, bitmapPaint);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for a down inside the bounding square, corners included, claims
                // the gesture so the following events arrive here. A down outside falls through to
                // super, which usually leaves the rest of the gesture unclaimed.
                if ((x <= btnRight && x >= btnLeft) && (y <= btnBottom && y >= btnTop)) {
                    return true;
                }
                break;
            // Every move is consumed, whether or not the pointer is still over the button.
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        // ACTION_UP, ACTION_CANCEL and downs outside the button go to View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * 申请Android权限
     */
    private void requestPermissions() {
        // Runtime permissions exist only from API 23, and requesting them needs an Activity, so
        // nothing happens on older platforms or when the view sits in another kind of context.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getContext() instanceof Activity) {
                final Activity activity = (Activity) getContext();

                // Collects only the permissions not yet granted, so when all four are granted no
                // dialog appears.
                final List<String> permissionList = new ArrayList<>();

                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(android.Manifest.permission.RECORD_AUDIO);
                }
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
                }

                if (!permissionList.isEmpty()) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    // Explains that microphone and storage access are needed for the voice service
                    // before the system prompt appears.
                    dialog.setTitleText("权限使用说明\n需要申请麦克风和SDCard权限，用于语音服务。");
                    dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                        @Override
                        public void onOKBtnClick(Dialog dialog) {
                            // Requests every missing permission in one call with request code 1;
                            // the result arrives in the Activity's onRequestPermissionsResult, not
                            // in this view. Cancel only closes the dialog, so nothing is requested
                            // until a later call.
                            activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }
}
