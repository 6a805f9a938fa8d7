/*
 * Shows a full-screen text field for the SDK's showInput call, reading its starting text, length
 * limit and listener from static fields set just before launch. On creation it picks a layout by
 * orientation, fills in the text, opens the keyboard after a short delay and caps the input
 * length. Pressing done or Enter, or tapping the surrounding layout, reports the final text to the
 * listener, signals close and finishes the activity.
 */
package rentebex.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.InputListener;

public class EditActivity extends  BaseActivitiy {


    /**
     * Set by ZSDK.showInput before launch; closeEditView calls it without a null check, so it must
     * be set by then.
     */
    public static InputListener inputListener;
    public static String defaultText;
    /**
     * Zero means no limit was given, and onCreate replaces it with 120.
     */
    public static int textLength; //字符上限

    private RelativeLayout editview;
    private RelativeLayout editbgview;
    private EditText edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout choice reads the SDK activity's requested orientation, not this activity's.
        if(ZSDK.getInstance().getIsLandScape()){
            setContentView(R.layout.zsdk_editview2);
        }
        else {
            setContentView(R.layout.zsdk_editview);
        }

        if(textLength == 0){
            textLength = 120; //默认字符上限120
        }

        edittext = findViewById(R.id.rentebex_editview);
        editview = findViewById(R.id.rentebex_editactivityview);
        editbgview = findViewById(R.id.rentebex_editbgview);

        //默认文字
        if(defaultText == null){
            defaultText = "";
        }

        // 设置初始文本
        SpannableString ss = new SpannableString(defaultText);
        edittext.setText(ss);

        //自动打开键盘
        edittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                edittext.setFocusable(true);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edittext, 0);
            }
        }, 100);

        //设置字符上限
        edittext.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Returning null keeps the typed text as-is; the LengthFilter that follows caps it
                // at textLength.
                return null;
            }
        }, new InputFilter.LengthFilter(textLength)});

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        //回车事件
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Fires on the done action or an Enter key event; event is null for some editor
                // actions, hence the null check.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeEditView();
                        }
                    });

                }
                // Returning false leaves the action unconsumed, so default handling still runs.
                return false;
            }
        });

        //点击关闭
        editview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeEditView();
            }
        });

    }

    public void closeEditView() {
        // The listener gets the final text first and onClose after it, and only then does the
        // activity end.
        inputListener.onTextChanged(edittext.getText().toString());
        inputListener.onClose();

        finish();
    }

    @Override
    public void finish() {
        super.finish();

    }


}
