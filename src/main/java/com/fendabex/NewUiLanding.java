/*
 * Runs the app's entry screen: a three-image swipe tour on first launch, and on later launches a
 * landing menu whose entries open other screens, web pages, the dialer or a language switch.
 * onCreate marks the window secure, calls Util.remoteConfig, starts an asynchronous pop-up fetch,
 * and then picks callNew or callOld from the saved splash_completed preference. callOld stores
 * that preference, so once the menu has been reached the tour is skipped. The tour keeps its
 * position in swipeCount and blocks overlapping moves with animActive, both shared by executeSwipe
 * and the dot and Proceed handlers. The pop-up reply fills TextMessage, ImageName and Url before
 * isHomeScreenAlert reads them.
 */
package com.fendabex;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GestureDetectorCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.BasicDetails;
import com.fendabex.tier_two_activation.TierIIBasicDetails;
import com.fendabex.utility.CustomTextViewRegular;
import com.fendabex.utility.GestureListenerForNewUI;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class NewUiLanding extends SuperClass
{
    /**
     * Stays null until callNew builds it, so on the landing menu onTouchEvent passes no touches to
     * gesture handling.
     */
    private GestureDetectorCompat gestureDetectorCompat = null;
    /**
     * Index, 0 to 2, of the tour image now shown; executeSwipe also uses it to pick which dot is
     * drawn dark.
     */
    private int swipeCount = 0;
    private final ImageView[] ivSplashes = new ImageView[3];
    private final ImageView[] dots = new ImageView[3];
    /**
     * Set true in an animation's onAnimationStart and false in its onAnimationEnd; while true,
     * executeSwipe and the dot taps do nothing, so two slides never overlap.
     */
    private boolean animActive = false;
    private Animation leftOutAnimation, rightInAnimation, rightOutAnimation, leftInAnimation;
    private TextView tvSkip, tvProceed;
    private static final int P_REQ_CODE = 240;
    public static Dialog dialog;
    public static int permissionCounter;
    /**
     * Assigned to this activity at the start of onCreate; the handlers and dialogs use it as their
     * Context, so it must be set before callOld or callNew runs.
     */
    public NewUiLanding ctx;
    public TextView tvLanguage, tvTierIIActivation, tvRequestStatusView, tvPensionCaluclator, tvReturnsCalculator, tvDirectRemittance, tvFaqs, tvCallUs, tvGetBalance, tvContribute;
    public Button btnLogin, btnJoinNps;
    private TextView tv01, tv02, label1, label2, app_dev_maintain;
    private Button btn_login, btn_join_nps, btn_contribution, btn_tire2_activation;
    private LinearLayout btn_register_online, btn_request_status_view, btn_pension_calc,btn_returns_calc, btn_dremit;
    private RadioGroup rg1;
    private RadioButton rb1, rb2;
    private RelativeLayout rl1, rl2;
    private LinearLayout ll1;
    private String bannerUrl = "";
    private int banner_check_count = 1;
    public CustomTextViewRegular ctvPrivacyPolicy, ctvTermsOfUse;
    /**
     * Filled from the pop-up reply in getPopUpInfo and read by isHomeScreenAlert; they start
     * empty, so an alert built before any reply shows the image view and tests Url against an
     * empty string.
     */
    public String TextMessage = "", ImageName = "", Url = "";

    /**
     * Builds the first-launch tour, loading the layout, dots, images and slide animations, and
     * wiring Skip, Proceed and the three dots to executeSwipe or callOld.
     */
    private void callNew()
    {
        // The layout has to be set before the findViewById calls below, which otherwise return
        // null.
        setContentView(R.layout.splash);

        tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvProceed = (TextView) findViewById(R.id.tvProceed);

        dots[0] = (ImageView) findViewById(R.id.dot1);
        dots[1] = (ImageView) findViewById(R.id.dot2);
        dots[2] = (ImageView) findViewById(R.id.dot3);

        ivSplashes[0] = (ImageView) findViewById(R.id.ivSplash1);
        ivSplashes[1] = (ImageView) findViewById(R.id.ivSplash2);
        ivSplashes[2] = (ImageView) findViewById(R.id.ivSplash3);

        // Each of the four animations is loaded once and reused; executeSwipe attaches a fresh
        // listener to whichever animation it starts.
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);

        checkRemoteConfig();

        // swipe start
        GestureListenerForNewUI gestureListenerForNewUI = new GestureListenerForNewUI();

        // The listener receives this activity; touches reach the detector only through
        // onTouchEvent at the end of the class.
        gestureListenerForNewUI.setActivity(this);

        this.gestureDetectorCompat = new GestureDetectorCompat(this, gestureListenerForNewUI);

        tvSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Skip leaves the tour at once, whatever image is showing; callOld replaces the
                // whole layout.
                callOld();
            }
        });

        tvProceed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // On images 0 and 1 Proceed advances one step with a slide; on the last image
                // (swipeCount 2) it leaves the tour for the landing menu.
                if(swipeCount < 2)
                {
                    executeSwipe(1);
                }
                else
                {
                    callOld();
                }
            }
        });

        dots[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A dot tap sets swipeCount first and then calls executeSwipe(0), which takes the
                // no-animation branch and shows just that image. For example, tapping the third
                // dot while on image 0 hides images 0 and 1, shows image 2, darkens dot 2 and
                // relabels Proceed.
                if(swipeCount != 0 && !animActive)
                {
                    swipeCount = 0;
                    executeSwipe(0);
                }
            }
        });

        dots[1].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(swipeCount != 1 && !animActive)
                {
                    swipeCount = 1;
                    executeSwipe(0);
                }
            }
        });

        dots[2].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(swipeCount != 2 && !animActive)
                {
                    swipeCount = 2;
                    executeSwipe(0);
                }
            }
        });
    }

    /**
     * Shows the landing menu and wires every entry on it; the preference write at the top is what
     * makes later launches go straight here from onCreate.
     */
    private void callOld()
    {
        // Uses ctx, so this relies on onCreate having set ctx before calling this method.
        Database.savePreferences(ctx, "splash_completed", "1");

        setContentView(R.layout.activity_new_ui_landing);

        tvLanguage = (TextView) findViewById(R.id.tvLanguage);
        tvContribute = (TextView) findViewById(R.id.tvContribute);
        tvTierIIActivation = (TextView) findViewById(R.id.tvTierIIActivation);
        tvRequestStatusView = (TextView) findViewById(R.id.tvRequestStatusView);
        tvPensionCaluclator = (TextView) findViewById(R.id.tvPensionCaluclator);
        tvReturnsCalculator = (TextView) findViewById(R.id.tvReturnsCalculator);
        tvDirectRemittance = (TextView) findViewById(R.id.tvDirectRemittance);
        tvFaqs = (TextView) findViewById(R.id.tvFaqs);
        tvGetBalance = (TextView) findViewById(R.id.tvGetBalance);
        tvCallUs = (TextView) findViewById(R.id.tvCallUs);
        ctvPrivacyPolicy = (CustomTextViewRegular) findViewById(R.id.ctvPrivacyPolicy);
        ctvTermsOfUse = (CustomTextViewRegular) findViewById(R.id.ctvTermsOfUse);
        // Opens the policy page in UrlLoadingBeforeLogin, passing the address in the "url" extra;
        // any exception while starting it is caught and shown as the generic alert.
        ctvPrivacyPolicy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(NewUiLanding.this, UrlLoadingBeforeLogin.class);
                    intent.putExtra("url", ApiURLs.PRIVACY_POLICY);
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }
        });

        ctvTermsOfUse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(NewUiLanding.this, UrlLoadingBeforeLogin.class);
                    intent.putExtra("url", ApiURLs.TERMS_OF_USE);
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }
        });

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnJoinNps = (Button) findViewById(R.id.btnJoinNps);

        tvLanguage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopupMenu popupMenu = new PopupMenu(ctx, tvLanguage);
                // The menu inflated depends on the current label: R.menu.hindi when the label
                // equals the English string resource, R.menu.english otherwise.
                if(tvLanguage.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.english)))
                {
                    popupMenu.getMenuInflater().inflate(R.menu.hindi, popupMenu.getMenu());
                }
                else
                {
                    popupMenu.getMenuInflater().inflate(R.menu.english, popupMenu.getMenu());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // The chosen title becomes the label; Globals.changeLanguage gets "en" or
                        // "hi" by matching the title against the english and hindi string
                        // resources, and a title matching neither changes only the label.
                        tvLanguage.setText(item.getTitle().toString().trim());

                        if (item.getTitle().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.english)))
                        {
                            Globals.changeLanguage(ctx, "en");
                        }
                        else if (item.getTitle().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.hindi)))
                        {
                            Globals.changeLanguage(ctx, "hi");
                        }

                        // After the language change, each menu label is read again from ctx's
                        // resources.
                        setLabelData();

                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        tvContribute.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Like the other gated entries, this tap is ignored when checkRemoteConfig returns
                // an empty string.
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    startActivity(new Intent(ctx, Contribution.class));
                }
            }
        });

        tvTierIIActivation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    Intent intent = new Intent(ctx, TierIIBasicDetails.class);
                    // Both clear flags are added before the start, as they are for the login entry
                    // further down.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        tvRequestStatusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    startActivity(new Intent(ctx, RequestStatusView.class));
                }
            }
        });

        tvPensionCaluclator.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    try
                    {
                        Intent intent = new Intent(NewUiLanding.this, UrlLoadingBeforeLogin.class);
                        intent.putExtra("url", ApiURLs.PENSION_CALC_URL);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }
                }
            }
        });

        tvReturnsCalculator.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    try
                    {
                        // The calculator address is opened with ACTION_VIEW by whatever app
                        // handles it; a failure to start becomes the generic alert.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiURLs.RETURN_CALC_URL));
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }

                    // Counted after the try, so the hit is recorded even when the launch failed.
                    Globals.hitsAndStats("RC");
                }
            }
        });

        tvDirectRemittance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    try
                    {
                        Intent intent = new Intent(ctx, D_Remit_Home.class);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }

                    // Like the calculator entry above, the hit is recorded after the launch
                    // attempt whether or not it succeeded.
                    Globals.hitsAndStats("RC");
                }
            }
        });

        tvFaqs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ctx, FAQS.class));
            }
        });

        tvCallUs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dialling is attempted only when isSimSupport reports true for this activity;
                // otherwise the tap does nothing.
                if (isSimSupport(NewUiLanding.this))
                {
                    try
                    {
                        callUs();
                    }
                    catch (SecurityException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        tvGetBalance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The confirmation dialog is not cancelable, so only its two buttons close it.
                // Call opens the dialer and then dismisses the dialog, even when the call attempt
                // threw.
                final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_alert);
                dialog.setCancelable(false);
                TextView tvMessage = (TextView) dialog.findViewById(R.id.tv1);
                final Button btnOk = (Button) dialog.findViewById(R.id.b1);
                Button btnCancel = (Button) dialog.findViewById(R.id.b2);

                // The message is a fixed English string rather than a resource, so it does not
                // follow the language switch.
                String s = "Know your value of investment under NPS on SMS using Missed Call Service through registered mobile number.\n \nTo get the latest valuation, please click on below button for missed call.\nOn clicking, a call will be initiated through you mobile number.\n\nOnce it is connected, you can disconnect the call.";
                tvMessage.setText(s);

                btnOk.setBackgroundResource(R.drawable.new_green_button);
                btnOk.setText(ctx.getResources().getString(R.string.call));
                btnCancel.setText(ctx.getResources().getString(R.string.cancel));

                btnOk.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view0)
                    {
                        try
                        {
                            callGetBalance();
                        }
                        catch (SecurityException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(ctx, "Something went wrong.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view0)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    Intent intent = new Intent(ctx, Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        btnJoinNps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the registration page in a custom tab through openCustomTab, which first
                // tries one fixed browser package.
                if (!checkRemoteConfig().equalsIgnoreCase(""))
                {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                    openCustomTab(ctx, builder.build(), Uri.parse("https://portal.example/registration/subscriberregistration"));
                }
            }
        });
    }

    /**
     * Builds the home pop-up from TextMessage, ImageName and Url, so those fields must be set
     * first, as getPopUpInfo does. The dialog is also stored in Constants.d, and back or an
     * outside tap can close it.
     */
    public void isHomeScreenAlert()
    {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_home_screen_popup);
        dialog.setCancelable(true);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);

        ImageView ivGotoRegistration = (ImageView) dialog.findViewById(R.id.ivGotoRegistration);
        final ProgressBar alertProgressbar = (ProgressBar) dialog.findViewById(R.id.alertProgressbar);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);

        // Glide loads COMMON_IMAGES_PATH plus ImageName at 550 by 600 with a black drawable on
        // error. Both listener callbacks hide the progress bar and return false, so Glide still
        // puts the loaded image or the error drawable into the view.
        Glide.with((Context) ctx)
                .load(ApiURLs.COMMON_IMAGES_PATH+ImageName)
                .error(new ColorDrawable(Color.BLACK))
                .override(550,600)
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        try
                        {
                            if (alertProgressbar != null)
                            {
                                alertProgressbar.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e0){}
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        try
                        {
                            if (alertProgressbar != null)
                            {
                                alertProgressbar.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception e){}
                        return false;
                    }
                })
                .into(ivGotoRegistration);

        // The bar is hidden here as well, right after the load is queued, so it is hidden at this
        // point whatever the load's outcome.
        if (alertProgressbar != null)
        {
            try
            {
                alertProgressbar.setVisibility(View.GONE);
            }
            catch (Exception e){}
        }

        tvNote.setText(TextMessage);

        // Text and image are shown one at a time: a non-empty TextMessage such as "Hello" shows
        // the note and hides the image, and an empty one shows only the image.
        if (TextMessage.length() > 0)
        {
            ivGotoRegistration.setVisibility(View.GONE);
            tvNote.setVisibility(View.VISIBLE);
        }
        else
        {
            ivGotoRegistration.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.GONE);
        }

        ivClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // The image gets a click handler only when Url contains "registration"; that handler
        // closes the pop-up and opens BasicDetails. Otherwise tapping the image does nothing.
        if (Url.contains("registration"))
        {
            ivGotoRegistration.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    startActivity(new Intent(ctx, BasicDetails.class));
                }
            });
        }

        dialog.show();
    }

    /**
     * Handles two request codes: 10121 leads to callUs and 10122 to callGetBalance when the first
     * result is granted. A denial shows a non-cancelable alert whose OK opens this app's system
     * settings page. Any other code does nothing beyond the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 10121:
                // An empty grantResults, as when the request is interrupted, takes the denial
                // branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    callUs();
                }
                else
                {
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui);
                    dialog.setCancelable(false);
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.tv_title_alert);
                    TextView message = (TextView) dialog.findViewById(R.id.tvContent);
                    Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                    Button btnOk= (Button) dialog.findViewById(R.id.btnProceed);
                    btnOk.setText(ctx.getResources().getString(R.string.ok));
                    txtTitle.setText(ctx.getResources().getString(R.string.alert));
                    message.setText(ctx.getResources().getString(R.string.warning_permission_call));
                    btnClose.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });

                    btnOk.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package" URI names this app, so the settings screen opens on
                            // this app's details.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }
                    });
                    dialog.show();
                }
                break;
            case 10122:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    callGetBalance();
                }
                else
                {
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui);
                    dialog.setCancelable(false);
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.tv_title_alert);
                    TextView message = (TextView) dialog.findViewById(R.id.tvContent);
                    Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
                    Button btnOk= (Button) dialog.findViewById(R.id.btnProceed);
                    btnOk.setText(ctx.getResources().getString(R.string.ok));
                    txtTitle.setText(ctx.getResources().getString(R.string.alert));
                    message.setText(ctx.getResources().getString(R.string.warning_permission_call));
                    btnClose.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });

                    btnOk.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Sets each menu label again from ctx's resources. It must run only after callOld has bound
     * these views, because on the tour screen the fields are still null.
     */
    private void setLabelData()
    {
        btnLogin.setText(ctx.getResources().getString(R.string.login));
        btnJoinNps.setText(ctx.getResources().getString(R.string.join_nps));

        tvContribute.setText(ctx.getResources().getString(R.string.contribution));
        tvTierIIActivation.setText(ctx.getResources().getString(R.string.tier_ii_activation));
        tvRequestStatusView.setText(ctx.getResources().getString(R.string.request_status_view));
        tvPensionCaluclator.setText(ctx.getResources().getString(R.string.pension_calculator));
        tvReturnsCalculator.setText(ctx.getResources().getString(R.string.returns_calculator));
        tvDirectRemittance.setText(ctx.getResources().getString(R.string.dremit));
        tvFaqs.setText(ctx.getResources().getString(R.string.faqs));
        tvGetBalance.setText(ctx.getResources().getString(R.string.get_balance));
        tvCallUs.setText(ctx.getResources().getString(R.string.call_us));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call, and no call permission is needed for this intent.
     */
    public void callGetBalance()
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:5550100001"));
        startActivity(intent);
    }

    /**
     * Works the same way as callGetBalance, with a different number.
     */
    public void callUs()
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:5550100002"));
        startActivity(intent);
    }

    /**
     * Returns whatever Util.getKey gives for this activity; the menu handlers ignore a tap when
     * the result is an empty string.
     */
    public String checkRemoteConfig()
    {
        return Util.getKey(this);
    }

    private void openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri)
    {
        // Setting the package sends the link to Chrome rather than to the default browser. Where
        // Chrome is missing or disabled, the default browser opens it.
        String packageName = "com.android.chrome";
        customTabsIntent.intent.setPackage(packageName);
        try
        {
            customTabsIntent.launchUrl(context, uri);
        }
        catch (ActivityNotFoundException e)
        {
            // With the package cleared, the system may pick any app that can show the link; an
            // ActivityNotFoundException from this second attempt is not caught here and reaches
            // the caller.
            customTabsIntent.intent.setPackage(null);
            customTabsIntent.launchUrl(context, uri);
        }
    }

    /**
     * Moves the tour: x of 1 steps forward with a slide, x of 2 steps back with a slide, and any
     * other value, such as the 0 passed by dot taps, or a step past either end, just shows the
     * image at swipeCount. The dots and the Proceed label are updated straight away, before any
     * slide ends.
     */
    public void executeSwipe(int x)
    {
        if(!animActive)
        {
            if(x == 1 && swipeCount < 2)
            {
                // The post-increment starts the outgoing image's animation and then moves the
                // index, which is why the end callback hides swipeCount-1. From 0: image 0 slides
                // out, swipeCount becomes 1, and at the end image 0 is hidden and image 1 slides
                // in.
                ivSplashes[swipeCount++].startAnimation(leftOutAnimation);

                leftOutAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        animActive = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        animActive = false;
                        // Hides the image that slid out and brings in the one at the new index.
                        ivSplashes[swipeCount-1].setVisibility(View.INVISIBLE);
                        ivSplashes[swipeCount].startAnimation(rightInAnimation);
                        ivSplashes[swipeCount].setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                        animActive = true;
                    }
                });
            }
            else if(x == 2 && swipeCount > 0)
            {
                // The mirror of the forward case: the post-decrement leaves swipeCount+1 as the
                // outgoing image. From 2: image 2 slides out, swipeCount becomes 1, and at the end
                // image 2 is hidden and image 1 slides in from the left.
                ivSplashes[swipeCount--].startAnimation(rightOutAnimation);

                rightOutAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        animActive = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        animActive = false;
                        ivSplashes[swipeCount+1].setVisibility(View.INVISIBLE);
                        ivSplashes[swipeCount].startAnimation(leftInAnimation);
                        ivSplashes[swipeCount].setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                        animActive = true;
                    }
                });
            }
            else
            {
                // Also reached by a forward step at index 2 or a back step at index 0. All three
                // images are hidden and only the current one is shown, with no animation.
                ivSplashes[0].setVisibility(View.INVISIBLE);
                ivSplashes[1].setVisibility(View.INVISIBLE);
                ivSplashes[2].setVisibility(View.INVISIBLE);
                ivSplashes[swipeCount].setVisibility(View.VISIBLE);
            }

            // All dots are reset to light, and then the one at swipeCount is made dark.
            dots[0].setImageResource(R.drawable.light_dot);
            dots[1].setImageResource(R.drawable.light_dot);
            dots[2].setImageResource(R.drawable.light_dot);
            dots[swipeCount].setImageResource(R.drawable.dark_dot);

            // The label reads "Proceed" only on the last image, matching Proceed's handler, which
            // leaves the tour at swipeCount 2.
            if(swipeCount == 2)
            {
                tvProceed.setText("Proceed");
            }
            else
            {
                tvProceed.setText("Next");
            }
        }
    }

    /**
     * Asks the server for home pop-up settings when Globals.iO allows it. The call is queued
     * asynchronously, and on Android Retrofit runs the callbacks on the main thread, so the reply
     * can build a dialog directly. Network failures are silently ignored.
     */
    public void getPopUpInfo()
    {
        if(Globals.iO(ctx))
        {
            try
            {

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPopUpInfo();
                call.enqueue(new Callback<JsonObject>()
                {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                    {
                        try
                        {
                            // error responses carry no body
                            if (response.body() == null)
                            {
                                return;
                            }
                            response.body().toString();
                            // The Gson body is turned into text and parsed again as an org.json
                            // object, so the getString lookups below can be used.
                            JSONObject jsonobject = new JSONObject(response.body().toString());
                            // The pop-up shows only when Popupshow is "Y" in any letter case.
                            // getString throws when a key is missing, and the catch below absorbs
                            // that, so a reply lacking any of the four keys shows no pop-up.
                            // A screen that is already closing, as after a tap on login, shows
                            // none.
                            if(jsonobject.getString("Popupshow").equalsIgnoreCase("Y") && !isFinishing() && !isDestroyed())
                            {
                                // The three fields are stored before isHomeScreenAlert runs,
                                // because it reads them rather than taking arguments.
                                TextMessage = jsonobject.getString("TextMessage");
                                ImageName = jsonobject.getString("ImageName");
                                Url = jsonobject.getString("Url");
                                isHomeScreenAlert();
                            }
                        }
                        catch(JSONException jsonexception)
                        {
                            jsonexception.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {

                    }

                });
                // A JsonIOException while building or queuing the call is caught below and
                // ignored, so no pop-up appears.
                call.request().toString();
            }
            catch(JsonIOException jsonioexception)
            {
            }
        }
    }

    /**
     * Entry point. ctx is set first because everything after it uses ctx, then the secure flag,
     * the remote config call and the pop-up fetch, and last the choice between tour and menu.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ctx = NewUiLanding.this;

        // FLAG_SECURE blocks screenshots of this window and keeps its content off non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Util.remoteConfig(this);
        // The reply comes back after the layout has been chosen, so the pop-up can appear over
        // either the tour or the menu.
        getPopUpInfo();

        // Only the exact value "1", written by callOld, skips the tour.
        if(Database.loadPreferences(this, "splash_completed").equals("1"))
        {
            callOld();
        }
        else
        {
            callNew();
        }
    }

    /**
     * Passes touches that no child view consumed to the gesture detector, which exists only during
     * the tour. It always returns true, so the activity consumes every touch that reaches it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        if(this.gestureDetectorCompat != null)
        {
            this.gestureDetectorCompat.onTouchEvent(motionEvent);
        }

        return true;
    }
}
