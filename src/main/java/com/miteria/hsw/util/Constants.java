/*
 * Shared string constants grouped by nested class: a reference-id query prefix, an internal
 * image-gallery URL, a JSON label, named keys for content, quiz and article state, and media
 * engine action and key names. Within each group every value is a distinct literal, so no two keys
 * collide. Changing a value changes what every reader and writer of that key has to match.
 */
package com.miteria.hsw.util;

public class Constants
{
	/**
	 * Ends in "=", so a reference id appended directly completes the query.
	 */
	public static final String HSW_REF_ID_BASE = "contents?referenceId=";

	public static final String EMPTY_STRING = "";
	/**
	 * Uses the hswapp scheme instead of http, so it can be told apart from web links by scheme
	 * alone.
	 */
	public static final String INTERNAL_URL_IMAGE_GALLERY = "hswapp://imagegallery";

	public static class Json
	{
		/**
		 * Contains a space, so matching has to use this exact phrase.
		 */
		public static final String PRIMARY_VIDEO = "primary video";
	}

	/**
	 * Each value is its constant name in lower case, with one exception: QUIZ_NR_OF_QUESTIONS is
	 * stored as "nr_of_questions", so searching for the lower-cased name misses it.
	 */
	public static class Extra
	{
		public static final String FROM_NOTIFICATION = "from_notification";
		public static final String FROM_DEEPLINK = "from_deeplink";
		public static final String VIDEO_SEEK_POSITION_MILLIS = "video_seek_position_millis";

		public static final String CORRECT_ANSWER_POSITION = "correct_answer_position";
		public static final String QUESTION_NUMBER = "question_number";

		public static final String QUIZ_SCORE = "quiz_score";
		public static final String QUIZ_NR_OF_QUESTIONS = "nr_of_questions";
		public static final String ANSWER_POSITION = "answer_position";
		public static final String CURRENT_ANSWER_IS_CORRECT = "current_answer_is_correct";
		public static final String SHOULD_SHOW_CORRECT_ANSWER = "should_show_correct_answer";
		public static final String LAST_QUESTION_REACHED = "last_question_reached";

		public static final String ARTICLE_PAGE_INDEX = "article_page_index";
		public static final String ARTICLE_PAGE_HTML = "article_page_html";
		public static final String GALLERY_ITEM = "gallery_item";
		public static final String PAGE_GALLERY_ITEMS = "page_gallery_items";
		public static final String VIDEO_URL = "video_url";

		public static final String SHOW_JSON = "show_json";
		public static final String QUIZ_DETAILS_JSON = "quiz_details_json";
		public static final String CONTENT_ITEM_JSON = "content_item_json";
		public static final String QUIZ_QUESTION_JSON = "quiz_question_json";
	}

	/**
	 * Every value here is its constant name in lower case. The ACTION_ and KEY_ prefixes keep the
	 * action names and the data-field names in separate sets, so a value seen at runtime leads
	 * straight back to its constant.
	 */
	public static class MediaEngine
	{
		public static final String ACTION_MEDIA_PREPARED = "action_media_prepared";
		public static final String ACTION_MEDIA_PAUSED = "action_media_paused";
		public static final String ACTION_MEDIA_RESUMED = "action_media_resumed";
		public static final String ACTION_MEDIA_COMPLETION = "action_media_completion";
		public static final String ACTION_PAUSE = "action_pause";
		public static final String ACTION_RESUME = "action_resume";
		public static final String ACTION_STOP = "action_stop";
		public static final String ACTION_SEEK_CHANGED = "action_seek_changed";
		public static final String ACTION_PLAY = "action_play";
		public static final String ACTION_MEDIA_STOPPED = "action_media_stopped";
		public static final String ACTION_MEDIA_REOPENED = "action_media_reopened";
		public static final String ACTION_UPDATE_PROGRESS_BAR = "action_update_progress_bar";
		public static final String ACTION_FAST_REWIND = "action_fast_rewind";
		public static final String ACTION_FAST_FORWARD = "action_fast_forward";


		public static final String KEY_MEDIA_IS_PAUSED = "key_media_is_paused";
		public static final String KEY_MEDIA_CURRENT_POSITION = "key_media_current_position";
		public static final String KEY_MEDIA_DURATION = "key_media_duration";
		public static final String KEY_MEDIA_URL = "key_media_url";
		public static final String KEY_MEDIA_TITLE = "key_media_title";
	}
}
