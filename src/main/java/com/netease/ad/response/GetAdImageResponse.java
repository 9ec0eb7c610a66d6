package com.netease.ad.response;

import com.netease.ad.pic.tool.GifFrame;

/**
 * A downloaded, cached and decoded ad image.
 */
public class GetAdImageResponse extends AdResponse {
    /**
     * The decoded image. GImageView shows its image field and treats a null frame as no image.
     */
    public GifFrame gifFrame;

    public GetAdImageResponse() {
        super(TYPE_IMAGE);
    }
}
