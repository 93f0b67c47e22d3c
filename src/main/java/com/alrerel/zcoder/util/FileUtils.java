/*
 * Resolves file names against one base folder and creates, writes, checks and deletes files there.
 * The base is fixed at construction: the external storage root when it is mounted, otherwise the
 * app's cache directory. Both end in a slash so names are appended directly. Names may contain
 * subfolders, but only createSDDir makes a folder, and only one level at a time.
 */
package com.alrerel.zcoder.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private String SDPATH;

    public String getSDPATH() {
        return SDPATH;
    }

    public FileUtils(Context context) {
        // 得到当前外部存储设备的状态（SDCard是否存在，识别）
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            SDPATH = Environment.getExternalStorageDirectory() + "/";
        } else {
            SDPATH = context.getCacheDir() + "/";
        }
    }

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        // createNewFile returns false for an existing file, which is still returned here; it
        // throws IOException when the parent folder is missing.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     */
    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates just the last path level, and its boolean result is not checked.
        dir.mkdir();
        return dir;
    }

    /**
     * 判断文件是否存在
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write(String path, InputStream input) {
        // Returns the written file, or null if any IOException occurred; the input stream is left
        // open for the caller to close.
        File file = null;
        OutputStream output = null;
        try {
            file = createSDFile(path);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed, so that callers do not take it for the data.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public File getFile(String fileName) {
        File file = new File(SDPATH + fileName);
        return file;
    }

    public void deleteFile(String fileName) {
        File file = new File(SDPATH + fileName);
        file.delete();
    }

}
