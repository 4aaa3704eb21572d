/*
 * Wraps one speech recognizer as a process-wide singleton built on the application context.
 * getInstance creates it on first use and installs the caller's recognizer listener on every call,
 * so results go to the most recent caller. start applies the recognition parameters and begins
 * listening with that listener. stop, cancel and isListening pass straight through, and upload
 * sends a fixed user word list. destroy releases the recognizer and clears the singleton, so the
 * next getInstance builds a fresh one.
 */
package com.valravia.intelligent.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.utils.Constant;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 讯飞语音识别API
 */
public class IflytekVoiceApi {
    private static String TAG = "IflytekVoiceApi";
    /**
     * Held until destroy() and built on the application context, so the recognizer is shared by
     * every caller.
     */
    private static IflytekVoiceApi instance;
    /**
     * Set to null by destroy(); every public method checks it first, so calls after destroy do
     * nothing or return false.
     */
    private SpeechRecognizer mIat;
    private RecognizerListener mRecognizerListener;
    // 引擎类型
    private String mEngineType = "cloud";

    // 语言区域
    private String mLag;

    /**
     * The listener is replaced even when the instance already exists, so an earlier caller stops
     * receiving results once another caller asks for the instance.
     */
    public static IflytekVoiceApi getInstance(RecognizerListener listener) {
        if (instance == null) {
            // "mandarin" is not "en_us", so setParam sends language zh_cn with accent mandarin.
            instance = new IflytekVoiceApi(ApplicationContext.getInstance(), "mandarin");
        }
        instance.mRecognizerListener = listener;
        return instance;
    }

    private IflytekVoiceApi(final Context context, final String lag) {
        // Instance field initializers run before the constructor body, so mInitListener is already
        // assigned when passed here.
        this.mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        this.mLag = lag;
    }

    /**
     * 初始化监听器
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A non-zero code means engine setup failed; the toast uses the application context
            // because this class holds no activity.
            if (code != 0) {
                Toast.makeText(ApplicationContext.getInstance(), "语音初始化失败，错误码：" + code, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * 参数设置
     *
     */
    public void setParam() {
        // 清空参数
        this.mIat.setParameter("params", null);

        // 设置识别引擎
        this.mIat.setParameter("engine_type", this.mEngineType);
        // 设置返回结果格式
        this.mIat.setParameter("result_type", "json");

        // Any value other than "en_us" is treated as a Chinese accent and sent as the accent
        // parameter.
        if (this.mLag.equals("en_us")) {
            // 设置语言
            this.mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            this.mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            this.mIat.setParameter("accent", this.mLag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        this.mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        this.mIat.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        this.mIat.setParameter("asr_ptt", "1");
        // 设置音频保存路径
        this.mIat.setParameter("asr_audio_path", Constant.Path.DEFAULT_DATE_IFLYTEK
                + "/wavaudio.pcm");

        // 设置听写结果是否结果动态修正,为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        this.mIat.setParameter("asr_dwa", "0");
    }

    /**
     * 上传用户词表
     *
     */
    public boolean upload() {
        if (this.mIat != null) {

            // The lexicon upload always uses the cloud engine, whatever mEngineType holds.
            this.mIat.setParameter("engine_type", "cloud");
            // 设置文本编码
            this.mIat.setParameter("text_encoding", "utf-8");
            String contents = "{\"userword\":[{\"name\":\"计算机词汇\",\"words\":[\"随机存储器\",\"只读存储器\",\"扩充数据输出\",\"局部总线\",\"压缩光盘\",\"十七寸显示器\"]},{\"name\":\"我的词汇\",\"words\":[\"槐花树老街\",\"王小贰\",\"发炎\",\"公事\"]}]}";
            // A return of 0 only means the request was accepted; the final outcome arrives later
            // in lexiconListener, which ignores it.
            int ret = this.mIat.updateLexicon("userword", contents, this.lexiconListener);
            if (ret == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 词典上传监听器。
     */
    private LexiconListener lexiconListener = new LexiconListener() {
        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
        }
    };

    public boolean isListening() {
        if (this.mIat != null) {
            return this.mIat.isListening();
        }
        return false;
    }

    public void start() {
        if (this.mIat != null) {
            System.out.println("start");
            // Parameters are reapplied on every start because upload changes engine_type and
            // text_encoding on the same recognizer.
            this.setParam();
            this.mIat.startListening(this.mRecognizerListener);
        }
    }

    public void stop() {
        if (this.mIat != null) {
            this.mIat.stopListening();
        }
    }

    public void cancel() {
        if (this.mIat != null) {
            this.mIat.cancel();
        }
    }

    public void destroy() {
        if (this.mIat != null) {
            this.mIat.cancel();
            this.mIat.destroy();
            this.mIat = null;
            // Clears the singleton only if it still refers to this object, so the next getInstance
            // creates a new recognizer.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
