/*
 * Opens the color picker starting from the activity's backgroundColor and stores the returned
 * dialog id on the activity so it survives recreation. It then registers the activity to receive
 * that dialog's color events.
 */
package ph.quataro.instasave.grid;

import android.view.View;

class ColorPickerOpenListener implements View.OnClickListener {
    final AddTextActivity activity;
    ColorPickerOpenListener(AddTextActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.dialogId = new com.onegravity.colorpicker.ColorPickerDialog(activity, activity.backgroundColor, true).show();
        com.onegravity.colorpicker.ColorPickerListenerEvent.setListener(activity.dialogId, activity);
    }
}
