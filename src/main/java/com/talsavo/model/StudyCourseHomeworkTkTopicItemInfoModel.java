/*
 * Holds one answer option of a question-bank question: its option label and its option text. It
 * can be filled from a JSON object in which a missing key leaves the matching field null. The
 * question model builds one of these for each element of its "items" array.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 课程作业－题库－题目选项实体model
 * </p>
 * 
 */

public class StudyCourseHomeworkTkTopicItemInfoModel implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    //选项
    private String topicOption;
    
    //选择题选项内容
    private String topicOptionContent;
    
   
    public StudyCourseHomeworkTkTopicItemInfoModel() {
        
    }
    
    public StudyCourseHomeworkTkTopicItemInfoModel(String topicOption, String topicOptionContent){
        this.topicOption = topicOption;
        this.topicOptionContent = topicOptionContent;
    }
    
    /**
     * Reads only "topicOption" and "topicOptionContent" and ignores other keys. An empty object
     * gives a model with both fields null.
     */
    public StudyCourseHomeworkTkTopicItemInfoModel(JSONObject json) throws JSONException{
        if (json.has("topicOption")) {
            this.topicOption = json.getString("topicOption");
        }
        
        if (json.has("topicOptionContent")) {
            this.topicOptionContent = json.getString("topicOptionContent");
        }
    }
    
    public String getTopicOption() {
        return topicOption;
    }

    public void setTopicOption(String topicOption) {
        this.topicOption = topicOption;
    }

    public String getTopicOptionContent() {
        return topicOptionContent;
    }

    public void setTopicOptionContent(String topicOptionContent) {
        this.topicOptionContent = topicOptionContent;
    }
    
    
}
