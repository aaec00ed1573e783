// Stand-in for the onegravity colour picker, which is not served: a small dialog on HoloColorPicker.
package com.onegravity.colorpicker;

/** Told the colour picked in a ColorPickerDialog, then that the dialog closed. */
public interface ColorPickerListener {
    void onColorChanged(int color);

    void onDialogClosed();
}
