/*
 * Extends ShowText with calls to start, stop and label a progress animation.
 */
package dorronia.app.android.activities;

public interface Progressable extends ShowText {

    void startAnimation(Integer id);

    void stopAnimation();

    void setAnimationText(String progressText);
}
