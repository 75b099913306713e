/*
 * Callback for a course tap in an adapter view, passing the tapped view plus both group and course
 * models.
 */
package com.talsavo.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.talsavo.model.IndexCourseGroupInfoModel;
import com.talsavo.model.IndexCourseInfoModel;

public interface IndexCourseInfoClickListener {

	public void onCourseInfoClick(AdapterView<?> parent, View view, 
			IndexCourseGroupInfoModel groupInfo, IndexCourseInfoModel courseInfo);
}
