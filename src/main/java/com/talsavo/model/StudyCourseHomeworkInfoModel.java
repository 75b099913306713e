/*
 * Holds the state of one homework assignment for a student: dates, document links, scores, redo
 * allowance, expiry and grading status. Instances are obtained through the static getInstance
 * methods. These parse or take the values, build a new model, and pass it to SingletonFactory
 * together with the class and homeworkId. What comes back for a given id is decided by that
 * factory. The JSON path keeps defaults (null, false, 0) for missing optional keys and reads mixed
 * number-or-string values through toString. removeInstance and removeAllInstance ask the same
 * factory to drop one object, or everything registered under this class.
 */
package com.talsavo.model;

import com.talsavo.model.factory.SingletonFactory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：作业信息模型<br>
 */
public class StudyCourseHomeworkInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String homeworkId;  // 作业id
    private String homeworkType;  // 作业类型
    private String homeworkTitle;  // 作业名
    private String homeworkBelongChapterItemName; // 所属节名称
    private String homeworkStartDate; // 作业开始时间
    private String homeworkEndDate; // 作业截止时间
    private String homeworkShowAnserType;   // 答案显示方式
    private String homeworkTopicType;   // 出题方式：默认 0显示在章节底部，1 等于首页习题
    private String homeworkDocumentUrlBySWF; // 题库SWF文档url
    private String homeworkDocumentUrlByPDF; // 题库PDF文档url
    /**
     * 已废弃
     */
    @Deprecated
    private String expired; // 是否过期 0:未过期，即将开始 1:未过期，已开始 2:已过期
    private String checkType; // 批阅状态 0:未批阅 1:已批阅 2:不需要老师批阅
    /**
     * From JSON this is true only when the value's text is exactly "1".
     */
    private boolean hasBeenDone; // 是否做过 true:完成作业 false:未完成作业
    private double highScore; //最高分
    private double lastScore;// 最新得分
    private boolean allowRedo; // 允许重做
    private boolean showTkScore; // 是否显示（题库分）
    private int expiredType; // 是否过期 0:未过期，即将开始 1:未过期，已开始 2:已过期
    private int redoNum; // 允许重做次数
    private String message; // 提示信息
    private int allowRedoNum; // 允许重做次数（服务器相应属性）
    private boolean hasWenDa; // 是否有问答（已完成作业）
    /**
     * No constructor or getInstance sets this, so it stays false until setCourseEnd is called.
     */
    private boolean isCourseEnd; // 是否课程结束

    public StudyCourseHomeworkInfoModel() {
    }

    /**
     * Builds a model directly, without going through SingletonFactory. isCourseEnd is not a
     * parameter here.
     */
    public StudyCourseHomeworkInfoModel(String homeworkId, String homeworkType, String homeworkTitle, String homeworkBelongChapterItemName, String homeworkStartDate, String homeworkEndDate, String homeworkShowAnserType, String homeworkTopicType, String homeworkDocumentUrlBySWF, String homeworkDocumentUrlByPDF, String expired, String checkType, boolean hasBeenDone, double highScore, double lastScore, boolean allowRedo, boolean showTkScore, int expiredType, int redoNum, String message, int allowRedoNum, boolean hasWenDa) {
        this.homeworkId = homeworkId;
        this.homeworkType = homeworkType;
        this.homeworkTitle = homeworkTitle;
        this.homeworkBelongChapterItemName = homeworkBelongChapterItemName;
        this.homeworkStartDate = homeworkStartDate;
        this.homeworkEndDate = homeworkEndDate;
        this.homeworkShowAnserType = homeworkShowAnserType;
        this.homeworkTopicType = homeworkTopicType;
        this.homeworkDocumentUrlBySWF = homeworkDocumentUrlBySWF;
        this.homeworkDocumentUrlByPDF = homeworkDocumentUrlByPDF;
        this.expired = expired;
        this.checkType = checkType;
        this.hasBeenDone = hasBeenDone;
        this.highScore = highScore;
        this.lastScore = lastScore;
        this.allowRedo = allowRedo;
        this.showTkScore = showTkScore;
        this.expiredType = expiredType;
        this.redoNum = redoNum;
        this.message = message;
        this.allowRedoNum = allowRedoNum;
        this.hasWenDa = hasWenDa;
    }

    /**
     * Always constructs a new model before calling the factory, even when one may already exist
     * for the same id. The result is whatever SingletonFactory returns for this class and
     * homeworkId, cast back to this type.
     */
    public static StudyCourseHomeworkInfoModel getInstance(String homeworkId, String homeworkType, String homeworkTitle, String homeworkBelongChapterItemName, String homeworkStartDate, String homeworkEndDate, String homeworkShowAnserType, String homeworkTopicType, String homeworkDocumentUrlBySWF, String homeworkDocumentUrlByPDF, String expired, String checkType, boolean hasBeenDone, double highScore, double lastScore, boolean allowRedo, boolean showTkScore, int expiredType, int redoNum, String message, int allowRedoNum, boolean hasWenDa) {
        return (StudyCourseHomeworkInfoModel) SingletonFactory.getInstance().
                getInstance(StudyCourseHomeworkInfoModel.class, homeworkId,
                        new StudyCourseHomeworkInfoModel(homeworkId, homeworkType, homeworkTitle, homeworkBelongChapterItemName, homeworkStartDate, homeworkEndDate, homeworkShowAnserType, homeworkTopicType, homeworkDocumentUrlBySWF, homeworkDocumentUrlByPDF, expired, checkType, hasBeenDone, highScore, lastScore, allowRedo, showTkScore, expiredType, redoNum, message, allowRedoNum, hasWenDa));
    }

    public static StudyCourseHomeworkInfoModel getInstance(JSONObject obj) throws JSONException {
        // homeworkId, homeworkType and homeworkTitle are required. getString throws JSONException
        // when any of them is absent, and nothing is registered in that case.
        final String homeworkId = obj.getString("homeworkId");

        final String homeworkType = obj.getString("homeworkType");

        final String homeworkTitle = obj.getString("homeworkTitle");

        String homeworkBelongChapterItemName = null;
        if (obj.has("homeworkBelongChapterItemName")) {
            homeworkBelongChapterItemName = obj.getString("homeworkBelongChapterItemName");
        }

        String homeworkStartDate = null;
        if (obj.has("homeworkStartDate")) {
            homeworkStartDate = obj.getString("homeworkStartDate");
        }

        String homeworkEndDate = null;
        if (obj.has("homeworkEndDate")) {
            homeworkEndDate = obj.getString("homeworkEndDate");
        }

        String homeworkShowAnserType = null;
        if (obj.has("homeworkShowAnserType")) {
            // toString lets the value arrive as either a number or a string: 1 and "1" both become
            // "1". The same holds for homeworkTopicType, expired and checkType.
            homeworkShowAnserType = obj.get("homeworkShowAnserType").toString();
        }

        String homeworkTopicType = null;
        if (obj.has("homeworkTopicType")) {
            homeworkTopicType = obj.get("homeworkTopicType").toString();
        }

        String homeworkDocumentUrlBySWF = null;
        if (obj.has("homeworkDocumentUrlBySWF")) {
            homeworkDocumentUrlBySWF = obj.getString("homeworkDocumentUrlBySWF");
        }

        String homeworkDocumentUrlByPDF = null;
        if (obj.has("homeworkDocumentUrlByPDF")) {
            homeworkDocumentUrlByPDF = obj.getString("homeworkDocumentUrlByPDF");
        }

        String expired = null;
        if (obj.has("expired")) {
            expired = obj.get("expired").toString();
        }

        String checkType = null;
        if (obj.has("checkType")) {
            checkType = obj.get("checkType").toString();
        }

        boolean hasBeenDone = false;
        if (obj.has("hasBeenDone")) {
            // Only the text "1" counts as done. The values true, "true" and 2 all give false,
            // because their toString is not "1".
            hasBeenDone = "1".equals(obj.get("hasBeenDone").toString()) ? true : false;
        }

        double highScore = 0d;
        if (obj.has("highScore")) {
            String highScoreStr = obj.get("highScore").toString();
            // An empty string keeps the default 0. Any other non-numeric text, such as "N/A",
            // makes Double.parseDouble throw a NumberFormatException, which is not caught.
            if (highScoreStr.length() > 0) {
                highScore = Double.parseDouble(highScoreStr);
            }
        }

        double lastScore = 0d;
        if (obj.has("lastScore")) {
            String lastScoreStr = obj.get("lastScore").toString();
            // Same rules as highScore: empty text keeps 0, and "87.5" or 87.5 both give 87.5.
            if (lastScoreStr.length() > 0) {
                lastScore = Double.parseDouble(lastScoreStr);
            }
        }

        boolean allowRedo = false;
        if (obj.has("allowRedo")) {
            // The org.json getBoolean accepts a boolean or the strings "true"/"false" in any case.
            // A value such as 1 throws JSONException. showTkScore and hasWenDa follow the same
            // rule.
            allowRedo = obj.getBoolean("allowRedo");
        }

        boolean showTkScore = false;
        if (obj.has("showTkScore")) {
            showTkScore = obj.getBoolean("showTkScore");
        }

        int expiredType = 0;
        if (obj.has("expiredType")) {
            // getInt needs a value the JSON library can convert to an int, otherwise it throws
            // JSONException. redoNum and allowRedoNum are read the same way.
            expiredType = obj.getInt("expiredType");
        }

        int redoNum = 0;
        if (obj.has("redoNum")) {
            redoNum = obj.getInt("redoNum");
        }

        String message = null;
        if (obj.has("message")) {
            message = obj.getString("message");

        }

        int allowRedoNum = 0;
        if (obj.has("allowRedoNum")) {
            allowRedoNum = obj.getInt("allowRedoNum");
        }

        boolean hasWenDa = false;
        if (obj.has("hasWenDa")) {
            hasWenDa = obj.getBoolean("hasWenDa");
        }

        // Delegates to the value-based getInstance, so JSON-built and value-built models go
        // through the factory by the same route and key.
        return getInstance(homeworkId, homeworkType, homeworkTitle, homeworkBelongChapterItemName, homeworkStartDate, homeworkEndDate, homeworkShowAnserType, homeworkTopicType, homeworkDocumentUrlBySWF, homeworkDocumentUrlByPDF, expired, checkType, hasBeenDone, highScore, lastScore, allowRedo, showTkScore, expiredType, redoNum, message, allowRedoNum, hasWenDa);
    }

    public static void removeInstance(StudyCourseHomeworkInfoModel homeworkInfo) {
        // Passes the object itself, not its homeworkId, to the factory.
        SingletonFactory.getInstance().removeInstance(homeworkInfo);
    }

    public static void removeAllInstance() {
        // Works by class rather than by object, unlike removeInstance.
        SingletonFactory.getInstance().clearInstance(StudyCourseHomeworkInfoModel.class);
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public String getHomeworkTitle() {
        return homeworkTitle;
    }

    public void setHomeworkTitle(String homeworkTitle) {
        this.homeworkTitle = homeworkTitle;
    }

    public String getHomeworkBelongChapterItemName() {
        return homeworkBelongChapterItemName;
    }

    public void setHomeworkBelongChapterItemName(String homeworkBelongChapterItemName) {
        this.homeworkBelongChapterItemName = homeworkBelongChapterItemName;
    }

    public String getHomeworkStartDate() {
        return homeworkStartDate;
    }

    public void setHomeworkStartDate(String homeworkStartDate) {
        this.homeworkStartDate = homeworkStartDate;
    }

    public String getHomeworkEndDate() {
        return homeworkEndDate;
    }

    public void setHomeworkEndDate(String homeworkEndDate) {
        this.homeworkEndDate = homeworkEndDate;
    }

    public String getHomeworkShowAnserType() {
        return homeworkShowAnserType;
    }

    public void setHomeworkShowAnserType(String homeworkShowAnserType) {
        this.homeworkShowAnserType = homeworkShowAnserType;
    }

    public String getHomeworkTopicType() {
        return homeworkTopicType;
    }

    public void setHomeworkTopicType(String homeworkTopicType) {
        this.homeworkTopicType = homeworkTopicType;
    }

    public String getHomeworkDocumentUrlBySWF() {
        return homeworkDocumentUrlBySWF;
    }

    public void setHomeworkDocumentUrlBySWF(String homeworkDocumentUrlBySWF) {
        this.homeworkDocumentUrlBySWF = homeworkDocumentUrlBySWF;
    }

    public String getHomeworkDocumentUrlByPDF() {
        return homeworkDocumentUrlByPDF;
    }

    public void setHomeworkDocumentUrlByPDF(String homeworkDocumentUrlByPDF) {
        this.homeworkDocumentUrlByPDF = homeworkDocumentUrlByPDF;
    }

    @Deprecated
    public String getExpired() {
        return expired;
    }

    @Deprecated
    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public boolean isHasBeenDone() {
        return hasBeenDone;
    }

    public void setHasBeenDone(boolean hasBeenDone) {
        this.hasBeenDone = hasBeenDone;
    }

    public double getHighScore() {
        return highScore;
    }

    public void setHighScore(double highScore) {
        this.highScore = highScore;
    }

    public double getLastScore() {
        return lastScore;
    }

    public void setLastScore(double lastScore) {
        this.lastScore = lastScore;
    }

    public boolean isAllowRedo() {
        return allowRedo;
    }

    public void setAllowRedo(boolean allowRedo) {
        this.allowRedo = allowRedo;
    }

    public boolean isShowTkScore() {
        return showTkScore;
    }

    public void setShowTkScore(boolean showTkScore) {
        this.showTkScore = showTkScore;
    }

    public int getExpiredType() {
        return expiredType;
    }

    public void setExpiredType(int expiredType) {
        this.expiredType = expiredType;
    }

    public int getRedoNum() {
        return redoNum;
    }

    public void setRedoNum(int redoNum) {
        this.redoNum = redoNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAllowRedoNum() {
        return allowRedoNum;
    }

    public void setAllowRedoNum(int allowRedoNum) {
        this.allowRedoNum = allowRedoNum;
    }

    public boolean isHasWenDa() {
        return hasWenDa;
    }

    public void setHasWenDa(boolean hasWenDa) {
        this.hasWenDa = hasWenDa;
    }

    public boolean isCourseEnd() {
        return isCourseEnd;
    }

    /**
     * The setter takes the property name courseEnd, while the field keeps the name isCourseEnd.
     */
    public void setCourseEnd(boolean courseEnd) {
        isCourseEnd = courseEnd;
    }
}
