/*
 * Picasso request handler that decodes bitmaps from Android resources. A request is taken when it
 * has a nonzero resource id or an android.resource URI. The bitmap is decoded with options built
 * from the request and is reported as loaded from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

/** A {@link RequestHandler} for loading images from Android resources. */
class ResourceRequestHandler extends RequestHandler {
  private final Context context;

  ResourceRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandleRequest(Request data) {
    // A nonzero resourceId decides on its own; the URI scheme is only looked at when the id is 0.
    if (data.resourceId != 0) {
      return true;
    }
    return "android.resource".equals(data.uri.getScheme());
  }

  @Override public RequestHandler.Result load(Request request, int networkPolicy)
      throws FileNotFoundException {
    Resources res = Utils.getResources(context, request);
    int id = Utils.getResourceId(res, request);
    return new RequestHandler.Result(decodeResource(res, id, request), Picasso.LoadedFrom.DISK);
  }

  private static Bitmap decodeResource(Resources res, int id, Request request) {
    BitmapFactory.Options options = createBitmapOptions(request);
    // When that check holds, a first decode fills in options using request.targetWidth and
    // request.targetHeight before the real decode.
    if (requiresInSampleSize(options)) {
      BitmapFactory.decodeResource(res, id, options);
      calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
    }
    // This decode reuses the same options, which carry the inSampleSize from calculateInSampleSize
    // when the first pass ran, so the bitmap is decoded scaled down.
    return BitmapFactory.decodeResource(res, id, options);
  }
}
