/*
 * Greets the newly registered user by name and then leaves the sign-up flow. The name comes from
 * UserManager's current user. The next button clears the back stack and opens whichever page
 * Helper.getLoggedInPage picks from that user's driver flag.
 */
package dorronia.app.android.onboarding.signup.homeowner;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.BusAppCompatActivity;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public class SignUpGreetings extends BusAppCompatActivity {

    @BindView(R.id.greetings_h1)
    TextView h1;

    @BindView(R.id.greetings_h2)
    TextView h2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsign_singup_greets);

        String name = UserManager.getInstance().getCurrentUser(this).getName();

        // A user with no name still gets a greeting: greet_1 is formatted with "You" in place of
        // the name.
        if (name == null)
            name = "You";

        h1.setText(getString(R.string.greet_1, name));
        h2.setText(R.string.greet_2);
    }

    public void nextBtnClick(View v) {
        // The current user is fetched again here rather than kept from onCreate, so the driver
        // flag is read at the moment of the tap.
        clearHistoryAndStartActivity(Helper.getLoggedInPage(UserManager.getInstance()
                .getCurrentUser(this).getIsDriver()));
    }
}
