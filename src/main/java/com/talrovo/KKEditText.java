package com.talrovo;

import android.content.Context;
import android.widget.EditText;

/**
 * The hidden edit field that takes text input for the GL view.
 */
public class KKEditText extends EditText {
    private KKGLSurfaceView m_glView;

    public KKEditText(Context context) {
        super(context);
    }

    public void setGLView(KKGLSurfaceView glView) {
        m_glView = glView;
    }
}
