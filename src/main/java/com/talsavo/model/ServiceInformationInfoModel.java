/*
 * Serializable consultation record with title, content, creation time, reply permission,
 * usefulness flag and counts, and image URLs. The constructor is private, so instances come from
 * getInstance. That method hands a freshly built candidate to SingletonFactory, keyed by this
 * class and consultId, and returns the object the factory yields. The JSON overload parses the
 * fields and then takes the same path. removeInstance and removeAllInstance drop entries from that
 * factory.
 */
package com.talsavo.model;

import com.talsavo.model.factory.SingletonFactory;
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
 * 客户维护咨询表（客服信息）Model
 */
public class ServiceInformationInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 咨询ID
	 */
	private String consultId;
	
	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 内容
	 */
	private String content;
	
	/**
	 * 添加时间
	 */
	private Date createDate;
	
	/**
	 * 是否允许评论
	 */
	private boolean isAllowReply;
	
	/**
	 * 评论条数
	 */
	private String replyCount;
	
	/**
	 * 是否有用（0：无用、1：有用、null:未操作）
	 */
	private String ofUseFlag;
	
	/**
	 * 有用的记录数
	 */
	private String ofUseCount;
	
	/**
	 * 无用的记录数
	 */
	private String unUseCount;
	
	/**
	 * 该咨询对应的图片列表。
	 */
	private List<String> images;
	
	/**
	 * Private so outside code cannot bypass the factory lookup in getInstance.
	 */
	private ServiceInformationInfoModel(String consultId, String title,
			String content, Date createDate, boolean isAllowReply,
			String replyCount, String ofUseFlag, String ofUseCount,
			String unUseCount, List<String> images) {
		this.consultId = consultId;
		this.title = title;
		this.content = content;
		this.createDate = createDate;
		this.isAllowReply = isAllowReply;
		this.replyCount = replyCount;
		this.ofUseFlag = ofUseFlag;
		this.ofUseCount = ofUseCount;
		this.unUseCount = unUseCount;
		this.images = images;
	}
	
	public static ServiceInformationInfoModel getInstance(String consultId, String title,
							String content, Date createDate, boolean isAllowReply,
							String replyCount, String ofUseFlag, String ofUseCount,
							String unUseCount, List<String> images) {
		
		//判断该咨询是否已经加入单例链表 
		ServiceInformationInfoModel singletonMatched = (ServiceInformationInfoModel) SingletonFactory.getInstance().getInstance(ServiceInformationInfoModel.class, consultId,
						new ServiceInformationInfoModel(consultId, title, content, createDate, isAllowReply, replyCount, ofUseFlag, ofUseCount, unUseCount, images));
		// Callers must use this returned object. The code does not assume it is the candidate just
		// built, which is constructed on every call regardless.
		return singletonMatched;
		
		
	}

	public static ServiceInformationInfoModel getInstance(JSONObject json) throws JSONException {
		String consultId = json.getString("consultId");
		String title = json.getString("title");
		String content = json.getString("content");
		// createDate is required, like consultId, title, content and the four count and flag keys.
		// getString throws JSONException if any is missing.
		String createDateStr = json.getString("createDate");
		Date createDate = null;
			try {
				// Expects the pattern yyyy-MM-dd HH:mm:ss. Text that does not match is logged, and
				// createDate stays null rather than failing the whole parse.
				createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(createDateStr);
			} catch (ParseException e) {
				LogUtils.e(ServiceInformationInfoModel.class.getSimpleName(), e);
			}
		boolean isAllowReply = false;
		//可能为空
		if (json.has("isAllowReply")) {
			// Optional key read through toString, so both the number 1 and the string 1 give true.
			// Any other value, or no key, gives false.
			isAllowReply=json.get("isAllowReply").toString().equals("1");
		}
		String replyCount = json.getString("replyCount");
		String ofUseFlag = json.getString("ofUseFlag");
		String ofUseCount = json.getString("ofUseCount");
		String unUseCount = json.getString("unUseCount");
		// images is optional but never null: a missing key leaves the list empty, and each array
		// element is read as a string.
		List<String> images = new ArrayList<String>();
		if (json.has("images")) {
			JSONArray arr = json.getJSONArray("images");
			for(int i = 0, j = arr.length(); i < j; i++) {
				images.add(arr.getString(i));
			}
		}
		
		return getInstance(consultId, title, content, createDate, isAllowReply, 
										replyCount, ofUseFlag, ofUseCount, 
										unUseCount, images);
	}
	
	public static void removeInstance(ServiceInformationInfoModel serviceInformation) {
		// Both removal methods only delegate to SingletonFactory; this class holds no registry of
		// its own.
		SingletonFactory.getInstance().removeInstance(serviceInformation);
	}
	
	public static void removeAllInstance() {
		SingletonFactory.getInstance().clearInstance(ServiceInformationInfoModel.class);
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public boolean isAllowReply() {
		return isAllowReply;
	}

	public void setAllowReply(boolean isAllowReply) {
		this.isAllowReply = isAllowReply;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getOfUseFlag() {
		return ofUseFlag;
	}

	public void setOfUseFlag(String ofUseFlag) {
		this.ofUseFlag = ofUseFlag;
	}

	public String getOfUseCount() {
		return ofUseCount;
	}

	public void setOfUseCount(String ofUseCount) {
		this.ofUseCount = ofUseCount;
	}

	public String getUnUseCount() {
		return unUseCount;
	}

	public void setUnUseCount(String unUseCount) {
		this.unUseCount = unUseCount;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
	
}
