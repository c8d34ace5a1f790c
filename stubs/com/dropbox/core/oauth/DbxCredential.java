// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.oauth;

public class DbxCredential {
    private final String accessToken;
    private final Long expiresAt;
    private final String refreshToken;
    private final String appKey;

    public DbxCredential(String accessToken, Long expiresAt, String refreshToken, String appKey) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.refreshToken = refreshToken;
        this.appKey = appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAppKey() {
        return appKey;
    }
}
