package tomato.temperature200.user;

/**
 * A user as the lists show it; viewType is the list kind it was mapped for
 * (PTDCommon.VIEW_CHART_LIST, VIEW_EDIT_LIST or VIEW_DIALOG_LIST).
 */
public class UserModel {
    private final long id;
    private final String title;
    private final int viewType;

    public UserModel(long id, String title, int viewType) {
        this.id = id;
        this.title = title;
        this.viewType = viewType;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }
}
