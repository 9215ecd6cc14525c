/*
 * Edits the settings of one teapot brewing scene and saves them to the device. onCreate reads the
 * device handle and scene id from the intent. The first onStart loads the scene's stored
 * parameters, filling zero fields with defaults, and setData rebuilds mData, the list of row maps
 * that TimerListAdapter draws. Tapping a row opens either a rename dialog or a one-wheel picker;
 * both change only sname or sceneParam in memory and then call setData to redraw. Nothing reaches
 * the device until the title save button sends the scene id, name and sceneParam through
 * QpcpSceneModify, and CallbackHandler closes the page on event 1297.
 */
package com.galmevo.teapot.qianpa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.devtype.TeapotQpDev;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.ConfigUtils;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class TeaPotSceneEditActivity extends BaseActivity 
{
	private Bundle Extras;
	private String sname;
	/**
	 * One map per list row, with keys title, img, desp and desp1; setItemData rebuilds it from
	 * scratch, and both the adapter and the click handlers read it by position.
	 */
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    
    /**
     * Title and button colour for picker dialogs; each row click sets it just before
     * showChooseDialog reads it.
     */
    private int color_2;
	private ListView lv_timer_list;
	private TimerListAdapter myTimerAdapter;
	private int handle = 0;
	/**
	 * Working copy of the scene parameters. Every picker writes into it and the save button sends
	 * it; it starts as defaults and getDevInfo may replace it with the device's stored values.
	 */
	private QianPaTeaSceneparam sceneParam = TeapotQpDev.setSceneDefualtParams();
	private QianpaTeaInfo teaInfo;
	private int tea_scene_id = 0;
	private boolean devInfoLoaded = false;
	
	/**
	 * Picker kinds for showChooseDialog; the same value chooses how the wheel is filled and how
	 * the confirmed index is written back.
	 */
	private static final int SHOW_CHOOSE_DIALOG_METHOD 	   = 0x1;
	private static final int SHOW_CHOOSE_DIALOG_ADD_WATER   = 0x2;
	private static final int SHOW_CHOOSE_DIALOG_HEAT_TEMPER  = 0x3;
	private static final int SHOW_CHOOSE_DIALOG_WATER_TIME  = 0x4;
	private static final int SHOW_CHOOSE_DIALOG_THEMAL_TEMPER   = 0x5;
	private static final int SHOW_CHOOSE_DIALOG_THEMAL_TIME  = 0x6;
	
	@Override
	protected void initSubView() 
	{
		lv_timer_list = (ListView) findViewById(R.id.lv_timer_list);
		myTimerAdapter = new TimerListAdapter(this);
		lv_timer_list.setAdapter(myTimerAdapter);
	}
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if (Extras != null) 
		{
			// Missing extras leave handle and scene id at 0, and setData lays out scene id 0 as a
			// custom scene.
			handle = Extras.getInt("handle", 0);
			tea_scene_id = Extras.getInt("tea_scene_id", 0);
		}
		QianpaTeaSenceItem senceItem = TeapotQpDev.getSceneById(tea_scene_id, isPhoneUser, handle);
		sname=TeapotQpDev.getSceneNameById(tea_scene_id,senceItem);
		setContentView(R.layout.plug_timer_list);
		addSaveBtn();
		setTitle(sname);
   }
   private void addSaveBtn()
   {
	   addTitleButton("保存",new View.OnClickListener() 
	   {
			@Override
			public void onClick(View v) 
			{
				// A fresh item is built from the current name and working parameters, so a rename
				// and all picker choices made on this page go out together in one call.
				QianpaTeaSenceItem senceItem = new QianpaTeaSenceItem();
				senceItem.scene_id = tea_scene_id;
				senceItem.name = sname;
				senceItem.com_param = sceneParam;
				QianpaTeaInfo.QpcpSceneModify(handle, senceItem);
			}
		});
   }
   @Override
   protected void onStart() 
   {
	   super.onStart();
	   // Loads only on the first onStart, so unsaved edits survive the return from the detail page.
	   if (!devInfoLoaded)
	   {
		   devInfoLoaded = true;
		   getDevInfo();
	   }
   }
   @Override
   protected void onResume() 
   {
	   super.onResume();
   }
   private void getDevInfo()
   {
	      teaInfo = TeapotQpDev.getTeaInfo(isPhoneUser, handle);
			if (teaInfo != null && teaInfo.scene != null && teaInfo.scene.num > 0) 
			{
				// The loop does not stop at a match, so if several items share the id, the last
				// one wins.
				for (int i = 0; i < teaInfo.scene.num; i++)
				{
					QianpaTeaSenceItem item = teaInfo.scene.scene[i];
					if (item != null && item.scene_id == tea_scene_id) 
					{
						// Assigns the reference held by the stored item, so later picker edits
						// change that same object.
						sceneParam = teaInfo.scene.scene[i].com_param;
					}
				}
			}
			// Null here means the matching item carried no parameters; with no match at all,
			// sceneParam keeps its earlier value.
			if (sceneParam == null) 
			{
				sceneParam = TeapotQpDev.setSceneDefualtParams();
			}
			else
			{
				// Zero is treated as unset. For example, a water_time of 0 becomes 15 s, which the
				// water picker later shows at index 15/5-1 = 2.
				if(sceneParam.water_time == 0)
					sceneParam.water_time = 15;
				if(sceneParam.temp == 0)
					sceneParam.temp = 100;
				if(sceneParam.time == 0)
					sceneParam.time = 30;
				if(sceneParam.thermal_temp == 0)
					sceneParam.thermal_temp = 90;
				if(sceneParam.thermal_time == 0)
					sceneParam.thermal_time = 8;
			}
			setData();
	}
	protected void setData() 
	{
		// Ids 0, 1 and 5000 or more are laid out as custom scenes, which get no description row.
		if(tea_scene_id == 0|| tea_scene_id >= 5000 || tea_scene_id == 1)
			setItemData(true);
		else
			setItemData(false);
		myTimerAdapter.notifyDataSetChanged();
	}
   private void setItemData(boolean isDiy)
   {
       if (mData != null) 
       {
			mData.clear();
		}
       // Row 0 is the only row with a non-zero image id; the click handler uses that to treat it
       // as the name row and open the rename dialog.
       addItemMap(sname, TeapotQpDev.getSceneimgIdById(tea_scene_id), null,null);//模式名称
       if(!isDiy)
       {
    	   addItemMap(getString(R.string.tea_scene_desp), 0, null, TeapotQpDev.getSceneDetailById(tea_scene_id));//详细介绍
       }
       // Action 2 leaves out the heating and keep-warm temperature rows, giving four setting rows
       // instead of six.
       if(sceneParam.action ==2)
       {
    	   addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(sceneParam.action),null);
    	   addItemMap(getString(R.string.tea_scene_inwater_time),0,sceneParam.water_time+ getString(R.string.timeformat_second), null);
    	   addItemMap(getString(R.string.tea_scene_hot_time),0,sceneParam.time+"分钟", null);

    	   addItemMap(getString(R.string.tea_scene_save_time),0,sceneParam.thermal_time+"小时", null);
       }
       else
       {
    	   addItemMap(getString(R.string.tea_scene_method), 0, TeapotQpDev.getSceneActionDesp(sceneParam.action), null);
    	   addItemMap(getString(R.string.tea_scene_inwater_time),0,sceneParam.water_time+ getString(R.string.timeformat_second,false), null);
    	   addItemMap(getString(R.string.tea_scene_hot_temp),0,sceneParam.temp+getString(R.string.appli_temper_unit), null);
    	   addItemMap(getString(R.string.tea_scene_hot_time),0,sceneParam.time+"分钟", null);
    	   addItemMap(getString(R.string.tea_scene_save_temp),0,sceneParam.thermal_temp+ getString(R.string.appli_temper_unit), null);
    	   addItemMap(getString(R.string.tea_scene_save_time),0,sceneParam.thermal_time+"小时", null);
       }
   }
   /**
    * desp is the value shown at the right of a row and desp1 is a longer text under it; either may
    * be null, which hides that view.
    */
   private void addItemMap(String title, int img_id, String desp, String desp_detail) 
   {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("img", img_id);
		map.put("desp", desp);
		map.put("desp1", desp_detail);
		mData.add(map);
	}
   @Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle)
   {
		super.CallbackHandler(event, obj_handle, callback_handle);
		// Event 1297 checks the device info, shows a success toast and closes the page; 1298 shows
		// a failure toast and leaves the page open.
		switch (event) 
		{
		case 1297:
			checkStatus(event, obj_handle, TeapotQpDev.getTeaDevInfo(isPhoneUser, handle));
			AlertToast.showAlert(this, "控制成功");
			finish();
			break;
		case 1298:
			checkStatus(event, obj_handle, TeapotQpDev.getTeaDevInfo(isPhoneUser, handle));
			AlertToast.showAlert(this, "控制失败");
			break;
		default:
			break;
		}
	}
	/**
	 * Changes only sname and the list; the new name reaches the device only when the save button
	 * is pressed.
	 */
	private void showEditNameDialog(String tile) 
	{
        final int dialogColor = getResources().getColor(R.color.dialog_text_gray);
        final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
        dialog.setEditText(tile);
        dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
        // The name length limit is applied only when the library config and its limit block are
        // both present.
        if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null) 
        {
			dialog.addEditTextWatcher(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));
		}
        dialog.setTitleTextColor(dialogColor);
        dialog.setButtonTextColor(dialogColor);
        dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setEditTextColor(dialogColor);
        dialog.setEditBg(getResources().getDrawable(R.drawable.edittext_bg_gray_line));
        dialog.initEditInputType();
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.slave_input_name));
        dialog.setLineColor(dialogColor);
        float titleSize = getResources().getDimensionPixelSize(R.dimen.text_size_big);
        dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);
        dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
        dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				String dev_name = dialog.getTypeString();
				// Empty input keeps the dialog open and repeats the prompt as a toast.
				if (dev_name != null && dev_name.length() > 0) 
				{
					sname = dev_name;
					setData();
					dialog.dismiss();
				} 
				else 
				{
					AlertToast.showAlert(TeaPotSceneEditActivity.this, getString(R.string.slave_input_name));
				}
			}
		});
        dialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
        dialog.show();
    }
	
    private class TimerListAdapter extends BaseAdapter 
    {
        private final LayoutInflater mInflater;
        private final Context mContext;
        
        private TimerListAdapter(Context context) 
        {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public int getCount() 
        {
            return mData == null ?  0 : mData.size();
        }
        @Override
        public Object getItem(int i) 
        {
            return mData.get(i);
        }
        @Override
        public long getItemId(int i)
        {
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) 
        {
    		ViewHolder holder;
            // Recycled views reuse their ViewHolder, so every visibility below is set on both
            // branches to clear state left by an earlier row.
            if (view == null) 
            {
            	int img_icon = R.layout.liststyle_tea_sceneedit;
                view = mInflater.inflate(img_icon, null);
                holder = new ViewHolder();
                holder.initViewHolder(view);
    			view.setTag(holder);
            } 
            else 
            {
            	holder = (ViewHolder) view.getTag();
            }
            final Map<String, Object> itemDataMap = mData.get(i);
            if (itemDataMap != null) 
            {
            	if (itemDataMap.get("desp") != null) 
            	{
            		holder.right_desp.setText("" + itemDataMap.get("desp"));
            		holder.right_desp.setVisibility(View.VISIBLE);
				} 
            	else 
            	{
            		holder.right_desp.setVisibility(View.GONE);
				}
            	// A detail text hides the arrow here, but the image check below runs last and sets
            	// the arrow again, so that check decides the final arrow state.
            	if (itemDataMap.get("desp1") != null) 
            	{
            		holder.desp_detail.setText("" + itemDataMap.get("desp1"));
            		holder.desp_detail.setVisibility(View.VISIBLE);
            		holder.arrow.setVisibility(View.INVISIBLE);
				} 
            	else 
            	{
            		holder.desp_detail.setVisibility(View.GONE);
            		holder.arrow.setVisibility(View.VISIBLE);
				}
            	if (itemDataMap.get("title") != null) 
            	{
            		holder.title.setText("" + itemDataMap.get("title"));
            		holder.title.setVisibility(View.VISIBLE);
				} 
            	else 
            	{
            		holder.title.setVisibility(View.GONE);
				}
                if (itemDataMap.get("img") != null && ((Integer)itemDataMap.get("img")) != 0) 
                {
                	holder.img.setImageResource((Integer) itemDataMap.get("img"));
                	holder.img.setVisibility(View.VISIBLE);
                	// The name row shows an arrow only for scene ids 0 or 5000 and above.
                	if(tea_scene_id==0||tea_scene_id>=5000)
    					holder.arrow.setVisibility(View.VISIBLE);
    				else
                	holder.arrow.setVisibility(View.INVISIBLE);
				} 
                else 
                {
                	holder.img.setVisibility(View.GONE);
                	holder.arrow.setVisibility(View.VISIBLE);
				}
                // A row whose arrow ended invisible is disabled. Tracing the checks above, only
                // the name row of a scene whose id is neither 0 nor 5000 or above ends up here.
                if (holder.arrow.getVisibility() == View.INVISIBLE) 
                {
                    holder.bar.setEnabled(false);
                } 
                else 
                {
                	holder.bar.setEnabled(true);
                }
                addClickListener(itemDataMap, holder, i);
            }
            return view;
        }
        /**
         * Rows are told apart by their title text, so each title must match its string resource
         * exactly; a row matching none of them does nothing when tapped.
         */
        private void addClickListener(final Map<String, Object> itemDataMap, ViewHolder holder, final int position) 
        {
        	holder.bar.setOnClickListener(new View.OnClickListener() 
        	{
			@Override
			public void onClick(View v) 
			{
        			color_2 = getResources().getColor(R.color.dark);
	               	final String tile = (String) itemDataMap.get("title");
	               	if ((itemDataMap.get("img") != null)&&(Integer)(itemDataMap.get("img")) != 0) 
	               	{
	               		showEditNameDialog(tile);
					}
	               	else
	               	{
		               	if(tile.equals(getString(R.string.tea_scene_method)))
		           		{
		               		showChooseDialog(SHOW_CHOOSE_DIALOG_METHOD,tile);
		           		}
		               	else if(tile.equals(getString(R.string.tea_scene_inwater_time)))
		               	{
		               		showChooseDialog(SHOW_CHOOSE_DIALOG_ADD_WATER,tile);
		               	}
		               	else if(tile.equals(getString(R.string.tea_scene_hot_temp)))
		               	{
		               		showChooseDialog(SHOW_CHOOSE_DIALOG_HEAT_TEMPER,tile);
		               	}
		               	else if(tile.equals(getString(R.string.tea_scene_hot_time)))
		               	{
		               		showChooseDialog(SHOW_CHOOSE_DIALOG_WATER_TIME,tile);
		               	}
		               	else if(tile.equals(getString(R.string.tea_scene_save_temp)))
		               	{
		               		showChooseDialog(SHOW_CHOOSE_DIALOG_THEMAL_TEMPER,tile);
		               	}
		               	else if(tile.equals(getString(R.string.tea_scene_save_time)))
		               	{
		               		showChooseDialog(SHOW_CHOOSE_DIALOG_THEMAL_TIME,tile);
		               	}else if(tile.equals(getString(R.string.tea_scene_desp)))
		               	{
		               		gotoDeatilPage(tea_scene_id);
		               	}
	               	}
			    }
		  });
        }
        /**
         * Builds a picker with one wheel (the hour and minute wheels are hidden), preselects the
         * entry for the current value and, on confirm, converts the chosen index back into a
         * sceneParam field.
         */
        protected void showChooseDialog(final int dialog_type, String title) 
        {
        	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View view = inflater.inflate(R.layout.plug_time_layout, null);
        	final WheelView wheel1 = (WheelView) view.findViewById(R.id.desp);
        	wheel1.setCyclic(false);
        	wheel1.setLabel("");
        	wheel1.SetTimerWheel(-1);
        	final WheelView wheel2 = (WheelView) view.findViewById(R.id.hour);
        	final WheelView wheel3 = (WheelView) view.findViewById(R.id.mins);
        	wheel2.setVisibility(View.GONE);
        	wheel3.setVisibility(View.GONE);
        	ArrayList<String> strs = new ArrayList<String>();
        	switch(dialog_type)
        	{
	        	case SHOW_CHOOSE_DIALOG_METHOD:
	        		strs.add(getString(R.string.tea_action_shaoshui));
	        		strs.add(getString(R.string.tea_action_xiaodu));
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		// An action other than 1 or 2 leaves the wheel at its default position;
	        		// confirming then writes action 1 unless index 1 is chosen.
	        		if(sceneParam.action == 1)
	        			wheel1.setCurrentItem(0);
	        		else if(sceneParam.action == 2)
	        			wheel1.setCurrentItem(1);
	        	break;
	        	case SHOW_CHOOSE_DIALOG_ADD_WATER:
	        		// Six entries, 5 to 30 s. A water_time of 15 gives index 15/5-1 = 2, and
	        		// confirming index 2 writes (2+1)*5 = 15.
	        		for(int i=1;i<=6;i++)
	        			strs.add((i*5)+"秒");
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		wheel1.setCurrentItem(sceneParam.water_time / 5 - 1);
	        	break;
	        	case SHOW_CHOOSE_DIALOG_HEAT_TEMPER:
	        		// Eleven entries, 90 to 100 °C in steps of 1; a temp of 100 selects index 10.
	        		for(int i=0;i<=10;i++)
	        			strs.add((i + 90) +"℃");
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		wheel1.setCurrentItem(sceneParam.temp - 90);
	        	break;
	        	case SHOW_CHOOSE_DIALOG_WATER_TIME:
	        		// Eight entries, 30 to 240 minutes; a time of 30 selects index 0, and
	        		// confirming index 3 writes 120.
	        		for(int i=1;i<=8;i++)
	        			strs.add((i*30)+"分钟");
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		wheel1.setCurrentItem(sceneParam.time / 30 - 1);
	        	break;
	        	case SHOW_CHOOSE_DIALOG_THEMAL_TEMPER:
	        		// Thirteen entries, 40 to 100 °C in steps of 5; a thermal_temp of 90 selects
	        		// (90-40)/5 = 10.
	        		for(int i=0;i<=12;i++)
	        			strs.add((i * 5 + 40)+"℃");
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		wheel1.setCurrentItem((sceneParam.thermal_temp - 40) / 5);
	        	break;
	        	case SHOW_CHOOSE_DIALOG_THEMAL_TIME:
	        		// Eight entries, 1 to 8 hours; the index is the hour count minus 1.
	        		for(int i=1;i<=8;i++)
	        			strs.add(i+"小时");
	        		wheel1.setAdapter(new StringWheelAdapter(strs,1));
	        		wheel1.setCurrentItem(sceneParam.thermal_time - 1);
	        	break;
        	}
        	final CustomDialog cDialog=new CustomDialog(TeaPotSceneEditActivity.this);
        	cDialog.setCancelable(true);
        	cDialog.setTitle("选择"+title);
        	cDialog.setCancelable(true);
        	cDialog.setView(view);
        	cDialog.setOutsideCancelable(true);
        	cDialog.setTitleLineVisible(true);
        	cDialog.setTitleColor(color_2);
        	cDialog.setBtnTextColor(color_2);
        	cDialog.setBgRid(R.color.white);
        	cDialog.setPositiveButton(getString(R.string.common_ok),	//确定选择
        			new CustomDialogInterface.OnClickListener() 
        			{
        				@Override
        				public void onClick(CustomDialogInterface dialog, int which,
        						CharSequence item) 
        				{
        					switch(dialog_type)
        					{
	        					case SHOW_CHOOSE_DIALOG_METHOD:
	        						if(wheel1.getCurrentItems() == 1)
	        							sceneParam.action = 2;//消毒
	        						else
	        							sceneParam.action = 1;//烧水
	        						break;
	        					case SHOW_CHOOSE_DIALOG_ADD_WATER:
	        						sceneParam.water_time = (wheel1.getCurrentItems()+1) * 5;
	        						break;
	        					case SHOW_CHOOSE_DIALOG_HEAT_TEMPER:
	        						sceneParam.temp = wheel1.getCurrentItems() + 90;
	        						break;
	        					case SHOW_CHOOSE_DIALOG_WATER_TIME:
	        						sceneParam.time = (wheel1.getCurrentItems()+1) * 30;
	        						break;
	        					case SHOW_CHOOSE_DIALOG_THEMAL_TEMPER:
	        						sceneParam.thermal_temp = wheel1.getCurrentItems()*5 + 40;
	        						break;
	        					case SHOW_CHOOSE_DIALOG_THEMAL_TIME:
	        						sceneParam.thermal_time = wheel1.getCurrentItems() + 1;
	        						break;
        					}
        					// The new value lives only in memory; setData redraws the rows so the
        					// list shows it before saving.
        					setData();
        					dialog.dismiss();
        				}
			});
        	cDialog.setNegativeButton(getString(R.string.common_cancle),
        			new CustomDialogInterface.OnClickListener() 
        			{
        				@Override
        				public void onClick(CustomDialogInterface dialog, int which, CharSequence item) 
        				{
        					dialog.dismiss();
        				}
			});
        	cDialog.show();
        }
        /**
         * Adds scene_id to the bundle this page was started with, so the detail page also receives
         * handle and tea_scene_id.
         */
        protected void gotoDeatilPage(int tea_scene_id)
        {
        	Intent i1 = new Intent(TeaPotSceneEditActivity.this, TeapotSceneDeatilActivity.class);
		    Extras.putInt("scene_id", tea_scene_id);
			i1.putExtras(Extras);
			TeaPotSceneEditActivity.this.startActivity(i1);
        }
    }
    
    /**
     * Holds a row's views, found once per inflated layout, so getView can rebind a recycled row
     * without searching its view tree again.
     */
    public class ViewHolder 
	{
		 TextView title, desp1, desp2, right_desp, desp_detail;
		 ImageView arrow, img;
		 RelativeLayout bar;
		public void initViewHolder(View view) 
		{
			if (null != view) 
			{
				title = (TextView) view.findViewById(R.id.txt_list_teascene_desp1);
				desp1 = (TextView) view.findViewById(R.id.txt_list_teascene_desp2);
				desp2 = (TextView) view.findViewById(R.id.txt_list_teascene_desp3);
				right_desp = (TextView) view.findViewById(R.id.txt_list_teascene_state);
				desp_detail = (TextView) view.findViewById(R.id.txt_list_teascene_desp_detail);
				arrow = (ImageView) view.findViewById(R.id.img_item_choose);
				img = (ImageView) view.findViewById(R.id.img_list_teascene);
				bar = (RelativeLayout) view.findViewById(R.id.rel_list_teascene);
			}
		}
	}
}
