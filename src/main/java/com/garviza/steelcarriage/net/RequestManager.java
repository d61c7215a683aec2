/*
 * Holds the backend endpoint URLs, all built from one base address, and wraps each endpoint in a
 * static helper that fires an asynchronous request and returns nothing. Each helper follows the
 * same path: it builds or amends a parameter map, gets an OkHttpRequestExecutor for the given
 * RequestContext, captures the Gson result type in a TypeToken, and hands URL, parameters, the
 * context's request tag, that type and an int to doJsonHttpPost or uploadFilePost. Because every
 * request carries the context's tag, cancelRequestsByActivity can later drop those requests by
 * that same tag. List endpoints come in pairs: the refresh variant forces page 1, and the
 * load-more variant expects the caller to have already put pageNo in the map.
 */
package com.garviza.steelcarriage.net;

import android.text.TextUtils;

import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForRegResult;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForResetPwdResult;
import com.garviza.steelcarriage.net.data.account.ResetPwdFirstResult;
import com.garviza.steelcarriage.net.data.account.ResetPwdSecondResult;
import com.garviza.steelcarriage.net.data.account.SupplementResult;
import com.garviza.steelcarriage.net.data.account.ToLoginOrSupplementResult;
import com.garviza.steelcarriage.net.data.account.ToLogoutResult;
import com.garviza.steelcarriage.net.data.account.ToRegisterResult;
import com.garviza.steelcarriage.net.data.account.VersionResult;
import com.garviza.steelcarriage.net.data.offer.OfferDetailResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForDealLoadMoreResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForDealRefreshResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForOverdueLoadMoreResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForOverdueRefreshResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForSubmitLoadMoreResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForSubmitRefreshResult;
import com.garviza.steelcarriage.net.data.setting.CarTypeListResult;
import com.garviza.steelcarriage.net.data.setting.CommitRegCompleteResult;
import com.garviza.steelcarriage.net.data.setting.CompleteRegInfoResult;
import com.garviza.steelcarriage.net.data.setting.DoBiddingResult;
import com.garviza.steelcarriage.net.data.setting.MessageDetailResult;
import com.garviza.steelcarriage.net.data.setting.MessageListLoadMoreResult;
import com.garviza.steelcarriage.net.data.setting.MessageListRefreshResult;
import com.garviza.steelcarriage.net.data.setting.MessageUpdateResult;
import com.garviza.steelcarriage.net.data.setting.UnreadMsgCountResult;
import com.garviza.steelcarriage.net.data.supply.AreaResult;
import com.garviza.steelcarriage.net.data.supply.GoodsInfoResult;
import com.garviza.steelcarriage.net.data.supply.SupplyListLoadMoreResult;
import com.garviza.steelcarriage.net.data.supply.SupplyListRefreshResult;
import com.garviza.steelcarriage.net.data.waybill.CommitArrivalComfirmResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillDetailResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForArrivalRefreshResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForArrivaltLoadMoreResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForCompleteLoadMoreResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForCompleteRefreshResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForConductLoadMoreResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForConductRefreshResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * REQUEST_URL is read from the system property once, when the class initialises, with a built-in
 * fallback. Every other endpoint constant is concatenated from it at that same moment, so setting
 * the property later changes none of them. The class holds no mutable state; each helper is
 * independent and can be called from any RequestContext.
 */
public class RequestManager {
	/**
	 * 请求的公共URL
	 */
	public static final String REQUEST_URL 		= System.getProperty("steelcarriage.server.url", "https://app.freight.example/tsmobile");
	// 登录i和补登录
	public static final String REQUEST_TOLOGIN_OR_SUPPLEMENT 	= REQUEST_URL + "/m/login.do";
	// 登出
	public static final String REQUEST_TOLOGOUT 	= REQUEST_URL + "/m/logout.do";
	// 获取验证码（注册）
	public static final String REQUEST_GET_VERIFY_CODE_FOR_REG 	= REQUEST_URL + "/m/sendMobileCode.do";
	// 注册
	public static final String REQUEST_TO_REGISTER 	= REQUEST_URL + "/m/register.do";
	// 获取验证码（重置密码）
	public static final String REQUEST_GET_VERIFY_CODE_FOR_RESET_PWD 
													= REQUEST_URL + "/m/sendResetMobileCode.do";
	// 重置密码第一步
	public static final String REQUEST_TO_RESET_PASSWORD_1
													= REQUEST_URL + "/m/findPwd1.do";
	// 重置密码第二步
	public static final String REQUEST_TO_RESET_PASSWORD_2 	
													= REQUEST_URL + "/m/findPwd2.do";
	// 获取货源列表
	public static final String REQUEST_GOODS_SOURCE_LIST 
													= REQUEST_URL + "/mobile/carrier/goods/doGetGoodsSource.do";
	// 获得地区信息
	public static final String REQUEST_GET_AREA		= REQUEST_URL + "/mobile/area/getArea.do";
	// 车类型列表
	public static final String REQUEST_GET_CAR_TYPE	= REQUEST_URL + "/m/getCarTypList.do";
	// 版本信息
	public static final String REQUEST_VERSION 		= REQUEST_URL + "/m/version.do";
	// 报价列表接口
	public static final String REQUEST_OFFER_LIST	= REQUEST_URL + "/mobile/carrier/goods/list.do";
	// 报价详情接口
	public static final String REQUEST_OFFER_DETAIL	= REQUEST_URL + "/mobile/carrier/goods/view.do";
	// 在途列表接口
	public static final String REQUEST_WAYBILL_LIST	= REQUEST_URL + "/mobile/carrier/waybill/list.do";
	// 运单详情
	public static final String REQUEST_WAYBILL_DETAIL	= REQUEST_URL + "/mobile/carrier/waybill/info.do";
	// 获取货主信息
	public static final String REQUEST_GOODS_INFO = REQUEST_URL + "/mobile/carrier/goods/info.do";
	// 消息列表
	public static final String REQUEST_MESSAGE_LIST = REQUEST_URL + "/mobile/message/getMessageList.do";
	// 消息详情
	public static final String REQUEST_MESSAGE_DETAIL= REQUEST_URL + "/mobile/message/getMessageDetail.do";
	// 更新消息
	public static final String REQUEST_UPDATE_MESSAGE= REQUEST_URL + "/mobile/message/updateMessage.do";
	// 获取未读消息条数
	public static final String REQUEST_UNREAD_MSG_COUNT= REQUEST_URL + "/mobile/message/getMsgCount.do";
	// 完成注册，跳转时获取信息
	public static final String REQUEST_COMPLETE_REG_INFO= REQUEST_URL + "/m/info.do";
	// 完成注册，提交注册信息
	public static final String COMMIT_REG_COMPLETE= REQUEST_URL + "/m/regComplete.do";
	// 竞标
	public static final String REQUEST_DO_BIDDING= REQUEST_URL + "/mobile/carrier/goods/doBidding.do";
	// 运单提交接船确认书
	public static final String REQUEST_ARRIVAL_COMFIRM= REQUEST_URL + "/mobile/carrier/waybill/sendGoods.do";
	
	/**
	 * 取消指定的Activity相关的所有请求。
	 * 
	 * @param activity
	 *            要取消请求的Activity实例
	 */
	public static void cancelRequestsByActivity(RequestContext activity) {
		// Fetches the executor through the same getInstance path the request helpers use, so the
		// cancel is issued on the executor those helpers posted to.
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(activity);
		// Cancellation is by tag, not by URL. Every helper below posts with
		// context.getRequestTag(), so all requests sent through them with this same tag are
		// covered.
		executor.cancelRequestsByTag(activity.getRequestTag());
	}

	/**
	 * 获取不需要附带Session的URL列表。
	 */
	public static ArrayList<String> getAnonymousUrls() {
		// A new list is built on every call, so a caller may modify the returned list without
		// affecting later results.
		final ArrayList<String> anonymousUrls = new ArrayList<String>();
		// Login and the supplementary login share this one URL, so listing it once covers both
		// toLoginOrSupplement and supplement.
		anonymousUrls.add(REQUEST_TOLOGIN_OR_SUPPLEMENT);
		anonymousUrls.add(REQUEST_GET_VERIFY_CODE_FOR_REG);
		anonymousUrls.add(REQUEST_TO_REGISTER);
		anonymousUrls.add(REQUEST_GET_VERIFY_CODE_FOR_RESET_PWD);
		anonymousUrls.add(REQUEST_TO_RESET_PASSWORD_1);
		anonymousUrls.add(REQUEST_TO_RESET_PASSWORD_2);
		// Goods-source listing, area lookup, car types and version are listed too, while offer,
		// waybill, message and logout endpoints are not; ten URLs in all.
		anonymousUrls.add(REQUEST_GOODS_SOURCE_LIST);
		anonymousUrls.add(REQUEST_GET_AREA);
		anonymousUrls.add(REQUEST_GET_CAR_TYPE);
		anonymousUrls.add(REQUEST_VERSION);
		return anonymousUrls;
	}
	
	/**
	 * 获取未读消息条数
	 * @param context
	 * @param params
	 */
	public static void getUnreadMsgCount(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<UnreadMsgCountResult>() {
		}.getType();
		// The last argument is 0 here, as in most helpers; only getArea and getCarTypeList pass
		// 30.
		executor.doJsonHttpPost(REQUEST_UNREAD_MSG_COUNT, params,
				context.getRequestTag(), type, 0);
	}
	
	
	/**
	 * 登录
	 * 
	 * @param context 
	 * 		  RequestContext的实现类，程序中发起网络请求的activity
	 * @param params
	 */
	public static void toLoginOrSupplement(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// An anonymous TypeToken subclass carries the target type at runtime so the executor can
		// parse the response into ToLoginOrSupplementResult. For a plain, non-generic class like
		// this it stands for that class itself.
		final Type type = new TypeToken<ToLoginOrSupplementResult>() {
		}.getType();
		// The caller's map is sent as is; unlike supplement, no typ field is added here.
		executor.doJsonHttpPost(REQUEST_TOLOGIN_OR_SUPPLEMENT, params,
				context.getRequestTag(), type, 0);
	}
	/**
	 * 登出
	 * @param context
	 * @param params
	 */
	public static void toLogout(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// Logout only differs from login in URL and result type; the caller supplies whatever the
		// map must contain.
		final Type type = new TypeToken<ToLogoutResult>() {
		}.getType();
		executor.doJsonHttpPost(REQUEST_TOLOGOUT, params,
				context.getRequestTag(), type, 0);
	}
	/**
	 * 获取验证码(注册)
	 * @param context
	 * @param params
	 */
	public static void getVerifyCodeForRegister(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<GetVerifyCodeForRegResult>() {
		}.getType();
		// Parameters pass through untouched, so any key the registration code endpoint requires
		// must already be in the caller's map.
		executor.doJsonHttpPost(REQUEST_GET_VERIFY_CODE_FOR_REG, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 注册
	 * 
	 * @param context
	 * @param params
	 */
	public static void toRegister(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<ToRegisterResult>() {
		}.getType();
		// Sent with the caller's map unchanged; the result is parsed into ToRegisterResult by the
		// executor.
		executor.doJsonHttpPost(REQUEST_TO_REGISTER, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 获取验证码(重置密码)
	 * 
	 * @param context
	 * @param params
	 */
	public static void getVerifyCodeForResetPwd(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<GetVerifyCodeForResetPwdResult>() {
		}.getType();
		// Same pattern as the registration code request, but against the reset-password code URL
		// and parsed into GetVerifyCodeForResetPwdResult.
		executor.doJsonHttpPost(REQUEST_GET_VERIFY_CODE_FOR_RESET_PWD, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 重置密码 第一步
	 * 
	 * @param context
	 * @param params
	 */
	public static void toResetPwdFirst(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<ResetPwdFirstResult>() {
		}.getType();
		// First of the two reset steps; the two helpers are independent calls, so the caller is
		// responsible for running step one before step two.
		executor.doJsonHttpPost(REQUEST_TO_RESET_PASSWORD_1, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 重置密码 第二步
	 * 
	 * @param context
	 * @param params
	 */
	public static void toResetPwdSecond(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<ResetPwdSecondResult>() {
		}.getType();
		// Second reset step; nothing here checks that the first step ran or succeeded.
		executor.doJsonHttpPost(REQUEST_TO_RESET_PASSWORD_2, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 完成注册时获取信息
	 * 
	 * @param context
	 * @param userid
	 */
	public static void requestCompleteRegInfo(final RequestContext context, String userid) {
		// Builds its own map rather than taking one from the caller, so only the userid key is
		// ever sent.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// A null userid is stored as a null value, since HashMap accepts nulls; no check is made
		// here.
		params.put("userid", userid);
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<CompleteRegInfoResult>() {}.getType();
		// Parsed into CompleteRegInfoResult.
		executor.doJsonHttpPost(REQUEST_COMPLETE_REG_INFO, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 完成注册
	 * 
	 * @param context
	 */
	public static void commitRegComplete(final RequestContext context, String userId, String mbname, String logname, String cardno, String str02, String shno1url, String shno2url, String shno3url) {
		// The five text fields are always put, even when null or empty, unlike the file paths
		// below, which are filtered.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId);
		params.put("mbname", mbname);
		params.put("logname", logname);
		params.put("cardno", cardno);
		params.put("str02", str02);
		// File parts go in a separate map of form name to path, which uploadFilePost receives
		// apart from the text fields.
		final HashMap<String, String> fileMap = new HashMap<String, String>();
		// TextUtils.isEmpty is true for both null and "", so a missing path is simply left out
		// rather than sent as an empty part.
		if(!TextUtils.isEmpty(shno1url)) {
			fileMap.put("shno1url", shno1url);
		}
		if(!TextUtils.isEmpty(shno2url)) {
			fileMap.put("shno2url", shno2url);
		}
		if(!TextUtils.isEmpty(shno3url)) {
			// With all three paths empty the file map is empty, and the upload still runs with
			// only the text fields.
			fileMap.put("shno3url", shno3url);
		}
		
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<CommitRegCompleteResult>() {}.getType();
		// Multipart upload rather than doJsonHttpPost, because this is the only registration call
		// that carries files.
		executor.uploadFilePost(COMMIT_REG_COMPLETE, params, fileMap,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 刷新货源列表
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 * 		参数
	 * 		faddr01	
	 * 		    || 	否	|| 	   || 	  发站-省
	 * 		faddr02	
	 * 			|| 	否	|| 	   || 	  发–市
	 * 		faddr03 	
	 * 			|| 	否  || 	   || 	  发–县
	 * 		saddr11	
	 * 			|| 	否  || 	   || 	  收–省
	 * 		saddr12	
	 * 			|| 	否  || 	   || 	  收-市
	 * 		saddr13	
	 * 			|| 	否 	|| 	   || 	  收–县
	 * 		rqStart	
	 * 			|| 	否 	|| 	   || 	  发布日期
 	 *     	pageNo	
 	 *         	|| 	是 	|| 	   || 	  页号 
 	 * 		pageSize 	
 	 * 			|| 	是 	|| 	   || 	  每页尺码
	 */
	public static void getGoodsSourceListRefresh(final RequestContext context, int pageSize, String faddr01, String faddr02, String faddr03, String saddr11, String saddr12, String saddr13, String rqStart) {
		// Builds a fresh map, so only the filters given here reach the server.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// Each filter is added only when non-null and non-empty. For example, with faddr01 set to
		// some province value and every other filter null, the map ends up as faddr01, pageNo and
		// pageSize only.
		if(!TextUtils.isEmpty(faddr01)) {
			params.put("faddr01", faddr01);
		}
		if(!TextUtils.isEmpty(faddr02)) {
			params.put("faddr02", faddr02);
		}

		if(!TextUtils.isEmpty(faddr03)) {
			params.put("faddr03", faddr03);
		}

		if(!TextUtils.isEmpty(saddr11)) {
			params.put("saddr11", saddr11);
		}

		if(!TextUtils.isEmpty(saddr12)) {
			params.put("saddr12", saddr12);
		}

		if(!TextUtils.isEmpty(saddr13)) {
			params.put("saddr13", saddr13);
		}

		if(!TextUtils.isEmpty(rqStart)) {
			params.put("rqStart", rqStart);
		}
		// A refresh always asks for page 1, sent as the string "1", regardless of what was loaded
		// before.
		params.put("pageNo", "1");
		// pageSize arrives as an int and is sent as its decimal string; with pageSize 20 the value
		// is "20".
		params.put("pageSize", String.valueOf(pageSize));
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<SupplyListRefreshResult>() {}.getType();
		// Parsed into SupplyListRefreshResult, keeping refresh responses apart from load-more ones
		// on the same URL.
		executor.doJsonHttpPost(REQUEST_GOODS_SOURCE_LIST, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 加载更多货源列表
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 * 		参数
	 * 		faddr01	
	 * 		    || 	否	|| 	   || 	  发站-省
	 * 		faddr02	
	 * 			|| 	否	|| 	   || 	  发–市
	 * 		faddr03 	
	 * 			|| 	否  || 	   || 	  发–县
	 * 		saddr11	
	 * 			|| 	否  || 	   || 	  收–省
	 * 		saddr12	
	 * 			|| 	否  || 	   || 	  收-市
	 * 		saddr13	
	 * 			|| 	否 	|| 	   || 	  收–县
	 * 		rqStart	
	 * 			|| 	否 	|| 	   || 	  发布日期
 	 *     	pageNo	
 	 *         	|| 	是 	|| 	   || 	  页号 
 	 * 		pageSize 	
 	 * 			|| 	是 	|| 	   || 	  每页尺码
	 */
	public static void getGoodsSourceListLoadMore(final RequestContext context, int pageNo, int pageSize, String faddr01, String faddr02, String faddr03, String saddr11, String saddr12, String saddr13, String rqStart) {
		// Same filter handling as the refresh variant; the caller must pass the same filter values
		// as the last refresh so that later pages match it.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(faddr01)) {
			params.put("faddr01", faddr01);
		}
		if(!TextUtils.isEmpty(faddr02)) {
			params.put("faddr02", faddr02);
		}

		if(!TextUtils.isEmpty(faddr03)) {
			params.put("faddr03", faddr03);
		}

		if(!TextUtils.isEmpty(saddr11)) {
			params.put("saddr11", saddr11);
		}

		if(!TextUtils.isEmpty(saddr12)) {
			params.put("saddr12", saddr12);
		}

		if(!TextUtils.isEmpty(saddr13)) {
			params.put("saddr13", saddr13);
		}

		if(!TextUtils.isEmpty(rqStart)) {
			params.put("rqStart", rqStart);
		}
		// Unlike the refresh, the page number comes from the caller. To fetch the third page with
		// 20 per page, pass pageNo 3 and pageSize 20, which are sent as "3" and "20".
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<SupplyListLoadMoreResult>() {}.getType();
		// Same URL as the refresh, parsed into SupplyListLoadMoreResult instead.
		executor.doJsonHttpPost(REQUEST_GOODS_SOURCE_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 刷新报价列表之待提交
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshOfferListForSubmit(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferListForSubmitRefreshResult>() {}.getType();
		// These puts write into the caller's own map, so pageNo, status and pageSize stay in it
		// after the call and override any earlier values.
		params.put("pageNo", 1);
		// status 2 is the value this submit pair sends. The matching load-more below must send the
		// same value for its pages to belong to this list.
		params.put("status", 2);
		// The page size is fixed at 10 here and in the matching load-more; the caller cannot
		// change it.
		params.put("pageSize", 10);
		// Values here are Integers, not the strings the goods-source list uses.
		executor.doJsonHttpPost(REQUEST_OFFER_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多报价列表之待提交
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreOfferListForSubmit(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferListForSubmitLoadMoreResult>() {}.getType();
		// No pageNo is put: the caller must put the next page number before calling, or none is
		// sent at all.
		params.put("status", 2);
		// pageSize is forced to 10, matching the refresh, so page numbers from both calls count in
		// the same units.
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_OFFER_LIST, params,
				context.getRequestTag(), type, 0);
	}
	

	/**
	 * 刷新报价列表之在交易
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshOfferListForDeal(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferListForDealRefreshResult>() {}.getType();
		// Same shape as the submit refresh, with status 3 instead of 2, on the same offer list
		// URL.
		params.put("pageNo", 1);
		params.put("status", 3);
		params.put("pageSize", 10);
		// Parsed into OfferListForDealRefreshResult.
		executor.doJsonHttpPost(REQUEST_OFFER_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多报价列表之在交易
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreOfferListForDeal(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferListForDealLoadMoreResult>() {}.getType();
		// status 3 must match the deal refresh; pageNo again comes from the caller's map.
		params.put("status", 3);
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_OFFER_LIST, params,
				context.getRequestTag(), type, 0);
	}

	
	/**
	 * 刷新报价列表之已过期
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshOfferListForOverdue(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferListForOverdueRefreshResult>() {}.getType();
		// Overdue refresh: page 1, status 4, size 10, all written into the caller's map.
		params.put("pageNo", 1);
		params.put("status", 4);
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_OFFER_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多报价列表之已过期
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreOfferListForOverdue(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferListForOverdueLoadMoreResult>() {}.getType();
		// status 4 matches the overdue refresh; if the caller reuses one map across tabs, these
		// puts overwrite the status left by another tab.
		params.put("status", 4);
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_OFFER_LIST, params,
				context.getRequestTag(), type, 0);
	}

	
	/**
	 * 刷新在途列表之进行中
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshWaybillListForConduct(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillListForConductRefreshResult>() {}.getType();
		// Forces page 1 for the waybill conduct list.
		params.put("pageNo", 1);
		// opflag is sent as the string "60", not an Integer as status is in the offer lists; the
		// load-more pair sends the same string.
		params.put("opflag", "60");
		params.put("pageSize", 10);
		// Parsed into WaybillListForConductRefreshResult.
		executor.doJsonHttpPost(REQUEST_WAYBILL_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多在途列表之进行中
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreWaybillListForConduct(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillListForConductLoadMoreResult>() {}.getType();
		// The caller supplies pageNo; opflag and pageSize are forced to match the refresh.
		params.put("opflag", "60");
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_WAYBILL_LIST, params,
				context.getRequestTag(), type, 0);
	}

	
	/**
	 * 刷新在途列表之待到货
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshWaybillListForArrival(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillListForArrivalRefreshResult>() {}.getType();
		// Arrival refresh: page 1, opflag "70", size 10.
		params.put("pageNo", 1);
		params.put("opflag", "70");
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_WAYBILL_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多在途列表之待到货
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreWaybillListForArrival(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillListForArrivaltLoadMoreResult>() {}.getType();
		// opflag "70" matches the arrival refresh; the result type here is
		// WaybillListForArrivaltLoadMoreResult.
		params.put("opflag", "70");
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_WAYBILL_LIST, params,
				context.getRequestTag(), type, 0);
	}

	
	/**
	 * 刷新在途列表之已完成
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshWaybillListForComplete(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillListForCompleteRefreshResult>() {}.getType();
		// Complete refresh: page 1, opflag "90", size 10.
		params.put("pageNo", 1);
		params.put("opflag", "90");
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_WAYBILL_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多在途列表之已完成
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreWaybillListForComplete(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillListForCompleteLoadMoreResult>() {}.getType();
		// opflag "90" matches the complete refresh; pageNo comes from the caller.
		params.put("opflag", "90");
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_WAYBILL_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 提交收船确认
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void commitArrivalConfirm(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<CommitArrivalComfirmResult>() {}.getType();
		// Splits the image path out of the caller's map, because uploadFilePost takes file parts
		// separately from text fields.
		final Map<String, String> fileMap = new HashMap<String, String>();
		try{
			// If there is no imagePath key, get returns null and toString throws. The catch
			// swallows that before the remove runs, so params is left unchanged and fileMap stays
			// empty.
			fileMap.put("imagePath", params.get("imagePath").toString());
			// Removing the key keeps the path from also being sent as a text field; it also
			// changes the caller's map.
			params.remove("imagePath");
		}catch(Exception exception){
			
		}
		// Runs whether or not an image was found; with an empty fileMap only the text fields go
		// up.
		executor.uploadFilePost(REQUEST_ARRIVAL_COMFIRM, params, fileMap,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 获取货主信息
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 * 		hydm 			 		|| 	       || 是   || 	   
	 * 			|| 	会员代码
		userid 			 		|| 	       || 是   || 	   
		|| 	货主会员id
		waybillno 	
			|| 			|| 是   || 	   
			|| 	运单号
	 */
	public static void getGoodsInfo(final RequestContext context, String hydm, String userid, String waybillno) {
		// Builds its own map from the three arguments, so nothing else is sent.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hydm", hydm);
		params.put("userid", userid);
		// All three keys are always put, even when an argument is null.
		params.put("waybillno", waybillno);
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<GoodsInfoResult>() {}.getType();
		// Parsed into GoodsInfoResult.
		executor.doJsonHttpPost(REQUEST_GOODS_INFO, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 报价详情
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void getOfferDetail(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<OfferDetailResult>() {}.getType();
		// The caller's map is passed through unchanged; any offer identifier must already be in
		// it.
		executor.doJsonHttpPost(REQUEST_OFFER_DETAIL, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 运单详情
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void getWaybillDetail(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<WaybillDetailResult>() {}.getType();
		// Passed through unchanged and parsed into WaybillDetailResult.
		executor.doJsonHttpPost(REQUEST_WAYBILL_DETAIL, params,
				context.getRequestTag(), type, 0);
	}
	

	/**
	 * 刷新消息列表
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void refreshMessageList(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<MessageListRefreshResult>() {}.getType();
		// Forces page 1 in the caller's map; no status or opflag field exists for messages.
		params.put("pageNo", 1);
		// Message pages are also fixed at 10 items.
		params.put("pageSize", 10);
		executor.doJsonHttpPost(REQUEST_MESSAGE_LIST, params,
				context.getRequestTag(), type, 0);
	}

	/**
	 * 加载更多消息列表
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void loadMoreMessageList(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<MessageListLoadMoreResult>() {}.getType();
		// Only the size is forced; the caller must put pageNo for the next page.
		params.put("pageSize", 10);
		// Same URL as the refresh, parsed into MessageListLoadMoreResult.
		executor.doJsonHttpPost(REQUEST_MESSAGE_LIST, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 更新消息
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void updateMessage(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<MessageUpdateResult>() {}.getType();
		// Parameters are passed through unchanged and parsed into MessageUpdateResult.
		executor.doJsonHttpPost(REQUEST_UPDATE_MESSAGE, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 获取消息详情
	 * 
	 * @param context
	 * 		RequestContext的实现类，程序中发起网络请求的activity		
	 * @param params
	 */
	public static void getMessageDetail(final RequestContext context, HashMap<String, Object> params) {
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<MessageDetailResult>() {}.getType();
		// Parsed into MessageDetailResult.
		executor.doJsonHttpPost(REQUEST_MESSAGE_DETAIL, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 获取地区信息
	 * 
	 * @param context
	 *        RequestContext的实现类，程序中发起网络请求的activity
	 * @param father
	 */
	public static void getArea(final RequestContext context,
			String father) {
		// The only key sent is father; a null argument is stored as a null value.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("father", father);
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<AreaResult>() {
		}.getType();
		// Passes 30 as the final argument, where most helpers pass 0.
		executor.doJsonHttpPost(REQUEST_GET_AREA, params,
				context.getRequestTag(), type, 30);
	}
	
	/**
	 * 获取车类型列表
	 * 
	 * @param context
	 *        RequestContext的实现类，程序中发起网络请求的activity
	 */
	public static void getCarTypeList(final RequestContext context) {
		// An empty map, not null, is sent, since the car type request takes no parameters.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<CarTypeListResult>() {
		}.getType();
		// Also passes 30 as the final argument, like getArea.
		executor.doJsonHttpPost(REQUEST_GET_CAR_TYPE, params,
				context.getRequestTag(), type, 30);
	}
	
	/**
	 * 竞标
	 * 
	 * @param context
	 *        RequestContext的实现类，程序中发起网络请求的activity
	 */
	public static void doBidding(final RequestContext context, String waybillno, String price, String sl2, String flag04) {
		// Builds a fresh map from the arguments; every key is put even when its value is null.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("waybillno", waybillno);
		params.put("price", price);
		params.put("sl2", sl2);
		params.put("flag04", flag04);
		// tsflag0 is always "1" here; the caller cannot change it.
		params.put("tsflag0", "1");
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// 设置解析的目标类型
		final Type type = new TypeToken<DoBiddingResult>() {}.getType();
		// Parsed into DoBiddingResult.
		executor.doJsonHttpPost(REQUEST_DO_BIDDING, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 补登录
	 * @param context
	 */
	public static void supplement(final RequestContext context, String userId, String appId, String baiduUserId, 
			String channelId, String loginDq) {
		// Shares its URL with toLoginOrSupplement but builds its own fixed set of keys.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// userid holds the first argument, while userId below holds the third; the keys differ
		// only in case, so both are sent as separate fields.
		params.put("userid", userId);
		params.put("appId", appId);
		params.put("userId", baiduUserId);
		params.put("channelId", channelId);
		params.put("loginDq", loginDq);
		// typ is the Integer 2 on every call from this helper.
		params.put("typ", 2);
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// Parsed into SupplementResult rather than ToLoginOrSupplementResult, even though the URL
		// is the same.
		final Type type = new TypeToken<SupplementResult>() {
		}.getType();
		// Uses the same tag as every other helper, so cancelRequestsByActivity also cancels this
		// request.
		executor.doJsonHttpPost(REQUEST_TOLOGIN_OR_SUPPLEMENT, params,
				context.getRequestTag(), type, 0);
	}
	
	/**
	 * 版本信息
	 * @param context
	 */
	public static void version(final RequestContext context) {
		// An empty, non-null map; the version request takes no arguments.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// 获取RequestExecutor
		final OkHttpRequestExecutor executor = OkHttpRequestExecutor
				.getInstance(context);
		// Parsed into VersionResult.
		final Type type = new TypeToken<VersionResult>() {
		}.getType();
		// The version URL is in getAnonymousUrls.
		executor.doJsonHttpPost(REQUEST_VERSION, params,
				context.getRequestTag(), type, 0);
	}


}
