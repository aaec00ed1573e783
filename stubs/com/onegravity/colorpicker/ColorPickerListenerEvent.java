// Stand-in for the onegravity colour picker, which is not served: a small dialog on HoloColorPicker.
package com.onegravity.colorpicker;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Keeps the listener for each dialog id, so an activity that is made anew can take over the
 * dialog's result. Held weakly, so a finished activity is not kept.
 */
public class ColorPickerListenerEvent {
    private static final SparseArray<WeakReference<ColorPickerListener>> LISTENERS = new SparseArray<>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        LISTENERS.put(dialogId, new WeakReference<>(listener));
    }

    static ColorPickerListener getListener(int dialogId) {
        WeakReference<ColorPickerListener> ref = LISTENERS.get(dialogId);
        return ref == null ? null : ref.get();
    }

    static void removeListener(int dialogId) {
        LISTENERS.remove(dialogId);
    }
}
