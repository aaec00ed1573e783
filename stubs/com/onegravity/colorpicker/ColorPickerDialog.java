// Stand-in for the onegravity colour picker, which is not served: a small dialog on HoloColorPicker.
package com.onegravity.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;

/**
 * A colour wheel (with an opacity bar when asked) and OK/Cancel. OK hands the colour to the
 * listener set for the dialog's id with ColorPickerListenerEvent; closing tells it the dialog closed.
 */
public class ColorPickerDialog {
    private static int lastId;

    private final Activity activity;
    private final int initialColor;
    private final boolean useOpacityBar;

    public ColorPickerDialog(Activity activity, int initialColor, boolean useOpacityBar) {
        this.activity = activity;
        this.initialColor = initialColor;
        this.useOpacityBar = useOpacityBar;
    }

    /** Shows the dialog and returns its id. */
    public int show() {
        final int dialogId = ++lastId;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final ColorPicker picker = new ColorPicker(activity);
        layout.addView(picker);
        if (useOpacityBar) {
            OpacityBar opacityBar = new OpacityBar(activity);
            layout.addView(opacityBar);
            picker.addOpacityBar(opacityBar);
        }
        picker.setColor(initialColor);
        picker.setOldCenterColor(initialColor);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ColorPickerListener listener = ColorPickerListenerEvent.getListener(dialogId);
                    if (listener != null) {
                        listener.onColorChanged(useOpacityBar ? picker.getColor() : picker.getColor() | 0xFF000000);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    ColorPickerListener listener = ColorPickerListenerEvent.getListener(dialogId);
                    ColorPickerListenerEvent.removeListener(dialogId);
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                })
                .show();
        return dialogId;
    }
}
