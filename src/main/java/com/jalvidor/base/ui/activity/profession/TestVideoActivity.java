/*
 * Test screen for a video-to-audio pipeline: it records a video through the camera app into a
 * fixed file, extracts AAC, decodes it to PCM, resamples that to 8000 Hz mono, and converts it to
 * WAV. Each stage shows its status and milliseconds, and the stage times are summed into a total.
 * The buttons share three pieces of state: videoFilePath links capture to extraction, totalElapsed
 * adds up the stage times, and audioPathText holds the WAV path that the play button reads.
 * Recording must succeed before extraction has a video to read. The clear button resets every
 * field and deletes the files in the audio directory, and another button opens the HTML training
 * screen.
 */
package com.jalvidor.base.ui.activity.profession;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.lansalix.AudioFileTestListener;
import com.lansalix.audio.AudioPlayer;
import com.lansalix.audio.AudioRecognizer;
import com.lansalix.extract.AudioExtractor;
import com.lansalix.util.AudioFileHelper;
import com.lansalix.util.AudioResampler;
import com.lansalix.util.MediaTimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestVideoActivity extends Activity {
    private static final String LOG_TAG = TestVideoActivity.class.getSimpleName();
    private TextView videoStateText;
    private TextView videoPathText;
    private TextView videoTimeText;
    private TextView aacStateText;
    private TextView aacTimeText;
    private TextView pcmStateText;
    private TextView pcmTimeText;
    private TextView wavStateText;
    private TextView wavTimeText;
    private TextView totalTimeText;
    private TextView audioPathText;
    private TextView pcmResampleStateText;
    private TextView pcmResampleTimeText;

    private Button recordVideoButton;
    private Button extractWavButton;
    private Button playAudioButton;
    private Button clearButton;

    public static void launch(Context context) {
        Intent intent = new Intent(context, TestVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Lies inside the audio directory, so capture writes it, extraction reads it, and the clear
     * button deletes it along with the generated audio.
     */
    private String videoFilePath = AudioFileHelper.getAudioDir() + "test.mp4";

    private AudioFileTestListener audioTestListener = new AudioFileTestListener() {
        @Override
        public void onFileRecognitionCompleted(String partialResult, String extraString, String rawMessage) {
        }

        @Override
        public void onAudioFileTestCompleted(int errorCode, String errorMsg, String resultJson) {
            super.onAudioFileTestCompleted(errorCode, errorMsg, resultJson);
            Log.d(LOG_TAG, "errCode:" + errorCode + ",errMsg:"+ errorMsg + ", result:" +resultJson);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        bindViews();
        initData();
        recordVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission the click ends here. When no rationale should be
                // shown, a toast sends the user to the system settings.
                if (ActivityCompat.checkSelfPermission(TestVideoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TestVideoActivity.this, Manifest.permission.CAMERA)) {
                        initData();
                    } else {
                        Toast.makeText(TestVideoActivity.this, "请在设置中手动打开相机权限", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                File storageDir = new File(videoFilePath);
                // Deleting the previous recording means a cancelled capture leaves no old video
                // for the extract button to process.
                if (storageDir.exists()) storageDir.delete();
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover the audio directory; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri videoUri = FileProvider.getUriForFile(TestVideoActivity.this, getPackageName() + ".provider", storageDir);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                // A quality value of 1 requests high quality from the camera app (0 is low).
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Request code 1000 is the one onActivityResult checks for.
                startActivityForResult(intent, 1000);
            }
        });
        extractWavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset here so that each stage's time adds up from zero for this run.
                totalElapsed = 0;
                // The one id names the .aac, the .pcm, the -resample .pcm and the WAV name handed
                // to convertToWav, so the files of a run can be matched.
                final String fileId = AudioFileHelper.generateFileId();
                final String aacFilePath = AudioFileHelper.getAudioDir() + fileId + ".aac";
                final String pcmFilePath = AudioFileHelper.getAudioDir() + fileId + ".pcm";

                // The stages are nested callbacks: PCM conversion starts only after extraction
                // succeeds, and resampling only after conversion succeeds. A failure stops the
                // chain and marks its own row.
                AudioExtractor.getInstance().extractAac(videoFilePath, aacFilePath, new AudioExtractor.ExtractListener() {

                    @Override
                    public void onExtractSuccess(long elapsed) {

                        totalElapsed += elapsed;
                        aacStateText.setText("成功");
                        aacTimeText.setText(elapsed + "ms");

                        AudioExtractor.getInstance().convertPcm(aacFilePath, pcmFilePath, new AudioExtractor.ConvertListener() {
                            @Override
                            public void onConvertSuccess(long elapsed, int originSampleRate, int channelCount) {
                                totalElapsed += elapsed;
                                pcmStateText.setText("成功");
                                pcmTimeText.setText(elapsed + "ms");
                                // The resampler receives the decoder's reported source rate and
                                // channel count. Resampling from a guessed rate or channel count
                                // would change pitch and duration.
                                resampleAudio(pcmFilePath, fileId, originSampleRate, channelCount);
                            }

                            @Override
                            public void onConvertError(String error) {

                                pcmStateText.setText("失败");
                                pcmTimeText.setText(error);
                            }
                        });
                    }

                    @Override
                    public void onExtractError(String error) {
                        aacStateText.setText("失败");
                        aacTimeText.setText("" + error);
                    }
                });
            }
        });

        playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(audioPathText.getText().toString())) {
                    AudioPlayer.getInstance().play(audioPathText.getText().toString());
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateText.setText("");
                videoPathText.setText("");
                videoTimeText.setText("");
                aacStateText.setText("");
                aacTimeText.setText("");
                pcmStateText.setText("");
                pcmTimeText.setText("");
                pcmResampleStateText.setText("");
                pcmResampleTimeText.setText("");
                wavStateText.setText("");
                wavTimeText.setText("");
                totalTimeText.setText("");
                audioPathText.setText("");
                // File.delete does not remove a non-empty directory, so subdirectories of the
                // audio directory survive the clear.
                File audioDir = new File(AudioFileHelper.getAudioDir());
                if (audioDir.exists() && audioDir.isDirectory()) {
                    File[] files = audioDir.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        });
        findViewById(R.id.btn_to_h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestVideoActivity.this, ProfessionTrainingActivity.class));
            }
        });
    }

    /**
     * startTime and endTime are only used inside resampleAudio; totalElapsed is shared across
     * every stage callback of a run.
     */
    private long startTime;
    private long endTime;
    private long totalElapsed;

    /**
     * Runs synchronously on the calling thread, from the PCM conversion callback, and then starts
     * the WAV conversion.
     */
    private void resampleAudio(String inputFilePath, String fileId, int originSampleRate, int channels) {
        startTime = System.currentTimeMillis();
        Log.d(LOG_TAG, "对pcm文件进行重新采样");

        File originAudio = new File(inputFilePath);
        File targetAudio = new File(AudioFileHelper.getAudioDir() + fileId + "-resample" +  ".pcm");
        boolean convertResult = false;
        try {
            FileInputStream inputStream = new FileInputStream(originAudio);
            FileOutputStream outputStream = new FileOutputStream(targetAudio);
            // Targets 8000 Hz mono. For example, one second of 44100 Hz stereo input at the source
            // rate reported by the decoder comes out as 8000 mono samples of the same length.
            int targetSampleRate = 8000;
            int targetChannels  = 1;
            int sampleCount = Integer.MAX_VALUE;
            double audioLength = 0;
            int outputInterval = 0;
            boolean isCompactMode = true;
            // 构造时即完成重采样
            new AudioResampler(inputStream, outputStream, originSampleRate, targetSampleRate, channels, channels, targetChannels, sampleCount, audioLength, outputInterval, isCompactMode);
            // Set only when the AudioResampler constructor returns without throwing.
            // FileNotFoundException is caught first because, as a subclass of IOException, it must
            // precede it.
            convertResult = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        // Either way the elapsed time is added and WAV conversion still runs, reading the file by
        // its -resample name.
        if (convertResult) {
            pcmResampleStateText.setText("成功");
            pcmResampleTimeText.setText(elapsed + "ms");
        } else {
            pcmResampleStateText.setText("失败");
            pcmResampleTimeText.setText("");
        }


        totalElapsed += elapsed;
        AudioRecognizer.convertToWav(this, fileId + "-resample", new AudioRecognizer.ResultListener() {

            @Override
            public void onSuccess(final long elapsed, final String outputFilePath) {
                // Both results are posted to the UI thread, because this listener may be called
                // off the main thread and views may only be changed on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wavStateText.setText("成功");
                        wavTimeText.setText(elapsed + "ms");
                        totalElapsed += elapsed;
                        // The total is the sum of the four stages. For example, 120 + 300 + 50 +
                        // 80 ms of AAC, PCM, resample and WAV shows 550ms.
                        totalTimeText.setText(totalElapsed + "ms");
                        // This text is the path the play button reads, so playback is possible
                        // only after a successful WAV conversion.
                        audioPathText.setText(outputFilePath);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wavStateText.setText("失败");
                        wavTimeText.setText(error);
                    }
                });
            }
        });

    }

    /**
     * Must run after setContentView, or findViewById finds no views; it must also run before
     * onCreate attaches the listeners.
     */
    private void bindViews() {
        recordVideoButton = (Button) findViewById(R.id.btn_video);
        extractWavButton = (Button) findViewById(R.id.btn_extractor_wav);
        playAudioButton = (Button) findViewById(R.id.btn_play_audio);
        clearButton = (Button) findViewById(R.id.btn_clear);

        videoStateText = (TextView) findViewById(R.id.tv_video_state);
        videoPathText = (TextView) findViewById(R.id.tv_video_path);
        videoTimeText = (TextView) findViewById(R.id.tv_video_time);
        aacStateText = (TextView) findViewById(R.id.tv_aac_state);
        aacTimeText = (TextView) findViewById(R.id.tv_aac_time);
        pcmStateText = (TextView) findViewById(R.id.tv_pcm_state);
        pcmTimeText = (TextView) findViewById(R.id.tv_pcm_time);
        pcmResampleStateText = (TextView) findViewById(R.id.tv_pcm_resample_state);
        pcmResampleTimeText = (TextView) findViewById(R.id.tv_pcm_resample_time);
        wavStateText = (TextView) findViewById(R.id.tv_wav_state);
        wavTimeText = (TextView) findViewById(R.id.tv_wav_time);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        audioPathText = (TextView) findViewById(R.id.tv_audio_path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The video was written to EXTRA_OUTPUT. Some camera apps return null data in that
                // case, so the URI may be null.
                Uri videoUri = data != null ? data.getData() : null;
                Log.d(LOG_TAG, "录制视频成功:" + videoUri);
                videoStateText.setText("录制视频成功");
                videoPathText.setText(videoFilePath);
                // The number returned by MediaTimeUtil.checkTimeKeys for the recorded file is
                // shown with an ms suffix.
                videoTimeText.setText(MediaTimeUtil.checkTimeKeys(videoFilePath) + "ms");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(LOG_TAG, "取消录制视频");
                videoStateText.setText("取消录制视频");
            }
        }
    }

    private void initData() {
    }
}
