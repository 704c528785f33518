package com.talrovo;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view. Its renderer hands the surface size and every frame to native code, and
 * queued events run on its GL thread.
 */
public class KKGLSurfaceView extends GLSurfaceView {

    public KKGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                nativeResize(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                nativeRender();
            }
        });
    }

    /**
     * Called on the GL thread. Whether to leave is up to native code.
     */
    public void onBackPressed() {
        nativeOnBackPressed();
    }

    private static native void nativeResize(int width, int height);
    private static native void nativeRender();
    private static native void nativeOnBackPressed();
}
