/*
 * Handles an error from a module-completion call to the pack service. It releases the connection
 * held for the task, logs the error code and asks the client to notify completion again while
 * retries remain.
 */
package app.tasks;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ModuleCompletionTask extends ServiceCallback {
    public final PackServiceClient manager;
    public final int moduleId;
    public final String moduleName;
    public final int retryCount;

    public ModuleCompletionTask(PackServiceClient client, TaskCompletionSource<Void> taskCompletionSource, int moduleId, String moduleName, int retryCount) {
        super(client, taskCompletionSource);
        this.manager = client;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.retryCount = retryCount;
    }

    @Override
    public final void onError(Bundle bundle) {
        this.manager.connectionManager.release(this.taskSource);
        int errorCode = bundle.getInt("error_code");
        PackServiceClient.LOG.error("onError(%d), retrying notifyModuleCompleted...", Integer.valueOf(errorCode));
        int retries = this.retryCount;
        // The count drops by one per attempt. With retryCount 2 the next call gets 1, and a
        // handler holding 0 makes no further call.
        if (retries > 0) {
            this.manager.notifyModuleCompleted(this.moduleId, retries - 1, this.moduleName);
        }
    }
}
