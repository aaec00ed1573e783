/*
 * Callbacks from one sticker view into the grid editor that keep the activity's stickerViews list,
 * its layout and its active sticker in step with delete, select and bring-to-front requests.
 */
package ph.quataro.instasave.grid;

import ph.quataro.instasave.grid.sticker.view.EditableImageView;

class GridItemCallback implements EditableImageView.EditableImageListener {
    final EditableImageView item;
    final CreateGridActivity activity;

    GridItemCallback(CreateGridActivity source, EditableImageView item)
    {
        activity = source;
        this.item = item;
    }

    @Override
    public void delete() {
        activity.stickerViews.remove(item);
        activity.sizeViewLayout.removeView(item);
    }

    @Override
    public void select(EditableImageView selectedView) {
        // Assumes activeSticker is already non-null; the old sticker leaves edit mode before the
        // new one enters it.
        activity.activeSticker.setInEdit(false);
        activity.activeSticker = selectedView;
        activity.activeSticker.setInEdit(true);
        MediaHelper.selectedStickerBitmap = activity.activeSticker.getBitmap();
    }

    @Override
    public void moveToFront(EditableImageView currentView) {
        // Reorders only stickerViews and not the layout. Example: in [a,b,c], b gives [a,c,b] with
        // movedStickerIndex 1, while c is already last, so nothing happens.
        int currentIndex = activity.stickerViews.indexOf(currentView);
        if(currentIndex == activity.stickerViews.size() - 1)
            return;

        activity.movedStickerIndex = currentIndex;

        EditableImageView view = activity.stickerViews.remove(currentIndex);

        activity.stickerViews.add(activity.stickerViews.size(), view);
    }
}
