/*
 * Hands out the ContentService singleton behind the IContentService interface.
 */
package com.dravivan.sdklib.content;

import com.dravivan.sdklib.yueyunsdk.content.IContentService;

public class ContentServiceLocator {
    public static IContentService getContentService() {
        return ContentService.getInstance();
    }
}
