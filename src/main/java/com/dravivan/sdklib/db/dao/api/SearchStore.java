/*
 * Declares per-domain search storage: a String URL lookup by domain, a save of SearchOrgEntry
 * results, and a save of UrlEntry lists, each keyed by the domain string.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;

import java.util.List;

public interface SearchStore extends TableSchema
{
    String getSearchUrl(String domain);

    void saveSearchResults(String domain, List<SearchOrgEntry> results);

    void saveUrls(List<UrlEntry> urls, String domain);
}
