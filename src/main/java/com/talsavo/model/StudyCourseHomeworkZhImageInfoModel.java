/*
 * Holds a student's image answer to one smart-homework question: the question's id, difficulty and
 * full marks, the uploaded image's name and address, and the score awarded. It can be built field
 * by field or from a JSON object. The JSON constructor copies only the keys that are present and
 * parses both scores from their text form, so numbers and numeric strings both work.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 课程作业－智慧－图片实体model
 * </p>
 * 
 */

public class StudyCourseHomeworkZhImageInfoModel implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    //题目id
    private String topicId;
    
    //题目难度
    private String topicDifficulty;
    
    //题目分值
    private double topicScore;
    
    //学生作答图片名称
    private String userAnswerName;
    
    //学生作答图片地址
    private String userAnswer;
    
    //学生作答图片得分
    private double userScore;
   
    public StudyCourseHomeworkZhImageInfoModel() {
        
    }
    
    public StudyCourseHomeworkZhImageInfoModel(String topicId,
            String topicDifficulty, 
            double topicScore,
            String userAnswerName,
            String userAnswer,
            double userScore){
        this.topicId = topicId;
        this.topicDifficulty = topicDifficulty;
        this.topicScore = topicScore;
        this.userAnswerName = userAnswerName;
        this.userAnswer = userAnswer;
        this.userScore = userScore;
    }
    
    /**
     * A missing key leaves its string null and its score 0. Only the two score keys are parsed by
     * hand; the others go through getString.
     */
    public StudyCourseHomeworkZhImageInfoModel(JSONObject json) throws JSONException{
        if (json.has("topicId")) {
            this.topicId = json.getString("topicId");
        }
        
        if (json.has("topicDifficulty")) {
            this.topicDifficulty = json.getString("topicDifficulty");
        }
        
        if (json.has("topicScore")) {
            // There is no empty-string check here, so "" as topicScore throws
            // NumberFormatException, while the same value for userScore is tolerated.
            this.topicScore = Double.parseDouble(json.get("topicScore").toString());
        }
        
        if (json.has("userAnswerName")) {
            this.userAnswerName = json.getString("userAnswerName");
        }
        
        if (json.has("userAnswer")) {
            this.userAnswer = json.getString("userAnswer");
        }
        
        if (json.has("userScore")) {
            // An empty string leaves userScore at 0; for example, "" gives 0 and "8" gives 8.0. A
            // JSON null turns into the text "null" and makes Double.parseDouble throw.
            String s = json.get("userScore").toString();
            if(s.length() > 0){
                this.userScore = Double.parseDouble(s);
            }
        }
    }
    
    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicDifficulty() {
        return topicDifficulty;
    }

    public void setTopicDifficulty(String topicDifficulty) {
        this.topicDifficulty = topicDifficulty;
    }

    public double getTopicScore() {
        return topicScore;
    }

    public void setTopicScore(double topicScore) {
        this.topicScore = topicScore;
    }

    public String getUserAnswerName() {
        return userAnswerName;
    }

    public void setUserAnswerName(String userAnswerName) {
        this.userAnswerName = userAnswerName;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public double getUserScore() {
        return userScore;
    }

    public void setUserScore(double userScore) {
        this.userScore = userScore;
    }
    
}
