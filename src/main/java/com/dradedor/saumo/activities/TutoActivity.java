/*
 * Tutorial screen showing one tall image inside a scroll view, sized once the window layout is
 * known.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;

public class TutoActivity extends Activity{

	private ScrollView scrollView;
	private ImageView tutoImage;
	public void back(View v){
		onBackPressed();
	}
	@Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
      setContentView(R.layout.activity_tuto);
      scrollView = (ScrollView) findViewById(R.id.scrollView1);
      tutoImage = (ImageView) findViewById(R.id.imageView_tuto);
  }
  @Override
  protected void onDestroy() {
  	this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
  	super.onDestroy();
  }

  @Override
  protected void onPause() {
  	this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
  	super.onPause();
  }
  	@Override
	protected void onResume() {
		super.onResume();
		// Stops here when AppState.restartApp returns true.
		if(AppState.restartApp(this))return;
	}
  @Override
  protected void onStop() {
      this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
      super.onStop();
  }
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
	  // The scroll view's width is only known after layout, so the image height is set here as
	  // 2.76 times that width; a 1000 px width gives 2760 px. It runs on every focus change,
	  // gained or lost.
	  tutoImage.getLayoutParams().height = (int) (scrollView.getWidth()*2.76f);
	  tutoImage.requestLayout();
  	super.onWindowFocusChanged(hasFocus);
  }
}
