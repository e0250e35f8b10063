package com.ctrip.framework.foundation.config.local.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.IntStream;

/**
 * implementations should provide a {@link ConfigFile} list in file priority order (or level order).
 * The priorities are from high to low.<br /><br />
 *
 * <strong>1. {@link #getFile()}:</strong> will check if file exist from high to low, till find the correct the file.
 * If not any, return high level {@link File}<br /><br />
 *
 * <strong>2. {@link #exists()}:</strong> if any file exists, return true; Otherwise, return false.<br /><br />
 *
 * <strong>3. {@link #addFileListener(FileListener, ExecutorService)}:</strong> <br />
 * 高级别的文件有优先读取权, 因此只取向下通知/监听<br />
 * - 已存在高优先级文件, 忽略;<br />
 * - 当前文件创建, 有低优先级, 则调用<code>onModify</code>, 否则调用<code>onCreate</code>; <br />
 * - 当前文件变更, 已存在高优先级文件, 则不通知; 否则调用<code>onModify</code>通知.
 */
public interface WithPriority extends ConfigFile {

    /**
     * @return the file list, with priority from high to low
     */
    List<ConfigFile> filesWithPriorities();

    /**
     * @return the topest file if file exists or return highest level {@link File} which not exists.
     */
    @Override
    default File getFile() {
        // Existence is checked again on every call and nothing is cached. An empty list throws
        // when it falls back to files.get(0).
        List<ConfigFile> files = filesWithPriorities();
        int size = files.size();

        for (int i = 0; i < size; i++) {
            ConfigFile file = files.get(i);
            if (file.exists()) {
                return file.getFile();
            }
        }

        // return the highest level file
        return files.get(0).getFile();
    }

    /**
     * if any file exists, return true; Otherwise, return false.
     */
    @Override
    default boolean exists() {
        List<ConfigFile> files = filesWithPriorities();
        int size = files.size();

        for (int i = 0; i < size; i++) {
            ConfigFile file = files.get(i);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * return the content of the topest existing file, otherwise the content of the highest level file
     */
    @Override
    default String getContent() throws IOException {
        // When no file exists, this still reads the highest level file, so the result depends on
        // how that file handles a missing file.
        List<ConfigFile> files = filesWithPriorities();
        int size = files.size();

        for (int i = 0; i < size; i++) {
            ConfigFile file = files.get(i);
            if (file.exists()) {
                return file.getContent();
            }
        }

        return files.get(0).getContent();
    }

    /**
     * 高级别的文件有优先读取权, 因此只取低优件的改动通知, 因此向下监听(具体见<code>onXxx</code>详解)
     */
    @Override
    default void addFileListener(FileListener listener, ExecutorService executorService) {
        // A wrapper is registered on every level. Each wrapper captures its own index i, so it
        // knows which files rank above and below it.
        List<ConfigFile> files = filesWithPriorities();
        final int size = files.size();

        IntStream.range(0, size)
        .forEach(i -> {
            ConfigFile file = files.get(i);

            // 路线(文件): 比当前高级的文件...(当前文件)...比当前低级的文件;
            file.addFileListener(new FileListener() {
                @Override
                public void onCreate(FileEvent event) {
                    // only when none of items with high priority exist
                    for (int j = 0; j < i; j++) {
                        // Checked when the event arrives, so a higher file created later silences
                        // every lower one.
                        if (files.get(j).exists()) {
                            return;
                        }
                    }

                    // modify when has item with low priority
                    for (int j = i + 1; j < size; j++) {
                        // A lower file already supplied content, so to the caller the content
                        // changed rather than appeared.
                        if (files.get(j).exists()) {
                            listener.onModify(event);
                            return;
                        }
                    }

                    listener.onCreate(event);
                }

                @Override
                public void onDelete(FileEvent event) {
                    // only when none of items with high priority exist
                    for (int j = 0; j < i; j++) {
                        if (files.get(j).exists()) {
                            return;
                        }
                    }

                    // modify when has item with low priority
                    for (int j = i + 1; j < size; j++) {
                        if (files.get(j).exists()) {
                            // The event is rewritten to point at the first lower existing file,
                            // which is what getFile now returns. E.g. deleting the opt file while
                            // the classpath file exists reports a modify of the classpath file.
                            listener.onModify(new FileEvent(FileEvent.Type.MODIFY, files.get(j).getFile().toPath()));
                            return;
                        }
                    }

                    // No file remains at any level, so the delete passes through unchanged.
                    listener.onDelete(event);
                }

                @Override
                public void onModify(FileEvent event) {
                    // only when none of items with high priority exist
                    for (int j = 0; j < i; j++) {
                        if (files.get(j).exists()) {
                            return;
                        }
                    }

                    // This file is the top existing one, so its change is what readers see.
                    // Changes to files below an existing higher file are dropped.
                    listener.onModify(event);
                }
            }, executorService);
        });
    }
}
