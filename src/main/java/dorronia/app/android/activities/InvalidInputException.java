/*
 * Unchecked exception carrying only an int message id; its standard message stays null.
 */
package dorronia.app.android.activities;

public class InvalidInputException extends RuntimeException {
    private int messageId;

    public InvalidInputException(int messageId) {
        super();
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
