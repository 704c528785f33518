/*
 * Stores the activity given to init statically; each later call overwrites it.
 */
package com.talrovo;

import android.app.Activity;

public class KKNotification {
    private static Activity m_instance = null;

    public static void init(Activity inst) {
        m_instance = inst;
    }
}
