/*
 * Pairs a class id with an album id as package-visible fields only.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class AlbumSyncBean {

    int classId;
    String albumId;
}
