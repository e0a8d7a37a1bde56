/*
 * Shows a full-screen, undimmed loading overlay whose animated image is loaded through Glide. The
 * constructors fix the window layout, and onCreate picks one of two looks from type. Type 1 shows
 * the tea animation together with the text label. Any other value shrinks the box to 100dp and the
 * image to 50dp, plays the other animation and hides the text.
 */
package com.lanvador.wtzjzxj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.utils.DensityUtils;

/**
 * 默认进度对话框
 */
public class LoadingDialog extends Dialog {

	private TextView loadingText;
	private RelativeLayout loadingLayout;
	//图片动画
	private ImageView loadingImage;
	//加载类型，1 时显示加载文字
	private int type = 0;

	public LoadingDialog(Context context) {
		super(context, R.style.fk_nomal_dialog);
		setContentView(R.layout.dialog_loding);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		
		
		// A dim amount of zero keeps the content behind the full-screen window visible instead of
		// darkening it.
		getWindow().setDimAmount(0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
         //dialog充满屏幕
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Sets up the window the same way as the one-argument constructor and also stores the layout
	 * type. The type has to be set here because onCreate reads it when the dialog is first
	 * created.
	 */
	public LoadingDialog(Context context,int type) {
		super(context, R.style.fk_nomal_dialog);
		setContentView(R.layout.dialog_loding);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		
		
		getWindow().setDimAmount(0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
         //dialog充满屏幕
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingImage = findViewById(R.id.iv_loding);
		loadingText = findViewById(R.id.loading_text);
		loadingLayout=findViewById(R.id.loding_layout);

		// Type 1 keeps the sizes from the layout file; only the other branch overrides them.
		if(type==1){
			Glide.with(getContext()).load(R.drawable.loading_anim_tea).into(loadingImage);
			loadingText.setVisibility(View.VISIBLE);
		}else {
			//修改图片加载大小
			RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
			// dip2px turns density-independent units into pixels, so the 100 by 100 box keeps the
			// same physical size on every screen density.
			layoutParams.width= DensityUtils.dip2px(getContext(), 100);
			layoutParams.height= DensityUtils.dip2px(getContext(), 100);
			loadingLayout.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParamsImg = (RelativeLayout.LayoutParams)loadingImage.getLayoutParams();
			layoutParamsImg.width = DensityUtils.dip2px(getContext(), 50);
			layoutParamsImg.height = DensityUtils.dip2px(getContext(), 50);
			loadingImage.setLayoutParams(layoutParamsImg);

			Glide.with(getContext()).load(R.drawable.loading_anim1).into(loadingImage);
			loadingText.setVisibility(View.GONE);
		}
	}



}
