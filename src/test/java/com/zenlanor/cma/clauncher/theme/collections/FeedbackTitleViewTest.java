package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.theme.collections.emoji.cute.R;
import com.zenlanor.cma.clauncher.theme.collections.widget.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Covers two parts of the UI. The feedback screen rejects an empty submission and confirms a
 * filled one. TitleView takes its title, option text and option icon from XML attributes, and its
 * back control closes the screen.
 */
public class FeedbackTitleViewTest extends AppTestBase {

    @Test
    public void feedbackNeedsContentThenConfirmsAndCloses() throws Exception {
        launch();
        // Submitting with no text must show a toast and keep FeedbackActivity on top.
        run("tap Open navigation drawer", "tap Rate us", "tap dislike", "tap submitBt");
        assertLeft("toast: Please write your feedback first");
        assertEquals("FeedbackActivity", shell.top().getClass().getSimpleName());
        // Once text is typed, submit shows thanks and returns to MainActivity.
        run("type contentEt Lovely themes", "tap submitBt");
        assertLeft("toast: Thanks for your feedback!");
        assertLeft("screen: MainActivity");
    }

    @Test
    public void titleViewShowsItsAttributesAndBackCloses() throws Exception {
        launch();
        // The attributes are built by hand, with the icon given as a drawable reference, to mimic
        // a layout declaring the view.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title_text, "Themes")
                .addAttribute(R.attr.option_text, "Edit").addAttribute(R.attr.option_icon, "@drawable/ic_delete").build();
        TitleView titleView = new TitleView(shell.top(), attrs);
        assertEquals("Themes", ((TextView) titleView.findViewById(R.id.title)).getText().toString());
        assertEquals("Edit", ((TextView) titleView.findViewById(R.id.optionTv)).getText().toString());
        assertNotNull(((ImageView) titleView.findViewById(R.id.option)).getDrawable());
        // When no option text is set, optionTv is hidden with GONE rather than shown empty.
        assertEquals(View.GONE, new TitleView(shell.top()).findViewById(R.id.optionTv).getVisibility());

        run("tap Open navigation drawer", "tap Downloaded");
        assertEquals("Downloaded", text("title"));
        run("tap back");
        assertEquals("MainActivity", shell.top().getClass().getSimpleName());
    }
}
