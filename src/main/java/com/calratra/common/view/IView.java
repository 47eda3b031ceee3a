/*
 * Contract for a screen component driven by a host Activity's lifecycle, with shared string keys
 * for values such as a path, URL or type.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面接口
 * 
 */
public interface IView {

    public static String PERVIEW_PATH = "PERVIEW_PATH";
    public static String URL = "URL";
    public static String SERVIER_PATH = "SERVIERPATH";
    public static String TYPE = "TYPE";

    public void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Returns a Bundle instead of void, so the implementation can hand result data back to its
     * caller.
     */
    public Bundle onActivityResult(int requestCode, int resultCode, Intent data);

    public void onPaused(Bundle outState);

    public void onDestroy(Bundle outState);
}
