package ph.quataro.instasave;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

import ph.quataro.instasave.util.AdHelper;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences prefs;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The ads SDK is initialised before the interstitial and native ad are prepared.
        MobileAds.initialize(SplashActivity.this,getResources().getString(R.string.appid));
        AdHelper.initHomeInterstitial(getApplicationContext());
        AdHelper.initNativeAd(getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending navigation goes with the screen; onResume posts it again on a return.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every onResume, so each return to this screen schedules the navigation after
        // 2 s; onPause has removed the one from before.
        handler.postDelayed(new SplashNavigationRunnable(this),2000l);
    }

}
