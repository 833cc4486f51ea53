/*
 * Deprecated image carousel whose inner PagerAdapter inflates one ad page per entry in mData. Each
 * page loads the ad's image and reports clicks to the optional AdsOnClickListener.
 */
package com.calvidor.teacher.ui.vh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvidor.teacher.R;
import com.calvidor.teacher.model.Ads;
import com.calvidor.teacher.util.ViewUtils;

import java.util.ArrayList;

/**
 * 废弃
 *
 */
@Deprecated
public class AdsFlashPager {
	private AdsOnClickListener listener;
	protected PagerAdapter mAdapter;
	protected ViewPager mPager;
	/**
	 * Shared with AdPagerAdapter, which reads its size and items directly.
	 */
	protected ArrayList<Ads> mData = new ArrayList<Ads>();

	public interface AdsOnClickListener{
		public void onAdsClick(Ads ad);
	}

	class AdPagerAdapter extends PagerAdapter {
		private Context ctx;
		private ImageView mImage;

		public AdPagerAdapter(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with a null parent and then added to the container by hand, as
			// instantiateItem requires.
			View convertView = LayoutInflater.from(ctx).inflate(
					R.layout.fragment_home_home_ad_item, null);
			// This field is overwritten for each page, so it only refers to the page inflated
			// last.
			mImage = (ImageView) convertView.findViewById(R.id.ad_cover);
			// The ad is captured as final so each page's click listener reports its own ad.
			final Ads ads = mData.get(position);
			ViewUtils.setImageAdsUrl(ads.getImage_url(), mImage);

			mImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAdsClick(ads);
					}
					
				}
			});
			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
			// changes to mData show up.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
