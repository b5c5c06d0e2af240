/*
 * Uploads photos and videos with IO.putFile, shrinking images larger than MAX_SIZE (2 MiB) first.
 * A small single photo and any video go straight to putFile. A larger single photo and every photo
 * list go through CompressImageTask, which re-encodes oversized files on a background thread and
 * then uploads each file in onPostExecute. A null or missing file, or a null or empty list, is
 * reported through callback.onFailure and nothing is uploaded.
 */
package com.lanmevan.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadPhotoHelper {
	
	//2M
	private final static double MAX_SIZE = 2 * 1024 * 1024;	
	
	/**
	 * Compares file.length() in bytes with MAX_SIZE, so a 2,097,153-byte file already takes the
	 * compress path.
	 */
	public static void uploadphoto(String uptoken,String key, File file, PutExtra extra, JSONObjectRet callback){		
		if (null == file || !file.exists()) {
			callback.onFailure(QiniuException.fileNotFound(file == null ? ""
					 : file.getName()));
			return;
		}
		
		if (file.length() > MAX_SIZE){
			final List<File> files = new ArrayList<File>(1);
			files.add(file);
			new CompressImageTask(uptoken,key,files,extra,callback).execute();
		}
		else{
			IO.putFile(uptoken,key, file, extra, callback);
		}		
	}	
	
	/**
	 * Always starts a task, even when every file is small, and files at or under MAX_SIZE are
	 * uploaded unchanged. Every file gets the same uptoken, key, extra and callback.
	 */
	public static void uploadphotos(String uptoken, String key, List<File> files, final PutExtra extra, final JSONObjectRet callback) {
		if (null == files || files.size() == 0) {
			callback.onFailure(QiniuException.fileNotFound("无文件"));
			return;
		}		
		new CompressImageTask(uptoken,key,files,extra,callback).execute();
	}
	
	public static void uploadVideo(String uptoken,String key, File file, PutExtra extra, JSONObjectRet callback){		
		if (null == file || !file.exists()) {
			callback.onFailure(QiniuException.fileNotFound(file == null ? ""
					 : file.getName()));
			return;
		}
		IO.putFile(uptoken,key, file, extra, callback);
	}
	
	/**
	 * Replaces the file with a JPEG written beside it. Quality is the size ratio: a 4 MiB file gives
	 * 2/4 × 100 = 50. Failures are only logged and leave the file as it was for the upload.
	 */
	private static void compressImage(File file) {
		try {
			int quality = (int) ((MAX_SIZE / file.length()) * 100); // 按目标大小与文件大小之比估算压缩质量
			android.graphics.Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			// decodeFile returns null for data it cannot decode, and the file is then left as it
			// was.
			if (bmp == null) {
				return;
			}
			// Output goes to a sibling .tmp file and replaces the original only when compress
			// reports success.
			File temp = new File(file.getPath() + ".tmp");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(temp));
			boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
			bmp.recycle();
			if (compressed) {
				temp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public static class CompressImageTask extends AsyncTask<File, Void, Void> {
		
		private String key;
		private String uptoken;
		private List<File> files;
		private PutExtra extra;
		private JSONObjectRet callback;
		public CompressImageTask(String uptoken,String key,List<File> files, PutExtra extra, JSONObjectRet callback){
			this.uptoken = uptoken;
			this.key  = key;
			this.files = files;
			this.extra = extra;
			this.callback = callback;
		}
		
		@Override
		protected Void doInBackground(File... params) {						
			for (File file : files){
				if (file != null && file.length() > MAX_SIZE)
					compressImage(file);
			}		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs after doInBackground finishes, so every oversized file has already been
			// rewritten or left as is before any upload starts.
			for (File file : files){
				IO.putFile(uptoken,key, file, extra, callback);
			}		
		}
	}
	
	
	
}
