/*
 * Shows a finished quiz's score screen. onCreateView reads the quiz ContentItem from a JSON
 * argument, along with the score and question count, and then inflates the layout.
 * onActivityCreated uses those values to fill the title, rounded image, score and total, social
 * buttons and related carousel, and then places a medium-rectangle ad. Scrolling the page feeds
 * the toolbar-hiding helper bound to the activity's main container, and onDestroy tears the ad
 * down.
 */
package com.miteria.hsw.fragment.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.miteria.hsw.R;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.listener.QuizNavigationListener;
import com.miteria.hsw.model.ContentItem;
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

public class QuizResultFragment extends RoboFragment {

    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    protected AdUtils adUtils;

    @Inject
    protected HideToolBarUtil hideToolBarUtil;

    @InjectView(R.id.quiz_title)
    private TextView quizTitle;

    @InjectView(R.id.quiz_image)
    ImageView quizImage;

    @InjectView(R.id.quiz_result)
    TextView quizResult;

    @InjectView(R.id.quiz_total)
    TextView quizTotal;

    @InjectView(R.id.related_stuff_layout)
    private RelatedStuffCarouselView relatedStuffCarouselView;

    @InjectView(R.id.social_buttons_view)
    private SocialButtonsView socialButtonsView;

    @InjectView(R.id.quiz_scroll_view)
    ObservableScrollView quizScrollView;

    @InjectView(R.id.ad_container)
    private FrameLayout adContainer;
    private ContentItem quizSummary;

    private QuizNavigationListener quizNavigationListener;
    private AdView adView;

    private int quizScore;
    private int quizTotalQuestion;

    /**
     * Returns a fragment with no arguments. The caller must attach a bundle holding
     * CONTENT_ITEM_JSON, QUIZ_SCORE and QUIZ_NR_OF_QUESTIONS before onCreateView runs, because
     * that method reads them from getArguments().
     */
    public static QuizResultFragment newInstance() {
        return new QuizResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The JSON is parsed first inside the same try. If readValue throws, both getInt calls
            // are skipped, so score and total stay 0 and quizSummary is not set.
            quizSummary = objectMapper.readValue(getArguments().getString(Constants.Extra.CONTENT_ITEM_JSON), ContentItem.class);
            // A missing key falls back to 0, so a bundle without the score shows a score of 0.
            quizScore = getArguments().getInt(Constants.Extra.QUIZ_SCORE, 0);
            quizTotalQuestion = getArguments().getInt(Constants.Extra.QUIZ_NR_OF_QUESTIONS, 0);
        } catch (IOException e) {
            Ln.e(e);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.quiz_result, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are filled before the ad is set up. Both steps read quizSummary, which
        // onCreateView has already parsed.
        setupViews();
        setupAds();
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    private void setupViews() {
        // The helper is bound to the activity's main_container and then registered for this page's
        // scroll callbacks, so scrolling the result reaches that helper.
        hideToolBarUtil.init(getActivity(), getActivity().findViewById(R.id.main_container));
        quizScrollView.setScrollViewCallbacks(hideToolBarUtil);

        quizTitle.setText(quizSummary.getTitle());

        // A 150dp corner radius with oval turned off gives a rounded rectangle rather than an
        // ellipse.
        Transformation cornerTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(150f)
                .oval(false)
                .build();

        // fit() waits until quizImage has been measured and resizes the image to its bounds, and
        // centerCrop fills those bounds. The corner transformation is then applied to that result.
        Picasso.with(getActivity())
                .load(quizSummary.getImageUrl())
                .transform(cornerTransformation)
                .fit()
                .centerCrop()
                .into(quizImage);

        quizResult.setText(Integer.toString(quizScore));
        // The format resource receives the question count as its argument, so a total of 10 is
        // inserted into the out_of_string text.
        quizTotal.setText(String.format(getString(R.string.out_of_string), quizTotalQuestion));
        // initQuiz takes the total before the score, which is the reverse of the order in which
        // the two text views are filled.
        socialButtonsView.initQuiz(quizSummary, quizTotalQuestion, quizScore, analyticsService);
        relatedStuffCarouselView.init(quizSummary);
    }

    private void setupAds() {
        // adUtils is initialised with this quiz before the ad unit path and the request are taken
        // from it.
        adUtils.init(quizSummary);
        // The ad view is built in code. Its unit id and size are set before loadAd, as the ads SDK
        // requires, and it is added to the container only after the request has started.
        adView = new AdView(getActivity());
        adView.setAdUnitId(adUtils.buildPath());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = adUtils.generateAdRequest();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is kept only when the host activity implements QuizNavigationListener;
        // otherwise it stays null.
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
        // Cleared so the fragment no longer refers to the activity after it is destroyed.
        quizNavigationListener = null;
    }
}
