/*
 * Caps an EditText's text at a set number of characters. onTextChanged records the new length and
 * where and how many characters were inserted. afterTextChanged then cuts the excess from the end
 * of that inserted run, puts the cursor back and shows a toast naming the limit. The watcher must
 * be added to the same EditText given to the constructor, because the length is read from that
 * view.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

/**
 * EditText字符限制 比如在editText加一个字符属性maxLength=1024。
 * 这时就可用此类盛装一个字符串的输入，超过1024就Toast提示已超过，并自动回删 余下的无法输入
 */
public class LimitLengthTextWatcher implements TextWatcher {

    private EditText editText;
    private Context context;
    private int limit = 1024;

    /**
     * These are set in onTextChanged and read in afterTextChanged, which Android calls in that
     * order for each edit.
     */
    private int currentLength = 0;
    private int selectionStart = 0;
    private int changeCount = 0;

    /**
     * 默认就行
     * @param context
     * @param et
     * @param limit
     */
    public LimitLengthTextWatcher(Context context, EditText et, int limit) {
        editText = et;
        this.context = context;
        this.limit = limit;
    }


    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (currentLength > limit) {
                // Example: limit 10 with 9 characters, and 3 pasted at index 4. Then currentLength
                // is 12, trimCount 2, saveStart 5 and relCount 7, so the last two pasted
                // characters (indices 5 and 6) are deleted and the first is kept.
                int trimCount = currentLength - limit;
                int saveStart = selectionStart + changeCount - trimCount;
                int relCount = selectionStart + changeCount;
        /*
         * 因为是在afterTextChanged后调用的， 所以当前 的输入框的文本是已经包含了刚刚改变的文本 所以先把刚刚改的文本删除 防止在它前面加一个字符
         */
                s.delete(saveStart, relCount);
                // setText triggers this watcher again, but the length now equals the limit, so
                // this branch is not entered a second time.
                editText.setText(s.toString());
      /*
       * 当前的游标默认会自动跑到最前面，虽然无法修改，但游标会跑 先把它定位到当前更改过的地方位置
       */
                editText.setSelection(saveStart);
                // limit both picks the plural form and fills the number into the message.
                ToastUtil.showToast(context, context.getResources().getQuantityString(R.plurals.tip_input_limit_count, limit, limit));
            }
        }catch (Exception e){
            // Any error here is logged and not rethrown.
            FLog.e("LimitLengthTextWatcher.java",e,">>>>>>>>>>> afterTextChanged() <<<<<<<<<<<");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    /*
     * 因为无法直接获取到刚刚改变的字符串的CharSequence， 因此用这个方法代替
     * 变相获取正确的改变字符给afterTextChanged()去处理
     */
        currentLength = editText.length();
        selectionStart = start;
        changeCount = count;
    }

}
