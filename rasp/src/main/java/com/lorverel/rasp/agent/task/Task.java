/*
 * Runs a repeating job on its own daemon thread: run() calls runBefore() once, then alternates
 * execute() with a pause of getSleepTime() seconds until shutdown() clears the volatile flag.
 * Errors inside the loop are printed and the loop keeps going.
 */
package com.lorverel.rasp.agent.task;

public abstract class Task  implements Runnable {

    private Thread taskThread;
    private volatile boolean isAlive = true;


    public Task(String taskName) {
        taskThread = new Thread(this);
        taskThread.setName(taskName);
        taskThread.setDaemon(true);
    }

    public void start() {
        // A second call while the thread is running does nothing.
        if (!taskThread.isAlive()) {
            taskThread.start();
        }
    }

    public void run() {
        runBefore();
        while (isAlive){
            try {
                // the sleep follows a failed execute too, so failures do not repeat without pause
                try {
                    execute();
                } finally {
                    // Converts seconds to milliseconds, so 5 gives a 5000 ms pause.
                    Thread.sleep(getSleepTime()*1000);
                }
            }catch (Throwable t) {
                System.out.println("RASP heartbeat task failed: " + t.getMessage());
            }
        }
    }

    public void runBefore(){
        return ;
    }

    public abstract long getSleepTime();

    public abstract void execute();

    public void shutdown(){
        this.isAlive = false;
    }

}
