/*
 * Shows a splash image that fades in over two seconds and then opens GameActivity. The properties
 * are loaded first, because the layout choice reads the "screenOrientation" value from them. The
 * activity finishes itself once it has handed over.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pritatix.sdk.util.PropertiesUtil;

public class SplashActivity extends Activity 
{
	private ImageView imageView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		PropertiesUtil.defaultProperties(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Only "0" selects the landscape layout; any other value, including null, selects the
		// portrait one.
		if ( !"0".equals(PropertiesUtil.getPropertiesValue("screenOrientation")) )
		{
			setContentView( getResources().getIdentifier("splash_portrait", "layout", getPackageName()) );
		}
		else
		{
			setContentView( getResources().getIdentifier("splash_landscape", "layout", getPackageName()) );
		}
		
		this.imageView = this.findViewById(getResources().getIdentifier("splashImageView", "id", getPackageName()));
		this.startAnimation();
	}
	
	private void startAnimation()
	{
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		// With a repeat count of 0 the fade plays once, from alpha 0 to 1, so the reverse mode
		// never comes into play.
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(0);
		animation.setDuration(2000);
		
		this.imageView.setAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart( Animation arg0 )
			{
				
			}
			
			@Override
			public void onAnimationRepeat( Animation arg0 )
			{
				
			}
			
			@Override
			public void onAnimationEnd( Animation arg0 )
			{
				// The next screen is started only when the fade ends.
				startUnityActivity();
			}
		});
	}
	
	private void startUnityActivity()
	{
		// The finish() after startActivity removes the splash screen, so Back from the game screen
		// does not return here.
		Intent i = new Intent(SplashActivity.this, GameActivity.class);
		startActivity(i);
		
		// close this activity
		finish();
	}
}
