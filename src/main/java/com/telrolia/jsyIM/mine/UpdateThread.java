/*
 * Downloads one URL to a local file on a background thread, using the OkHttpUtils shared OkHttp
 * client. Progress, completion and errors go to the caller's Handler as MSG_WHAT_DOWNFILE
 * messages. The volatile state field is the only shared control: start sets it to 1 and launches
 * the worker. stop or setState(0) makes the read loop exit and suppresses any later messages.
 */
package com.telrolia.jsyIM.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telrolia.jsyIM.helper.ImHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新文件下载线程：进度以 MSG_WHAT_DOWNFILE 消息发给 handler（total 百分比，100 为完成；
 * iserror 为 1 时 message 为错误信息）。state 为 0 时下载停止。
 */
public class UpdateThread {
    private final Handler handler;
    private final String url;
    private final String localFileName;
    private final int maxSize;
    /**
     * volatile, so a change made on the UI thread is seen by the worker between reads.
     */
    private volatile int state = 0;
    private Thread worker;

    public UpdateThread(Activity activity, Handler handler, String url, String localFileName, int maxSize) {
        this.handler = handler;
        this.url = url;
        this.localFileName = localFileName;
        this.maxSize = maxSize;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void start() {
        // Set before the thread starts so the read loop does not see 0 and exit at once.
        state = 1;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        worker.start();
    }

    public void stop() {
        state = 0;
        if (worker != null) {
            // Interrupts in addition to clearing the flag; the loop itself only checks the flag
            // between reads.
            worker.interrupt();
        }
    }

    private void download() {
        try {
            Response response = OkHttpUtils.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            try {
                // contentLength is -1 when the server sends no length. The size check below then
                // passes, and progress stays at 0 until the final 100.
                long length = response.body().contentLength();
                if (!response.isSuccessful()) {
                    send(0, "服务器返回 " + response.code(), 1);
                    return;
                }
                // Only the declared length is checked against maxSize; the bytes actually read are
                // not counted against it.
                if (length > maxSize) {
                    send(0, "文件过大", 1);
                    return;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(localFileName);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int percent = -1;
                    int n;
                    // The state is tested before every read, so a stop takes effect after the
                    // current chunk at most.
                    while (state != 0 && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Scaled to 99 so the loop never reports 100 itself; only the completion
                        // message does. For example, 1000 of 2000 bytes gives 49. Long arithmetic
                        // keeps done*99 from overflowing.
                        int now = length > 0 ? (int) (done * 99 / length) : 0;
                        // A message is sent only when the percentage changes, so a download sends
                        // at most 100 progress messages.
                        if (now != percent) {
                            percent = now;
                            send(percent, "正在下载更新文件", 0);
                        }
                    }
                } finally {
                    out.close();
                }
                // A stopped download gets neither a completion message nor an error.
                if (state != 0) {
                    send(100, "下载完成", 0);
                }
            } finally {
                // The response is closed on every path, including the early returns for HTTP
                // errors and oversize files.
                response.close();
            }
        } catch (Exception e) {
            // Exceptions after a stop, such as those from the interrupt, are dropped silently.
            if (state != 0) {
                // String.valueOf turns a null exception message into "null" rather than throwing.
                send(0, String.valueOf(e.getMessage()), 1);
            }
        }
    }

    /**
     * Packs total, message and iserror into the message Bundle under the keys the class comment
     * describes.
     */
    private void send(int total, String message, int iserror) {
        Message msg = handler.obtainMessage(ImHelper.MSG_WHAT_DOWNFILE);
        Bundle data = new Bundle();
        data.putInt("total", total);
        data.putString("message", message);
        data.putInt("iserror", iserror);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
