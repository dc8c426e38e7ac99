package unnamed;

/**
 * One on/off row of a ToggleItemAdapter: a title, the key it switches and its current state.
 */
public class ToggleItem {

    private String title;
    private String key;
    private boolean checked;

    public ToggleItem(String title, String key, boolean checked) {
        this.title = title;
        this.key = key;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isChecked() {
        return checked;
    }
}
