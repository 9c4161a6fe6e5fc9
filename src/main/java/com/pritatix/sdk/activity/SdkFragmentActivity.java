/*
 * Hosts one fragment, whose class name comes from the intent, inside a layout also named in the
 * intent. The layout must contain a FrameLayout "fragment_placeholder", an ImageView "back_image"
 * and a TextView "fragment_title". onCreate builds the view, narrows the placeholder on wide
 * landscape screens, wires the back image and adds the fragment to the back stack. setTitle writes
 * into the layout's title view, and the back image and back key close the activity once one
 * back-stack entry or fewer remains.
 */
package com.pritatix.sdk.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

public class SdkFragmentActivity extends AppCompatActivity {

	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取传入的参数
		Bundle bundle = this.getIntent().getExtras();

		// 设置布局，必须传入
		String layoutName = bundle.getString("layout");
		View mainView = View.inflate(this, ResUtil.getResId(this, "layout", layoutName), null);

		// 替换fragment
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		int fragment_placeholder = ResUtil.getResId(this, "id", "fragment_placeholder");

		// 大于720的自动调整宽度为0.7倍
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Only landscape screens wider than 720 px are narrowed. For example, 1920x1080 gives 1344
		// px, which is kept; 1000x600 gives 700 px, which is raised to the 720 px floor.
		if (point.x > point.y && point.x > 720) {// 横版、且宽度大于720
			int currentWidth = (int) (point.x * 0.7);// 宽度缩小为0.7倍
			currentWidth = (720 >= currentWidth ? 720 : currentWidth);// 宽度不小于720

			FrameLayout frameP = mainView.findViewById(fragment_placeholder);
			ViewGroup.LayoutParams lp = frameP.getLayoutParams();
			lp.width = currentWidth;
			frameP.setLayoutParams(lp);
		}
		
		// 设置返回点击事件
		((ImageView) mainView.findViewById(ResUtil.getResId(this, "id", "back_image")))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentManager fragmentManager = SdkFragmentActivity.this.getFragmentManager();
						fragmentManager.popBackStack();
						// popBackStack() is asynchronous, so the count read here still includes
						// the entry being popped. With one entry the count is 1 and the activity
						// finishes; with two entries the top fragment is popped and the activity
						// stays.
						if (fragmentManager.getBackStackEntryCount() <= 1) {
							SdkFragmentActivity.this.finish();
						}
					}
				});

		this.setContentView(mainView);

		// Looked up only after setContentView, so setTitle calls made before this point are
		// dropped while mTitleView is null.
		mTitleView = this.findViewById(ResUtil.getResId(this, "id", "fragment_title"));
		
		// 获取需要填充的fragment名称
		String fragmentName = bundle.getString("fragmentName");
		if (TextUtils.isEmpty(fragmentName)) {// 不需要添加fragment
			return;
		}

		Fragment fragment = null;
		try {
			// The fragment class needs a public no-argument constructor; on any failure the
			// placeholder stays empty.
			fragment = (Fragment) Class.forName(fragmentName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fragment != null) {
			ft.add(fragment_placeholder, fragment);
			// Because the first fragment is put on the back stack, one shown fragment means a
			// count of 1, which the back handlers treat as the last screen.
			ft.addToBackStack(null);// 添加到返回栈
			ft.commit();
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
        if (mTitleView != null) {
        	mTitleView.setText(title);
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the last entry the activity finishes, and the default handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.getFragmentManager().getBackStackEntryCount() <= 1) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
