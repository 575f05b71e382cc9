package com.lansalix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts 16-bit little-endian PCM from one sample rate and channel layout to another; the work
 * is done by the constructor. Each input frame's first mixChannels channels are averaged, the
 * result is resampled by linear interpolation and written to every output channel.
 */
public class AudioResampler {
    /** Samples at or below this level count as silence in compact mode. */
    private static final int SILENCE_LEVEL = 64;

    private final OutputStream out;
    private final int dstChannels;
    private final int framesPerWrite;
    private final boolean compact;
    private final byte[] pending;
    private int pendingFrames;
    private long silentFrames;
    private boolean heardSound;

    /**
     * @param srcChannels    channels interleaved in the input
     * @param mixChannels    how many of them are mixed into the output
     * @param maxFrames      most input frames read (Integer.MAX_VALUE: to the end)
     * @param maxSeconds     most input seconds read, 0 for no limit
     * @param framesPerWrite output frames collected per write, 0 for 1024
     * @param compact        leave out the silence before the first and after the last sound
     */
    public AudioResampler(InputStream in, OutputStream out, int srcRate, int dstRate, int srcChannels,
                          int mixChannels, int dstChannels, int maxFrames, double maxSeconds,
                          int framesPerWrite, boolean compact) throws IOException {
        this.out = out;
        this.dstChannels = dstChannels;
        // Also sets the pending buffer's size, e.g. 1024 frames of 2 channels take 4096 bytes.
        this.framesPerWrite = framesPerWrite > 0 ? framesPerWrite : 1024;
        this.compact = compact;
        this.pending = new byte[this.framesPerWrite * dstChannels * 2];
        // At least one channel and never more than the frame holds, so the mix stays inside the
        // frame.
        int mix = Math.max(1, Math.min(mixChannels, srcChannels));
        long limit = maxFrames;
        if (maxSeconds > 0) {
            // Truncates: 1.5 seconds at 16000 Hz allow 24000 frames.
            limit = Math.min(limit, (long) (maxSeconds * srcRate));
        }
        int frameBytes = srcChannels * 2;
        byte[] frame = new byte[frameBytes];
        // Input frames per output frame: 16000 to 8000 Hz steps 2, and 8000 to 16000 Hz steps 0.5.
        double step = (double) srcRate / dstRate;
        double position = 0;
        long index = -1;
        int previous = 0;
        int current = 0;
        // The limit is tested before reading, so the stream is never read past it; a partial last
        // frame ends the loop.
        while (index + 1 < limit && readFully(in, frame)) {
            index++;
            int sum = 0;
            for (int c = 0; c < mix; c++) {
                // Low byte unsigned, high byte signed, giving the sample's signed 16-bit value.
                sum += (short) ((frame[c * 2] & 0xff) | (frame[c * 2 + 1] << 8));
            }
            previous = current;
            current = sum / mix;
            if (index == 0) {
                previous = current;
            }
            // Emit every output sample whose position falls between the previous frame and this one.
            while (position <= index) {
                // Offset from the previous frame, in (0, 1]; with step 0.5, frame 1 gives 0.5 and
                // then 1.0.
                double fraction = position - (index - 1);
                int value = index == 0 ? current : (int) Math.round(previous + (current - previous) * fraction);
                emit(value);
                position += step;
            }
        }
        // Writes the remaining partial block.
        flush();
        out.flush();
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int filled = 0;
        while (filled < buffer.length) {
            int count = in.read(buffer, filled, buffer.length - filled);
            if (count < 0) {
                return false;
            }
            filled += count;
        }
        return true;
    }

    private void emit(int value) throws IOException {
        if (compact) {
            if (Math.abs(value) <= SILENCE_LEVEL) {
                // Held back until a sound follows, so silence at either end is dropped.
                if (heardSound) {
                    silentFrames++;
                }
                return;
            }
            heardSound = true;
            for (; silentFrames > 0; silentFrames--) {
                put(0);
            }
        }
        put(value);
    }

    private void put(int value) throws IOException {
        int at = pendingFrames * dstChannels * 2;
        for (int c = 0; c < dstChannels; c++) {
            pending[at++] = (byte) value;
            pending[at++] = (byte) (value >> 8);
        }
        if (++pendingFrames == framesPerWrite) {
            flush();
        }
    }

    private void flush() throws IOException {
        out.write(pending, 0, pendingFrames * dstChannels * 2);
        pendingFrames = 0;
    }
}
