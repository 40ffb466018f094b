/*
 * Shows the dialog_listview layout as a dialog. The constructor keeps the context and a ListView
 * in fields, and onCreate sets the layout as the content view.
 */
package com.norsanor.smartled.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.norsanor.smartbulb.R;

/** 
 * 自定义样式的Dialog,用来显示播放列表
 */
public class MyDialog extends Dialog {
	private Context context;
	private ListView listview;
	
	public MyDialog(Context context, ListView listview) {
		super(context);
		this.context = context;
		this.listview = listview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_listview);
	}

}
