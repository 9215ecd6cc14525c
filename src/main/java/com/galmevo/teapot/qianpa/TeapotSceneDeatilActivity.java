/*
 * Shows the full text description of one tea scene. onCreate reads scene_id from the intent
 * (default 1) and titles the page with the scene's name, then initSubView picks that scene's entry
 * from a string-array resource.
 */
package com.galmevo.teapot.qianpa;

import android.os.Bundle;

import com.ixnezo.devtype.TeapotQpDev;
import com.ixnezo.view.JustifyTextView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class TeapotSceneDeatilActivity extends BaseActivity 
{
	private Bundle Extras;
	private String[] strs_details;
	private JustifyTextView jtxt_scene_deatil;
	private int scene_id = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if (Extras != null) 
		{
			scene_id = Extras.getInt("scene_id", 1);
		}
		setContentView(R.layout.page_tea_scene_detail);
		setTitleVisibility(true);
		setTitle(TeapotQpDev.getSceneNameById(scene_id,null));
	}

	@Override
	protected void initSubView() 
	{
		super.initSubView();
		strs_details=getResources().getStringArray(R.array.tea_scene_details_defualts);
		jtxt_scene_deatil=(JustifyTextView) findViewById(R.id.txt_tea_scene_deatil);
		// Scene ids are 1-based against the array, so scene 3 reads the third entry.
		if (strs_details[scene_id-1]!=null) 
		{
			jtxt_scene_deatil.setText(strs_details[scene_id-1]);
		} 
	}

}
