/*
 * Shows a short toast with a custom button layout near the top of the screen.
 */
package com.belrerex.tucao.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belrerex.tucao.R;

public class CustomToast {
	public static void show(final String show_str, final Activity context,final int y) {
		View layout = context.getLayoutInflater().inflate(R.layout.toast_layout,
				null);
		           
        Button toastButton = (Button)layout.findViewById(R.id.toast_but);
        toastButton.setText(show_str);
        
        Toast toast = new Toast(context.getApplicationContext());
        // Places the toast at the top, y plus 10 pixels down.
        toast.setGravity(Gravity.TOP, 0, y+10);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
	}
}
