/*
 * Holds the result of one update check as a Serializable value with chainable setters, so it can
 * be built in one expression and carried in an Intent or Bundle. Every field starts as false or
 * null until it is set.
 */
package cc.branelin.app.update;

import java.io.Serializable;

/**
 * What the update check found: whether to offer an update, whether it is forced, and the new
 * version's APK address and notes.
 */
public class UpdateAppBean implements Serializable {
    /**
     * update decides whether checkNewApp offers the version at all, and constraint makes the
     * update dialog uncancellable and hides its ignore button.
     */
    private boolean update;
    private boolean constraint;
    private String apkFileUrl;
    private String updateLog;
    private String newVersion;

    public boolean isUpdate() {
        return update;
    }

    public UpdateAppBean setUpdate(boolean update) {
        this.update = update;
        return this;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getNewVersion() {
        return newVersion;
    }

    /**
     * Unlike the other setters it returns nothing, so it has to be called on its own rather than
     * inside a setter chain.
     */
    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    @Override
    public String toString() {
        // updateLog is left out of this text.
        return "UpdateAppBean{update=" + update + ", constraint=" + constraint + ", newVersion=" + newVersion
                + ", apkFileUrl=" + apkFileUrl + "}";
    }
}
