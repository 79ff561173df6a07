/*
 * Work done with an open AppDao, which DatabaseTask runs off the main thread.
 */
package com.obteno.music.backend.utils;

import com.obteno.music.backend.database.AppDao;

public interface DatabaseTaskListener {
    void onExecution(AppDao appDao);
}
