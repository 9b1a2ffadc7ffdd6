/*
 * Converts stored users into UserModel objects for the lists. transform maps each user, in order,
 * through transForm, which copies the id and title and tags the model with the view type. An empty
 * input gives an empty list.
 */
package tomato.temperature200.user;

import java.util.ArrayList;
import java.util.List;

import tomato.temperature200.UserData;

/**
 * Maps stored users to the models the lists show.
 */
public class UserDataMapper {
    private static final UserDataMapper instance = new UserDataMapper();

    public static UserDataMapper getInstance() {
        return instance;
    }

    public List<UserModel> transform(List<UserData> users, int viewType) {
        List<UserModel> models = new ArrayList<>();
        for (UserData user : users) {
            models.add(transForm(user, viewType));
        }
        return models;
    }

    public UserModel transForm(UserData user, int viewType) {
        return new UserModel(user.getId(), user.title, viewType);
    }
}
