/*
 * Click handler for the add-text screen's submit control: empty input shows a toast, and any other
 * input ends the activity with its result.
 */
package ph.quataro.instasave.grid;

import android.view.View;
import android.widget.Toast;

class AddTextSubmitListener implements View.OnClickListener{

    final AddTextActivity activity;

    AddTextSubmitListener(AddTextActivity source)
    {                                   activity = source;}

    @Override
    public void onClick(View v) {
        // Length zero is the only input rejected here, so whitespace-only text passes.
        if(activity.textInput.getText().length() == 0)
            Toast.makeText(activity, "Enter Text!", Toast.LENGTH_SHORT).show();
        else
        {
            activity.finishWithResult();
        }
    }
}
