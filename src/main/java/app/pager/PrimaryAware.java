package app.pager;

/**
 * A page presenter told by ScreenPagerAdapter when it becomes or stops being the primary page.
 */
public interface PrimaryAware {
    void setPrimary(boolean primary);
}
