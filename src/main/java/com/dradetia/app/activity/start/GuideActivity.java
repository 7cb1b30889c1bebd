/*
 * Shows an onboarding pager of three guide layouts with a row of dots, where one enabled dot marks
 * the current page. onPageSelected moves the enabled dot; the enter button calls switch2Main,
 * which stores the first-entry flag, opens MainActivity and finishes. Back presses are ignored, so
 * the guide is left only through that button.
 */
package com.dradetia.app.activity.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradetia.app.R;
import com.dradetia.app.adapter.GuideAdapter;
import com.dradetia.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	//Views
	private ViewPager viewPager;
	private GuideAdapter adapter;
	//list
	private List<View> views = new ArrayList<View>();
	//dots
	private ImageView[] dots;
	/**
	 * Index of the single enabled dot; setCurrentDot disables it when it moves the mark.
	 */
	private int currentIndex;
	private LayoutInflater inflater;

	@Override
	public void initWidget() 
	{
		setContentView(R.layout.activity_guide);
		initView();
		setListener();
	}

	private void initView()
	{
		inflater = LayoutInflater.from(this);
		int[] guideLayoutArray = new int[] { R.layout.guide_layout_1, R.layout.guide_layout_2, R.layout.guide_layout_3 };
		for (int i : guideLayoutArray)
		{
			// The views list fixes both the pager's pages and the number of dots, three here.
			views.add(inflater.inflate(i, null));
		}
		
		viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
		adapter = new GuideAdapter(views, this);
		viewPager.setAdapter(adapter);
		initDots();
	}
	
	private void initDots()
	{
		LinearLayout ll = (LinearLayout) findViewById(R.id.guide_dots);
		dots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++)
		{
			View view = inflater.inflate(R.layout.guide_dot, null);
			ll.addView(view);
			dots[i] = (ImageView) view.findViewById(R.id.dot);
			dots[i].setEnabled(false);
		}
		
		currentIndex = 0;
		// Dot 0 is enabled to match the pager's starting page.
		dots[currentIndex].setEnabled(true);
	}
	
	private void setCurrentDot(int position)
	{
		// Out-of-range positions and the current page are ignored, so exactly one dot stays
		// enabled.
		if (position < 0 || position > views.size() - 1 || currentIndex == position)
		{
			return;
		}
		dots[position].setEnabled(true);
		dots[currentIndex].setEnabled(false);
		currentIndex = position;
	}

	private void setListener()
	{
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		setCurrentDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.guide_btn_enter_app:
			switch2Main();
			break;
		}
	}
	
	private void switch2Main()
	{
		// setFirstEnter(true) is stored before MainActivity starts, and finish removes the guide
		// from the back stack.
		myPreferences.setFirstEnter(true);
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		finish();
	}
	
	/**
	 * Left empty so the back button cannot close the guide.
	 */
	@Override
	public void onBackPressed() 
	{
	}
}
