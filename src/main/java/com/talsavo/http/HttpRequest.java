/*
 * Builds signed multipart POST requests and hands their responses to an HttpRequestResult. The
 * postForResult overloads turn paramType into a plain signature string of functionCode, the
 * caller's paramStr, platformCodeKey and date, while the postRegexForResult overloads build a
 * template whose name=$ slots are filled from the request info, PlatformInfo or infoMap; both put
 * platformCode into infoMap. A parse method then turns infoMap into multipart parts, appends an
 * md5String part hashed from the signature string, and wraps URL and params in an
 * HttpRequestParam. postRequestForResult sends it through BaseMultiHttpClient.sendPost and calls
 * onReturn, at most one outcome handler, then onFinally, mirroring the outcome on the optional
 * AsynLoader.
 */
package com.talsavo.http;

import com.talsavo.base.AsynLoader;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.common.PlatformInfo;
import com.talsavo.utils.MD5;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求类
 * <p>
 * HTTP请求的封装类
 * </p>
 * 
 */
public class HttpRequest {
	/**
	 * 默认的请求参数格式
	 */
	public static final int DEFAULT_PARAM_TYPE = 0;
	/**
	 * 默认的请求参数格式，使用功能码
	 */
	public static final int DEFAULT_PARAM_TYPE_CODE = 1;
	/**
	 * 默认的请求参数格式，使用功能码、日期
	 */
	public static final int DEFAULT_PARAM_TYPE_CODE_DATE = 2;
	/**
	 * 默认的请求参数格式，使用功能码、平台标识码
	 */
	public static final int DEFAULT_PARAM_TYPE_CODE_KEY = 3;
	/**
	 * 默认的请求参数格式，使用功能码、平台标识码、日期
	 */
	public static final int DEFAULT_PARAM_TYPE_CODE_KEY_DATE = 4;

	/**
	 * Matches one template slot: an optional leading &, a name of word characters captured as
	 * group 1, then a literal =$. In "functionCode=$&userId=$" it finds "functionCode=$" and
	 * "&userId=$"; a pair whose value is anything other than exactly $ is left as plain text.
	 */
	protected static Pattern pattern = Pattern.compile("&?(\\w+)=\\$");
	/**
	 * Encoding for every string part added to the multipart body.
	 */
	protected static Charset charset = Charset.forName("UTF-8");

	/**
	 * 发送结果类型的HTTP POST请求
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestParam
	 *            HTTP发送参数对象
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	protected static void postRequestForResult(final AsynLoader loader,
			HttpRequestParam requestParam, final HttpRequestResult requestResult) {
		RequestParams sendParam = requestParam.getParams();
		// Referer is set on the params built by the parse methods, with the platform base URL,
		// before the request is dispatched.
		sendParam.addHeader("Referer", PlatformInfo.getPlatformBaseUrl());
		// 开启异步响应线程
		if (loader != null) {
			// startLoading is called before sendPost, ahead of any callback; afterwards each path
			// calls loadSuccess or loadFailure at most once, and the unknown request type path
			// calls neither.
			loader.startLoading();
		}
		 // Always sent as POST through the shared xUtils client, with the response body delivered
		 // as a String.
		 BaseMultiHttpClient.sendPost(requestParam.getUrl(),
		 sendParam,
		 new RequestCallBack<String>() {
		
		 @Override
		 public void onFailure(HttpException exp, String msg) {
		 // Transport failure: onReturn first, then the exception, then the loader, and onFinally
		 // last, the same bracket the success path keeps.
		 requestResult.onReturn();
		
		 requestResult.onException(exp);
		
		 // 响应失败处理
		 if (loader != null) {
		 loader.loadFailure();
		 }
		
		 requestResult.onFinally();
		 }
		
		 @Override
		 public void onSuccess(ResponseInfo<String> info) {
		 // onReturn is called before the body is inspected, whatever the outcome turns out to be.
		 requestResult.onReturn();
		
		 // A null or zero-length body skips both request types and goes to onError(null) with
		 // loadFailure.
		 if (info.result != null && info.result.length() > 0) {
		 // Asked on each response; the base class answers REQUEST_FOR_JSON, and a value other than
		 // the two constants gets only onReturn and onFinally.
		 switch (requestResult.getRequestType()) {
		 case HttpRequestResult.REQUEST_FOR_JSON:
		 try {
				// The body must be a JSON object holding returnCode and returnMessage; org.json's
				// getString throws JSONException when either is missing, which lands in the catch
				// below.
				JSONObject json = new JSONObject(info.result);
				// 通知结果处理类
				if (json.getString("returnCode").equals("000000")) {
					// When record is present it must be a JSON object, since getJSONObject throws
					// JSONException otherwise and onSuccess is then never called.
					if (json.has("record")) {
						requestResult
								.onSuccess(json.getJSONObject("record"), json
										.getString("returnMessage"));
					} else {
						requestResult
								.onSuccess(new JSONObject(),
										json
												.getString("returnMessage"));
					}

				} else {
					// 通知结果处理类
					requestResult.onFailure(json.getString("returnMessage"));
				}
				// 响应成功处理
				if (loader != null) {
					// Reached after either onSuccess or onFailure, so a non-success returnCode
					// still ends the loader with loadSuccess; only a JSONException leads to
					// loadFailure.
					loader.loadSuccess();
				}
			} catch (JSONException e) {
				// A body that cannot be parsed is reported through onException rather than
				// onFailure, so no returnMessage reaches the handler.
				requestResult.onException(e);
				// 响应失败处理
				if (loader != null) {
					loader.loadFailure();
				}
			}
		 break;
		 // Text mode passes the raw body through unparsed, with no returnCode check.
		 case HttpRequestResult.REQUEST_FOR_TEXT:
		 // 通知结果处理类
		 requestResult.onSuccess(info.result);
		
		 // 响应成功处理
		 if (loader != null) {
		 loader.loadSuccess();
		 }
		
		 break;
		 default:
		 break;
		 }
		 } else {
		 // The argument is null, so onError receives no message on this path.
		 requestResult.onError(null);
		
		 // 响应失败处理
		 if (loader != null) {
		 loader.loadFailure();
		 }
		 }
		
		 // Runs last on every success-path branch, including the empty body and the unknown
		 // request type.
		 requestResult.onFinally();
		 }
		 });
	}

	/**
	 * 解析HTTP请求参数为HTTP请求发送类的结构
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            字符串格式参数（提供签名字符串使用）
	 * @param infoMap
	 *            对象Map参数
	 * @return HTTP请求发送参数对象
	 */
	protected static HttpRequestParam parseRequestParamInfo(
			HttpRequestInfo requestInfo, String paramStr,
			Map<String, Object> infoMap) {
		// Each call builds a fresh RequestParams whose body is one multipart entity; no value is
		// added as a query parameter.
		RequestParams params = new RequestParams();
		// ContentBody values go into this entity at once while plain values wait in
		// nameValuePairList, so every file part precedes every string part in the final body.
		MultipartEntity multipartEntity = new MultipartEntity();
		// 字符串参数（含对象内层）
		List<HttpNameValuePair> nameValuePairList = new ArrayList<HttpNameValuePair>();
		// 解析对象参数
		if (infoMap != null) {
			// Entries are visited in the map's own iteration order, which for a HashMap is
			// unspecified, so the order of parts can vary between runs.
			for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
				Object getVal = entry.getValue();
				// A null value is still sent, as an empty string under its key.
				if (getVal == null) {
					nameValuePairList.add(new HttpNameValuePair(
							entry.getKey(), ""));
					continue;
				}
				if (getVal instanceof ContentBody) {
					multipartEntity.addPart(entry.getKey(),
							(ContentBody) getVal);
					continue;
				}
				// A Collection expands into one part per element under the same key: tag=[a, null,
				// b] sends tag=a, tag= and tag=b, while ContentBody elements become file parts.
				if (getVal instanceof Collection<?>) {
					Collection<?> collection = (Collection<?>) getVal;
					for (Object val : collection) {
						// null作为空字符串
						if (val == null) {
							nameValuePairList.add(new HttpNameValuePair(entry
									.getKey(), ""));
							continue;
						}
						if (val instanceof ContentBody) {
							multipartEntity.addPart(entry.getKey(),
									(ContentBody) val);
							continue;
						}
						nameValuePairList.add(new HttpNameValuePair(entry
								.getKey(), val.toString()));
					}
					continue;
				}
				// 普通对象直接获取toString信息
				nameValuePairList.add(new HttpNameValuePair(entry.getKey(),
						getVal.toString()));
			}
		}
		// 解析字符串参数（参与签名）
		if (paramStr != null) {
			// 增加签名元素
			nameValuePairList.add(new HttpNameValuePair("md5String", MD5
					.getMD5(paramStr)));
		}
		// md5String was appended last, so it is the final string part; when paramStr is null no
		// md5String is sent at all.
		for (HttpNameValuePair nameValuePair : nameValuePairList) {
			try {
				// If the StringBody constructor throws UnsupportedEncodingException the part is
				// only logged and left out, and the request still goes out without it.
				multipartEntity.addPart(nameValuePair.getName(),
						new StringBody(nameValuePair.getValue(), charset));
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(e.getMessage());
			}
		}
		params.setBodyEntity(multipartEntity);

		// 开发环境输出URL请求信息
		if (PlatformInfo.isDebug()) {
			// The log line lists only string parts, joined like a query string after the URL; file
			// parts are not shown and nothing is actually sent as GET.
			String getParamStr = toGetParamStr(nameValuePairList);
			LogUtils.i(requestInfo.getUrl()
					+ (getParamStr.length() > 0 ? "?" + getParamStr : ""));
		}
		// 创建HTTP请求发送参数对象
		HttpRequestParam requestParam = new HttpRequestParam(requestInfo
				.getUrl(), params);
		// Carries the URL from requestInfo and the filled params on to postRequestForResult.
		return requestParam;
	}

	/**
	 * 解析HTTP正则请求参数为HTTP请求发送类的结构
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param infoMap
	 *            对象Map参数
	 * @return HTTP请求发送参数对象
	 */
	protected static HttpRequestParam parseRequestRegexParamInfo(
			HttpRequestInfo requestInfo, String paramStr,
			Map<String, Object> infoMap) {
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		// 字符串参数（含对象内层）
		List<HttpNameValuePair> nameValuePairList = new ArrayList<HttpNameValuePair>();
		// 解析对象参数
		if (infoMap != null) {
			// Same conversion of infoMap into parts as parseRequestParamInfo: null as empty
			// string, ContentBody as file part, Collection as repeated keys, anything else through
			// toString.
			for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
				Object getVal = entry.getValue();
				if (getVal == null) {
					nameValuePairList.add(new HttpNameValuePair(
							entry.getKey(), ""));
					continue;
				}
				if (getVal instanceof ContentBody) {
					multipartEntity.addPart(entry.getKey(),
							(ContentBody) getVal);
					continue;
				}
				if (getVal instanceof Collection<?>) {
					Collection<?> collection = (Collection<?>) getVal;
					for (Object val : collection) {
						// null作为空字符串
						if (val == null) {
							nameValuePairList.add(new HttpNameValuePair(entry
									.getKey(), ""));
							continue;
						}
						if (val instanceof ContentBody) {
							multipartEntity.addPart(entry.getKey(),
									(ContentBody) val);
							continue;
						}
						nameValuePairList.add(new HttpNameValuePair(entry
								.getKey(), val.toString()));
					}
					continue;
				}
				// 普通对象直接获取toString信息
				nameValuePairList.add(new HttpNameValuePair(entry.getKey(),
						getVal.toString()));
			}
		}
		// 解析字符串参数（参与签名）
		if (paramStr != null) {
			// 正则匹配替换签名过程
			Matcher matcher = pattern.matcher(paramStr);
			// Collects the filled-in template; this string, not paramStr, is what gets hashed into
			// md5String.
			StringBuffer buffer = new StringBuffer();
			// Start of the literal text after the previous slot, so text between slots is copied
			// unchanged.
			int findIndex = 0;
			while (matcher.find()) {
				String beforePiece = paramStr
						.substring(findIndex, matcher.start());
				// Only literal text written first loses a leading &; a slot's own & belongs to
				// matcher.group() and is kept, even for the first slot.
				if (buffer.length() == 0 && beforePiece.startsWith("&")) {// 去掉可能存在的起始&符
					buffer.append(beforePiece.substring(1));
				} else {
					buffer.append(beforePiece);
				}

				// The slot name without the & and the =$.
				String regexStr = matcher.group(1);
				String replaceText;

				// functionCode is filled from requestInfo.getCode() and is also sent as its own
				// part.
				if ("functionCode".equals(regexStr)) {
					replaceText = requestInfo.getCode();
					nameValuePairList.add(new HttpNameValuePair(regexStr,
							replaceText));
				} else if ("platformCodeKey".equals(regexStr)) {
					// 平台标识码只参与签名，不作为参数发送
					replaceText = PlatformInfo.getPlatformCodeKey();
				} else if ("date".equals(regexStr)) {
					// date is read once here, so the signed value and the sent date part are the
					// same string; on this path it is never put into infoMap.
					replaceText = PlatformInfo.getPlatformDateStr();
					nameValuePairList.add(new HttpNameValuePair(regexStr,
							replaceText));
				} else if (infoMap != null) {
					// Any other name is looked up in infoMap by exact key; a missing or null value
					// fills the slot with an empty string. The part itself comes from the infoMap
					// loop above, so a name absent from infoMap is signed as empty but not sent.
					Object getVal = infoMap.get(regexStr);
					if (getVal != null) {
						replaceText = getVal.toString();
					} else {
						replaceText = "";
					}
				} else {
					// Reached only when a caller passes a null infoMap; postRegexForResult always
					// supplies a map.
					replaceText = "";
				}

				// String.replace swaps the literal $ for the value and keeps the slot's & and
				// name. Example: with code F and userId U in infoMap, "functionCode=$&userId=$"
				// becomes "functionCode=F&userId=U".
				buffer.append(matcher.group().replace("$", replaceText));
				findIndex = matcher.end();
			}
			// 尾部添加
			if (findIndex != paramStr.length()) {
				// Text after the last slot, or the whole string when it has no slot, is copied
				// unchanged.
				buffer.append(paramStr.substring(findIndex));
			}

			// 增加签名元素
			nameValuePairList.add(new HttpNameValuePair("md5String", MD5
					.getMD5(buffer.toString())));
		}
		// As in parseRequestParamInfo, md5String is the final string part, and a null paramStr
		// sends none.
		for (HttpNameValuePair nameValuePair : nameValuePairList) {
			try {
				multipartEntity.addPart(nameValuePair.getName(),
						new StringBody(nameValuePair.getValue(), charset));
			} catch (UnsupportedEncodingException e) {
				LogUtils.e(e.getMessage());
			}
		}
		params.setBodyEntity(multipartEntity);

		// 开发环境输出URL请求信息
		if (PlatformInfo.isDebug()) {
			String getParamStr = toGetParamStr(nameValuePairList);
			LogUtils.i(requestInfo.getUrl()
					+ (getParamStr.length() > 0 ? "?" + getParamStr : ""));
		}
		// 创建HTTP请求发送参数对象
		HttpRequestParam requestParam = new HttpRequestParam(requestInfo
				.getUrl(), params);
		return requestParam;
	}

	/**
	 * 将字符串类型参数的集合转化为URL的GET参数字符串格式
	 * 
	 * @param nameValuePairList
	 *            字符串类型参数的集合
	 * @return URL的GET参数字符串
	 */
	protected static String toGetParamStr(
			List<HttpNameValuePair> nameValuePairList) {
		// A null or empty list gives an empty string, which makes the callers log the bare URL
		// without a question mark.
		if (nameValuePairList == null || nameValuePairList.isEmpty()) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (HttpNameValuePair nameValuePair : nameValuePairList) {
			// The & goes only between entries; each pair is rendered by its own toString.
			if (buffer.length() != 0) {
				buffer.append("&");
			}
			buffer.append(nameValuePair.toString());
		}
		return buffer.toString();
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            字符串格式参数（提供签名字符串使用）
	 * @param paramType
	 *            参数格式【0-默认参数，1-默认参数（功能码），2-默认参数（功能码、日期），3-默认参数（功能码、平台标识码），4-默认参数（功能码、平台标识码、日期）】
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, String paramStr, int paramType,
			Map<String, Object> infoMap, HttpRequestResult requestResult) {
		// These stay null unless paramType selects them; only the non-null ones are put into
		// infoMap below.
		String functionCode = null;
		String platformCodeKey = null;
		String date = null;
		// Example for DEFAULT_PARAM_TYPE_CODE_KEY_DATE with paramStr "a=1": the signature string
		// becomes "functionCode=F&a=1&platformCodeKey=K&date=D". A null paramStr drops the middle
		// piece; DEFAULT_PARAM_TYPE and unknown values leave paramStr untouched.
		switch (paramType) {
		case DEFAULT_PARAM_TYPE_CODE:
			functionCode = requestInfo.getCode();
			StringBuffer buffer = new StringBuffer();
			buffer.append("functionCode=" + functionCode);
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			paramStr = buffer.toString();
			break;
		case DEFAULT_PARAM_TYPE_CODE_DATE:
			functionCode = requestInfo.getCode();
			// date is read once and reused for both the signature and the sent date part, so the
			// two always match.
			date = PlatformInfo.getPlatformDateStr();
			buffer = new StringBuffer();
			buffer.append("functionCode=" + functionCode);
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			buffer.append("&date=" + date);
			paramStr = buffer.toString();
			break;
		case DEFAULT_PARAM_TYPE_CODE_KEY:
			functionCode = requestInfo.getCode();
			// platformCodeKey enters only the signature string; it is never put into infoMap, so
			// it is never sent.
			platformCodeKey = PlatformInfo.getPlatformCodeKey();
			buffer = new StringBuffer();
			buffer.append("functionCode=" + functionCode);
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			buffer.append("&platformCodeKey=" + platformCodeKey);
			paramStr = buffer.toString();
			break;
		case DEFAULT_PARAM_TYPE_CODE_KEY_DATE:
			functionCode = requestInfo.getCode();
			platformCodeKey = PlatformInfo.getPlatformCodeKey();
			date = PlatformInfo.getPlatformDateStr();
			buffer = new StringBuffer();
			buffer.append("functionCode=" + functionCode);
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			buffer.append("&platformCodeKey=" + platformCodeKey);
			buffer.append("&date=" + date);
			paramStr = buffer.toString();
			break;
		default:
			break;
		}
		// A null map is replaced so the platform entries can always be added; a non-null map from
		// the caller is changed in place and keeps these entries afterwards.
		if (infoMap == null) {
			infoMap = new HashMap<String, Object>();
		}
		// functionCode and date are sent as body parts only when paramType also put them into the
		// signature.
		if (functionCode != null) {
			infoMap.put("functionCode", functionCode);
		}
		if (date != null) {
			infoMap.put("date", date);
		}
		// platformCode is always sent but never appears in the signature string built here.
		infoMap.put("platformCode", PlatformInfo.getPlatformCode());
		// If paramStr is still null here, as with the default type and no paramStr, no md5String
		// part is sent.
		postRequestForResult(loader, parseRequestParamInfo(requestInfo,
				paramStr, infoMap), requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            参数
	 * @param paramType
	 *            参数格式【0-默认参数，1-默认参数（功能码），2-默认参数（功能码、日期），3-默认参数（功能码、平台标识码），4-默认参数（功能码、平台
	 *            标识码、日期）】
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(HttpRequestInfo requestInfo,
			String paramStr, int paramType,
			 Map<String, Object> infoMap,
			HttpRequestResult requestResult) {
		// With no loader, every loader call in postRequestForResult is skipped.
		postForResult(null, requestInfo, paramStr, paramType, infoMap,
				requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            字符串格式参数（提供签名字符串使用）
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, String paramStr, 
			Map<String, Object> infoMap,
			HttpRequestResult requestResult) {
		// DEFAULT_PARAM_TYPE signs paramStr exactly as given, with no reserved names added.
		postForResult(loader, requestInfo, paramStr, DEFAULT_PARAM_TYPE,
				infoMap, requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            字符串格式参数（提供签名字符串使用）
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(HttpRequestInfo requestInfo,
			String paramStr,  Map<String, Object> infoMap,
			HttpRequestResult requestResult) {
		postForResult(null, requestInfo, paramStr, infoMap, requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            字符串格式参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, String paramStr,
			HttpRequestResult requestResult) {
		// Passes a null infoMap, which the main overload replaces with a new map.
		postForResult(loader, requestInfo, paramStr, null, requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            字符串格式参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(HttpRequestInfo requestInfo,
			String paramStr, HttpRequestResult requestResult) {
		postForResult(null, requestInfo, paramStr, requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, HttpRequestResult requestResult) {
		// With no paramStr and the default type, nothing is signed and no md5String is sent.
		postForResult(loader, requestInfo, null, requestResult);
	}

	/**
	 * 默认参数格式的HTTP POST请求（JSON类型返回值）
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postForResult(HttpRequestInfo requestInfo,
			HttpRequestResult requestResult) {
		// Through the overloads this ends with no loader, no paramStr, DEFAULT_PARAM_TYPE and a
		// new map, so the body carries only platformCode.
		postForResult(null, requestInfo, requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param paramType
	 *            参数格式【0-默认参数，1-默认参数（功能码），2-默认参数（功能码、日期），3-默认参数（功能码、平台标识码），4-默认参数（功能码、平台标识码、日期）】
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, String paramStr, int paramType,
			Map<String, Object> infoMap, HttpRequestResult requestResult) {
		// Each case wraps paramStr in reserved slots for parseRequestRegexParamInfo to fill; for
		// example DEFAULT_PARAM_TYPE_CODE_DATE with "userId=$" gives
		// "functionCode=$&userId=$&date=$".
		switch (paramType) {
		case DEFAULT_PARAM_TYPE_CODE:
			StringBuffer buffer = new StringBuffer();
			buffer.append("functionCode=$");
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			paramStr = buffer.toString();
			break;
		case DEFAULT_PARAM_TYPE_CODE_DATE:
			buffer = new StringBuffer();
			buffer.append("functionCode=$");
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			buffer.append("&date=$");
			paramStr = buffer.toString();
			break;
		case DEFAULT_PARAM_TYPE_CODE_KEY:
			buffer = new StringBuffer();
			buffer.append("functionCode=$");
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			buffer.append("&platformCodeKey=$");
			paramStr = buffer.toString();
			break;
		case DEFAULT_PARAM_TYPE_CODE_KEY_DATE:
			buffer = new StringBuffer();
			buffer.append("functionCode=$");
			buffer.append(paramStr != null ? ("&" + paramStr) : "");
			buffer.append("&platformCodeKey=$");
			buffer.append("&date=$");
			paramStr = buffer.toString();
			break;
		default:
			break;
		}
		// Unlike postForResult, functionCode and date are not put into infoMap;
		// parseRequestRegexParamInfo adds them as parts when it fills their slots.
		if (infoMap == null) {
			infoMap = new HashMap<String, Object>();
		}
		// platformCode is always sent, and a platformCode=$ slot signs it, because slot lookup
		// reads this map.
		infoMap.put("platformCode", PlatformInfo.getPlatformCode());
		postRequestForResult(loader, parseRequestRegexParamInfo(requestInfo,
				paramStr, infoMap), requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param paramType
	 *            参数格式【0-默认参数，1-默认参数（功能码），2-默认参数（功能码、日期），3-默认参数（功能码、平台标识码），4-默认参数（功能码、平台标识码、日期）】
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(HttpRequestInfo requestInfo,
			String paramStr, int paramType, 
			Map<String, Object> infoMap,
			HttpRequestResult requestResult) {
		postRegexForResult(null, requestInfo, paramStr, paramType, infoMap,
				requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, String paramStr, 
			Map<String, Object> infoMap,
			HttpRequestResult requestResult) {
		// DEFAULT_PARAM_TYPE hands paramStr to the template filler unchanged, so only the slots
		// the caller wrote are filled.
		postRegexForResult(loader, requestInfo, paramStr, DEFAULT_PARAM_TYPE,
				infoMap, requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param infoMap
	 *            对象Map参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(HttpRequestInfo requestInfo,
			String paramStr, 
			Map<String, Object> infoMap,
			HttpRequestResult requestResult) {
		postRegexForResult(null, requestInfo, paramStr, infoMap, requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, String paramStr,
			HttpRequestResult requestResult) {
		postRegexForResult(loader, requestInfo, paramStr, null, requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param paramStr
	 *            正则化字符串格式参数
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(HttpRequestInfo requestInfo,
			String paramStr, HttpRequestResult requestResult) {
		postRegexForResult(null, requestInfo, paramStr, requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param loader
	 *            异步响应对象
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(AsynLoader loader,
			HttpRequestInfo requestInfo, HttpRequestResult requestResult) {
		// With no paramStr and the default type, template filling is skipped, so neither md5String
		// nor functionCode is sent.
		postRegexForResult(loader, requestInfo, null, requestResult);
	}

	/**
	 * 发送结果类型的HTTP POST请求（JSON类型返回值）
	 * <p>
	 * 支持参数正则化，系统识别保留参数为functionCode、platformCodeKey、date
	 * </p>
	 * 
	 * @param requestInfo
	 *            HTTP请求信息对象
	 * @param requestResult
	 *            HTTP请求结果对应的结果处理类的实例对象
	 */
	public static void postRegexForResult(HttpRequestInfo requestInfo,
			HttpRequestResult requestResult) {
		postRegexForResult(null, requestInfo, requestResult);
	}
}
