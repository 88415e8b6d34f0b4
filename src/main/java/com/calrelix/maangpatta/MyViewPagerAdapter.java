/*
 * Feeds a ViewPager one ImageView per drawable id in the given list. A view is built when a page
 * is needed and removed when the pager drops it. The list is stored, not copied, so changes to it
 * need notifyDataSetChanged.
 */
package com.calrelix.maangpatta;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One help image a page.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<Integer> imageIds;

	public MyViewPagerAdapter(Context context, List<Integer> imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(imageIds.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
