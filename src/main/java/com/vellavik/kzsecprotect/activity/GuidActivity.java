/*
 * Runs the first-run guide: four inflated pages in a ViewPager, the last holding the privacy
 * agreement checkbox, its link text and the skip area. A click on the skip area opens MainActivity
 * and marks the first run done only while the box is checked. Otherwise an alert asks the user to
 * read and accept the agreement first. The underlined agreement text opens UserHelpActivity with
 * viewType PrivacyAgreement. onPageSelected keeps currentPage in step with the pager.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.ViewPagerAdapter;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面Activity
 */
public class GuidActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private TextView agreementText;
	private CheckBox agreeCheckBox;
	private MessageManager appData;

	@Override
	public void onClick(View view) {
		// Both clickable views live on the fourth page, and onCreate wires them to this listener.
		if (view.getId() == R.id.skip_layout) {
			if (agreeCheckBox.isChecked()) {
				Intent intent = new Intent();
				intent.setClass(GuidActivity.this, MainActivity.class);
				startActivity(intent);
				// Set after MainActivity is started and before finish; the unchecked branch leaves
				// this flag unset.
				appData.getPreferenceStore().markFirstRunDone();
				finish();
			} else {
				CommonAlertDialog dialog = DialogFactory.createAlertDialog(GuidActivity.this);
				dialog.setCaption("温馨提示");
				dialog.setContent("请先阅读并接受个人信息隐私保护协议");
				dialog.setOkButton("我知道了", new GuidDismissListener(this));
				dialog.show();
			}
		} else if (view.getId() == R.id.guid_viewpager_checkbox_txt) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("viewType", "PrivacyAgreement");
			intent.setClass(GuidActivity.this, UserHelpActivity.class);
			startActivity(intent);
		}
	}
	
	View pagerRoot;
	
	private int currentPage;
	
	private LinearLayout dotLayout;
	
	/**
	 * Raw list of the four page views in display order, so index i is the view the pager shows at
	 * position i.
	 */
	private List pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before content is set; fullscreen is applied here
		// too, ahead of super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		appData = ((KZSecApplication) getApplication()).getMessageManager();
		LayoutInflater inflater = LayoutInflater.from(this);
		// pagerRoot becomes the content view, so the pager and dot layout below can be found
		// through the activity only after setContentView.
		pagerRoot = View.inflate(this, R.layout.activity_guid, null);
		setContentView(pagerRoot);
		
		pageViews = new ArrayList<View>();
		View one = inflater.inflate(R.layout.guid_viewpager_first, null);
		pageViews.add(one);
		View two = inflater.inflate(R.layout.guid_viewpager_second, null);
		pageViews.add(two);
		View three = inflater.inflate(R.layout.guid_viewpager_three, null);
		pageViews.add(three);
		View four = inflater.inflate(R.layout.guid_viewpager_four, null);
		pageViews.add(four);
		// The skip area, agreement text and checkbox are looked up on page four's own view,
		// because pages are inflated apart from the content view and are not yet attached.
		RelativeLayout skip = (RelativeLayout) four.findViewById(R.id.skip_layout);
		skip.setOnClickListener(this);
		agreementText = (TextView) four.findViewById(R.id.guid_viewpager_checkbox_txt);
		//设置下划线
		String string = "<u>"+getResources().getString(R.string.guid_viewpager_checkbox_text_string)+"</u>";
		agreementText.setText(Html.fromHtml(string));
		//设置点击事件
		agreementText.setOnClickListener(this);
		// The checked state of this box is what onClick tests before leaving the guide.
		agreeCheckBox=(CheckBox) four.findViewById(R.id.guid_viewpager_checkbox);
		
		
		ViewPager pager = (ViewPager) findViewById(R.id.guid_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.guid_viewpager_dot_layout);
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		// Starts at 0 to match the first page the pager shows.
		currentPage = 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Updated on every page change, so it holds the index of the page now shown.
		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
