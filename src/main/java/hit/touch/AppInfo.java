package hit.touch;

import java.io.Serializable;

/**
 * The app chosen for an action slot. Saved by Gson inside SettingHelper's data, so the field names
 * are the stored keys.
 */
public class AppInfo implements Serializable {
    /**
     * The field names are the Gson keys in saved settings, so renaming one loses stored choices.
     */
    private String name;
    private String packageName;

    public AppInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
