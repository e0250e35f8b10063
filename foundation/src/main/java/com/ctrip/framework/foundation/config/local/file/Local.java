/*
 * Resolves the two config roots, the classpath root and a fixed opt directory that differs on
 * Windows, and reads a file's whole text as UTF-8.
 */
package com.ctrip.framework.foundation.config.local.file;

import com.ctrip.framework.foundation.internals.Utils;
import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class Local {
    public static Path classpathRootPath() {
        if (Utils.isOSWindows()) {
            // On Windows the URL path starts with a slash before the drive, so /C:/app/classes/
            // becomes C:/app/classes/. The path is decoded from the URL, so %20 is a space.
            return Paths.get(URI.create(Thread.currentThread().getContextClassLoader().getResource("").toString()).getPath().substring(1));
        }

        // The empty resource name gives the URL of a classpath root; URI.getPath decodes escapes
        // such as %20.
        return Paths.get(URI.create(Thread.currentThread().getContextClassLoader().getResource("").toString()).getPath());
    }

    public static Path optRootPath() {
        if (Utils.isOSWindows()) {
            return Paths.get("C:/opt/config/");
        }

        return Paths.get("/opt/config/");
    }

    @Deprecated
    public static Path getRootDirectory() {
        if (!Utils.isOSWindows()) {
            return Paths.get("/opt/config/");
        } else {
            return Paths.get("C:/opt/config/");
        }

    }

    /**
     * Lines are joined with \n whatever the file's own line endings, and the last newline is
     * dropped. Example: a file holding a\r\nb\r\n reads back as a\nb, and an empty file as an
     * empty string.
     */
    public static String getContent(Path file) throws IOException {
        List<String> contentList = Files.readLines(new File(file.toString()), Charsets.UTF_8);

        StringBuilder content = new StringBuilder();
        for (String con : contentList) {
            content.append(con).append("\n");
        }
        // An empty file has no lines, so there is no trailing \n to remove.
        if (!Strings.isNullOrEmpty(content.toString())) {
            content.deleteCharAt(content.length() - 1);
        }
        return content.toString();
    }

}
