package com.jalvidor.base.courses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdvProbeTest {
    @Test
    public void probe() throws Exception {
        java.io.File f = java.io.File.createTempFile("xxx", ".pdf");
        java.nio.file.Files.write(f.toPath(), "%PDF-1.4 hello".getBytes());
        System.out.println("NDV " + com.nd.android.pad.player.ndv.NDVDecode.decodeHeader(f));
    }
}
