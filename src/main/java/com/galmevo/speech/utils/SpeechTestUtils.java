/*
 * Runs a batch test of the speech pipeline. initTest builds virtual data and creates the
 * main-thread print handler. doTest then reads phrases line by line from an asset on a worker
 * thread, passes each one to a SpeechResultDispatcher, and waits on LOCK until testSpeech reports
 * results or six seconds pass. Handler message 0 adds text to a shared buffer, and any other code
 * writes that buffer to a log file. initTest must run before doTest and testSpeech, because both
 * use mPrintHandler.
 */
package com.galmevo.speech.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.dispatcher.SpeechResultDispatcher;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.thread.IRunnable;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 语音指令测试工具
 */
public final class SpeechTestUtils {

    private static Handler mPrintHandler;
    /**
     * The monitor used for the wait in doTest and the notifyAll in testSpeech.
     */
    private static final byte[] LOCK = new byte[0];
    private static StringBuilder sStringBd;

    public static void doTest() {
        // Resets the collected log for each run; it is only appended to from the main-thread
        // handler.
        sStringBd = new StringBuilder();
        SemanticEngine.initEngine();
        final SpeechResultDispatcher dispatcher = new SpeechResultDispatcher(null);

        ThreadManager.getInstance().execute(new IRunnable() {
            @Override
            public void doTask() throws Exception {
                InputStream reader = null;
                try {
                    reader = ShareData.sAppContext.getAssets().open("speech_test_words");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader));
                    String line = "";
                    while (true) {
                        line = bufferedReader.readLine();
                        // A blank line ends the loop, so any phrases after it are not tested.
                        if (SysUtils.Text.isEmpty(line)) {
                            break;
                        }

                        Message msg = mPrintHandler.obtainMessage(0);
                        msg.obj = "\nwords:" + line + "\n";
                        mPrintHandler.sendMessage(msg);

                        dispatcher.handleSpeechResult(line);
                        // 等待识别结果返回，最多6秒
                        synchronized (LOCK) {
                            try {
                                // 6_0_00 is 6000 ms; the wait ends sooner when testSpeech calls
                                // notifyAll, and an interrupt is ignored so the loop goes on.
                                LOCK.wait(6_0_00);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // Any code other than 0 makes the handler write the file; the queue runs in
                    // order, so this comes after every earlier append.
                    mPrintHandler.sendEmptyMessage(-1);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    SysUtils.Close.closeIO(reader);
                }
                // Runs after reading ends, whether it finished or hit an IOException.
                SemanticEngine.release();
            }
        });
    }

    /**
     * Formats each result for the log, queues it for printing, then wakes the waiting worker so it
     * can send the next phrase.
     */
    public static void testSpeech(List<ResultData> resultDatas) {
        StringBuilder builder = new StringBuilder();
        if (resultDatas.size() == 0) {
            builder.append("result data is empty!");
            builder.append("\n");
            Log.Speech.d("result data is empty!");
        } else {
            for (ResultData result : resultDatas) {
                builder.append("---->");
                builder.append(result.toTestString());
                builder.append("\n");
                Log.Speech.d("---->" + result.toTestString());
            }
        }
        Message msg = mPrintHandler.obtainMessage(0);
        msg.obj = builder.toString();
        mPrintHandler.sendMessage(msg);
        // Notifying after the message is queued keeps this phrase's results ahead of the next
        // phrase's words line.
        synchronized (LOCK) {
            LOCK.notifyAll();
        }
    }

    public static void initTest() {
        SpeechVirtualDataBuilder.buildVirData();
        // A main-looper handler runs every append and the file write on one thread, in the order
        // they were posted.
        mPrintHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String content = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        sStringBd.append(content);
                        break;
                    default:
                        // Deletes any old log file and writes the whole buffer again, using the
                        // platform's default charset.
                        File logFile = new File(FileHelper.getAutoDir(ShareData.sAppContext), "wu_speech_log.txt");
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                        FileOutputStream fos = null;
                        try {
                            logFile.createNewFile();
                            fos = new FileOutputStream(logFile);
                            fos.write(sStringBd.toString().getBytes());
                            fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            SysUtils.Close.closeIO(fos);
                        }

                        break;
                }
                return true;
            }
        });
    }
}
