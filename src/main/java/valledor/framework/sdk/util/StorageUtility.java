package valledor.framework.sdk.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public final class StorageUtility {

    /**
     * Check external storage is mounted.
     * @return true if the external storage is mounted
     */
    public static boolean isExternalStorageMounted(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the storage path of external card
     *
     * @param folder a String value that indicates the folder would be stored
     * @return a String value that indicates the write able external storage path,
     * or an empty string if the external storage is not available
     */
    private static String getStoragePath(String folder) {

        if (!isExternalStorageMounted()) {
            return "";
        }
        
        String path = Environment.getExternalStorageDirectory().getPath();
        if (folder != null && !TextUtils.isEmpty(folder)) {
            path = path + File.separator + folder;
        }

        return path;

    }

    /**
     * Uniform util to get total size of specified partition folder.
     * 
     *
     * @param path  path file system path
     *
     * @return a long value to indicate the total size of the path
     */
    private static long getTotalBytes(String path) {
		StatFs stat = new StatFs(path);
		return (long)stat.getBlockCount() * stat.getBlockSize();       
	}

	/**
     * Get available size of specified partition folder.
     * 
     *
     * @param path
     *            path file system path
     *
     * @return a long value to indicate the available size of the path
     */
	private static long getAvailableBytes(String path) {
		StatFs stat = new StatFs(path);
		return (long)stat.getAvailableBlocks() * stat.getBlockSize();
	}

    /**
     * Check if external storage have enough space
     * 
     *
     * @param needSize
     *            expect needed size
     *
     * @return true: there is enough space. false: there was no enough space
     *         available
     */
    private static boolean hasEnoughExternalSpace(long needSize) {

        if (!isExternalStorageMounted()) {
            return false;
        }

        String path = Environment.getExternalStorageDirectory().getPath();
        long availableSize = getAvailableBytes(path);
        if (availableSize > needSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if root folder have enough space
     * 
     *
     * @param needSize
     *            expect needed size
     *
     * @return true: there is enough space. false: there was no enough space
     *         available
     */
    private static boolean hasEnoughRootSpace(long needSize) {
        String path = Environment.getRootDirectory().getPath();
        long availableSize = getAvailableBytes(path);
        if (availableSize > needSize) {
            return true;
        } else {
            return false;
        }
    }

}
