package com.zalrilin.fytx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevel.jwtx.uc.R;

/**
 * Splash screen that shows the logo centred on white. After 2000 ms it opens fytx2 and finishes
 * itself so Back does not return here; if Back closed it first, fytx2 is not opened.
 */
public class WelcomeView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;//设置居中显示
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(lp);
		layout.setBackgroundColor(Color.WHITE);//白色背景色
		
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.logo);//定义的logo文件
		layout.addView(view);
		
		setContentView(layout);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				if (WelcomeView.this.isFinishing()) {
					return;
				}
				Intent intent = new Intent(WelcomeView.this,fytx2.class);
				startActivity(intent);
				WelcomeView.this.finish();
			}
		},2000);

	}

}
