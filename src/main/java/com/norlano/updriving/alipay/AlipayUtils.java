/*
 * Pays through the Alipay SDK. AliPay builds the order string with getOrderInfo and signs it with
 * sign. It URL-encodes the signature, appends it with sign_type RSA and runs the SDK's PayTask on
 * a new thread. The raw result string reaches the caller's Handler in a message with what 1, which
 * PayResult can parse.
 */
package com.norlano.updriving.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼订单信息，用服务器给的私钥签名，在子线程调起支付，结果以 what=1 交给调用方的 Handler
 */
public class AlipayUtils {

	public static void AliPay(final Activity activity, final Handler handler, String subject, String body,
			String price, String outTradeNo, String partner, String seller, String notifyUrl, String rsaPrivate) {
		String orderInfo = getOrderInfo(subject, body, price, outTradeNo, partner, seller, notifyUrl);
		String sign = sign(orderInfo, rsaPrivate);
		try {
			// Base64 output can contain plus, slash and equals signs, so the signature is
			// URL-encoded before it goes into the parameter string.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks until the payment flow ends, so it runs on a separate thread and
		// passes its result back through the handler's looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 订单信息 */
	public static String getOrderInfo(String subject, String body, String price, String outTradeNo,
			String partner, String seller, String notifyUrl) {
		// Each value is wrapped in double quotes in key="value" pairs joined by ampersands; this
		// exact string is what gets signed.
		String orderInfo = "partner=\"" + partner + "\"";
		orderInfo += "&seller_id=\"" + seller + "\"";
		orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/** RSA(SHA1) 签名，私钥为 PKCS8 的 Base64 */
	public static String sign(String content, String privateKey) {
		try {
			// The key must be Base64 of a PKCS8 RSA private key; a bad key or any other failure is
			// printed and the method returns null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the signature.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
