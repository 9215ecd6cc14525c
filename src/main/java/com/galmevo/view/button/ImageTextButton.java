package com.galmevo.view.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;

public class ImageTextButton extends RelativeLayout {
	private ImageView imgView;
	private TextView textView;
	
	
	public ImageTextButton(Context context) {
		this(context, null);
	}
	
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attaching to this layout makes the inflated children direct children here, so they can
		// be looked up immediately.
		LayoutInflater.from(context).inflate(R.layout.bsvw_custom_text_img_button, this, true);
		imgView = (ImageView)findViewById(R.id.bsvw_txtimgbtn_imgview);
		textView = (TextView)findViewById(R.id.bsvw_txtimgbtn_textview);

		// Lets the whole layout, not just the inner views, take clicks and focus like a button.
		setClickable(true);
		setFocusable(true);
	}
	/**
	 * Set the button image with specified drawable.
	 * 
	 * @param drawable
	 */
	public void setImgDrawable(Drawable drawable) {
		imgView.setImageDrawable(drawable);
		// Setting an image makes it visible again even if setImgVisible hid it.
		imgView.setVisibility(VISIBLE);
	}
	public void setImgPadding(int left, int top, int right, int bottom) {
        imgView.setPadding(left, top, right, bottom);
    }
	/**
	 * Set the image with specified id that in drawable resource directory 
	 * as the button image.
	 * 
	 * @param resId The drawable id.
	 */
	public void setImgResource(int resId) {
		imgView.setImageResource(resId);
		imgView.setVisibility(VISIBLE);
	}
	public void setImgVisible(int visible) {
		imgView.setVisibility(visible);
	}
	/**
	 * Give the button a specified text.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		textView.setText(text);
		// Setting text shows the label again even if setTextVisible hid it.
		textView.setVisibility(VISIBLE);
	}
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	public void setTextSize(float size) {
		// TextView treats this value as scaled pixels (sp).
		textView.setTextSize(size);
	}
	public void setTextVisible(int visible) {
		textView.setVisibility(visible);
	}
}
