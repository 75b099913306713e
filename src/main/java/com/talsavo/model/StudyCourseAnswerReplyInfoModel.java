/*
 * Represents one reply in a course Q&A thread together with its nested replies, built either from
 * explicit values or from a JSON object. The JSON constructor requires the ids, the author fields,
 * content and createDate, and parses the date with a fixed pattern. It recursively builds one
 * child model for each entry of replyLayerList, so a reply tree of any depth becomes a tree of
 * models. A date that cannot be parsed is logged and left null rather than failing the whole
 * parse.
 */
package com.talsavo.model;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 课程问答回复信息模型<br>
 */

public class StudyCourseAnswerReplyInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aId;
    private String loginId;
    private String username;
    private String headerUrl;
    private Date createDate;
    private String title;
    private String content;
    private String replyType;
    private String qId;
    private String seqId;
    private String answerId;
    /**
     * Replies nested under this one. The JSON constructor always sets a non-null list, which is
     * empty when the key is absent.
     */
    private List<StudyCourseAnswerReplyInfoModel> replyLayerList;

    public StudyCourseAnswerReplyInfoModel() {
    }

    public StudyCourseAnswerReplyInfoModel(String aId, String loginId, String username, String headerUrl, Date createDate, String title, String content, String replyType, String qId, String seqId, String answerId, List<StudyCourseAnswerReplyInfoModel> replyLayerList) {
        this.aId = aId;
        this.loginId = loginId;
        this.username = username;
        this.headerUrl = headerUrl;
        this.createDate = createDate;
        this.title = title;
        this.content = content;
        this.replyType = replyType;
        this.qId = qId;
        this.seqId = seqId;
        this.answerId = answerId;
        this.replyLayerList = replyLayerList;
    }

    public StudyCourseAnswerReplyInfoModel(JSONObject obj) throws JSONException {
        // aId, loginId, username and headerUrl are required; getString throws JSONException for
        // any missing key.
        this.aId = obj.getString("aId");
        this.loginId = obj.getString("loginId");
        this.username = obj.getString("username");
        this.headerUrl = obj.getString("headerUrl");
        Date createDate = null;
        String strCreateDateTime = obj.getString("createDate");
        // The pattern expects year-month-day, a space, then 24-hour time with seconds. A new
        // formatter is made per object, so no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // On ParseException the error is only logged and createDate stays null. getCreateDate
            // can therefore return null for replies built from JSON.
            createDate = sdf.parse(strCreateDateTime);
        } catch (ParseException e) {
            LogUtils.e(StudyCourseAnswerReplyInfoModel.class.getSimpleName(), e);
        }
        this.createDate = createDate;
        // title, replyType and qId are optional and stay null when absent. content, seqId and
        // answerId, read around them, are required and throw JSONException when missing.
        if (obj.has("title")) {
            this.title = obj.getString("title");
        }
        this.content = obj.getString("content");
        if (obj.has("replyType")) {
            this.replyType = obj.getString("replyType");
        }
        if (obj.has("qId")) {
            this.qId = obj.getString("qId");
        }
        this.seqId = obj.getString("seqId");
        this.answerId = obj.getString("answerId");
        this.replyLayerList = new ArrayList<>();
        // Each child object goes through this same constructor, so a nested reply can carry its
        // own replyLayerList. A child that fails to parse throws out of the parent as well, and no
        // partial parent is returned.
        if (obj.has("replyLayerList")) {
            final JSONArray replyLayerArr = obj.getJSONArray("replyLayerList");
            for (int i = 0; i < replyLayerArr.length(); i++) {
                this.replyLayerList.add(new StudyCourseAnswerReplyInfoModel(replyLayerArr.getJSONObject(i)));
            }
        }
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public List<StudyCourseAnswerReplyInfoModel> getReplyLayerList() {
        return replyLayerList;
    }

    public void setReplyLayerList(List<StudyCourseAnswerReplyInfoModel> replyLayerList) {
        this.replyLayerList = replyLayerList;
    }
}
