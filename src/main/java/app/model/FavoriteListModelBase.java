package app.model;

/** Behind FavoriteListPresenter; the list screen reads the groups from GroupManager itself. */
public interface FavoriteListModelBase {
}
