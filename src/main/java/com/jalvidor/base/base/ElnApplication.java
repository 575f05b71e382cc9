package com.jalvidor.base.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.jalvidor.base.image.ImageNetworkFetcher;
import com.jalvidor.base.log.FileLogger;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * The app: sets up the environment helpers, the log file, the image pipeline and the business
 * runtime that the screens share.
 */
public class ElnApplication extends BaseApplication {

    private BusinessRuntime runtime;

    @Override
    public void onCreate() {
        super.onCreate();
        EnvironmentUtils.init(this);
        FLog.setLogger(new FileLogger(this));
        initFresco();
        // getAppRuntime returns null until this line has run.
        runtime = new BusinessRuntime();
    }

    /**
     * Images load through the app's own fetcher, which sends the sign-in headers. The pipeline
     * keeps its memory in Java buffers and uses no native code.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setNetworkFetcher(new ImageNetworkFetcher())
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // The last argument turns native code off here too, matching the pipeline setting above.
        // Null keeps the default Drawee setup.
        Fresco.initialize(this, config, null, false);
    }

    @Override
    public AppRuntime getAppRuntime() {
        return runtime;
    }
}
