/*
 * Holds two integer resource ids for a title and a subtitle.
 */
package app.drive;

public abstract class DriveResourceIds {
  public static int driveTitleRes = 2131951763;
  public static int driveSubtitleRes = 2131952588;
}
