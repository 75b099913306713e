/*
 * Shows a grid of homework topics passed in by the calling screen and returns the position of the
 * tapped cell. onCreate copies the serializable "homeworkTopicInfoList" extra into a new list and
 * hands it to the grid adapter. A tap sets RESULT_OK with "locationTo" and closes the screen. Both
 * the close icon and back go through handleToBack, which adds a slide-down transition.
 */
package com.talsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.talsavo.adapter.impl.StudyCourseHomeworkTkPreviewGridViewAdapter;
import com.talsavo.base.activity.BaseActivity;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

public class LearningCenterStudyCourseHomeworkTkPreviewActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private GridView homeworkPreviewGridView;
	private StudyCourseHomeworkTkPreviewGridViewAdapter homeworkPreviewGridViewAdapter;
	
	private List<Object> homeworkTopicInfoList;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_homework_tk_preview);
		
		if(getIntent() != null){
			List<Object> getList = (List<Object>) getIntent().getSerializableExtra("homeworkTopicInfoList");
			if(getList == null){
				// With no list extra the screen closes at once, without setting a result.
				handleToBack();
			}else{
				// The adapter gets a fresh ArrayList rather than the list read from the intent.
				homeworkTopicInfoList = new ArrayList<Object>(getList);
				initView();
			}
		}
	}
	
	private void initView(){
		if(actionBar != null){
			actionBar.setTitle(getString(R.string.study_course_homework_tk_preview_title));

			ImageView closeImageView = actionBar.createImageViewOnRight(getResources().getDrawable(R.drawable.icon_close_small));
			closeImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LearningCenterStudyCourseHomeworkTkPreviewActivity.this.handleToBack();
				}
			});
		}
		
		homeworkPreviewGridView = (GridView) findViewById(R.id.homework_preview_grid_view);
		
		homeworkPreviewGridViewAdapter = new StudyCourseHomeworkTkPreviewGridViewAdapter(this, homeworkTopicInfoList);
		homeworkPreviewGridView.setAdapter(homeworkPreviewGridViewAdapter);
		homeworkPreviewGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The grid position goes back as "locationTo"; tapping the third cell, for example,
		// returns 2.
		intent.putExtra("locationTo", position);
		
		setResult(RESULT_OK, intent);
		
		handleToBack();
	}
	
	@Override
	protected void handleToBack() {
		super.handleToBack();
		// Called after super.handleToBack so the slide-down animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.anim_slide_down_behind, R.anim.anim_slide_down);
	}
	
	

}
