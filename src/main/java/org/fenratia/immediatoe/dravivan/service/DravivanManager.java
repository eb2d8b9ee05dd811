/*
 * Static access point that hands out one shared MeetService under both of its interfaces. A
 * callback registered through getDravivanService is therefore the one that getMeetService's
 * notifications reach.
 */
package org.fenratia.immediatoe.dravivan.service;

import org.fenratia.immediatoe.dravivan.business.DravivanInteface;
import org.fenratia.immediatoe.dravivan.business.MeetInteface;

public class DravivanManager {

    private static final MeetService meetServer = new MeetService();

    private DravivanManager() {
    }

    public static MeetInteface getMeetService() {
        return meetServer;
    }

    public static DravivanInteface getDravivanService() {
        return meetServer;
    }
}
