/*
 * Quiz screen that secures its window against capture, titles the toolbar, wires a navigation
 * drawer to it, builds a two-entry Yes/No answer list and sets up a vertical RecyclerView for the
 * answers. Choosing a drawer item only closes the drawer.
 */
package com.fendabex.quize;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.model.LifeCycleFundModel;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.TextViewBold;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Quiz extends BaseActivity implements ItemSelected {

    /**
     * Holds this activity so it can be passed as the Context that the layout manager needs.
     */
    public Quiz ctx;
    private Quiz itemSelected;
    public DrawerLayout drawer = null;
    /**
     * Each entry is a map holding one id-to-label pair, so after onCreate the list reads [{1=Yes},
     * {2=No}] with Yes first.
     */
    public List<HashMap<String, String>> answersList = new ArrayList<>();
    public final HashMap yesMap = new HashMap();
    public final HashMap noMap = new HashMap();

    public RecyclerView rcvAnswers;

    @Override
    public final int getLayoutResource() {
        // The base activity takes its content layout from this resource id.
        return R.layout.activity_quiz;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Besides blocking screenshots, FLAG_SECURE keeps the window off non-secure displays; it
        // is set before any view is looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Screenshots are prohibited on this screen

        ctx = this;
        itemSelected = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTxt = findViewById(R.id.tool_title);
        toolbarTxt.setText(getResources().getString(R.string.quiz));

        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // Connects the toolbar's navigation icon to the drawer; syncState after addDrawerListener
        // makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // The keys "1" and "2" serve as answer ids and the values as the visible labels.
        yesMap.put("1","Yes");
        noMap.put("2","No");

        answersList.add(yesMap);
        answersList.add(noMap);
        String ansssizze = answersList.toString();

        rcvAnswers = findViewById(R.id.rcvAnswers);
        TextViewBold tvQuestion = findViewById(R.id.tvQuestion);

        // -> recyclerview
        rcvAnswers.setLayoutManager(new LinearLayoutManager(ctx));
        rcvAnswers.setAdapter(null);
        // With nested scrolling off, the list lets an enclosing scroll container handle scroll
        // gestures.
        rcvAnswers.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled once the start-edge drawer is closed.
        return true;
    }

    @Override
    public void sendData(List<IdNameSelectedModel> answersList, int position, String question) {

    }

    public void lifeCycleOnclickItem(LifeCycleFundModel obj, int position, String price_low, String price_high, int image) {
    }
}
