/*
 * An AsyncTask that extracts a zip, password-protected or not, with zip4j on a background thread.
 * It then passes success and the path of libApplicationMain.so to the listener on the UI thread.
 * mainSoPath is static: unzip writes it in the background and onPostExecute reads it, so its value
 * is shared by all instances.
 */
package solib;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;

import rentebex.utils.SDKLog;

public class ZipExtractorTask extends AsyncTask<String, Void, Boolean> {
	/**
	 * Written by unzip and read by onPostExecute, and shared across instances.
	 */
	private static String mainSoPath;
	private Context mContext;
	private String mZipFilePath;
	private String mDestDirectory;
	private String mPassword;
	public interface OnExtractListener{
		void onExtract(boolean isSuccess, String returnObj);
	}
	private OnExtractListener mListener;
	public ZipExtractorTask(Context context, String zipFilePath, String unzipDestDirectory, String password) {
		super();
		mContext = context;
		mZipFilePath = zipFilePath;
		mDestDirectory = unzipDestDirectory;
		mPassword = password;
	}
	/**
	 * Set the listener before execute, because without one the result is dropped.
	 */
	public void setOnExtractListener(OnExtractListener li){
		mListener = li;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			unzip(mZipFilePath, mDestDirectory, mPassword);
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException becomes a false result, with the stack trace printed.
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mListener!=null){
			mListener.onExtract(result, mainSoPath);
		}
	}

	/**
	 * 解压到指定目录
	 *
	 * @param zipFile 压缩包路径
	 * @param destDir 解压路径
	 * @param password 解压密码
	 * @throws IOException
	 */
	private static void unzip(String zipFile, String destDir, String password) throws IOException {
		SDKLog.log("zip4j extractAll...");
		ZipFile zFile = new ZipFile(zipFile);
		// An empty string means no password. password must not be null, since toCharArray would
		// then fail.
		if (!"".equals(password))zFile.setPassword(password.toCharArray());
		zFile.extractAll(destDir, new UnzipParameters());
		List<FileHeader> headers = zFile.getFileHeaders();
		Iterator<FileHeader> its = headers.iterator();
		String fileName;
		// Reset before the scan so that an archive without the library reports null.
		mainSoPath = null;
		while (its.hasNext()){
			FileHeader item = its.next();
			fileName = item.getFileName();
			// Matches anywhere in the entry name, and when several entries match, the last header
			// wins. For example, "lib/arm64-v8a/libApplicationMain.so" becomes destDir + "/" +
			// that name.
			if (fileName!=null&&fileName.indexOf("libApplicationMain.so")!=-1){
				mainSoPath = destDir+ File.separator+fileName;
			}
		}
		zFile.close();
		SDKLog.log("mainSoPath=", mainSoPath);
		SDKLog.log("zip4j extract over.");
	}
}
