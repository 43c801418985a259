/*
 * Holds one tutorial page: a headline, a GIF resource id and body text, set once in the
 * constructor and only read afterwards.
 */
package com.obdadex.nsyspics.ui;

public class Slide {
    private String tutorialHeadlineText;
    /**
     * Boxed, so it can be null; it is passed unchanged to Utils.loadGif when the page is bound.
     */
    private Integer gifResourceId;
    private String tutorialText;

    public Slide(String tutorialHeadlineText, Integer gifResourceId, String tutorialText) {
        this.tutorialHeadlineText = tutorialHeadlineText;
        this.gifResourceId = gifResourceId;
        this.tutorialText = tutorialText;
    }

    public String getTutorialHeadlineText() {
        return tutorialHeadlineText;
    }

    public Integer getGifResourceId() {
        return gifResourceId;
    }

    public String getTutorialText() {
        return tutorialText;
    }
}
