package com.zendalia.wzry.utils;

import android.widget.Toast;

public class ToastUtil {

	/**
	 * One Toast is reused, so new text replaces the one shown; each call sets its own duration.
	 */
	private static Toast toast;
	private static Toast spareToast;
	
	/**
	 * Must run on the UI thread, since this method does not post there itself.
	 */
	public static void showShortToast(String text){
		if(toast==null){
			toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	public static void showLongToast(final String text){
		Analytics.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(toast==null){
					toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG);
				}
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
