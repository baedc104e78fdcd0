package app.service;

import app.connection.ConnectionSession;

public interface ResultCallback {
    /**
     * obj is null when no session is available or the runner was stopped.
     */
    void onResult(ConnectionSession obj);
}
