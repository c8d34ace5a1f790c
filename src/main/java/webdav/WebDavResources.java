package webdav;

/**
 * String resource ids of the WebDAV backend and its credentials dialog.
 */
public abstract class WebDavResources {
    public static int webdavTitleRes = 2131952131;
    public static int webdavSubtitleRes = 2131952328;
    public static int webdavEndpointRes = 2131952397;
    public static int webdavUsernameRes = 2131952555;
    public static int webdavPasswordRes = 2131952616;
    public static int webdavValidateCertsRes = 2131952042;
}
