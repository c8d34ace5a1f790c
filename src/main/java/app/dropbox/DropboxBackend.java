/*
 * Implements CloudStorage over the root folder of a Dropbox account. Each file named as an encoded
 * title, an underscore, a hash and a five-character extension becomes a CloudVersion whose handle
 * is a DropboxFile. The credential is read once from CredentialStore and shared with the
 * DbxClientV2. Each remote call turns InvalidAccessTokenException into DropboxAuthException and
 * other DbxException into IOException. Its finally block passes the credential to
 * updateCredential, so a changed access token is persisted even when the call fails.
 */
package app.dropbox;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.Metadata;

import app.sync.CloudListing;
import app.sync.CloudStorage;
import app.sync.CloudVersion;
import app.sync.FileNameEncoder;
import app.sync.Hasher;

import java.util.Objects;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.WriteMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class DropboxBackend implements CloudStorage {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger(DropboxBackend.class.getSimpleName());

    private final CredentialStore store;
    private final DbxCredential credential;
    private final DbxClientV2 client;

    public DropboxBackend(CredentialStore store, DbxRequestConfig config) {
        this.store = store;
        // A credential must be stored before construction; requireNonNull throws
        // NullPointerException otherwise.
        this.credential = Objects.requireNonNull(store.getCredential());
        this.client = new DbxClientV2(config, credential);
    }

    /**
     * Skips folders and every file whose name does not parse. Example: "abc_1f2e.a3cd" has ix 3
     * and length 13, so the hash is characters 4 to 7, "1f2e", which must then pass
     * Hasher.isValid. A name that starts with '_' or has none is dropped by ix <= 0.
     */
    private void addFileEntries(CloudListing cloudFiles, List<Metadata> entries) {
        for (var metadata : entries) {
            if (!(metadata instanceof FileMetadata)) {
                LOG.trace("Ignoring non-file entry: {}", metadata);
                continue;
            }
            var fileMetadata = (FileMetadata) metadata;

            var name = fileMetadata.getName();
            int ix = name.indexOf('_');
            if (ix <= 0) {
                LOG.trace("Ignoring file: {}", name);
                continue;
            }

            var encodedTitle = name.substring(0, ix);
            String title = FileNameEncoder.decodeName(encodedTitle);
            // Rejects names too short to hold at least one hash character between the underscore
            // and the last five characters; the extension itself is never checked.
            if (name.length() - 5 < ix + 1) {
                LOG.debug("Ignoring file: {}", name);
                continue;
            }
            var hash = name.substring(ix + 1, name.length() - 5);

            if (!Hasher.isValid(hash)) {
                LOG.debug("Ignoring file: {}, hash: {}", name, hash);
                continue;
            }

            // The lower-cased path and the revision are kept so that delete and download can
            // target this exact file.
            var handle = new DropboxFile(fileMetadata.getPathLower(), fileMetadata.getRev());
            long size = fileMetadata.getSize();
            cloudFiles.add(new CloudVersion(handle, title, hash, size));
        }
    }

    @Override
    public CloudListing listFiles() throws IOException {
        LOG.trace("loadCloudFiles()");
        CloudListing cloudFiles = new CloudListing();
        try {
            // List all entries of the root folder, page by page
            ListFolderResult result = client.files().listFolder("");
            // Each page is added before getHasMore is checked, and the cursor from the last page
            // fetches the next, so a single-page folder costs one request.
            while (true) {
                addFileEntries(cloudFiles, result.getEntries());
                if (!result.getHasMore()) {
                    break;
                }
                result = client.files().listFolderContinue(result.getCursor());
            }
        } catch (InvalidAccessTokenException e) {
            // InvalidAccessTokenException has to be caught before its supertype DbxException, so a
            // rejected token surfaces as DropboxAuthException and not as a plain IOException.
            LOG.warn("OAuth exception", e);
            throw new DropboxAuthException(e);
        } catch (DbxException e) {
            LOG.warn("Error listing folder", e);
            throw new IOException(e);
        } finally {
            store.updateCredential(credential);
        }

        return cloudFiles;
    }

    @Override
    public void upload(String title, String hash, byte[] data) throws IOException {
        LOG.trace("insertNewCloudFile(name={}, hash={}, data=...)", title, hash);

        try {
            // Builds the layout addFileEntries parses: an encoded title "abc" and hash "1f2e" give
            // "/abc_1f2e.a3cd". OVERWRITE mode means uploading the same title and hash again
            // replaces the file.
            String path = "/" + FileNameEncoder.encodeName(title) + "_" + hash + ".a3cd";

            client.files().uploadBuilder(path)
                    .withMode(WriteMode.OVERWRITE)
                    .start()
                    .uploadAndFinish(new ByteArrayInputStream(data));

            LOG.debug("Successfully inserted {}", title);

        } catch (InvalidAccessTokenException e) {
            LOG.warn("OAuth exception", e);
            throw new DropboxAuthException(e);
        } catch (DbxException e) {
            LOG.warn("Error uploading file", e);
            throw new IOException(e);
        } finally {
            store.updateCredential(credential);
        }

    }

    @Override
    public boolean delete(Object handle) throws IOException {
        // The handle must be a DropboxFile from listFiles; any other object throws
        // ClassCastException.
        return deleteCloudFile((DropboxFile) handle);
    }

    @Override
    public byte[] download(Object handle) throws IOException {
        return downloadCloudFile((DropboxFile) handle);
    }

    /**
     * Returns true after a successful delete and false only when the path lookup reports not
     * found, so removing an already deleted file is not an error; every other failure throws.
     */
    public boolean deleteCloudFile(DropboxFile dropboxFile) throws IOException {
        LOG.debug("deleteCloudFile(dropboxFile={})", dropboxFile);

        try {
            client.files().delete(dropboxFile.getPath());
            LOG.debug("Successfully deleted {}", dropboxFile);
        } catch (InvalidAccessTokenException e) {
            LOG.warn("OAuth exception", e);
            throw new DropboxAuthException(e);
        } catch (DeleteErrorException e) {
            if ((e.errorValue.isPathLookup() && e.errorValue.getPathLookupValue().isNotFound())) {
                // Not found; return false
                LOG.debug("Not found: {}", dropboxFile);
                return false;
            } else {
                LOG.warn("Error deleting file", e);
                throw new IOException(e);
            }
        } catch (DbxException e) {
            LOG.warn("Error deleting file", e);
            throw new IOException(e);
        } finally {
            store.updateCredential(credential);
        }

        return true;
    }


    public byte[] downloadCloudFile(DropboxFile dropboxFile) throws IOException {
        LOG.debug("downloadCloudFile(dropboxFile={})", dropboxFile);

        try {
            // Download the file into a memory buffer
            var out = new ByteArrayOutputStream();
            // Asking for "rev:" plus the stored revision fetches the version seen in the listing,
            // even if the path has since been overwritten.
            client.files().download("rev:" + dropboxFile.getRevision()).download(out);
            return out.toByteArray();
        } catch (InvalidAccessTokenException e) {
            LOG.warn("OAuth exception", e);
            throw new DropboxAuthException(e);
        } catch (DbxException e) {
            LOG.warn("Error downloading file", e);
            throw new IOException(e);
        } finally {
            store.updateCredential(credential);
        }

    }

}
