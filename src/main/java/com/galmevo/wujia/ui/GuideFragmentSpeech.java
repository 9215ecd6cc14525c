/*
 * Builds, in code, the fifth guide page used for Chinese: an empty phone image with an overlay
 * text image, a microphone icon, a voice-wave view, a right-hand user bubble, a left-hand device
 * bubble, an intro text and an enter button. addPhone computes mPhoneSize, the square phone side.
 * addLeftLayout, addRightLayout, addVoice and addWave position their views at fractions of that
 * side below the phone's top, so addPhone must run first. startAnims resets time, sets the
 * starting visibility and starts mCountDownTimer. Its messages reach refreshAnimHandler, which
 * steps through the scripted sequence on fixed ticks. The enter button behaves as in
 * GuideFragment5: the first tap clears the guide flag, opens the main page and finishes.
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
import com.galmevo.wujia.view.VoiceWaveView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

public class GuideFragmentSpeech extends BaseGuideFragment {
	private TextView btn_enter;

	private ImageView img_text;
	private ImageView img_voice;

	private TextView tv_intro;

	private TextView mLeft1;
	private TextView mLeft2;
	private TextView mRight1;
	private ImageView mRight2;
	private RelativeLayout mLeftLayout;
	private RelativeLayout mRightLayout;
	private VoiceWaveView mWaveView;
	/**
	 * Side length in px of the square phone image. It stays 0 until addPhone sets it, and every
	 * layout offset that scales with the phone reads it.
	 */
	private int mPhoneSize;

	/**
	 * ARGB colour passed to getGuideString with the second intro string. It is set in
	 * initResource.
	 */
	private int mDevNameColor;

	
	/**
	 * Fraction of screenHeight used as the larger text size and as the user icon's side; at 1920
	 * this gives 33 px.
	 */
	private static final float BIGEXTSIZE = 0.017578125f;
	/**
	 * Fraction of screenHeight used as the smaller text size and as the gap under the first line
	 * of each bubble; at 1920 this gives 18 px.
	 */
	private static final float SMALLEXTSIZE = 0.009375f ;
	
	/**
	 * Only the first tap on the enter button passes the check in the listener; the flag is cleared
	 * after every tap.
	 */
	private boolean clickable = true;
	private void addBtn() {
		btn_enter = new TextView(getContext());
		RelativeLayout.LayoutParams btnParms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btnParms.width = screenWidth;
		btnParms.height = screenHeight;
		// This fresh instance is the one actually applied to the button, so the width and height
		// assigned just above have no effect.
		btnParms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btnParms.bottomMargin = (int)(screenHeight * 0.0765625F);
		btnParms.height = (int)(screenHeight * 0.05546875F);
		// Unlike height and margin, the width scales with screenWidth; at a width of 1080 it is
		// about 435 px.
		btnParms.width = (int)(screenWidth * 0.4027778F);
		btnParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_enter.setBackgroundResource(R.drawable.bsvw_selector_rect_corner_main_color);
		btn_enter.setTextColor(getColor(R.color.comm_white));
		btn_enter.setText(getString(R.string.wujia_guide_open));
		btn_enter.setClickable(true);
		btn_enter.setGravity(Gravity.CENTER);
		// The size is computed in pixels and converted with px2sp, because setTextSize(float)
		// takes sp.
		btn_enter.setTextSize(SysUtils.Dimen.px2sp(screenHeight * 0.0234375F));
		btn_enter.setLayoutParams(btnParms);
		mGuideRel.addView(btn_enter);

		btn_enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickable) {
					GuidePageUtils.setNeedShowGuide(false);
					UiShareData.sCmpgManager.gotoMainPage(getContext(), null);
					finish();
				}
				clickable = false;
			}
		});
	}

	private void addLeftLayout() {
		// Offset from the phone's top plus 350/1288 of the phone side. The second term uses
		// integer division. With a 1080x1920 screen, mPhoneSize is 966, so 966*350/1288 = 262,
		// plus 1920*327/2560 = 245.25, gives 507.
		int topMargin = (int) (screenHeight * 327 / 2560.0f + mPhoneSize * 350 / 1288);
		mLeftLayout = new RelativeLayout(getContext());
		mLeft1 = new TextView(getContext());
		mLeft2 = new TextView(getContext());
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = topMargin;
		// Offsets the bubble from the left edge by the same width fraction that addRightLayout
		// uses on the right.
		layoutParams.leftMargin = (int) (screenWidth * 0.32777777f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLeftLayout.setLayoutParams(layoutParams);
		
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams1.bottomMargin = (int)(screenHeight * SMALLEXTSIZE);
		mLeft1.setLayoutParams(layoutParams1);
		mLeft1.setTextColor(getColor(R.color.comm_white_80));
		mLeft1.setTextSize(SysUtils.Dimen.px2sp(screenHeight * SMALLEXTSIZE));
		// The id lets mLeft2 be placed BELOW mLeft1 inside mLeftLayout.
		mLeft1.setId(R.id.wujia_guide_five_mehine_name);
		mLeft1.setText(getString(R.string.wujia_speech_guid_five_mechine));
		mLeftLayout.addView(mLeft1);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.wujia_guide_five_mehine_name);
		mLeft2.setLayoutParams(layoutParams2);
		mLeft2.setTextColor(getColor(R.color.comm_white_80));
		mLeft2.setText(getString(R.string.wujia_speech_guid_five_wukong_opened));
		mLeft2.setTextSize(SysUtils.Dimen.px2sp(screenHeight * BIGEXTSIZE));
		mLeftLayout.addView(mLeft2);
		mGuideRel.addView(mLeftLayout);
	}

	// 手机
	private void addPhone() {
		int tempW = (int) (screenWidth * 1288 / 1440.0f);
		int tempH = (int) (screenHeight * 1288 / 2560.0f);
		// Takes the smaller of the width-based and height-based candidates so the square phone
		// fits both ways. For 1080x2340, tempW is 966 and tempH is 1177, so mPhoneSize is 966.
		mPhoneSize = tempW > tempH ? tempH : tempW;
		
		// 手机背景

		RelativeLayout.LayoutParams phoneParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneParms.height = phoneParms.width = mPhoneSize;
		// This fraction matches the 327/2560 term that the other layouts add, so their offsets are
		// measured from the phone's top edge.
		phoneParms.topMargin = (int)(screenHeight * 0.12773438F);
		phoneParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView img_phone = new ImageView(getContext());
		img_phone.setImageResource(R.drawable.wujia_guide_five_empty_phone);
		img_phone.setLayoutParams(phoneParms);
		mGuideRel.addView(img_phone);

		// 手机上面显示文本
		img_text = new ImageView(getContext());
		// Reuses the phone's LayoutParams instance, so the text image covers exactly the phone's
		// area.
		img_text.setLayoutParams(phoneParms);
		img_text.setImageResource(R.drawable.wujia_guide_five_text);
		// Starts hidden here; startAnims makes it visible.
		img_text.setVisibility(View.GONE);
		mGuideRel.addView(img_text);
		
	}

	private void addRightLayout() {
		// Same scheme as addLeftLayout, but at 173/1288 of the phone side, so this bubble sits
		// higher. With mPhoneSize 966 on a 1920-high screen: 129 + 245.25 gives 374.
		int topMargin = (int) (screenHeight * 327 / 2560.0f + mPhoneSize * 173 / 1288);
		mRightLayout = new RelativeLayout(getContext());
		mRight1 = new TextView(getContext());
		mRight2 = new ImageView(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = topMargin;
		layoutParams.rightMargin = (int) (screenWidth * 0.32777777f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRightLayout.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The user icon is a square of BIGEXTSIZE of the screen height, right-aligned, with
		// SMALLEXTSIZE of space below it.
		layoutParams2.width = (int)(screenHeight * BIGEXTSIZE);
		layoutParams2.height = (int)(screenHeight * BIGEXTSIZE);
		layoutParams2.bottomMargin = (int)(screenHeight * SMALLEXTSIZE);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRight2.setImageDrawable(getDrawable(R.drawable.wujia_guide_five_user));
		mRight2.setLayoutParams(layoutParams2);
		// The id lets mRight1 be placed BELOW the icon.
		mRight2.setId(R.id.wujia_guide_five_user_image);
		mRightLayout.addView(mRight2);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.BELOW, R.id.wujia_guide_five_user_image);
		mRight1.setLayoutParams(layoutParams1);
		mRight1.setText(getString(R.string.wujia_speech_guid_five_wukong));
		mRight1.setTextColor(getColor(R.color.comm_white_80));
		mRight1.setTextSize(SysUtils.Dimen.px2sp(screenHeight * BIGEXTSIZE));
		// Added after setLayoutParams, but on the same LayoutParams instance, so the rule still
		// applies when the layout is measured.
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRightLayout.addView(mRight1);
		mGuideRel.addView(mRightLayout);
	}

	private void addTextView() {
		// 判断语言
		float size1;
		float size2;
		// Non-Chinese text gets smaller sizes than Chinese. This page is only created for Chinese,
		// but the check is still evaluated.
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
		// The text is centred, anchored to the bottom and lifted by 0.21875 of the height; at 1920
		// that is 420 px.
		leftPhoneParms.bottomMargin = (int)(screenHeight * 0.21875F);
		leftPhoneParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		leftPhoneParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tv_intro = new TextView(getContext());
		tv_intro.setText(GuidePageUtils.getGuideString(getContext().getResources().getString(R.string.wujia_guide_desc_speech),
				(int)(screenHeight * size1), getContext().getResources().getString(R.string.wujia_speech_dev_desc), 
				(int)(screenHeight * size2), mDevNameColor));
		tv_intro.setLayoutParams(leftPhoneParms);
		tv_intro.setGravity(Gravity.CENTER_HORIZONTAL);
		mGuideRel.addView(tv_intro);
	}

	private void addVoice() {
		// Places the mic at 921/1288 of the phone side below its top. With mPhoneSize 966 on a
		// 1920-high screen this gives 935.
		int topMargin = (int) (screenHeight * 327 / 2560.0f + mPhoneSize * 921 / 1288);
		img_voice = new ImageView(getContext());
		RelativeLayout.LayoutParams leftPhoneParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftPhoneParms.topMargin = topMargin;
		leftPhoneParms.height = (int)(screenHeight * 0.0484375F);
		leftPhoneParms.width = (int)(screenHeight * 0.0484375F);
		leftPhoneParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img_voice.setLayoutParams(leftPhoneParms);
		img_voice.setImageDrawable(getDrawable(R.drawable.wujia_guide_five_mic));
		mGuideRel.addView(img_voice);
	}

	private void addWave() {
		// Uses the same top offset and height as addVoice, so the centred wave lies over the mic
		// but is wider.
		int topMargin = (int) (screenHeight * 327 / 2560.0f + mPhoneSize * 921 / 1288);
		mWaveView = new VoiceWaveView(getContext());
		// Bar spacing and width are given in dp and converted to px.
		mWaveView.setBarSpace(SysUtils.Dimen.dp2px(3.0F));
		mWaveView.setBarWidth(SysUtils.Dimen.dp2px(1.0F));
		mWaveView.setMaxVolume(100);
		RelativeLayout.LayoutParams leftPhoneParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		leftPhoneParms.topMargin = topMargin;
		leftPhoneParms.height = (int)(screenHeight * 0.0484375F);
		leftPhoneParms.width = (int)(screenWidth * 0.3472222F);
		leftPhoneParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mWaveView.setLayoutParams(leftPhoneParms);
		// Hidden until tick 4 of the animation.
		mWaveView.setVisibility(View.GONE);
		mGuideRel.addView(mWaveView);
	}

	@Override
	protected void addViews() {

		// addPhone must be called first because the four calls after it read mPhoneSize. Views
		// added later are drawn above earlier ones, so the mic icon is drawn over the wave.
		addPhone();
		addWave();
		addVoice();
		addRightLayout();
		addLeftLayout();

		addTextView();
		addBtn();
	}

	@Override
	protected void initResource() {
		// Opaque colour; its alpha byte is FF.
		mDevNameColor = 0xFFFFFE7F;
	}

	@Override
	public void startAnims() {
		time = 0;
		btn_enter.setVisibility(View.GONE);
		tv_intro.setVisibility(View.GONE);
		// The text overlay starts visible and is then faded by the dismiss animation on tick 2.
		img_text.setVisibility(View.VISIBLE);
		mWaveView.setVisibility(View.GONE);
		mRightLayout.setVisibility(View.GONE);
		mLeftLayout.setVisibility(View.GONE);
		mCountDownTimer.startSecondTimer();
	}

	private Handler refreshAnimHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Each timer message advances time by one. Only the ticks listed below change any
			// view.
			time = time + 1;
			switch (time) {
			// Tick 2: the dismiss animation starts on the overlay text.
			case 2:
				img_text.setVisibility(View.VISIBLE);
				img_text.startAnimation(GuideAnimUtils.buildDissmissAnim());
				break;
			// Tick 4: the wave is shown and switched to its active state.
			case 4:
				mWaveView.setVisibility(View.VISIBLE);
				mWaveView.setHasVolume(true);
				break;
			case 7:
				img_text.setVisibility(View.GONE);
				break;
			// Tick 9: the wave is hidden and deactivated, and the user bubble slides in from the
			// right.
			case 9:
				mWaveView.setVisibility(View.GONE);
				mWaveView.setHasVolume(false);
				mRightLayout.setVisibility(View.VISIBLE);
				mRightLayout.startAnimation(GuideAnimUtils.buildInFromRightAnim());
				break;
			// Tick 13: the device bubble slides in from the left.
			case 13:
				mLeftLayout.setVisibility(View.VISIBLE);
				mLeftLayout.startAnimation(GuideAnimUtils.buildInFromLeftAnim());
				break;
			// Tick 17: the enter button and intro text appear.
			case 17:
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
	 * Must stay declared after refreshAnimHandler, because field initialisers run in order and the
	 * handler must be non-null here.
	 */
	private TimeTriggerUtils mCountDownTimer = new TimeTriggerUtils(refreshAnimHandler, 100);
}
