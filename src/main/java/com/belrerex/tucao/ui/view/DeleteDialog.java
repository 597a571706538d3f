/*
 * Shows a one-time prompt dialog. index picks both the prompt text and which ShareUtil first-time
 * flag is cleared when the exit button is tapped. The handled indices are 1, 2, 11, 12 and 13; any
 * other index keeps the layout's text and the button only dismisses.
 */
package com.belrerex.tucao.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.util.ShareUtil;

public class DeleteDialog extends Dialog {
	private TextView prompt;
	Context context;
	private int index;

	/**
	 * Leaves index at 0, so no prompt is set and the exit button only dismisses.
	 */
	public DeleteDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DeleteDialog(Context context, int theme, int index) {
		super(context, theme);
		this.context = context;
		this.index = index;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);

		prompt = (TextView) findViewById(R.id.prompt);

		// The same index chain runs again in the click listener, so a new case must be added in
		// both places.
		if (index == 1) {
			prompt.setText(context.getResources().getString(
					R.string.prompt_str_a));
		} else if (index == 2) {
			prompt.setText(context.getResources().getString(
					R.string.prompt_str_b));
		} else if (index == 11) {
			prompt.setText(context.getResources().getString(
					R.string.prompt_str_c));
		} else if (index == 12) {
			prompt.setText(context.getResources().getString(
					R.string.prompt_str_d));
		} else if (index == 13) {
			prompt.setText(context.getResources().getString(
					R.string.prompt_str_e));
		}

		findViewById(R.id.exit_dialog).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (index == 1) {
							ShareUtil.saveFirstContacts(context, false);
						} else if (index == 2) {
							ShareUtil.saveFirstRemm(context, false);
						} else if (index == 11) {
							ShareUtil.saveFirstChat(context, false);
						} else if (index == 12) {
							ShareUtil.saveFirstCommen(context, false);
						} else if (index == 13) {
							ShareUtil.saveFirstSecretLove(context, false);
						}
						// Dismisses after the flag is saved, for every index.
						dismiss();
					}
				});
	}
}
