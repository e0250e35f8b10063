/*
 * Each instance opens a new timestamped log file under user.home/rasp and starts a thread. The
 * thread writes messages taken from the shared queue with Java serialization. send only enqueues.
 * The queue, enabled flag and stream are static, so every instance shares them, and each writer
 * thread reads oos on every write. stop clears the flag and closes the stream; writer threads exit
 * within about a second.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将消息放入队列，由单独的线程序列化写入文件
 */
public class FileSender implements Sender {

    /**
     * Holds at most 500 messages; offer never blocks, so a full queue drops the message.
     */
    private static final ArrayBlockingQueue<Message> queue = new ArrayBlockingQueue<Message>(500);
    /**
     * Nothing here sets this back to true, so a thread started after stop exits at once.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(true);

    private static ObjectOutputStream oos;

    public FileSender() {
        try {
            String fileDir = System.getProperty("user.home") + File.separator + "rasp" + File.separator;
            System.out.println("[RASP]fileDir:" + fileDir);
            File file = new File(fileDir);
            // mkdirs runs only when the directory is missing.
            if (!(file.exists() || file.mkdirs())) {
                System.err.println("[RASP]create fileDir fail!");
                return;
            }
            // Names have one-second resolution, and FileOutputStream opens without append.
            File logFile = new File(file, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log");
            // On any failure no writer thread starts, so sends still fill the queue up to 500 and
            // then get dropped.
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(logFile)));
        } catch (Throwable t) {
            System.out.println("[RASP]FileSenderInitException:" + t.getMessage());
            return;
        }
        new Thread(() -> {
            while (enabled.get()) {
                try {
                    // waits a second at a time, so the thread sees a stop while the queue is empty
                    Message message = queue.poll(1, TimeUnit.SECONDS);
                    if (message == null) {
                        continue;
                    }
                    // Needs a serializable Message; a write error is printed and the loop keeps
                    // going with the next message.
                    oos.writeObject(message);
                    oos.flush();
                } catch (Throwable t) {
                    System.out.println("[RASP]FileSenderWriteException:" + t.getMessage());
                }
            }
        }, "rasp-file-serializer").start();
    }

    /**
     * 将要上报的消息放入到队列中
     *
     * @param message 要上报的消息
     */
    @Override
    public void send(Message message) {
        boolean result = queue.offer(message);
        if (!result) {
            System.err.println("[RASP]queue is full!message:" + message);
        }
    }

    public static boolean stop() {

        // True only for the call that actually switched the flag off.
        boolean result = enabled.compareAndSet(true, false);
        try {
            // null when the constructor could not open the file
            if (oos != null) {
                oos.close();
            }
        } catch (IOException e) {
            System.out.println("[RASP]FileSenderStopException:" + e.getMessage());
        }
        return result;
    }
}
