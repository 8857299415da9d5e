package app.model;

/** Name checks and saves behind the input dialog (DialogActivity, through DialogPresenter). */
public interface DialogModelBase {

    String filterIllegalChars(String text);

    boolean isNameValid(String name);

    boolean isEmapNameAvailable(String name);

    boolean isGroupNameAvailable(String name);

    boolean isChannelNameAvailable(int deviceId, String name);

    void saveName(String name, int deviceId, int channelId);

    void addGroup(String name, int channelId, int devType);

    void renameGroup(String oldName, String newName);
}
