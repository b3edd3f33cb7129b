/*
 * Shows the contacts-loading screen and, on each press of the load button, raises a counter by
 * five and shows it both as percentage text and as the progress bar value. onCreate must inflate
 * the layout before init looks up the views.
 */
package com.telrolia.jsyIM.contacts2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

public class ContactsLoadActivity extends Activity {
	private Button button;//没有网络那个布局中的加载通讯录页面
	private RelativeLayout noNetworkLayout;//没有网络布局
	private RelativeLayout loadingContactsLayout;//正在加载通讯录布局
	private TextView percentText;//通讯录加载百分比
	private ProgressBar progressbar;//加载百分比进度条
	/**
	 * Read and written only by the click listener; it starts at 0, is never reset and grows by
	 * five per click.
	 */
	private int progress = 0;//进度条上的百分比
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_contactload);	  
	    init();
	    	    
	  }
	//获取控件
	public void init(){
		//获取没有网络布局所在的relativelayout
		noNetworkLayout = (RelativeLayout)findViewById(R.id.wlyc);
		loadingContactsLayout = (RelativeLayout)findViewById(R.id.jztxl);
		//获取通讯录加载百分比TextView
		percentText = (TextView)findViewById(R.id.baifenbi);
		//获取通讯录加载百分比进度条
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		button = (Button)findViewById(R.id.btn_load);
		//模拟加载过身中百分比和进度条的变化
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// After three clicks progress is 15, so the text reads 15% and the bar is set to
				// 15.
				progress = progress + 5;
				percentText.setVisibility(View.VISIBLE);
				percentText.setText(progress + "%");
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(progress);
			}
		});		
	}
}
