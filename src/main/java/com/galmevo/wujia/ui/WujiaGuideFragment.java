/*
 * Hosts the guide as a ViewPager of five BaseGuideFragment pages with a PagerPoint indicator laid
 * over it. initView creates four fixed pages and chooses the fifth by language:
 * GuideFragmentSpeech for Chinese, otherwise GuideFragment5. It then calls initPage, which
 * attaches MyAdapter, registers a page listener and builds the indicator. On each page change the
 * listener records curPage, updates or hides the indicator and calls startAnims on the selected
 * page. Indicator sizes come from screenHeight, which initField sets.
 */
package com.galmevo.wujia.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wujia.R;
import com.galmevo.wujia.view.PagerPoint;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

public class WujiaGuideFragment extends BaseFragment{
	public final static float width = 1440f;
	public final static float height = 2560f;
	private ViewPager pager;
	private BaseGuideFragment guide1;
	private BaseGuideFragment guide2;
	private BaseGuideFragment guide3;
	private BaseGuideFragment guide4;
	private BaseGuideFragment guide5;
	/**
	 * Pages in pager order. MyAdapter serves these same instances, and the indicator's point count
	 * is its size.
	 */
	private ArrayList<BaseGuideFragment> list;
	private RelativeLayout relGuide;
	private MyAdapter adapter;
	private int screenHeight;
	// 页标
	private PagerPoint pagerPointView;
	/**
	 * Index of the selected page. It is 0 until the listener updates it, and it seeds both
	 * setCurrentItem and the indicator.
	 */
	private int curPage;
	
	/**
	 * Needs pager, list and relGuide assigned, so it is called at the end of initView.
	 */
	private void initPage() {
		adapter = new MyAdapter(getFragmentManager());
		pager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Runs before the listener is registered, so this initial selection does not reach
		// onPageSelected.
		pager.setCurrentItem(curPage);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPage = position;
				// The listener exists before pagerPointView is created further down, so an early
				// callback could see it as null.
				if (pagerPointView != null) {
					// The indicator is shown with the matching point on every page except the
					// last, where it is hidden.
					if (position != list.size() - 1) {
						pagerPointView.setVisibility(View.VISIBLE);
						pagerPointView.setSelectedPoint(position);
					} else {
						pagerPointView.setVisibility(View.GONE);
					}
				}

				// Positions 0 to 4 match the order in list. Each case starts the selected page's
				// animation.
				switch (position) {
				case 0:
					guide1.startAnims();
					break;
				case 1:
					guide2.startAnims();
					break;
				case 2:
					guide3.startAnims();
					break;
				case 3:
					guide4.startAnims();
					break;
				case 4:
					guide5.startAnims();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		pagerPointView = new PagerPoint(getContext());
		pagerPointView.setNormalColor(getResources().getColor(R.color.transparent));
		pagerPointView.setSelectedColor(Color.parseColor("#ff99C3D4"));
		pagerPointView.setNormalStrokeColor(Color.parseColor("#ff99C3D4"));
		// At a screen height of 2560 this gives a stroke of 2 px, points of 15 px and spacing of
		// 24 px.
		pagerPointView.setStrokeSize((int) (screenHeight * 0.00078125F));
		pagerPointView.setPointSize((int) (screenHeight * 0.005859375F));
		pagerPointView.setSpaceSize((int) (screenHeight * 0.009375F));
		pagerPointView.setPositionY(0.9019531F);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
		relGuide.addView(pagerPointView, -2, -2);
		pagerPointView.setTotalPointNum(list.size());
		pagerPointView.setSelectedPoint(curPage);
	}
	@Override
	protected boolean initDatas() {
		return true;
	}
	@Override
	protected void initField() {
		// initPage computes indicator sizes from this value; if it is still 0 they all become 0.
		screenHeight = SysUtils.Screen.getScreenHeight();
	}
	@Override
	protected void initView() {
		relGuide = (RelativeLayout) findViewById(R.id.wujia_guide_pager_rel);
		guide1 = new GuideFragment1();
		guide2 = new GuideFragment2();
		guide3 = new GuideFragment3();
		guide4 = new GuideFragment4();
		pager = (ViewPager) findViewById(R.id.wujia_guide_pager);
		list = new ArrayList<BaseGuideFragment>();
		list.add(guide1);
		list.add(guide2);
		list.add(guide3);
		list.add(guide4);
		// Chinese gets the speech page; every other language gets GuideFragment5.
		if (ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
			guide5 = new GuideFragmentSpeech();
		} else {
			guide5 = new GuideFragment5();
		}
		list.add(guide5);
		initPage();
	}
	@Override
	protected void setContent() {
		setContentView(R.layout.wujia_guide_page);
		setTitleVisibility(false);
	}
	/**
	 * The adapter hands out the prebuilt fragments held in list, by position, rather than creating
	 * new ones.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Logs the destroyed position, then delegates to FragmentStatePagerAdapter.
			System.out.println("---position: " + position);
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int paramInt) {
			return list.get(paramInt);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
}
