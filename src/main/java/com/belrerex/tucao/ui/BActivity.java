/*
 * Shutdown screen that shows nothing. It closes the database helper if one exists, stops the
 * application's request queue, destroys the ImageLoader instance and then finishes immediately.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerex.tucao.core.TCApplication;

public class BActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TCApplication.getInstance().getDbHelper() != null) {
            TCApplication.getInstance().getDbHelper().close();
        }
        TCApplication.getInstance().getRequestQueue().stop();
        if(ImageLoader.getInstance() != null){
            ImageLoader.getInstance().destroy();
        }
        finish();
    }
}
