package com.obteno.music.backend.tasks;

import com.obteno.music.backend.PM;
import com.obteno.music.backend.database.AppDao;
import com.obteno.music.backend.utils.DatabaseTaskListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the listener off the main thread as soon as it is made. Tasks run one after another.
 */
public class DatabaseTask<T> {
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public DatabaseTask(DatabaseTaskListener listener) {
        AppDao appDao = new AppDao(PM.getAppContext());
        executor.execute(() -> {
            listener.onExecution(appDao);
            appDao.close();
        });
    }
}
