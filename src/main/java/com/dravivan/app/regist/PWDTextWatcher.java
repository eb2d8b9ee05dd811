package com.dravivan.app.regist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入框: 只留可见的 ASCII 字符 (字母, 数字, 符号), 空格和中文等被去掉
 */
public class PWDTextWatcher implements TextWatcher {

    private EditText mEditText;

    public PWDTextWatcher(EditText editText) {
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs backwards, so a deletion at i does not shift the characters still to be checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            // A nested call made from delete may have shortened s, leaving i past its end.
            if (i >= s.length()) {
                continue;
            }
            char c = s.charAt(i);
            // 0x21 to 0x7e is printable ASCII without the space. A space (0x20) or a Chinese
            // character is deleted.
            if (c < 0x21 || c > 0x7e) {
                // Editing s calls this watcher again, which may remove earlier characters too.
                s.delete(i, i + 1);
            }
        }
    }
}
