/*
 * Runs the onboarding screen. It builds four pages with text, colours and images, sets up the
 * indicator and buttons of the OnboardActivity base, and hands the pages over. On skip, on finish,
 * or on any activity result, it opens WelcomeActivity and closes itself. The first-run preference
 * is set to false as soon as the screen is created.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miretor.wings.ui.onboard.OnBoardPages;
import com.miretor.wings.ui.onboard.OnboardActivity;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends OnboardActivity {

    List<OnBoardPages> onboardPages;

    private void openWelcome() {
        Intent screen = new Intent(IntroActivity.this, WelcomeActivity.class);
        startActivity(screen);
        // Finishing here removes the intro from the back stack, so pressing back on the welcome
        // screen does not return to it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result leads to the welcome screen, whatever the request or result code.
        openWelcome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onboardPages = new ArrayList<>();

        OnBoardPages onBoardPages1 = new OnBoardPages(R.string.page1LittleTitle,
                R.string.page1BigTitle,
                R.drawable.kite
        );
        onBoardPages1.setTitleColor(R.color.white);
        onBoardPages1.setDescriptionColor(R.color.white);
        onBoardPages1.setBackgroundColor(R.color.bg_intro_1);
        onBoardPages1.setImageResourceId(R.drawable.kite_train);
        onBoardPages1.setImageBgResourceId(R.drawable.round_rect_pink);

        OnBoardPages onBoardPages2= new OnBoardPages(R.string.page2LittleTitle,
                R.string.page2BigTitle,
                R.drawable.kite
        );
        onBoardPages2.setTitleColor(R.color.white);
        onBoardPages2.setDescriptionColor(R.color.white);
        onBoardPages2.setBackgroundColor(R.color.bg_intro_2);
        onBoardPages2.setImageResourceId(R.drawable.kite_smile);
        onBoardPages2.setImageBgResourceId(R.drawable.round_rect_pink);

        OnBoardPages onBoardPages3 = new OnBoardPages(R.string.page3LittleTitle,
                R.string.page3BigTitle,
                R.drawable.kite
        );
        onBoardPages3.setTitleColor(R.color.white);
        onBoardPages3.setDescriptionColor(R.color.white);
        onBoardPages3.setBackgroundColor(R.color.bg_intro_3);
        onBoardPages3.setImageResourceId(R.drawable.kite_idea);
        onBoardPages3.setImageBgResourceId(R.drawable.round_rect_pink);

        // The variables jump from page 3 to page 5. The order of the add calls below, not the
        // variable names, sets the order in which the pages appear.
        OnBoardPages onBoardPages5 = new OnBoardPages(R.string.page5LittleTitle,
                R.string.page5BigTitle,
                R.drawable.kite
        );
        onBoardPages5.setTitleColor(R.color.white);
        onBoardPages5.setDescriptionColor(R.color.white);
        onBoardPages5.setBackgroundColor(R.color.bg_intro_5);
        onBoardPages5.setImageResourceId(R.drawable.kite_power);
        onBoardPages5.setImageBgResourceId(R.drawable.round_rect_lightblue);

        onboardPages.add(onBoardPages1);
        onboardPages.add(onBoardPages2);
        onboardPages.add(onBoardPages3);
        onboardPages.add(onBoardPages5);

        setActiveIndicatorColor(android.R.color.white);
        setInactiveIndicatorColor(R.color.transparent_intro);
        setButtonsDarkened(false);
        setDividerVisibility(View.GONE);
        setFloatingButtonEnabled(false);

        // The pages go to the base only after each page and the indicator and button settings have
        // been configured.
        setOnboardPagesReady(onboardPages);

        // The flag is written in onCreate rather than in onFinish, so leaving through skip or any
        // other path still counts the intro as seen.
        PreferenceUtils.setNewFirstTime(false);
    }

    @Override
    public void onSkip() {
        openWelcome();
    }

    @Override
    public void onFinish() {
        openWelcome();
    }
}
