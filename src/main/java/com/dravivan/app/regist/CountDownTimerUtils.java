/*
 * Turns a TextView into a countdown. On every tick it makes the view unclickable and shows the
 * whole seconds left; on finish it makes it clickable again with a retry label and a different
 * background.
 */
package com.dravivan.app.regist;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dravivan.app.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    /**
     * 第一个参数指的是总时间 （注意：这里的时间为经历时间，而时间间隔则是两个onTicket之间的间隔时间）
     * 第二个参数指的是时间间隔
     * 一般情况下，我们的时间间隔为1s也就是1000
     * 总时间也就是这个函数的第一个参数，自己定义，假设我们定义总时间为5s
     * 假设开始调用start（）；函数时，各项参数如下：
     * 总时间：5s 时间间隔：1s
     * <p/>
     * 他会执行如下逻辑:
     * 第一次调用onTicket()函数，还剩5s
     * 第二次调用onTicket()函数，还剩4s
     * .....
     * 第五次调用onTicket，还剩1s
     * 第六次调用onFinish，剩0s，结束整个计时，所以说可以把结束的逻辑放到onFinish()中。
     */

    public CountDownTimerUtils(TextView textView, long millisInFuture,
                               long countDownInterval) {
        super(millisInFuture, countDownInterval); // 参数共有两个：1.总时间，2.时间间隔，每隔多长时间执行一次
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //每隔countDownInterval秒会回调一次onTick()方法
        //在这里面修改UI展示
        mTextView.setClickable(false);
        // Integer division drops the fraction, so 45500 ms left shows "45s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundResource(R.drawable.regist_get_code_bg);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // Colors the first two characters. The text is always at least two long, since it is one
        // or more digits plus "s", as in "9s".
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        //设置可点击
        mTextView.setClickable(true);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundResource(R.drawable.bottom_button_selector_blue_little);
    }
}
