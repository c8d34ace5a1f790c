package wizard;

/**
 * One choice of a wizard list page: its id, title, optional subtitle and whether it can be chosen.
 */
public final class WizardListItem {
    private final String id;
    private final String title;
    private final String subtitle;
    private final boolean enabled;

    public WizardListItem(String id, String title, String subtitle, boolean enabled) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
