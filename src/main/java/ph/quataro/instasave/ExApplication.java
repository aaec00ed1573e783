package ph.quataro.instasave;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.ha;

import ph.quataro.instasave.config.AboutConfig;

public class ExApplication extends Application {

	private static ExApplication instance;
	static Context appContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		a.b.f.a_2.a(this);

	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Both static references are set before the setup calls that follow.
		appContext = this;

		instance = this;

		// AboutConfig.init gets the application context, not the activity.
		AboutConfig.init(getApplicationContext());

		ha.a_2 builder = ha.f(this);
		builder.a(ha.k.Notification);
		builder.b(true);
		builder.a(false);
		builder.a();

		AudienceNetworkAds.isInAdsProcess(instance);



	}

}
