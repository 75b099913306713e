/*
 * Checks that the service grid routes each cell to the right screen and passes the cell's service
 * along. For every cell in order, it taps the cell, takes the intent Robolectric recorded, and
 * compares the target class, service id and picture URL against parallel arrays of expected
 * values. Two cells of type "1" both open the information screen, and a service with an unknown
 * code is left out, which leaves ten cells.
 */
package com.talsavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talsavo.activity.LearningCenterServiceInformationActivity;
import com.talsavo.activity.LearningCenterServiceQueryChangeInfoActivity;
import com.talsavo.activity.LearningCenterServiceQueryClassScheduleActivity;
import com.talsavo.activity.LearningCenterServiceQueryExemptionActivity;
import com.talsavo.activity.LearningCenterServiceQueryGradeExaminationActivity;
import com.talsavo.activity.LearningCenterServiceQueryRecourseActivity;
import com.talsavo.activity.LearningCenterServiceQueryScoreActivity;
import com.talsavo.activity.LearningCenterServiceQueryStudyProgressActivity;
import com.talsavo.activity.LearningCenterServiceTeachingCalendarActivity;
import com.talsavo.model.ServiceFunctionModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServiceGridTest extends ServiceTestBase {

    /** Each cell of main_serviceList opens the screen of its serviceType / serviceCode. */
    @Test
    public void everyServiceOpensTheScreenOfItsTypeOrCode() {
        openServiceTab("20150001", "123456");
        String text = textOf(grid);
        assertTrue(text.contains("学习咨询") && text.contains("成绩查询"));
        // type "1" is information whatever the code; an unknown code of another type is left out
        assertEquals(10, grid.getCount());
        assertEquals("学习进度", ((ServiceFunctionModel) grid.getItemAtPosition(9)).getServiceName());
        // screens[i] and icons[i] describe cell i, so both arrays must keep the grid's order and
        // its ten entries.
        Class<?>[] screens = { LearningCenterServiceInformationActivity.class, LearningCenterServiceInformationActivity.class,
                LearningCenterServiceQueryScoreActivity.class, LearningCenterServiceQueryClassScheduleActivity.class,
                LearningCenterServiceTeachingCalendarActivity.class, LearningCenterServiceQueryExemptionActivity.class,
                LearningCenterServiceQueryRecourseActivity.class, LearningCenterServiceQueryGradeExaminationActivity.class,
                LearningCenterServiceQueryChangeInfoActivity.class, LearningCenterServiceQueryStudyProgressActivity.class };
        String[] icons = { "2130837647", "2130837647", "2130837653", "2130837649", "2130837657", "2130837650", "2130837652",
                "2130837651", "2130837648", "2130837654" };
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the start caused by its own tap.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            ServiceFunctionModel service = (ServiceFunctionModel) intent.getSerializableExtra(ServiceFunctionModel.class.getName());
            // Ids follow the cell order: i = 0 gives SV01 and i = 9 gives SV10.
            assertEquals(String.format("SV%02d", i + 1), service.getServiceId());
            assertEquals("drawable://" + icons[i], service.getPictureUrl());
            // the pinned id names a drawable of the app
            RuntimeEnvironment.getApplication().getResources().getDrawable(Integer.parseInt(icons[i]));
        }
    }
}
