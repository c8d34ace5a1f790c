package res;

/**
 * String resource ids of the cloud sync setup wizard: its title, button labels and provider
 * states.
 */
public abstract class CloudSyncWizardStrings {
    public static int cloudSyncSetupTitle = 2131951719;
    public static int buttonFinish = 2131951800;
    public static int buttonNext = 2131951854;
    public static int buttonSkip = 2131951908;
    public static int buttonSetUp = 2131951961;
    public static int cloudSyncUnavailable = 2131952015;
    public static int cloudSyncSignedIn = 2131952069;
    public static int cloudSyncSignedOut = 2131951827;
}
