/*
 * Lists, copies, renames and inspects files on the local file system. The listing methods describe
 * each file as a String[3] of name or path, byte length and last-modified time, the time formatted
 * by DateUtil.formatDate as yyyy-MM-dd HH:mm:ss in the JVM default time zone; callers cast the raw
 * List elements back to String[]. The public listFile collects absolute paths through a recursive
 * private helper and then cuts them down to paths relative to the starting directory.
 * getFileTimeInfo returns a shorter String[2] with the size first.
 */
package cn.com.drabevia.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * 文件重命名
     * @param srcFile
     * @param targetFile
     * @return
     */
    public static boolean renameFile(File srcFile, File targetFile) throws Exception {
        // A failed rename shows up only as a false return; renameTo itself reports no reason.
        return srcFile.renameTo(targetFile);
    }

    public static boolean renameFile(String srcFile, String targetFile) throws Exception {
        return new File(srcFile).renameTo(new File(targetFile));
    }

    public static void copyFile(File srcFile, File targetFile) throws Exception {
        // Creates any missing parent directories first, so that opening the output stream does not
        // fail for a new path; a target with no parent part, such as a bare file name, skips this.
        if (targetFile != null && targetFile.getParentFile() != null) {
            targetFile.getParentFile().mkdirs();
        }
        // An existing target file is truncated and overwritten. The streams close their channels.
        try (FileInputStream fis = new FileInputStream(srcFile);
                FileOutputStream fos = new FileOutputStream(targetFile)) {

            FileChannel fisChannel = fis.getChannel();
            FileChannel fosChannel = fos.getChannel();

            // Copies from position 0 up to the source length as read at this moment; one transfer
            // may move less than asked, so it goes on until all is copied or nothing more comes.
            long size = srcFile.length();
            long position = 0;
            while (position < size) {
                long count = fisChannel.transferTo(position, size - position, fosChannel);
                if (count <= 0) {
                    break;
                }
                position += count;
            }
        }
    }

    public static void copyFile(String srcFile, String targetFile) throws Exception {
        FileUtil.copyFile(new File(srcFile), new File(targetFile));
    }

    /**
     * Lists only the regular files directly inside targetFile, without descending into
     * subdirectories, and keeps those whose absolute path ends with filter; a null or empty filter
     * keeps all of them. If targetFile is itself a file, the result holds at most that one entry.
     * Slot 0 of each entry is the bare file name.
     */
    public static List listTargetPathFile(File targetFile, final String filter) throws Exception {
        List list = new ArrayList();

        if (targetFile == null) {
            return list;
        }
        if (targetFile.isFile()) {//此路径为文件
            if (filter == null || "".equals(filter) || targetFile.getAbsolutePath().endsWith(filter)) {//过滤指定后缀文件
                //                封装文件信息
                String[] info = new String[3];
                info[0] = targetFile.getName();//文件名称
                info[1] = String.valueOf(targetFile.length());//文件大小
                info[2] = DateUtil.formatDate(targetFile.lastModified());//文件修改时间
                list.add(info);
            }
            return list;
        }
        File[] files = targetFile.listFiles();
        // listFiles gives null when targetFile is not a directory or cannot be read, so a missing
        // path yields an empty list.
        if (files == null) {
            return list;
        }
        String[] info = null;
        for (int i = 0; i < files.length; i++) {
            // The filter is a plain suffix test with no trimming, so java matches both a.java and
            // ajava; subdirectories are skipped here.
            if (files[i].isFile() && (filter == null || "".equals(filter) || files[i].getAbsolutePath().endsWith(filter))) {//过滤指定后缀文件
//                封装文件信息
                info = new String[3];
                info[0] = files[i].getName();//文件名称
                info[1] = String.valueOf(files[i].length());//文件大小
                info[2] = DateUtil.formatDate(files[i].lastModified());//文件修改时间
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 列出指定目录下的文件或文件夹的相对路径(如文件在二级目录:对应传入目录的相对路径(aa/bb/ccc/d.txt))
     *
     * @param targetFile 指定目录,或文件
     * @param filter     文件名过滤条件
     * @return
     * @throws java.lang.Exception
     */
    public static List listFile(File targetFile, final String filter) throws Exception {
        List list = new ArrayList();
        if (targetFile == null) {
            return list;
        }
        // A plain file is returned under its bare name and is not checked against filter, unlike
        // the directory case.
        if (targetFile.isFile()) {//此路径为文件
            String[] info = new String[3];
            info[0] = targetFile.getName();//文件名称
            info[1] = String.valueOf(targetFile.length());//文件大小
            info[2] = DateUtil.formatDate(targetFile.lastModified());//文件修改时间
            list.add(info);
            return list;
        }
        // Every path gathered by the helper begins with this prefix, because it comes from
        // listFiles under targetFile. Example: starting at /data gives the prefix /data/ of length
        // 6, so /data/aa/d.txt becomes aa/d.txt.
        String parentAbPath = targetFile.getAbsolutePath() + File.separator;//路径
        int abPathLen = parentAbPath.length();
        // Only regular files reach the list, so directories themselves never appear in the result.
        listFile(targetFile, list, filter);
        for (int i = 0; i < list.size(); i++) {
            String[] tmp = (String[]) list.get(i);
            // Removing and re-inserting at the same index keeps the list's size and order, so the
            // loop index stays valid.
            list.remove(i);
            tmp[0] = tmp[0].substring(abPathLen);//从文件路径中去除路径信息
            list.add(i, tmp);
        }
        return list;
    }

    /**
     * 递归获取目录下的所有文件
     *
     * @param targetFile
     * @param list
     * @throws java.lang.Exception
     */
    private static void listFile(File targetFile, List list, String filter) throws Exception {
        // A null filter becomes empty and any other is trimmed, so a filter made only of spaces
        // also means no filtering.
        if (filter == null) {
            filter = "";
        } else {
            filter = filter.trim();
        }
        boolean isFilter = (filter.trim().length() > 0);

        // A path that is neither a directory nor a regular file, such as one that does not exist,
        // adds nothing.
        if (targetFile == null || !(targetFile.isDirectory() || targetFile.isFile())) {
            return;
        } else {
            String[] info = null;
            if (targetFile.isFile()) {
                if (isFilter) {//如果进行了后缀过滤
                    // Here the suffix is tested against the file name alone, not against the whole
                    // path as in listTargetPathFile.
                    if (targetFile.getAbsoluteFile().getName().endsWith(filter)) {//文件后缀和过滤条件相等
                        //                封装文件信息
                        info = new String[3];
                        info[0] = targetFile.getAbsolutePath();//文件名称
                        info[1] = String.valueOf(targetFile.length());//文件大小
                        info[2] = DateUtil.formatDate(targetFile.lastModified());//文件修改时间
                        list.add(info);
                    }
                } else {
                    info = new String[3];
                    info[0] = targetFile.getAbsolutePath();//文件名称
                    info[1] = String.valueOf(targetFile.length());//文件大小
                    info[2] = DateUtil.formatDate(targetFile.lastModified());//文件修改时间
                    list.add(info);
                }
                return;
            } else if (targetFile.isDirectory()) {
                File[] files = targetFile.listFiles();
                // An empty or unreadable directory ends this branch; otherwise each child is
                // visited in listFiles order, with one level of recursion per directory level.
                if (files == null || files.length <= 0) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    FileUtil.listFile(files[i], list, filter);
                }
            }
        }
    }

    /**
     * 获取某一文件的最后修改时间及文件大小
     *
     * @return
     */
    public static String[] getFileTimeInfo(String file) {
        // A null or blank name gives null instead of a File for the current directory.
        if (file == null || file.trim().length() <= 0) {
            return null;
        }

        return FileUtil.getFileTimeInfo(new File(file));
    }

    /**
     * 获取某一文件的最后修改时间及文件大小
     *
     * @return
     */
    public static String[] getFileTimeInfo(File file) {
        // Directories and missing paths give null, so callers must check the result before
        // indexing it.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        // Slot 0 is the size and slot 1 the formatted time, a different layout from the String[3]
        // listing entries.
        String[] info = new String[2];
        info[0] = String.valueOf(file.length());
        info[1] = String.valueOf(DateUtil.formatDate(file.lastModified()));
        return info;
    }


    public static void main(String[] args) throws Exception {
        // Prints the relative path, size and time of each file ending in java under a fixed
        // directory.
        List fileList = FileUtil.listFile(new File("C:/workbase"), "java");
        System.out.println("----------------2--------------");
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                String[] info = (String[]) fileList.get(i);
                System.out.println(i + ":" + info[0] + "|" + info[1] + "|" + info[2]);
            }
        }
    }

}
