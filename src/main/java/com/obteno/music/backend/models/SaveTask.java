/*
 * Holds the state of one save: type, YouTube id, title, URL, status, download id and progress.
 * Each instance takes a unique id from one shared AtomicInteger, so tasks made on different
 * threads still get distinct ids. Subclasses fix the type and how the URL or title is set.
 */
package com.obteno.music.backend.models;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file to save through DownloadManager. Setters return the task so calls can be chained.
 */
public abstract class SaveTask {
    public enum TaskStatus {PENDING, PREPARING, WORKING, FINISHED, ERROR}

    public enum TaskType {MP3, MP4}

    /**
     * Starts at 0 and is read through incrementAndGet, so the first task gets id 1 and the second
     * id 2.
     */
    private static final AtomicInteger lastID = new AtomicInteger();

    private final int uniqueID = lastID.incrementAndGet();
    private final TaskType taskType;
    private final String yid;
    /**
     * Protected so a subclass can fill in a missing title, as SaveMusicTask does from the URL.
     */
    protected String title;
    private String url;
    /**
     * Every new task starts PENDING; setTaskStatus can set any value, and no order is enforced.
     */
    private TaskStatus taskStatus = TaskStatus.PENDING;
    /**
     * Stays 0 until setDownloadID is called.
     */
    private long downloadID;
    /**
     * No range is enforced; setProgress stores whatever it gets.
     */
    private int progress;

    protected SaveTask(TaskType taskType, String yid, String title) {
        this.taskType = taskType;
        this.yid = yid;
        this.title = title;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getYid() {
        return yid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public SaveTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public SaveTask setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
        return this;
    }

    public long getDownloadID() {
        return downloadID;
    }

    public SaveTask setDownloadID(long downloadID) {
        this.downloadID = downloadID;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public SaveTask setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
