/*
 * Holds one section's study progress, filled either value by value or from a JSON object whose
 * keys differ from the field names: itemId becomes sectionId and itemTitle becomes sectionTitle.
 * The JSON constructor requires itemId and progress. It skips other missing keys, which leaves the
 * Java defaults (null, 0, 0L). Numbers are read through their string form, so both quoted and bare
 * numbers are accepted. The parent chapter progress is never read from JSON; callers attach it
 * with the full constructor or the setter.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：节进度信息模型<br>
 */
public class ServiceQueryStudySectionProgressInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sectionId; // 节ID
    private String sectionTitle; // 节名称
    private int sequence; // 节排序
    private int status; // 学习状态
    private double progress; // 进度百分比
    private long learnTime; // 学习时长
    /**
     * Link up to the owning chapter's progress. The JSON constructor leaves it null.
     */
    private ServiceQueryStudyChapterProgressInfoModel studyChapterProgress; // 所属章进度信息

    public ServiceQueryStudySectionProgressInfoModel() {
    }

    public ServiceQueryStudySectionProgressInfoModel(String sectionId, String sectionTitle, int sequence, int status,
                                                     double progress, long learnTime, ServiceQueryStudyChapterProgressInfoModel studyChapterProgress) {
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        this.sequence = sequence;
        this.status = status;
        this.progress = progress;
        this.learnTime = learnTime;
        this.studyChapterProgress = studyChapterProgress;
    }

    public ServiceQueryStudySectionProgressInfoModel(JSONObject obj) throws JSONException {
        // itemId is required: getString throws JSONException when the key is absent, which stops
        // construction.
        this.sectionId = obj.getString("itemId");

        if (obj.has("itemTitle")) {
            this.sectionTitle = obj.getString("itemTitle");
        }

        if (obj.has("sequence")) {
            // Parsing the toString form accepts both 5 and "5". Text that is not an integer, such
            // as "5.0", throws a NumberFormatException that is not caught here.
            this.sequence = Integer.parseInt(obj.get("sequence").toString());
        }

        if (obj.has("status")) {
            this.status = Integer.parseInt(obj.get("status").toString());
        }

        // Unlike the optional keys, progress has no has() check, so a missing key throws
        // JSONException. Only text that cannot be parsed, such as an empty string, falls back to
        // 0.0.
        try {
            this.progress = Double.parseDouble(obj.get("progress").toString());
        } catch (NumberFormatException e) {
            this.progress = 0.0D;
        }

        // Tries an integer parse first, then a decimal parse truncated toward zero. For example,
        // "125.9" fails Long.parseLong and becomes 125 through Double.valueOf. Anything that fails
        // both parses gives 0.
        if (obj.has("learnTime")) {
            try {
                this.learnTime = Long.parseLong(obj.get("learnTime").toString());
            } catch (NumberFormatException e1) {
                try {
                    this.learnTime = Double.valueOf(obj.get("learnTime")
                            .toString()).longValue();
                } catch (NumberFormatException e2) {
                    this.learnTime = 0L;
                }
            }
        }

    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(long learnTime) {
        this.learnTime = learnTime;
    }

    public ServiceQueryStudyChapterProgressInfoModel getStudyChapterProgress() {
        return studyChapterProgress;
    }

    public void setStudyChapterProgress(ServiceQueryStudyChapterProgressInfoModel studyChapterProgress) {
        this.studyChapterProgress = studyChapterProgress;
    }
}
