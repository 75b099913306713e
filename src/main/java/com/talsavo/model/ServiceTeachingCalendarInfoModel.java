/*
 * Plain holder for a teaching calendar: the current teaching week, an array of dates covering the
 * semester, and today's date. It does no parsing or checking. The array and the Calendar objects
 * are stored and returned as the same references, so a change made through a getter's result
 * changes this model too.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 功能描述：服务器返回的教学日历信息模型<br>
 */
public class ServiceTeachingCalendarInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int classWeek; // 当前教学周
    private Calendar[] teachingCalendar; // 整学期的教学日历
    private Calendar today; // 今天的日期

    public ServiceTeachingCalendarInfoModel() {
    }

    public ServiceTeachingCalendarInfoModel(int classWeek, Calendar[] teachingCalendar, Calendar today) {
        this.classWeek = classWeek;
        this.teachingCalendar = teachingCalendar;
        this.today = today;
    }

    public int getClassWeek() {
        return classWeek;
    }

    public void setClassWeek(int classWeek) {
        this.classWeek = classWeek;
    }

    public Calendar[] getTeachingCalendar() {
        return teachingCalendar;
    }

    public void setTeachingCalendar(Calendar[] teachingCalendar) {
        this.teachingCalendar = teachingCalendar;
    }

    public Calendar getToday() {
        return today;
    }

    public void setToday(Calendar today) {
        this.today = today;
    }
}
