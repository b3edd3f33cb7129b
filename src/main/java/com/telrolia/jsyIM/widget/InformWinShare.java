/*
 * Builds a pull-down pop-up menu of five tappable rows from the infopulldown layout. The
 * constructor inflates the layout and wires every row to the caller's single click listener. It
 * then sets the caller's width, a fixed 193 dp height converted by Dp2Px, an animation style and a
 * transparent background.
 */
package com.telrolia.jsyIM.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;

/**
 * 下拉菜单弹出框
 */
public class InformWinShare extends PopupWindow {
	private View mainView;
	private LinearLayout layoutShare,layoutCopy,layoutCopy3,layoutCopy4,layoutCopy5;
	
	public InformWinShare(Activity activity,View.OnClickListener itemsOnClick,int width,int height){
		super(activity);
		mainView = LayoutInflater.from(activity).inflate(R.layout.infopulldown, null);
		layoutShare = (LinearLayout) mainView.findViewById(R.id.layout_share);
		layoutCopy = (LinearLayout) mainView.findViewById(R.id.layout_copy);
		layoutCopy3 = (LinearLayout) mainView.findViewById(R.id.layout_copy3);
		layoutCopy4 = (LinearLayout) mainView.findViewById(R.id.layout_copy4);
		layoutCopy5 = (LinearLayout) mainView.findViewById(R.id.layout_copy5);

		// 设置各项点击监听
		if (itemsOnClick != null) {
			layoutShare.setOnClickListener(itemsOnClick);
			layoutCopy.setOnClickListener(itemsOnClick);
			layoutCopy3.setOnClickListener(itemsOnClick);
			layoutCopy4.setOnClickListener(itemsOnClick);
			layoutCopy5.setOnClickListener(itemsOnClick);
		}
		// 设置SelectPicPopupWindow的View
		this.setContentView(mainView);

		ImHelper.getInstance().getDensity(activity);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(width);
		// 设置SelectPicPopupWindow弹出窗体的高
		Log.d("diwdhoiwdnow", "1");
		// The height argument is not used; the height is always 193 dp converted to pixels for
		// this screen.
		this.setHeight(Dp2Px(activity,193f));
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimTools);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 193 dp at density 1.5 gives
		// 289.5 + 0.5 = 290 px, where truncation alone would give 289.
		return (int) (dp * scale + 0.5f);
	}
}
