/*
 * Shows a quiz's intro screen with its title, description, image, social buttons, related-content
 * carousel and a medium-rectangle ad, plus a start button that hands control to the hosting
 * activity. The arguments carry the quiz details and its summary as JSON. onCreateView parses them
 * into quiz and quizSummary, and onActivityCreated fills the views and loads the ad. onResume then
 * fades in the start button. The host is used as QuizNavigationListener only when it implements
 * that interface; it is captured in onAttach and cleared in onDestroy.
 */
package com.miteria.hsw.fragment.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.listener.QuizNavigationListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.quiz.Quiz;
import com.miteria.hsw.model.quiz.QuizDetails;
import com.miteria.hsw.util.AdUtils;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.HideToolBarUtil;
import com.miteria.hsw.view.RelatedStuffCarouselView;
import com.miteria.hsw.view.SocialButtonsView;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class QuizHomeFragment extends RoboFragment {
    private QuizNavigationListener quizNavigationListener;
    private AdView adView;
    private Quiz quiz;
    private TextView nextQuestionTv;
    private RelativeLayout nextQuestionButton;
    private View rootView;
    private ContentItem quizSummary;
    @Inject protected HideToolBarUtil hideToolBarUtil;
    @Inject protected AdUtils adUtils;
    @InjectView(R.id.ad_container) private FrameLayout adContainer;
    @Inject protected AnalyticsService analyticsService;
    @InjectView(R.id.social_buttons_view) private SocialButtonsView socialButtonsView;
    @InjectView(R.id.quiz_description) private TextView quizDescription;
    @InjectView(R.id.quiz_image) ImageView quizImage;
    @InjectView(R.id.quiz_title) private TextView quizTitle;
    @InjectView(R.id.quiz_scroll_view) ObservableScrollView quizScrollView;
    @InjectView(R.id.related_stuff_layout) private RelatedStuffCarouselView relatedStuffCarouselView;

    public static QuizHomeFragment newInstance() {
        return new QuizHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ObjectMapper objectMapper = new ObjectMapper();

        Log.e("quiz string", getArguments().getString(Constants.Extra.QUIZ_DETAILS_JSON));
        // A parse failure of either string is only logged, and the layout is still inflated and
        // returned.
        try {
            QuizDetails quizDetails = objectMapper.readValue(getArguments().getString(Constants.Extra.QUIZ_DETAILS_JSON), QuizDetails.class);
            quizSummary = objectMapper.readValue(getArguments().getString(Constants.Extra.CONTENT_ITEM_JSON), ContentItem.class);
            // Quiz pairs the detailed quiz data with the summary whose title, description and
            // image this screen shows.
            quiz = new Quiz(quizDetails, quizSummary);
        }catch(IOException e) {
            Ln.e(e);
        }

        // Kept so setupViews and onResume can look up the start button and its label inside this
        // layout.
        rootView = inflater.inflate(R.layout.quiz_home, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rootView, the injected views and the parsed quiz and
        // quizSummary are available; setupAds depends on quizSummary.
        setupViews();
        setupAds();
        // logs fragment attached to Crashlytics
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    private void setupViews() {
        // The toolbar-hiding helper is bound to the activity's main container first, then receives
        // this scroll view's scroll callbacks.
        hideToolBarUtil.init(getActivity(), getActivity().findViewById(R.id.main_container));
        quizScrollView.setScrollViewCallbacks(hideToolBarUtil);

        nextQuestionTv = (TextView) rootView.findViewById(R.id.quiz_next_text);
        nextQuestionButton = (RelativeLayout) rootView.findViewById(R.id.quiz_next_button);

        quizTitle.setText(quiz.getSummary().getTitle());
        quizDescription.setText(quiz.getSummary().getDescription());
        // Picasso loads the image asynchronously, sized to the ImageView with fit and
        // center-cropped.
        Picasso.with(getActivity())
                .load(quiz.getSummary().getImageUrl())
                .centerCrop()
                .fit()
                .centerCrop()
                .into(quizImage);

        socialButtonsView.init(quiz.getSummary(), analyticsService);
        relatedStuffCarouselView.init(quiz.getSummary());
    }

    private void setupAds () {
        // adUtils is initialised with this quiz's summary before buildPath and generateAdRequest
        // are used. The ad unit id and size are set before loadAd, and the AdView is created in
        // code and added to the placeholder container.
        adUtils.init(quizSummary);
        adView = new AdView(getActivity());
        adView.setAdUnitId(adUtils.buildPath());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        AdRequest request = adUtils.generateAdRequest();
        adView.loadAd(request);
        adContainer.addView(adView);
    }
    @Override
    public void onResume() {
        // Runs on every resume, so the button is shown and faded in again each time. It goes from
        // 0.1 to 0.95 alpha over 1500 ms after a 400 ms delay, and fillAfter keeps it at 0.95
        // afterwards.
        nextQuestionButton = (RelativeLayout) rootView.findViewById(R.id.quiz_next_button);
        nextQuestionButton.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0.1f, 0.95f);
        anim.setDuration(1500);
        anim.setStartOffset(400);
        anim.setFillAfter(true);
        nextQuestionButton.startAnimation(anim);
        nextQuestionTv.setText(getResources().getString(R.string.start_quiz));

        nextQuestionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting the quiz is left entirely to the host activity.
                quizNavigationListener.onQuizStart();
            }
        });

        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, quizNavigationListener stays null.
        if (activity instanceof QuizNavigationListener) {
            quizNavigationListener = (QuizNavigationListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        // Null until onActivityCreated has set the ad up.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Dropped so this fragment holds no reference to the activity after it is destroyed.
        quizNavigationListener = null;
    }

    /**
     * The views are filled from quiz only once, in setupViews, so a later setQuiz does not change
     * what is already displayed.
     */
    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

}
