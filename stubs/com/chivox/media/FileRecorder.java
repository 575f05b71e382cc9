// Stand-in for the Chivox speech evaluation SDK's FileRecorder (com.chivox.media), which no registry serves and whose native
// engine can't load here: reads a WAV file's samples on its own thread and
// hands them to the listener chunk by chunk, as a recorder would.
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileRecorder {
    private static final int WAV_HEADER = 44;
    private static final int CHUNK = 3200; // 100 ms of 16 kHz mono 16-bit

    private volatile boolean running;
    private volatile boolean stopRequested;
    private boolean synchronizedStop;
    private Thread thread;

    /** When true, stop() waits until the reading thread has ended. */
    public void setSynchronizedStop(boolean synchronizedStop) {
        this.synchronizedStop = synchronizedStop;
    }

    public boolean isRunning() {
        return running;
    }

    /** 0 when reading started, -1 when the file can't be read. */
    public int start(final File file, final OnRecordListener listener) {
        if (file == null || !file.canRead()) {
            listener.onError(-1, new ErrorCode.ErrorMsg("文件不可读", String.valueOf(file), "检查文件路径和权限"));
            return -1;
        }
        stopRequested = false;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(file)) {
                    long skipped = in.skip(WAV_HEADER);
                    byte[] buffer = new byte[CHUNK];
                    int count;
                    while (!stopRequested && skipped == WAV_HEADER && (count = in.read(buffer)) > 0) {
                        listener.callback(buffer, 0, count);
                    }
                    running = false;
                    if (!stopRequested) {
                        listener.onRecordFileEnd();
                    }
                } catch (IOException e) {
                    running = false;
                    listener.onError(-1, new ErrorCode.ErrorMsg("读取文件失败", e.getMessage(), "检查文件"));
                }
            }
        }, "chivox-file-recorder");
        thread.start();
        return 0;
    }

    public void stop() {
        stopRequested = true;
        if (synchronizedStop && thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        running = false;
    }
}
