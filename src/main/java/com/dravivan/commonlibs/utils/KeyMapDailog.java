/*
 * Builds a bottom-sheet style dialog with one text field and a send button. onCreateDialog wires
 * the send button to a trimmed-text check and then to the listener given to the constructor. The
 * dialog never closes itself on send, and a tap outside cancels it.
 */
package com.dravivan.commonlibs.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;

/**
 * Comment box at the bottom of the screen with its keyboard up; the text goes to the listener when
 * send is pressed, and the caller dismisses the dialog.
 */
public class KeyMapDailog extends DialogFragment {

    private String hintText;
    private SendBackListener sendBackListener;

    /**
     * A dialog made with this constructor has a null hint and no listener, so pressing send with
     * text does nothing visible.
     */
    public KeyMapDailog() {
    }

    public KeyMapDailog(String hintText, SendBackListener sendBackListener) {
        this.hintText = hintText;
        this.sendBackListener = sendBackListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_bottom_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getActivity(), R.layout.dialog_key_map_layout, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The keyboard is shown as soon as the window appears, so the user can type without
            // first tapping the field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        final EditText inputDlg = (EditText) contentView.findViewById(R.id.dialog_comment_et);
        inputDlg.setHint(hintText);
        final TextView tvSend = (TextView) contentView.findViewById(R.id.dialog_comment_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text of only spaces count as empty: "   " shows the toast, and
                // the dialog stays open with the listener not called.
                String content = inputDlg.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showMessage(R.string.input_can_not_empty);
                    return;
                }
                if (sendBackListener != null) {
                    sendBackListener.sendBack(content);
                }
            }
        });
        return dialog;
    }

    public interface SendBackListener {
        void sendBack(String inputText);
    }
}
