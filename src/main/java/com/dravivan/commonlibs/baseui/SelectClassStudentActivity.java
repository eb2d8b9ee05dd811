/*
 * Shows the students of one class in a pinyin-indexed list and lets the user pick one.
 * actionLuanch packs the class ID, teacher flag, show flag and class name into the intent, and
 * onCreate reads them back. onCreate then registers a friend-service notifier and builds the views
 * before loading data. Teachers get students from an asynchronous class-service request, answered
 * in notifyCallBack. Other users read the local store and later receive name updates through the
 * notifier, which onDestroy unregisters. A tap either opens a growing-path screen or returns the
 * student to the caller as result 10001.
 */
package com.dravivan.commonlibs.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class SelectClassStudentActivity extends BaseActivity implements INotifyCallBack<UIData>, AdapterView.OnItemClickListener {


    /**
     * Extra keys shared by actionLuanch and onCreate; the class name instead uses the literal key
     * "CLASS_NAME" in both places.
     */
    private static final String CLASS_ID = "CLASS_ID";
    private static final String IS_TEACHER = "IS_TEACHER";
    private static final String IS_SHOW = "IS_SHOW";

    private PullToRefreshListView mChildListView;
    private SelectChildAdapter mSelectChildAdapter;
    private PinYingBaseFragment mPinyingFragment;
    /**
     * Backing list for the fragment; initData and notifyCallBack append to it and onItemClick
     * indexes into it, so its order must match what the list shows.
     */
    private List<StudentEntity> mData = new ArrayList<>();
    /**
     * Holds -1 when the launching intent has no class ID extra.
     */
    private int mClassID;
    private boolean mIsTeacher;
    private boolean mIsShow;
    private String mClassName;


    public SelectClassStudentActivity() {

    }

    /**
     * Starts with plain startActivity and no request code, so a caller that wants the 10001 result
     * must launch this activity with startActivityForResult itself.
     */
    public static void actionLuanch(Activity activity, int classID, boolean isTeacher, boolean isShow,String className) {
        Intent intent = new Intent(activity.getBaseContext(), SelectClassStudentActivity.class);
        activity.startActivity(intent.putExtra(CLASS_ID, classID).putExtra(IS_TEACHER, isTeacher).putExtra(IS_SHOW,isShow).putExtra("CLASS_NAME",className));
    }

    /**
     * Casts the untyped param to UIData and acts only for non-teacher views, whose names come from
     * the local store. It re-reads each student's nickname into the entity in place, then pushes
     * the same list back to the fragment and refreshes the adapter.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object param) {
            UIData notify = (UIData)param;
            int funID = notify.getFuncId();
            // Teacher lists come from the server request, so nickname events are ignored for them.
            if(!mIsTeacher){
                // refresh student names from the friend nicknames
                if (funID == 318767616){
                    for(int i=0;i<mData.size();i++){
                        StudentEntity studentEntity =mData.get(i);
                        studentEntity.setStudentName(YueyunClient.getFriendService().getUserNick(studentEntity.getStudentID()));
                    }
                    mPinyingFragment.setData(mData);
                    mSelectChildAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);
        Intent  intent = getIntent();
        mClassID = intent.getIntExtra(CLASS_ID,-1);
        mIsTeacher = intent.getBooleanExtra(IS_TEACHER,false);
        mIsShow = intent.getBooleanExtra(IS_SHOW,false);
        mClassName = intent.getStringExtra("CLASS_NAME");
        // Registered before initData so a nickname event that arrives while loading is handled. It
        // must be paired with the unregister in onDestroy, or the service keeps a callback that
        // references this finished activity.
        YueyunClient.getFriendService().registNotifier(318767616,mNotify);
        // initView must run first, because initData uses mPinyingFragment and mSelectChildAdapter,
        // which stay null until initView assigns them.
        initView();
        initData();
    }


    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle("选择孩子");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is declared in the layout, so it already exists right after setContentView.
        mPinyingFragment = (PinYingBaseFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_pinyin);
        mChildListView = (PullToRefreshListView)findViewById(R.id.list);
        mChildListView.getRefreshableView().setDividerHeight(0);
        mSelectChildAdapter = new SelectChildAdapter(this,101);

        // The adapter's show mode is changed only when the flag is true; false leaves the
        // adapter's default.
        if(mIsShow){
            mSelectChildAdapter.setIsShow(mIsShow);
        }
        // The fragment owns the list display and item clicks; this activity only feeds it data and
        // reacts to taps.
        mPinyingFragment.setPinyingAdapter(mSelectChildAdapter);
        mPinyingFragment.setOnItemClickListener(this);
    }

    private void initData(){
        if(mIsTeacher){
            // Asynchronous: this activity is the callback and receives the student list in
            // notifyCallBack.
            YueyunClient.getClassSercice().reqClassStudent(mClassID,this);

        }else{
            // Synchronous local read, shown at once. The nickname loop below updates the same
            // entity objects that mData holds, so the new names appear on the next adapter
            // refresh, such as the one the friend notifier triggers.
            List<StudentEntity> studentEntities = YueyunClient.getClassSercice().queryInClassStudentAll(mClassID);
            mData.addAll(studentEntities);
            mPinyingFragment.setData(mData);
            mSelectChildAdapter.notifyDataSetChanged();

            for(int i =0 ;i <studentEntities.size();i++){
                StudentEntity studentEntity =studentEntities.get(i);
                studentEntity.setStudentName(YueyunClient.getFriendService().getUserNick(studentEntity.getStudentID()));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YueyunClient.getFriendService().unRegistNotifier(318767616,mNotify);
    }

    @Override
    public void notifyCallBack(UIData data) {
        // A failed response or a null payload leaves the list unchanged. A successful one appends
        // rather than replaces.
        if(data.isRspSuccess()){
            List<StudentEntity> studentEntities= (List<StudentEntity>) data.getData();
            if(studentEntities != null) {
                mData.addAll(studentEntities);
                YLog.d("LMYSELECT",mData.toString());
                mPinyingFragment.setData(mData);
                mSelectChildAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YLog.d("LMYSELECT","position"+ position);
        // Position is used directly as an index into mData; for example, a tap reported as
        // position 2 reads mData.get(2).
        StudentEntity studentEntity = mData.get(position);
        // Show mode opens the growing-path screen through ActivityRouter by class name and keeps
        // this screen open. Otherwise the name and ID go back to the caller as result code 10001,
        // and this screen closes.
        if(mIsShow){
            Bundle bundle = new Bundle();
            bundle.putInt("STUDENT_ID",studentEntity.getStudentID());
            bundle.putString("STUDENT_NAME",studentEntity.getStudentName());
            bundle.putBoolean("IS_TEACHER",mIsTeacher);
            bundle.putInt("CLASS_ID",mClassID);
            bundle.putString("CLASS_NAME",mClassName);
            ActivityRouter.jump(this,"com.dravivan.activity.classcontent.GrowingPathActivity",bundle);
        }else{
            Intent intent = new Intent();
            intent.putExtra("STUDENT_NAME",studentEntity.getStudentName());
            intent.putExtra("STUDENT_ID",studentEntity.getStudentID());
            setResult(10001,intent);
            finish();
        }
    }
}
