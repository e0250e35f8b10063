/*
 * Creates the heartbeat task, keeps it in a static list and starts every listed task when init()
 * runs.
 */
package com.lorverel.rasp.agent.task;

import java.util.LinkedList;

public class TaskManager {

    private static LinkedList<Task> tasks = new LinkedList<Task>();

    public static void init(){
        tasks.add(new HeartbeatTask("rasp-heartbeat"));

        for(Task task : tasks){
            task.start();
        }
    }

}
