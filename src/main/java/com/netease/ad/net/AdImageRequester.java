/*
 * Fetches an ad image and decodes it; only when decoding works are the raw bytes cached under the
 * MD5 of the URL and the frame put in the answer.
 */
package com.netease.ad.net;

import com.netease.ad.document.AdImgCache;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.pic.tool.JPGifDecoder;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdImageResponse;
import com.netease.ad.tool.Tools;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Downloads an ad image, keeps it in the image cache under the MD5 of its URL and decodes it.
 */
public class AdImageRequester extends FBHttpRequester {
    private final boolean bPrior;

    public AdImageRequester(String url, boolean bPrior) {
        super(url);
        this.bPrior = bPrior;
    }

    @Override
    protected AdResponse newResponse() {
        return new GetAdImageResponse();
    }

    @Override
    protected void onAnswer(HttpEntity entity, AdResponse r) throws Exception {
        byte[] data = entity == null ? null : EntityUtils.toByteArray(entity);
        // Null or undecodable data returns before caching, leaving iResult as newResponse set it.
        GifFrame frame = JPGifDecoder.getInstance().synDecode(data, bPrior);
        if (frame == null) {
            return;
        }
        AdImgCache.saveImage(data, Tools.getMD5File(url));
        frame.imageName = AdImgCache.getImgFilePath(url);
        // The decoder sets an extension only for GIF data; otherwise it comes from the URL.
        if (frame.fileExt == null) {
            frame.fileExt = Tools.getExt(url);
        }
        ((GetAdImageResponse) r).gifFrame = frame;
        r.iResult = AdResponse.RESULT_OK;
    }
}
