/*
 * Article cache contract on top of TableSchema: save, mark as read or praised, keyword search
 * paged by timestamp, and lookup by id.
 */
package com.dravivan.sdklib.artical.db.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

import java.util.List;

public interface ArticalStore extends TableSchema{

    void saveArtical(Artical artical);
    void saveArticals(List<Artical> articalList);
    void markRead(String id);
    void markPraised(String id);

    List<Artical> searchArticals(String key,long timestamp);


    Artical findArtical(String id);
}
