package tomato.temperature200;

import com.orm.SugarRecord;

/**
 * One user per row, persisted through Sugar ORM. Readings refer to it by its id.
 */
public class UserData extends SugarRecord<UserData> {
    public String title;

    public UserData() {
    }

    public UserData(String title) {
        this.title = title;
    }
}
