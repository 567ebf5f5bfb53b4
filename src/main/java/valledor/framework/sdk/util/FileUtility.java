package valledor.framework.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import valledor.framework.util.MyLogger;

public final class FileUtility {
    private static final String TAG = "FileUtility";
    
    private static MyLogger logger = MyLogger.getLogger(TAG);
    
    /**
     * Build a safe default file. delete if it is existed, create if
     * it was not existed. Also, try to create parent directory when parent is
     * non existed.
     *
     *
     * @param path file path to delete
     *
     * @return a non-null file if delete and recreate the file successfully
     */
    private static File  recreateFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        
        boolean result = false;
        try {
            result = file.createNewFile();
        }
        catch (IOException e1) {
            Log.e(TAG, "SAF-A Exception:516001");
        }   

        return result ? file : null;
        
    }

    /**
     * Build a safe default file. delete if it is existed, create if
     * it was not existed. Also, try to create parent directory when parent is
     * non existed.
     *
     *
     * @param file file to delete
     *
     * @return a non-null file if delete and recreate the file successfully
     */
    private static File  recreateFile(File file) {
        if (file == null) {
            return null;
        }
        
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        
        boolean result = false;
        try {
            result = file.createNewFile();
        }
        catch (IOException e1) {
            Log.e(TAG, "SAF-A Exception:516001");
        }   

        return result ? file : null;
        
    }
    
    /**
     * get the file's display name
     *
     *
     * @param fullFilePath  full file path
     *
     * @return A string representing the file display name
     */
    private static String getFileName(String fullFilePath) {
        if (TextUtils.isEmpty(fullFilePath)) {
            return fullFilePath;
        }

        String result = "";
        int index = fullFilePath.lastIndexOf("/");
        if (index < 0) {
            index = fullFilePath.lastIndexOf("\\");
        }

        if (index >= 0) {
            result = fullFilePath.substring(index + 1);
        } else {
            result = fullFilePath;
        }

        return result;
    }
    
    /**
     * get the file's last separator index
     *
     *
     * @param fullFilePath  full file path
     *
     * @return  a int value to indicate the file separator index
     */
    private static int lastSeparatorIndex(String fullFilePath) {
        if (TextUtils.isEmpty(fullFilePath)) {
            return -1;
        }

        int index = -1;
        index = fullFilePath.lastIndexOf("/");
        if (index < 0) {
            index = fullFilePath.lastIndexOf("\\");
        }

        return index;
    }
    
    private static boolean isEnabled() {
        return true;
    }

    /**
     * Create file by copy file
     * 
     *
     * @param src  src file
     * @param dest dest file
     *
     * @return  A boolean value to indicate result of copy operation
     */
    private static boolean copyFile(File src, File dest) {

        if (src == null || dest == null) {
            return false;
        }
        
        boolean result = true;
        try {
            InputStream in = new FileInputStream(src);
            try {
                result = writeStreamToFile(in, dest, null);
            } finally {
                in.close();                
            }
        } catch (IOException e) {
            Log.e(TAG, "SAF-A Exception:516002");
            result = false;
        }

        return result;
    }

    /**
     * write stream to destination file
     * 
     *
     * @param input   input stream
     * @param file    destination file
     * @param buffer  buffer to use when copying, if null a default buffer will
     *  be created
     *
     * @return  a boolean value to indicate the result of operation
     */
    private static boolean writeStreamToFile(InputStream input, File file,
            byte[] buffer)  {
        if (input == null) {
            return false;
        }

        File destFile = recreateFile(file);
        if (destFile == null) {
            return false;
        }

        if (buffer == null) {
            buffer = new byte[4096];
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            try {
                int read;
                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(TAG, "SAF-A Exception:516002");
                return false;
            } finally {
            	output.flush();
            	syncQuietly(output);
                output.close();
            }
        } catch (IOException e1) {
            Log.e(TAG, "SAF-A Exception:516002");
            return false;
        }
        
        return true;
    }
    
    /**
     * delete file with specified file path
     * 
     *
     * @param path  file path to delete
     *
     * @return  a boolean value to indicate result of delete operation
     */
    private static boolean deleteFile(String path) {
    	if (TextUtils.isEmpty(path)) {
    		return false;
    	}
    	
    	return deleteFile(new File(path));
    }
    

    /**
     * delete file, or directory together with everything in it
     * 
     *
     * @param file  file to delete
     *
     * @return  a boolean value to indicate result of delete operation
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            if (!file.exists()) {
                return true;
            }
            File[] children = file.listFiles();
            if (children != null) for (File child : children) deleteFile(child);
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * move file by copying it and deleting the source
     *
     *
     * @param oldPath  source file path
     * @param newPath  destination file path
     *
     * @return  a boolean value to indicate result of move operation
     */
    private static boolean moveFile(String oldPath, String newPath) {
        if (oldPath == null || oldPath.length() == 0) {
            return false;
        }

        if (newPath == null || newPath.length() == 0) {
            return false;
        }

        File src=new File(oldPath);
        File dest=new File(newPath);
        logger.d("src.exits:"+src.exists()+",src.canRead:"+src.canRead()+",src.canWrite:"+src.canWrite()+",dest.canWrite:"+dest.canWrite());
        boolean result;
        if(result=copyFile(src, dest)){
        	result=src.delete();
        }
        
        return result;
    }
    
    private static boolean isRestricted(){
        return false;
	}
	
	private static boolean isPending() {
		return false;
	}

    private static final Pattern SAFE_PATH_PATTERN = Pattern
            .compile("[\\w%+,./=_-]+");
    /**
     *  check file path is a safe path
     * 
     *
     * @param file path to check
     *
     * @return  a boolean value to indicate result of the path
     */
    private static boolean isSafePath(File file) {
        
       return SAFE_PATH_PATTERN.matcher(file.getPath()).matches();
    }
    
    /**
     * Read specified file content
     * 
     *
     * @param file  specified file
     * @param size  a int value to indicate the max size of return string
     * @param ellipsis ... to appended if specified file size is longer than
     * return size, no ellipsis apply if null
     *
     * @return an empty string, or a non-null string limited in the given  size
     *
     * @throws IOException given file exception can't be opened for read
     */
    private static String readFileContent(File file, int size, String ellipsis)
            throws IOException {

        String result = "";
        InputStream in = new FileInputStream(file);
        try {
            long fileSize = file.length();
            if (size > 0 || (fileSize > 0 && size == 0)) {
                // if size > 0, max read size will be size, if size == 0, max
                // read size will be file size
                if (fileSize > 0 && (size == 0 || fileSize < size)) {
                    size = (int) fileSize;
                }
                byte[] buffer = new byte[size + 1];

                int read = in.read(buffer);
                if (read <= 0) {
                } else if (read <= size) {
                    result = new String(buffer, 0, read);
                } else {
                    if (ellipsis == null) {
                        result = new String(buffer, 0, size);
                    } else {
                        result = new String(buffer, 0, size) + ellipsis;
                    }
                }
            } else if (size < 0) {

                // read size < 0 returns the last -size bytes of the file
                boolean hasMore = false;
                byte[] head = null;
                byte[] tail = null;
                int read;
                do {
                    if (head != null) {
                        hasMore = true;
                    }

                    byte[] temp = head;
                    head = tail;
                    tail = temp;
                    if (temp == null) {
                        tail = new byte[-size];
                    }
                    read = in.read(tail);
                    // allow tail not fully filled when end of stream found.
                } while (read == tail.length);

                if (head == null && read <= 0) {
                } else if (head == null) {
                    result = new String(tail, 0, read);
                } else {
                    // read fragment for last read, it can't be fully filled
                    if (read > 0) {
                        hasMore = true;
                        // shift the previous chunk
                        System.arraycopy(head, read, head, 0, head.length
                                - read);

                        // append the last chunk
                        System.arraycopy(tail, 0, head, head.length - read,
                                read);
                    }

                    if (ellipsis == null || !hasMore) {
                        result = new String(head);
                    } else {
                        result = ellipsis + new String(head);
                    }

                }

            } else {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                do {
                    read = in.read(buffer);
                    if (read > 0) {
                        baos.write(buffer, 0, read);
                    }
                } while (read == buffer.length);
                
                result = baos.toString();
            }
        } finally {
            in.close();
        }
        return result;
    }

    // /////////////////////////compress
    // operation////////////////////////////////////////////////////

    /**
     * compress file with specified source paths
     * 
     *
     * @param dst        destination zip file path
     * @param srcPaths   specified source paths
     *
     * @throws IOException
     */
    private static void compressFiles(String dst, String... srcPaths)
            throws IOException {
        if (TextUtils.isEmpty(dst)) {
            return;
        }

        if (srcPaths == null || srcPaths.length == 0) {
            return;
        }

        File dstFile = new File(dst);
        FileOutputStream fos = new FileOutputStream(dstFile);
        ZipOutputStream out = new ZipOutputStream(fos);

        for (String src : srcPaths) {
            File file = new File(src);
            if (file.exists()) {
                try {
                    addToZip(file.getParent(), file.getName(), out);
                } catch (IOException e) {
                    // delete file for failed zip
                    try {
                        out.close();
                        throw e;
                    } finally {
                        dstFile.delete();
                    }
                }
            }
        }

        out.finish();
        out.flush();
        syncQuietly(fos);
        out.close();
    }

    /**
     * Compresses a file or a directory into a current ZipOutputStream.
     * 
     *
     * @param folderPath  file or directory to zip
     * @param childPath   the relative path for the files to zip
     * @param out  a ZipOutputStream to store the compressed data
     *
     * @throws IOException
     *             if it fails to create a ZipEntry, or fails to close the
     *             ZipEntry
     */
    private static void addToZip(String folderPath, String childPath,
            ZipOutputStream out) throws IOException {
        if (out == null || TextUtils.isEmpty(folderPath)
                || TextUtils.isEmpty(childPath)) {
            return;
        }

        File file = new File(folderPath + File.separator + childPath);
        if (file.isFile()) {
            // add file
            ZipEntry zip = new ZipEntry(childPath);
            FileInputStream in = new FileInputStream(file);
            try {
                out.putNextEntry(zip);

                // transfer bytes from the file to the ZIP file
                byte[] b = new byte[4096];
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.closeEntry();
            } finally {
                in.close();
            }
            return;
        }

        String list[] = file.list();
        // add ZipEntry to output stream for empty dir
        if (list.length <= 0) {
            out.putNextEntry(new ZipEntry(childPath + File.separator));
            out.closeEntry();
            return;
        }

        // add files recursively
        for (int i = 0; i < list.length; i++) {
            addToZip(folderPath, childPath + File.separator + list[i], out);
        }

    }

    /**
     * unzip specified zip file to specified destination folder with path
     *
     * @param zipPath  zip file path
     * @param destPath destination path
     *
     * @throws IOException
     */
    private static void unzipFile(String zipPath, String destPath)
            throws IOException {
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }

        File file = new File(zipPath);
        if (!file.exists()) {
            return;
        }

        byte[] buffer = new byte[4096];
        InputStream input = new FileInputStream(file);
        ZipInputStream zinput = new ZipInputStream(new BufferedInputStream(
                input));
        ZipEntry entry;
        try {
            while ((entry = zinput.getNextEntry()) != null) {
                final String entryName = entry.getName();
                File destFile = new File(destPath, entryName);
                if (!isInside(destPath, destFile)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else if (!writeStreamToFile(zinput, destFile, buffer)) {
                	logger.d("unzip().copy erroe:"+entryName);
                	destFile.delete();
                }
            }
        } finally {
            zinput.close();
        }

    }

    /**
     * unzip specified zip file to specified destination folder with the
     * specified contained list
     *
     *
     * @param zipPath   zip file path
     * @param destDir  destination path
     * @param prefixNames name prefixes of the files to extract
     *
     * @return  a List of extract file
     * @throws IOException
     */
    private static List extractMatchingEntries(String zipPath, String destDir, String... prefixNames) throws IOException {
    	List files=new ArrayList();
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir)) {
            return files;
        }
        
        if(prefixNames==null||prefixNames.length==0){
        	return files;
        }
        
        File file = new File(zipPath);
        if (!file.exists()) {
            return files;
        }

        byte[] data = new byte[4096];
        ZipFile zFile=new ZipFile(zipPath);
        try {
            Enumeration enums = zFile.entries();   
            while(enums.hasMoreElements()){   
                ZipEntry ze=(ZipEntry)enums.nextElement();
                String entryName = ze.getName();
                String fName = getFileName(entryName);
                boolean isContained = false;
                for(String item:prefixNames){
                    if(fName.startsWith(item)){
                    	isContained=true;
                    }
                }
            
                logger.d("unzip().entryName:"+entryName+",isContained:"+isContained);
                if(isContained){
                	File outputFile = new File(destDir, entryName);
                	if(!isInside(destDir, outputFile)){
                		continue;
                	}
                	InputStream in = zFile.getInputStream(ze);
                    if(!writeStreamToFile(in,outputFile,data)){
                    	logger.d("unzip().copy erroe:"+entryName);
                    	outputFile.delete();
                    }else{
                    	files.add(outputFile);
                    }
                    in.close();
                }
            }   
        } finally {
            zFile.close();
        }
        
        return files;
    }
    
    /**
     * unzip specified zip file to specified destination folder with the
     * specified contained list
     *
     *
     * @param zipPath   zip file path   
     * @param destDir  destination path
     * @param prefixName name of the file to extract 
     *
     * @return a file or null
     * @throws IOException
     */
    private static File extractFirstEntry(String zipPath, String destDir, String prefixName) throws IOException {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir)|| TextUtils.isEmpty(prefixName)) {
            return null;
        }
        
        File file = new File(zipPath);
        if (!file.exists()) {
            return null;
        }

        byte[] data = new byte[4096];
        ZipFile zFile=new ZipFile(zipPath);
        File extractedFile=null;
        try {
            Enumeration enums = zFile.entries();   
            while(enums.hasMoreElements()){   
            	ZipEntry ze=(ZipEntry)enums.nextElement();
                String entryName = ze.getName();
            
                if(ze.isDirectory() || !entryName.toLowerCase().startsWith(prefixName.toLowerCase())
                        || !isInside(destDir, new File(destDir, entryName))){
                	continue;
                }
            
                logger.d("unzip().entryName:"+entryName+",prefixName:"+prefixName);
                extractedFile = new File(destDir, entryName);
                InputStream in = zFile.getInputStream(ze);
                if(!writeStreamToFile(in,extractedFile,data)){
                	logger.d("unzip().copy erroe:"+entryName);
                	extractedFile.delete();
                }
                in.close();
                break;
            }   
        } finally {
            zFile.close();
        }
        
        return extractedFile;
    }

    /** Whether the file lies within the directory, so an entry name with ".." stays inside it. */
    private static boolean isInside(String dir, File file) throws IOException {
        return file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
    }

    private static boolean syncQuietly(FileOutputStream fos) {
        try {
            if (fos != null) {
                fos.getFD().sync();
            }
            return true;
        } catch (IOException e) {
            // sync failure is reported through the return value
        }

        return false;
    }

    /**
     * change the the file mode
     *
     *
     * @param file  specified file needs to change the file mode
     * @param mode  new authority that the specified file will be changed to
     *
     * @return a boolean value to indicate the change file mode is successful
     * or failed
     */
    private static boolean chmod(String file, int mode) {
        try {
            return Runtime.getRuntime().exec(new String[] {"chmod", String.valueOf(mode), file}).waitFor() == 0; // "chmod 766 file"
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * change the user id of the file and set its group to sdcard_rw
     *
     *
     * @param file  specified file needs to change the user id and group id
     * @param i_uid user id which needs to change to
     *
     * @return a boolean value to indicate the  result for user id and group
     *  id is changed successful or changed failed
     */
    private static boolean chown(String file, int i_uid) {
        try {
            return Runtime.getRuntime().exec(new String[] {"chown", i_uid + ".sdcard_rw", file}).waitFor() == 0; //"chown 1000.sdcard_rw file"
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
