/*
 * Holds one change to a file: its kind, create, delete or modify, and its path, kept both as a
 * Path and as a File.
 */
package com.ctrip.framework.foundation.config.local.file;

import java.io.File;
import java.nio.file.Path;

public class FileEvent {
    public static enum Type {
        CREATE, DELETE, MODIFY
    }

    private final Type type;
    private final Path path;

    private final File file;

    public FileEvent(Type type, Path path) {
        this.type = type;
        this.path = path;
        // The File is built once from the path string and names the same location.
        this.file = new File(path.toString());
    }

    public Type getType() {
        return type;
    }

    public Path getPath() {
        return path;
    }

    public File getFile() {
        return file;
    }
}
