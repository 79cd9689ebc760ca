/*
 * Course-selection hub that starts on HomePageFragment and reacts to the majors picked there. A
 * pick with id 0 pushes MajorAreaFragment onto the back stack and sets currentLevel to 1. Any
 * other id opens ChooseSubjectAndCourseActivity with the id and the name. A back press at level 1
 * restores the hub title and level 0 before the fragment is popped.
 */
package com.obdera.chinalawedu.phone.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdera.chinalawedu.phone.R;

/**
 * 选课中心Activity
 * 
 */
public class ChooseMajorActivity extends BaseShoppingCartTitleActivity implements HomePageFragment.OnMajorSelectedListener {

	/**
	 * 0 while the home fragment is on top, 1 while the area fragment is shown.
	 */
	private int currentLevel;
	private MajorAreaFragment areaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		titleBar.setTitle("选课中心");
		titleBar.showAboutButton();
		titleBar.setBtnAboutClickListener(aboutOnClickListener);
		titleBar.setLeftOnClickListener(leftOnClickListener);
		HomePageFragment homePageFragment = new HomePageFragment();
		homePageFragment.setOnMajorSelectedListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.container,
				homePageFragment).commit();
	}

	private OnClickListener leftOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener aboutOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent aboutIntent = new Intent(getApplicationContext(),
					AboutChoosingCourseActivity.class);
			startActivity(aboutIntent);
		}
	};

	@Override
	public void onMajorSelected(int majorId, String majorName) {

		if (majorId == 0) {
			// Skipped at level 1, so repeated picks cannot stack a second area fragment.
			if (currentLevel != 1) {
				if (areaFragment == null) {
					// One instance is kept and reused for later visits, with its arguments
					// replaced each time.
					areaFragment = new MajorAreaFragment(); 
				}
				Bundle args = new Bundle();
				args.putInt("MajorId", majorId);
				args.putString("MajorName", majorName);
				areaFragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().add(R.id.container,
						areaFragment).addToBackStack((String) null).commit();
				titleBar.setTitle(majorName);
				currentLevel = 1;
			}
		} else {
			Intent intent = new Intent(getApplicationContext(),
					ChooseSubjectAndCourseActivity.class);
			intent.putExtra("Major_Id", majorId);
			intent.putExtra("Major_Name", majorName);
			startActivity(intent);

		}
	}

	@Override
	public void onBackPressed() {
		if (currentLevel == 1) {
			titleBar.setTitle("选课中心");
			currentLevel = 0;
		}
		super.onBackPressed();
	}

}
