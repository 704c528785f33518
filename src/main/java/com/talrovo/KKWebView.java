/*
 * Keeps the activity and frame layout passed to init in static fields; a later init replaces both
 * together.
 */
package com.talrovo;

import android.app.Activity;
import android.widget.FrameLayout;

public class KKWebView {
    private static Activity m_instance = null;
    private static FrameLayout m_layout = null;

    public static void init(Activity inst, FrameLayout layout) {
        m_instance = inst;
        m_layout = layout;
    }
}
