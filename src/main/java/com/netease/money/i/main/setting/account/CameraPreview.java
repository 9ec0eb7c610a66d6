package com.netease.money.i.main.setting.account;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.List;

/**
 * The camera's preview surface. Once the camera's preview sizes are known it takes the height of
 * the largest one at its width, so the preview is shown without stretching.
 */
public class CameraPreview extends SurfaceView {

    private List<Camera.Size> mSupportedSizes;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSupportedSizes(List<Camera.Size> sizes) {
        mSupportedSizes = sizes;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        Camera.Size largest = null;
        if (mSupportedSizes != null) {
            for (Camera.Size size : mSupportedSizes) {
                // Largest by area, not by width; when two areas tie, the first one listed is kept.
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
        }
        // Without sizes, or with a zero side, the height from the spec is kept; the height check
        // also keeps the next line from dividing by zero.
        if (largest != null && largest.width > 0 && largest.height > 0) {
            // the camera reports landscape sizes; the preview is shown in portrait
            height = width * largest.width / largest.height;
        }
        setMeasuredDimension(width, height);
    }
}
