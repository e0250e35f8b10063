/*
 * Passes passwords through unchanged: read and write both return their argument as is, so
 * IPasswordReader handling becomes a no-op.
 */
package cn.com.drabevia.server.component.config.impl;

import cn.com.drabevia.server.component.config.IPasswordReader;

/**
 * 无密码提供者，略过密码系统的因素。<br><br>
 * @see cn.com.drabevia.server.component.config.IPasswordReader
 */
public class NoCryptReader implements IPasswordReader {
    public String read(String src)
    {
        return src;
    }

    public String write(String src)
    {
        return src;
    }
}
