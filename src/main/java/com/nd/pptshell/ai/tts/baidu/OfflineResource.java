package com.nd.pptshell.ai.tts.baidu;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

/**
 * The offline voice models of one speaker, copied from the app's assets (folder "baiduTTS") into
 * the model folder: a text model shared by all speakers and the speaker's speech model.
 */
public class OfflineResource {

    private final String textModelFile;
    private final String speechModelFile;

    /**
     * @param voiceType the speaker's letter: "F", "M", "X" or "Y"
     * @throws IOException when the models can't be copied
     */
    public OfflineResource(Context context, String voiceType) throws IOException {
        AssetManager assets = context.getApplicationContext().getAssets();
        String modelDir = ResourceUtils.getModelDir(context);
        textModelFile = copy(assets, modelDir, "text_model.dat");
        // The speech model's asset name carries the speaker's letter in lower case, e.g. "F" gives
        // "speech_model_f.dat".
        speechModelFile = copy(assets, modelDir, "speech_model_" + voiceType.toLowerCase() + ".dat");
    }

    private static String copy(AssetManager assets, String modelDir, String name) throws IOException {
        // The returned path is where the copy lands in the model folder; the asset itself is read
        // from "baiduTTS/" plus the same name.
        String target = modelDir + File.separator + name;
        ResourceUtils.copyAsset(assets, "baiduTTS/" + name, target, false);
        return target;
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
