/*
 * Declares class album storage: ClassAlbumEntity lookups by album id or by class and lastId,
 * single and list saves, deletion, uploads of FileParam lists, and two methods that turn a path
 * into a URL String.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassAlbumRepository extends TableSchema {

    public ClassAlbumEntity getClassAlbum(String albumId);

    public List<ClassAlbumEntity> listClassAlbums(int classId, long lastId);

    /**
     * Deletion takes the album id as an int, while getClassAlbum and uploadAlbumPics take it as a
     * String.
     */
    public void deleteClassAlbum(int albumId);

    /**
     * The type parameter lets a caller pass a List of any FileParam subtype, such as a List of a
     * subclass, which a plain List of FileParam would not accept.
     */
    public <T extends FileParam> void uploadAlbumPics(int classId, String albumId, List<T> list);

    public void saveClassAlbum(ClassAlbumEntity entity);

    public <T extends FileParam> void uploadAlbumFiles(String fileFrom, List<T> fileParams);

    public void saveClassAlbumList(List<ClassAlbumEntity> albums);

    /**
     * Both URL builders map one path String to one result String.
     */
    public String buildAlbumUrl(String albumPath);

    public String buildAlbumThumbUrl(String picPath);
}
