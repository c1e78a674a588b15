/*
 * Sends HTTP requests to an address picked by urlid and turns each JSON reply into a small result
 * map keyed by RQS, S, R, RC and NE. The asynchronous variants go through HttpSetting.http.send
 * with a RequestCallBack and can show and dismiss a loading view on the calling activity or
 * fragment. The callback variants then pass the map to resultBackHandle, which routes it to one
 * ResultRecall method; the Map variants return the map at once for the callbacks to fill later.
 * The execute variants post through the shared HttpClient on the calling thread and parse the
 * reply the same way. Every asynchronous variant also writes its handle into the static
 * finalHttpHand, so that field tracks whichever request was sent last.
 */
package com.norlano.updriving.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.BaseEntity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.setting.HttpSetting;
import com.norlano.updriving.setting.ResultRecall;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * Http请求工具类
 *
 */
public class HttpDataGetUtil {


	/**
	 * activity Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityPostData(final BaseActivity activity,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean show,String description, ResultRecall interf) {
		// Forwards as a POST, passing the caller's loading flag and description through unchanged.
		getActivityData(activity, HttpMethod.POST, uriBody, urlid, httpHandler,
				 show, description, interf);
	}
	
	
	/**
	 * activity Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityPostData(final BaseActivity activity,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, String description, ResultRecall interf) {
		// Loading is always shown here; a non-empty description selects the text loading view, an
		// empty one the circle.
		getActivityData(activity, HttpMethod.POST, uriBody, urlid, httpHandler,
				true, description, interf);
	}
	
	/**
	 * activity Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityPostData(final BaseActivity activity,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean loadshow, ResultRecall interf) {
		// Passing an empty description means that when loadshow is true, onStart picks the circle
		// loading view rather than the text one.
		getActivityData(activity, HttpMethod.POST, uriBody, urlid, httpHandler,
				loadshow, "", interf);
	}
	
	/**
	 * activity get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityGetData(final BaseActivity activity,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean show,String description, ResultRecall interf) {
		// GET counterpart of the POST overload above: the caller picks both the loading flag and
		// the description.
		getActivityData(activity, HttpMethod.GET, uriBody, urlid, httpHandler,
				 show, description, interf);
	}
	
	
	/**
	 * activity get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityGetData(final BaseActivity activity,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, String description, ResultRecall interf) {
		// GET with loading forced on, so only the description decides between the text and circle
		// views.
		getActivityData(activity, HttpMethod.GET, uriBody, urlid, httpHandler,
				true, description, interf);
	}
	
	
	/**
	 * activity get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityGetData(final BaseActivity activity,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean loadshow, ResultRecall interf) {
		// GET with no description, so a shown loading view is always the circle one.
		getActivityData(activity, HttpMethod.GET, uriBody, urlid, httpHandler,
				loadshow, "", interf);
	}
	
	/**
	 * activity 获取数据
	 * 
	 * @param method
	 *            请求方式
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getActivityData(final BaseActivity activity,
			HttpMethod method, RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, final boolean loadshow, final String description, final ResultRecall interf) {

		// Result map shared by the callbacks: RQS is whether a response arrived, S whether its
		// status was 1, R the data or a message, RC the non-success status (or -1), NE the value
		// from HttpSetting.instance.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		String url;
		// A uri list, when the body carries one, goes to the three-argument getUrl; a null body or
		// list falls back to the urlid alone.
		if (uriBody != null && uriBody.getUriList() != null) {
			url = StringFnUtils.getUrl(activity, urlid, uriBody.getUriList());
		} else {
			url = StringFnUtils.getUrl(activity, urlid);
		}
		// Only logs query-string and body parameters; nothing here changes the request.
		if (uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams()
					.getQueryStringParams();
			if (lqpair != null) {
				for (NameValuePair pair : lqpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if (lbpair != null) {
				for (NameValuePair pair : lbpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
		}
		
		// NE is stored before sending because resultBackHandle reads it whenever RQS is false, so
		// every failure or cancel path depends on it being present.
		daMap.put("NE", HttpSetting.instance(activity));
		
		// A null body is replaced so that the send call below can read getParams() from it; the
		// URL and logging steps above already ran their own null checks.
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}
		
		// The returned handle is kept in finalHttpHand and in handRef, which onStart hands to the
		// loading view.
		final AtomicReference<HttpHandler<String>> handRef = new AtomicReference<HttpHandler<String>>();
		// The callback is built before send returns the handle, so it reaches the handle through
		// handRef instead of capturing a local value.
		finalHttpHand = HttpSetting.http.send(method, url, uriBody.getParams(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Both loading views are dismissed whichever one onStart showed, so this
						// code never needs to remember which was used.
						if (loadshow) {
							activity.dismissCircleLoading();
							activity.dismissTextLoading();
						}
						LogUtils.e("状态码:" + exception.getExceptionCode());
						LogUtils.e("弹出异常", exception);
						LogUtils.e("异常信息：" + msg);
						// Failure leaves RC unset; that is consistent with resultBackHandle, which
						// reads RC only when RQS is true and S is false.
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求失败");
						resultBackHandle(daMap, interf);
					}

					@Override
					public void onSuccess(ResponseInfo<String> Response) {
						// Loading is dismissed before any parsing, so a parse failure below still
						// clears the view.
						if (loadshow) {
							activity.dismissCircleLoading();
							activity.dismissTextLoading();
						}
						LogUtils.e("返回信息：" + Response.result);
						// RQS is true whenever a response was delivered, even if its body is empty
						// or fails to parse; those cases are reported through S and RC instead.
						daMap.put("RQS", true);
						if (StringFnUtils.isNotEmpty(Response.result)) {
							try {
								// Any exception thrown while parsing or reading fields from rq is
								// caught below and turned into a parse failure with RC -1.
								BaseEntity rq = JSON.parseObject(
										Response.result, BaseEntity.class);
								// Status 1 is the only success value; the parsed data, not the
								// whole reply, becomes R.
								if (rq.getStatus() == 1) {
									daMap.put("S", true);
									daMap.put("R", rq.getData());
								} else {
									// Example: a status of 1003 stores RC 1003 and the server
									// message as R, which resultBackHandle turns into an
									// unauthorized call; a status of 5 would go to resultFailed(5,
									// message).
									daMap.put("S", false);
									daMap.put("RC", rq.getStatus());
									daMap.put("R", rq.getMsg());
								}
							} catch (Exception e) {
								// RC -1 with the text "data parsing failed" marks a body that
								// arrived but could not be read as a BaseEntity.
								LogUtils.e("解析数据异常", e);
								daMap.put("S", false);
								daMap.put("RC", -1);
								daMap.put("R", "数据解析失败");
							}
						} else {
							// An empty body is reported as RC -1 with "request result is empty"
							// rather than being parsed.
							daMap.put("S", false);
							daMap.put("RC", -1);
							daMap.put("R", "请求结果为空");
						}
						// Dispatch runs only after S, R and, when needed, RC are in the map,
						// matching the keys resultBackHandle expects.
						resultBackHandle(daMap, interf);
					}
					
					// A cancelled request is treated like a network failure: RQS false, no RC,
					// with the message "network request cancelled".
					public void onCancelled() {
						super.onCancelled();
						if (loadshow) {
							activity.dismissCircleLoading();
							activity.dismissTextLoading();
						}
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求被取消");
						resultBackHandle(daMap, interf);
					};
					
					// The request URL is logged before any loading view is shown.
					public void onStart() {
						super.onStart();
						LogUtils.e("访问url:" + getRequestUrl());
						if (loadshow) {
							// A non-empty description shows a text loading view with that text;
							// otherwise the circle view is used. Both receive the handle from
							// handRef.
							if (StringFnUtils.isNotEmpty(description)) {
								activity.showTextLoading(description, handRef.get());
							} else {
								activity.showCircleLoading(handRef.get());
							}
						}
					};
				});
		// The handle only exists once send has returned, so it is stored in the holder after the
		// call.
		handRef.set(finalHttpHand);
		httpHandler = finalHttpHand;
	}
	
	/**
	 * service 获取数据
	 * 
	 * @param method
	 *            请求方式
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getServiceData(final Context context,
			HttpMethod method, RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, ResultRecall interf) {

		// Same request, parsing and dispatch flow as getActivityData, but it takes a plain Context
		// and has no loading view, since it works without an activity or fragment.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		String url;
		if (uriBody != null && uriBody.getUriList() != null) {
			url = StringFnUtils.getUrl(context, urlid, uriBody.getUriList());
		} else {
			url = StringFnUtils.getUrl(context, urlid);
		}
		if (uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams()
					.getQueryStringParams();
			if (lqpair != null) {
				for (NameValuePair pair : lqpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if (lbpair != null) {
				for (NameValuePair pair : lbpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
		}
		
		// NE must be present before sending; resultBackHandle reads it on the failure and cancel
		// paths below.
		daMap.put("NE", HttpSetting.instance(context));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}
		
		// There is no handRef here because no loading view needs the handle; only the static field
		// receives it.
		finalHttpHand = HttpSetting.http.send(method, url, uriBody.getParams(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Failure only logs and records the result; there is no view to dismiss in
						// this variant.
						LogUtils.e("状态码:" + exception.getExceptionCode());
						LogUtils.e("弹出异常", exception);
						LogUtils.e("异常信息：" + msg);
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求失败");
						resultBackHandle(daMap, interf);
					}

					@Override
					public void onSuccess(ResponseInfo<String> Response) {
						LogUtils.e("返回信息：" + Response.result);
						// Parsing rules match the activity variant: status 1 means success, any
						// other status is recorded as RC, and an empty or unparseable body gives
						// RC -1.
						daMap.put("RQS", true);
						if (StringFnUtils.isNotEmpty(Response.result)) {
							try {
								BaseEntity rq = JSON.parseObject(
										Response.result, BaseEntity.class);
								if (rq.getStatus() == 1) {
									daMap.put("S", true);
									daMap.put("R", rq.getData());
								} else {
									daMap.put("S", false);
									daMap.put("RC", rq.getStatus());
									daMap.put("R", rq.getMsg());
								}
							} catch (Exception e) {
								LogUtils.e("解析数据异常", e);
								daMap.put("S", false);
								daMap.put("RC", -1);
								daMap.put("R", "数据解析失败");
							}
						} else {
							daMap.put("S", false);
							daMap.put("RC", -1);
							daMap.put("R", "请求结果为空");
						}
						resultBackHandle(daMap, interf);
					}
					
					public void onCancelled() {
						super.onCancelled();
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求被取消");
						resultBackHandle(daMap, interf);
					};
					
					// onStart only logs the URL; no loading view is involved.
					public void onStart() {
						super.onStart();
						LogUtils.e("访问url:" + getRequestUrl());
					};
				});
		httpHandler = finalHttpHand;
	}
	
	
	/**
	 * activity Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getActivityPostMapData(
			BaseActivity activity, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, String description) {
		// Map-returning POST overload with loading always on; the caller reads results from the
		// returned map, and no ResultRecall is involved.
		return getActivityMapData(activity, HttpMethod.POST, uriBody, urlid,
				httpHandler, true, description);
	}

	/**
	 * activity Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getActivityPostMapData(
			BaseActivity activity, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, boolean loadshow) {
		// POST with no description, so when loading is shown it is the circle view.
		return getActivityMapData(activity, HttpMethod.POST, uriBody, urlid,
				httpHandler, loadshow, "");
	}

	/**
	 * activity get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getActivityGetMapData(
			BaseActivity activity, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, String description) {
		// Map-returning GET overload with loading always on and a caller-supplied description.
		return getActivityMapData(activity, HttpMethod.GET, uriBody, urlid,
				httpHandler, true, description);
	}

	/**
	 * activity get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getActivityGetMapData(
			BaseActivity activity, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, boolean loadshow) {
		// GET with the loading flag from the caller and an empty description.
		return getActivityMapData(activity, HttpMethod.GET, uriBody, urlid,
				httpHandler, loadshow, "");
	}

	/**
	 * activity 获取数据
	 * 
	 * @param method
	 *            请求方式
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getActivityMapData(
			final BaseActivity activity, HttpMethod method,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, final boolean loadshow, final String description) {

		// This map is returned to the caller before the request completes; the callbacks add RQS,
		// S, R and RC to the same instance when they run.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		// Holder for the handle, which becomes available only after send returns and is read later
		// by onStart.
		final AtomicReference<HttpHandler<String>> handRef = new AtomicReference<HttpHandler<String>>();
		String url;
		if (uriBody != null && uriBody.getUriList() != null) {
			url = StringFnUtils.getUrl(activity, urlid, uriBody.getUriList());
		} else {
			url = StringFnUtils.getUrl(activity, urlid);
		}
		if (uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams()
					.getQueryStringParams();
			if (lqpair != null) {
				for (NameValuePair pair : lqpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if (lbpair != null) {
				for (NameValuePair pair : lbpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
		}
		
		// NE is the only result key written before this method returns; everything else depends on
		// when the callbacks run.
		daMap.put("NE", HttpSetting.instance(activity));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}

		// Nothing in this method waits for the callbacks, so callers must not expect RQS or S in
		// the map right after the call returns.
		finalHttpHand = HttpSetting.http.send(method, url, uriBody.getParams(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (loadshow) {
							activity.dismissCircleLoading();
							activity.dismissTextLoading();
						}
						LogUtils.e("状态码:" + exception.getExceptionCode());
						LogUtils.e("弹出异常", exception);
						LogUtils.e("异常信息：" + msg);
						// No dispatch follows: the failure result is left in the map for whoever
						// holds it.
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> Response) {
						if (loadshow) {
							activity.dismissCircleLoading();
							activity.dismissTextLoading();
						}
						LogUtils.e("返回信息：" + Response.result);
						// Same parsing rules as the callback variants, but the result is only
						// written into the map and no ResultRecall is called.
						daMap.put("RQS", true);
						if (StringFnUtils.isNotEmpty(Response.result)) {
							try {
								BaseEntity rq = JSON.parseObject(
										Response.result, BaseEntity.class);
								if (rq.getStatus() == 1) {
									daMap.put("S", true);
									daMap.put("R", rq.getData());
								} else {
									daMap.put("S", false);
									daMap.put("RC", rq.getStatus());
									daMap.put("R", rq.getMsg());
								}
							} catch (Exception e) {
								LogUtils.e("解析数据异常", e);
								daMap.put("S", false);
								daMap.put("RC", -1);
								daMap.put("R", "数据解析失败");
							}
						} else {
							daMap.put("S", false);
							daMap.put("RC", -1);
							daMap.put("R", "请求结果为空");
						}
					}
					
					// Cancel records RQS false and the cancelled message in the map and dismisses
					// any loading view, but notifies no one.
					public void onCancelled() {
						super.onCancelled();
						if (loadshow) {
							activity.dismissCircleLoading();
							activity.dismissTextLoading();
						}
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求被取消");
					};
					
					public void onStart() {
						super.onStart();
						LogUtils.e("访问url:" + getRequestUrl());
						if (loadshow) {
							if (StringFnUtils.isNotEmpty(description)) {
								// The text loading view is chosen when a description is given;
								// otherwise the circle view is shown, and both receive the handle
								// read from handRef.
								activity.showTextLoading(description, handRef.get());
							} else {
								activity.showCircleLoading(handRef.get());
							}
						}
					};
				});
		handRef.set(finalHttpHand);
		httpHandler = finalHttpHand;
		// The map is returned while the request may still be in flight; its contents change once a
		// callback runs.
		return daMap;
	}
	
	

	/**
	 * Fragment Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentPostData(final BaseFragment fragment,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean show, String description, ResultRecall interf) {
		// Fragment POST overload; the caller sets both the loading flag and the description.
		getFragmentData(fragment, HttpMethod.POST, uriBody, urlid, httpHandler,
				show, description, interf);
	}
	
	/**
	 * Fragment Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentPostData(final BaseFragment fragment,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, String description, ResultRecall interf) {
		// Fragment POST with loading forced on, so the description alone picks the text or circle
		// view.
		getFragmentData(fragment, HttpMethod.POST, uriBody, urlid, httpHandler,
				true, description, interf);
	}
	
	
	/**
	 * Fragment Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentPostData(final BaseFragment fragment,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean loadshow, ResultRecall interf) {
		// Fragment POST with no description, so a shown loading view is the circle one.
		getFragmentData(fragment, HttpMethod.POST, uriBody, urlid, httpHandler,
				loadshow, "", interf);
	}

	/**
	 * Fragment get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentGetData(final BaseFragment fragment,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean show, String description, ResultRecall interf) {
		// Fragment GET overload with both the loading flag and the description from the caller.
		getFragmentData(fragment, HttpMethod.GET, uriBody, urlid, httpHandler,
				show, description, interf);
	}
	
	/**
	 * Fragment get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentGetData(final BaseFragment fragment,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, String description, ResultRecall interf) {
		// Fragment GET with loading always shown.
		getFragmentData(fragment, HttpMethod.GET, uriBody, urlid, httpHandler,
				true, description, interf);
	}
	
	/**
	 * Fragment get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentGetData(final BaseFragment fragment,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, boolean loadshow, ResultRecall interf) {
		// Fragment GET with an empty description.
		getFragmentData(fragment, HttpMethod.GET, uriBody, urlid, httpHandler,
				loadshow, "", interf);
	}

	/**
	 * Fragment 获取数据
	 * 
	 * @param method
	 *            请求方式
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static void getFragmentData(final BaseFragment fragment,
			HttpMethod method, RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, final boolean loadshow, final String description, final ResultRecall interf) {
		
		// Same flow as getActivityData, except that the fragment supplies the loading views and
		// fragment.getActivity() supplies the context for getUrl and HttpSetting.instance; Android
		// returns null from getActivity when the fragment is not attached.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		final AtomicReference<HttpHandler<String>> handRef = new AtomicReference<HttpHandler<String>>();
		String url;
		if (uriBody != null && uriBody.getUriList() != null) {
			url = StringFnUtils.getUrl(fragment.getActivity(), urlid, uriBody.getUriList());
		} else {
			url = StringFnUtils.getUrl(fragment.getActivity(), urlid);
		}
		if (uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams()
					.getQueryStringParams();
			if (lqpair != null) {
				for (NameValuePair pair : lqpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if (lbpair != null) {
				for (NameValuePair pair : lbpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:"
							+ pair.getValue());
				}
			}
		}
		
		// NE comes from the fragment's activity and is stored before sending, because the failure
		// and cancel paths rely on it.
		daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}

		// The handle reaches onStart through handRef, because the callback object exists before
		// send returns it.
		finalHttpHand = HttpSetting.http.send(method, url, uriBody.getParams(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// The fragment's own dismiss methods are called for both views, whichever
						// one was shown.
						if (loadshow) {
							fragment.dismissCircleLoading();
							fragment.dismissTextLoading();
						}
						LogUtils.e("状态码:" + exception.getExceptionCode());
						LogUtils.e("弹出异常", exception);
						LogUtils.e("异常信息：" + msg);
						// Failure records RQS false without RC; resultBackHandle then chooses
						// between the network-unavailable message and R based on NE.
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求失败");
						resultBackHandle(daMap, interf);
					}

					@Override
					public void onSuccess(ResponseInfo<String> Response) {
						if (loadshow) {
							fragment.dismissCircleLoading();
							fragment.dismissTextLoading();
						}
						LogUtils.e("返回信息：" + Response.result);
						daMap.put("RQS", true);
						if (StringFnUtils.isNotEmpty(Response.result)) {
							try {
								BaseEntity rq = JSON.parseObject(
										Response.result, BaseEntity.class);
								// Status 1 gives S true with the parsed data; any other status is
								// kept in RC so that 1003 and 1004 can be routed to unauthorized.
								if (rq.getStatus() == 1) {
									daMap.put("S", true);
									daMap.put("R", rq.getData());
								} else {
									daMap.put("S", false);
									daMap.put("RC", rq.getStatus());
									daMap.put("R", rq.getMsg());
								}
							} catch (Exception e) {
								LogUtils.e("解析数据异常", e);
								daMap.put("S", false);
								daMap.put("RC", -1);
								daMap.put("R", "数据解析失败");
							}
						} else {
							daMap.put("S", false);
							daMap.put("RC", -1);
							daMap.put("R", "请求结果为空");
						}
						// Results are dispatched only after the map is fully populated for the
						// branch taken.
						resultBackHandle(daMap, interf);
					}
					
					public void onCancelled() {
						super.onCancelled();
						if (loadshow) {
							fragment.dismissCircleLoading();
							fragment.dismissTextLoading();
						}
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求被取消");
						resultBackHandle(daMap, interf);
					};
					
					// Logs the URL, then shows the fragment's text loading view when a description
					// is given, or the circle view otherwise.
					public void onStart() {
						super.onStart();
						LogUtils.e("访问url:" + getRequestUrl());
						if (loadshow) {
							if (StringFnUtils.isNotEmpty(description)) {
								fragment.showTextLoading(description, handRef.get());
							} else {
								fragment.showCircleLoading(handRef.get());
							}
						}
					};
				});
		handRef.set(finalHttpHand);
		httpHandler = finalHttpHand;
	}

	/**
	 * Fragment Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getFragmentPostMapData(
			BaseFragment fragment, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, String description) {
		// Map-returning fragment POST with loading always on and a caller-supplied description.
		return getFragmentMapData(fragment, HttpMethod.POST, uriBody, urlid,
				httpHandler, true, description);
	}

	/**
	 * Fragment Post获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getFragmentPostMapData(
			BaseFragment fragment, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, boolean show) {
		// Fragment POST returning the map, with the loading flag from the caller and no
		// description.
		return getFragmentMapData(fragment, HttpMethod.POST, uriBody, urlid,
				httpHandler, show, "");
	}

	/**
	 * Fragment get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getFragmentMapData(
			BaseFragment fragment, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, String description) {
		// Despite the name lacking Get, this overload sends with GET, with loading always on.
		return getFragmentMapData(fragment, HttpMethod.GET, uriBody, urlid,
				httpHandler, true, description);
	}

	/**
	 * Fragment get获取数据
	 * 
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getFragmentMapData(
			BaseFragment fragment, RequestUriBody uriBody,
			int urlid, HttpHandler<String> httpHandler, boolean loadshow) {
		// Also sends with GET, using the caller's loading flag and an empty description.
		return getFragmentMapData(fragment, HttpMethod.GET, uriBody, urlid,
				httpHandler, loadshow, "");
	}

	/**
	 * Fragment 获取数据
	 * 
	 * @param method
	 *            请求方式
	 * @param uriBody
	 *            请求内容
	 * @param urlid
	 *            请求地址
	 * @param httpHandler
	 *            请求句柄
	 */
	public static Map<String, Object> getFragmentMapData(
			final BaseFragment fragment, HttpMethod method,
			RequestUriBody uriBody, int urlid,
			HttpHandler<String> httpHandler, final boolean loadshow, final String description) {

		// The returned map is filled in asynchronously by the callbacks; at return only NE is
		// known to be present.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		final AtomicReference<HttpHandler<String>> handRef = new AtomicReference<HttpHandler<String>>();
		String url;
		if (uriBody != null && uriBody.getUriList() != null) {
			url = StringFnUtils.getUrl(fragment.getActivity(), urlid, uriBody.getUriList());
		} else {
			url = StringFnUtils.getUrl(fragment.getActivity(), urlid);
		}
		if (uriBody != null && uriBody.getParams() != null) {
			List<NameValuePair> lqpair = uriBody.getParams()
					.getQueryStringParams();
			if (lqpair != null) {
				for (NameValuePair pair : lqpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:" + pair.getValue());
				}
			}
			List<NameValuePair> lbpair = uriBody.getParams().getBodyParams();
			if (lbpair != null) {
				for (NameValuePair pair : lbpair) {
					LogUtils.e("参数名称:" + pair.getName() + "   参数值:" + pair.getValue());
				}
			}
		}
		
		// NE is computed from the fragment's activity before the request is sent.
		daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
		
		if (uriBody == null) {
			uriBody = new RequestUriBody();
		}

		finalHttpHand = HttpSetting.http.send(method, url, uriBody.getParams(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (loadshow) {
							fragment.dismissCircleLoading();
							fragment.dismissTextLoading();
						}
						LogUtils.e("状态码:" + exception.getExceptionCode());
						LogUtils.e("弹出异常", exception);
						LogUtils.e("异常信息：" + msg);
						// The failure result stays in the map; no ResultRecall is called in this
						// variant.
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> Response) {
						if (loadshow) {
							fragment.dismissCircleLoading();
							fragment.dismissTextLoading();
						}
						LogUtils.e("返回信息：" + Response.result);
						daMap.put("RQS", true);
						if (StringFnUtils.isNotEmpty(Response.result)) {
							try {
								BaseEntity rq = JSON.parseObject(
										Response.result, BaseEntity.class);
								// Status 1 gives S true; any other status is kept in RC and the
								// server message becomes R.
								if (rq.getStatus() == 1) {
									daMap.put("S", true);
									daMap.put("R", rq.getData());
								} else {
									daMap.put("S", false);
									daMap.put("RC", rq.getStatus());
									daMap.put("R", rq.getMsg());
								}
							} catch (Exception e) {
								LogUtils.e("解析数据异常", e);
								daMap.put("S", false);
								daMap.put("RC", -1);
								daMap.put("R", "数据解析失败");
							}
						} else {
							daMap.put("S", false);
							daMap.put("RC", -1);
							daMap.put("R", "请求结果为空");
						}
					}
					
					// Cancel records the cancelled state in the map and clears the loading view
					// when one was shown.
					public void onCancelled() {
						super.onCancelled();
						if (loadshow) {
							fragment.dismissCircleLoading();
							fragment.dismissTextLoading();
						}
						daMap.put("RQS", false);
						daMap.put("S", false);
						daMap.put("R", "网络请求被取消");
					};
					
					public void onStart() {
						super.onStart();
						LogUtils.e("访问url:" + getRequestUrl());
						if (loadshow) {
							if (StringFnUtils.isNotEmpty(description)) {
								fragment.showTextLoading(description, handRef.get());
							} else {
								fragment.showCircleLoading(handRef.get());
							}
						}
					};
				});
		// The handle is placed in the holder once send returns it, where onStart reads it.
		handRef.set(finalHttpHand);
		httpHandler = finalHttpHand;
		// The caller receives the live map that the callbacks will write into later.
		return daMap;
	}

	/**
	 * 结果返回处理
	 * 
	 * @param dMap
	 *            返回处理
	 */
	 public static void resultBackHandle(Map<String, Object> dMap,
	 ResultRecall interf) {
	 // The map must hold a Boolean RQS; S is needed when RQS is true, RC when S is false, and NE
	 // when RQS is false, or unboxing or toString fails.
	 if (((Boolean) dMap.get("RQS"))) {
	 if (((Boolean) dMap.get("S"))) {
	 // Success passes only R, which is the parsed data, to resultSuccess.
	 interf.resultSuccess(dMap.get("R"));
	 } else if (("1003".equals(dMap.get("RC").toString()) | "1004"
	 .equals(dMap.get("RC").toString()))) {
	 // RC is compared as text, so an Integer 1003 or 1004 from getStatus matches; the
	 // non-short-circuit | evaluates both toString calls, and RC is always set on this branch.
	 interf.unauthorized(dMap.get("RC"));
	 } else {
	 // Example: RC 5 with R set to the server message leads to resultFailed(5, message); parse and
	 // empty-body failures arrive here with RC -1.
	 interf.resultFailed(dMap.get("RC"), dMap.get("R"));
	 }
	 } else {
	 // When RQS is false, NE decides the message: true gives the fixed text "current network
	 // unavailable, please check your network settings" instead of R.
	 if (((Boolean) dMap.get("NE"))) {
	 interf.requestFailed("当前网络不可用，请检查你的网络设置");
	 } else {
	 // Otherwise the failure or cancel text stored in R is reported through requestFailed.
	 interf.requestFailed(dMap.get("R"));
	 }
	 }
	 }
	
	//HttpClient请求
	public static Map<String, Object> executeActivity(BaseActivity activity,
			List<NameValuePair> postParameters, int urlid) {

		// Runs on the calling thread and returns only once the reply has been read and parsed, or
		// an exception has been caught.
		Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;

		try {
			// The address is set through setURI below, so an invalid URL throws URISyntaxException
			// and lands in the catch as a request failure.
			HttpPost request = new HttpPost();
			// 获取路径
			String url = StringFnUtils.getUrl(activity, urlid);
			LogUtils.e("请求Url地址:" + url);
			request.setURI(new URI(url));
			// The Charset header is sent alongside the form entity, which is encoded as UTF-8.
			request.setHeader("Charset", "UTF-8");
			// Parameters are sent as a URL-encoded form body using UTF-8.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters, HTTP.UTF_8);
			request.setEntity(formEntity);

			// NE is written only after the URL and entity were built, so an exception raised
			// before this point leaves the map without NE.
			daMap.put("NE", HttpSetting.instance(activity));
			
			// Executes synchronously on the shared HttpClient taken from HttpSetting.http.
			HttpResponse response = HttpSetting.http.getHttpClient().execute(
					request);
			// No charset is given to InputStreamReader, so the body is decoded with the platform
			// default charset.
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			// readLine strips line terminators, so a body of "a\nb" is accumulated as "ab".
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			LogUtils.e("数据：" + strBuffer.toString());
			// RQS becomes true as soon as the body has been fully read, before it is parsed.
			daMap.put("RQS", true);
			if (StringFnUtils.isNotEmpty(strBuffer.toString())) {
				try {
					BaseEntity rq = JSON.parseObject(strBuffer.toString(),
							BaseEntity.class);
					// Status 1 is success with the data as R; any other status is stored as RC
					// with the server message.
					if (rq.getStatus() == 1) {
						daMap.put("S", true);
						daMap.put("R", rq.getData());
					} else {
						daMap.put("S", false);
						daMap.put("RC", rq.getStatus());
						daMap.put("R", rq.getMsg());
					}
				} catch (Exception e) {
					LogUtils.e("解析数据异常", e);
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "数据解析失败");
				}
			} else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "请求结果为空");
			}

		} catch (Exception e) {
			// Any failure in building, sending or reading the request ends up here, with RQS false
			// and no RC.
			LogUtils.e("Activty中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");

		} finally {
			// The reader is closed only if it was created, and a failure to close is logged rather
			// than rethrown, so the map is still returned.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Activty中http请求io关闭异常", e);
				}
			}
		}
		// The map is complete at return, unlike the asynchronous Map variants.
		return daMap;
	}
	
	//HttpClient请求
	public static Map<String, Object> executeActivity(BaseActivity activity,
			int urlid) {

		// Sends a POST with no body entity; apart from that it follows the steps of the variant
		// above.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;

		try {
			HttpPost request = new HttpPost();
			// 获取路径
			String url = StringFnUtils.getUrl(activity, urlid);
			LogUtils.e("请求Url地址:" + url);
			request.setURI(new URI(url));
			request.setHeader("Charset", "UTF-8");
			
			// NE is stored just before execute; an exception from the URI step leaves it absent.
			daMap.put("NE", HttpSetting.instance(activity));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(
					request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			// Lines are joined without separators, because readLine drops line terminators.
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			LogUtils.e("数据：" + strBuffer.toString());
			daMap.put("RQS", true);
			if (StringFnUtils.isNotEmpty(strBuffer.toString())) {
				try {
					BaseEntity rq = JSON.parseObject(strBuffer.toString(),
							BaseEntity.class);
					// Same status rule: 1 means success, anything else becomes RC with the
					// message.
					if (rq.getStatus() == 1) {
						daMap.put("S", true);
						daMap.put("R", rq.getData());
					} else {
						daMap.put("S", false);
						daMap.put("RC", rq.getStatus());
						daMap.put("R", rq.getMsg());
					}
				} catch (Exception e) {
					LogUtils.e("解析数据异常", e);
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "数据解析失败");
				}
			} else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "请求结果为空");
			}

		} catch (Exception e) {
			// Exceptions give RQS false with "request failed"; RC is not set.
			LogUtils.e("Activty中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Activty中http请求io关闭异常", e);
				}
			}
		}
		// Returns the fully populated map to the caller.
		return daMap;
	}
	
	//HttpClient请求
	public static void executeActivity(BaseActivity activity,
			List<NameValuePair> postParameters, int urlid, ResultRecall interf) {
		
		// Synchronous POST that dispatches through resultBackHandle instead of returning the map.
		Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		
		try {
			HttpPost request = new HttpPost();
			// 获取路径
			String url = StringFnUtils.getUrl(activity, urlid);
			LogUtils.e("请求Url地址:" + url);
			request.setURI(new URI(url));
			request.setHeader("Charset", "UTF-8");
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters, HTTP.UTF_8);
			request.setEntity(formEntity);
			// NE is set only after the form entity is built; the catch block below supplies a
			// value if this line was never reached.
			daMap.put("NE", HttpSetting.instance(activity));
			HttpResponse response = HttpSetting.http.getHttpClient().execute(
					request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			
			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			LogUtils.e("数据：" + strBuffer.toString());
			// RQS true marks that a body was read; S and RC then describe whether it could be
			// used.
			daMap.put("RQS", true);
			if (StringFnUtils.isNotEmpty(strBuffer.toString())) {
				try {
					BaseEntity rq = JSON.parseObject(strBuffer.toString(),
							BaseEntity.class);
					if (rq.getStatus() == 1) {
						daMap.put("S", true);
						daMap.put("R", rq.getData());
					} else {
						daMap.put("S", false);
						daMap.put("RC", rq.getStatus());
						daMap.put("R", rq.getMsg());
					}
				} catch (Exception e) {
					LogUtils.e("解析数据异常", e);
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "数据解析失败");
				}
			} else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "请求结果为空");
			}
			// Dispatch happens inside the try, after the map has been filled for the parse
			// outcome.
			resultBackHandle(daMap, interf);
		} catch (Exception e) {
			LogUtils.e("Activty中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
			// resultBackHandle unboxes NE when RQS is false, so NE defaults to false when the
			// exception came before it was set; this routes the message to R, "request failed".
			if (!daMap.containsKey("NE")) {
				daMap.put("NE", false);
			}
			resultBackHandle(daMap, interf);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Activty中http请求io关闭异常", e);
				}
			}
		}
		
	}
	
	//HttpClient请求
	public static Map<String, Object> executeFragemt(BaseFragment fragment,
			List<NameValuePair> postParameters, int urlid) {
		
		// Fragment counterpart of the synchronous form POST; the context for getUrl and
		// HttpSetting.instance comes from fragment.getActivity().
		Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;

		try {
			HttpPost request = new HttpPost();
			// 获取路径
			String url = StringFnUtils.getUrl(fragment.getActivity(), urlid);
			LogUtils.e("请求Url地址:" + url);
			request.setURI(new URI(url));
			request.setHeader("Charset", "UTF-8");
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters, HTTP.UTF_8);
			request.setEntity(formEntity);
			// NE is recorded from the fragment's activity before execute; earlier exceptions leave
			// it unset in the returned map.
			daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
			
			HttpResponse response = HttpSetting.http.getHttpClient().execute(
					request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			// The body is read line by line and concatenated, losing line breaks.
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			LogUtils.e("数据：" + strBuffer.toString());
			daMap.put("RQS", true);
			if (StringFnUtils.isNotEmpty(strBuffer.toString())) {
				try {
					BaseEntity rq = JSON.parseObject(strBuffer.toString(),
							BaseEntity.class);
					// Status 1 means success with the data; any other status becomes RC with the
					// server message.
					if (rq.getStatus() == 1) {
						daMap.put("S", true);
						daMap.put("R", rq.getData());
					} else {
						daMap.put("S", false);
						daMap.put("RC", rq.getStatus());
						daMap.put("R", rq.getMsg());
					}
				} catch (Exception e) {
					LogUtils.e("解析数据异常", e);
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "数据解析失败");
				}
			} else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "请求结果为空");
			}

		} catch (Exception e) {
			// Any exception yields RQS false with "request failed" and no RC.
			LogUtils.e("Fragment中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");

		} finally {
			// Close failures are only logged, so the map is returned regardless.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Fragment中http请求io关闭异常", e);
				}
			}
		}
		return daMap;
	}
	
	//HttpClient请求
	public static Map<String, Object> executeFragemt(BaseFragment fragment,
			int urlid) {

		// Fragment POST with no form entity, otherwise the same steps as the form variant.
		final Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;

		try {
			HttpPost request = new HttpPost();
			// 获取路径
			String url = StringFnUtils.getUrl(fragment.getActivity(), urlid);
			LogUtils.e("请求Url地址:" + url);
			request.setURI(new URI(url));
			request.setHeader("Charset", "UTF-8");
			// NE is placed right before execute, so a URI exception leaves it missing from the
			// returned map.
			daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
			HttpResponse response = HttpSetting.http.getHttpClient().execute(
					request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			LogUtils.e("数据：" + strBuffer.toString());
			daMap.put("RQS", true);
			if (StringFnUtils.isNotEmpty(strBuffer.toString())) {
				try {
					BaseEntity rq = JSON.parseObject(strBuffer.toString(),
							BaseEntity.class);
					// Same status rule: 1 is success, anything else is stored as RC with the
					// message.
					if (rq.getStatus() == 1) {
						daMap.put("S", true);
						daMap.put("R", rq.getData());
					} else {
						daMap.put("S", false);
						daMap.put("RC", rq.getStatus());
						daMap.put("R", rq.getMsg());
					}
				} catch (Exception e) {
					LogUtils.e("解析数据异常", e);
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "数据解析失败");
				}
			} else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "请求结果为空");
			}

		} catch (Exception e) {
			// Exceptions are reported as RQS false and S false with "request failed".
			LogUtils.e("Fragment中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Fragment中http请求io关闭异常", e);
				}
			}
		}
		// The map is complete when returned.
		return daMap;
	}
	
	//HttpClient请求
	public static void executeFragemt(BaseFragment fragment,
			List<NameValuePair> postParameters, int urlid, ResultRecall interf) {
		
		// Fragment counterpart of the synchronous form POST that reports through ResultRecall.
		Map<String, Object> daMap = new HashMap<String, Object>();
		BufferedReader reader = null;
		
		try {
			HttpPost request = new HttpPost();
			// 获取路径
			String url = StringFnUtils.getUrl(fragment.getActivity(), urlid);
			LogUtils.e("请求Url地址:" + url);
			request.setURI(new URI(url));
			request.setHeader("Charset", "UTF-8");
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters, HTTP.UTF_8);
			request.setEntity(formEntity);
			// NE comes from the fragment's activity after the entity has been built.
			daMap.put("NE", HttpSetting.instance(fragment.getActivity()));
			HttpResponse response = HttpSetting.http.getHttpClient().execute(
					request);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuffer strBuffer = new StringBuffer("");
			String line = "";
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			LogUtils.e("数据：" + strBuffer.toString());
			daMap.put("RQS", true);
			if (StringFnUtils.isNotEmpty(strBuffer.toString())) {
				try {
					BaseEntity rq = JSON.parseObject(strBuffer.toString(),
							BaseEntity.class);
					// Status 1 means success; other values become RC so that resultBackHandle can
					// route 1003 and 1004 to unauthorized.
					if (rq.getStatus() == 1) {
						daMap.put("S", true);
						daMap.put("R", rq.getData());
					} else {
						daMap.put("S", false);
						daMap.put("RC", rq.getStatus());
						daMap.put("R", rq.getMsg());
					}
				} catch (Exception e) {
					LogUtils.e("解析数据异常", e);
					daMap.put("S", false);
					daMap.put("RC", -1);
					daMap.put("R", "数据解析失败");
				}
			} else {
				daMap.put("S", false);
				daMap.put("RC", -1);
				daMap.put("R", "请求结果为空");
			}
			// Dispatch runs after parsing, inside the try block.
			resultBackHandle(daMap, interf);
		} catch (Exception e) {
			LogUtils.e("Fragment中http请求异常", e);
			daMap.put("RQS", false);
			daMap.put("S", false);
			daMap.put("R", "请求失败");
			// Supplies NE when the exception came before it was set, because resultBackHandle
			// unboxes NE whenever RQS is false.
			if (!daMap.containsKey("NE")) {
				daMap.put("NE", false);
			}
			resultBackHandle(daMap, interf);
		} finally {
			// The reader is closed in finally and close errors are only logged.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.e("Fragment中http请求io关闭异常", e);
				}
			}
		}
	}
	
	
	/**
	 * Holds the handle returned by the latest send() from any method in this class. Every onStart
	 * passes its own request's locally kept handle to the loading view.
	 */
	private static HttpHandler<String> finalHttpHand = null;
}
