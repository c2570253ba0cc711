/*
 * Makes a new Fresco pipeline config on each call; it takes effect only if passed when Fresco is
 * initialised.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Fresco's image pipeline settings: pictures are downsampled to the size they are shown at, and
 * decoded in Java memory, so that no native library of Fresco's is loaded.
 */
public class ImageConfig {
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // The Java transcoder and buffer memory chunks are chosen because native code is disabled
        // below.
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
    }
}
