/*
 * Wraps a MediaCodecInfo with a rank derived from its lower-cased name, for choosing among
 * decoders for a mime type. create returns null for a missing info or name. Otherwise it tests, in
 * this order, the two excluded families, a ".secure" suffix, the software prefixes, names outside
 * the "omx." and "c2." schemes, and the listed hardware families; a name that matches none of
 * these counts as acceptable. inspect logs the highest profile and the highest level that the
 * decoder lists for a mime type.
 */
package com.netease.neliveplayer;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * A decoder found on the device for a stream's mime type, ranked by how well such decoders are
 * known to work: the selector takes the best and refuses any below RANK_LAST_CHANCE.
 */
public final class MediaCodecCandidate {
    private static final String TAG = "MediaCodecCandidate";

    /**
     * Higher is better; create assigns one of these values to each decoder.
     */
    public static final int RANK_MAX = 1000;
    public static final int RANK_TESTED = 800;
    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;
    public static final int RANK_NO_SENSE = 0;

    /** hardware decoder families known to play live streams well */
    private static final String[] TESTED_PREFIXES = {
            "omx.qcom.", "omx.nvidia.", "omx.exynos.", "omx.sec.", "omx.mtk.", "omx.hisi.",
            "omx.intel.", "omx.amlogic.", "omx.rk.", "omx.ti.", "omx.brcm.", "omx.img.", "c2.qti.", "c2.exynos."
    };
    /** software decoders: the player's own software path is preferred to these */
    private static final String[] SOFTWARE_PREFIXES = {"omx.google.", "omx.ffmpeg.", "omx.pv", "c2.android."};

    public MediaCodecInfo codecInfo;
    public int rank = RANK_NO_SENSE;
    public String mimeType;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static MediaCodecCandidate create(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) {
            return null;
        }
        String name = codecInfo.getName();
        if (name == null) {
            return null;
        }
        // Locale.US keeps lower-casing fixed, so the prefix tests still match on a device with a
        // Turkish locale, where 'I' would otherwise become a dotless i.
        name = name.toLowerCase(Locale.US);
        int rank;
        // The first match wins, so "omx.google.x.secure" ranks SECURE (300), not SOFTWARE, and so
        // does a "c2.qti." name ending in ".secure".
        if (name.startsWith("omx.k3.ffmpeg.") || name.startsWith("omx.avcodec.")) {
            rank = RANK_NO_SENSE;
        } else if (name.endsWith(".secure")) {
            rank = RANK_SECURE;
        } else if (startsWithAny(name, SOFTWARE_PREFIXES)) {
            rank = RANK_SOFTWARE;
        } else if (!name.startsWith("omx.") && !name.startsWith("c2.")) {
            rank = RANK_NON_STANDARD;
        } else if (startsWithAny(name, TESTED_PREFIXES)) {
            rank = RANK_TESTED;
        } else {
            rank = RANK_ACCEPTABLE;
        }
        MediaCodecCandidate candidate = new MediaCodecCandidate();
        candidate.codecInfo = codecInfo;
        candidate.rank = rank;
        candidate.mimeType = mimeType;
        return candidate;
    }

    private static boolean startsWithAny(String name, String[] prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the profile and level the decoder declares for the mime type.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void inspect(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mimeType);
            if (caps == null || caps.profileLevels == null) {
                return;
            }
            // The profile and level maxima are taken separately over all entries, so the logged
            // pair may not occur together in any single entry. An empty list logs 0 and 0.
            int maxProfile = 0;
            int maxLevel = 0;
            for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                if (pl == null) {
                    continue;
                }
                maxProfile = Math.max(maxProfile, pl.profile);
                maxLevel = Math.max(maxLevel, pl.level);
            }
            Log.i(TAG, String.format(Locale.US, "%s: profile %d, level %d", codecInfo.getName(), maxProfile, maxLevel));
        } catch (Throwable e) {
            Log.i(TAG, "profile-level: exception " + e);
        }
    }
}
