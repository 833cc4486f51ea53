/*
 * Shows a three-page swipeable introduction. GuideAdapter gives the ViewPager three GuideFragment
 * pages, each showing an image, and only the last page shows a button. A tap on that button comes
 * back to the activity through OnClickListener2.onClickButton with the button's drawable id. The
 * activity then opens HomeActivity and finishes without a transition animation. On Lollipop and
 * later the status bar colour follows the selected page. onResume hides the navigation bar
 * wherever the platform level allows it.
 */
package com.calvidor.teacher.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.ixrira.annotation.ViewById;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.ui.base.BaseFragment;
import com.calvidor.teacher.util.ActivityUtils;

public class GuidePageActivity extends BaseActivity implements
		OnClickListener2, ViewPager.OnPageChangeListener {

	@ViewById(R.id.pager)
	private ViewPager mPager;

	private PagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);

		mAdapter = new GuideAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		// A limit of 3 reaches past both ends of a three-page adapter, so every page stays alive
		// while the user swipes.
		mPager.setOffscreenPageLimit(3);
		mPager.setOnPageChangeListener(this);
		// This sets the same colour that onPageSelected uses for position 0, so the first page has
		// its colour before any page change is reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#58c5ec"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// An exception thrown while reading or setting the UI flags is caught and ignored, and the
		// bars stay as they were.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int uiOptions = getWindow().getDecorView()
						.getSystemUiVisibility();
				// Each flag is added to the bits the decor view already holds, so every resume hides
				// the navigation, and is only applied from the API level checked above it.
				int newUiOptions = uiOptions;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// hide navigation
					newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClickButton(int resId) {
		// Only the last page's button id leads home; any other id does nothing.
		if (resId == R.drawable.btn_learning_drive) {
			ActivityUtils.goHome(this, HomeActivity.class);
			finish();
			// Called after finish() with zero animations, so the guide closes with no exit
			// transition.
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * One guide page. The image and button ids are stored in the arguments, while the listener is
	 * kept only in a field.
	 */
	public static class GuideFragment extends BaseFragment {
		private OnClickListener2 listener;
		private int imageResId;
		private int buttonResId;

		public static GuideFragment newInstance(int imageResId,
				int buttonResId, OnClickListener2 listener) {
			GuideFragment fragment = new GuideFragment();
			fragment.listener = listener;
			// The ids are kept in the arguments, so a page the system recreates keeps them.
			Bundle args = new Bundle();
			args.putInt("imageResId", imageResId);
			args.putInt("buttonResId", buttonResId);
			fragment.setArguments(args);
			return fragment;
		}

		@ViewById(R.id.image)
		private ImageView mImage;

		@ViewById(R.id.button)
		private ImageButton mButton;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Because the layout is inflated with a null parent, the layout_ attributes of its
			// root element are not applied.
			return LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_guide_page_item, null);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			imageResId = getArguments().getInt("imageResId");
			buttonResId = getArguments().getInt("buttonResId");
			// A page the system recreates has lost its listener; the guide screen takes its place.
			if (listener == null) {
				listener = (OnClickListener2) getActivity();
			}
			mImage.setImageResource(imageResId);
			// The first two pages pass -1 and so hide the button. Any positive id shows the button
			// with that image and reports the same id to the listener when tapped.
			if (buttonResId > 0) {
				mButton.setImageResource(buttonResId);
				mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClickButton(buttonResId);
					}
				});
			} else {
				mButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A position other than 0, 1 or 2 leaves the colour unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			switch (position) {
			case 0:
				getWindow().setStatusBarColor(Color.parseColor("#58c5ec"));
				break;
			case 1:
				getWindow().setStatusBarColor(Color.parseColor("#ffca1b"));
				break;
			case 2:
				getWindow().setStatusBarColor(Color.parseColor("#a5d86e"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public class GuideAdapter extends FragmentStatePagerAdapter {

		/**
		 * The three pages are created together with the adapter, and getItem hands back the same
		 * instance every time a position is requested.
		 */
		private GuideFragment page1 = GuideFragment.newInstance(
				R.drawable.guide_page_1, -1, GuidePageActivity.this);

		private GuideFragment page2 = GuideFragment.newInstance(
				R.drawable.guide_page_2, -1, GuidePageActivity.this);

		private GuideFragment page3 = GuideFragment.newInstance(
				R.drawable.guide_page_3, R.drawable.btn_learning_drive,
				GuidePageActivity.this);

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = page1;
				break;
			case 1:
				fragment = page2;
				break;
			case 2:
				fragment = page3;
				break;
			default:
				// getCount is 3, so the ViewPager never asks for a position past 2; this blank
				// fragment only covers the switch default.
				fragment = new Fragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
