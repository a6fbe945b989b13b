package com.umeng.socialize.media;

/** Stand-in for Umeng share's UMWeb (library not served here): a link with title, description and thumbnail. */
public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Kept for the link; the share sheet takes text only, so it is not sent. */
    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Title, description and link, one a line, leaving out the empty ones. */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mTitle, mDescription, mUrl}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
