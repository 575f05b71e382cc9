/*
 * Copies the first audio track of a media file, when it is AAC, into a stream of ADTS frames, and
 * decodes the first audio track of a file into PCM bytes through a MediaCodec decoder. Both public
 * methods run on the caller's thread and open the output file before reading the input. They
 * release the extractor, and the decoder when there is one, in finally, then report either an
 * error from inside the try or success once those resources are released. selectAudioTrack picks
 * and selects the track for both paths, while rateIndexOf and adtsHeader build the 7-byte header
 * written before each extracted sample.
 */
package com.lansalix.extract;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Takes the AAC sound track out of a video into an ADTS .aac file, and decodes such a file into
 * raw 16-bit PCM. Both run on the calling thread and report to their listener before returning.
 */
public class AudioExtractor {
    private static final AudioExtractor INSTANCE = new AudioExtractor();
    /**
     * ADTS sampling-frequency table: a rate's position here is the 4-bit index the header carries,
     * e.g. 44100 is index 4.
     */
    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public static AudioExtractor getInstance() {
        return INSTANCE;
    }

    public interface ExtractListener {
        void onExtractSuccess(long elapsed);

        void onExtractError(String error);
    }

    public interface ConvertListener {
        /** originSampleRate and channelCount are the rate and channels of the decoded PCM. */
        void onConvertSuccess(long elapsed, int originSampleRate, int channelCount);

        void onConvertError(String error);
    }

    public void extractAac(String videoPath, String aacPath, ExtractListener listener) {
        long start = System.currentTimeMillis();
        MediaExtractor extractor = new MediaExtractor();
        // The output file is created before the source is checked, so a missing or non-AAC track
        // still leaves an empty file at aacPath.
        try (OutputStream out = new FileOutputStream(aacPath)) {
            extractor.setDataSource(videoPath);
            MediaFormat format = selectAudioTrack(extractor);
            // Only the first audio track is checked, so a file whose first audio track is not AAC
            // is rejected even if a later track is AAC.
            if (format == null || !MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME))) {
                listener.onExtractError("no AAC audio track in " + videoPath);
                return;
            }
            // A rate missing from ADTS_RATES falls back to index 4 (44100 Hz), and the header then
            // names that rate rather than the track's.
            int rateIndex = rateIndexOf(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            int size;
            // readSampleData returns a negative size once the track has no more samples, which
            // ends the loop; each sample is one raw AAC frame without a header.
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                byte[] frame = new byte[size];
                buffer.get(frame, 0, size);
                buffer.clear();
                // The header's length field counts the header itself, hence size + 7; e.g. a
                // 371-byte sample is written as a 378-byte ADTS frame.
                out.write(adtsHeader(size + 7, rateIndex, channels));
                out.write(frame);
                extractor.advance();
            }
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null", so the listener
            // never receives a null string.
            listener.onExtractError(String.valueOf(e.getMessage()));
            return;
        } finally {
            extractor.release();
        }
        // Elapsed time runs from before the extractor was created, so it includes opening the
        // files and releasing the extractor.
        listener.onExtractSuccess(System.currentTimeMillis() - start);
    }

    public void convertPcm(String aacPath, String pcmPath, ConvertListener listener) {
        long start = System.currentTimeMillis();
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        // These start as the input track's rate and channels; a format change reported by the
        // decoder replaces them, and the last values reach onConvertSuccess.
        int sampleRate;
        int channelCount;
        try (OutputStream out = new FileOutputStream(pcmPath)) {
            extractor.setDataSource(aacPath);
            MediaFormat format = selectAudioTrack(extractor);
            if (format == null) {
                listener.onConvertError("no audio in " + aacPath);
                return;
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // Each pass feeds at most one input sample and drains at most one output buffer, each
            // waiting up to 10 ms because the timeouts are in microseconds; other negative output
            // indices, such as try-again-later, simply lead to another pass.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer input = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            // An empty buffer carrying the end-of-stream flag tells the decoder
                            // that no input follows; the loop still runs until that flag comes
                            // back on an output buffer.
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The presentation time is passed through so the decoded buffers keep
                            // their timing; advance must follow so the next read returns the next
                            // sample.
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channelCount = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (outIndex >= 0) {
                    ByteBuffer output = decoder.getOutputBuffer(outIndex);
                    // Only the info.offset to offset + size range holds decoded data, and it is
                    // copied out before the buffer goes back to the codec.
                    byte[] pcm = new byte[info.size];
                    output.position(info.offset);
                    output.get(pcm, 0, info.size);
                    out.write(pcm);
                    decoder.releaseOutputBuffer(outIndex, false);
                    // The last output buffer can carry data as well as the flag, which is why it
                    // is written before the loop stops.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } catch (IOException | RuntimeException e) {
            listener.onConvertError(String.valueOf(e.getMessage()));
            return;
        } finally {
            if (decoder != null) {
                // decoder is still null when the failure came before createDecoderByType, e.g. an
                // unreadable file, and then only the extractor is released.
                decoder.release();
            }
            extractor.release();
        }
        listener.onConvertSuccess(System.currentTimeMillis() - start, sampleRate, channelCount);
    }

    /**
     * Selects the first track whose MIME starts with "audio/", so later readSampleData calls read
     * from it, and returns its format; returns null with no track selected when no such track
     * exists.
     */
    private static MediaFormat selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    private static int rateIndexOf(int sampleRate) {
        for (int i = 0; i < ADTS_RATES.length; i++) {
            if (ADTS_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 4;
    }

    /**
     * The 7-byte ADTS header of one AAC-LC frame of frameLength bytes (header included).
     */
    private static byte[] adtsHeader(int frameLength, int rateIndex, int channels) {
        // AAC LC is object type 2, and the header stores the type minus one in its 2-bit profile
        // field.
        int profile = 2; // AAC LC
        byte[] h = new byte[7];
        // Bytes 0 and 1 hold the 12-bit sync word of all ones, the MPEG-4 id, layer 0 and
        // protection absent, so no CRC follows the 7 bytes.
        h[0] = (byte) 0xFF;
        h[1] = (byte) 0xF1;
        // The 3-bit channel configuration is split, with its high bit ending byte 2 and its low
        // two bits starting byte 3; with rateIndex 4 and 2 channels, byte 2 is 0x50 and byte 3
        // starts with 0x80.
        h[2] = (byte) (((profile - 1) << 6) + (rateIndex << 2) + (channels >> 2));
        // The 13-bit frame length spans bytes 3 to 5, with the top 2 bits here, the middle 8 in
        // byte 4 and the low 3 in byte 5; for 378 this gives 0 here, 47 in byte 4 and 0x40 plus
        // 0x1F, which is 0x5F, in byte 5.
        h[3] = (byte) (((channels & 3) << 6) + (frameLength >> 11));
        h[4] = (byte) ((frameLength & 0x7FF) >> 3);
        // 0x1F here and 0xFC in byte 6 set the 11-bit buffer fullness to all ones and the
        // frame-count field to zero, meaning one AAC block per header.
        h[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        h[6] = (byte) 0xFC;
        return h;
    }
}
