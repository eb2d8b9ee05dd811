package com.dravivan.sdklib.yueyunsdk.classes.entities;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** An album is the same album before and after an update that changes its time. */
public class ClassAlbumEntityTest {

    @Test
    public void updatedAlbumIsTheSameSetEntry() {
        ClassAlbumEntity before = new ClassAlbumEntity();
        before.setId("a1");
        before.setClassId(7);
        before.setTimestamp(1000L);
        ClassAlbumEntity after = new ClassAlbumEntity();
        after.setId("a1");
        after.setClassId(7);
        after.setTimestamp(2000L);
        Set<ClassAlbumEntity> albums = new HashSet<>();
        albums.add(before);
        albums.add(after);
        assertEquals(1, albums.size());
    }
}
