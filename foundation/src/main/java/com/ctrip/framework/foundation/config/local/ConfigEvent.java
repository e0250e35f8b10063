/*
 * Carries the location of a changed config file to config listeners, keeping it both as a Path and
 * as a File, and rereads the file's text on request.
 */
package com.ctrip.framework.foundation.config.local;

import com.ctrip.framework.foundation.config.local.file.Local;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

public class ConfigEvent {
    private final Path path;

    private final File file;

    public ConfigEvent(Path path) {
        this.path = path;
        this.file = new File(path.toString());
    }

    public ConfigEvent(File file) {
        this.path = file.toPath();
        this.file = file;
    }

    /**
     * Reads the file when called, not when the event was made, so a later write shows up here.
     */
    public String getContent() throws IOException {
        return Local.getContent(path);
    }

    public Path getPath() {
        return path;
    }

    public File getFile() {
        return file;
    }
}
