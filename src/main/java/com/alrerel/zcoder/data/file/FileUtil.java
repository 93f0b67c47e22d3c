/*
 * Saves Java-serialized objects as files in the app's internal files directory, reads them back,
 * and deletes them by name. Every method locks on one static object, so a save, a read and a
 * delete never overlap within the process, even across separate FileUtil instances.
 */
package com.alrerel.zcoder.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件操作类
 *
 */
public class FileUtil {
	private Context mContext;
	/**
	 * Static, so one lock is shared by every FileUtil instead of one per instance.
	 */
	private static final Object LOCK = new Object();
	
	public FileUtil(Context context){
		mContext = context;
	}
	
	/**
	 * 保存文件到本地包文件夹
	 * 
	 * @param fileName
	 * @param data
	 * @return
	 */
	public boolean save(String fileName, Object data) {
		synchronized (LOCK) {
			String path = mContext.getFilesDir() + "/";
			File file = new File(path);
			// The old file is deleted before writing, so a later read never returns stale data.
			file.mkdirs();
			File f = new File(file, fileName);
			// An existing file is removed first; when data is null nothing is written after that,
			// so saving null deletes the file and still returns true.
			if (f.exists()) {
				f.delete();
			}

			if (null != data) {
				FileOutputStream out = null;
				ObjectOutputStream deos = null;
				try {
					out = new FileOutputStream(f);
					deos = new ObjectOutputStream(out);
					deos.writeObject(data);
				} catch (Exception ex) {
					ex.printStackTrace();
					// The finally block still closes both streams before false reaches the caller.
					return false;
				} finally {
					try {
						if (deos != null) {
							deos.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return true;
		}
	}

	/**
	 * 从本地包文件夹读取文件中的信息
	 * 
	 * @param fileName 对象名称
	 * @return
	 */
	public Object readObject(String fileName) {
		synchronized (LOCK) {
			Object obj = null;
			File f = new File(mContext.getFilesDir(), fileName);
			// A missing file, or any exception while opening or deserializing it, leaves obj null,
			// so callers get null.
			if (f.exists()) {
				InputStream in = null;
				ObjectInputStream dein = null;
				try {
					in = new FileInputStream(f);
					dein = new ObjectInputStream(in);
					obj = dein.readObject();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						if (dein != null) {
							dein.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return obj;
		}
	}
	
	public boolean deleteCacheFile(String fileName){
		synchronized (LOCK) {
			File f = new File(mContext.getFilesDir(), fileName);
			if (f.exists()) {
				// Returns false both when no such file exists and when the delete itself fails.
				return f.delete();
			}else{
				return false;
			}
		}
	}
}
