/*
 * Registers itself as the click listener for four buttons looked up in a supplied view, and
 * dispatches clicks by view id.
 */
package com.norsanor.bluetooth;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.norsanor.smartbulb.R;

/** 睡眠模式 */
public class SleepMode implements View.OnClickListener {
	private Context context = null;
	private View view;

	/**
	 * Binding happens in the constructor, so the view must already contain all four ids; a missing
	 * one gives null from findViewById and a NullPointerException.
	 */
	public SleepMode(Context context, View view) {
		this.context = context;
		this.view = view;
		addWidget();
	}

	public void addWidget() {
		Button shiwuM = (Button) view.findViewById(R.id.shiwuM);
		Button sanshiM = (Button) view.findViewById(R.id.sanshiM);
		Button sishiwuM = (Button) view.findViewById(R.id.sishiwuM);
		Button liushiM = (Button) view.findViewById(R.id.liushiM);
		shiwuM.setOnClickListener(this);
		sanshiM.setOnClickListener(this);
		sishiwuM.setOnClickListener(this);
		liushiM.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shiwuM:
			break;
		case R.id.sanshiM:
			break;

		case R.id.sishiwuM:
			break;
		case R.id.liushiM:
			break;
		}

	}

}
