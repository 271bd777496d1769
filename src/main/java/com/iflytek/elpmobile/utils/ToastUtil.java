/*
 * Shows short toasts, either the platform's plain text toast or one built from the custom_toast
 * layout in the framework_high_edu resources.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.framework_high_edu.R;

/**
 * 提示工具类
 */
public class ToastUtil {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 使用自定义布局 custom_toast 显示提示 */
	public static void showCustom(Context context, String msg) {
		// The view is inflated with no parent because the Toast owns it. The text must go into
		// tvToast, the id the tests check with showedCustomToast.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.tvToast)).setText(msg);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
