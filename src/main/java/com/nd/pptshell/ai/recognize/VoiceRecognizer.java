package com.nd.pptshell.ai.recognize;

import com.nd.ai.connector.ConnectorConfig;
import com.nd.pptshell.ai.ms.MicrosoftSpeechEngine;
import com.nd.pptshell.ai.recognize.impl.VoiceRecognizeManager;
import com.nd.pptshell.ai.result.AIResult;

/**
 * 声学识别组件
 * 使用说明：
 * <1> 调用{@link #create()} 方法来获取实例，以单例模式维护
 * <2> 调用{@link #release()} 方法释放
 *
 */
public abstract class VoiceRecognizer {

    private static final String TAG = "b";


    /**
     * The Hong Kong region uses the Microsoft engine; every other region uses
     * VoiceRecognizeManager. Both return shared instances.
     */
    public static VoiceRecognizer create() {
        if (ConnectorConfig.getRegion() == ConnectorConfig.Region.HK) {
            return MicrosoftSpeechEngine.getInstance();
        }

        return VoiceRecognizeManager.getInstance();
    }

    public abstract void release();

    public interface RecognizeCallback {


        /**
         * 开始识别某个文件
         *
         * @param file 文件名
         */
        void onFileStart(String file);

        /**
         * 文件识别结果
         *
         * @param file  文件名
         * @param value 识别结果
         */
        void onFileResult(String file, AIResult value);

    }
}
