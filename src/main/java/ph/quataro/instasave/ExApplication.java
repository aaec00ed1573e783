/*
 * Application subclass that installs multidex first, then in onCreate publishes itself through
 * static fields and sets up the about-screen config and the OneSignal push SDK.
 */
package ph.quataro.instasave;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

import ph.quataro.instasave.about.AboutConfig;

public class ExApplication extends Application {

	private static ExApplication instance;
	static Context appContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This must happen in attachBaseContext, before classes from secondary dex files are
		// loaded.
		android.support.multidex.MultiDex.install(this);

	}

	@Override
	public void onCreate() {

		super.onCreate();

		appContext = this;

		instance = this;

		AboutConfig.init(getApplicationContext());

		OneSignal.Builder builder = OneSignal.startInit(this);
		builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
		builder.unsubscribeWhenNotificationsAreDisabled(true);
		builder.autoPromptLocation(false);
		builder.init();

		AudienceNetworkAds.isInAdsProcess(instance);



	}

}
