/*
 * Full-screen text editor that another screen opens for a result, to edit one piece of text such
 * as a title, a description or an entry in a list. The caller passes a REQUESTER code through the
 * intent, along with optional starting text, a list-wide word count and a position. initParams
 * reads these values, initViews sets up the editor, its length limits and the title bar, and then
 * the soft keyboard is shown. Confirming non-empty text returns it through finishActivity with its
 * length and position. Leaving with text in the box first asks for confirmation and returns no
 * result.
 */
package com.dravivan.commonlibs.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;

public class InputTextActivity extends BaseActivity {
    public final static String EDIT_CONTENT = "EDIT_CONTENT";

    //编辑的position
    public final static String POSITION = "POSITION";

    //编辑框输入字数
    public final static String EDIT_WORD_COUNT = "EDIT_WORD_COUNT";

    //列表所有编辑框总共字数
    public final static String LIST_WORD_COUNT = "LIST_WORD_COUNT";

    /**
     * The title limit is checked by InputlenthLimit in bytes of the encoded text, not in
     * characters.
     */
    private final static int TITLE_WORD_LIMIT = 90;//标题最大字数限制
    /**
     * Shared budget for the whole list: the filter allows this value minus the characters already
     * used by the other boxes.
     */
    private final static int MAX_INPUT_LENTH = 10000;//编辑框最大字数限制

    /**
     * Characters already used by the list, passed in as LIST_WORD_COUNT; this value lowers this
     * box's maximum length.
     */
    private int mListWordCount;
    private String editContent;

    /**
     * The REQUESTER extra carries one of the REQ_CODE values below; it picks the title text and
     * decides whether the byte limit applies.
     */
    public final static String REQUESTER = "REQUESTER";
    public final static int REQ_CODE_NEW_WORD = 200;
    public final static int REQ_CODE_ITEM_DESC = 201;
    public final static int REQ_CODE_TITLE = 2002;
    public final static int REQ_CODE_ITEM_WORD = 2003;

    private int mRequester;
    private int position; //每个编辑框的位置

    private EditText inputWord;

    /**
     * Only String and Integer values are copied from the bundle into the intent, and values of any
     * other type are dropped. The result is delivered to the fragment's onActivityResult with
     * requestCode.
     */
    public static void launch(Fragment fragment, int requestCode, Bundle bundle) {
        Intent intent = new Intent(fragment.getActivity(), InputTextActivity.class);
        for (String key : bundle.keySet()) {
            Object o = bundle.get(key);
            if (o instanceof String) {
                intent.putExtra(key, (String) bundle.get(key));
            }else if(o instanceof Integer){
                intent.putExtra(key, ((Integer) bundle.get(key)).intValue());
            }
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);

        // Parameters must be read before initViews, which uses editContent and mListWordCount.
        initParams();
        initViews();

        showSoftKeyboard();
    }

    private void initParams() {
        mRequester = getIntent().getIntExtra(REQUESTER, -1);
        // Without a REQUESTER extra none of the other extras are read. editContent then stays
        // null, mListWordCount stays 0, and position keeps its field default of 0 rather than -1,
        // which finishActivity then returns as POSITION.
        if (mRequester != -1) {
            mListWordCount = getIntent().getIntExtra(LIST_WORD_COUNT, 0);
            editContent = getIntent().getStringExtra(EDIT_CONTENT);
            position = getIntent().getIntExtra(POSITION, -1);

        }
    }

    private void initViews() {
        TitleModule titleModel = new TitleModule(findViewById(R.id.title_container));
        String title = "";

        inputWord = (EditText) findViewById(R.id.input_word);
        inputWord.setText(editContent);
        // Moves the cursor to the end of existing text; this is skipped for null or empty content.
        if ( !TextUtils.isEmpty(editContent) ){
            inputWord.setSelection(editContent.length());
        }
        // Example: with 9,500 characters used elsewhere in the list, this box accepts at most 500.
        inputWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENTH - mListWordCount)});//设置最大长度

        // Only the title code adds the byte-based watcher. The other codes just choose the title
        // string, and an unknown code leaves the title empty.
        if (mRequester == REQ_CODE_TITLE) {
            title = getString(R.string.input_content_title);
            inputWord.addTextChangedListener(new InputlenthLimit(InputTextActivity.this, inputWord, TITLE_WORD_LIMIT)); //标题
        } else if (mRequester == REQ_CODE_NEW_WORD) {
            title = getString(R.string.input_content);
        } else if (mRequester == REQ_CODE_ITEM_DESC) {
            title = getString(R.string.input_desc);
        } else if(mRequester == REQ_CODE_ITEM_WORD) {
            title = getString(R.string.input_content);
        }

        titleModel.setActionTitle(title);
        titleModel.showActionLeftIcon(true);
        titleModel.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });
        titleModel.showActionRightText(true);
        titleModel.setActionRightText(getString(R.string.sure));
        titleModel.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text is not empty here, so it is accepted and returned.
                if(TextUtils.isEmpty(inputWord.getText().toString())){
                    showAlertConfirmTip(getString(R.string.please_input_word), null);
                }else{
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No setResult happens on this path, so the caller receives RESULT_CANCELED however the
        // screen closes here.
        if (!TextUtils.isEmpty(inputWord.getText().toString())) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.publish_exit_confirm),
                    new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // Any other button only closes the dialog and keeps the editor open.
                            if (view.getId() == R.id.dialog_sure_btn) {
                                InputTextActivity.this.finish();
                            }
                        }
                    }));
        } else {
            finish();
        }
    }

    protected void finishActivity() {
        hideSoftKeyboard();
        Intent intent = new Intent();
        intent.putExtra(EDIT_CONTENT, inputWord.getText().toString());
        // EDIT_WORD_COUNT is the character count of the returned text, so the caller can update
        // its list-wide total.
        intent.putExtra(EDIT_WORD_COUNT, inputWord.getText().toString().length());
        // POSITION is sent back only when it is not -1.
        if (position != -1)
            intent.putExtra(POSITION, position);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Text watcher that undoes any edit that pushes the text past limitLen bytes.
     */
    private class InputlenthLimit implements TextWatcher {

        private CharSequence charSequence;
        private EditText editText;
        private Context context;
        private int limitLen;
        private int editStart;
        private int editEnd;
        private String oldString = new String();

        public InputlenthLimit(Context context, EditText editText, int limitLen) {
            super();
            this.context = context;
            this.editText = editText;
            this.limitLen = limitLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A snapshot is taken before every change so afterTextChanged can restore it.
            charSequence = s;
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();

            // Bytes are counted in the default charset. If that is UTF-8, 30 CJK characters use 90
            // bytes and pass. A 31st character makes 93 bytes, so rl is 3 and the edit is
            // reverted.
            int length = s.toString().getBytes().length;
            int rl = length - limitLen;

            // 超出字节限制时恢复为修改前的内容
            if( rl > 0){
                ToastUtils.showMessage(InputTextActivity.this, getString(R.string.max_length_limit));
                // Replacing the content fires this watcher again. The restored text is the earlier
                // snapshot, so the repeat pass normally finds rl not above zero and stops.
                s.replace(0,s.length(),oldString);
            }
        }
    }
}
