// Stands in for CodeEditText (com.lwjfork.code): a field for a verification code of a fixed length
// (android:maxLength, else 4) that reports each change and the completed code (as String).
package com.lwjfork.code;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CodeEditText extends AppCompatEditText {
    private int codeLength = 4;
    private OnTextChangedListener listener;

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        boolean limited = false;
        for (InputFilter f : getFilters()) {
            if (f instanceof InputFilter.LengthFilter) {
                codeLength = ((InputFilter.LengthFilter) f).getMax();
                limited = true;
            }
        }
        if (!limited) setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String code = s.toString();
                listener.onCodeChanged(code);
                if (code.length() == codeLength) listener.onInputCompleted(code);
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangedListener {
        void onCodeChanged(CharSequence text);

        void onInputCompleted(CharSequence text);
    }
}
