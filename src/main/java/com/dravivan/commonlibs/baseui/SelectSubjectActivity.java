/*
 * Lets the user pick a subject from the class service's stored list or add a new one. initData
 * first inserts three default subjects, then reads all subjects back and appends a sentinel 添加科目
 * row at the end. Tapping the sentinel opens an input dialog; the entered text is stored and
 * placed at the top of the list. Tapping any other row returns that subject as result 10002 and
 * closes.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListview;
    private SelectSubjectAdapter mAdapter;

    /**
     * Handed to the adapter by reference via setData, so later changes here show after
     * notifyDataSetChanged without calling setData again.
     */
    private List<String> subjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        initView();
        initData();
    }

    private void initData(){
        // The defaults are inserted on every launch before the read, so the list that
        // getAllSubjects returns includes them.
        YueyunClient.getClassSercice().insertSubject("语文");
        YueyunClient.getClassSercice().insertSubject("数学");
        YueyunClient.getClassSercice().insertSubject("英语");
        List<String> subject = YueyunClient.getClassSercice().getAllSubjects();
        // A null result leaves the list empty, without even the add row.
        if (subject != null) {
            // Appended to the returned list before copying, so the sentinel comes last.
            // onItemClick recognises it by its text, so a stored subject with the same text would
            // also open the dialog.
            subject.add("添加科目");
            subjectList.addAll(subject);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle("选择科目");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (ListView)findViewById(R.id.listview);
        mAdapter = new SelectSubjectAdapter(this);
        mAdapter.setData(subjectList);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String subject = subjectList.get(position);
        if (subject.equals("添加科目")) {
            addSubjectName(getString(R.string.input_add_subject_name));
        } else {
            Intent intent = new Intent();
            intent.putExtra("SUBJECT", subject);
            setResult(10002, intent);
            finish();
        }
    }

    private void addSubjectName(String dialogTitle) {

        DialogUtil.showInputDialog(SelectSubjectActivity.this, dialogTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text arrives in the clicked view's tag. Whitespace-only input is
                // rejected with a toast, but accepted input is stored untrimmed.
                if (TextUtils.isEmpty(v.getTag().toString().trim())) {
                    ToastUtils.showMessage(R.string.input_add_subject_name);
                } else {
                    String subjectName = v.getTag().toString();
                    YueyunClient.getClassSercice().insertSubject(subjectName);
                    // Index 0 puts the new subject first and keeps the sentinel row last.
                    subjectList.add(0,subjectName);
                    mAdapter.notifyDataSetChanged();
                    // Posted to the main handler, so hideSoftKeyboards runs on the UI thread 500
                    // ms after the confirm tap.
                    HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftKeyboards();
                        }
                    }, 500);
                }
            }
        }, 12);
        // Shown right after the dialog is requested, so the user can type at once.
        showSoftKeyboard();
    }
}
