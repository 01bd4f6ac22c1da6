package dorronia.app.android.model;

/**
 * EventBus event telling the onboarding screens to show a notice (title and message) in a dialog.
 */
public class OnboardingCompletionEvent {

    private final String title;
    private final String message;

    public OnboardingCompletionEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
