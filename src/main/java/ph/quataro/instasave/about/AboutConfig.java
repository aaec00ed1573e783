/*
 * Builds and shows an about dialog from settings gathered in AboutConfigBuilder. A screen fills
 * the builder, calls build, then calls show. init must have run once before show, since show reads
 * display density from the stored application context. show lays out a vertical column with a bold
 * name band and a tappable e-mail line. It wraps the column in an AlertDialog with a single OK
 * button and applies the remaining colours once the dialog is on screen.
 */
package ph.quataro.instasave.about;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small dialog naming the app and its contact e-mail, drawn in the colours the screen gave its
 * builder. A colour left unset (0) keeps the theme's own.
 */
public class AboutConfig {

    /**
     * Static and set by init; it stays null until then, so show fails if init was never called.
     */
    private static Context appContext;

    /**
     * This is the builder itself, not a copy, so setter calls made after build still change what
     * the next show draws.
     */
    private final AboutConfigBuilder config;

    private AboutConfig(AboutConfigBuilder builder) {
        config = builder;
    }

    /**
     * Keeps the application context, whose display metrics size the dialog.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void show(Activity activity) {
        // Sixteen density-independent pixels converted to device pixels; on a density-2 screen
        // this is 32 px. The e-mail icon gap below is half of it.
        int padding = (int) (16 * appContext.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView nameText = new TextView(activity);
        nameText.setText(config.appName);
        nameText.setTextSize(20);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setPadding(padding, padding, padding, padding);
        // The background colour fills the band behind the name, unless a header colour is given.
        int band = config.headerColor != 0 ? config.headerColor : config.backgroundColor;
        if (band != 0)
            nameText.setBackgroundColor(band);
        // Applied before the contrast check, so a chosen title colour is what gets tested; when it
        // is unset, the theme's text colour is tested instead.
        if (config.titleColor != 0)
            nameText.setTextColor(config.titleColor);
        // A name colour that reads under 4.5:1 on the band gives way to white or black, whichever reads better.
        if (band != 0 && ColorUtils.calculateContrast(nameText.getCurrentTextColor(), band) < 4.5)
            nameText.setTextColor(ColorUtils.calculateContrast(Color.WHITE, band)
                    > ColorUtils.calculateContrast(Color.BLACK, band) ? Color.WHITE : Color.BLACK);
        layout.addView(nameText);

        // A tap on the address opens the mail app.
        TextView emailText = new TextView(activity);
        emailText.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        emailText.setText(config.email);
        emailText.setPadding(padding, padding, padding, padding);
        emailText.setCompoundDrawablePadding(padding / 2);
        // The address is all link, so it takes the text colour unless an accent colour is given.
        if (config.textColor != 0) {
            emailText.setTextColor(config.textColor);
            emailText.setLinkTextColor(config.textColor);
        }
        if (config.accentColor != 0)
            emailText.setLinkTextColor(config.accentColor);
        // mutate gives this dialog its own drawable state, so the colour filter does not tint the
        // shared system icon elsewhere.
        Drawable icon = activity.getResources().getDrawable(android.R.drawable.ic_dialog_email).mutate();
        if (config.iconColor != 0)
            icon.setColorFilter(config.iconColor, PorterDuff.Mode.SRC_IN);
        emailText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        layout.addView(emailText);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // An AlertDialog's buttons exist only after show, so the button colour has to be set after
        // this call rather than through the builder.
        dialog.show();
        if (config.buttonColor != 0)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(config.buttonColor);
        // Window.setStatusBarColor exists from API 21 only, hence the version check; older devices
        // keep the default colour.
        if (config.statusBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getWindow().setStatusBarColor(config.statusBarColor);
    }

    /**
     * Collects the dialog's text and colours. Every colour field starts at 0, which show reads as
     * unset, so a fully transparent black cannot be requested.
     */
    public static class AboutConfigBuilder {

        String appName;
        String email;
        int headerColor;
        int titleColor;
        int textColor;
        int accentColor;
        int iconColor;
        int buttonColor;
        int backgroundColor;
        int statusBarColor;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHeaderColor(int color) {
            headerColor = color;
        }

        public void setTitleColor(int color) {
            titleColor = color;
        }

        public void setTextColor(int color) {
            textColor = color;
        }

        public void setAccentColor(int color) {
            accentColor = color;
        }

        public void setIconColor(int color) {
            iconColor = color;
        }

        public void setButtonColor(int color) {
            buttonColor = color;
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        /**
         * Hands over this builder without copying it, so one builder reused for several builds
         * shares its values with all of them.
         */
        public AboutConfig build() {
            return new AboutConfig(this);
        }
    }
}
