package com.squareup.b;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

/** A {@link z} for loading images from Android resources. */
class aa extends z {
  private final Context a;

  aa(Context context) {
    this.a = context;
  }

  /**
   * A nonzero resource id, or an android.resource URI, marks a request this handler accepts.
   */
  @Override public boolean a(x data) {
    if (data.e != 0) {
      return true;
    }
    return "android.resource".equals(data.d.getScheme());
  }

  @Override public z.a_2 a(x request, int networkPolicy)
      throws FileNotFoundException {
    Resources res = af.a(a, request);
    int id = af.a(res, request);
    // Results are reported as coming from DISK.
    return new z.a_2(a(res, id, request), u.d_2.DISK);
  }

  private static Bitmap a(Resources res, int id, x request) {
    BitmapFactory.Options options = c(request);
    // When that check holds, a first decode fills in options using request.h and request.i before
    // the real decode.
    if (a(options)) {
      BitmapFactory.decodeResource(res, id, options);
      a(request.h, request.i, options, request);
    }
    return BitmapFactory.decodeResource(res, id, options);
  }
}
