/*
 * Tests AddTextActivity, which returns text, a font path and a colour in its result intent. Each
 * test opens a fresh activity and drains the main looper so the font list is laid out before its
 * children are read. The first test picks the second font and a colour from the dialog and checks
 * all three extras; the second checks that empty text is refused and that the defaults are
 * returned when nothing was picked.
 */
package ph.quataro.instasave.grid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import ph.quataro.instasave.R;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {
    AddTextActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontAndPickedColourAreReturnedWithTheText() throws Exception {
        // There is one row per file in the fonts asset folder, and each row previews its font on
        // the same sample text.
        assertEquals(a.getAssets().list("fonts").length, a.fontList.getChildCount());
        TextView sample = a.fontList.getChildAt(1).findViewById(R.id.txtFonts);
        assertEquals("Sample Text", sample.getText().toString());
        assertNotEquals(Typeface.DEFAULT, sample.getTypeface());
        Typeface before = a.textInput.getTypeface();
        // Clicking the second row changes the input's typeface, and the result then names
        // fonts/font2.ttf.
        a.fontList.getChildAt(1).performClick();
        assertNotEquals(before, a.textInput.getTypeface());

        a.colorButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The colour picker is the first child of the dialog's custom view; the positive button
        // copies its colour into the text field and into textColor.
        ColorPicker picker = (ColorPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        picker.setColor(0xFF11AA33);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picker.getColor(), a.textInput.getCurrentTextColor());
        assertNotEquals(Color.BLACK, a.textColor);

        // Leading and trailing spaces are trimmed before the text is returned.
        a.textInput.setText(" Hi there ");
        a.okButton.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Hi there", result.getStringExtra("text"));
        assertEquals("fonts/font2.ttf", result.getStringExtra("font"));
        assertEquals(picker.getColor(), result.getIntExtra("color", 0));
    }

    @Test
    public void emptyTextStaysAndNoFontGivesTheDefault() {
        // With no text only a toast appears: the activity stays open and sets no result.
        a.okButton.performClick();
        assertEquals("Enter Text!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());

        a.textInput.setText("x");
        a.okButton.performClick();
        Intent result = shadowOf(a).getResultIntent();
        // Without a font choice the result names font/ada.otf, from a different folder than the
        // listed fonts, and the colour defaults to black.
        assertEquals("font/ada.otf", result.getStringExtra("font"));
        assertEquals(Color.BLACK, result.getIntExtra("color", 0));
    }
}
