/*
 * Shows the terms and conditions from a bundled HTML asset in a web view, choosing the document by
 * the contractor flag. In agree mode the agree area appears once the page finishes loading. The
 * agree button returns RESULT_OK, which is the result SignUpChoose waits for. Scroll changes, plus
 * one check a second after loading, switch between a scroll-down hint and the agree button. The
 * agree button shows when the end of the content is less than one screen height away. Nothing
 * reacts to scrolling until the page has loaded.
 */
package dorronia.app.android.onboarding.signup.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import dorronia.app.android.R;
import dorronia.app.android.components.ObservableWebView;

public class TermsAndConditionsActivity extends AppCompatActivity {

    public final static int TAG_NAME = R.id.nav_terms_conditions;

    public static final String EXTRA_IS_CONTRACTOR = "isContractor";
    public static final String EXTRA_AGREE_MODE = "agree_mode";


    @BindView(R.id.wv_tnc) ObservableWebView wvTNC;
    @BindView(R.id.agree_container) View agreeContainer;
    @BindView(R.id.btn_agree) View btnAgree;
    @BindView(R.id.img_scroll_down) View imgScrollDown;

    public Boolean isContractor = true;
    private boolean isAgreeMode = false;
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);
        ButterKnife.bind(this);

        // A missing extra defaults to the contractor document.
        isContractor = getIntent().getBooleanExtra(EXTRA_IS_CONTRACTOR, true);
        // The contractor flag must be set before this call because it selects which asset file is
        // read.
        setupWebView();
        isAgreeMode = getIntent().getBooleanExtra(EXTRA_AGREE_MODE, false);
    }

    @OnClick(R.id.img_scroll_down)
    void onScrollDownClicked () {
        // Ignored until the page has finished loading.
        if (isFinished) {

            // Uses a vertical offset far larger than the content height, to move toward the end of
            // the document.
            wvTNC.scrollTo(0, 200000);
        }
    }

    @OnClick(R.id.btn_agree)
    void onAgreeClicked () {
        setResult(RESULT_OK);
        finish();
    }

    private void setupWebView () {
        // Both start hidden so that neither can be used before the page has loaded and been
        // measured.
        btnAgree.setVisibility(View.INVISIBLE);
        imgScrollDown.setVisibility(View.INVISIBLE);

        wvTNC.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isFinished = true;
                agreeContainer.setVisibility(isAgreeMode? View.VISIBLE : View.GONE);
                // Checks once more after a second, so a document shorter than the screen, which
                // never scrolls, still shows the agree button.
                wvTNC.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        handleScrollPos(0);
                    }
                }, 1000);
            }
        });

        wvTNC.loadData(getTNChtmlString(), "text/html", "UTF-8");
        wvTNC.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                handleScrollPos(t);
            }
        });
    }

    private void handleScrollPos (int t) {
        if (!isFinished) {

            return;
        }

        int webViewContentHeight = getWebViewContentHeight();
        // Distance from the current top to the end of the content. For example, 3000 px of content
        // with t = 2200 gives 800, which is below a 1920 px screen, so the agree button shows.
        int scrollPos = webViewContentHeight - t;
        int screenHeight = getScreenHeight();

        if (scrollPos < screenHeight) {

            imgScrollDown.setVisibility(View.INVISIBLE);
            btnAgree.setVisibility(View.VISIBLE);
        } else {

            imgScrollDown.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.INVISIBLE);
        }
    }

    private int getScreenHeight() {

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's height in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    private int getWebViewContentHeight() {

        float density = getResources().getDisplayMetrics().density;
        // Scales the web view's content height by the display density so it can be compared with
        // pixel scroll offsets. For example, 1000 at density 3.0 gives 3000.
        return (int) (wvTNC.getContentHeight() * density);
    }

    private String getTNChtmlString() {
        // True selects tnc.html; false selects tnc2.html.
        final String fileName = isContractor? "tnc.html" : "tnc2.html";
        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = getAssets().open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            // readLine drops line breaks, so a newline is appended after each line.
            while ((str = in.readLine()) != null) {
                buf.append(str).append('\n');
            }

            in.close();

            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();

            // On a read failure the stack trace is printed and null is returned to the caller.
            return null;
        }
    }


    /**
     * Also bound to the on-screen back view, so that view and the system back key behave the same.
     */
    @Override
    @OnClick(R.id.btn_back)
    public void onBackPressed() {
        super.onBackPressed();
    }
}
