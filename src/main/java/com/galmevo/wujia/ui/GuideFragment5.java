/*
 * Builds, in code, the fifth guide page that WujiaGuideFragment uses when the language is not
 * Chinese: a tree image, a phone image, a two-part intro text and an enter button, all added to
 * mGuideRel. Every size and margin is a fraction of screenHeight. addViews creates and places the
 * views and wires the button. startAnims hides the tree, text and button, resets time and starts
 * mCountDownTimer. Each message the timer delivers to refreshAnimHandler advances time, and the
 * tree and then the text and button are revealed on fixed ticks. The first tap on the button
 * clears the guide flag, opens the main page through sCmpgManager and finishes this page.
 */
package com.galmevo.wujia.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wujia.R;
import com.galmevo.wujia.utils.GuideAnimUtils;
import com.galmevo.wujia.utils.GuidePageUtils;
import com.galmevo.wujia.utils.TimeTriggerUtils;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

public class GuideFragment5 extends BaseGuideFragment {
	private TextView btn_enter;

	private ImageView img_tree;

	private ImageView img_phone;

	private TextView tv_intro;

	/**
	 * ARGB colour handed to getGuideString together with the second intro string. It stays 0 until
	 * initResource assigns it.
	 */
	private int mDevNameColor;

	/**
	 * 按钮宽度
	 */
	private static final float BTNW = 0.2265625f;
	/**
	 * 按钮高度
	 */
	private static final float BTNH = 0.05546875f;
	/**
	 * 按钮文字大小
	 */
	private static final float BTNTEXTSIZE = 0.0234375f;
	/**
	 * 按钮底部间隔
	 */
	private static final float BTNBUTTONH = 0.0765625F;

	/**
	 * 树距离顶部
	 */
	private static final float TREETOPH = 0.11328125F;
	/**
	 * 树的大小
	 */
	private static final float TREESIZEH = 0.39921874F;
	/**
	 * 手机顶部
	 */
	private static final float PHONETOPH = 0.38671875F;
	/**
	 * 手机大小
	 */
	private static final float PHONESIZEH = 0.3484375F;
	/**中文和英文文字的不同点：
	 * 第1段文字：
	 * 英文 0.0265625 ; 
	 * 中文0.0296875
	 * 第2段文字：
	 * 英文 0.046875 ; 中文0.05
	 */
	/**
	 * 第1段文字大小
	 */
	private static final float TEXTSIZE = 0.0296875F;
	/**
	 * 第2段文字大小
	 */
	private static final float SIZEHIGHT = 0.05F;
	/**
	 * 文字间隔
	 */
	private static final float SIZETOBOTTOM = 0.21875F;

	/**
	 * Only the first tap on the enter button passes this check. The listener clears the flag after
	 * every tap, so later taps do nothing.
	 */
	private boolean clickable = true;
	/**
	 * Must run after addViews has created btn_enter, since it dereferences that field directly.
	 */
	private void addStartClick() {
		btn_enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickable) {
					GuidePageUtils.setNeedShowGuide(false);
					UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
					finish();
				}
				// Runs outside the if, so the flag is false after the first tap whether or not
				// that tap navigated.
				clickable = false;
			}
		});
	}


	/**
	 * Chooses two text sizes by language, as fractions of screenHeight. Non-Chinese text is
	 * smaller: at a height of 1280 the sizes are 34 and 60 px, against 38 and 64 px for Chinese.
	 * Both are passed in pixels to getGuideString.
	 */
	private void addTextView() {
		// 判断语言
		float size1;
		float size2;
		if (ShareData.sLanguageManager.getCurLanguage() != LanguageManager.LanguageId.LANG_ZH) {
			// 英文
			size1 = 0.0265625F;
			size2 = 0.046875F;
		} else {
			// 中文
			size1 = 0.0296875F;
			size2 = 0.05F;
		}
		RelativeLayout.LayoutParams leftPhoneParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchors the text to the bottom, centred horizontally, and lifts it by SIZETOBOTTOM of
		// the height; at 1280 that is 280 px.
		leftPhoneParms.bottomMargin = (int)(screenHeight * SIZETOBOTTOM);
		leftPhoneParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		leftPhoneParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Replaces the TextView assigned in addViews. This new instance is the one added to
		// mGuideRel and later hidden and shown by startAnims.
		tv_intro = new TextView(getContext());
		// getGuideString receives the description string with the first pixel size, then the
		// device string with the second size and mDevNameColor.
		tv_intro.setText(GuidePageUtils.getGuideString(getContext().getResources().getString(R.string.wujia_guide_desc_5), 
				(int)(screenHeight * size1), getContext().getResources().getString(R.string.wujia_share_dev_desc), 
				(int)(screenHeight * size2), mDevNameColor));
		tv_intro.setLayoutParams(leftPhoneParms);
		tv_intro.setGravity(Gravity.CENTER_HORIZONTAL);
		mGuideRel.addView(tv_intro);
	}

	@Override
	protected void addViews() {
		btn_enter = new TextView(getContext());
		img_tree = new ImageView(getContext());
		img_phone = new ImageView(getContext());
		tv_intro = new TextView(getContext());

		// 按钮
		RelativeLayout.LayoutParams btnParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// At a screen height of 1280 this gives a bottom margin of 98 px, a height of 71 px and a
		// width of 290 px. Width also derives from height, so the button keeps its proportions on
		// any width.
		btnParms.bottomMargin = (int)(screenHeight * BTNBUTTONH);
		btnParms.height = (int)(screenHeight * BTNH);
		btnParms.width = (int)(screenHeight * BTNW);
		btnParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_enter.setBackgroundResource(R.drawable.bsvw_selector_rect_corner_main_color);
		btn_enter.setTextColor(getContext().getResources().getColor(R.color.comm_white));
		btn_enter.setText(getString(R.string.wujia_guide_open));
		btn_enter.setClickable(true);
		btn_enter.setGravity(Gravity.CENTER);
		// The size is computed in pixels, then converted with px2sp because
		// TextView.setTextSize(float) takes sp.
		btn_enter.setTextSize(SysUtils.Dimen.px2sp(screenHeight * BTNTEXTSIZE));
		btn_enter.setLayoutParams(btnParms);
		mGuideRel.addView(btn_enter);

		// 树添加
		RelativeLayout.LayoutParams treeParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The tree is square (height and width both TREESIZEH of the screen height), centred and
		// offset from the top by TREETOPH; at 1280 the offset is 145 px.
		treeParms.topMargin = (int)(screenHeight * TREETOPH);
		treeParms.height = (int)(screenHeight * TREESIZEH);
		treeParms.width = (int)(screenHeight * TREESIZEH);
		treeParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img_tree.setLayoutParams(treeParms);
		img_tree.setImageDrawable(getContext().getResources().getDrawable(R.drawable.wujia_guide_five_tree));
		mGuideRel.addView(img_tree);

		// 手机添加

		RelativeLayout.LayoutParams phoneParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// At a height of 1280 the phone starts 495 px from the top and is a 446 px square,
		// centred.
		phoneParms.topMargin = (int)(screenHeight * PHONETOPH);
		phoneParms.height = (int)(screenHeight * PHONESIZEH);
		phoneParms.width = (int)(screenHeight * PHONESIZEH);
		phoneParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img_phone.setLayoutParams(phoneParms);
		img_phone.setImageDrawable(getContext().getResources().getDrawable(R.drawable.wujia_guide_five_phone));
		mGuideRel.addView(img_phone);

		// Text and click wiring come last; addStartClick needs btn_enter, which is created above.
		addTextView();
		addStartClick();
	}

	@Override
	protected void initResource() {
		// Opaque colour; its alpha byte is FF.
		mDevNameColor = 0xFF28AAE5 ;
	}

	@Override
	public void startAnims() {
		// If the page is not active, nothing is reset or started, and the views keep their current
		// visibility.
		if(!isPageActive()) {
			return;
		}
		// Resetting time makes the handler's switch cases count from the first tick after this
		// start. The phone image is left visible; only the three animated views are hidden.
		time = 0;
		btn_enter.setVisibility(View.GONE);
		tv_intro.setVisibility(View.GONE);
		img_tree.setVisibility(View.GONE);
		mCountDownTimer.startSecondTimer();
	}
	
	/**
	 * A Handler built with only a Callback binds to the Looper of the thread that creates this
	 * fragment. Every message it gets increments time, and only ticks 1 and 11 change any view.
	 */
	private Handler refreshAnimHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			time = time + 1;
			switch (time) {
				// First tick: the tree appears with the scale animation.
				case 1:
					img_tree.setVisibility(View.VISIBLE);
					img_tree.startAnimation(GuideAnimUtils.buildScaleAnim());
					break;
				// Tick 11: the enter button and intro text appear together with the text
				// animation.
				case 11:
					btn_enter.setVisibility(View.VISIBLE);
					tv_intro.setVisibility(View.VISIBLE);
					btn_enter.startAnimation(GuideAnimUtils.buildTextViewAnim());
					tv_intro.setAnimation(GuideAnimUtils.buildTextViewAnim());
					break;
			}
			return true;
		}
	});

	/**
	 * Declared after refreshAnimHandler on purpose. Field initialisers run in textual order, so
	 * the handler is already non-null when it is passed here.
	 */
	private TimeTriggerUtils mCountDownTimer = new TimeTriggerUtils(refreshAnimHandler, 100);
	
	
}
