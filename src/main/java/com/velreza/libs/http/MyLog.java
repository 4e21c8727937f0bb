/*
 * Static logging wrappers, each doing nothing unless isOpen is true. One-argument forms use the
 * tag "mylog", and some of them also prefix the message with "mylog:". Two-argument forms use the
 * given tag, or fall back to "mylog" when the tag is null.
 */
package com.velreza.libs.http;

import android.util.Log;

public class MyLog {
    /**
     * When false, every method in this class logs nothing.
     */
    private static boolean isOpen = true;

    public static void ok() {
        if (isOpen)
            Log.d("mylog", "ok");
    }


    public static void d(String y) {
        if (isOpen)
            Log.d("mylog", "mylog:" + y);
    }

    public static void d(String x, String y) {
        if (isOpen) {
            if (x != null) {
                Log.d(x, y);
            } else {
                Log.d("mylog", y);
            }
        }
    }

    public static void e(String y) {
        if (isOpen)
            Log.d("mylog", "mylog:" + y);
    }

    public static void e(String x, String y) {
        if (isOpen) {
            if (x != null) {
                Log.e(x, y);
            } else {
                Log.e("mylog", y);
            }
        }
    }


    public static void i(String y) {
        if (isOpen)
            Log.i("mylog", y);
    }

    public static void i(String x, String y) {
        if (isOpen) {
            if (x != null) {
                Log.i(x, y);
            } else {
                Log.i("mylog", y);
            }
        }
    }
}
