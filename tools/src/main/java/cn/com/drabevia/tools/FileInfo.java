/*
 * Holds one file's name, last-modified time and length as public strings; toString joins them as
 * labelled values with no separators, for example fileName:a.txtfileLength:12lastModified:x.
 */
package cn.com.drabevia.tools;

public class FileInfo {
    public String fileName;//文件名称
    public String lastModified;//文件最后修改时间
    public String fileLength;//文件长度

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("fileName:");
        buffer.append(this.fileName);
        buffer.append("fileLength:");
        buffer.append(this.fileLength);
        buffer.append("lastModified:");
        buffer.append(this.lastModified);

        return buffer.toString();
    }
}
