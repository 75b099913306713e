/*
 * Binds score rows to the item layout, reusing inflated rows through a ViewHolder stored in each
 * view's tag. When evaluation is "2", each row shows a green seal and a fixed string in place of
 * the score. Otherwise the numeric score is mapped to one of five grade strings and colors. A
 * score that does not parse uses its raw text and yellow, and a non-empty exam status replaces the
 * seal text. The seal is drawn only when the final text is non-empty, and the course, semester and
 * exam count fields are filled on every row.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryScoreInfoModel;
import com.talsavo.widget.component.CustomTextImageSeal;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 成绩列表适配器
 */
public class ServiceQueryScoreListViewAdapter extends DefaultAbstractAdapter<ServiceQueryScoreInfoModel> {

    /**
     * Passed unchanged as the ratio argument of setTextImageSealInfo for every row that shows a
     * seal.
     */
    public static final float QUERY_SCORE_SEAL_RATIO = 2.0f;

    /**
     * @param context 上下文
     * @param dataList 数据列表
     */
    public ServiceQueryScoreListViewAdapter(Context context, List<ServiceQueryScoreInfoModel> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getViewByLocation(int location, View convertView, ViewGroup parent, ServiceQueryScoreInfoModel appModel) {

        //获取及初始化控件
        ViewHolder viewHolder = null;
        // A null convertView means a fresh row; inflating with a null parent and tagging the
        // holder lets later recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_score_list_view, null);
            viewHolder.serviceQueryScoreTextImageSeal = (CustomTextImageSeal) convertView.findViewById(R.id.service_query_score_text_image_seal);
            viewHolder.serviceQueryScoreCourseNameText = (TextView) convertView.findViewById(R.id.service_query_score_course_name_text);
            viewHolder.serviceQueryScoreExamSemesterText = (TextView) convertView.findViewById(R.id.service_query_score_exam_semester_text);
            viewHolder.serviceQueryScoreExamCountText = (TextView) convertView.findViewById(R.id.service_query_score_exam_count_text);
            viewHolder.serviceQueryScoreExamScoreText = (TextView) convertView.findViewById(R.id.service_query_score_exam_score_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取分数印章状态信息
        int sealColor = getContext().getResources().getColor(R.color.theme);
        String statusStr = null;
        //评估
        if ("2".equals(appModel.getEvaluation())) {
            statusStr = getContext().getString(R.string.service_query_score_for_not_evaluation);
            sealColor = getContext().getResources().getColor(R.color.green);
            viewHolder.serviceQueryScoreExamScoreText.setText(statusStr);
        } else {
            // Thresholds are checked from high to low, so each score lands in the first band it
            // reaches: 85.5 gives the well string, 60 gives pass, and 59.9 gives not pass with a
            // red seal.
            try {
                double score = Double.parseDouble(appModel.getScore());
                if (score >= 90) {
                    statusStr = getContext().getString(R.string.service_query_score_for_excellent);
                } else if (score >= 80) {
                    statusStr = getContext().getString(R.string.service_query_score_for_well);
                } else if (score >= 70) {
                    statusStr = getContext().getString(R.string.service_query_score_for_medium);
                } else if (score >= 60) {
                    statusStr = getContext().getString(R.string.service_query_score_for_pass);
                } else {
                    statusStr = getContext().getString(R.string.service_query_score_for_not_pass);
                    sealColor = getContext().getResources().getColor(R.color.red);
                }
            } catch (Exception e) {
                //非数字分数直接显示原文
                statusStr = appModel.getScore();
                // Double.parseDouble throws for text that is not a number and for null, and both
                // are caught here; a null score leaves statusStr null, so the seal is hidden.
                sealColor = getContext().getResources().getColor(R.color.yellow);
            }

            // A non-empty exam status overrides the grade text but keeps the color already chosen,
            // theme, red or yellow.
            if (appModel.getExamStatus() != null && appModel.getExamStatus().length() > 0) {
                statusStr = appModel.getExamStatus();
            }

            // The score field always shows the raw score string, whatever grade text the seal ends
            // up with.
            viewHolder.serviceQueryScoreExamScoreText.setText(appModel.getScore());
        }

        //设置成绩印章信息
        if (statusStr != null && statusStr.length() > 0) {
            // When statusStr is null or empty, the seal is hidden instead.
            viewHolder.serviceQueryScoreTextImageSeal.setVisibility(View.VISIBLE);
            viewHolder.serviceQueryScoreTextImageSeal.setTextImageSealInfo(
                    getContext().getResources().getInteger(R.integer.service_query_score_text_image_seal_angle),
                    statusStr,
                    sealColor,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_text_image_seal_text_size),
                    QUERY_SCORE_SEAL_RATIO,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_text_image_seal_thick_size),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_text_image_seal_arc_size)
            );
        } else {
            // Both branches set visibility because a recycled row may carry the previous row's
            // state; INVISIBLE keeps the seal's space in the layout.
            viewHolder.serviceQueryScoreTextImageSeal.setVisibility(View.INVISIBLE);
        }

        //设置课程内容信息
        viewHolder.serviceQueryScoreCourseNameText.setText(appModel.getCourseName() + "/" + appModel.getCourseCode());

        //设置课程其他信息
        viewHolder.serviceQueryScoreExamSemesterText.setText(appModel.getSemesterName());
        viewHolder.serviceQueryScoreExamCountText.setText(appModel.getExamCount());

        return convertView;
    }

    //元素容器
    final class ViewHolder {
        CustomTextImageSeal serviceQueryScoreTextImageSeal;
        TextView serviceQueryScoreCourseNameText;
        TextView serviceQueryScoreExamSemesterText;
        TextView serviceQueryScoreExamCountText;
        TextView serviceQueryScoreExamScoreText;
    }
}
