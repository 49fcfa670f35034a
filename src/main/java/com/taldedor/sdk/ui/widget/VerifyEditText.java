/*
 * A numeric single-line EditText whose length is capped by an InputFilter at the count read from
 * the layout. A TextWatcher compares the length with that count after every change and calls the
 * listener when they are equal. The listener can therefore fire again each time the field returns
 * to full length, for example after a delete and a retype.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for an SMS verification code: digits only, at most inputCount of them (6 by default, the
 * length of the codes the server sends). The listener fires as soon as the code is complete,
 * whether it was typed or filled in through setText(String).
 */
public class VerifyEditText extends EditText {

    private static final int DEFAULT_INPUT_COUNT = 6;

    private int mInputCount = DEFAULT_INPUT_COUNT;
    private inputCompleteListener mListener;

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before the filter is built, because LengthFilter keeps the count it is given.
        // Nothing changes mInputCount afterwards, so the cap and the completion check always
        // agree.
        mInputCount = readInputCount(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputCount)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Equality is the full state, because the length filter keeps the text from
                // growing past the count.
                if (s.length() == mInputCount && mListener != null) {
                    mListener.inputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    /**
     * Reads the optional inputCount attribute (declare-styleable VerifyEditText). The attribute is
     * looked up by name, like every other resource of the SDK.
     */
    private static int readInputCount(Context context, AttributeSet attrs) {
        // When the layout sets no inputCount, getInt below falls back to DEFAULT_INPUT_COUNT.
        int attrId = context.getResources().getIdentifier("inputCount", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int count = a.getInt(0, DEFAULT_INPUT_COUNT);
        a.recycle();
        return count;
    }

    /**
     * Fills the field with the digits of text (e.g. a code from the clipboard), cut to inputCount,
     * and puts the cursor at the end. A complete code fires the listener.
     */
    public void setText(String text) {
        // Non-digits are dropped before the cut. With the default count, "12-34 56 78" becomes
        // "12345678" and then "123456".
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > mInputCount) {
            digits = digits.substring(0, mInputCount);
        }
        super.setText(digits, BufferType.EDITABLE);
        setSelection(getText().length());
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        mListener = listener;
    }

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText et, String content);
    }
}
