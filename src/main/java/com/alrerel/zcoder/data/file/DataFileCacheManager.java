package com.alrerel.zcoder.data.file;

import android.content.Context;

/**
 * 数据文件及内容缓存管理类
 * 文件缓存到 /data/data/pkgName/files/目录下
 *        
 */
public class DataFileCacheManager {
	private static DataFileCacheManager     mFileCache;
	
	private Context     mContext;
	private FileUtil    mFileUtil;
	
	public DataFileCacheManager(Context context){
		mContext = context; 
		mFileUtil= new FileUtil(mContext);
	}
	
	/**
	 * 获取缓存数据实例
	 * 
	 * @param context
	 * @return
	 */
	public static DataFileCacheManager getInstance(Context context){
		// Only the context of the first call is kept; later calls get the same instance whatever
		// context they pass.
		if (mFileCache == null){
			mFileCache = new DataFileCacheManager(context);
		}
		
		return mFileCache;
	}
	
	/**
	 * 保存数据到文件中
	 */
	public void saveData(Object data) {
		if (data != null){
			// The file name is the decimal hash of the class name, so one file per class; saving
			// another instance of the same class replaces it, and two classes whose names share a
			// hash overwrite each other.
			mFileUtil.save("" + data.getClass().getName().hashCode(), data);
		}
	}

	/**
	 * 读取文件指定文件中的信息
	 * @return
	 */
	public <T> T getData(Class<T> clazz) {
		T data = null;
		
		try {
			// Returns null when no file exists or reading fails, so callers must check for null.
			data = clazz.cast(mFileUtil.readObject("" + clazz.getName().hashCode()));
		} catch (Exception ex) {
			data = null;
			ex.printStackTrace();
		}
        return data;
	}
	
	
	
	
}
