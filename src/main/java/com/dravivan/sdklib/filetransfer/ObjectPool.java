/*
 * Keeps reusable TransferTaskHandler objects in static collections. acquire takes the first free
 * handler or creates one and records it under a file id, and release moves that id's handler back
 * to the free list. Acquiring an id that is already active replaces its entry, leaving the earlier
 * handler in neither collection; releasing an unknown id does nothing.
 */
package com.dravivan.sdklib.filetransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectPool {

    private static Map<String, TransferTaskHandler> activeItems = new HashMap<String ,TransferTaskHandler>();

    private static List<TransferTaskHandler> freeItems = new ArrayList<TransferTaskHandler>();

    /**
     * P操作，从池中获取数据
     * @param fileId
     * @return 与 fileId 关联的对象
     */
    public static TransferTaskHandler acquire(String fileId){
        TransferTaskHandler item;
        if(!freeItems.isEmpty()){
            //如果池不为空，就从 free 中取出数据
            item = freeItems.get(0);
            activeItems.put(fileId ,item);
            freeItems.remove(0);
        }else{
            //如果池为空，就从头创建一个数据
            item = new TransferTaskHandler();
            activeItems.put(fileId ,item);
        }
        return item;
    }

    /**
     * V操作，回收数据
     * @param fileId
     */
    public static void release(String fileId){
        TransferTaskHandler hander = activeItems.remove(fileId);
        if(hander != null){
            freeItems.add(hander);
        }
    }
}
