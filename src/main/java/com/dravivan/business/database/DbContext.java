package com.dravivan.business.database;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * @ClassName: DbContext
 * @Description: 调试用, 数据库放在应用的外部文件目录下, 便于导出查看
 */
public class DbContext extends ContextWrapper {

    public DbContext(Context base) {
        super(base);
    }

    /**
     * Falls back to the normal location when there is no external storage.
     */
    @Override
    public File getDatabasePath(String name) {
        // Null when external storage is not available.
        File dir = getExternalFilesDir("databases");
        if (dir == null) {
            return super.getDatabasePath(name);
        }
        // Databases opened through this context go into the "databases" folder of the app's
        // external files directory.
        return new File(dir, name);
    }
}
