/*
 * Handles taps on the grid editor's colour swatches. A swatch moves the highlight to its own icon,
 * records that icon as current and sets the activity's selectedColor. The current pattern is then
 * reapplied and the photo view redrawn. The eleventh swatch and the colour icon open the colour
 * dialog layout instead of setting a colour.
 */
package ph.quataro.instasave.grid;

import android.graphics.Color;
import android.view.View;

import ph.quataro.instasave.R;

class ColorPickClickListener implements View.OnClickListener{

    final CreateGridActivity activity;
    ColorPickClickListener(CreateGridActivity source)
    {
        activity = source;
    }
    @Override
    public void onClick(View v) {
        // swapHighlight always receives the previous currentColorIcon before that field is
        // replaced; assigning first would pass the new icon as both arguments.
        switch (v.getId()) {
            case R.id.rel_setcolor1:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow1Icon);
                activity.currentColorIcon = activity.colorRow1Icon;
                // Every preset colour string begins with the alpha byte 78, which is 120 of 255,
                // so each preset colour is drawn partly transparent.
                activity.selectedColor = Color.parseColor("#78FFFFFF");
                break;
            case R.id.rel_setcolor2:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow2Icon);
                activity.currentColorIcon = activity.colorRow2Icon;
                activity.selectedColor = Color.parseColor("#78EAB31E");
                break;
            case R.id.rel_setcolor3:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow3Icon);
                activity.currentColorIcon = activity.colorRow3Icon;
                activity.selectedColor = Color.parseColor("#78D91EEA");
                break;
            case R.id.rel_setcolor4:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow4Icon);
                activity.currentColorIcon = activity.colorRow4Icon;
                activity.selectedColor = Color.parseColor("#7849EA1E");
                break;
            case R.id.rel_setcolor5:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow5Icon);
                activity.currentColorIcon = activity.colorRow5Icon;
                activity.selectedColor = Color.parseColor("#78EA281E");
                break;
            case R.id.rel_setcolor6:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow6Icon);
                activity.currentColorIcon = activity.colorRow6Icon;
                activity.selectedColor = Color.parseColor("#78D0EA1E");
                break;
            case R.id.rel_setcolor7:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow7Icon);
                activity.currentColorIcon = activity.colorRow7Icon;
                activity.selectedColor = Color.parseColor("#78581285");
                break;
            case R.id.rel_setcolor8:
                activity.swapHighlight(activity.currentColorIcon, activity.colorRow8Icon);
                activity.currentColorIcon = activity.colorRow8Icon;
                activity.selectedColor = Color.parseColor("#784B000C");
                break;
            case R.id.rel_setcolor9:

                activity.swapHighlight(activity.currentColorIcon, activity.colorRow9Icon);
                activity.currentColorIcon = activity.colorRow9Icon;

                activity.selectedColor = Color.parseColor("#78004650");
                break;
            case R.id.rel_setcolor10:

                activity.swapHighlight(activity.currentColorIcon, activity.colorRow10Icon);
                activity.currentColorIcon = activity.colorRow10Icon;

                activity.selectedColor = Color.parseColor("#781ED0EA");
                break;
            // Both ids share this branch, and selectedColor is not changed here; only the dialog
            // layout is shown.
            case R.id.rel_setcolor11:
            case R.id.coloricon:

                activity.swapHighlight(activity.currentColorIcon, activity.colorRow11Icon);
                activity.currentColorIcon = activity.colorRow11Icon;
                activity.colorDialogLayout.setVisibility(View.VISIBLE);
                break;
            // An unrecognised id changes no state but still makes the same two calls as the code
            // after the switch.
            default:
                activity.selectPattern(activity.patternIndex);
                activity.photoView.refreshImage();
                return;
        }

        // Reapplies the pattern already stored in patternIndex, so the selection is redone after
        // selectedColor changes and before refreshImage redraws.
        activity.selectPattern(activity.patternIndex);
        activity.photoView.refreshImage();
    }
}
