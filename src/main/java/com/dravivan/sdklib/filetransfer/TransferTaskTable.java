/*
 * Names the task table and its columns as constants, so TransferTaskDao's SQL and its columnExists
 * checks share one spelling. Changing a value changes the name looked up in tables already on
 * disk.
 */
package com.dravivan.sdklib.filetransfer;

import com.dravivan.sdklib.dao.TableSchema;

public interface TransferTaskTable extends TableSchema {

     String FILE_TABLE_NAME = "FTransTaskTable";

       String USER_IID = "USER_IID";

     String FILE_PATH = "FILE_PATH";

     String FILE_CATEGORY = "FILE_CATEGORY";

     String FILE_TYPE = "FILE_TYPE";

     String F_TRANS_TASK_TYPE = "F_TRANS_TASK_TYPE";

     String F_TRANS_TASK_STATUS = "F_TRANS_TASK_STATUS";

     String F_TRANS_PROGRESS = "F_TRANS_PROGRESS";

     String FILE_ID = "FILE_ID";

     String FLAG_DOWNLOAD_THUMB_RETURN_SRC = "FLAG_DOWNLOAD_THUMB_RETURN_SRC";

     String REAL_UPLOAD_FILE_ID = "REAL_UPLOAD_FILE_ID";


}
