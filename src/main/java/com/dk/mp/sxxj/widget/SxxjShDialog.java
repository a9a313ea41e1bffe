/*
 * Dialog at 90% of the screen width with a title, a comment field capped at 100 characters, a
 * close button and a submit button. Submit is enabled only while the trimmed text is non-empty,
 * and on tap it passes the dialog and the untrimmed text to the OnSubmitListener. The dialog does
 * not dismiss itself on submit, so the listener closes it when done.
 */
package com.dk.mp.sxxj.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.sxxj.R;

public class SxxjShDialog extends Dialog {

	private Context mContext;
	private TextView vTitle;
	private EditText vShyj;
	private TextView vSubmit;

	private OnSubmitListener listener;

	public SxxjShDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initWithContext(context);
	}

	public SxxjShDialog(Context context, int theme) {
		super(context, theme);
		initWithContext(context);
	}

	public SxxjShDialog(Context context) {
		super(context);
		initWithContext(context);
	}

	@SuppressLint("InflateParams")
	private void initWithContext(Context context) {
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_sxxj_sh, null);

		vTitle = (TextView) v.findViewById(R.id.tv_title);
		vShyj = (EditText) v.findViewById(R.id.et_shyj);
		vSubmit = (TextView) v.findViewById(R.id.tv_submit);

		// LengthFilter stops typed or pasted text at 100 characters.
		InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(100)};
		vShyj.setFilters(filters);

		int width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
		setContentView(v, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setListener(v);
	}

	private void setListener(View view){
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		vShyj.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming keeps submit disabled for whitespace-only input: "  " disables it, " a
				// " enables it.
				if(vShyj.getText().toString().trim().length() > 0) {
					vSubmit.setEnabled(true);
				}else {
					vSubmit.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					// Passes the text exactly as typed, spaces included, and leaves the dialog
					// open.
					listener.onSubmit(SxxjShDialog.this, vShyj.getText().toString());
				}
			}
		});
	}

	/**
	 * Sets only the title; the comment field keeps whatever text it already holds.
	 */
	public void setData(String title) {
		vTitle.setText(title);
	}

	public interface OnSubmitListener {
		void onSubmit(SxxjShDialog dialog, String shyj);
	}

	public void setOnSubmitListener(OnSubmitListener listener) {
		this.listener = listener;
	}
}
