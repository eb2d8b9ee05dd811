/*
 * Gives callers each class-group repository interface backed by a concrete DAO, so code depends on
 * the interfaces in classdb.api rather than on DAO classes. Every method is a single call to the
 * implementing class's getInstance(). The class holds no state and needs no setup or call order.
 * Several interface and DAO names do not line up one to one, so check the mapping here before
 * swapping an implementation.
 */
package com.dravivan.sdklib.database.dao;

import com.dravivan.sdklib.classdb.api.ActivityDetailRepository;
import com.dravivan.sdklib.classdb.api.AfficheRepository;
import com.dravivan.sdklib.classdb.api.AuditUserRepository;
import com.dravivan.sdklib.classdb.api.ClassAfficheRepository;
import com.dravivan.sdklib.classdb.api.ClassAlbumInfoRepository;
import com.dravivan.sdklib.classdb.api.AlbumPicRepository;
import com.dravivan.sdklib.classdb.api.ClassAlbumRepository;
import com.dravivan.sdklib.classdb.api.ClassCircleRepository;
import com.dravivan.sdklib.classdb.api.ClassCircleInteractionRepository;
import com.dravivan.sdklib.classdb.api.ClassRepository;
import com.dravivan.sdklib.classdb.api.ClassFileRepository;
import com.dravivan.sdklib.classdb.api.ClassInfoTypeRepository;
import com.dravivan.sdklib.classdb.api.ClassListRepository;
import com.dravivan.sdklib.classdb.api.ClassMemberRepository;
import com.dravivan.sdklib.classdb.api.ClassExamRecordRepository;
import com.dravivan.sdklib.classdb.api.ContentArticalRepository;
import com.dravivan.sdklib.classdb.api.ContentReadRepository;
import com.dravivan.sdklib.classdb.api.GrowingAlbumRepository;
import com.dravivan.sdklib.classdb.api.HomeWorkRepository;
import com.dravivan.sdklib.classdb.api.HomeWorkStatusRepository;
import com.dravivan.sdklib.classdb.api.MyAboutUserRepository;
import com.dravivan.sdklib.classdb.api.SchoolClassRepository;
import com.dravivan.sdklib.classdb.api.StringListRepository;
import com.dravivan.sdklib.classdb.api.StudentRepository;
import com.dravivan.sdklib.classdb.api.TrackRecordRepository;

/**
 * 班群数据库服务
 */

public class DaoProvider {

    /**
     * ClassDaoImpl builds its single instance on the first call from here or anywhere else, so
     * every caller shares it.
     */
    public static ClassListRepository getClassListRepository(){
        return ClassDaoImpl.getInstance();
    }

    /**
     * Albums are split across two DAOs: ClassAlbumInfoRepository comes from ClassAlbumDao, and
     * ClassAlbumRepository from ClassAlbumDao2 below.
     */
    public static ClassAlbumInfoRepository getClassAlbumInfoRepository(){
        return ClassAlbumDao.getInstance();
    }

    public static ClassFileRepository getClassFileRepository(){
        return ClassFileDao.getInstance();
    }

    public static TrackRecordRepository getTrackRecordRepository(){
        return TrackRecordDao.getInstance();
    }

    public static GrowingAlbumRepository getGrowingAlbumRepository(){
        return GrowingAlbumDaoImpl.getInstance();
    }

    public static AlbumPicRepository getAlbumPicRepository(){
        return AlbumPicDao.getInstance();
    }

    public static ClassAlbumRepository getClassAlbumRepository(){
        return ClassAlbumDao2.getInstance();
    }
    
    public static HomeWorkRepository getHomeWorkRepository(){
        return HomeWorkDaoImpl.getInstance();
    }
    
    /**
     * The status repository is served by HomeWorkDetailDaoImpl, not by HomeWorkDaoImpl.
     */
    public static HomeWorkStatusRepository getHomeWorkStatusRepository(){
        return HomeWorkDetailDaoImpl.getInstance();
    }
    
    /**
     * Interaction data comes from ClassCircleDaoImpl, while ClassCircleRepository further down
     * comes from ClassCircleDao.
     */
    public static ClassCircleInteractionRepository getClassCircleInteractionRepository(){
        return ClassCircleDaoImpl.getInstance();
    }

    /**
     * ClassInfoTypeRepository is served by ClassInfoFlowDao.
     */
    public static ClassInfoTypeRepository getClassInfoTypeRepository(){
        return ClassInfoFlowDao.getInstance();
    }

    /**
     * ClassAfficheRepository maps to AfficheDao, while AfficheRepository further down maps to
     * AfficheDao2.
     */
    public static ClassAfficheRepository getClassAfficheRepository(){
        return AfficheDao.getInstance();
    }

    public static ActivityDetailRepository getActivityDetailRepository(){
        return ActivityDetailDao.getInstance();
    }

    public static ClassCircleRepository getClassCircleRepository(){
        return ClassCircleDao.getInstance();
    }

    /**
     * ClassRepository is served by ClassDetailTable, which is separate from the
     * ClassListRepository at the top.
     */
    public static ClassRepository getClassRepository(){
        return ClassDetailTable.getInstance();
    }

    public static SchoolClassRepository getSchoolClassRepository(){
        return SchoolDao.getInstance();
    }

    public static AfficheRepository getAfficheRepository(){
        return AfficheDao2.getInstance();
    }

    public static MyAboutUserRepository getMyAboutUserRepository(){
        return MyAboutUserDaoImpl.getInstance();
    }

    public static ClassMemberRepository getClassMemberRepository(){
        return ClassMemberDao.getInstance();
    }

    /**
     * Returns the ExamRecordDaoImpl singleton, created on first use.
     */
    public static ClassExamRecordRepository getClassExamRecordRepository(){
        return ExamRecordDaoImpl.getInstance();
    }

    public static StudentRepository getStudentRepository(){
        return StudentDao.getInstance();
    }

    /**
     * ContentArticalRepository is served by TeacherContentDao.
     */
    public static ContentArticalRepository getContentArticalRepository() {
        return TeacherContentDao.getInstance();
    }

    /**
     * Returns the ContentReadDaoImpl singleton, created on first use.
     */
    public static ContentReadRepository getContentReadRepository(){
        return ContentReadDaoImpl.getInstance();
    }

    /**
     * StringListRepository is served by SubjectDao.
     */
    public static StringListRepository getStringListRepository(){
        return SubjectDao.getInstance();
    }

    public static AuditUserRepository getAuditUserRepository(){
        return AuditUserDao.getInstance();
    }

}
