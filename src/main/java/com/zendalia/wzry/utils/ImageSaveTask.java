/*
 * Writes a bitmap as a JPEG into the Download folder of external storage on an AsyncTask
 * background thread, then shows the returned message as a toast on the UI thread. saveBitmap's
 * message reaches showSaveResult, which compares it by string equality with the success text, so
 * both places must keep the same literal; only that case calls the SaveListener.
 */
package com.zendalia.wzry.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.zendalia.wzry.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageSaveTask extends AsyncTask<Bitmap, Integer, String> {
	/**
	 * Stays null unless setListener runs before the task ends; a null listener means no callback.
	 */
	private SaveListener listener;
	@Override
	protected String doInBackground(Bitmap... params) {
		return saveBitmap(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		showSaveResult(result);
	}
	public void setListener(SaveListener listener){
		this.listener=listener;
	}
	protected String saveBitmap(Bitmap... bitmaps){
		String result="";
		if (Analytics.checkSdCard(true)) {
			try {
				String path = Environment.getExternalStorageDirectory()
						.toString();
				// If mkdirs fails, the FileOutputStream below throws and the catch reports
				// failure.
				File dir = new File(path + "/Download");
				if (!dir.exists())
					dir.mkdirs();
				String imageTitle = new Date().getTime() + ".jpg";
				File pictureFile = new File(
						dir.getAbsolutePath(), imageTitle);
				FileOutputStream fileOutputStream = new FileOutputStream(
						pictureFile);
				// Only the first bitmap is used; a call with none throws here and the catch
				// reports failure.
				Bitmap bitmap = bitmaps[0];
				try {
					// A failed write makes compress return false.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream)) {
						throw new IOException("compress failed");
					}
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
				// 保存图片后发送广播通知更新数据库: the scan lets gallery apps see the new file.
				MyApplication.getMyContext().sendBroadcast(
						new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://"
										+ pictureFile.getAbsolutePath())));

				if (bitmap.isRecycled()) {
					bitmap.recycle();
				}
				result= "成功保存至相册";
			} catch (Exception e) {
				e.printStackTrace();
				result = "保存失败";
			}
		} 
		// When the storage check fails, result keeps its initial value, which matches neither
		// message, so the listener is not called.
		return result;
	}
	protected void showSaveResult(String result){
		ToastUtil.showShortToast(result);
		if(result.equals("成功保存至相册")&&listener!=null){
			listener.onSaved();
		}
	}
	public interface SaveListener{
		public void onSaved();
	}
}
