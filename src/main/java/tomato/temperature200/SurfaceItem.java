/*
 * Holds one selectable item: a drawable id for the normal state, one for the selected state, a
 * string resource id for its name, and a selected flag.
 */
package tomato.temperature200;

import androidx.annotation.StringRes;

class SurfaceItem {
    private int resId;
    private int selectedResId;
    private @StringRes int nameResId;
    private boolean selected;

    SurfaceItem(int resId, int selectedResId, int nameResId, boolean selected) {
        this.resId = resId;
        this.selectedResId = selectedResId;
        this.nameResId = nameResId;
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }

    public int getSelectedResId() {
        return selectedResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The selected flag is the only field that can change after construction.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
