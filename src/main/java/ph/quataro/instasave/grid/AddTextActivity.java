/*
 * Lets the user type text, pick a font from a one-column list of asset fonts and pick a color from
 * a picker dialog, then returns the text, font path and color to the caller as a result. onCreate
 * first restores the picker's dialog state, then fills the ad slot and builds the font list.
 * selectFont and onColorChanged record each choice and preview it on the EditText, and
 * finishWithResult packs those choices into a result bundle and closes. A picker left open across
 * recreation is re-registered so its callbacks reach the new instance.
 */
package ph.quataro.instasave.grid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.IOException;

import ph.quataro.instasave.R;
import ph.quataro.instasave.util.AdHelper;

/**
 * Activity for selection font and color for text
 */
public class AddTextActivity extends AppCompatActivity implements com.onegravity.colorpicker.ColorPickerListener {

    // UI
    RecyclerView fontList;
    EditText textInput;
    FontAdapter fontAdapter;
    ImageView colorButton;
    Button okButton;
    String[] fontFiles;
    int textColor;
    /**
     * -1 means no font has been chosen yet; finishWithResult then sends a fixed default asset path
     * instead of indexing fontFiles.
     */
    int fontIndex = -1;
    SharedPreferences preferences;

    // Select font
    public void selectFont(int position) {
        // set selected value
        fontIndex = position;
        // The index is stored before the preview so the result uses the same file the preview
        // shows; position must be a valid index into fontFiles.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
    }

    // Return the entered text with its font and color
    public void finishWithResult() {
        Bundle bundle = new Bundle();
        // With fontIndex still -1 the default path is sent, otherwise the chosen file path.
        // textColor is black unless the picker changed it, and the text is trimmed of leading and
        // trailing spaces.
        bundle.putString("font", (fontIndex == -1) ? "font/ada.otf" : fontFiles[fontIndex]);
        bundle.putInt("color", textColor);
        bundle.putString("text", textInput.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The asset listing is used only for its count, and each entry is overwritten with a generated
     * name. For example, three files under fonts give fonts/font1.ttf, fonts/font2.ttf and
     * fonts/font3.ttf, whatever the real names are.
     */
    private String[] loadFontFiles() throws IOException {
        String[] files = getAssets().list("fonts");
        int i = 1;
        for (int j = 0; j < files.length; j++) {
            files[j] = "fonts/font"+i+".ttf";
            i++;
        }
        return files;
    }

    // Color picker objects
    int dialogId = -1;
    /**
     * Passed to the picker dialog as its starting color and saved and restored across recreation
     * together with dialogId.
     */
    int backgroundColor = 0x88000088;
    public int unusedValue;
    int unusedCount = 0;

    // handle activity creation event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore dialog state
        if (savedInstanceState != null) {
            // Restored before the listener re-registration further down, which needs the id of a
            // picker that was open before recreation.
            dialogId = savedInstanceState.getInt("mDialogId");
            backgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }

        setContentView(R.layout.activity_edit_text);

        //////SET ADS/////

        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();

        View view = findViewById(R.id.ntv);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) view;
        // A cached native ad fills the slot at once; otherwise a new one is requested and
        // AddTextAdListener reveals the slot when it loads. initNativeAd runs in both online
        // cases, and offline the slot is hidden.
        if (AdHelper.isNetworkAvailable(this))
        {
            if(AdHelper.nativeAd != null) {
                AdHelper.populateNativeAdView(this, AdHelper.nativeAd, adView);
                view.setVisibility(View.VISIBLE);
            }
            else {
                AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nt));
                builder.forUnifiedNativeAd(new AddTextAdListener(this, view, adView));

                AdLoader adLoader = builder.build();

                adLoader.loadAd(new AdRequest.Builder().build());
            }
            AdHelper.initNativeAd(this);
        }
        else{
            view.setVisibility(View.GONE);
        }

        //////ADS/////

        // initialize preferences
        preferences = getPreferences(MODE_PRIVATE);

        // default text color
        textColor = Color.BLACK;

        // initialize the dialog controller
        if (dialogId != -1) {
            // Re-attaches this new instance to the picker dialog opened by the previous instance,
            // so that dialog's color events are delivered here.
            com.onegravity.colorpicker.ColorPickerListenerEvent.setListener(dialogId, this);
        }

        // ui components
        okButton = (Button) findViewById(R.id.ok);
        colorButton = (ImageView) findViewById(R.id.rvFontColor);
        colorButton.setOnClickListener(new ColorPickerOpenListener(this));
        okButton.setOnClickListener(new AddTextSubmitListener(this));

        fontList = (RecyclerView) findViewById(R.id.recyclerview);
        fontList.setLayoutManager(new GridLayoutManager(this, 1));
        textInput = (EditText) findViewById(R.id.txtText);

        try { // load font files
            // If listing the assets throws, fontFiles and fontAdapter stay null, and the list
            // below is given a null adapter.
            fontFiles = loadFontFiles();
            fontAdapter = new FontAdapter(this, fontFiles);
        }
        catch (Exception e) {

        }

        // set adapter for font recyclerview
        fontList.setAdapter(fontAdapter);
    }

    @Override
    public void onColorChanged(int color) {
        // Previews the picked color on the input and keeps it for the result bundle.
        textInput.setTextColor(color);
        textColor = color;
    }

    @Override
    public void onDialogClosed() {

    }
    // handle saving dialog state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read back in onCreate.
        outState.putInt("mDialogId", dialogId);
        outState.putInt("mBackgroundColor", backgroundColor);
    }
}
