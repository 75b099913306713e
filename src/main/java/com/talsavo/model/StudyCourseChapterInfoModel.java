/*
 * Represents one course chapter with its ordered list of sections, built from JSON or from
 * explicit values. The JSON constructor requires chapterId, chapterTitle, sequence and itemList.
 * It creates a section model for each itemList entry and points each section back at this chapter,
 * so a section can reach its chapter. The link up to the course is not set from JSON and must be
 * given by the caller through the setter.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：章信息模型<br>
 */
public class StudyCourseChapterInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String chapterId;  // 章ID
    private String chapterTitle;  // 标题
    private int sequence;  // 排序
    private List<StudyCourseSectionInfoModel> courseSectionList;  // 所属课程节列表
    private StudyCourseInfoModel studyCourseInfo;  // 所属课程信息

    public StudyCourseChapterInfoModel() {
    }

    public StudyCourseChapterInfoModel(String chapterId, String chapterTitle, int sequence, List<StudyCourseSectionInfoModel> courseSectionList, StudyCourseInfoModel studyCourseInfo) {
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.sequence = sequence;
        this.courseSectionList = courseSectionList;
        this.studyCourseInfo = studyCourseInfo;
    }

    public StudyCourseChapterInfoModel(JSONObject obj) throws JSONException {
        this.chapterId = obj.getString("chapterId");
        this.chapterTitle = obj.getString("chapterTitle");
        // sequence is parsed from its string form, so 3 and "3" both give 3. A missing key throws
        // JSONException, and non-integer text throws NumberFormatException.
        this.sequence = Integer.parseInt(obj.get("sequence").toString());

        this.courseSectionList = new ArrayList<StudyCourseSectionInfoModel>();

        // itemList is required; getJSONArray throws JSONException when it is absent or not an
        // array. An empty array leaves an empty section list.
        JSONArray arr = obj.getJSONArray("itemList");
        for (int i = 0; i < arr.length(); i++) {
            StudyCourseSectionInfoModel courseSectionInfo = new StudyCourseSectionInfoModel(arr.getJSONObject(i));
            // The back-reference is set to this object while the chapter is still being built.
            // Every section in the list shares the same chapter instance.
            courseSectionInfo.setStudyCourseChapter(this);
            this.courseSectionList.add(courseSectionInfo);
        }

    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<StudyCourseSectionInfoModel> getCourseSectionList() {
        return courseSectionList;
    }

    public void setCourseSectionList(List<StudyCourseSectionInfoModel> courseSectionList) {
        this.courseSectionList = courseSectionList;
    }

    public StudyCourseInfoModel getStudyCourseInfo() {
        return studyCourseInfo;
    }

    public void setStudyCourseInfo(StudyCourseInfoModel studyCourseInfo) {
        this.studyCourseInfo = studyCourseInfo;
    }
}
