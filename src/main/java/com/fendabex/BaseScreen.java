/*
 * Picks one of two screens at start: a three-page onboarding slider, or the home menu that links
 * to other screens, web pages, the dialer and a banner slider. onCreate secures the window and
 * checks the stored "splash_completed" value, then runs callNew for the slider or callOld for the
 * menu. On the slider, the Next/Proceed button, the dot taps and the gesture detector fed by
 * onTouchEvent change the page through executeSwipe. Skip, or Proceed on the last page, calls
 * callOld. callOld saves the flag, starts the CheckAndAdd chain that looks for numbered banner
 * images through the shared bannerUrl and bannerCheckCount fields, and asks the server whether to
 * show a registration popup.
 */
package com.fendabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.OnboardingAdapter;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.BannerList;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.BasicDetails;
import com.fendabex.tier_two_activation.TierIIBasicDetails;
import com.fendabex.utility.CustomTextViewRegular;
import com.fendabex.utility.GPSTracker;
import com.fendabex.utility.GestureListener;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen with navigation to the NPS modules; shows an onboarding slider on first launch.
 */

public class BaseScreen extends SuperClass
{
    /**
     * The activity itself, set first in onCreate. Every handler uses it as the Context, and route1
     * and permsPage cast it back to Activity.
     */
    private Context ctx;
    /**
     * Loaded in callNew. executeSwipe pairs left-out with right-in for a forward move and
     * right-out with left-in for a backward move.
     */
    private Animation leftOutAnimation, rightInAnimation, rightOutAnimation, leftInAnimation;
    /**
     * Stays null until callNew builds it, which is why onTouchEvent checks for null on the home
     * screen.
     */
    private GestureDetectorCompat gestureDetectorCompat = null;
    /**
     * Request code for the app-details settings page; both onActivityResult and
     * onRequestPermissionsResult send it to checkPerm.
     */
    private final static int P_REQ_CODE = 240;
    private TextView tvFAQs, tvGetBalance, tvCallUs, tvSkip, tvProceed;
    /**
     * Index of the onboarding page shown, kept between 0 and 2 by executeSwipe and the dot
     * listeners.
     */
    private int swipeCount = 0;
    private final ImageView[] ivSplashes = new ImageView[3];
    private final ImageView[] dots = new ImageView[3];
    /**
     * True while a page's slide-out animation runs. executeSwipe and the dot taps do nothing while
     * it is set.
     */
    private boolean animActive = false;
    public static int permissionCounter;
    public static Dialog dialog;
    public String terms_of_use_url, privacy_url;
    private TextView label1, label2, app_dev_maintain;
    private ViewPager2 bannerSlider;
    /**
     * URLs of the banner images found so far. callOld makes a new list and
     * CheckAndAdd.onPostExecute adds to it.
     */
    private List<BannerList> banners;
    public CustomTextViewRegular ctvPrivacyPolicy, ctvTermsOfUse; private Button btn_join_nps, btn_contribution, btn_tire2_activation, btn_login; private LinearLayout ll1, btn_register_online, btn_request_status_view, btn_pension_calc, btn_returns_calc, btn_dremit; private RelativeLayout rl1, rl2; private RadioGroup rg1; private RadioButton rb1, rb2;

    /**
     * Builds the home menu. The flag is saved before anything else, so every later onCreate comes
     * straight here and skips the onboarding.
     */
    private void callOld()
    {
        Database.savePreferences(ctx, "splash_completed", "1");
        setContentView(R.layout.base_screen);
        btn_login = findViewById(R.id.btn_login);
        btn_tire2_activation = findViewById(R.id.btn_tire2_activation);
        btn_join_nps = findViewById(R.id.btn_join_nps);
        btn_register_online = findViewById(R.id.btn_register_online);
        btn_contribution = findViewById(R.id.btn_contribution);
        btn_request_status_view = findViewById(R.id.btn_request_status_view);
        btn_pension_calc = findViewById(R.id.btn_pension_calc);
        tvFAQs = findViewById(R.id.tvFAQs);
        tvGetBalance = findViewById(R.id.tvGetBalance);
        tvCallUs = findViewById(R.id.tvCallUs);
        btn_returns_calc = findViewById(R.id.btn_returns_calc);
        btn_dremit = findViewById(R.id.btn_dremit);
        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        ll1 = findViewById(R.id.ll1);
        label1 = findViewById(R.id.label1);
        label2 = findViewById(R.id.label2);
        ctvPrivacyPolicy = findViewById(R.id.ctvPrivacyPolicy);
        ctvTermsOfUse = findViewById(R.id.ctvTermsOfUse);
        app_dev_maintain = findViewById(R.id.app_dev_maintain);
        rg1 = findViewById(R.id.radioGroup1);
        rb1 = findViewById(R.id.radioButton1);
        rb2 = findViewById(R.id.radioButton2);
        bannerSlider = findViewById(R.id.introViewPager);

        // Each language pick switches the language through Globals and relabels the screen at once
        // with setLabelData.
        rg1.setOnCheckedChangeListener((radioGroup, id) ->
        {
            String lang;

            if (id == R.id.radioButton1) {
                lang = "en";
                Globals.changeLanguage(ctx, lang);
            } else if (id == R.id.radioButton2) {
                lang = "hi";
                Globals.changeLanguage(ctx, lang);
            }

            setLabelData();
        });

        (Database.loadPreferences(ctx, "language").equals("hi") ? rb2 : rb1).setChecked(true);
        // Checking the saved language just above fires the listener only if the checked state
        // changes, so this call sets the labels either way.
        setLabelData();

        findViewById(R.id.faqs).setOnClickListener(v -> startActivity(new Intent(ctx, FAQS.class)));

        //Calling Miss call get balance
        findViewById(R.id.misscall).setOnClickListener(v ->
        {
            // Explains the missed-call balance service. The Call button opens the dialer only when
            // isSimSupport passes, and the dialog closes in every case.
            final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            TextView text = dialog.findViewById(R.id.tv1);
            Button b1 = dialog.findViewById(R.id.b1), b2 = dialog.findViewById(R.id.b2);

            text.setText("Know your value of investment under NPS on SMS using Missed Call Service through registered mobile number.\n \nTo get the latest valuation, please click on below button for missed call.\nOn clicking, a call will be initiated through you mobile number.\n\nOnce it is connected, you can disconnect the call.");
            b1.setBackgroundResource(R.drawable.new_green_button);
            b1.setText(ctx.getResources().getString(R.string.call));
            b2.setText(ctx.getResources().getString(R.string.cancel));

            b1.setOnClickListener(v1 ->
            {
                if(isSimSupport(this))
                {
                    try
                    {
                        // ACTION_DIAL only fills in the number in the dialer, and the user places
                        // the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:9000000000"));
                        startActivity(intent);
                    }
                    catch (SecurityException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ctx, "Something went wrong.", Toast.LENGTH_LONG).show();
                    }
                }

                dialog.dismiss();
            });

            b2.setOnClickListener(v12 -> dialog.dismiss());

            dialog.show();
        });

        //Calling Call us
        findViewById(R.id.callus).setOnClickListener(v ->
        {
            if(isSimSupport(this))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:18000000000"));
                    startActivity(intent);
                }
                catch (SecurityException e) { e.printStackTrace(); }
            }
        });

        //Login
        btn_login.setOnClickListener(v ->
        {
            // Login, Tier II activation and registration all start with the same clear-task and
            // clear-top flags.
            Intent intent = new Intent(ctx, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        //Tier-II Activation
        btn_tire2_activation.setOnClickListener(v ->
        {
            Intent intent = new Intent(ctx, TierIIBasicDetails.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        //Registration
        btn_join_nps.setOnClickListener(v ->
        {
            Intent intent = new Intent(ctx, BasicDetails.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // ApiURLs.PRODUCTION picks which portal the privacy and terms pages come from. Both pages
        // open in OnlyWebUrlAndBack through its "url" extra.
        if(ApiURLs.PRODUCTION)
        {
            privacy_url = "https://portal.example/Index/PrivacyPolicy";
            terms_of_use_url = "https://portal.example/Index/TermsandCondition";
        }
        else
        {
            privacy_url = "https://uat-portal.example/Index/PrivacyPolicy";
            terms_of_use_url = "https://uat-portal.example/Index/TermsandCondition";
        }

        ctvPrivacyPolicy.setOnClickListener(v ->
        {
            Intent i = new Intent(ctx, OnlyWebUrlAndBack.class);
            i.putExtra("url", privacy_url);
            startActivity(i);
            v.invalidate();
        });

        ctvTermsOfUse.setOnClickListener(v ->
        {
            Intent i = new Intent(ctx, OnlyWebUrlAndBack.class);
            i.putExtra("url", terms_of_use_url);
            startActivity(i);
            v.invalidate();
        });

        //Calling Contribution Screen
        btn_contribution.setOnClickListener(v ->
        {
            startActivity(new Intent(ctx, Contribution.class));
        });

        //Calling Register Online NPS Service
        btn_register_online.setOnClickListener(v ->
        {
            try
            {
                // Opens the page in an outside app. If it fails to start, for example because no
                // app can handle the link, an alert is shown. The hit is recorded either way,
                // since hitsAndStats runs after the try.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiURLs.REGISTRATION_URL)));
            } catch (Exception e)
            {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

            // Each external link records its own tag: "OR" here, "PC" for the pension calculator
            // and "RC" for the returns calculator.
            Globals.hitsAndStats("OR");
        });

        //Calling Request Status View
        btn_request_status_view.setOnClickListener(v -> startActivity(new Intent(ctx, RequestStatusView.class)));

        //Calling Pension Calculator
        btn_pension_calc.setOnClickListener(v ->
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiURLs.PENSION_CALC_URL)));
            } catch (Exception e)
            {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

            Globals.hitsAndStats("PC");
        });

        //Returns Calculator
        btn_returns_calc.setOnClickListener(v ->
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiURLs.RETURN_CALC_URL)));
            } catch (Exception e)
            {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

            Globals.hitsAndStats("RC");
        });

        //Calling D-remit
        btn_dremit.setOnClickListener(v ->
        {
            try
            {
                startActivity(new Intent(ctx, D_Remit_Home.class));
            } catch (Exception e)
            {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

            Globals.hitsAndStats("RC");
        });

        // On the first pass banners is still null, so clear throws and the catch absorbs it.
        // Either way, a new empty list follows.
        try
        {
            banners.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        banners = new ArrayList<>();
        // Banner probing restarts at 1, so the first image tried is bannerUrl followed by "1.png".
        bannerCheckCount = 1;
        bannerUrl = ApiURLs.BANNER_URL_NPS;
        System.out.println("BASE URL :: " +bannerUrl);
        // Banner probing and the popup request both run in the background, and either may finish
        // first.
        new CheckAndAdd().execute();
        getPopUpInfo();
    }

    //Touch Listener
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // The detector exists only after callNew. On the home screen, touches reach this method
        // and are consumed with no action, since it returns true in both cases.
        if (gestureDetectorCompat != null)
        {
            this.gestureDetectorCompat.onTouchEvent(motionEvent);
        }

        return true;
    }

    /**
     * If GPS is off, offers a dialog that opens the location settings with request code 56. When
     * the user comes back, onActivityResult runs this method again after a delay, so the prompt
     * repeats until GPS is on or the user cancels. If GPS is already on, it goes straight to
     * route2.
     */
    public void route1()
    {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(LOCATION_SERVICE);

        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))
        {
            try
            {
                final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                dialog.setContentView(R.layout.custom_alert);
                dialog.setCancelable(false);
                TextView text = dialog.findViewById(R.id.tv1);
                Button b1 = dialog.findViewById(R.id.b1), b2 = dialog.findViewById(R.id.b2);

                text.setText(ctx.getResources().getString(R.string.gps_disabled));
                b1.setText(ctx.getResources().getString(R.string.enable));
                b2.setText(ctx.getResources().getString(R.string.cancel));

                b1.setOnClickListener(v ->
                {
                    dialog.dismiss();
                    ((Activity) ctx).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 56);
                });

                b2.setOnClickListener(v -> dialog.dismiss());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        else { route2(); }
    }

    public void route2()
    {
        // Stores the coordinates as strings under "lat" and "lon", but only when the tracker
        // reports it can get a location. Otherwise the stored values stay as they were.
        GPSTracker gpsTracker = new GPSTracker(ctx);
        double latitude, longitude;

        if (gpsTracker.canGetLocation())
        {
            latitude = gpsTracker.getLatitude();
            Database.savePreferences(ctx, "lat", String.valueOf(latitude).length() == 0 ? "N/A" : latitude+"");

            longitude = gpsTracker.getLongitude();
            Database.savePreferences(ctx, "lon", String.valueOf(longitude).length() != 0 ? longitude+"" : "N/A");
        }
    }

    @Override
    public void onRequestPermissionsResult(int resultCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // A permission result with P_REQ_CODE is handled the same way as a return from the
        // settings page in onActivityResult.
        super.onRequestPermissionsResult(resultCode, permissions, grantResults);
        if(resultCode == P_REQ_CODE) {checkPerm();}
    }

    public void checkPerm()
    {
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Waits 2000 ms after leaving the location settings before checking the GPS again.
        if (requestCode == 56) { new Handler().postDelayed(this::route1, 2000); }
        if (requestCode == P_REQ_CODE) {checkPerm();}
    }

    /**
     * Opens the system details page for this app's package so the user can change its permissions.
     * The result comes back under P_REQ_CODE.
     */
    public void permsPage()
    {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", this.getPackageName(), null));
        ((Activity) ctx).startActivityForResult(i, P_REQ_CODE);
    }

    /**
     * Shows the onboarding slider. It does not save "splash_completed", only callOld does, so
     * leaving the app during onboarding shows it again on the next launch.
     */
    private void callNew()
    {
        setContentView(R.layout.splash);

        tvSkip = findViewById(R.id.tvSkip);
        tvProceed = findViewById(R.id.tvProceed);

        dots[0] = findViewById(R.id.dot1);
        dots[1] = findViewById(R.id.dot2);
        dots[2] = findViewById(R.id.dot3);

        ivSplashes[0] = findViewById(R.id.ivSplash1);
        ivSplashes[1] = findViewById(R.id.ivSplash2);
        ivSplashes[2] = findViewById(R.id.ivSplash3);

        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);

        GestureListener gestureListener = new GestureListener();
        gestureListener.setActivity(this);
        gestureDetectorCompat = new GestureDetectorCompat(this, gestureListener);

        tvSkip.setOnClickListener(v -> callOld());

        tvProceed.setOnClickListener(v ->
        {
            // On pages 0 and 1 the button moves one page forward. On page 2, where it reads
            // Proceed, it opens the home menu.
            if (swipeCount < 2) { executeSwipe(1); } else { callOld(); }
        });

        // Tapping a dot sets the page directly and calls executeSwipe(0), which shows it without
        // animation. Tapping the current dot, or any dot while an animation runs, does nothing.
        dots[0].setOnClickListener(v ->
        {
            if (swipeCount == 0 || animActive) { }
            else
            {
                swipeCount = 0;
                executeSwipe(0);
            }
        });

        dots[1].setOnClickListener(v ->
        {
            if (swipeCount == 1 || animActive) { }
            else
            {
                swipeCount = 1;
                executeSwipe(0);
            }
        });

        dots[2].setOnClickListener(v ->
        {
            if (swipeCount == 2 || animActive) { }
            else
            {
                swipeCount = 2;
                executeSwipe(0);
            }
        });
    }

    /**
     * dir 1 moves forward and dir 2 moves back. Any other case, such as 0 from a dot tap, forward
     * on the last page or back on the first, just shows page swipeCount with no animation.
     * Example: on page 0 with dir 1, image 0 starts sliding out and swipeCount becomes 1 at once.
     * The dots and label change right away, and when the slide-out ends, image 0 is hidden and
     * image 1 slides in.
     */
    public void executeSwipe(int dir)
    {
        if (!animActive)
        {
            if (dir == 1 && swipeCount < 2)
            {
                // The post-increment animates the current page while swipeCount already points to
                // the next one. That is why the listener uses swipeCount - 1 for the page that is
                // leaving.
                ivSplashes[swipeCount++].startAnimation(leftOutAnimation);
                leftOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // animActive clears when the outgoing animation ends, so the incoming
                        // slide is not guarded and a new swipe can start during it.
                        animActive = false;
                        ivSplashes[swipeCount - 1].setVisibility(View.INVISIBLE);
                        ivSplashes[swipeCount].startAnimation(rightInAnimation);
                        ivSplashes[swipeCount].setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animActive = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animActive = true;
                    }
                });

            } else if (dir == 2 && swipeCount > 0)
            {
                // Mirrors the forward case: after the post-decrement, the page leaving is
                // swipeCount + 1 and the page arriving is swipeCount.
                ivSplashes[swipeCount--].startAnimation(rightOutAnimation);
                rightOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animActive = false;
                        ivSplashes[swipeCount + 1].setVisibility(View.INVISIBLE);
                        ivSplashes[swipeCount].startAnimation(leftInAnimation);
                        ivSplashes[swipeCount].setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animActive = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animActive = true;
                    }
                });

            } else
            {
                // Hides all three images and shows only page swipeCount, so a dot jump from page 0
                // to page 2 leaves no other page visible.
                ivSplashes[0].setVisibility(View.INVISIBLE);
                ivSplashes[1].setVisibility(View.INVISIBLE);
                ivSplashes[2].setVisibility(View.INVISIBLE);
                ivSplashes[swipeCount].setVisibility(View.VISIBLE);
            }

            // Runs in every non-blocked call, before any animation ends, using the swipeCount that
            // was already changed above.
            dots[0].setImageResource(R.drawable.light_dot);
            dots[1].setImageResource(R.drawable.light_dot);
            dots[2].setImageResource(R.drawable.light_dot);
            dots[swipeCount].setImageResource(R.drawable.dark_dot);
            tvProceed.setText(swipeCount == 2 ? "Proceed" : "Next");
        }
    }

    /**
     * Reloads each text from resources so it follows the current locale. The five tile buttons
     * show their labels through images, so Hindi swaps in the _hi drawables instead.
     */
    public final void setLabelData()
    {
        label1.setText(getResources().getString(R.string.app_name));
        label2.setText(getResources().getString(R.string.apy));

        // Only the value "hi" chooses the Hindi tiles. Any other stored value, including an empty
        // one, uses the English tiles.
        if (Database.loadPreferences(ctx, "language").equals("hi"))
        {
            btn_register_online.setBackgroundResource(R.drawable.btn_register_online_hi);
            btn_request_status_view.setBackgroundResource(R.drawable.btn_request_status_view_hi);
            btn_pension_calc.setBackgroundResource(R.drawable.btn_pension_cal_hi);
            btn_returns_calc.setBackgroundResource(R.drawable.btn_return_cal_hi);
            btn_dremit.setBackgroundResource(R.drawable.btn_dremit_hi);
        } else
        {
            btn_register_online.setBackgroundResource(R.drawable.btn_register_online);
            btn_request_status_view.setBackgroundResource(R.drawable.btn_request_status_view);
            btn_pension_calc.setBackgroundResource(R.drawable.btn_pension_cal);
            btn_returns_calc.setBackgroundResource(R.drawable.btn_return_cal);
            btn_dremit.setBackgroundResource(R.drawable.btn_dremit);
        }

        app_dev_maintain.setText(getResources().getString(R.string.application_developed_and_maintained));
        tvFAQs.setText(getResources().getString(R.string.faqs));
        tvGetBalance.setText(getResources().getString(R.string.get_balance));
        tvCallUs.setText(getResources().getString(R.string.call_us));
        btn_login.setText(getResources().getString(R.string.login));
        btn_contribution.setText(getResources().getString(R.string.contribution));
        btn_tire2_activation.setText(getResources().getString(R.string.tier_two_activation));
    }

    /**
     * Shows a popup that cannot be dismissed by tapping outside it, and keeps it in Constants.d.
     * It closes through the close icon or the registration image, and the image also opens
     * REGISTRATION_URL in an outside app.
     */
    public void isHomeScreenAlert()
    {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.setContentView(R.layout.alert_home_screen_popup);
        dialog.setCancelable(false);
        ImageView imgBtnClose = dialog.findViewById(R.id.ivClose);
        ImageView ivGotoReg = dialog.findViewById(R.id.ivGotoRegistration);

        imgBtnClose.setOnClickListener(v -> dialog.dismiss());

        ivGotoReg.setOnClickListener(v ->
        {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiURLs.REGISTRATION_URL)));
        });

        dialog.show();
    }

    public void getPopUpInfo()
    {
        if(Globals.iO(ctx))
        {
            try
            {
                // Retrofit runs the request in the background and, on Android, calls onResponse on
                // the main thread, which lets it show the dialog. onFailure does nothing, so a
                // failed request shows no popup.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPopUpInfo();

                call.enqueue(new Callback<JsonObject>()
                {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                    {
                        Constants.reportingCrashlyticsWithPran("popupinfo");

                        try
                        {
                            if (response.body() == null) { return; }
                            response.body().toString();
                            // The Gson object is turned back into text and parsed with org.json so
                            // that "PopupShow" can be read with getString.
                            JSONObject object = new JSONObject(response.body().toString());

                            // Only "Y" (in any case) opens the alert. A missing PopupShow key
                            // throws JSONException, which is caught, so no alert appears.
                            // A screen that is already closing shows none.
                            if(object.getString("PopupShow").equalsIgnoreCase("Y") && !isFinishing() && !isDestroyed())
                            {
                                isHomeScreenAlert();
                            }
                        }
                        catch (JSONException e) { e.printStackTrace(); }
                    }

                    @Override public void onFailure(Call<JsonObject> call, Throwable t){ }
                });

                call.request().toString();
            }
            catch (JsonIOException jio){ }
        }
    }

    /**
     * Shared by the activity and each CheckAndAdd task. callOld sets both, and onPostExecute
     * advances the count.
     */
    private String bannerUrl = "";
    private int bannerCheckCount = 1;

    /**
     * Each task checks one numbered image, and a hit starts the next task. The chain ends at the
     * first 404 or I/O error. Example: if 1.png and 2.png exist and 3.png returns 404, banners
     * holds two URLs and bannerCheckCount stops at 3.
     */
    public class CheckAndAdd extends AsyncTask<String, String, String>
    {
        @Override
        public String doInBackground(String... params)
        {
            try
            {
                URL url1 = new URL(bannerUrl + bannerCheckCount + ".png");
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                try
                {
                    connection.setRequestMethod("GET");
                    // Any status except 404 counts as present, including server errors.
                    return connection.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND ? "continue" : "break";
                }
                finally
                {
                    connection.disconnect();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return "break";
            }
        }

        @Override
        public void onPostExecute(String status)
        {
            if(status.equals("continue"))
            {
                try
                {
                    // Runs on the main thread, so the list and the count change one step at a time
                    // between probes.
                    banners.add(new BannerList(bannerUrl + bannerCheckCount + ".png"));
                    bannerCheckCount = bannerCheckCount +1;

                    // A new adapter is built over the whole list after each hit, so the slider
                    // shows every banner found so far.
                    bannerSlider.setAdapter(new OnboardingAdapter(BaseScreen.this, banners));
                    // The next probe starts only after this one has been handled, which keeps the
                    // probes in order.
                    new CheckAndAdd().execute();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = this;

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        // It is set before either layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The value "1" means the onboarding is done. Any other value, including the empty result
        // on a first run, shows the onboarding.
        if (Database.loadPreferences(this, "splash_completed").equals("1"))
        { callOld(); }
        else { callNew(); }
    }
}
