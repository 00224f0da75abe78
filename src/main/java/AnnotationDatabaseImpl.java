/*
 * Hard-codes which classes take injection and where, as string tables passed to the
 * AnnotationDatabase base class from the com.google.inject package. Field injection points go into
 * a two-level map keyed first by annotation class name and then by fully qualified class name,
 * with a set of field names as the value. Constructors go into a map of the same shape. The class
 * set and the bindable-type set are flat. Each fill method gets a collection from the caller and
 * only adds to it or replaces values in it, and no method reads state left by another, so the
 * methods can run in any order.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Declares no fields, so every answer sits in string literals in the method bodies; a renamed
 * field or class has to be renamed here as well for its entry to name it.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

	/**
	 * Fills the caller's map for four annotations in turn: the view, Inject, resource and extra
	 * annotations. Each block runs the same steps in the same order: fetch or create the inner
	 * class-to-fields map for the annotation, then put one fresh set of field names per class. The
	 * result is seen only through the map the caller passed, and a null argument fails with
	 * NullPointerException on the first get.
	 */
	@Override
	public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
		// The key is the annotation's fully qualified name, so a lookup in the outer map must use
		// exactly roboguice.inject.InjectView, not a simple name such as InjectView.
		String annotationClassName = "roboguice.inject.InjectView";
		// Reuses any inner map the caller already placed under this annotation, so entries it
		// holds for other classes are kept; only a null result leads to a new map.
		Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
		if (mapClassWithInjectionNameToFieldSet == null) {
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			// The new inner map is stored in the outer map before any class is added, so the puts
			// below, made through the local reference, land in the map the caller sees.
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
		}
		// Field names are unqualified, and their order carries no meaning because a HashSet keeps
		// no insertion order; an added duplicate would collapse into one entry.
		Set<String> fieldNameSet = new HashSet<String>();
		fieldNameSet.add("toolbar");
		fieldNameSet.add("loadingView");
		// Map.put replaces any set already stored for this class under this annotation instead of
		// merging with it, so a caller entry for QuizPageActivity ends up as this two-element set
		// of toolbar and loadingView.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.QuizPageActivity", fieldNameSet);
		// A new set must be made before each class; reusing the last one would leave two classes
		// sharing one mutable set, and the next adds would also change the set already stored for
		// the previous class.
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("readLaterList");
		fieldNameSet.add("noReadLaterArticles");
		fieldNameSet.add("loadingView");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.ReadLaterFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("filterArticle");
		fieldNameSet.add("filterGallery");
		fieldNameSet.add("noSearchResults");
		fieldNameSet.add("searchResults");
		fieldNameSet.add("filterQuiz");
		fieldNameSet.add("showAll");
		fieldNameSet.add("loadingView");
		fieldNameSet.add("filterVideo");
		fieldNameSet.add("filterAudio");
		// This class key gets nine view fields, and the same key appears again under the Inject
		// annotation below with its own three-element set.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.SearchFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("toolbar");
		fieldNameSet.add("loadingView");
		fieldNameSet.add("rootView");
		fieldNameSet.add("episodeList");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ShowPageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("socialButtonsView");
		fieldNameSet.add("toolbar");
		fieldNameSet.add("podcastImageContainer");
		fieldNameSet.add("titleView");
		fieldNameSet.add("dateDurationSeparator");
		fieldNameSet.add("relatedStuffCarouselView");
		fieldNameSet.add("adContainer");
		fieldNameSet.add("podcastBlurredImage");
		fieldNameSet.add("dateAddedView");
		fieldNameSet.add("description");
		fieldNameSet.add("podcastBlurredImageOverlay");
		fieldNameSet.add("podcastSmallImage");
		fieldNameSet.add("durationView");
		fieldNameSet.add("playButton");
		// PodcastActivity has 14 view fields here, then 5 Inject fields and 2 extra fields in
		// later blocks, each stored as a separate set under its own annotation key.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.PodcastActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("answerList");
		fieldNameSet.add("nextQuestionButton");
		fieldNameSet.add("nextQuestionTv");
		fieldNameSet.add("quizScoreTv");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizQuestionFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("pager");
		fieldNameSet.add("pageNavigator");
		fieldNameSet.add("nextPage");
		fieldNameSet.add("prevPage");
		fieldNameSet.add("toolbar");
		fieldNameSet.add("nextPageName");
		fieldNameSet.add("loadingView");
		fieldNameSet.add("pageNavigationLabel");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ArticlePageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("toolbar");
		// A class with a single view field still gets its own one-element set; every set this
		// method stores has at least one name.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.SettingsActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("socialButtonsView");
		fieldNameSet.add("quizDescription");
		fieldNameSet.add("quizTitle");
		fieldNameSet.add("quizScrollView");
		fieldNameSet.add("adContainer");
		fieldNameSet.add("relatedStuffCarouselView");
		fieldNameSet.add("quizImage");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizHomeFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("socialButtonsView");
		fieldNameSet.add("quizTitle");
		fieldNameSet.add("quizScrollView");
		fieldNameSet.add("adContainer");
		fieldNameSet.add("relatedStuffCarouselView");
		fieldNameSet.add("quizImage");
		fieldNameSet.add("quizTotal");
		fieldNameSet.add("quizResult");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizResultFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("captionsView");
		fieldNameSet.add("creditsView");
		fieldNameSet.add("galleryImage");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.ImageGalleryFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("circlePageIndicator");
		fieldNameSet.add("toolbar");
		fieldNameSet.add("imagePager");
		fieldNameSet.add("rootView");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ImageGalleryActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("socialButtonsView");
		fieldNameSet.add("videoStill");
		fieldNameSet.add("fullScreenButton");
		fieldNameSet.add("toolbar");
		fieldNameSet.add("titleView");
		fieldNameSet.add("dateDurationSeparator");
		fieldNameSet.add("relatedStuffCarouselView");
		fieldNameSet.add("adContainer");
		fieldNameSet.add("videoView");
		fieldNameSet.add("dateAddedView");
		fieldNameSet.add("description");
		fieldNameSet.add("durationView");
		fieldNameSet.add("playButton");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.VideoPlayerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("gradientBackground");
		fieldNameSet.add("blurredImageOverlay");
		fieldNameSet.add("toolbar");
		fieldNameSet.add("blurredImage");
		fieldNameSet.add("audioPlayerController");
		fieldNameSet.add("titleView");
		fieldNameSet.add("podcastName");
		fieldNameSet.add("rootView");
		fieldNameSet.add("smallImage");
		fieldNameSet.add("releasedDate");
		fieldNameSet.add("imageContainer");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.AudioPlayerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("channelsListView");
		fieldNameSet.add("toolbar");
		fieldNameSet.add("loadingView");
		fieldNameSet.add("drawerLayout");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.NavigationDrawerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("loadingView");
		fieldNameSet.add("videoView");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.VideoPlayerFullscreenActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("showList");
		fieldNameSet.add("loadingView");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.show.ShowsListFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("pullRefreshLayout");
		fieldNameSet.add("loadingView");
		fieldNameSet.add("homeFeedListView");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.HomeFeedFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("socialButtonsView");
		fieldNameSet.add("articleWebView");
		fieldNameSet.add("loadingView");
		fieldNameSet.add("adContainer");
		fieldNameSet.add("relatedStuffCarouselView");
		fieldNameSet.add("articleScrollView");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.ArticleWebViewFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("pager");
		fieldNameSet.add("tabHost");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.HSWCarousel", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("toolbar");
		fieldNameSet.add("baseUrlEditText");
		fieldNameSet.add("resetDefaultButton");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.SecretScreenActivity", fieldNameSet);

		
		// The same local variables now point at the Inject annotation's inner map. The
		// fetch-or-create step has to run again here, because without it the puts below would go
		// into the InjectView map.
		annotationClassName = "com.google.inject.Inject";
		mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
		if (mapClassWithInjectionNameToFieldSet == null) {
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
		}
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("analyticsService");
		// This class has just the one field entry under Inject. A class that also has view fields
		// is listed separately under the view annotation, so its view fields and its Inject fields
		// sit in two different sets.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.HSWBaseActivity", fieldNameSet);
		// Reaching a field set takes two lookups: get with com.google.inject.Inject on the outer
		// map, then get with SearchFragment's full name on the inner map, which yields
		// intentFactory, searchService and analyticsService.
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("searchService");
		fieldNameSet.add("analyticsService");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.SearchFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("adUtils");
		fieldNameSet.add("bitmapUtils");
		fieldNameSet.add("deviceUtil");
		fieldNameSet.add("contentItemsService");
		// These five names replace nothing from the view block, because this put goes into the
		// Inject inner map, a different map from the one holding PodcastActivity's view fields.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.PodcastActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("sharedPreferenceUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizQuestionFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("adUtils");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizHomeFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("memoryStore");
		// Keys are not limited to screens; a notification panel, services and utilities are also
		// listed, each with its own field set.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.notification.AudioPlayerNotificationPanel", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		// Several classes list only context, each in its own set; the sets are equal in content
		// but are distinct objects, so changing one later leaves the others unchanged.
		fieldNameSet.add("context");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.analytics.AnalyticsService", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("context");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.service.HSWHTMLGenerator", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("deviceUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ImageGalleryActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("adUtils");
		fieldNameSet.add("deviceUtil");
		fieldNameSet.add("contentItemsService");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.VideoPlayerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("quizzesService");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizFeedFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("channelsService");
		fieldNameSet.add("memoryStore");
		fieldNameSet.add("readLaterService");
		// SplashActivity appears only under Inject, so looking it up under the view or extra
		// annotation keys returns null.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.SplashActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("bitmapUtils");
		fieldNameSet.add("deviceUtil");
		fieldNameSet.add("memoryStore");
		fieldNameSet.add("dominantColorUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.AudioPlayerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("context");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.service.ChannelsService", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("channelsService");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("showsService");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.NavigationDrawerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("sharedPreferenceUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.service.HSWService", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("context");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.util.DominantColorUtil", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("showsService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.show.ShowsListFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("sharedPreferenceUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.SecretScreenActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("memoryStore");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.HSWCarousel", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("htmlGenerator");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("contentItemsService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.HomeFeedFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("context");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.util.DeviceUtil", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("quizzesService");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.QuizPageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("memoryStore");
		fieldNameSet.add("readLaterService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.ReadLaterFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("deviceUtil");
		fieldNameSet.add("dominantColorUtil");
		fieldNameSet.add("showsService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ShowPageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("htmlGenerator");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("contentItemsService");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ArticlePageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("searchService");
		// RelatedStuffCarouselView is a key here with a searchService field, and it is also a type
		// name in the bindable set; the two tables are separate, so updating one leaves the other
		// as it was.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.view.RelatedStuffCarouselView", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("adUtils");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.quiz.QuizResultFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("memoryStore");
		// ReadLaterService has this memoryStore field entry and also a zero-argument constructor
		// entry in the constructor method.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.service.ReadLaterService", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("deviceUtil");
		fieldNameSet.add("context");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.util.BitmapUtils", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		// The two adapter classes appear only in this Inject block, with no view or extra entries.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.adapter.EpisodeAdapter", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("adUtils");
		fieldNameSet.add("analyticsService");
		fieldNameSet.add("hideToolBarUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.fragment.article.ArticleWebViewFragment", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("intentFactory");
		fieldNameSet.add("deviceUtil");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.adapter.HomeFeedAdapter", fieldNameSet);

		// The resource block holds a single class with three field names. The same fetch-or-create
		// step runs, so a caller map that already holds this annotation keeps its other classes.
		annotationClassName = "roboguice.inject.InjectResource";
		mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
		if (mapClassWithInjectionNameToFieldSet == null) {
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
		}
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("noInternetConnection");
		fieldNameSet.add("genericError");
		fieldNameSet.add("genericServerError");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.rest.HTTPErrorParser", fieldNameSet);

		// The extra block lists only classes from the activity package; several of them share the
		// field name contentItemJson, each in its own set.
		annotationClassName = "roboguice.inject.InjectExtra";
		mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
		if (mapClassWithInjectionNameToFieldSet == null) {
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
		}
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("contentItemJson");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.QuizPageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("pageGalleryItems");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ImageGalleryActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("contentItemJson");
		fieldNameSet.add("fromDeeplink");
		// Worked lookup for VideoPlayerActivity once this method returns: InjectView gives 13
		// names, Inject gives 4, InjectExtra gives contentItemJson and fromDeeplink, and
		// InjectResource has no entry for it, so that get returns null.
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.VideoPlayerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("showJson");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ShowPageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("contentItemJson");
		fieldNameSet.add("fromNotification");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.AudioPlayerActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("contentItemJson");
		fieldNameSet.add("fromDeeplink");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.PodcastActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		fieldNameSet.add("contentItemJson");
		fieldNameSet.add("fromDeeplink");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.ArticlePageActivity", fieldNameSet);
		fieldNameSet = new HashSet<String>();
		// Names are stored exactly as the fields are spelled, such as seekPositionMillis; the
		// string holds only the field name, with no type attached.
		fieldNameSet.add("seekPositionMillis");
		fieldNameSet.add("videoURL");
		mapClassWithInjectionNameToFieldSet.put("com.miteria.hsw.activity.VideoPlayerFullscreenActivity", fieldNameSet);
	}

	/**
	 * Adds nothing, so the caller's map is left exactly as passed and no annotation gains a
	 * class-to-methods entry from this class; the argument is never read, so null raises no error
	 * here.
	 */
	@Override
	public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
	}

	/**
	 * Records constructor injection points under the Inject annotation only, for two classes,
	 * using the same fetch-or-create step as the field method; the set values hold constructor
	 * descriptors instead of field names.
	 */
	@Override
	public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
		String annotationClassName = "com.google.inject.Inject";
		Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
		if (mapClassWithInjectionNameToConstructorSet == null) {
			mapClassWithInjectionNameToConstructorSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotationClassName, mapClassWithInjectionNameToConstructorSet);
		}
		Set<String> constructorSet = new HashSet<String>();
		// A descriptor is the JVM constructor name <init>, then a colon and the parameter type
		// name; with one android.content.Context parameter, IntentFactory's entry reads
		// <init>:android.content.Context.
		constructorSet.add("<init>:android.content.Context");
		mapClassWithInjectionNameToConstructorSet.put("com.miteria.hsw.util.IntentFactory", constructorSet);
		constructorSet = new HashSet<String>();
		// With no parameters the descriptor is just <init> with no colon, so a zero-argument
		// constructor can be told apart by the missing colon.
		constructorSet.add("<init>");
		mapClassWithInjectionNameToConstructorSet.put("com.miteria.hsw.service.ReadLaterService", constructorSet);
	}

	/**
	 * Adds 38 fully qualified class names to the caller's set. Checked against the maps above,
	 * each class that is a key in the field or constructor maps is listed here, and each entry
	 * here is such a key. A class added to any map above without a line here would break that
	 * match. HashSet.add ignores a name that is already present.
	 */
	@Override
	public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
		classesContainingInjectionPointsSet.add("com.miteria.hsw.util.IntentFactory");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.article.SearchFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.HSWBaseActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.PodcastActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.quiz.QuizQuestionFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.quiz.QuizHomeFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.notification.AudioPlayerNotificationPanel");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.analytics.AnalyticsService");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.service.HSWHTMLGenerator");
		// ImageGalleryFragment has entries only under the view annotation, yet it is listed like
		// the rest, so being listed here does not depend on which annotation a class uses.
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.article.ImageGalleryFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.ImageGalleryActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.VideoPlayerActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.SplashActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.quiz.QuizFeedFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.AudioPlayerActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.service.ChannelsService");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.NavigationDrawerActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.service.HSWService");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.util.DominantColorUtil");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.show.ShowsListFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.article.HomeFeedFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.HSWCarousel");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.SecretScreenActivity");
		// HTTPErrorParser is here only because of its resource fields; it has no Inject or extra
		// entry.
		classesContainingInjectionPointsSet.add("com.miteria.hsw.rest.HTTPErrorParser");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.util.DeviceUtil");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.QuizPageActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.article.ReadLaterFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.ShowPageActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.SettingsActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.ArticlePageActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.view.RelatedStuffCarouselView");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.quiz.QuizResultFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.service.ReadLaterService");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.adapter.EpisodeAdapter");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.util.BitmapUtils");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.activity.VideoPlayerFullscreenActivity");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.fragment.article.ArticleWebViewFragment");
		classesContainingInjectionPointsSet.add("com.miteria.hsw.adapter.HomeFeedAdapter");
	}

	/**
	 * Adds type names to the caller's set: view and widget classes, app services and utilities,
	 * android.content.Context and java.lang.String. The fixed entries are added on every call. The
	 * two FragmentManager names at the end depend on flags read at call time, so two calls can
	 * give different sets if those flags differ.
	 */
	@Override
	public void fillBindableClasses(HashSet<String> injectedClasses) {
		injectedClasses.add("android.widget.VideoView");
		injectedClasses.add("com.miteria.hsw.view.NonSwipeableViewPager");
		injectedClasses.add("com.miteria.hsw.service.SearchService");
		injectedClasses.add("android.support.v4.view.ViewPager");
		injectedClasses.add("com.miteria.hsw.util.IntentFactory");
		injectedClasses.add("android.widget.ExpandableListView");
		injectedClasses.add("com.viewpagerindicator.CirclePageIndicator");
		injectedClasses.add("android.view.View");
		injectedClasses.add("com.miteria.hsw.view.HSWLoadingView");
		injectedClasses.add("com.miteria.hsw.analytics.AnalyticsService");
		injectedClasses.add("com.miteria.hsw.view.SocialButtonsView");
		injectedClasses.add("android.support.v4.widget.DrawerLayout");
		injectedClasses.add("com.miteria.hsw.service.HSWHTMLGenerator");
		injectedClasses.add("android.widget.FrameLayout");
		// INT and BOOLEAN sit in the same set as fully qualified names, so not every entry here is
		// written in package-qualified form.
		injectedClasses.add("INT");
		injectedClasses.add("com.baoyz.widget.PullRefreshLayout");
		injectedClasses.add("com.github.ksoichiro.android.observablescrollview.ObservableScrollView");
		injectedClasses.add("com.miteria.hsw.view.AudioPlayerController");
		injectedClasses.add("com.miteria.hsw.service.ChannelsService");
		injectedClasses.add("android.widget.ListView");
		injectedClasses.add("android.widget.ImageView");
		injectedClasses.add("com.miteria.hsw.util.SharedPreferenceUtil");
		injectedClasses.add("com.miteria.hsw.util.DominantColorUtil");
		injectedClasses.add("com.miteria.hsw.util.DeviceUtil");
		injectedClasses.add("com.miteria.hsw.storage.MemoryStore");
		injectedClasses.add("com.github.ksoichiro.android.observablescrollview.ObservableListView");
		injectedClasses.add("BOOLEAN");
		injectedClasses.add("java.lang.String");
		injectedClasses.add("android.widget.TextView");
		injectedClasses.add("android.support.v7.widget.Toolbar");
		injectedClasses.add("com.miteria.hsw.view.RelatedStuffCarouselView");
		injectedClasses.add("com.miteria.hsw.service.ReadLaterService");
		injectedClasses.add("android.webkit.WebView");
		injectedClasses.add("com.miteria.hsw.util.HideToolBarUtil");
		injectedClasses.add("com.miteria.hsw.util.BitmapUtils");
		injectedClasses.add("android.widget.Button");
		injectedClasses.add("com.miteria.hsw.util.AdUtils");
		// This is the same type name that appears in IntentFactory's constructor descriptor above.
		injectedClasses.add("android.content.Context");
		injectedClasses.add("com.miteria.hsw.service.ContentItemsService");
		injectedClasses.add("com.miteria.hsw.view.HSWTabHost");
		injectedClasses.add("android.widget.EditText");
		injectedClasses.add("android.widget.RelativeLayout");
		injectedClasses.add("com.miteria.hsw.service.QuizzesService");
		injectedClasses.add("com.miteria.hsw.service.ShowsService");
		// When FragmentUtil.hasNative is false, the platform FragmentManager name is left out; a
		// caller set that already held it keeps it, since this method removes nothing.
		if (FragmentUtil.hasNative) {
			injectedClasses.add("android.app.FragmentManager");
		}
		// FragmentUtil.hasSupport is checked apart from the first flag, so zero, one or both
		// FragmentManager names may end up added.
		if (FragmentUtil.hasSupport) {
			injectedClasses.add("android.support.v4.app.FragmentManager");
		}
	}

}
