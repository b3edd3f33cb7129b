/*
 * Shows a loading dialog with a message. The constructor only stores the text, and onCreate
 * inflates view_tips_loading2 and puts that text into the TextView. The setColor methods later
 * swap the panel's background.
 */
package com.telrolia.jsyIM.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * Loading加载的等待框
 */
public class LoadingDialog extends Dialog {
	private String text="";
	private TextView tv;
	private LinearLayout linearLayout;
	public LoadingDialog(Context context, String text) {
		super(context, R.style.loadingDialogStyle);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tips_loading2);
		 tv = (TextView) this.findViewById(R.id.tv);
		tv.setText(text);
		linearLayout = (LinearLayout)this.findViewById(R.id.LinearLayout);
		// Alpha 210 out of 255 leaves the panel background about 82% opaque.
		linearLayout.getBackground().setAlpha(210);
	}
	
	//设置中间显示的文字
	public void setText(String text){
		// tv is only assigned in onCreate, so this method and the setColor methods need the dialog
		// to have been created first, usually by showing it.
		tv.setText(text);
	}
	public void setColor(){
		linearLayout.setBackgroundResource(R.drawable.huisejidiao);
		tv.setTextColor(Color.WHITE);
	}
	public void setColorSend(){
		linearLayout.setBackgroundResource(R.drawable.dialogcolor);
	}
	public void setColorThird(){
		linearLayout.setBackgroundResource(R.drawable.dialogcolorthird);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(13.0f);
	}

}
