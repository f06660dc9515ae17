package com.rendatra.easyrecipes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.recipes.AppConstants;

import java.util.Calendar;

public class ActivitySettings extends AppCompatActivity {

    /**
     * Holds the view found in setupToolbar; toolbarRef receives the same object through
     * setToolbar.
     */
    private Toolbar toolbar;
    AdView adView;
    AdRequest adRequest;
    private Toolbar toolbarRef;

    /**
     * Every lookup and listener sits inside a single try, so if any step throws, for example on a
     * missing view id, the handlers after it are never attached.
     */
    private void init() {
        try {

            int curYear = Calendar.getInstance().get(Calendar.YEAR);

            TextView tvVersion = findViewById(R.id.tv_setting_version);
            TextView tvFeedback = findViewById(R.id.tv_setting_feedback);
            TextView tvRateApp = findViewById(R.id.tv_setting_rate_app);
            TextView tvShareApp = findViewById(R.id.tv_setting_share_app);
            TextView tvMoreApps = findViewById(R.id.tv_setting_more_apps);
            TextView tvLikeFb = findViewById(R.id.tv_setting_like_us_on_fb);
            TextView tvTweet = findViewById(R.id.tv_setting_tweet);
            TextView tvCopyright = findViewById(R.id.tv_setting_copyright);
            adView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder()
                    .build();
            // A plain banner request with no extra options.
            adView.loadAd(adRequest);

            tvVersion.setText("v4.0");
            tvCopyright.setText("Copyright © " + curYear + " Sample Apps.\nAll rights reserved.");

            getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

            tvFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A mailto URI with AppConstants.supportEmail as the recipient.
                        // ACTION_SENDTO limits the chooser to apps that handle mailto, and the
                        // subject includes the app name.
                        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", AppConstants.supportEmail, null));
                        Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback - " + getString(R.string.app_name) + " Android");
                        Email.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(Email, "send email."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvLikeFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // First tries AppConstants.facebookPageUrl. If startActivity throws, for
                        // example when no app can handle the URI, the catch opens
                        // AppConstants.facebookUrl instead.
                        Uri FacebookURL = Uri.parse(AppConstants.facebookPageUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, FacebookURL);
                        startActivity(intent);
                    } catch (Exception e) {
                        Uri FacebookURL = Uri.parse(AppConstants.facebookUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, FacebookURL);
                        startActivity(intent);
                    }
                }
            });

            tvTweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This link has no fallback; a failure is only logged.
                        Uri uri = Uri.parse(AppConstants.twitterUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvRateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens AppConstants.marketPrefix plus this package name. If that throws,
                        // the catch tries AppConstants.playStoreUrl plus the package name.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppConstants.marketPrefix + getContext().getPackageName())));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppConstants.playStoreUrl + getContext().getPackageName())));
                    }
                }
            });
            tvShareApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text joins a fixed blurb, the app name, a store link built from
                    // playStoreUrl and the package name, and AppConstants.appStoreUrl. It is sent
                    // as text/plain without a chooser and without a try block.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Find great meal ideas, diet tools, nutrition values and more as you discover a world of healthy eating." +
                                    " \n" + getString(R.string.app_name) + " : \nAndroid : " + AppConstants.playStoreUrl + getContext().getPackageName() + "\niOS : " + AppConstants.appStoreUrl);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });

            tvMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tries AppConstants.playDeveloperUrl first, and falls back to the market
                        // link for this package.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppConstants.playDeveloperUrl)));
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppConstants.marketPrefix + getContext().getPackageName())));
                    }
                }
            });

            // This image repeats the text link above: the same two URIs and the same fallback.
            ImageView img_facebook = findViewById(R.id.img_more_facebook);
            img_facebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        Uri FacebookURL = Uri.parse(AppConstants.facebookPageUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, FacebookURL);
                        startActivity(intent);

                    } catch (Exception e) {
                        Uri FacebookURL = Uri.parse(AppConstants.facebookUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, FacebookURL);
                        startActivity(intent);
                    }
                }
            });

            // Opens the same AppConstants.twitterUrl as the text link, with no fallback.
            ImageView img_twitter = findViewById(R.id.img_more_twitter);
            img_twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse(AppConstants.twitterUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ImageView img_linkedin = findViewById(R.id.img_more_linkedin);
            img_linkedin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Opens AppConstants.linkedinUrl; a failure is only logged.
                        Uri uri = Uri.parse(AppConstants.linkedinUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            ImageView img_instagram = findViewById(R.id.img_instagram);
            img_instagram.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Opens AppConstants.instagramUrl; a failure is only logged.
                        Uri uri = Uri.parse(AppConstants.instagramUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the title from the menu_settings string, and the navigation icon closes the activity.
     */
    private void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                TextView tvToolbarTitle = toolbar.findViewById(R.id.tv_toolbar_title);
                tvToolbarTitle.setText(getString(R.string.menu_settings));
                setToolbar(toolbar);

                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout must be set before setupToolbar and init look up their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
            setupToolbar();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the reference in toolbarRef.
     */
    public void setToolbar(Toolbar actToolbar) {
        this.toolbarRef = actToolbar;
    }

    /**
     * Returns the activity for use inside the anonymous listeners.
     */
    private Context getContext() {
        return ActivitySettings.this;
    }
}
