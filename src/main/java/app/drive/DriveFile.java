package app.drive;

/** Identifies a Drive file by its id. */
public class DriveFile {
  /**
   * DriveAppDataBackend stores this in each listed CloudVersion and casts handles back to it.
   */
  private final String fileId;

  public DriveFile(String fileId) {
    this.fileId = fileId;
  }

  public String getFileId() {
    return fileId;
  }

  @Override
  public String toString() {
    return "DriveFile{id='" + fileId + "'}";
  }
}
