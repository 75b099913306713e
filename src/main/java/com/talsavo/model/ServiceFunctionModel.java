/*
 * Serializable holder for one service function entry. Every field is set once by the constructor,
 * and the class has no setters, so an entry keeps its values after creation.
 */
package com.talsavo.model;

import java.io.Serializable;

/**
 * 服务功能项Model
 */
public class ServiceFunctionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 功能标识
	 */
	private int id;

	/**
	 * 服务Id
	 */
	private String serviceId;

	/**
	 * 服务名称
	 */
	private String serviceName;

	/**
	 * 服务编码
	 */
	private String serviceCode;

	/**
	 * 服务类型
	 */
	private String serviceType;

	/**
	 * 服务图片地址
	 */
	private String pictureUrl;

	/**
	 * Arguments are stored as given, with no null or empty checks, so a null serviceName or
	 * pictureUrl reaches the getters unchanged.
	 */
	public ServiceFunctionModel(int id, String serviceId, String serviceName,
			String serviceCode, String serviceType, String pictureUrl) {
		this.id = id;
		this.serviceId = serviceId;
		this.serviceName = serviceName;
		this.serviceCode = serviceCode;
		this.serviceType = serviceType;
		this.pictureUrl = pictureUrl;
	}

	public int getId() {
		return id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

}
