/*
 * Collects a new four-digit PIN from an on-screen keypad and hands off to ConfirmPin once four
 * digits are entered. onCreate resets the static pass buffer, blocks screenshots, binds the views
 * and sends every key to onClick. onClick changes pass according to its current length, then
 * ivHighlight redraws the four indicator circles from that length, so the buffer and the circles
 * stay in step after each tap. Cancelling with the back key also raises Constants.PIN_CANCEL_FLAG
 * before the screen closes.
 */
package com.fendabex.locks.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendabex.R;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;

public class SetPin extends SuperClass implements View.OnClickListener {

    /**
     * Holds the digits typed so far. It is static, so it belongs to the class rather than one
     * screen, and it is cleared in onCreate and by the clear and back keys.
     */
    public static String pass = "";
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, submit, clear, bdel1;
    public ImageView iv1, iv2, iv3, iv4;
    public Button back;
    public LinearLayout bdel;
    public SetPin ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while digits
        // are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Cleared before the layout is set, so a value left from an earlier screen never counts
        // toward the four digits.
        pass = "";
        setContentView(R.layout.set_pin);

        // This header button only closes the screen. Unlike the back key, it leaves pass and the
        // cancel flag unchanged.
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        TextView tv1 = findViewById(R.id.tv1);
        b0 = findViewById(R.id.b0);
        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);
        b5 = findViewById(R.id.b5);
        b6 = findViewById(R.id.b6);
        b7 = findViewById(R.id.b7);
        b8 = findViewById(R.id.b8);
        b9 = findViewById(R.id.b9);
        back = findViewById(R.id.back);
        bdel = findViewById(R.id.bdel);
        bdel1 = findViewById(R.id.bdel1);
        clear = findViewById(R.id.clear);
        submit = findViewById(R.id.submit);

        // Every key shares this activity as its listener, and onClick tells the keys apart by view
        // id.
        b0.setOnClickListener(this);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b7.setOnClickListener(this);
        b8.setOnClickListener(this);
        b9.setOnClickListener(this);
        back.setOnClickListener(this);
        bdel.setOnClickListener(this);
        bdel1.setOnClickListener(this);
        clear.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Below four digits, digit keys append and submit is refused. At four digits, only clear,
        // back, delete and submit act, so digit taps are ignored and pass never grows past four.
        if (pass.length() < 4) {
            switch (v.getId()) {
                case R.id.b0:
                    // The digit comes from the button's label, so the text in the layout decides
                    // what is stored.
                    pass = pass + b0.getText().toString();
                    break;
                case R.id.b1:
                    pass = pass + b1.getText().toString();
                    break;
                case R.id.b2:
                    pass = pass + b2.getText().toString();
                    break;
                case R.id.b3:
                    pass = pass + b3.getText().toString();
                    break;
                case R.id.b4:
                    pass = pass + b4.getText().toString();
                    break;
                case R.id.b5:
                    pass = pass + b5.getText().toString();
                    break;
                case R.id.b6:
                    pass = pass + b6.getText().toString();
                    break;
                case R.id.b7:
                    pass = pass + b7.getText().toString();
                    break;
                case R.id.b8:
                    pass = pass + b8.getText().toString();
                    break;
                case R.id.b9:
                    pass = pass + b9.getText().toString();
                    break;
                case R.id.bdel:
                case R.id.bdel1:
                    // On an empty pass, substring(0, -1) throws StringIndexOutOfBoundsException.
                    // The catch prints it and pass stays empty.
                    try {
                        pass = pass.substring(0, pass.length() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.clear:
                    pass = "";
                    break;
                case R.id.back:
                    pass = "";
                    // The flag is raised so other code can see that PIN entry was cancelled, and
                    // then the screen closes.
                    Constants.PIN_CANCEL_FLAG = true;
                    finish();
                    break;
                case R.id.submit:
                    // Submitting with fewer than four digits shows a prompt and vibrates, and pass
                    // is left as it was.
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_4_digit_pin));
                    Globals.vibrate(1);
                    break;

            }
        } else {

            switch (v.getId()) {
                case R.id.clear:
                    pass = "";
                    break;
                case R.id.back:
                    pass = "";
                    Constants.PIN_CANCEL_FLAG = true;
                    finish();
                    break;
                case R.id.bdel:
                case R.id.bdel1:
                    try {
                        pass = pass.substring(0, pass.length() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.submit:
                    // ConfirmPin receives flag 1, and flagAdv is passed on unchanged from this
                    // screen's own intent, defaulting to 0 when absent.
                    Intent intent = new Intent(ctx, ConfirmPin.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("flagAdv", getIntent().getIntExtra("flagAdv", 0));
                    startActivityForResult(intent, Constants.PIN_CODE_CHANGE);
                    // The screen closes right after starting ConfirmPin, so it does not stay on
                    // the back stack behind it.
                    finish();
                    break;
            }
        }

        // Runs after every key, including ignored ones, so the circles always match pass. Example:
        // with pass "12", tapping 7 makes "127", and ivHighlight(3) fills iv1 to iv3 and resets
        // iv4.
        ivHighlight(pass.length());
    }

    /**
     * Fills the first p circles and leaves the rest plain. For 0 to 3 the cases break out of the
     * switch, so iv4 is reset at the end. A value of 4 fills all four circles and returns early,
     * and any other value changes nothing.
     */
    public void ivHighlight(int p) {
        switch (p) {
            case 0:
                iv1.setBackgroundResource(R.drawable.plain_circle);
                iv2.setBackgroundResource(R.drawable.plain_circle);
                iv3.setBackgroundResource(R.drawable.plain_circle);
                break;
            case 1:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.plain_circle);
                iv3.setBackgroundResource(R.drawable.plain_circle);
                break;
            case 2:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.filled_circle_orange);
                iv3.setBackgroundResource(R.drawable.plain_circle);
                break;
            case 3:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.filled_circle_orange);
                iv3.setBackgroundResource(R.drawable.filled_circle_orange);
                break;
            case 4:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.filled_circle_orange);
                iv3.setBackgroundResource(R.drawable.filled_circle_orange);
                iv4.setBackgroundResource(R.drawable.filled_circle_orange);
                return;
            default:
                return;
        }
        iv4.setBackgroundResource(R.drawable.plain_circle);
    }
}
