/*
 * Shows a thanks screen whose yes and no buttons are handled by ThanksCloseListener and
 * ThanksHomeListener. It prepares and shows the home interstitial on creation, and the empty
 * onBackPressed makes it ignore the Back key.
 */
package ph.quataro.instasave;

import android.app.Activity;
import android.os.Bundle;

import ph.quataro.instasave.util.AdHelper;

public class ThanksActivity extends Activity{

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);
        AdHelper.initHomeInterstitial(getApplicationContext());
        AdHelper.showHomeInterstitial();

        findViewById(R.id.yes).setOnClickListener(new ThanksCloseListener(this));

        findViewById(R.id.no).setOnClickListener(new ThanksHomeListener(this));

    }
}
