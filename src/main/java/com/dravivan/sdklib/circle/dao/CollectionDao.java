/*
 * Declares storage for collection entries keyed by collect id. It covers lookup, listing since a
 * timestamp, single and batch insert, replace, deletion, title lookup, and checks for whether an
 * entry is stored or pinned. None of its methods take a database handle.
 */
package com.dravivan.sdklib.circle.dao;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;

import java.util.List;

public interface CollectionDao extends TableSchema {

    List<CollectionEntity> findCollectionsSince(long timestamp);

    void insertCollection(CollectionEntity collection);

    void deleteCollection(String collectId);

    void insertCollections(List<CollectionEntity> collectionEntities);

    CollectionEntity findCollection(String id);

    void replaceCollections(List<CollectionEntity> collectionEntities);

    String getCollectTitle(String collectId);

    boolean isCollectionStored(String collectId);

    boolean isCollectionPinned(String collectId);
}
