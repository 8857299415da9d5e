package app.model;

/** Storage of the authorisation mode of device logins (0 safe, 1 compatible). */
public interface AuthModeModel {

    void setAuthMode(int authMode);

    int getAuthMode();
}
