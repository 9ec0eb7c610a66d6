/*
 * Fills Robolectric's shadow codec list with fake decoders and checks which name NEMediaPlayer's
 * DefaultMediaCodecSelector returns for a MIME type. A vendor hardware decoder for the asked type
 * is expected to win over a software one listed earlier and over one of another type. A list
 * holding only a software and a secure decoder yields null, and so does an empty MIME type.
 */
package com.netease.neliveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultMediaCodecSelectorTest {
    private static final String AVC = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * Registers a decoder whose capabilities give only a MIME type, with no profile levels or
     * color formats, so name and type are all that differ between the fake decoders.
     */
    private static void addDecoder(String name, String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                .setColorFormats(new int[0])
                .build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps).build());
    }

    /**
     * The shadow codec list is static, so it is reset after each test to keep decoders from
     * leaking into the next.
     */
    @After
    public void tearDown() {
        ShadowMediaCodecList.reset();
    }

    @Test
    public void aKnownHardwareDecoderWinsOverSoftwareAndOtherTypes() {
        addDecoder("OMX.google.h264.decoder", AVC);
        addDecoder("OMX.qcom.video.decoder.hevc", MediaFormat.MIMETYPE_VIDEO_HEVC);
        addDecoder("OMX.qcom.video.decoder.avc", AVC);
        assertEquals("OMX.qcom.video.decoder.avc",
                NEMediaPlayer.DefaultMediaCodecSelector.INSTANCE.selectCodec(AVC, 0, 0));
    }

    @Test
    public void onlySoftwareOrSecureDecodersAreRefused() {
        addDecoder("OMX.google.h264.decoder", AVC);
        addDecoder("OMX.qcom.video.decoder.avc.secure", AVC);
        assertNull(NEMediaPlayer.DefaultMediaCodecSelector.INSTANCE.selectCodec(AVC, 0, 0));
        assertNull(NEMediaPlayer.DefaultMediaCodecSelector.INSTANCE.selectCodec("", 0, 0));
    }
}
