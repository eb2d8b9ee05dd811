/*
 * Declares storage for OrganizeContent records, addressed either by owner id or by content id.
 * Writes come as single saves, plain list saves, list saves tagged with an int type, and page
 * saves given a size and level. Field-level updates cover state, status with position and
 * timestamp, a content JSON string, type and a boolean flag. It also accepts SearchOrgEntry lists
 * under a domain string.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;

import java.util.List;

public interface OrganizeStore extends TableSchema
{
    void saveContent(OrganizeContent organizeContent);

    void updateState(String ownerId, int state);

    void updateStatusAt(String ownerId, int status, int position, long timestamp);

    void updateContent(String ownerId, String contentJson);

    void saveSearchResults(String domain, List<SearchOrgEntry> list);

    void saveContentPage(String ownerId, List<OrganizeContent> contents, int size, int level);

    void saveContents(List<OrganizeContent> list);

    void saveContentsWithType(List<OrganizeContent> list, int type);

    void saveContentsFor(List<OrganizeContent> list, String ownerId, int type);

    void setFlag(boolean value, String ownerId);

    boolean existsContent(String contentId);

    OrganizeContent getContent(String contentId);

    /**
     * Takes the same owner, list, size and level arguments as saveContentPage, but returns a
     * List<Integer>.
     */
    List<Integer> queryContentIds(String ownerId, List<OrganizeContent> list, int size, int level);

    /**
     * Overloads updateContent: this form takes a whole OrganizeContent, the other an owner id and
     * a JSON string.
     */
    void updateContent(OrganizeContent content);

    void updateType(String ownerId, int type);

    void deleteContents(List<OrganizeContent> list);

    void deleteContentsFor(List<OrganizeContent> list, String ownerId, int type);

    int getContentCount(String ownerId);

    boolean hasContent(String ownerId);

    void deleteContent(String ownerId);

    int getContentStatus(String contentId);
}
