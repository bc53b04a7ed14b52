/*
 * A row of equal-width cells mirrors the text of a hidden, transparent EditText that actually
 * receives the input. Tapping the view focuses that EditText and asks for the soft keyboard. Each
 * text change redraws the cells and, if the text differs from the last value reported, calls the
 * listener, with onMaxLength once all cells are filled. passwordLength sets both the cell count
 * and the EditText's length filter, and changing it rebuilds the cells.
 */
package ray.wisdomgo.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description : 格子密码输入框。一排格子显示已输入的字符，输入由隐藏的 EditText 接收。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
    private static final int DEFAULT_LENGTH = 6;
    /**
     * Shown in each filled cell while passwordVisible is false.
     */
    private static final String PASSWORD_MASK = "●";

    private int passwordLength = DEFAULT_LENGTH;
    private boolean passwordVisible = false;
    private PasswordType passwordType = PasswordType.NUMBER;
    private EditText inputView;
    /**
     * One TextView per allowed character; buildCells recreates them whenever passwordLength
     * changes.
     */
    private TextView[] cells;
    private OnPasswordChangedListener listener;
    /** 上次通知时的内容，内容未变（如切换输入类型时重设文字）不再通知 */
    private String lastPassword = "";

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inputView = new EditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background, no cursor and a 1-pixel width keep the real input
        // invisible while it still holds focus and text.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        inputView.setPadding(0, 0, 0, 0);
        addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        // 点击格子时让隐藏的输入框获得焦点并弹出键盘
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // The watcher is attached last, so building the cells and setting the input type run no
        // change handling.
        buildCells();
        setPasswordType(passwordType);
        inputView.addTextChangedListener(textWatcher);
    }

    /**
     * 按密码长度重建格子
     */
    private void buildCells() {
        // On the first build cells is null; later builds remove the old cells before adding new
        // ones.
        if (cells != null) {
            for (TextView cell : cells) {
                removeView(cell);
            }
        }
        // 44 dp is converted to pixels for the current screen density.
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        cells = new TextView[passwordLength];
        for (int i = 0; i < passwordLength; i++) {
            TextView cell = new TextView(getContext());
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cell.setBackground(border);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setMinHeight(minHeight);
            // Each cell takes the pressed and focused state of this view, so state-dependent
            // backgrounds follow the whole row.
            cell.setDuplicateParentStateEnabled(true);
            cells[i] = cell;
            // A width of 0 with weight 1 splits the row's width equally among the cells.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        String password = getPassWord();
        // Shrinking below the current text cuts it, e.g. "123456" at length 4 becomes "1234". That
        // setText passes through the watcher, which redraws the cells, so refreshCells is called
        // directly only in the other branch.
        if (password.length() > passwordLength) {
            inputView.setText(password.substring(0, passwordLength));
        } else {
            refreshCells();
        }
    }

    /**
     * 把输入内容显示到格子
     */
    private void refreshCells() {
        String password = getPassWord();
        for (int i = 0; i < cells.length; i++) {
            if (i < password.length()) {
                // Cells beyond the text are emptied: "12" in six cells fills two, with the mask or
                // the digits, and blanks four.
                cells[i].setText(passwordVisible ? String.valueOf(password.charAt(i)) : PASSWORD_MASK);
            } else {
                cells[i].setText("");
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cells are redrawn even when the text is unchanged, so they always match the
            // input.
            refreshCells();
            String password = s.toString();
            // No notification is sent when the text equals the last value reported.
            if (password.equals(lastPassword)) {
                return;
            }
            lastPassword = password;
            if (listener != null) {
                listener.onChanged(password);
                // Fires each time a change leaves the text exactly passwordLength long, e.g. on
                // the sixth digit with the default length.
                if (password.length() == passwordLength) {
                    listener.onMaxLength(password);
                }
            }
        }
    };

    @Override
    public void setPasswordVisibility(boolean visible) {
        // Only the displayed cells change; the input text is untouched.
        passwordVisible = visible;
        refreshCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }

    @Override
    public void clearPassword() {
        // This passes through the watcher, so the listener receives "" unless the text was already
        // empty.
        inputView.setText("");
    }

    @Override
    public void setPassword(String password) {
        // null becomes ""; the cursor moves to the end so that further typing appends.
        inputView.setText(password == null ? "" : password);
        inputView.setSelection(inputView.getText().length());
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void setPasswordLength(int length) {
        // Zero, negative or unchanged lengths are ignored and leave the cells as they are.
        if (length > 0 && length != passwordLength) {
            passwordLength = length;
            buildCells();
        }
    }

    @Override
    public int getPasswordLength() {
        return passwordLength;
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
        int inputType;
        // TEXT, TEXTVISIBLE and TEXTWEB pick text password variants; every other value, NUMBER
        // included, gives a numeric password keyboard.
        switch (passwordType) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        inputView.setInputType(inputType);
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        // Passing null turns notifications off.
        this.listener = onPasswordChangedListener;
    }

    /**
     * 密码变化监听
     */
    public interface OnPasswordChangedListener {
        /**
         * 每次输入或删除
         */
        void onChanged(String psw);

        /**
         * 输满 passwordLength 位
         */
        void onMaxLength(String psw);
    }
}
