/*
 * Base for requests to the selected JdPlay device. doRequest checks that the device is online and
 * hands the request to JdPlayRequestManager, or else reports onDeviceDisConnected. A reply reaches
 * proResponse, which accepts it only when its id equals getMsgId and then runs the subclass's
 * onResponse on the main thread. onStartReqeust starts a timer thread that reports onTimeOut after
 * timeOut milliseconds, and the shared isFinished flag lets only the first of reply and timeout
 * deliver.
 */
package com.garrafen.support.jdplay.request;

import android.os.Handler;
import android.os.Looper;

import com.garrafen.support.jdplay.api.JdPlay;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsBaseJdPlayRequest {
    /**
     * Ten seconds in milliseconds. The timer thread reads timeOut only when it begins sleeping, so
     * setTimeOut must come before onStartReqeust.
     */
    public static final int DEFAULT_TIME_OUT = 10 * 1000;
    private final String TAG = AbsBaseJdPlayRequest.class.getSimpleName();

    private int timeOut = DEFAULT_TIME_OUT;
    @Deprecated
    private String format;
    private String args;
    private int msgId;
    private int type;
    private int action;

    protected Handler mHandler;
    protected AtomicBoolean isFinished = new AtomicBoolean(false);

    public interface ICallBack<T> {
        void onSuccess(T t);

        void onTimeOut();

        void onFail();

        void onDeviceDisConnected();
    }

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private ICallBack mCallBack;

    public AbsBaseJdPlayRequest(ICallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Returns true for every reply whose id matches, even a duplicate or one arriving after the
     * timeout. Such replies are consumed, but onResponse is not run a second time.
     */
    protected boolean proResponse(final int type, final int action, final String result, int responseMsgId) {
        if (getMsgId() != responseMsgId) {
            return false;
        }
        createHandler();
        // The compare-and-set is what settles the race with the timer thread: whichever side flips
        // the flag first posts its callback, and the other does nothing.
        if (isFinished.compareAndSet(false, true)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(type, action, result);
                }
            });
        }
        // Already set by the check above, so the timeout thread sees the request as done before
        // onResponse actually runs.
        isFinished.set(true);
        return true;
    }


    protected abstract void onResponse(int type, int action, String result);

    public boolean isFinished() {
        return isFinished.get();
    }

    public void doRequest() {
        if (JdPlay.getInstance().isOnlineSelectDevice()) {
            JdPlayRequestManager.getInstance().sendRequest(this);
        } else if (mCallBack != null) {
            mCallBack.onDeviceDisConnected();
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * The thread does not watch for replies while sleeping and only checks the flag when it wakes.
     * With a null callback it leaves isFinished untouched, and an interruption ends it with no
     * timeout reported.
     */
    protected void onStartReqeust() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeOut);
                    if (mCallBack != null && isFinished.compareAndSet(false, true)) {
                        isFinished.set(true);
                        createHandler();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onTimeOut();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Both branches bind to the main looper, since the no-argument Handler uses the current
     * thread's looper, which here is the main one. So onResponse and onTimeOut always run on the
     * main thread, and the handler is created once and reused.
     */
    private void createHandler() {
        if (mHandler != null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandler = new Handler();
        }
    }
}
