/*
 * Holds a student's answer to one smart-homework question: the question's id, type, difficulty,
 * option count and full marks, the standard answer, what the student answered, and the score
 * awarded. The JSON constructor copies only the keys that are present. It reads the numeric fields
 * and the difficulty through toString(), so both JSON numbers and numeric strings are accepted.
 * userSelectAnswer is never filled by either constructor and is set only through its setter.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 课程作业－智慧－答案实体model
 * </p>
 * 
 */

public class StudyCourseHomeworkZhAnswerInfoModel implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    //题目id
    private String topicId;
    
    //标准答案选项数量
    private int topicOptionCount;
    
    //题目难度
    private String topicDifficulty;
    
    //题目类型
    private String topicType;
    
    //题目分值
    private double topicScore;
    
    //标准答案
    private String answer;
    
    //学生答案
    private String userAnswer;
    
    //学生答案得分
    private double userScore;
    
    //用户选的选项
    private String userSelectAnswer;
   
    public StudyCourseHomeworkZhAnswerInfoModel() {
        
    }
    
    public StudyCourseHomeworkZhAnswerInfoModel(String topicId,
            int topicOptionCount,
            String topicDifficulty, 
            String topicType,
            double topicScore,
            String answer,
            String userAnswer,
            double userScore){
        this.topicId = topicId;
        this.topicOptionCount = topicOptionCount;
        this.topicDifficulty = topicDifficulty;
        this.topicType = topicType;
        this.topicScore = topicScore;
        this.answer = answer;
        this.userAnswer = userAnswer;
        this.userScore = userScore;
    }
    
    public StudyCourseHomeworkZhAnswerInfoModel(JSONObject json) throws JSONException{
        if (json.has("topicId")) {
            this.topicId = json.getString("topicId");
        }
        
        if (json.has("topicOptionCount")) {
            // Going through toString() lets 4 and "4" both give 4. A value such as "4.0" or an
            // empty string makes Integer.parseInt throw NumberFormatException, which is unchecked
            // and not a JSONException.
            this.topicOptionCount = Integer.parseInt(json.get("topicOptionCount").toString());
        }
        
        if (json.has("topicDifficulty")) {
            // toString() keeps numeric difficulties as text, so a JSON 2 is stored as "2".
            this.topicDifficulty = json.get("topicDifficulty").toString();
        }
        
        if (json.has("topicType")) {
            this.topicType = json.getString("topicType");
        }
        
        if (json.has("topicScore")) {
            // Uses the same text conversion as the option count, but through Double.parseDouble,
            // so 10, "10" and "10.5" all parse. There is no length check here, unlike userScore,
            // so an empty string throws NumberFormatException.
            this.topicScore = Double.parseDouble(json.get("topicScore").toString());
        }
        
        if (json.has("answer")) {
            this.answer = json.getString("answer");
        }
        
        if (json.has("userAnswer")) {
            this.userAnswer = json.getString("userAnswer");
        }
        
        if (json.has("userScore")) {
            
            //得分为空字符串时保留默认值
            String s = json.get("userScore").toString();
            if(s.length() > 0){
                // For example, "3.5" gives 3.5. A blank " " passes the length check but makes
                // Double.parseDouble throw, and a JSON null becomes the text "null" and throws as
                // well.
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

    public int getTopicOptionCount() {
        return topicOptionCount;
    }

    public void setTopicOptionCount(int topicOptionCount) {
        this.topicOptionCount = topicOptionCount;
    }

    public String getTopicDifficulty() {
        return topicDifficulty;
    }

    public void setTopicDifficulty(String topicDifficulty) {
        this.topicDifficulty = topicDifficulty;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public double getTopicScore() {
        return topicScore;
    }

    public void setTopicScore(double topicScore) {
        this.topicScore = topicScore;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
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

    public String getUserSelectAnswer() {
        return userSelectAnswer;
    }

    public void setUserSelectAnswer(String userSelectAnswer) {
        this.userSelectAnswer = userSelectAnswer;
    }
    
}
