/*
 * Shows the settings screen behind a toolbar and navigation drawer. It offers four cards: set or
 * change a PIN lock, set or change a pattern lock, change the password, and pick English or Hindi.
 * A set-versus-change choice depends on whether the stored "pinlock" or "patternlock" preference
 * is empty. The language dialog shares updateOrClose and updLang between its radio listener and
 * its button, so a change is applied only when the chosen language differs from the stored one.
 * Applying a change restarts the dashboard in a fresh task.
 */
package com.fendabex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.locks.pattern.ConfirmPattern;
import com.fendabex.locks.pattern.SetPattern;
import com.fendabex.locks.pin.ConfirmPin;
import com.fendabex.locks.pin.SetPin;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.utility.BaseActivity;

public class Setting extends BaseActivity{
    /**
     * Holds this activity so the lambdas can pass it as a Context; it is assigned in onCreate
     * before any listener or onResume can read it.
     */
    public Setting ctx;
    public DrawerLayout drawer = null;
    /**
     * Set by the radio listener and true only while the checked language differs from the stored
     * one; the dialog button reads it to choose update or plain close.
     */
    public boolean updateOrClose = false;
    /**
     * Language code to apply, "en" or "hi"; it is only read by updLangMeth, which runs only when
     * updateOrClose is true, and every path that sets that flag also sets this.
     */
    public String updLang = "";

    @Override
    public final int getLayoutResource() {
        return R.layout.settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        // FLAG_SECURE blocks screenshots and display of this window on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tool_title)).setText(getResources().getString(R.string.settings));
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
        cardView1 = (CardView)findViewById(R.id.cardView1);
        cardView2 = (CardView)findViewById(R.id.cardView2);
        cardView3 = (CardView)findViewById(R.id.cardView3);
        cardView4 = (CardView)findViewById(R.id.cardView4);
        tv01=(TextView)findViewById(R.id.tv01);
        tv02=(TextView)findViewById(R.id.tv02);
        // An empty stored PIN means none exists yet, so SetPin is started for a result; otherwise
        // ConfirmPin is opened with flag 2 to verify the existing PIN first.
        cardView1.setOnClickListener(view -> {
            if(Database.loadPreferences(ctx, "pinlock").length() == 0){
                startActivityForResult(new Intent(ctx, SetPin.class), Constants.PIN_CODE_SET);
            } else {
                Intent intent = new Intent(ctx, ConfirmPin.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        // Same choice as the PIN card, keyed on the stored "patternlock" value.
        cardView2.setOnClickListener(view -> {
            if(Database.loadPreferences(ctx, "patternlock").length() == 0){
                startActivityForResult(new Intent(ctx, SetPattern.class), Constants.PATTERN_CODE_SET);
            } else {
                Intent intent = new Intent(ctx, ConfirmPattern.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        cardView3.setOnClickListener(view -> startActivity(new Intent(Setting.this, ChangePassword.class)));
        cardView4.setOnClickListener(view -> {
            Dialog pbox = new Dialog(ctx, R.style.AlertDialogCustom);

            pbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pbox.setContentView(R.layout.custom_lang_alert);
            // Reset on every opening, so a dialog closed without touching the radios never applies
            // a language.
            updateOrClose = false;
            pbox.setCancelable(true);
            Button buclose = (Button)pbox.findViewById(R.id.b1);
            RadioGroup radioGroup = (RadioGroup)pbox.findViewById(R.id.radioGroup1);
            RadioButton radioButton1 = (RadioButton)pbox.findViewById(R.id.radioButton1);
            RadioButton radioButton2 = (RadioButton)pbox.findViewById(R.id.radioButton2);

            // Any stored value other than "hi", including an empty one, shows English as checked;
            // this runs before the listener is attached, so it does not trigger an update.
            if(Database.loadPreferences(ctx, "language").equals("hi")){
                radioButton2.setChecked(true);
            } else {
                radioButton1.setChecked(true);
            }

            // Compares the tapped option with the stored language: with "hi" stored, tapping
            // radioButton1 sets updateOrClose true, sets updLang to "en" and labels the button
            // Update, and tapping radioButton2 again turns it back to Close.
            radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
                switch(i){
                    case R.id.radioButton1:

                        if(Database.loadPreferences(ctx, "language").equals("hi")){
                            updateOrClose = true;
                            updLang = "en";
                            buclose.setText(getResources().getString(R.string.update));
                        } else {
                            updateOrClose = false;
                            buclose.setText(getResources().getString(R.string.close));
                        }
                        break;

                    case R.id.radioButton2:
                        if(Database.loadPreferences(ctx, "language").equals("hi")){
                            updateOrClose = false;
                            buclose.setText(getResources().getString(R.string.close));
                        } else {
                            updateOrClose = true;
                            updLang = "hi";
                            buclose.setText(getResources().getString(R.string.update));
                        }
                        break;
                }
            });

            buclose.setOnClickListener(view1 -> {
                if(updateOrClose){updLangMeth();}
                pbox.dismiss();
            });
            pbox.show();
        });
    }
    /**
     * Applies updLang through Globals.changeLanguage, then shows a non-cancelable confirmation
     * whose only exit is b3. That button starts NewDashboard with flag "langchange" and CLEAR_TASK
     * plus NEW_TASK, replacing the whole back stack.
     */
    public void updLangMeth(){
        Globals.changeLanguage(ctx, updLang);

        Dialog pbox = new Dialog(ctx, R.style.AlertDialogCustom);

        pbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pbox.setContentView(R.layout.custom_alert);
        pbox.setCancelable(false);
        TextView tv1 = (TextView)pbox.findViewById(R.id.tv1);
        LinearLayout myLay = (LinearLayout)pbox.findViewById(R.id.myLay);
        // The shared custom_alert layout is reduced to its message and the single b3 button.
        myLay.setVisibility(View.GONE);
        Button b3 = (Button)pbox.findViewById(R.id.b3);
        b3.setVisibility(View.VISIBLE);
        // Any code other than "hi" is reported as English.
        tv1.setText(getResources().getString(R.string.language_successfully_updated_to)+" "+(updLang.equals("hi")?getResources().getString(R.string.hindi):getResources().getString(R.string.english)));

        b3.setOnClickListener(view -> {
            Intent intent = new Intent(Setting.this, NewDashboard.class);
            intent.putExtra("flag", "langchange");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        pbox.show();
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    public CardView cardView1, cardView2, cardView3, cardView4;
    public TextView tv01, tv02;
    @Override
    public void onResume() {
        super.onResume();
        if(Database.loadPreferences(ctx, "pinlock").length()>0){
            tv01.setText(getResources().getString(R.string.change_pin));
        }
        if(Database.loadPreferences(ctx, "patternlock").length()>0){
            tv02.setText(getResources().getString(R.string.change_pattern));
        }
        SetPin.pass = "";
        ConfirmPin.confirm_pass = "";
    }
}
