/*
 * Plays raw, headerless PCM clips from assets for a fixed set of prompt phrases. playSound maps a
 * phrase to its asset file, and startPlay stops any current playback and starts a PlayAudioThread.
 * That thread lazily builds a streaming AudioTrack, writes the file to it in buffer-sized chunks,
 * and then posts the finish callback to the main thread. The singleton is set to 16 kHz mono when
 * it is constructed. mListener, mAudioTrack and mPlayAudioThread are shared between the calling
 * thread and the playback thread.
 */
package com.galmevo.speech.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galmevo.wukit.tools.Log;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 语音播报类
 * <p>
 * 目标设备：Android系统
 * <p>
 * pcm文件为raw格式，无文件头信息，所以播放必须采用流播放方式，其中采样率通过传参方式
 */
public class PcmPlayer {

    /** 默认采样率 */
    public static final int DEF_SAMPLE_RATE = 44100;

    /** pcm全局播放类 */
    private static PcmPlayer mInstance;
    /** 播放对象 */
    private AudioTrack mAudioTrack;
    /** 采样率 */
    private int mSampleRate = DEF_SAMPLE_RATE;
    /** 声道数 */
    private int mChanneConfig = AudioFormat.CHANNEL_OUT_STEREO;
    /** pcm播放最小缓冲区大小 */
    private int mMinBufferSize;
    /** 播放线程 */
    private PlayAudioThread mPlayAudioThread;
    /** App层上下文 */
    private Context mAppContext;
    /** 两个线程共享的该监听，这里并不用处理监听引用的多线程访问 */
    private SoundPlayListener mListener = null;
    /**
     * 播放完成后的回调
     */
    private Runnable mFinishRunner = new Runnable() {
        // Reads mListener when it runs, not when it is posted, so a stopPlay that clears the
        // listener in between means no onFinish is delivered.
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    };

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 本地播放语音和文件映射表
     */
    private HashMap<String, String> mVoiceNameMap;

    /**
     * PlayAudioThread 播放线程实现
     */
    class PlayAudioThread extends Thread {
        /**
         * 音频文件名
         */
        private String mAudioFileName;
        /**
         * Cleared by cancel and checked before each chunk is written; it is the only stop signal
         * the read loop obeys.
         */
        private boolean mStarted;

        public PlayAudioThread(String audioFileName) {
            mAudioFileName = audioFileName;
        }

        /**
         * start and isStarted share this monitor, so the new thread's first isStarted call waits
         * until the flag is set and cannot see false before the first write.
         */
        @Override
        public synchronized void start() {
            super.start();
            mStarted = true;
        }

        /**
         * After cancel, the loop returns at its next chunk check, which ends run without posting
         * the finish callback.
         */
        public synchronized void cancel() {
            mStarted = false;
            this.interrupt();
        }

        public synchronized boolean isStarted() {
            return mStarted;
        }

        @Override
         public void run() {
            InputStream inputStream = null;
            try {
                if (TextUtils.isEmpty(mAudioFileName)) {
                    Log.Speech.d("PlayAudioThread invalid file name ...");
                    return;
                }

                // The track is created on first use, or again after stopAudioTrack or releaseAudio
                // dropped an unusable or released track.
                if (mAudioTrack == null) {
                    createAudioTrack();
                }

                mAudioTrack.play();
                long t = System.currentTimeMillis();
                inputStream = mAppContext.getAssets().open(mAudioFileName);
                // The chunk size is the doubled minimum buffer from createAudioTrack, so one read
                // fills about one track buffer.
                byte[] buffer = new byte[mMinBufferSize];
                Log.Speech.d("file size:" + inputStream.available());
                int result = 0;
                // The loop stops when read returns zero or -1 at the end of the asset.
                while ((result = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    if (!isStarted()) {
                        Log.Speech.d("PlayAudioThread interrupted...");
                        return;
                    }
                    mAudioTrack.write(buffer, 0, result);
                }
                long u = System.currentTimeMillis();
                Log.Speech.d("mAudioTrack.write use total time:" + (u - t));
                stopAudioTrack();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a normal finish or an exception, but not after the early returns for
            // an empty name or a cancel.
            mMainHandler.post(mFinishRunner);
            Log.Speech.d("PlayAudioThread complete...");
        }
    }

    /**
     * Keeps only the application context, so the singleton does not hold on to the caller's
     * context.
     */
    private PcmPlayer(Context context) {
        mAppContext = context.getApplicationContext();
        loadAllAssetVoice();
        setToXfPcmConfig();
    }

    /**
     * 创建PCM播放对象
     */
    private void createAudioTrack() {
        // 获得构建对象的最小缓冲区大小
        mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate,
                mChanneConfig, AudioFormat.ENCODING_PCM_16BIT);
        // The minimum is doubled for headroom; for example, a reported 1280 bytes gives a
        // 2560-byte track buffer and read chunk.
        mMinBufferSize = mMinBufferSize * 2;
        Log.Speech.d("mMinBufferSize = " + mMinBufferSize);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // 指定在流的类型
                mSampleRate, // 设置采样率
                mChanneConfig,// 设置通道
                AudioFormat.ENCODING_PCM_16BIT, // 设置采样数据格式，每个采样点16bit
                mMinBufferSize, AudioTrack.MODE_STREAM);// 设置模式类型，在这里设置为流类型
    }

    /**
     * 获取PCM语音播报类单例
     *
     * @param context 上下文对象
     *
     * @return PCM播放对象
     */
    public static PcmPlayer getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (null == mInstance) {
            mInstance = new PcmPlayer(context);
        }
        return mInstance;
    }

    /**
     * 科大讯飞PCM对应配置设置（16K 单通道）
     */
    private void setToXfPcmConfig() {
        // These fields are read only when a track is built, so changing them later has no effect
        // on a track that already exists.
        setSampleRate(16000);
        setChannel(1);
    }

    /**
     * 开启播报功能
     * 内部采用线程播放
     */
    private void startPlay(String audioName) {
        // stopPlay clears mListener, so the listener that playSound just set is saved and put back
        // around it.
        SoundPlayListener listener = mListener;
        stopPlay();
        mListener = listener;

        // Always null here after stopPlay, so each play starts a fresh thread.
        if (mPlayAudioThread == null) {
            // 在线程中采用流播放的方式，每次读取一个缓冲区大小的数据写入AudioTrack
            mPlayAudioThread = new PlayAudioThread(audioName);
            mPlayAudioThread.start();
        }
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * 停止播放对象
     */
    private synchronized void stopAudioTrack() {
        // An initialized track is stopped and kept for reuse; any other track is dropped so the
        // next play builds a new one.
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.stop();
        } else {
            // 未初始化或不存在，置空
            mAudioTrack = null;
        }
    }

    /**
     * 建立语音文本与assets中pcm文件的映射
     */
    public void loadAllAssetVoice() {
        // Keys must match the spoken text exactly, including punctuation, or playSound returns
        // false.
        mVoiceNameMap = new HashMap<String, String>();
        mVoiceNameMap.put("请讲……", "please_speak.pcm");
        mVoiceNameMap.put("网络连接发生异常。", "network_exception.pcm");
        mVoiceNameMap.put("请讲，我正在听...", "am_listening.pcm");
        mVoiceNameMap.put("连接超时", "connection_time_out.pcm");
        mVoiceNameMap.put("退出语音", "exit_speech.pcm");
        mVoiceNameMap.put("没有检查到网络。", "no_network_checked.pcm");
        mVoiceNameMap.put("当前家庭暂无设备。", "no_device_in_current_com.pcm");
        mVoiceNameMap.put("抱歉，我会更加努力的学习！", "sorry_i_will_learn_harder.pcm");
        mVoiceNameMap.put("抱歉，我没有听清楚，请大声一点好吗？", "sorry_please_louder.pcm");
    }

    /**
     * 离线播放语音
     *
     * @param sound    需要播放的语音
     * @param listener 播放回调
     */
    public boolean playSound(String sound, SoundPlayListener listener) {
        // An empty or unknown phrase returns false and leaves current playback running.
        if (!TextUtils.isEmpty(sound) && mVoiceNameMap.containsKey(sound)) {
            String wavFile = mVoiceNameMap.get(sound);
            if (wavFile != null) {
                Log.Speech.d("找到" + sound + ", 开始播放本地文件");
                // Set before startPlay, which keeps it across its own stopPlay call.
                mListener = listener;
                startPlay(wavFile);
                return true;
            }
            Log.Speech.d("未找到" + sound);
        }
        return false;
    }

    /**
     * 释放当前对象
     */
    public synchronized void releaseAudio() {
        // Stops and then releases the track; the next play creates a new one.
        stopPlay();
        if (null != mAudioTrack) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * 设置通道数，2为立体声，其余均为单声道
     */
    public void setChannel(int channel) {
        // Only 2 selects stereo; for example, 1 or 6 both give mono.
        switch (channel) {
            case 2:
                mChanneConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                mChanneConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
        }
    }

    /**
     * 设置采样率
     */
    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    /**
     * 停止播放，播放线程停止
     */
    public void stopPlay() {
        // The thread is cancelled and dropped, and the listener is cleared so that a finish
        // callback already posted notifies nobody.
        if (mPlayAudioThread != null) {
            mPlayAudioThread.cancel();
            mPlayAudioThread = null;
        }
        stopAudioTrack();
        mListener = null;
    }

    /**
     * 播放监听
     */
    public interface SoundPlayListener {
        /**
         * Called on the thread that called playSound, after the playback thread has started.
         */
        public void onStart();

        /**
         * Called on the main thread after a normal or failed playback, but not after a cancel.
         */
        public void onFinish();
    }

}
