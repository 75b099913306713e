/*
 * Shows a study calendar for a learning-center service, one list row per study week. onCreate
 * reads a ServiceFunctionModel from the intent extras and finishes when it is absent; otherwise
 * initView binds the views and attaches an empty list to the adapter. loadRecord relies on those
 * fields: it posts a request with the login id, then parses the semester, start date, week range,
 * current date and note. From these it fills the shared list, the header and the labels, notifies
 * the adapter and scrolls to the current week. The click listener shows and hides the note overlay
 * with animations.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavo.adapter.impl.ServiceTeachingCalendarListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceTeachingCalendarInfoModel;
import com.talsavo.utils.CommonUtils;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心 -> 服务教学日历
 */
public class LearningCenterServiceTeachingCalendarActivity extends BaseActivity {

	/**
	 * 传进来的学习中心服务功能
	 */
	private ServiceFunctionModel serviceFunction;

	/**
	 * 给控件加载监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mask and the close button share one hide path, so tapping outside the note
			// closes it as well.
			switch (v.getId()) {
			case R.id.service_teaching_calendar_note_button : {
				// The mask is made visible before its animations start so that the fade-in and the
				// layer's slide-up can be seen.
				serviceTeachingCalendarNoteMask.setVisibility((View.VISIBLE));
				serviceTeachingCalendarNoteMask.startAnimation(AnimationUtils.loadAnimation(LearningCenterServiceTeachingCalendarActivity.this, R.anim.anim_view_fade_in));
				serviceTeachingCalendarNoteLayer.startAnimation(AnimationUtils.loadAnimation(LearningCenterServiceTeachingCalendarActivity.this, R.anim.anim_view_slide_up_show));
				break;
			}
			case R.id.service_teaching_calendar_note_mask :
			case R.id.service_teaching_calendar_close_note_button : {
				// Only the mask is animated here, and it is set GONE in onAnimationEnd rather than
				// at once, so the fade-out plays before the view is removed.
				Animation anim = AnimationUtils.loadAnimation(LearningCenterServiceTeachingCalendarActivity.this, R.anim.anim_view_fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						serviceTeachingCalendarNoteMask.setVisibility(View.GONE);
					}
				});
				serviceTeachingCalendarNoteMask.startAnimation(anim);
				break;
			}
			}
		}
	};

	/**
	 * 日期
	 */
	private TextView serviceTeachingCalendarDate;

	/**
	 * 学期名称
	 */
	private TextView serviceTeachingCalendarSemester;

	/**
	 * 学习周
	 */
	private TextView serviceTeachingCalendarStudyWeek;

	/**
	 * 教学日历说明按钮
	 */
	private Button serviceTeachingCalendarNoteButton;

	/**
	 * 教学日历标题
	 */
	private ViewGroup serviceTeachingCalendarTitleView;

	/**
	 * 教学日历
	 */
	private ListView serviceTeachingCalendarListView;

	/**
	 * 教学日历适配器
	 */
	private ServiceTeachingCalendarListViewAdapter serviceTeachingCalendarListViewAdapter;

	/**
	 * 教学日历集合
	 */
	private List<ServiceTeachingCalendarInfoModel> serviceTeachingCalendarList;

	/**
	 * 说明遮罩
	 */
	private View serviceTeachingCalendarNoteMask;

	/**
	 * 说明图层
	 */
	private View serviceTeachingCalendarNoteLayer;

	/**
	 * 说明关闭按钮
	 */
	private Button serviceTeachingCalendarCloseNoteButton;

	/**
	 * 说明
	 */
	private TextView serviceTeachingCalendarNote;

	/**
	 * 重写onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_teaching_calendar);

		// Both the intent and its extras are checked, and the model is read under its class name
		// as the key.
		if (getIntent() != null && getIntent().getExtras() != null) {
			this.serviceFunction = (ServiceFunctionModel) getIntent().getExtras().getSerializable(ServiceFunctionModel.class.getName());
		}

		if (this.serviceFunction != null) {
			// 初始化界面UI
			this.initView();
		} else {
			// Without a model, initView is skipped and the screen closes.
			this.finish();
		}
	}

	/**
	 * 初始化界面UI
	 */
	private void initView() {
		// The action bar comes from the base class and may be null, so the title and back button
		// are set only when it exists.
		if (this.actionBar != null) {
			this.actionBar.setTitle(this.serviceFunction.getServiceName());
			this.actionBar.showBackButton();
		}

		this.serviceTeachingCalendarDate = (TextView)this.findViewById(R.id.service_teaching_calendar_date);
		this.serviceTeachingCalendarSemester = (TextView)this.findViewById(R.id.service_teaching_calendar_semester);
		this.serviceTeachingCalendarStudyWeek = (TextView)this.findViewById(R.id.service_teaching_calendar_study_week);
		this.serviceTeachingCalendarNoteButton = (Button)this.findViewById(R.id.service_teaching_calendar_note_button);
		this.serviceTeachingCalendarTitleView = (ViewGroup)this.findViewById(R.id.service_teaching_calendar_title_view);
		this.serviceTeachingCalendarListView = (ListView)this.findViewById(R.id.service_teaching_calendar_list_view);
		this.serviceTeachingCalendarNoteMask = this.findViewById(R.id.service_teaching_calendar_note_mask);
		this.serviceTeachingCalendarNoteLayer = this.findViewById(R.id.service_teaching_calendar_note_layer);
		this.serviceTeachingCalendarCloseNoteButton = (Button)this.findViewById(R.id.service_teaching_calendar_close_note_button);
		this.serviceTeachingCalendarNote = (TextView)this.findViewById(R.id.service_teaching_calendar_note);

		// The adapter keeps this same list instance, and loadRecord adds to it before calling
		// notifyDataSetChanged, so the field must not be replaced with a new list.
		this.serviceTeachingCalendarList = new ArrayList<ServiceTeachingCalendarInfoModel>();
		this.serviceTeachingCalendarListViewAdapter = new ServiceTeachingCalendarListViewAdapter(LearningCenterServiceTeachingCalendarActivity.this, this.serviceTeachingCalendarList);
		this.serviceTeachingCalendarListView.setAdapter(this.serviceTeachingCalendarListViewAdapter);

		this.serviceTeachingCalendarNoteButton.setOnClickListener(this.clickListener);
		this.serviceTeachingCalendarCloseNoteButton.setOnClickListener(this.clickListener);
		this.serviceTeachingCalendarNoteMask.setOnClickListener(this.clickListener);
	}

	/**
	 * 加载页面数据
	 */
	@Override
	protected void loadRecord() {
		// Every callback path below either hides the loading view or shows the failure view.
		this.showLoadingView(true);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Only loginId is put into the map; the other names in the template are not supplied here.
		paramMap.put("loginId", BaseApp.getInstance().getLoginId());
		HttpRequest.postRegexForResult(
			HttpRequestInfo.SERVICE_TEACHINGCALENDAR,
			"functionCode=$&platformCodeKey=$&loginId=$",
			paramMap,
			new HttpRequestResult() {
				@Override
				public void onSuccess(JSONObject jsonObject, String responseString) {
			    	// The loading view is hidden before parsing, so a parse error shows the failure
			    	// view.
			    	LearningCenterServiceTeachingCalendarActivity.this.hideLoadingView();
			    	try {
			    		// 得到教学日历信息
				    	String semesterName = jsonObject.getString("semesterName");
				    	// Keys are read with getString, so a missing key throws JSONException and
				    	// the first catch shows the failure view.
				    	String startDateStr = jsonObject.getString("startDate");
				    	// get().toString() accepts either a JSON number or a numeric string.
				    	// Anything else throws NumberFormatException, which the catch below logs
				    	// and then shows the failure view.
				    	int startWeek = Integer.parseInt(jsonObject.get("startWeek").toString());
				    	int endWeek = Integer.parseInt(jsonObject.get("endWeek").toString());
				    	String currentDateStr = jsonObject.getString("currentDate");
				    	String note = jsonObject.getString("note");

				    	// 把日历开始日期字符串和当前日期字符串转换为日期对象
				    	DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				    	// Both dates must match yyyyMMdd, or a ParseException ends the build and
				    	// the failure view is shown.
				    	Date startDate = simpleDateFormat.parse(startDateStr);
				    	Date currentDate = simpleDateFormat.parse(currentDateStr);

				    	// 得到起始日历类
				    	Calendar startCalendar = Calendar.getInstance();
				    	startCalendar.setTime(startDate);

				    	// 得到今天的日历类
				    	Calendar currentCalendar = Calendar.getInstance();
				    	currentCalendar.setTime(currentDate);

						// 得到起始日历与当前日历的年份，如果年份不相等，就要遍历之间所有的年份来计算天数
						int startYear = startCalendar.get(Calendar.YEAR);
						// endDays counts the days from the start date to the current date, adding
						// full years whenever the two dates fall in different years.
						int currentYear = currentCalendar.get(Calendar.YEAR);

						// 得到当前日期相对于起始日期所结束的天数
						int endDays = 0;
						// For example, with a start on day 360 of a 365-day year and a current
						// date on day 5 of the next year: 365 + 5 - 360 = 10. A current date
						// before the start gives a negative value, and then no day matches.
						for (int index = startYear; index < currentYear; index ++) {
							// 循环计算年份间隔的天数
							endDays += CommonUtils.getDayCountOfYear(index);
						}
						// 加上当前年份结束的天数
						endDays += currentCalendar.get(Calendar.DAY_OF_YEAR);
						// 减去开始年份开始的天数
						endDays -= startCalendar.get(Calendar.DAY_OF_YEAR);

						// 得到日历头的星期值
						String[] calendarWeeks = LearningCenterServiceTeachingCalendarActivity.this.getCalendarWeekTitle(startCalendar);

						// 把标题赋值在控件上
						for (int index = 0; index < LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarTitleView.getChildCount(); index ++) {
							TextView childView = (TextView)LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarTitleView.getChildAt(index);
							// The first header cell holds the class-week label, and each later
							// cell takes calendarWeeks[index - 1], so the header is expected to
							// have at most eight children.
							if (index == 0) {
								childView.setText(LearningCenterServiceTeachingCalendarActivity.this.getString(R.string.service_teaching_calendar_class_week));
							} else {
								childView.setText(calendarWeeks[index - 1]);
							}
						}

						// 定义是否要把今天的那周设置选中，此值为今天学习周的值
						int currentClassWeek = -1;
						// 封装教学日历信息
						for (int index = startWeek; index <= endWeek; index ++) {
							// 把服务教学日历信息存储起来
							ServiceTeachingCalendarInfoModel serviceTeachingCalendarInfo = new ServiceTeachingCalendarInfoModel();
							// Rows run from startWeek to endWeek inclusive, so the list holds
							// endWeek - startWeek + 1 entries.
							serviceTeachingCalendarInfo.setClassWeek(index);

							// 获取一周教学日历的日历类，共7天
							Calendar[] teachingCalendar = new Calendar[7];
							for (int weekIndex = 0; weekIndex < teachingCalendar.length; weekIndex ++) {
								// 实例化每天的日历类
								teachingCalendar[weekIndex] = Calendar.getInstance();
								// Each day is offset from the start date itself, not from the day
								// before. For example, with startWeek 1, week 3 and weekIndex 2,
								// the offset is 2*7 + 2 = 16 days. This makes the first row begin
								// on the start date, and the header columns follow that date's
								// weekday.
								teachingCalendar[weekIndex].setTime(startDate);
								// 得到此周中星期的循环累计间隔天数
								int weekEndDays = (index - startWeek) * 7 + weekIndex;
								// 在当前日历类上增加天数
								teachingCalendar[weekIndex].add(Calendar.DAY_OF_YEAR, weekEndDays);

								// 看此天是不是当前日期
								if (weekEndDays == endDays) {
									// With endDays 10 and startWeek 1, the match comes at week 2
									// with weekIndex 3. currentClassWeek stays -1 when the current
									// date falls before the start or after the last shown day.
									serviceTeachingCalendarInfo.setToday(teachingCalendar[weekIndex]);
									currentClassWeek = index;
								}
							}
							serviceTeachingCalendarInfo.setTeachingCalendar(teachingCalendar);

							// 把一周教学日历集合存入教学日历集合中
							LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarList.add(serviceTeachingCalendarInfo);
						}

						// 赋值日期
						LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarDate.setText(
							DateUtils.formatDateTime(
								LearningCenterServiceTeachingCalendarActivity.this,
								currentDate.getTime(),
								DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
							)
						);

						// 赋值学期名称
						LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarSemester.setText(semesterName);

						// 判断有没有把今天包括在教学日历中
						if (currentClassWeek >= 0) {
							// 设置学习周
							LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarStudyWeek.setText(
								LearningCenterServiceTeachingCalendarActivity.this.getString(
									R.string.service_teaching_calendar_class_week_desc,
									currentClassWeek
								)
							);
						} else {
							// Today is outside the calendar's weeks, so a fixed message replaces
							// the study-week text.
							LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarStudyWeek.setText(
								R.string.service_teaching_calendar_enclude_today
							);
						}

						// 教学日历说明
						LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarNote.setText(note);

						// 适配器数据变更
						LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarListViewAdapter.notifyDataSetChanged();

						// 若当前周存在，则选择此行
						if (currentClassWeek >= 0) {
							// The list begins at startWeek, so the row position is the week minus
							// startWeek; for example, week 3 with startWeek 1 selects row 2. This
							// runs after notifyDataSetChanged so that the row already exists.
							LearningCenterServiceTeachingCalendarActivity.this.serviceTeachingCalendarListView.setSelection(currentClassWeek - startWeek);
						}
			    	} catch (JSONException e) {
			    		// Both catches log the error and show the failure view. The general catch
			    		// covers the NumberFormatException and ParseException cases noted above,
			    		// and any cast or index error raised while filling the header.
			    		LogUtils.e(TAG, e);
			    		LearningCenterServiceTeachingCalendarActivity.this.showLoadingFailureView();
			    	} catch (Exception e) {
			    		LogUtils.e(TAG, e);
			    		LearningCenterServiceTeachingCalendarActivity.this.showLoadingFailureView();
			    	}
				}
				@Override
				public void onFailure(String responseString) {
					// Only onFailure passes the server's response text to the failure view;
					// onError and onException show it without that text.
					LearningCenterServiceTeachingCalendarActivity.this.setLoadingFailureText(responseString);
					LearningCenterServiceTeachingCalendarActivity.this.showLoadingFailureView();
				}
				@Override
				public void onError(String responseString) {
					LearningCenterServiceTeachingCalendarActivity.this.showLoadingFailureView();
				}
				@Override
				public void onException(Exception e) {
					LearningCenterServiceTeachingCalendarActivity.this.showLoadingFailureView();
				}
			}
		);
	}

	/**
	 * 得到日历头的星期信息
	 * @param startCalendar 教学日历的起始日历
	 * @return 从起始日期的星期开始的七天星期标题
	 */
	protected String[] getCalendarWeekTitle(Calendar startCalendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6.
		int startWeekDay = startCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		String[] calendarWeeks = new String[7];
		// The loop covers seven consecutive values from startWeekDay, and % 7 wraps them back
		// before adding 1. For a Wednesday start, DAY_OF_WEEK 4 gives startWeekDay 3, and indices
		// 3 to 9 map to 4, 5, 6, 7, 1, 2, 3.
		for (int index = startWeekDay; index < calendarWeeks.length + startWeekDay; index ++) {
			calendarWeeks[index - startWeekDay] = CommonUtils.getWeekStr((index % 7) + 1);
		}
		// Entry 0 is always the start date's weekday, matching the first day of each row built in
		// loadRecord.
		return calendarWeeks;
	}
}
