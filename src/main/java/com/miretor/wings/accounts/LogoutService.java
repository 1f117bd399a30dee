package com.miretor.wings.accounts;

/**
 * Removes the signed-in account and runs the callback when done.
 */
public interface LogoutService {

    void logout(Runnable callback);

    void logoutWithCallback(Runnable completedCallback);
}
