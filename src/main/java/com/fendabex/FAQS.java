/*
 * Shows a screen of four collapsible FAQ cards under a toolbar, with the window marked secure.
 * onCreate looks up each card's head, arrow and body and routes every head click to
 * onCardHeadClick with that card's index. A click disables the head and rotates the arrow 180
 * degrees. After a 50 ms delay it slides the body between zero and its measured height, and
 * re-enables the head only once both animations have ended. Each card's open or closed state is
 * kept in view tags on its arrow and body, not in fields.
 */
package com.fendabex;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.SlideAnimation;

public class FAQS extends BaseActivity {
    public DrawerLayout drawer = null;
    /**
     * These arrays run in parallel: index i of each holds the head, arrow and body of card i+1.
     * All of them are filled in onCreate before any click listener can read them.
     */
    public final CardView[] cardHeads = new CardView[4];
    public final ImageView[] cardDowns = new ImageView[4];
    public final RelativeLayout[] cardBodies = new RelativeLayout[4];
    /**
     * Static, so shared by every instance and every card; each click resets all three before
     * starting its animations.
     */
    public static boolean tag;
    public static boolean animHead;
    public static boolean animBody;

    @Override
    public final int getLayoutResource() {
        return R.layout.faqs;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // look up the views of the four cards, then attach a click listener to each head:
        ScrollView scrollView = findViewById(R.id.sv);
        cardHeads[0] = findViewById(R.id.cardHead1);
        cardDowns[0] = findViewById(R.id.cardDown1);
        cardBodies[0] = findViewById(R.id.card1_Body);
        cardHeads[1] = findViewById(R.id.cardHead2);
        cardDowns[1] = findViewById(R.id.cardDown2);
        cardBodies[1] = findViewById(R.id.card2_Body);
        cardHeads[2] = findViewById(R.id.cardHead3);
        cardDowns[2] = findViewById(R.id.cardDown3);
        cardBodies[2] = findViewById(R.id.card3_Body);
        cardHeads[3] = findViewById(R.id.cardHead4);
        cardDowns[3] = findViewById(R.id.cardDown4);
        cardBodies[3] = findViewById(R.id.card4_Body);
        for (int i = 0; i < 4; i++) {
            // A copy of the loop index is needed because the lambda can only capture an
            // effectively final local.
            int finalI = i;
            cardHeads[i].setOnClickListener(v -> onCardHeadClick(finalI, v));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tool_title = findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.faqs));
        // set a Toolbar to replace the ActionBar
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // setup drawer view
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer is locked closed, so it cannot be swiped open on this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    // rotates the card's arrow and slides its body open or closed, re-enabling the head once both animations end
    private void onCardHeadClick(int i, View view) {
        // we make the cards unclickable:
        cardHeads[i].setClickable(false);
        // These static flags are reset on every click; the head becomes clickable again only once
        // both animations of this click have ended, as recorded in animDone.
        tag = false;
        animHead = false;
        animBody = false;
        // Local to this click: [0] marks the arrow done and [1] the body done. Whichever listener
        // finishes second re-enables the head, so a card cannot start overlapping animations.
        final boolean[] animDone = new boolean[2];

        // The first part is for the rotation of the arrows:
        if (cardDowns[i].getTag() != null)
            tag = (Boolean) cardDowns[i].getTag();
        // A true arrow tag means the arrow is already turned, so it rotates 180 to 0; a null or
        // false tag rotates 0 to 180. On the first click the tag is null, so the arrow turns 0 to
        // 180 and its end listener stores true.
        RotateAnimation rotateAnimation = new RotateAnimation(
                tag ? 180 : 0,
                tag ? 0 : 180,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(300);
        // Fill-after keeps the final angle drawn once the animation stops.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        boolean finalTag = tag;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardDowns[i].setRotation(cardDowns[i].getRotation());
                cardDowns[i].setTag(!finalTag);
                animHead = true;
                animDone[0] = true;
                if (animDone[1]) {
                    cardHeads[i].setClickable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cardDowns[i].startAnimation(rotateAnimation);

        // setting the visibility to 0 before the slide animation
        if (cardBodies[i].getVisibility() != View.VISIBLE) {
            cardBodies[i].setVisibility(View.VISIBLE);
        }

        // The delay lets a body that was just made visible be laid out before its height is read.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            int fromHeight = 0;
            int toHeight = 0;
            // key1 holds the body's full height once it has been recorded, and key2 holds "open"
            // or "closed". Take a 240 px body: the first click slides 0 to 240 and is marked
            // "closed", which the end listener flips to "open". The next click slides 240 to 0.
            if (cardBodies[i].getTag(R.string.key1) == null) {
                toHeight = cardBodies[i].getHeight();
                cardBodies[i].setTag(R.string.key2, "closed");
            } else {
                // noinspection ConstantConditions
                if (cardBodies[i].getTag(R.string.key2).toString().equals("open"))
                    fromHeight = (int) cardBodies[i].getTag(R.string.key1);
                else
                    toHeight = (int) cardBodies[i].getTag(R.string.key1);
            }

            // second animation:
            SlideAnimation slideAnimation = new SlideAnimation(cardBodies[i], fromHeight, toHeight);
            slideAnimation.setInterpolator(new LinearInterpolator());
            slideAnimation.setDuration(300);
            slideAnimation.setFillAfter(true);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (cardBodies[i].getTag(R.string.key1) == null) {
                        // The height is recorded only after the first slide and never re-measured,
                        // so later changes to the body's content keep the old height.
                        cardBodies[i].setTag(R.string.key1, cardBodies[i].getHeight());
                    }
                    // Flips key2 so that the next click picks the opposite direction.
                    cardBodies[i].setTag(R.string.key2, cardBodies[i].getTag(R.string.key2).toString().equals("open") ? "closed" : "open");
                    animBody = true;
                    animDone[1] = true;
                    if (animDone[0])
                        cardHeads[i].setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardBodies[i].startAnimation(slideAnimation);
        }, 50);
    }

    /**
     * Returns false, so a selected navigation item is not marked as handled by this screen.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
