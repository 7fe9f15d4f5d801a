package cc.branelin.app.update;

/**
 * Steps of an update check: the app parses the server's answer into an {@link UpdateAppBean}; a
 * newer version shows the update dialog unless hasNewApp is overridden.
 */
public abstract class UpdateCallback {
    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog();
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
