// Stand-in for the Dropbox Java SDK (not to be had here): only the members app/dropbox calls.
// DbxClientV2 keeps the "App folder" in a local directory (system property dropbox.standin.dir,
// default <tmp>/dropbox-standin), so listing, revisions, upload, download and delete really work.
package com.dropbox.core.v2.files;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.oauth.DbxCredential;

/** The app folder: files in root, every uploaded revision kept in root/.revs/<rev>. */
public class DbxUserFilesRequests {
    private final Path root;
    private final DbxCredential credential;

    public DbxUserFilesRequests(Path root, DbxCredential credential) {
        this.root = root;
        this.credential = credential;
    }

    private void checkToken() throws InvalidAccessTokenException {
        if (credential.getAccessToken() == null || !credential.getAccessToken().startsWith("local-access-")) {
            throw new InvalidAccessTokenException("invalid_access_token");
        }
    }

    private Path revs() throws IOException {
        return Files.createDirectories(root.resolve(".revs"));
    }

    private FileMetadata metadata(Path file) throws IOException {
        String name = file.getFileName().toString();
        String rev = Files.readString(revs().resolve(name + ".current"));
        return new FileMetadata(name, "/" + name.toLowerCase(), rev, Files.size(file));
    }

    /**
     * The path argument is ignored and the whole root is listed, whereas Dropbox lists the folder
     * it is given.
     */
    public ListFolderResult listFolder(String path) throws DbxException, IOException {
        checkToken();
        Files.createDirectories(root);
        List<Metadata> entries = new ArrayList<>();
        try (Stream<Path> files = Files.list(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    entries.add(metadata(file));
                }
            }
        }
        // Every listing is a single page with a fixed cursor and no more to fetch, while Dropbox
        // pages large folders.
        return new ListFolderResult(entries, "end", false);
    }

    public ListFolderResult listFolderContinue(String cursor) throws DbxException {
        checkToken();
        return new ListFolderResult(new ArrayList<>(), cursor, false);
    }

    public UploadBuilder uploadBuilder(String path) {
        return new UploadBuilder(this, path);
    }

    FileMetadata store(String path, byte[] data) throws DbxException, IOException {
        checkToken();
        // Only the last path segment is kept, so subfolders are flattened into root, whereas
        // Dropbox keeps the full path.
        String name = path.substring(path.lastIndexOf('/') + 1);
        Files.createDirectories(root);
        String rev = Long.toHexString(System.nanoTime());
        Files.write(revs().resolve(rev), data);
        Files.write(root.resolve(name), data);
        Files.writeString(revs().resolve(name + ".current"), rev);
        return metadata(root.resolve(name));
    }

    public Metadata delete(String path) throws DbxException, IOException {
        checkToken();
        Path file = root.resolve(path.substring(path.lastIndexOf('/') + 1));
        if (!Files.isRegularFile(file)) {
            throw new DeleteErrorException("path_lookup/not_found", new DeleteError(new LookupError(true)));
        }
        FileMetadata metadata = metadata(file);
        Files.delete(file);
        return metadata;
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException, IOException {
        checkToken();
        // Only rev: paths are served here; Dropbox also downloads by plain path or file id.
        if (!path.startsWith("rev:") || !Files.isRegularFile(revs().resolve(path.substring(4)))) {
            throw new DbxException("path/not_found");
        }
        Path rev = revs().resolve(path.substring(4));
        return new DbxDownloader<>(new FileMetadata(path, path, path.substring(4), Files.size(rev)), rev);
    }
}
