/*
 * Shows one gallery image with its caption and credit texts. newInstance stores the
 * ContentBodyItem as a JSON string in the fragment arguments. onActivityCreated maps that string
 * back into galleryItem and then calls setupViews, which reads galleryItem's payload. setupViews
 * loads the image with Picasso and fills the two text views with entity-decoded, joined texts, so
 * galleryItem must be read back before it runs.
 */
package com.miteria.hsw.fragment.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.miteria.hsw.R;
import com.miteria.hsw.model.ContentBodyItem;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.JsonMapperUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class ImageGalleryFragment extends RoboFragment {

    @InjectView(R.id.gallery_image)
    ImageView galleryImage;

    @InjectView(R.id.captions)
    TextView captionsView;

    @InjectView(R.id.credits)
    TextView creditsView;

    private ContentBodyItem galleryItem;

    public static ImageGalleryFragment newInstance(ContentBodyItem galleryItem) {
        ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        try {
            // The item travels as a JSON string inside the arguments Bundle, which Android keeps
            // when it recreates the fragment. If serialization throws, the stack trace is printed
            // and the key is left unset.
            args.putString(Constants.Extra.GALLERY_ITEM, JsonMapperUtil.serializeObjectToJson(galleryItem));
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageGalleryFragment.setArguments(args);

        return imageGalleryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_image_gallery_item, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The item is rebuilt from the arguments each time the activity is created, so a
            // recreated fragment gets the same item back.
            galleryItem = JsonMapperUtil.mapJsonToObject(getArguments().getString(Constants.Extra.GALLERY_ITEM), ContentBodyItem.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        setupViews();

        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    private void setupViews() {
        ContentBodyItem.Payload payload = galleryItem.getPayload();
        // fit() waits until the ImageView is measured and scales the image to its bounds.
        // centerInside() keeps the whole image visible without cropping, and the placeholder shows
        // until the load finishes.
        Picasso.with(getActivity()).load(payload.getImageUrl()).placeholder(R.drawable.feed_image_loading).fit().centerInside().into(galleryImage);

        List<String> captionsList = new ArrayList<>();
        // Each caption's text is decoded on its own before the texts are joined into the one
        // string the single TextView shows.
        for(ContentBodyItem.Caption caption : payload.getCaption()) {
            captionsList.add(getStringWithStrippedHTML(caption.getText()));
        }
        String captions = Strings.joinAnd(" ", "", captionsList);
        captionsView.setText(captions);

        List<String> creditsList = new ArrayList<>();
        // Credits go through the same decode-and-join steps as captions, into their own view.
        for(ContentBodyItem.Credit credit: payload.getCredit()) {
            creditsList.add(getStringWithStrippedHTML(credit.getText()));
        }
        String credits = Strings.joinAnd(" ", "", creditsList);
        creditsView.setText(credits);
    }

    /**
     * &amp; is decoded last so a double-encoded entity is unwrapped only once: "&amp;quot;"
     * becomes "&quot;", not a quote mark. The input must not be null.
     */
    private String getStringWithStrippedHTML(String input) {
        // Decodes a few common HTML entities.
        return input.replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
