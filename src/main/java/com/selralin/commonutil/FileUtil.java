/*
 * Recursively deletes a directory tree. delFolder empties the folder through delAllFile and then
 * deletes the folder itself. delAllFile removes plain files and links (not what a link points to)
 * and recurses into subdirectories through both methods. Exceptions are printed rather than thrown,
 * and File.delete results are ignored.
 */
package com.selralin.commonutil;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    /**
     * 删除指定目录文件夹
     *
     * @param folderPath 文件夹路径
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一个文件夹下面的所有文件，包括文件夹
     *
     * @return
     */
    private static boolean delAllFile(String path) throws IOException {
        // Returns true only when a subdirectory was found; a missing path or a plain file returns
        // false with nothing deleted.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File canonicalDir = file.getCanonicalFile();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids doubling the separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            // An entry whose real path lies elsewhere is a link: only the link itself is deleted.
            if (temp.isFile() || !temp.getCanonicalFile().equals(new File(canonicalDir, tempList[i]))) {
                temp.delete();
            } else if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }
}
